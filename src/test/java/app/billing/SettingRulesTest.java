package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.crypto.DesHexCipher;
import app.soap.PaymentRequestFactory;
import voucher.db.VoucherDbHelper;

/** The activation gate and the request password that the backend checks on every call. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {
    private static final String MASTER_KEY = "1A2B3C4D5E6F7081";
    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's singletons outlive a test in this JVM; each test starts on a new install. */
    @Before
    public void newInstall() throws Exception {
        host.Session.newProcess();
    }

    /** What an activation saves for terminal 60002 of merchant 5002. */
    private static Setting activated() {
        Setting setting = new Setting();
        setting.setMerchantCode("5002");
        setting.setTerminalId("60002");
        setting.setDeviceId("SER0000060002");
        setting.setCode("user");
        setting.setMacAddress("1");
        setting.setMasterKey(MASTER_KEY);
        return setting;
    }

    @Test
    public void isReadyNeedsEveryActivationFieldAndTheSavedMasterKey() {
        VoucherDbHelper db = VoucherDbHelper.getInstance(context);
        Setting.loadInstance(context);
        assertFalse("new install", Setting.isReady());

        db.saveSetting(activated());
        Setting.loadInstance(context);
        assertTrue(Setting.isReady());
        assertEquals(MASTER_KEY, Setting.getInstance(context).getMasterKey());

        List<Consumer<Setting>> blanks = Arrays.asList(s -> s.setMerchantCode(""), s -> s.setTerminalId(""),
                s -> s.setDeviceId(""), s -> s.setCode(""), s -> s.setMacAddress(""), s -> s.setMasterKey(""));
        for (int i = 0; i < blanks.size(); i++) {
            Setting setting = activated();
            blanks.get(i).accept(setting);
            db.saveSetting(setting);
            Setting.loadInstance(context);
            assertFalse("field " + i + " blank", Setting.isReady());
        }
    }

    @Test
    public void requestPasswordIsTheTerminalCodeUnderTheMasterKey() {
        VoucherDbHelper.getInstance(context).saveSetting(activated());
        Setting.loadInstance(context);
        // a new process before sign-in has no key yet, so it has no password to send
        assertNull(fields().get("password"));

        DesHexCipher.setKey(Setting.getInstance(context).getMasterKey());
        Map<String, Object> request = fields();
        assertEquals("5002", request.get("merchantId"));
        assertEquals("60002", request.get("userName"));
        assertEquals("SER0000060002", request.get("terminalSerial"));
        // the backend decrypts it with the master key: serial prefix first, terminal id last
        String plain = DesHexCipher.desCrypt(MASTER_KEY, (String) request.get("password"), "dec");
        assertTrue(plain, plain.startsWith("SER0"));
        assertTrue(plain, plain.replaceAll("F+$", "").endsWith("60002"));
        assertFalse(DesHexCipher.desCrypt(DesHexCipher.defaultKey, (String) request.get("password"), "dec").startsWith("SER0"));
    }

    private static Map<String, Object> fields() {
        Map<String, Object> fields = new HashMap<>();
        for (ServiceRequest field : PaymentRequestFactory.buildTerminalRequest("en")) {
            fields.put(field.getName(), field.getValue());
        }
        return fields;
    }
}
