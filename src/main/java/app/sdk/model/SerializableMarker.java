/*
 * Marker interface that makes implementing types Java-serializable without adding methods.
 */
package app.sdk.model;

import java.io.Serializable;

public interface SerializableMarker extends Serializable {
}
