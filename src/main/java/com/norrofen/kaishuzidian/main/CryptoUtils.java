/*
 * Decrypts AES-encrypted data read from a stream into a Bitmap or a UTF-8 string, and encrypts a
 * string into Base64 text. Each method builds a key from the given string's bytes, gets a Cipher
 * for the bare "AES" transformation, and processes the whole input in one doFinal call. Any
 * failure is wrapped in CryptoException. The methods keep no shared state, and none of them reads
 * EncryptKey.
 */
package com.norrofen.kaishuzidian.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES";
    public static String EncryptKey = "YOUR-16-BYTE-KEY";

    public static Bitmap decryptBitmap(String key, InputStream inputStream, int fileSize) throws CryptoException {
        // This method closes the caller's stream, on failure too.
        try (inputStream) {
            // The key string's bytes, in the platform default charset, become the raw AES key, so
            // they must number 16, 24 or 32. Any other length makes init throw, which reaches the
            // caller as CryptoException.
            final Key k = new SecretKeySpec(key.getBytes(), ALGORITHM);

            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, k);
            // fileSize must be the exact ciphertext length, because doFinal decrypts the whole
            // buffer and trailing zero bytes can make it fail. readFully reads until the buffer
            // is full, however many reads the stream takes.
            byte[] inputBuffer = new byte[fileSize];
            new DataInputStream(inputStream).readFully(inputBuffer);
            byte[] decryptedBuffer = cipher.doFinal(inputBuffer);
            // decodeByteArray returns null instead of throwing when the plaintext is not a
            // decodable image, so a caller can get null with no exception.
            return BitmapFactory.decodeByteArray(decryptedBuffer, 0, decryptedBuffer.length);
        } catch (Exception ex) {
            // Every failure is rethrown with the original as its cause, including a negative
            // fileSize, a short stream, a wrong key or bad padding.
            throw new CryptoException("Error encrypting/decrypting Bitmap file", ex);
        }
    }

    public static String decryptHtmlFile(String key, InputStream inputStream, int fileSize)
        throws CryptoException {

        try (inputStream) {
            final Key k = new SecretKeySpec(key.getBytes(), ALGORITHM);

            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, k);
            byte[] inputBuffer = new byte[fileSize];
            new DataInputStream(inputStream).readFully(inputBuffer);
            byte[] decryptedBuffer = cipher.doFinal(inputBuffer);

            // Byte sequences that are not valid UTF-8 become replacement characters rather than
            // errors.
            return new String(decryptedBuffer, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            throw new CryptoException("Error encrypting/decrypting HTML file", ex);
        }
    }

    public static String encryptString(String key, String input)
        throws CryptoException {
        try {
            final Key k = new SecretKeySpec(key.getBytes(), ALGORITHM);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, k);
            // The plaintext bytes come from the platform default charset.
            byte[] outputByte = cipher.doFinal(input.getBytes());
            // Base64 keeps every ciphertext byte; charset text would mangle them.
            return Base64.encodeToString(outputByte, Base64.NO_WRAP);
        } catch (Exception ex) {
            throw new CryptoException("Encryption String failed!", ex);
        }
    }
}
