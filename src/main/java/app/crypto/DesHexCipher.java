/*
 * Encrypts and decrypts text with single DES in ECB mode without padding, moving data between
 * strings, hex and bytes through the helper methods. It also formats hex serials for display. For
 * "enc", desCrypt turns plain text into bytes, encrypts them and returns uppercase hex. For "dec",
 * it takes hex ciphertext and returns the decrypted bytes as characters. Because no padding is
 * applied, callers must supply whole 8-byte blocks. Most methods are synchronized on the class, so
 * concurrent calls to them run one at a time.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.util.StringUtils;

public class DesHexCipher {

    public static String defaultKey = "0000000000000000";
    public static String key = "";

    public synchronized static java.lang.String desCrypt(
            java.lang.String hexkey,
            java.lang.String text,
            java.lang.String encOrdec)

    {

        try {

            // The hex key must decode to at least 8 bytes, of which DESKeySpec uses only the first
            // 8. A null from hexToBytes makes DESKeySpec throw, and the catch handles it.
            byte[] keyByte=hexToBytes(hexkey);

            SecretKey tmp;
            DESKeySpec key;

            key = new DESKeySpec(keyByte);

            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");

            tmp = factory.generateSecret(key);

            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");


            if (encOrdec.equals("enc")) {

                // Converting to hex and straight back yields the same bytes as text.getBytes() in
                // the platform charset. The byte count must be a multiple of 8, or doFinal throws
                // under NoPadding.
                text = bytesToHexString(text.getBytes());

                cipher.init(Cipher.ENCRYPT_MODE, tmp);

                byte[] minedText=hexToBytes(text);
                byte[] thetext = cipher.doFinal(minedText);

                return bytesToHexString(thetext);


            } else if (encOrdec.equals("dec")) {

                cipher.init(Cipher.DECRYPT_MODE, tmp);

                byte[] dissTraded=hexToBytes(text);
                byte[] tradedText = cipher.doFinal(dissTraded);

                // Each decrypted byte becomes one char directly, so only ASCII values read back as
                // themselves.
                return bytesToString(tradedText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any caught exception, and also when encOrdec is neither "enc" nor "dec".
        return null;
    }

    public synchronized static java.lang.String byteToHex(byte mybyte)
    {

        // The unsigned shift promotes the byte to int first, and the mask keeps only the high
        // nibble. For example, byte 0xAB (-85) gives the digits 0xA and 0xB, producing "ab".
        return new StringBuffer()
                .append(hexDigit((mybyte>>> 4) & 0xf))
                .append(hexDigit(mybyte & 0xf)).toString();
    }

    public synchronized static java.lang.String bytesToString(byte[] minedbytes)
    {

        String result="";

        for(int i=0;i<minedbytes.length;i++)
            result+=(char)minedbytes[i];

        return result;
    }

    public synchronized static java.lang.String bytesToHexString(byte[] minedbytes)
    {
        StringBuffer errbuf = new StringBuffer();


        // Each pair is uppercased here, so 0xAB becomes "AB".
        for(int i=0;i<minedbytes.length;i++)
            errbuf.append(byteToHex(minedbytes[i]).toUpperCase());

        return errbuf.toString();
    }

    public synchronized static byte[] hexToBytes(java.lang.String in) {
        if(in == null ) {
            return null;
        }

        // Input shorter than two characters yields null. An odd length drops its last character,
        // and a non-hex pair throws NumberFormatException to the caller.
        if( in.length() < 2 ) {
            return null;
        }

        byte out[] = new byte[in.length()/2];

        int k = 0;
        for( int i = 0; i < out.length ; i++ ) {
            k = Integer.parseInt(in.substring(i*2, i*2+2), 16);
            out[i] = (byte)k;
        }

        return out;
    }

    public static String   padToBlock(String text) {
        if(text != null){
           // Appends F until the length is a multiple of 16, so "12345" gains eleven F characters
           // to reach 16. Null passes through unchanged.
           while(text.length() % 16 != 0){
               text += "F";
           }
        }
        return text;
    }

    public synchronized static char hexDigit(int x)
    {
        // Values 10 to 15 map to lowercase a to f, and callers must keep x within 0..15.
        return (char)((x>=0&&x<=9)?x+'0':x-10+'a');
    }

    public synchronized static java.lang.String formatSerial(String data) {
        // Every uppercase F is removed before grouping, wherever it appears.
        data = data.replace("F", "");
        if(data.length() < 8){
            return data;
        }
        // Fewer than 8 characters stay unchanged, and 8 to 11 characters split as 3-3-rest. From
        // 12 characters on, the first twelve form four groups of three and any remainder becomes a
        // fifth group, so "1234567890123456" gives "123-456-789-012-3456".
        if(data.length() < 12){
            return data.substring(0, 3) + "-" + data.substring(3, 6) + "-" + data.substring(6);
        }
        String formated = data.substring(0, 3) + "-" + data.substring(3, 6) + "-" + data.substring(6, 9) + "-" + data.substring(9, 12);
        if(StringUtils.isNotEmpty(data.substring(12)))
            formated += "-" + data.substring(12);
        return  formated;
    }

    public synchronized static java.lang.String formatDisplay(String data) {
        // Uses the same grouping as formatSerial but keeps any F characters.
        if(data.length() < 8){
            return data;
        }
        if(data.length() < 12){
            return data.substring(0, 3) + "-" + data.substring(3, 6) + "-" + data.substring(6);
        }
        String formated = data.substring(0, 3) + "-" + data.substring(3, 6) + "-" + data.substring(6, 9) + "-" + data.substring(9, 12);
        if(StringUtils.isNotEmpty(data.substring(12)))
            formated += "-" + data.substring(12);
        return  formated;
    }

    public static void setKey(String key) {
        DesHexCipher.key = key;
    }
}
