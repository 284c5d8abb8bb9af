/*
 * Serializes an object with Java serialization and encrypts the bytes with DES in CBC mode with
 * PKCS5 padding, and reverses both steps for decryption. The constructor builds the key and IV
 * once and initializes one cipher for each direction. encrypt and decrypt reuse these ciphers, and
 * doFinal returns each cipher to its initialized state, so every call uses the same key and IV.
 */
package com.brilanex.app_sdk.utils;

import com.brilanex.app_sdk.loggers.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ObjectCrypter {
	public IvParameterSpec ivSpec;
	public SecretKeySpec key;
	public Cipher enCipher;
	public Cipher deCipher;
	public String TAG = ObjectCrypter.class.getName();

	public ObjectCrypter(String password) {
		// The password bytes become the key, and its first eight characters, repeated if it is
		// shorter, become the IV.
		this(password.getBytes(), getBytesArr(password, 8));
	}

	public ObjectCrypter(byte[] keyBytes, byte[] ivBytes) {
		// wrap key data in Key/IV specs to pass to cipher
		ivSpec = new IvParameterSpec(ivBytes);
		try {
			// create the key
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			key = new SecretKeySpec(keySpec.getKey(), "DES");
			// create the ciphers
			deCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			enCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			
			enCipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
			deCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
		} catch (Exception e) {
			Log.errorWithThrowable(TAG, "failed to create " + ObjectCrypter.class, e);
			throw new IllegalStateException("failed to create " + ObjectCrypter.class, e);
		} 
	}

	private Object convertFromByteArray(byte[] buffer) throws IOException, ClassNotFoundException {
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		ObjectInputStream ois = new ObjectInputStream(bais);
		Object result = ois.readObject();
		ois.close();
		return result;
	}

	private byte[] convertToByteArray(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		oos.close();
		return bos.toByteArray();
	}

	/**
	 * Fills arrLen bytes by cycling through str and keeping the low eight bits of each char; for
	 * example, "abc" with length 8 yields a, b, c, a, b, c, a, b.
	 */
	public static byte[] getBytesArr(String str, int arrLen) {
		byte[] result = new byte[arrLen];
		char[] charArr = str.toCharArray();
		int strLen = charArr.length;
		for (int i = 0; i < arrLen; i++) {
			result[i] = (byte) charArr[i % strLen];
		}
		return result;
	}

	public byte[] encrypt(Object objToEncrypt) throws IOException,
			BadPaddingException, IllegalBlockSizeException {
		byte[] objAsBytes = convertToByteArray(objToEncrypt);
		byte[] result = enCipher.doFinal(objAsBytes);
		return result;
	}

	public Object decrypt(byte[] encryptedData) throws IOException,
			ClassNotFoundException, BadPaddingException, IllegalBlockSizeException {
		byte[] decodedObjAsBytes = deCipher.doFinal(encryptedData);
		Object result = convertFromByteArray(decodedObjAsBytes);
		return result;
	}

}
