/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hexadecimal text.
 */
package net.oblerex.tools.fortune;

import java.security.MessageDigest;

public final class Md5Util {

	public static String md5Hex(String src) {

		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(src.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] byteDigest = md5.digest();

		StringBuilder hexValue = new StringBuilder();
		for (int i = 0; i < byteDigest.length; i++) {
			// toHexString drops leading zeros, so a byte like 0x0a prints as "a" and gets a "0"
			// prefix; this keeps two characters per byte and 32 for the 16-byte digest.
			if (Integer.toHexString(0xFF & byteDigest[i]).length() == 1) {
				hexValue.append("0").append(Integer.toHexString(0xFF & byteDigest[i]));
			} else {
				hexValue.append(Integer.toHexString(0xFF & byteDigest[i]));
			}
		}
		return hexValue.toString();
	}
}
