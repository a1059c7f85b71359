package com.velritor.xingli.tool;

import java.security.MessageDigest;

/**
 * Digests passwords before they leave the device.
 */
public class DESCoder {

	/** The SHA-1 digest of the text's UTF-8 bytes, as lower-case hex. */
	public static String SHA(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
