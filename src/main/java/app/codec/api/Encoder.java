/*
 * Marker interface with no methods; it only tags a type as an encoder.
 */
package app.codec.api;

public interface Encoder {}
