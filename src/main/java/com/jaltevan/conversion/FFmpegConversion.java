/*
 * Encrypts one media file in the background and reports the outcome through ConversionCallback.
 * start passes the input and output paths to EncryptionAsync, with keyId and songName as the key.
 * The task then calls back encryptionResult. On success, that method deletes the input and saves
 * the output path in MediaDB; on failure, it reports a message. propertyResult turns a second
 * boolean result into a final status message.
 */
package com.jaltevan.conversion;

import android.content.Context;

import com.jaltevan.MediaDB;
import com.jaltevan.conversion.interfaces.ConversionCallback;
import com.jaltevan.encryption.EncryptionAsync;
import com.jaltevan.encryption.EncryptionCallback;

import java.io.File;

public class FFmpegConversion implements EncryptionCallback {
    public static final String TAG = "FFmpegConversion";
    public ConversionCallback conversionCallback;
    String input, outputPath;
    Context context;
    private String keyId, songName;

    public FFmpegConversion(ConversionCallback conversionCallback, Context context, String from, String output, String keyId, String songName) {
        this.conversionCallback = conversionCallback;
        this.context = context;
        this.input = from;
        this.keyId = keyId;
        this.outputPath = output;
        this.songName = songName;
    }

    public void start() {
        encrypt(input, outputPath);
    }

    private void encrypt(final String from, final String output) {
        try {
            // The key passed on is keyId and songName joined with no separator, so both parts must
            // match whatever later decrypts the file.
            EncryptionAsync encryptionAsync = new EncryptionAsync(context, from, output, this, keyId + songName);
            encryptionAsync.execute();
        } catch (Exception e) {
        }
    }

    @Override
    public void encryptionResult(boolean status) {
        if (status) {
            // The unencrypted input is removed only after encryption succeeds, so the plain copy
            // survives any failure.
            if (new File(input).exists())
                new File(input).delete();
            MediaDB mediaDB = new MediaDB(context);
            // Stores outputPath against this keyId and songName pair.
            mediaDB.setSongPath(keyId, songName, outputPath, 2);
        } else {
            // On failure nothing is written to MediaDB and the input file is kept.
            conversionCallback.conversionStatus("Encryption Failed.....:(");
        }
    }

    @Override
    public void propertyResult(boolean status) {
        if (status) {
            conversionCallback.conversionStatus("ALL Process Completed");
        } else {
            conversionCallback.conversionStatus("ALL Process Completed with property file failed");
        }
    }
}
