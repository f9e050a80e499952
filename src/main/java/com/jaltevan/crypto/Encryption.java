package com.jaltevan.crypto;

/**
 * Interface containing methods for encrypting and decrypting
 */
public interface Encryption {

    /**
     * Method to encrypt the given string
     *
     * @param seed  Seed or key used to secure the encryption
     * @param value Value to encrypt
     * @return Encrypted string of the given value
     * @throws Exception Possible exceptions when encryption fails
     */
    String encrypt(String seed, String value) throws Exception;

    /**
     * Method to decrypt the given string
     *
     * @param seed        Seed or key used to secure the decryption
     * @param encrypted Encrypted value to decrypt
     * @return Decrypted string of the given encrypted value
     * @throws Exception Possible exceptions when decryption fails
     */
    String decrypt(String seed, String encrypted) throws Exception;

}
