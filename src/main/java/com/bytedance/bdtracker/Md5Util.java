/*
 * Returns the MD5 digest of a string, or an empty array when MD5 cannot be obtained.
 */
package com.bytedance.bdtracker;

import java.security.MessageDigest;

public class Md5Util {

	public static byte[] md5Digest(String content){
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
		// Each char is cast to a byte, keeping only its low 8 bits; 'A' (65) becomes byte 65.
		char chars[] = content.toCharArray();
		byte[] data = new byte[chars.length];
		for(int i = 0;i<chars.length;i++){
			data[i] = (byte) chars[i];
		}
		return digest.digest(data);
		
	}
	
}
