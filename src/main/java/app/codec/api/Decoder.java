/*
 * Marker interface with no methods; it only tags a type as a decoder.
 */
package app.codec.api;

public interface Decoder {}
