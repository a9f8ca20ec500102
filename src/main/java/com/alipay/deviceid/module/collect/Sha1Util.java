/*
 * Computes SHA-1 as a 40-character lowercase hex string through two overloads that handle empty
 * input and failure differently: the String one returns null, while the byte one returns an empty
 * string for empty input and rethrows failures as RuntimeException.
 */
package com.alipay.deviceid.module.collect;

import java.security.MessageDigest;

public final class Sha1Util {

	public static String sha1(String msg) {
		try {
			if (TextUtil.isEmpty(msg))
				return null;
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(msg.getBytes("UTF-8"));
			byte[] digest = sha1.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// %02x on a byte prints its unsigned value, so -1 becomes ff and each byte yields
				// exactly two digits.
				sb.append(String.format("%02x", digest[i]));
			}
			return sb.toString();
		} catch (Exception e) {
		}
		return null;
	}

    public static String sha1(final byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        try {
            MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
            sha1Digest.update(data);
            byte[] sha = sha1Digest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < sha.length; ++i) {
                stringBuilder.append(String.format("%02x", sha[i]));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
