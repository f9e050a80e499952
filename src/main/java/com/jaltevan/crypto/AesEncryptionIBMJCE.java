/*
 * Both methods forward unchanged to the inherited AesEncryption ones, so text encrypted under
 * either name decrypts under the other.
 */
package com.jaltevan.crypto;

/**
 * The same AES as AesEncryption, under EncryptionIBMJCE's names.
 */
public class AesEncryptionIBMJCE extends AesEncryption implements EncryptionIBMJCE {

    @Override
    public String encryptIBMJCE(String seed, String cleartext) throws Exception {
        return encrypt(seed, cleartext);
    }

    @Override
    public String decryptIBMJCE(String seed, String encrypted) throws Exception {
        return decrypt(seed, encrypted);
    }
}
