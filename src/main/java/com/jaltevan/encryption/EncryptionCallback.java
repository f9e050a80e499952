/*
 * Two boolean result hooks; EncryptionAsync calls encryptionResult when its background encryption
 * finishes.
 */
package com.jaltevan.encryption;

public interface EncryptionCallback {
    void encryptionResult(boolean status);

    void propertyResult(boolean status);
}
