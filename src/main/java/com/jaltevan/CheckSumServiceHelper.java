package com.jaltevan;

import com.jaltevan.crypto.Encryption;
import com.jaltevan.crypto.EncryptionFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * Checksums of payment parameters. The parameters' values, in key order and joined by "|", are
 * hashed with SHA-256 together with a random four-character salt; hash and salt are then
 * encrypted with the merchant key through EncryptionFactory's AES.
 */
public class CheckSumServiceHelper {
    private static final String SALT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int SALT_LENGTH = 4;
    private static final CheckSumServiceHelper INSTANCE = new CheckSumServiceHelper();
    private final Encryption encryption = EncryptionFactory.getEncryptionInstance("AES");

    private CheckSumServiceHelper() {
    }

    public static CheckSumServiceHelper getCheckSumServiceHelper() {
        return INSTANCE;
    }

    public String genrateCheckSum(String key, TreeMap<String, String> params) throws Exception {
        StringBuilder salt = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < SALT_LENGTH; i++) {
            salt.append(SALT_CHARS.charAt(random.nextInt(SALT_CHARS.length())));
        }
        return encryption.encrypt(key, hash(params, salt.toString()) + salt);
    }

    /**
     * False when the checksum was not made with this key over these same parameters. The
     * CHECKSUMHASH entry itself, when present, is not part of what was summed.
     */
    public boolean verifycheckSum(String key, TreeMap<String, String> params, String checksum) throws Exception {
        String decrypted;
        try {
            decrypted = encryption.decrypt(key, checksum);
        } catch (Exception e) {
            return false;
        }
        if (decrypted.length() <= SALT_LENGTH) {
            return false;
        }
        String salt = decrypted.substring(decrypted.length() - SALT_LENGTH);
        return decrypted.equals(hash(params, salt) + salt);
    }

    private static String hash(TreeMap<String, String> params, String salt) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"CHECKSUMHASH".equals(entry.getKey())) {
                text.append(entry.getValue() == null ? "" : entry.getValue()).append('|');
            }
        }
        text.append(salt);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
