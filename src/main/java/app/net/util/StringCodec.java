/*
 * Wraps ByteCodec encoding with a reversible numeric scramble keyed by LXSDKService.cipherKey,
 * which NetworkClient uses for request and reply bodies.
 */
package app.net.util;

import com.game.lxsdk.LXSDKService;

import lib.codec.binary.text.core.ByteCodec;

public class StringCodec {

	public static String scramble(String src) {
		char[] noise = LXSDKService.cipherKey;
		if (src == null) {
			return "";
		}

		String enStr = encryptString(src);

		StringBuffer sb = new StringBuffer();

		char[] chars = enStr.toCharArray();
		sb.append("s");
		// Each encoded char is shifted by the key char at the same index modulo the key length and
		// written as a decimal number. For example, "AB" with key values 2 and 5 gives s67_71k.
		for (int i = 0; i < chars.length; i++) {
			sb.append((int) (chars[i] + noise[i % noise.length]));
			sb.append("_");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append("k");
		return sb.toString();
	}

	public static String unscramble(String src) {
		char[] noise = LXSDKService.cipherKey;
		if (src == null) {
			return null;
		}

		if (!src.startsWith("s") || !src.endsWith("k")) {
			return "";
		}

		StringBuffer sb = new StringBuffer(src);

		sb.deleteCharAt(0);
		sb.deleteCharAt(sb.length() - 1);

		String[] abc = sb.toString().split("_");

		StringBuffer buf = new StringBuffer();

		// Index i must line up with the one in scramble. A non-numeric part makes Integer.parseInt
		// throw NumberFormatException, which is not caught here.
		for (int i = 0; i < abc.length; i++) {
			int key = Integer.parseInt(abc[i]);
			buf.append((char) (key - noise[i % noise.length]));
		}

		String deStr = buf.toString();

		deStr = decryptString(deStr);
		return deStr;
	}

	/**
	 * 编码
	 */
	public static String encryptString(String src) {
		byte[] b_src = src.getBytes();
		byte[] b_temp = ByteCodec.encode(b_src);
		return new String(b_temp);
	}

	/**
	 * 解码
	 */
	public static String decryptString(String src) {
		byte b_temp[] = ByteCodec.decode(new String(src).getBytes());
		return new String(b_temp);
	}
}
