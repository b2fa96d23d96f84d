/*
 * Runs single DES in ECB mode without padding on hex strings and returns hex. It also unwraps an
 * encrypted key using a master key set through setKey, which must be called before decryptWithKey.
 * decryptWithKey first DES-decrypts the wrapped key. It then uses the result either as an AES
 * passphrase for AesUtils.decryptAes or as a DES key, and strips F padding from the DES result.
 */
package app.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.util.StringUtils;

/**
 * 此类实现des加解密算法的调用调用
 */
public class DesUtils {

    /**
     * Holds the hex master key that decryptWithKey reads, and only setKey writes it.
     */
    private static String key = "";

    /**
     * 调用des算法原型，实现加解密算法
     */
    public synchronized static java.lang.String desCrypt(
            java.lang.String hexkey,
            java.lang.String text,
            java.lang.String encOrdec)

    {
        try {

            byte[] keyByte = hexToBytes(hexkey);
            // Both the key and the data are hex. The data must decode to a multiple of 8 bytes
            // because NoPadding adds none.
            byte[] deByte = hexToBytes(text);

            SecretKey tmp;
            DESKeySpec key;

            key = new DESKeySpec(keyByte);

            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");

            tmp = factory.generateSecret(key);

            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

            // An encOrdec other than "enc" or "dec" leaves the cipher uninitialised, so doFinal
            // throws and null is returned.
            if (encOrdec.equals("enc")) {
                cipher.init(Cipher.ENCRYPT_MODE, tmp);
            } else if (encOrdec.equals("dec")) {
                cipher.init(Cipher.DECRYPT_MODE, tmp);
            }

            byte[] thetext;

            thetext = cipher.doFinal(deByte);

            return toHex(thetext );

        } catch (Exception e) {

            // Only the exception message goes to stderr, and the caller receives null.
            System.err.println(e.getMessage());
            return null;
        }
    }

    /**
     * 所得加密数据转一下格式
     */
    public synchronized static java.lang.String toHex(byte[] input) {
        if (input == null) {
            return null;
        }
        java.lang.String output = "";
        for (int i = 0; i < input.length; i++) {
            // Each byte is masked to 0..255, and values below 0x10 get a leading zero. So 0x0A
            // becomes "0a", which is uppercased to "0A" at the end.
            output =
                    ((input[i] & 0xff)< 0x10) ? 	output + "0" + Integer.toHexString((input[i] & 0xff)) :
                            output + Integer.toHexString((input[i] & 0xff));
        }

        return output.toUpperCase();
    }

    public static String decryptWithKey(String cryptKey, String data, String keyType) throws
            UnsupportedEncodingException,//
            InvalidAlgorithmParameterException,//
            InvalidKeyException, BadPaddingException,//
            IllegalBlockSizeException {

        // The unwrapped key comes back as uppercase hex, or null if decryption failed.
        String decryptKey = desCrypt(key, cryptKey, "dec");

        String returnString;
        // In the DES branch, a null key makes desCrypt return null, and stripPadding passes that
        // null on.
        if(StringUtils.isNotEmpty(keyType) && keyType.equalsIgnoreCase("AES"))
             returnString = AesUtils.decryptAes(decryptKey, data);
        else
             returnString = stripPadding(desCrypt(decryptKey, data, "dec"));
        return returnString;
    }

    /**
     * 字符型加密数据转字节型加密数据
     */
    public synchronized static byte[] hexToBytes(java.lang.String in) {
        if (in == null) {
            return null;
        }
        if (in.length() < 2) {
            return null;
        }

        byte out[] = new byte[in.length() / 2];
        int i = 0;
        int k;
        for (i = 0; i < out.length; i++) {
            k =Integer.parseInt(in.substring(i * 2, i * 2 + 2), 16);
            out[i] = (byte)k;
        }

        return out;
    }

    public static String stripPadding(String key) {
        // Cuts the string at the first uppercase F, so "1234FFFF" gives "1234".
        if(key != null && key.indexOf("F") != -1){
            key = key.substring(0, key.indexOf("F"));
        }
        return key;
    }

    public static void setKey(String key) {
        DesUtils.key = key;
    }

}
