/*
 * Declares seed-keyed string encryption and decryption, parallel to Encryption's methods.
 */
package com.jaltevan.crypto;

public interface EncryptionIBMJCE {

    String encryptIBMJCE(String seed, String cleartext) throws Exception;

    String decryptIBMJCE(String seed, String encrypted) throws Exception;
}
