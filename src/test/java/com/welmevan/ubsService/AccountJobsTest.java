package com.welmevan.ubsService;

import static host.Host.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.common.AboutUs;
import com.welmevan.ubsService.common.SupportActivity;
import com.welmevan.ubsService.voucher.report.PrintTestPageReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billing.Setting;
import app.crypto.DesHexCipher;
import app.dranoto.EvdMainMenuFragment;
import app.voucher.BalanceInquiryFragment;
import app.voucher.CancelBalanceTransferFragment;
import app.voucher.ReprintTransListFragment;
import app.voucher.SalesmanTransferFragment;
import app.voucher.SendReminderFragment;
import app.voucher.VoucherMenuFragment;
import host.Backend;
import host.Host;
import host.Session;
import voucher.db.VoucherDbHelper;

/** Start, dealer selection, activation, log in, forgot password, sync and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** The app's singletons outlive a test in this JVM; each test starts on a new install. */
    @Before
    public void newInstall() throws Exception {
        Session.newProcess();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
    }

    @Test
    public void activatedTerminalStartedAgainSignsInAndItsRequestsAreAccepted() throws Exception {
        try (Session session = Session.signedIn()) {
            // the process ends: what lives only in memory is gone, the database and preferences stay
            MainActivity.Companion.setCurrentUser(null);
            MainActivity.Companion.setSessionToken("");
            DesHexCipher.key = "";

            Activity login = session.host.launch(new Intent(session.app, SplashScreenActivity.class));
            assertEquals(LoginActivity.class, login.getClass());
            assertEquals(Session.MOBILE, ((EditText) login.findViewById(R.id.txt_user_code)).getText().toString());
            login.findViewById(R.id.btn_signin).performClick();
            Activity main = session.host.follow(login);
            assertEquals(MainActivity.class, main.getClass());
            // the dashboard's balance request after the restart passes the server's password check
            Host.waitFor(() -> session.backend.log().stream().filter(l -> l.contains("balanceInquery")).count() >= 2);
            assertTrue(session.backend.log().stream().filter(l -> l.contains("balanceInquery")).allMatch(l -> l.endsWith("-> 0 Success")));
        }
    }

    @Test
    public void dealerSelectionSavesTheTypedDealerAndGoesOnToLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (Backend backend = new Backend()) {
            backend.pointAppAt(app);
            Host host = new Host();
            Activity dealer = host.launch(new Intent(app, DealerSelectionActivity.class));
            ((EditText) dealer.findViewById(R.id.txt_dealer_id)).setText("1");
            dealer.findViewById(R.id.btn_next).performClick();
            Host.waitFor(dealer::isFinishing);
            host.follow(dealer);
            assertEquals("1", prefs(app).getString("SELECTED_DEALER_ID", ""));
            assertEquals("North Dealer", prefs(app).getString("SELECTED_DEALER_NAME", ""));
            assertEquals(LoginActivity.class, host.started.get(1).getClass());
        }
    }

    @Test
    public void activationLoginAndSyncFillTheTerminalAndTheDashboardShowsTheBalance() throws Exception {
        try (Session session = Session.signedIn()) {
            VoucherDbHelper db = VoucherDbHelper.getInstance(session.app);
            assertTrue(Setting.isReady());
            assertEquals(Session.MOBILE, MainActivity.Companion.getCurrentUser());
            assertFalse(db.getAllProducts().isEmpty());
            assertFalse(db.getDenominations("101").isEmpty());
            assertFalse(db.getBanners().isEmpty());
            assertFalse(db.getEvdProducts("1").isEmpty());
            assertFalse(db.getEvdDenominations("201").isEmpty());
            assertNotEquals("", prefs(session.app).getString("LAST_SYNC_TIME", ""));

            // the operator picks the account the dashboard shows, then goes home
            Activity main = session.top;
            Host.nav(main, R.id.nav_balance_inquiry);
            RadioGroup balances = current((MainActivity) main).getView().findViewById(R.id.balances_button);
            Host.waitFor(() -> balances.getChildCount() > 0);
            balances.getChildAt(0).performClick();
            Host.nav(main, R.id.nav_home);
            TextView balance = current((MainActivity) main).getView().findViewById(R.id.lbl_current_balance);
            Host.waitFor(() -> balance.getText().length() > 0);
            assertTrue(balance.getText().toString(), balance.getText().toString().endsWith(" 1,000"));
        }
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        try (Session session = Session.started()) {
            session.activate();
            Activity login = session.top;
            EditText code = login.findViewById(R.id.txt_user_code);
            EditText password = login.findViewById(R.id.txt_password);
            TextInputLayout codeLayout = login.findViewById(R.id.txt_user_code_layout);
            TextInputLayout passwordLayout = login.findViewById(R.id.txt_password_layout);

            code.setText("");
            login.findViewById(R.id.btn_signin).performClick();
            assertEquals(login.getString(R.string.user_code_not_available), String.valueOf(codeLayout.getError()));

            code.setText(Session.MOBILE);
            password.setText("");
            login.findViewById(R.id.btn_signin).performClick();
            assertEquals(login.getString(R.string.password_not_available), String.valueOf(passwordLayout.getError()));

            password.setText("000000");
            login.findViewById(R.id.btn_signin).performClick();
            assertEquals(login.getString(R.string.user_pwd_not_valid), String.valueOf(passwordLayout.getError()));
            assertNull(shadowOf(login).peekNextStartedActivity());
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndSignsIn() throws Exception {
        try (Session session = Session.started()) {
            session.activate();
            Activity login = session.top;
            login.findViewById(R.id.txt_forgot_password).performClick();
            Activity otp = session.host.follow(login);
            assertEquals(ResetPasswordOTPActivity.class, otp.getClass());
            ((EditText) otp.findViewById(R.id.txt_mobileNo)).setText(Session.MOBILE);
            otp.findViewById(R.id.btn_find).performClick();
            Host.waitFor(() -> otp.findViewById(R.id.txt_otp_layout).getVisibility() == View.VISIBLE);
            ((EditText) otp.findViewById(R.id.txt_otp)).setText(session.backend.lastCodeSentTo(Session.MOBILE));
            otp.findViewById(R.id.btn_setting_save).performClick();
            Host.waitFor(otp::isFinishing);

            Activity reset = session.host.follow(otp);
            assertEquals(ResetPasswordActivity.class, reset.getClass());
            ((EditText) reset.findViewById(R.id.txt_password1)).setText("2468");
            ((EditText) reset.findViewById(R.id.txt_confirm_password)).setText("2468");
            reset.findViewById(R.id.btn_signin).performClick();
            Activity sync = session.host.follow(reset);
            Host.waitFor(sync::isFinishing);
            assertEquals(MainActivity.class, session.host.follow(sync).getClass());
            assertEquals(Session.MOBILE, MainActivity.Companion.getCurrentUser());
            assertTrue(VoucherDbHelper.getInstance(session.app).checkCredentials(Session.MOBILE, "2468"));
        }
    }

    @Test
    public void signOutReturnsToTheLoginScreen() throws Exception {
        try (Session session = Session.signedIn()) {
            Host.nav(session.top, R.id.nav_signout);
            Activity login = session.host.follow(session.top);
            assertEquals(LoginActivity.class, login.getClass());
            assertNull(MainActivity.Companion.getCurrentUser());
            assertEquals("", MainActivity.Companion.getSessionToken());
        }
    }

    @Test
    public void everyDrawerItemOpensItsScreenAndTheLanguageSwitchChangesTheLocale() throws Exception {
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.id.nav_home, VoucherMenuFragment.class);
        screens.put(R.id.nav_users, UsersListFragment.class);
        screens.put(R.id.nav_evd, EvdMainMenuFragment.class);
        screens.put(R.id.nav_balance_inquiry, BalanceInquiryFragment.class);
        screens.put(R.id.nav_send_notification, SendReminderFragment.class);
        screens.put(R.id.nav_cancel_balance_transfer, CancelBalanceTransferFragment.class);
        screens.put(R.id.nav_salesman_balance_transfer, SalesmanTransferFragment.class);
        screens.put(R.id.nav_REPRINT_TRANS_LIST, ReprintTransListFragment.class);
        screens.put(R.id.nav_printer_test, PrintTestPageReportActivity.class);
        screens.put(R.id.nav_about, AboutUs.class);
        screens.put(R.id.nav_support, SupportActivity.class);
        try (Session session = Session.signedIn()) {
            Activity main = session.top;
            NavigationView drawer = main.findViewById(R.id.navigation_view);
            // screens that leave again at once (Reprint with nothing to reprint) still count as opened
            List<Object> opened = new ArrayList<>();
            ((MainActivity) main).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                    opened.add(f);
                }
            }, false);
            for (int i = 0; i < drawer.getMenu().size(); i++) {
                MenuItem item = drawer.getMenu().getItem(i);
                if (!item.isVisible() || item.getItemId() == R.id.nav_signout) {
                    continue;
                }
                Class<?> expected = screens.get(item.getItemId());
                assertTrue("unexpected item " + item.getTitle(), expected != null);
                opened.clear();
                Host.nav(main, item.getItemId());
                if (shadowOf(main).peekNextStartedActivity() != null) {
                    Activity screen = session.host.follow(main);
                    opened.add(screen);
                    screen.finish();
                }
                assertTrue(item.getTitle() + " opened " + opened, opened.stream().anyMatch(expected::isInstance));
            }

            main.findViewById(R.id.toolbar_balance).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Activity restarted = session.host.follow(main);
            assertEquals("en", prefs(session.app).getString("lang_locale_override", ""));
            assertEquals("en", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("ENGLISH", ((TextView) restarted.findViewById(R.id.toolbar_balance)).getText().toString());
        }
    }
}
