package voucher.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.OperatorAccount;
import app.brand.BrandConfig;

/** The sign-in check against the local users table. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {

    /** The app's singletons outlive a test in this JVM; each test starts on a new install. */
    @Before
    public void newInstall() throws Exception {
        host.Session.newProcess();
    }

    @Test
    public void onlyTheStoredCodeWithItsCurrentPasswordSignsIn() {
        Context context = RuntimeEnvironment.getApplication();
        VoucherDbHelper db = VoucherDbHelper.getInstance(context);
        // first run: the built-in accounts
        db.initUsers(context);
        assertTrue(db.checkCredentials("admin", BrandConfig.getServiceCode(context)));
        assertTrue(db.checkCredentials("merchant", "123456"));

        // the operator saved by the activation, with the activation code as password
        db.insertUser(OperatorAccount.singleOperator("791000001", "118982").get(0));
        assertTrue(db.checkCredentials("791000001", "118982"));
        assertFalse(db.checkCredentials("791000001", "000000"));
        assertFalse(db.checkCredentials("791000001", ""));
        assertFalse(db.checkCredentials("791000002", "118982"));
        assertFalse(db.checkCredentials("admin", "118982"));

        // a reset password replaces the old one
        OperatorAccount reset = new OperatorAccount();
        reset.setLoginId("791000001");
        reset.setPin("2468");
        db.updateUser(reset);
        assertTrue(db.checkCredentials("791000001", "2468"));
        assertFalse(db.checkCredentials("791000001", "118982"));
    }
}
