package com.jaltevan.encryption;

import android.content.Context;
import android.util.Log;

import com.jaltevan.MediaDB;
import com.jaltevan.presentation.views.impl.fragments.AudioEncryptDecrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Keeps a downloaded song encrypted on the device. Each keyId (album id + song id) gets its own
 * AES key, made on first use and kept in MediaDB's keys table; the file is AudioEncryptDecrypt's
 * AES/CFB8 stream over a fixed marker followed by the song, so that a wrong key is refused.
 */
public class CipherEncryption {
    private static final String TAG = "CipherEncryption";
    private static final byte[] MARKER = "JALTEVAN-AUDIO-1".getBytes(StandardCharsets.US_ASCII);

    private CipherEncryption() {
    }

    public static boolean Encrypt(String outPath, File in, Context context, String keyId) {
        MediaDB mediaDB = new MediaDB(context);
        String storedKey = mediaDB.getKey(keyId);
        if (storedKey.isEmpty()) {
            storedKey = AudioEncryptDecrypt.keyToString(AudioEncryptDecrypt.generateSecretKey());
            mediaDB.setKeyPath(keyId, storedKey);
        }
        try (InputStream plain = new SequenceInputStream(new ByteArrayInputStream(MARKER), new FileInputStream(in))) {
            AudioEncryptDecrypt.encrypt(AudioEncryptDecrypt.decodeKeyFromString(storedKey), iv(), plain, new FileOutputStream(outPath));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Encrypt failed", e);
            return false;
        }
    }

    /**
     * Writes the plain song of an Encrypt output to outPath. False, with nothing left at outPath,
     * when keyId has no key or its key is not the one the file was made with.
     */
    public static boolean Decrypt(String outPath, File in, Context context, String keyId) {
        String storedKey = new MediaDB(context).getKey(keyId);
        if (storedKey.isEmpty()) {
            return false;
        }
        SecretKey key = AudioEncryptDecrypt.decodeKeyFromString(storedKey);
        try (InputStream encrypted = new FileInputStream(in)) {
            byte[] head = new byte[MARKER.length];
            int read = 0;
            while (read < head.length) {
                int n = encrypted.read(head, read, head.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
            // CFB8 decrypts byte by byte, so the marker can be checked on its own first.
            ByteArrayOutputStream marker = new ByteArrayOutputStream();
            AudioEncryptDecrypt.decrypt(key, iv(), new ByteArrayInputStream(head), marker);
            if (!Arrays.equals(marker.toByteArray(), MARKER)) {
                return false;
            }
            try (InputStream whole = new FileInputStream(in)) {
                OutputStream out = new MarkerSkippingStream(new FileOutputStream(outPath), MARKER.length);
                AudioEncryptDecrypt.decrypt(key, iv(), whole, out);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Decrypt failed", e);
            new File(outPath).delete();
            return false;
        }
    }

    private static IvParameterSpec iv() {
        return new IvParameterSpec(new byte[16]);
    }

    /**
     * Drops the first bytes written to it (the marker) and passes the rest on.
     */
    private static class MarkerSkippingStream extends FilterOutputStream {
        private int toSkip;

        MarkerSkippingStream(OutputStream out, int toSkip) {
            super(out);
            this.toSkip = toSkip;
        }

        @Override
        public void write(int b) throws IOException {
            if (toSkip > 0) {
                toSkip--;
            } else {
                out.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            int skip = Math.min(toSkip, len);
            toSkip -= skip;
            out.write(b, off + skip, len - skip);
        }
    }
}
