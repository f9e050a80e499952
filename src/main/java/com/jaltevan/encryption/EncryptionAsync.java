/*
 * Encrypts one file off the main thread, then hands a boolean result back to an EncryptionCallback
 * on the main thread.
 */
package com.jaltevan.encryption;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Asynchronous task to do encryption work in the background
 */
public class EncryptionAsync extends AsyncTask<Void, Void, Void> {
    public EncryptionCallback encryptionCallback;
    public String fileInPath, fileOutPath;
    /**
     * Stays false when the input file does not exist, so a missing file is reported as a failed
     * encryption.
     */
    public boolean encryptionStatus = false;
    private String keyId;
    Context mContext;

    public EncryptionAsync(Context mContext, String fileInPath, String fileOutPath, EncryptionCallback encryptionCallback, String keyId) {
        this.fileInPath = fileInPath;
        this.fileOutPath = fileOutPath;
        this.encryptionCallback = encryptionCallback;
        this.keyId = keyId;
        this.mContext = mContext;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File file = new File(fileInPath);
        if (file.exists()) {
            // The result is kept in a field because doInBackground returns Void and onPostExecute
            // needs it.
            encryptionStatus = CipherEncryption.Encrypt(fileOutPath, file, mContext, keyId);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Only encryptionResult is called here; this task never invokes propertyResult.
        encryptionCallback.encryptionResult(encryptionStatus);
    }
}
