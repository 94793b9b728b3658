/*
 * Symmetric codec around one process-wide AES key that getInstance derives from a random salt and
 * a random five-letter password using PBKDF2. The key lives in a static field shared by encrypt,
 * decrypt and getKeyBase64, so getInstance has to run first or the ciphers have no key to build
 * from. The two cipher objects are built lazily from that key on first use and cached. Every
 * cipher method is synchronized on the class, so encryption and decryption calls wait for each
 * other.
 */
package cn.alletia.nga.common.net.dto.crypto;

import android.util.Base64;

import cn.alletia.nga.common.util.Logger;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class PayloadCodec {

    private static PayloadCodec instance = null;
    private static Cipher encryptCipher = null;
    private static Cipher decryptCipher = null;
    private static byte[] key = null;

    static {
        byte[] bytes = {91, -62};
    }

    public static PayloadCodec getInstance() {
        // If initialisation throws KeyInitException, instance stays null, this call returns null
        // and the next call tries again.
        if (instance == null) {
            PayloadCodec payloadCodec = new PayloadCodec();
            try {
                Logger.e("initKey");
                try {
                    // The returned generator is unused; the call only fails, with
                    // NoSuchAlgorithmException, when AES is not available.
                    KeyGenerator.getInstance("AES");
                    // generate key with a salt
                    SecureRandom random = new SecureRandom();
                    byte bytes[] = new byte[20];
                    random.nextBytes(bytes);
                    char[] password = generatePassword(5);
                    SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                    // Salt is 20 random bytes; 1000 iterations with a 128-bit length give a
                    // 16-byte key, so the ciphers run AES-128.
                    key = f.generateSecret(new PBEKeySpec(password, bytes, 1000, 128)).getEncoded();
                } catch (NoSuchAlgorithmException e) {
                    Logger.e(e.getMessage());
                    throw new KeyInitException("init fail", e);
                } catch (InvalidKeySpecException e) {
                    Logger.e(e.getMessage());
                }
                instance = payloadCodec;
            } catch (KeyInitException e2) {
                Logger.e("init err" + e2.getMessage());
            }
        }
        return instance;
    }

    private static char[] generatePassword(int i) {
        // Length is fixed at five; each char is 97 plus 0 to 8, so 'a' through 'i', e.g. draws 0,
        // 4, 8, 1, 2 give "aeibc".
        char[] password = new char[5];
        Random random = new SecureRandom();
        for( int x = 0; x < 5; x++) {
            password[x] = (char)(random.nextInt(9) + 97);
        }
        return password;
    }

    public static String getKeyBase64() {
        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public static synchronized byte[] encrypt(byte[] byteArray) throws CipherOperationException {
        try {
            // Any failure, including a cipher that cannot be built, is wrapped in
            // CipherOperationException.
            return getEncryptCipher().doFinal(byteArray);
        } catch (Exception e) {
            throw new CipherOperationException("Exception While encrypt byte array", e);
        }
    }

    public static synchronized byte[] decrypt(byte[] byteArray) throws CipherOperationException {
        try {
            return getDecryptCipher().doFinal(byteArray);
        } catch (Exception e) {
            throw new CipherOperationException("Exception While decrypt byte array", e);
        }
    }

    private static synchronized Cipher getEncryptCipher() throws KeyInitException {
        Cipher cipher;
        // A cipher is created once and reused; doFinal resets it to its initialised state, so it
        // can serve the next call.
        if (encryptCipher != null) {
            cipher = encryptCipher;
        } else {
            try {
                // If the key is null or the transformation is unsupported, the failure becomes
                // KeyInitException and nothing is cached, so the next call retries.
                Cipher instance = Cipher.getInstance("AES/ECB/PKCS7Padding");
                instance.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                encryptCipher = instance;
                Logger.e(encryptCipher + "initEncryptCipher");
                Logger.e(key + "initEncryptCipher");
            } catch (Exception e) {
                Logger.e(e.getMessage());
                throw new KeyInitException("Fail To Init Cipher", e);
            }
            cipher = encryptCipher;
        }
        return cipher;
    }

    private static synchronized Cipher getDecryptCipher() throws KeyInitException {
        Cipher cipher;
        // Mirrors getEncryptCipher in decrypt mode with the same static key, so output of encrypt
        // turns back into its input here.
        if (decryptCipher != null) {
            cipher = decryptCipher;
        } else {
            try {
                Cipher instance = Cipher.getInstance("AES/ECB/PKCS7Padding");
                instance.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                decryptCipher = instance;
                Logger.e(decryptCipher + "initDecryptCipher");
                Logger.e(key + "initDecryptCipher");
            } catch (Exception e) {
                Logger.e(e.getMessage());
                throw new KeyInitException("Fail To Init Cipher", e);
            }
            cipher = decryptCipher;
        }
        return cipher;
    }

    /**
     * Wraps any failure of encrypt or decrypt.
     */
    public static final class CipherOperationException extends Exception {
        public CipherOperationException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    /**
     * Signals that the key or a cipher could not be set up.
     */
    public static final class KeyInitException extends Exception {
        public KeyInitException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }
}
