/*
 * Derives an AES-128 key by hashing a passphrase with SHA-256 and keeping the first 16 bytes of
 * the hash. It then decrypts Base64 AES/CBC/PKCS5 text with a constant IV. The cipher, key and IV
 * live in static fields that every caller shares. The static block fills them from a built-in
 * passphrase. Each decryptAes call first runs initKey, which replaces all three fields before the
 * cipher is initialised.
 */
package app.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static Cipher cipher;
    private static SecretKeySpec keySpec;
    private static AlgorithmParameterSpec ivSpec;

    static {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update("xyz".getBytes("UTF-8"));
            byte[] digestKey = messageDigest.digest();
            byte[] finalKey = new byte[16];
            // SHA-256 yields 32 bytes, and only the first 16 are kept, which gives a 128-bit AES
            // key.
            System.arraycopy(digestKey, 0, finalKey, 0, 16);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            keySpec = new SecretKeySpec(finalKey, "AES");
            ivSpec = createIv();
        } catch (Exception e) {
            // A failure here is only printed, so the class still loads.
            e.printStackTrace();
        }
    }

    public static String decryptAes(String key,String strEncrypted)
            throws UnsupportedEncodingException,//
            InvalidAlgorithmParameterException,//
            InvalidKeyException, BadPaddingException,//
            IllegalBlockSizeException {
        // initKey catches its own exceptions. A passphrase that fails, such as null failing at
        // getBytes before any field is set, leaves the previous cipher and key in place.
        initKey(key);
        // CBC decryption needs the same 16-byte IV that was used for encryption, and createIv
        // always supplies that same value.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] decode = Base64.decode(strEncrypted, Base64.DEFAULT);
        // doFinal strips the PKCS5 padding. A wrong key or corrupted input usually shows up here
        // as a BadPaddingException, which is passed on to the caller.
        byte[] original = cipher.doFinal(decode);
        String asString = new String(original, "UTF-8");
        return asString;
    }

    public static AlgorithmParameterSpec createIv() {
        // Sixteen bytes matches the AES block size, which CBC requires for its IV. A new array is
        // built on every call.
        byte[] data = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        return new IvParameterSpec(data);
    }

    /**
     * Derives the AES key from the first 16 bytes of the passphrase's SHA-256 hash.
     *
     * @param passphrase symmetric key
     */
    public static void initKey(String passphrase) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(passphrase.getBytes("UTF-8"));
            byte[] digestKey = messageDigest.digest();

            byte[] finalKey = new byte[16];
            System.arraycopy(digestKey, 0, finalKey, 0, 16);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            keySpec = new SecretKeySpec(finalKey, "AES");
            ivSpec = createIv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
