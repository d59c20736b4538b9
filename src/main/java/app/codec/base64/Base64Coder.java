/*
 * Buffers the output of a block codec whose subclasses supply encodeChunk, decodeChunk and
 * isInAlphabet. The whole-array encode and decode reset all state, feed the input once, make a
 * second call with length -1 to finish it, and then drain the buffer through read. Output is
 * appended at writePos and consumed from readPos, and read drops the buffer once it is empty, so
 * every call depends on these shared positions.
 */
package app.codec.base64;

import app.codec.api.Codec;
import app.codec.api.Transcoder;

public abstract class Base64Coder
implements Codec,
Transcoder {
    /**
     * Zero means output is not split into lines; otherwise it is a positive multiple of
     * encodedUnit.
     */
    public final int chunkSize;
    public boolean eof;
    public final int encodedUnit;
    public final int lineSepLen;
    public final byte pad = 61;
    /**
     * Pending output lies in buffer between readPos and writePos.
     */
    public int readPos;
    public int totalIn;
    public int totalOut;
    public final int unitBytes;
    public byte[] buffer;
    public int writePos;

    public int available() {
        return this.buffer != null ? this.writePos - this.readPos : 0;
    }

    public byte[] decode(byte[] data) {
        this.reset();
        if (data != null && data.length != 0) {
            this.decodeChunk(data, 0, data.length);
            // a second call with length -1 finishes the input
            this.decodeChunk(data, 0, -1);
            data = new byte[this.writePos];
            this.read(data, 0, data.length);
        }
        // Null or empty input comes back as the same reference.
        return data;
    }

    public abstract void decodeChunk(byte[] data, int offset, int length);

    public abstract void encodeChunk(byte[] data, int offset, int length);

    public void ensureCapacity(int size) {
        // Grows at most once per call, either doubling an existing buffer or allocating the
        // default size.
        if (this.buffer == null || this.buffer.length < this.writePos + size) {
            this.grow();
        }
    }

    public boolean containsValidData(byte[] data) {
        if (data != null) {
            // Returns true at the first byte that equals pad or is in the alphabet; null, empty or
            // all-foreign input gives false.
            for (byte value : data) {
                if (61 != value) {
                    if (!this.isInAlphabet(value)) continue;
                }
                return true;
            }
        }
        return false;
    }

    public int getDefaultBufferSize() {
        return 8192;
    }

    public abstract boolean isInAlphabet(byte value);

    public final void reset() {
        this.buffer = null;
        this.totalOut = 0;
        this.totalIn = 0;
        this.readPos = 0;
        this.writePos = 0;
        this.eof = false;
    }

    public long getEncodedLength(byte[] data) {
        // With units of 3 input and 4 output bytes and 10 input bytes: (10+2)/3 = 4 units, so 16
        // bytes; with chunkSize 76 and lineSepLen 2, (16+75)/76 = 1 separator, so the total is 18.
        long length = (long)((data.length + this.unitBytes - 1) / this.unitBytes) * this.encodedUnit;
        if (this.chunkSize > 0) {
            length += (length + this.chunkSize - 1L) / this.chunkSize * this.lineSepLen;
        }
        return length;
    }

    public byte[] encode(byte[] data) {
        this.reset();
        if (data != null && data.length != 0) {
            this.encodeChunk(data, 0, data.length);
            // a second call with length -1 finishes the input
            this.encodeChunk(data, 0, -1);
            data = new byte[this.writePos - this.readPos];
            this.read(data, 0, data.length);
        }
        return data;
    }

    public final void grow() {
        if (this.buffer == null) {
            // The first allocation restarts both positions at zero; later growth keeps them,
            // because the copy preserves offsets.
            this.buffer = new byte[this.getDefaultBufferSize()];
            this.readPos = 0;
            this.writePos = 0;
            return;
        }
        byte[] larger = new byte[this.buffer.length * 2];
        System.arraycopy(this.buffer, 0, larger, 0, this.buffer.length);
        this.buffer = larger;
    }

    public int read(byte[] target, int offset, int length) {
        if (this.buffer != null) {
            length = Math.min(this.available(), length);
            System.arraycopy(this.buffer, this.readPos, target, offset, length);
            // Dropping the emptied buffer makes later calls return -1 once eof is set, or 0 while
            // more input may still come.
            if ((this.readPos += length) >= this.writePos) {
                this.buffer = null;
            }
            return length;
        }
        if (this.eof) {
            return -1;
        }
        return 0;
    }

    public Base64Coder(int unitBytes, int encodedUnit, int chunkSize, int lineSepLen) {
        this.unitBytes = unitBytes;
        this.encodedUnit = encodedUnit;
        // rounded down to a whole number of encoded units
        this.chunkSize = chunkSize <= 0 || lineSepLen <= 0 ? 0 : chunkSize / encodedUnit * encodedUnit;
        this.lineSepLen = lineSepLen;
    }
}
