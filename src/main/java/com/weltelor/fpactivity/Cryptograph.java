/*
 * Encrypts or decrypts whole files with a key held in one static field shared by every caller.
 * makeKey must run before cryptFile, and a later makeKey changes the key for all following calls.
 * Output goes to a sibling temporary file, which replaces dst only after Crypto.crypt completes.
 */
package com.weltelor.fpactivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the web backup files, in the format of Crypto.crypt. The key is the SHA-256 of a seed
 * (phone number + package name), set by makeKey before a file is processed.
 */
public class Cryptograph
{
	private static SecretKeySpec m_Key = null;

	public static void makeKey(String seed) throws NoSuchAlgorithmException
	{
		// SHA-256 yields 32 bytes, so this is an AES-256 key, and the same seed always gives the
		// same key.
		m_Key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), "AES");
	}

	public static void decryptFile(String src, String dst) throws GeneralSecurityException, IOException
	{
		cryptFile(Cipher.DECRYPT_MODE, src, dst);
	}

	/**
	 * mode is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE, with the key of the last makeKey. dst is
	 * replaced only when the whole file went through, so a wrong key leaves it untouched.
	 */
	public static void cryptFile(int mode, String src, String dst) throws GeneralSecurityException, IOException
	{
		File tmp = new File(dst + ".tmp");
		InputStream in = new FileInputStream(src);
		try {
			Crypto.crypt(mode, m_Key, in, new FileOutputStream(tmp));
		} catch(GeneralSecurityException | IOException e) {
			// crypt has already closed the temporary file's stream in its finally block, so the
			// file can be deleted before the error is passed on.
			tmp.delete();
			throw e;
		} finally {
			in.close();
		}
		if(!tmp.renameTo(new File(dst)))
			throw new IOException("cannot replace " + dst);
	}
}
