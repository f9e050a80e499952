/*
 * Both methods forward unchanged to the inherited AesEncryption ones, so text from either name
 * decrypts with the other.
 */
package com.jaltevan.crypto;

/**
 * The same AES as AesEncryption, under EncryptionGAE's names.
 */
public class AesEncryptionGAE extends AesEncryption implements EncryptionGAE {

    @Override
    public String encryptGAE(String seed, String cleartext) throws Exception {
        return encrypt(seed, cleartext);
    }

    @Override
    public String decryptGAE(String seed, String encrypted) throws Exception {
        return decrypt(seed, encrypted);
    }
}
