/*
 * Encrypting draws a fresh IV each call, so the same value and seed give different text every
 * time. Decrypting needs only the seed, because the IV travels in the first 16 bytes. The key
 * derivation is deterministic, so equal seeds always give equal keys.
 */
package com.jaltevan.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with PKCS5 padding. The key is the first 16 bytes of the seed's SHA-256; a random IV
 * leads the ciphertext, and the whole is Base64 text.
 */
public class AesEncryption implements Encryption {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    @Override
    public String encrypt(String seed, String value) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(seed), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // Layout is IV then ciphertext. A 20-byte UTF-8 value pads to 32 bytes, giving 48 bytes in
        // all and 64 Base64 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String seed, String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The input must hold at least the 16 IV bytes. A wrong seed usually fails the padding
        // check and throws instead of returning text.
        cipher.init(Cipher.DECRYPT_MODE, key(seed), new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String seed) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        // Keeps 16 of the digest's 32 bytes, which makes this AES-128.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
