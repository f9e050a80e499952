package com.jaltevan.crypto;

/**
 * Functional Class for retrieving implementation of Encryption
 */
public class EncryptionFactory {
    /**
     * Private constructor of Factory class
     */
    private EncryptionFactory() {

    }

    /**
     * Provide object reference of implementation of {@link Encryption}
     *
     * @param type type of encryption i.e AES
     * @return Returns the Implementation of {@link Encryption}
     */
    public static Encryption getEncryptionInstance(String type) {
        // The type argument is ignored; every call returns a new AesEncryption.
        return new AesEncryption();
    }

    /**
     * Provide object reference of implementation of {@link EncryptionGAE}
     *
     * @param type type of encryption i.e AES
     * @return Returns the Implementation of {@link EncryptionGAE}
     */
    public static EncryptionGAE getEncryptionInstanceGAE(String type) {

        // The type argument is ignored; every call returns a new AesEncryptionGAE.
        return new AesEncryptionGAE();
    }

    /**
     * Provide object reference of implementation of {@link EncryptionIBMJCE}
     *
     * @param type type of encryption i.e AES
     * @return Returns the Implementation of {@link EncryptionIBMJCE}
     */
    public static EncryptionIBMJCE getEncryptionInstanceIBMJCE(String type) {

        // The type argument is ignored; every call returns a new AesEncryptionIBMJCE.
        return new AesEncryptionIBMJCE();
    }
}
