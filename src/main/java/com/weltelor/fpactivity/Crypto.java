/*
 * Two AES routines share the fixed KEY. cryptoByte maps short byte fields, such as a sync ID or
 * password, to whole 16-byte blocks and back. crypt streams any length of data through CBC with a
 * fresh IV per message. cryptoFile uses crypt with KEY, and Cryptograph calls crypt with its own
 * derived key.
 */
package com.weltelor.fpactivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the app's own sync key, for the PC sync session. The relay server and the peer use the
 * same key and formats. mode is Cipher.ENCRYPT_MODE (1) or Cipher.DECRYPT_MODE (2).
 */
public class Crypto
{
	private static final SecretKeySpec KEY = new SecretKeySpec("fp-planner-sync1".getBytes(StandardCharsets.US_ASCII), "AES");
	private static final int BLOCK = 16;

	/**
	 * Encrypts the input zero-padded to whole 16-byte blocks, so an ID or password of up to 16
	 * bytes gives exactly 16 bytes, and equal input gives equal output. Decrypting drops the
	 * trailing zero bytes again, so it also reads a field the caller padded with zeros.
	 */
	public static byte[] cryptoByte(int mode, byte[] in) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(mode, KEY);
		// Padded length examples: 5 bytes give max(16, (5 + 15) / 16 * 16 = 16) = 16, and 17 bytes
		// give 32. An empty array gives (0 + 15) / 16 * 16 = 0, which max raises to one 16-byte
		// block of zeros.
		if(mode == Cipher.ENCRYPT_MODE)
			return cipher.doFinal(Arrays.copyOf(in, Math.max(BLOCK, (in.length + BLOCK - 1) / BLOCK * BLOCK)));

		byte[] out = cipher.doFinal(in);
		int len = out.length;
		// Stripping trailing zeros also shortens data that really ended in zero bytes. A block of
		// only zeros decrypts to an empty array.
		while(len > 0 && out[len - 1] == 0)
			len--;
		return Arrays.copyOf(out, len);
	}

	/**
	 * Closes out when done; in is left to the caller.
	 */
	public static void cryptoFile(int mode, InputStream in, OutputStream out) throws GeneralSecurityException, IOException
	{
		crypt(mode, KEY, in, out);
	}

	/**
	 * Encrypted data is a random 16-byte IV followed by AES/CBC/PKCS5Padding data. Runs in
	 * through the cipher into out, then closes out.
	 */
	static void crypt(int mode, Key key, InputStream in, OutputStream out) throws GeneralSecurityException, IOException
	{
		try {
			byte[] iv = new byte[BLOCK];
			// Encrypting makes a random IV. Decrypting reads back the 16 bytes the encrypting side
			// wrote first, and readFully throws EOFException if fewer arrive.
			if(mode == Cipher.ENCRYPT_MODE)
				new SecureRandom().nextBytes(iv);
			else
				new DataInputStream(in).readFully(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, key, new IvParameterSpec(iv));
			if(mode == Cipher.ENCRYPT_MODE)
				out.write(iv);

			byte[] buf = new byte[4096];
			int len;
			// update returns null while less than a block is buffered, hence the check. doFinal
			// then writes the last padded block. When decrypting, doFinal is usually where a wrong
			// key or damaged data shows up as a padding error.
			while((len = in.read(buf)) != -1) {
				byte[] part = cipher.update(buf, 0, len);
				if(part != null)
					out.write(part);
			}
			out.write(cipher.doFinal());
			out.flush();
		} finally {
			out.close();
		}
	}
}
