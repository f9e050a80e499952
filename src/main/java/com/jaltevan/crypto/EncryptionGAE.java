/*
 * Declares seed-keyed string encryption and decryption, parallel to Encryption's methods.
 */
package com.jaltevan.crypto;

public interface EncryptionGAE {

    String encryptGAE(String seed, String cleartext) throws Exception;

    String decryptGAE(String seed, String encrypted) throws Exception;
}
