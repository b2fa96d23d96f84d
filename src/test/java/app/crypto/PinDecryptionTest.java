package app.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The PINs of downloaded vouchers as the printers show them: the voucher key comes encrypted under
 * the terminal's master key; DES PINs are hex digits padded with F, AES PINs are Base64.
 */
@RunWith(RobolectricTestRunner.class)
public class PinDecryptionTest {
    private static final String MASTER_KEY = "94482C79BCA27BD1";
    private static final String VOUCHER_KEY = "1A2B3C4D5E6F7081";

    private static byte[] des(String hexKey, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DesUtils.hexToBytes(hexKey), "DES"));
        return c.doFinal(data);
    }

    private static String desPin(String pin) throws Exception {
        StringBuilder s = new StringBuilder(pin);
        while (s.length() % 16 != 0) {
            s.append('F');
        }
        return DesUtils.toHex(des(VOUCHER_KEY, DesUtils.hexToBytes(s.toString())));
    }

    private static String aesPin(String pin) throws Exception {
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(VOUCHER_KEY.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
        return Base64.getEncoder().encodeToString(c.doFinal(pin.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void pinsAreDecryptedWithTheVoucherKeyUnderTheMasterKey() throws Exception {
        DesUtils.setKey(MASTER_KEY);
        String encryptedKey = DesUtils.toHex(des(MASTER_KEY, DesUtils.hexToBytes(VOUCHER_KEY)));

        // DES: the F padding is cut off, for short and whole-block PINs alike
        assertEquals("49079612476762", DesUtils.decryptWithKey(encryptedKey, desPin("49079612476762"), "DES"));
        assertEquals("1234", DesUtils.decryptWithKey(encryptedKey, desPin("1234"), "DES"));
        assertEquals("1234567890123456", DesUtils.decryptWithKey(encryptedKey, desPin("1234567890123456"), "DES"));
        // no encryption type means DES
        assertEquals("80543481540755", DesUtils.decryptWithKey(encryptedKey, desPin("80543481540755"), null));
        // AES, in any letter case
        assertEquals("71234567890123", DesUtils.decryptWithKey(encryptedKey, aesPin("71234567890123"), "aes"));
    }
}
