/*
 * Checks two helpers directly, without any activity: CipherEncryption's file encryption, keyed by
 * a string, and CheckSumServiceHelper's payment checksum. The first test encrypts random bytes and
 * brings them back under the same key string. It then shows that a different string fails and
 * leaves no output file. The second test signs a parameter map and shows that a changed merchant
 * key or a changed value no longer verifies.
 */
package com.jaltevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaltevan.encryption.CipherEncryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.TreeMap;

/**
 * The rules that downloads and payments rest on: a downloaded song is kept encrypted under its
 * own key, and a payment's checksum holds only for the key and parameters it was made with.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityRulesTest {

    @Test
    public void anEncryptedSongComesBackWithItsKeyAndIsRefusedWithAnother() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] song = new byte[50000];
        // The fixed seed 7 gives the same 50000 bytes on every run.
        new Random(7).nextBytes(song);
        File plain = new File(context.getCacheDir(), "song.wav");
        Files.write(plain.toPath(), song);
        File kept = new File(context.getFilesDir(), "song.enc");

        assertTrue(CipherEncryption.Encrypt(kept.getPath(), plain, context, "a1First Light"));
        // The encrypted file must differ from the plain bytes, so the song is not stored as-is.
        assertFalse(java.util.Arrays.equals(song, Files.readAllBytes(kept.toPath())));
        File back = new File(context.getCacheDir(), "back.wav");
        assertTrue(CipherEncryption.Decrypt(back.getPath(), kept, context, "a1First Light"));
        assertArrayEquals(song, Files.readAllBytes(back.toPath()));

        File other = new File(context.getFilesDir(), "other.enc");
        assertTrue(CipherEncryption.Encrypt(other.getPath(), plain, context, "a2Lamp Song"));
        File wrong = new File(context.getCacheDir(), "wrong.wav");
        // "a2Lamp Song" was used for the other file, not for kept, so Decrypt returns false. It
        // also must not leave a partial output file behind.
        assertFalse(CipherEncryption.Decrypt(wrong.getPath(), kept, context, "a2Lamp Song"));
        assertFalse(wrong.exists());
        // A key string never passed to Encrypt fails in the same way.
        assertFalse(CipherEncryption.Decrypt(wrong.getPath(), kept, context, "no key stored"));
    }

    @Test
    public void aChecksumVerifiesForItsParametersOnly() throws Exception {
        // A TreeMap orders the parameters by name.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("MID", "LOCALMERCHANT01");
        params.put("ORDER_ID", "AOD-premiumplan-1");
        params.put("TXN_AMOUNT", "99");
        CheckSumServiceHelper helper = CheckSumServiceHelper.getCheckSumServiceHelper();
        String checksum = helper.genrateCheckSum("localPaytmKey123", params);

        assertTrue(helper.verifycheckSum("localPaytmKey123", params, checksum));
        // The same parameters and checksum under a different merchant key must not verify.
        assertFalse(helper.verifycheckSum("anotherMerchant", params, checksum));
        params.put("TXN_AMOUNT", "1");
        // Lowering TXN_AMOUNT from 99 to 1 after signing makes the same checksum fail.
        assertFalse(helper.verifycheckSum("localPaytmKey123", params, checksum));
    }
}
