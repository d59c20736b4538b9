/*
 * Converts byte arrays to strings in a named charset. Null input is passed through as null, and an
 * unsupported charset becomes an unchecked IllegalStateException whose message joins the charset
 * name and the caught exception.
 */
package app.codec.base64;

import java.io.UnsupportedEncodingException;

public class CodecUtils {
    public static IllegalStateException wrapEncodingError(String charsetName, UnsupportedEncodingException e) {
        return new IllegalStateException(charsetName + ": " + e);
    }

    public static String bytesToString(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, charsetName);
        }
        catch (UnsupportedEncodingException e) {
            throw CodecUtils.wrapEncodingError(charsetName, e);
        }
    }

    public static String bytesToUtf8String(byte[] bytes) {
        return CodecUtils.bytesToString(bytes, "UTF-8");
    }
}
