/*
 * encode and decode each use a fresh StandardBase64, so calls share no coding state. Each chunk
 * call packs bits into bitWork, tracks its place in the current unit in modulus and writes every
 * completed unit at once. A call with a negative length marks the end: encoding pads the partial
 * unit and decoding flushes it, and eof then makes further calls do nothing.
 */
package lib.codec.binary.text.core;

import app.codec.base64.Base64Coder;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks) over Base64Coder.
 */
public class ByteCodec {
    public static final byte[] ENCODE_TABLE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    /**
     * Unfilled slots hold -1, meaning the byte is not a Base64 character; 128 slots cover every
     * non-negative byte.
     */
    public static final int[] DECODE_TABLE = new int[128];

    static {
        java.util.Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0; i < ENCODE_TABLE.length; i++) {
            DECODE_TABLE[ENCODE_TABLE[i]] = i;
        }
    }

    public static byte[] encode(byte[] data) {
        return new StandardBase64().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return new StandardBase64().decode(data);
    }

    static final class StandardBase64 extends Base64Coder {
        // bytes (encoding) or characters (decoding) of the unit under way, and their bits
        public int modulus;
        public int bitWork;

        StandardBase64() {
            super(3, 4, 0, 0);
        }

        @Override
        public void encodeChunk(byte[] data, int offset, int length) {
            if (eof) {
                return;
            }
            if (length < 0) {
                // the end of the input: pad the last unit
                eof = true;
                if (modulus == 0) {
                    return;
                }
                ensureCapacity(encodedUnit);
                // One leftover byte gives its top 6 bits and its last 2 shifted up by 4, then two
                // pads. Two leftover bytes give three characters and one pad, as when hello ends
                // on lo and encodes to aGVsbG8=.
                if (modulus == 1) {
                    put(ENCODE_TABLE[(bitWork >> 2) & 63], ENCODE_TABLE[(bitWork << 4) & 63], pad, pad);
                } else {
                    put(ENCODE_TABLE[(bitWork >> 10) & 63], ENCODE_TABLE[(bitWork >> 4) & 63],
                            ENCODE_TABLE[(bitWork << 2) & 63], pad);
                }
                modulus = 0;
                return;
            }
            // bitWork is never cleared. Old bits shift off the top, and the masks read only the
            // low 24 bits, which are this unit's three bytes.
            for (int i = 0; i < length; i++) {
                totalIn++;
                bitWork = (bitWork << 8) | (data[offset + i] & 0xff);
                modulus = (modulus + 1) % unitBytes;
                if (modulus == 0) {
                    // put writes into buffer without a bounds check, so room for a whole unit is
                    // ensured first.
                    ensureCapacity(encodedUnit);
                    put(ENCODE_TABLE[(bitWork >> 18) & 63], ENCODE_TABLE[(bitWork >> 12) & 63],
                            ENCODE_TABLE[(bitWork >> 6) & 63], ENCODE_TABLE[bitWork & 63]);
                }
            }
        }

        @Override
        public void decodeChunk(byte[] data, int offset, int length) {
            if (eof) {
                return;
            }
            if (length < 0) {
                eof = true;
            }
            for (int i = 0; i < length; i++) {
                byte value = data[offset + i];
                // A pad ends decoding at once. Other bytes outside the alphabet, such as line
                // breaks, are skipped and not counted.
                if (value == pad) {
                    eof = true;
                    break;
                }
                if (isInAlphabet(value)) {
                    totalIn++;
                    bitWork = (bitWork << 6) | DECODE_TABLE[value];
                    modulus = (modulus + 1) % encodedUnit;
                    if (modulus == 0) {
                        ensureCapacity(unitBytes);
                        put((byte) (bitWork >> 16), (byte) (bitWork >> 8), (byte) bitWork);
                    }
                }
            }
            if (eof && modulus != 0) {
                // 2 characters hold one byte, 3 hold two
                ensureCapacity(unitBytes);
                // Without a pad the flush waits for the end call: aGVsbG8 leaves 3 characters
                // after one full unit, and they give lo.
                if (modulus == 2) {
                    put((byte) (bitWork >> 4));
                } else if (modulus == 3) {
                    put((byte) (bitWork >> 10), (byte) (bitWork >> 2));
                }
                // A lone leftover character holds only 6 bits and adds no byte.
                modulus = 0;
            }
        }

        @Override
        public boolean isInAlphabet(byte value) {
            // The sign test must come first, because a negative byte would index outside
            // DECODE_TABLE.
            return value >= 0 && DECODE_TABLE[value] != -1;
        }

        private void put(byte... values) {
            for (byte value : values) {
                buffer[writePos++] = value;
                totalOut++;
            }
        }
    }
}
