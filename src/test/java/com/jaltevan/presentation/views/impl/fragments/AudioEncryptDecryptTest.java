/*
 * Tests the ways AudioEncryptDecrypt turns song bytes into stored data and back. saveFileEncrypt
 * pairs with decodeDecryptSimpleFile under a SecretKey, and encrypt pairs with decrypt under a
 * string pin. decodeFile yields a readable descriptor, and the key helpers offer a string form.
 * Each test works on the same 5000 random bytes, made from seed 3, and on files in the cache
 * directory.
 */
package com.jaltevan.presentation.views.impl.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * AudioEncryptDecrypt's ciphers: each way in has its way back, under the key it was given, and the
 * same data never encrypts to the same bytes twice.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEncryptDecryptTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] song = new byte[5000];

    public AudioEncryptDecryptTest() {
        // The fixed seed keeps the song's bytes identical across runs.
        new Random(3).nextBytes(song);
    }

    private File file(String name) {
        return new File(context.getCacheDir(), name);
    }

    @Test
    public void aFileIsKeptUnderThePassedKeyAndComesBackOnlyWithIt() throws Exception {
        AudioEncryptDecrypt crypt = new AudioEncryptDecrypt();
        SecretKey key = AudioEncryptDecrypt.generateSecretKey();
        assertTrue(crypt.saveFileEncrypt(song, file("one.enc").getPath(), key));
        assertTrue(crypt.saveFileEncrypt(song, file("two.enc").getPath(), key));
        // Two encryptions of the same bytes under one key give different files, so the output is
        // not deterministic.
        assertFalse(Arrays.equals(Files.readAllBytes(file("one.enc").toPath()), Files.readAllBytes(file("two.enc").toPath())));

        assertTrue(crypt.decodeDecryptSimpleFile(file("one.enc").getPath(), key, file("one.wav")));
        assertArrayEquals(song, Files.readAllBytes(file("one.wav").toPath()));
        // A different key is not reported here. The call still returns true and writes a file, but
        // that file's bytes are not the song.
        assertTrue(crypt.decodeDecryptSimpleFile(file("one.enc").getPath(), AudioEncryptDecrypt.generateSecretKey(), file("other.wav")));
        assertFalse(Arrays.equals(song, Files.readAllBytes(file("other.wav").toPath())));

        // A path inside a directory that does not exist makes saving return false rather than
        // throw. A missing input file makes decoding return false too.
        assertFalse(crypt.saveFileEncrypt(song, new File(file("missing"), "x.enc").getPath(), key));
        assertFalse(crypt.decodeDecryptSimpleFile(file("missing.enc").getPath(), key, file("none.wav")));
    }

    @Test
    public void aFileEncryptedWithAPinComesBackWithIt() throws Exception {
        Files.write(file("pin.wav").toPath(), song);
        byte[] first = AudioEncryptDecrypt.encrypt("0123456789abcdef", file("pin.wav"));
        // Encrypting the same file twice with one pin gives different bytes, yet decrypt still
        // recovers the song from the first result.
        assertFalse(Arrays.equals(first, AudioEncryptDecrypt.encrypt("0123456789abcdef", file("pin.wav"))));
        Files.write(file("pin.enc").toPath(), first);
        assertArrayEquals(song, AudioEncryptDecrypt.decrypt("0123456789abcdef", file("pin.enc")));
    }

    @Test
    public void anEncodedFileIsDecodedForPlayback() throws Exception {
        SecretKey key = AudioEncryptDecrypt.generateSecretKey();
        // The input is made with a plain "AES" cipher, which the JCE resolves to ECB with PKCS5
        // padding. The 5000 bytes therefore encrypt to 5008.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        Files.write(file("stream.enc").toPath(), cipher.doFinal(song));
        long size = file("stream.enc").length();

        FileDescriptor decoded = new AudioEncryptDecrypt().decodeFile(file("stream.enc").getPath(), key);
        // The buffer is one byte larger than the song, so a read that returns exactly 5000 shows
        // the decoded data has no extra bytes.
        byte[] back = new byte[song.length + 1];
        assertEquals(song.length, new FileInputStream(decoded).read(back));
        assertArrayEquals(song, Arrays.copyOf(back, song.length));
        // The encrypted file's size is unchanged after decoding, so decodeFile leaves its input in
        // place.
        assertEquals(size, file("stream.enc").length());
    }

    @Test
    public void generatedKeysAreRandomAndSurviveTheirStringForm() {
        SecretKey key = AudioEncryptDecrypt.generateAesSecretKey();
        // Two fresh keys must differ, and a key's string form must decode back to the same encoded
        // bytes.
        assertNotEquals(AudioEncryptDecrypt.keyToString(key), AudioEncryptDecrypt.keyToString(AudioEncryptDecrypt.generateAesSecretKey()));
        assertArrayEquals(key.getEncoded(), AudioEncryptDecrypt.decodeAesKeyFromString(AudioEncryptDecrypt.keyToString(key)).getEncoded());
    }
}
