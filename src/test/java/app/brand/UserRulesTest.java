package app.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.UsersListFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.billing.OperatorAccount;
import app.billing.Preferences;
import app.billing.Setting;
import app.util.AppConstants;
import app.voucher.DirectTopupFragment;
import host.Host;
import voucher.db.VoucherDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules behind the administration jobs: who sees and deletes which operator, what the USSD
 * top-up accepts, how the session timeout counts, and where the app update comes from.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's singletons outlive a Robolectric test: each test starts from a new, empty terminal. */
    @Before
    public void newTerminal() throws Exception {
        host.Session.newProcess();
    }

    private static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Host.idle();
        return activity;
    }

    private static List<String> listed(UsersListFragment users) {
        ListView rows = users.getView().findViewById(android.R.id.list);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            codes.add(((OperatorAccount) rows.getAdapter().getItem(i)).getLoginId());
        }
        return codes;
    }

    @Test
    public void operatorsSeeOnlyThemselvesAndOnlyTheAdminAddsOrDeletes() {
        VoucherDbHelper db = VoucherDbHelper.getInstance(app);
        db.insertUser(OperatorAccount.defaultAdminList(app).get(0));
        for (String code : new String[]{"cashier1", "cashier2", "cashier3"}) {
            db.insertUser(OperatorAccount.singleOperator(code, "1111").get(0));
        }

        MainActivity.Companion.setCurrentUser("cashier1");
        UsersListFragment mine = new UsersListFragment();
        show(mine);
        assertEquals(List.of("cashier1"), listed(mine));
        assertEquals(View.GONE, mine.getView().findViewById(R.id.btn_add_user).getVisibility());
        ListView rows = mine.getView().findViewById(android.R.id.list);
        rows.getAdapter().getView(0, null, rows).findViewById(0).performClick();
        mine.handleMenuAction(R.id.delete);
        assertTrue(db.userExists("cashier1"));

        MainActivity.Companion.setCurrentUser("admin");
        UsersListFragment all = new UsersListFragment();
        show(all);
        assertEquals(List.of("cashier1", "cashier2", "cashier3"), listed(all));
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.btn_add_user).getVisibility());
    }

    @Test
    public void directTopupNeedsAPositiveAmountALongEnoughNumberAndTheSenderId() {
        MainActivity.Companion.setCurrentUser("cashier1");
        DirectTopupFragment topup = new DirectTopupFragment();
        FragmentActivity activity = show(topup);
        View form = topup.getView();
        TextInputLayout amount = form.findViewById(R.id.txt_amount_layout);
        TextInputLayout number = form.findViewById(R.id.txt_target_number_layout);

        form.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.please_enter_the_amount), String.valueOf(amount.getError()));
        assertEquals(activity.getString(R.string.please_enter_mobile), String.valueOf(number.getError()));

        ((EditText) form.findViewById(R.id.txt_amount)).setText("0");
        ((EditText) form.findViewById(R.id.txt_target_number)).setText("07912");
        form.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.please_enter_correct_input), String.valueOf(amount.getError()));
        assertEquals(activity.getString(R.string.please_enter_correct_input), String.valueOf(number.getError()));

        // right values, but a terminal without a sender id
        ((EditText) form.findViewById(R.id.txt_amount)).setText("25");
        ((EditText) form.findViewById(R.id.txt_target_number)).setText("079123");
        form.findViewById(R.id.btn_send).performClick();
        Host.idle();
        assertTrue(Host.visibleTexts(activity).contains(activity.getString(R.string.pls_check_device_setting)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        Setting.getInstance(activity).setSenderId("7001");
        Setting.getInstance(activity).setTerminalSerial("791000001");
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("tel:*139*100*7001*791000001*1*25*079123*079123%23",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void sessionTimeoutCountsWholeMinutesAndZeroTurnsItOff() {
        // with no user MainActivity stops after sending to the login screen; its timeout check still works
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        MainActivity.Companion.setCurrentUser("cashier1");
        Setting.getInstance(main).setUserSessionTimeout(2);

        Date lastActivity = new Date(System.currentTimeMillis() - 119000);
        AppConstants.initDate = lastActivity;
        assertFalse(main.checkSessionTimeout(true));
        assertEquals(lastActivity, AppConstants.initDate);
        assertFalse(main.checkSessionTimeout());
        assertTrue(AppConstants.initDate.after(lastActivity));

        AppConstants.initDate = new Date(System.currentTimeMillis() - 125000);
        assertTrue(main.checkSessionTimeout(true));
        assertNull(MainActivity.Companion.getCurrentUser());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        MainActivity.Companion.setCurrentUser("cashier1");
        Setting.getInstance(main).setUserSessionTimeout(0);
        AppConstants.initDate = new Date(System.currentTimeMillis() - 600000);
        assertFalse(main.checkSessionTimeout(true));
        assertEquals("cashier1", MainActivity.Companion.getCurrentUser());
    }

    @Test
    public void appUpdateComesFromTheServerSetting() {
        VoucherDbHelper db = VoucherDbHelper.getInstance(app);
        Preferences server = new Preferences();
        server.setServerIp("127.0.0.1");
        server.setPort("8093");
        db.saveVoucherSetting(server, db.getVoucherSetting() == null);
        Preferences.loadFromDatabase(app);
        assertEquals("http://127.0.0.1:8093/apk/apk/QPay.apk", BrandConfig.getApkUrl(app));

        server.setHttps(true);
        db.saveVoucherSetting(server, false);
        Preferences.loadFromDatabase(app);
        assertEquals("https://127.0.0.1:8093/apk/apk/QPay.apk", BrandConfig.getApkUrl(app));
    }
}
