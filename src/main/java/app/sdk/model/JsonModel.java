package app.sdk.model;

/**
 * Marks the models that travel as JSON.
 */
public interface JsonModel {
}
