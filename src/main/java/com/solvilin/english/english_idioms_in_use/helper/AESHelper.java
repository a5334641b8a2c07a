/*
 * Encrypts and decrypts with AES in CBC mode, using a key and IV built from two fixed strings.
 * Encryptfile turns a string into bytes one per character, pads with zero bytes, encrypts, and
 * returns the cipher bytes as an ISO-8859-1 string. Decryptfile takes cipher bytes and turns the
 * plaintext back into a string.
 */
package com.solvilin.english.english_idioms_in_use.helper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {
    private static String iv = "PLACEHOLDER_IV__";
    private static String key = "PLACEHOLDER_KEY_";

    /**
     * SecretKeySpec takes the key string's bytes as they are, so their byte length decides the AES
     * key size, and CBC needs the IV bytes to be exactly 16.
     */
    public static byte[] Encrypt(byte[] data) throws NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(data);
    }

    public static String Encryptfile(String document) throws IOException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchPaddingException {
        // The padded length is always the next multiple of 16 above the length, even for an exact
        // multiple: 20 chars give 32 bytes, and 32 chars give 48.
        int len16 = document.length() % 16;
        int total = document.length() - len16 + 16;
        byte[] codes = new byte[total];
        for (int i = 0; i < document.length(); i++) {
            // The cast keeps only the low 8 bits of each char, so characters above 255 do not come
            // back unchanged.
            codes[i] = (byte) document.charAt(i);
        }
        for (int i = document.length(); i < total; i++) {
            codes[i] = 0;
        }
        // One char per cipher byte, so getBytes(ISO_8859_1) gives back what Decryptfile reads.
        return new String(Encrypt(codes), StandardCharsets.ISO_8859_1);
    }

    /**
     * NoPadding removes nothing after decryption, so the input must be a multiple of 16 bytes and
     * every decrypted byte is returned.
     */
    public static byte[] Decrypt(byte[] codes) throws InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(codes);
    }

    public static String Decryptfile(byte[] codes) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        byte[] document = Decrypt(codes);
        return new String(document);
    }
}
