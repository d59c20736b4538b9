/*
 * Declares Transcoder as a subtype of Decoder that adds no methods of its own.
 */
package app.codec.api;

public interface Transcoder
extends Decoder {}
