/*
 * Encrypts and decrypts text with AES/ECB/PKCS5Padding, giving Base64 text, keyed by a string of
 * which only 16 UTF-8 bytes count. The request/response methods hide a random 32-hex-digit key
 * around the ciphertext, so the receiver rebuilds the key from the message itself. The New
 * variants add a different fixed suffix and reverse the key string before deriving the AES key.
 * The four cipher methods catch every exception and return null.
 */
package com.obretro.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.Key;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtility {
	// Builds a 128-bit AES key from the first 16 UTF-8 bytes of keyValue, zero-padded.
	static private Key GetKey(String keyValue) {

		Key key = null;

		try {
			byte[] arrBTmp = keyValue.getBytes("UTF-8");
			byte[] arrB = new byte[16];
			// Keys shorter than 16 bytes leave trailing zeros and longer ones are cut, so a
			// 37-char request key contributes only its first 16 chars.
			for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
				arrB[i] = arrBTmp[i];
			}
			try {
				key = new SecretKeySpec(arrB, "AES");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return key;
	}

	static public String Encrytor(String keyValue, String plainText) {
		String result = null;
		try {
			Key key = GetKey(keyValue);
			if (key != null) {
				Cipher encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				encryptCipher.init(Cipher.ENCRYPT_MODE, key);
				result = Base64.encode(encryptCipher.doFinal(plainText.getBytes("UTF-8")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	static public String NewEncrytor(String keyValue, String plainText) {
		String result = null;
		try {
			// Reversing first makes the last 16 chars the key: for a 37-char request key that is
			// the 5-char suffix reversed plus the last 11 hex digits reversed.
			Key key = GetKey(new StringBuffer(keyValue).reverse().toString());
			if (key != null) {
				Cipher encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				encryptCipher.init(Cipher.ENCRYPT_MODE, key);
				result = Base64.encode(encryptCipher.doFinal(plainText.getBytes("UTF-8")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	static public String Decryptor(String keyValue, String buff) {
		String result = null;
		try {
			Key key = GetKey(keyValue);
			if (key != null) {
				Cipher decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				decryptCipher.init(Cipher.DECRYPT_MODE, key);
				// UTF-8 here matches the encoding applied to the plaintext before encryption.
				result = new String(decryptCipher.doFinal(Base64.decode(buff)), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	static public String NewDecryptor(String keyValue, String buff) {
		String result = null;
		try {
			Key key = GetKey(new StringBuffer(keyValue).reverse().toString());
			if (key != null) {
				Cipher decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				decryptCipher.init(Cipher.DECRYPT_MODE, key);
				result = new String(decryptCipher.doFinal(Base64.decode(buff)), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// The random key is split around the ciphertext: its first 8 chars go in front, the remaining 24 behind.
	static public String EncryptRequest(String Data) {
		// 32 hex digits plus 5 chars gives 37; the suffix is left out of the output and added back
		// by DecryptResponse.
		String key = UUID.randomUUID().toString().replace("-", "") + "13579";
		return key.substring(0,8) + Encrytor(key, Data) + key.substring(8, key.length() - 5);
	}
	
	static public String NewEncryptRequest(String Data) {
		String key = UUID.randomUUID().toString().replace("-", "") + "00200";
		return key.substring(0,8) + NewEncrytor(key, Data) + key.substring(8, key.length() - 5);
	}
	
	static public String DecryptResponse(String Data) {
		String result = null;
		// More than 32 chars leaves a non-empty ciphertext between the 8-char head and the 24-char
		// tail.
		if (Data != null && Data.length() > 32) {
			// Rebuilds the 37-char key as EncryptRequest formed it: head 8, tail 24, then the same
			// suffix.
			String key = Data.substring(0,8) + Data.substring(Data.length() - 24) + "13579";
			String data = Data.substring(8, Data.length() - 24);
			try {
				String decrypted = Decryptor(key, data);
				if (decrypted != null) {
					// The plaintext is read as URL-encoded, so + becomes a space and %XX escapes
					// are decoded.
					result = URLDecoder.decode(decrypted, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	static public String NewDecryptResponse(String Data) {
		String result = null;
		if (Data != null && Data.length() > 32) {
			// The suffix must match NewEncryptRequest's, or the reversed key and so the AES key
			// differ.
			String key = Data.substring(0,8) + Data.substring(Data.length() - 24) + "00200";
			String data = Data.substring(8, Data.length() - 24);
			try {
				String decrypted = NewDecryptor(key, data);
				if (decrypted != null) {
					result = URLDecoder.decode(decrypted, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
