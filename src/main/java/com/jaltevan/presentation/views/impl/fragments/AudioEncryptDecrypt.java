/*
 * Encrypts and decrypts audio bytes with AES in CFB8 mode with no padding, working on streams,
 * byte arrays and files. In most file and array formats the 16-byte IV comes first and the
 * ciphertext follows. The decoding methods read that IV from the first IV_LENGTH bytes.
 * encodeFileStream and decodeFileStream form a separate pair that uses the bare "AES"
 * transformation and stores no IV. Keys come from KeyGenerator, from PBKDF2, from a PIN's raw
 * bytes, or from a Base64 string, and keyToString is the reverse of the Base64 decoders.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AudioEncryptDecrypt {

    static final byte[] iv = new byte[16];

    private static final String ALGO_SECRET_KEY_GENERATOR = "AES";
    private static final String ALGO_RANDOM_NUM_GENERATOR = "SHA1PRNG";

    /**
     * Key algorithm name for every SecretKeySpec and KeyGenerator here. The Stream methods also
     * pass it to Cipher.getInstance, which leaves the mode and padding to the provider's default
     * for plain AES.
     */
    private static String algorithm = "AES";

    /**
     * CFB8 works byte by byte, so the ciphertext is exactly as long as the plaintext. Each cipher
     * using it needs a 16-byte IV.
     */
    final static String encryptionType = "AES/CFB8/NoPadding";


    /**
     * The caller supplies the IV through spec and nothing is written ahead of the data, so the
     * same key and spec must be kept for decrypt. The method closes out but leaves in open.
     */
    public static void encrypt(SecretKey key, AlgorithmParameterSpec spec,
                               InputStream in, OutputStream out)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IOException {
        // out is closed as well when the cipher cannot be set up
        OutputStream cout = out;
        try {
            Cipher cipher = Cipher.getInstance(encryptionType);
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);
            cout = new CipherOutputStream(out, cipher);
            byte[] buf = new byte[DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE];
            int read;
            // The loop ends only at -1. A zero-length read just writes nothing.
            while ((read = in.read(buf)) >= 0) {
                cout.write(buf, 0, read);
            }

        } finally {
            // Closing the CipherOutputStream finishes the cipher and also closes out.
            cout.close();
        }
    }


    /**
     * Mirrors encrypt and needs the same key and spec that were used there. The method closes out
     * and leaves in open.
     */
    public static void decrypt(SecretKey key, AlgorithmParameterSpec spec,
                               InputStream in, OutputStream out)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IOException {
        // out is closed as well when the cipher cannot be set up
        OutputStream cout = out;
        try {
            Cipher cipher = Cipher.getInstance(encryptionType);
            cipher.init(Cipher.DECRYPT_MODE, key, spec);
            cout = new CipherOutputStream(out, cipher);
            byte[] buf = new byte[DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE];
            int read;
            while ((read = in.read(buf)) >= 0) {
                cout.write(buf, 0, read);
            }
        } finally {
            cout.close();
        }
    }


    /**
     * PBKDF2 with HMAC-SHA1 at 1000 iterations and 256 bits of output. The same passphrase and
     * salt always give the same 32 key bytes.
     */
    private SecretKey generateKey(char[] passphraseOrPin, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        int iterations = 1000;
        int outputKeyLength = 256;

        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec keySpec = new PBEKeySpec(passphraseOrPin, salt, iterations, outputKeyLength);
        return secretKeyFactory.generateSecret(keySpec);
    }

    /**
     * Draws a random 256-bit AES key from a fresh SecureRandom.
     */
    private SecretKey generateKey() throws NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();
        int outputKeyLength = 256;

        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGO_SECRET_KEY_GENERATOR);
        keyGenerator.init(outputKeyLength, secureRandom);
        return keyGenerator.generateKey();
    }



    /**
     * Returns a byte-for-byte copy of the input, made through a 1024-byte buffer. It returns null
     * only if an IOException is caught.
     */
    private byte[] encodeSimpleFile(byte[] file) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayInputStream bin = new ByteArrayInputStream(file);
        byte[] buf = new byte[DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE];
        byte[]bytes = null;
        try {
            int i =0;
            while( ( i = bin.read( buf ) ) != -1) {
                bos.write(buf, 0, i);
            }

            bytes = bos.toByteArray();
            bos.flush();
            bos.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }


        return bytes;
    }

    /**
     * No spec is passed in encrypt mode, so the provider picks a random IV. The file then holds
     * that IV followed by the ciphertext, the layout decodeDecryptSimpleFile expects. The method
     * returns false after logging any of the four caught exceptions, and the file may then be
     * partly written.
     */
    private boolean encodeEncryptSimpleFile(byte[] buffer, SecretKey key, File file){
        try {
            FileOutputStream fos = new FileOutputStream(file);
            ByteArrayInputStream bin = new ByteArrayInputStream(buffer);

            // The passed key, with a fresh IV that is written in front of the data.
            Cipher c = Cipher.getInstance(encryptionType);
            c.init(Cipher.ENCRYPT_MODE, key);
            fos.write(c.getIV());
            OutputStream cos = new CipherOutputStream(fos, c);
            byte[] b = new byte[DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE];
            int read = 0;
            while ((read = bin.read(b)) >= 0) {
                cos.write(b, 0, read);
            }
           cos.flush();
            // close finishes the cipher and closes fos as well.
            cos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Buffer size shared by every copy loop in this class.
     */
    private static final int DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE	= 1024;
    /**
     * The key is not used, and the result is a plain copy of file. Any exception is swallowed, and
     * the method then returns null.
     */
    private byte[] decodeSimpleFile(SecretKey key, byte[] file) {
        ByteArrayInputStream bin = new ByteArrayInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] bytes =null;
        try {
            byte[] buf = new byte[DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE];
            int read;
            while ((read = bin.read(buf)) > -1) {
                bos.write(buf, 0, read);
            }

            bytes = bos.toByteArray();
            bos.flush();
            bos.close();
            return bytes;

        } catch (Exception e) {

        }

        return bytes;
    }

    /**
     * Splits the whole file at url into the IV (bytes 0 to 15) and the ciphertext (the rest), then
     * writes the plaintext to file. For a 10-byte file, new IvParameterSpec(enc, 0, 16) throws
     * IllegalArgumentException, which is caught below, and the method returns false.
     */
    public boolean decodeDecryptSimpleFile(String url, SecretKey key, File file) {
        try {
            byte[] enc =  readFile(url);
            ByteArrayInputStream bin = new ByteArrayInputStream(enc, IV_LENGTH, enc.length - IV_LENGTH);
            FileOutputStream fos = new FileOutputStream(file);
            Cipher c = Cipher.getInstance(encryptionType);
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(enc, 0, IV_LENGTH));
            OutputStream cos = new  CipherOutputStream(fos, c);
            byte[] b = new byte[DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE];
            int read = 0;
            while ((read = bin.read(b)) >= 0) {
                cos.write(b, 0, read);
            }

            cos.close();
            return true;

        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rewraps the key's encoded bytes as an AES key, so a PBKDF2 key from generateKey can be used.
     * It returns the cipher's IV followed by the ciphertext, the layout that decodeFile(SecretKey,
     * byte[]) reads back.
     */
    private byte[] encodeFile(SecretKey key, byte[] fileData, File file) throws Exception {
        byte[] encryptionKey = key.getEncoded();
        SecretKeySpec secretKeySpec = new SecretKeySpec(encryptionKey, 0, encryptionKey.length, algorithm);
       Cipher cipher = Cipher.getInstance(encryptionType);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The random IV goes in front of the data, where decodeFile reads it.
        bos.write(cipher.getIV());
        ByteArrayInputStream bin = new ByteArrayInputStream(fileData);
      CipherOutputStream cos = new CipherOutputStream(bos, cipher);
        byte[] buf = new byte[DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE];
        int read;
        while ((read = bin.read(buf)) != -1) {
            cos.write(buf, 0, read);

        }

        byte[] bytes = bos.toByteArray();
        cos.flush();
        cos.close();

        return bytes;
    }

    /**
     * Writes the ciphertext of inputPath to file with the bare "AES" transformation and no IV
     * prefix. decodeFileStream is the matching reader.
     */
    private void encodeFileStream(SecretKey key, byte[] inputPath, File file) throws Exception {
        byte[] encryptionKey = key.getEncoded();
        FileOutputStream fos = new FileOutputStream(file);

        SecretKeySpec secretKeySpec = new SecretKeySpec(encryptionKey, 0, encryptionKey.length, algorithm);


        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        byte[] buf = new byte[DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE];
        int read;

        ByteArrayInputStream bin = new ByteArrayInputStream( inputPath);

        while ((read = bin.read(buf)) != -1) {
            cos.write(buf, 0, read);

        }
        cos.flush();
        cos.close();
        fos.close();
    }

    /**
     * Inverse of encodeFile. The first IV_LENGTH bytes are the IV and the rest are decrypted
     * through a CipherInputStream into a new array.
     */
    private byte[] decodeFile(SecretKey key, byte[] fileData) throws Exception {
        Cipher cipher = Cipher.getInstance(encryptionType);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(fileData, 0, IV_LENGTH));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayInputStream bin = new ByteArrayInputStream( fileData, IV_LENGTH, fileData.length - IV_LENGTH);
        CipherInputStream cin = new CipherInputStream(bin, cipher);
        int nB = 0;
        byte[] buf = new byte[DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE];
        while ((nB = cin.read(buf)) != -1) {
            bos.write(buf, 0, nB);
        }
        byte[] b = bos.toByteArray();

        bos.flush();
        bos.close();
        cin.close();
        return b;
    }

    /**
     * Decrypts the file url into file using the same bare "AES" transformation and key bytes as
     * encodeFileStream. It closes both streams at the end but not on an exception.
     */
    private void decodeFileStream(SecretKey key, File url, File file) throws Exception {
        byte[] encryptionKey = key.getEncoded();
        FileInputStream decryptedin = new FileInputStream(url);

        FileOutputStream fos = new FileOutputStream(file);

        SecretKeySpec secretKeySpec = new SecretKeySpec(encryptionKey, 0, encryptionKey.length, algorithm);


        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        CipherInputStream cinput = new CipherInputStream(decryptedin, cipher);
        byte[] buf = new byte[DEFAULT_READ_WRITE_BLOCK_BUFFER_SIZE];
        int read;
        while ((read = cinput.read(buf)) != -1) {
            fos.write(buf, 0, read);

        }

        fos.close();
        cinput.close();
        decryptedin.close();
    }


    /**
     * Writes the bytes unencrypted; encodeSimpleFile only copies them. Errors are logged and not
     * reported to the caller.
     */
    public void saveFile(byte[] byteArray, String url) {
        try {
            File file = new File(url);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] bytes = encodeSimpleFile(byteArray);
            bos.write(bytes);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the result of encodeEncryptSimpleFile, or false if building the File throws.
     */
    public boolean saveFileEncrypt(byte[] byteArray, String url, SecretKey key) {
        try {
            File file = new File(url);
            return encodeEncryptSimpleFile(byteArray, key, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Returns null when any step fails, so callers must check before using the descriptor.
     */
    public FileDescriptor decodeFile(String url, SecretKey key) {
        FileDescriptor fdb = null;
        try {
            // Decoded into a cache file; the stream stays open while its descriptor is in use.
            File file = File.createTempFile("decoded", null);
            decodeFileStream(key, new File(url), file);
            FileInputStream fis = new FileInputStream(file);
            fdb = fis.getFD();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fdb;
    }

    /**
     * Sizes the array from file.length() and fills it with a single read call. A missing file has
     * length 0, which gives an empty array after the logged FileNotFoundException.
     */
    private byte[] readFile(String url) {
        File file = new File(url);
        byte[] bytes = new byte[(int) file.length()];
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            try {
                bis.read(bytes);
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Equal to the AES block size, which is the IV length CFB8 needs.
     */
    public static final int IV_LENGTH = 16;
    /**
     * Makes a 128-bit AES key with the generator's default randomness.
     */
    public static SecretKey generateSecretKey(){
        KeyGenerator keyGen = null;
        try {
            keyGen = KeyGenerator.getInstance(algorithm);
            keyGen.init(128);

        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return keyGen.generateKey();
    }
    /**
     * Returns null when the AES KeyGenerator is unavailable.
     */
    public static SecretKey generateAesSecretKey(){
        try {
            // A random AES key: a key made from a phrase in the code, or a DES key, is readable
            // by anyone.
            KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
            keyGen.init(128, new SecureRandom());
            return keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Base64.DEFAULT wraps long output and ends it with a newline. For a 16-byte key, that is 24
     * characters plus a newline, and the decoders below accept it back.
     */
    public static String keyToString(SecretKey key){
        return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
    }
    public static SecretKey decodeKeyFromString(String keyStr){
        byte[] encodedKey= Base64.decode(keyStr, Base64.DEFAULT);
        return new SecretKeySpec(encodedKey, 0,encodedKey.length, algorithm);
    }




    /**
     * Same result as decodeKeyFromString, but any exception, such as a malformed Base64 string,
     * gives null instead of propagating.
     */
    public static SecretKey decodeAesKeyFromString(String str ){
        SecretKey key = null;
        try
        {
            byte[] keyEncoded = Base64.decode(str, Base64.DEFAULT);
             key = new SecretKeySpec(keyEncoded, 0, keyEncoded.length, algorithm);
        }catch (Exception e){}
        return key;
    }


    /**
     * The PIN's UTF-8 bytes become the AES key as they are, so they must number 16, 24 or 32. For
     * example, a 16-character ASCII PIN gives a 128-bit key, while 6 characters make init throw
     * InvalidKeyException. The result is 16 IV bytes followed by ciphertext as long as the file.
     */
    static byte[] encrypt(String pinOrTempPin, File file) throws Exception
    {
        // A fresh IV for every file, returned in front of the encrypted bytes.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        FileInputStream fis = new FileInputStream(file);
        SecretKeySpec secretKeySpec = new SecretKeySpec(pinOrTempPin.getBytes("UTF-8"), algorithm);
        Cipher cipher = Cipher.getInstance(encryptionType);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(new AudioEncryptDecrypt().readFile(file.getPath()));
        fis.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(iv);
        out.write(encrypted);
        return  out.toByteArray();
    }

    /**
     * Inverse of encrypt(String, File), and it needs the same PIN. The IV is bytes 0 to 15 and
     * doFinal decrypts the rest.
     */
    static byte[] decrypt(String pinOrTempPin, File file) throws Exception {
        byte[] data = new AudioEncryptDecrypt().readFile(file.getPath());
        IvParameterSpec ivParameterSpec = new IvParameterSpec(data, 0, IV_LENGTH);
        FileInputStream inputStream = new FileInputStream(file);
        SecretKeySpec secretKeySpec = new SecretKeySpec(pinOrTempPin.getBytes("UTF-8"), algorithm);
        Cipher cipher = Cipher.getInstance(encryptionType);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        inputStream.close();
        return decrypted;
    }
}
