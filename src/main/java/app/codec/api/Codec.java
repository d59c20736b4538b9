/*
 * Declares Codec as a subtype of Encoder that adds no methods of its own.
 */
package app.codec.api;

public interface Codec
extends Encoder {}
