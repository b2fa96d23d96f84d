package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.QuickSettingActivity;
import com.welmevan.ubsService.SplashScreenActivity;
import com.welmevan.ubsService.SyncActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import app.billing.OperatorAccount;
import app.billing.Preferences;
import app.billing.SessionPreferences;
import app.billing.Setting;
import app.crypto.DesHexCipher;
import voucher.db.VoucherDbHelper;

/**
 * A terminal as an operator has it after the app's own first run: started from the launcher,
 * activated in QuickSettingActivity with the code the backend sent by SMS, signed in with the saved
 * operator account, synced, and showing MainActivity.
 */
public final class Session implements AutoCloseable {
    /** The mobile number the stand-in backend has registered for terminal 60001 of merchant 5001. */
    public static final String MOBILE = "791000001";

    public final Backend backend;
    public final Host host = new Host();
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity top;
    private String mobile = MOBILE;

    private Session() throws Exception {
        newProcess();
        backend = new Backend();
        backend.pointAppAt(app);
        top = host.launch(new Intent(app, SplashScreenActivity.class));
    }

    /**
     * Each test is a fresh install in a new process: the app's singletons, which outlive a test in
     * Robolectric's shared class loader, are dropped.
     */
    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{VoucherDbHelper.class, Setting.class, Preferences.class, SessionPreferences.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MainActivity.Companion.setCurrentUser(null);
        MainActivity.Companion.setSessionToken("");
        DesHexCipher.key = "";
        // the file provider keeps the paths it found under the earlier test's data directory
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Host.startProviders();
    }

    /** The launcher's first screens: the activation screen over the login screen. */
    public static Session started() throws Exception {
        return new Session();
    }

    /** Activated, signed in and synced, on MainActivity. */
    public static Session signedIn() throws Exception {
        return signedIn(MOBILE);
    }

    /** The same, as the terminal the stand-in backend has registered for another mobile number. */
    public static Session signedIn(String mobile) throws Exception {
        Session session = new Session();
        session.mobile = mobile;
        session.activate();
        session.signIn();
        return session;
    }

    /** Requests the activation code, enters the one the backend sent, and returns to the login screen. */
    public void activate() throws Exception {
        QuickSettingActivity settings = (QuickSettingActivity) top;
        ((EditText) settings.findViewById(R.id.txt_merchantName)).setText("Corner Shop");
        ((EditText) settings.findViewById(R.id.txt_mobileNo)).setText(mobile);
        settings.findViewById(R.id.btn_find).performClick();
        Host.allowRequestedPermissions(settings);
        settings.findViewById(R.id.btn_find).performClick();
        Host.waitFor(() -> settings.findViewById(R.id.txt_otp_layout).getVisibility() == View.VISIBLE);
        ((EditText) settings.findViewById(R.id.txt_otp)).setText(backend.lastCodeSentTo(mobile));
        settings.findViewById(R.id.btn_setting_save).performClick();
        Host.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        top = host.follow(settings);
    }

    /** Signs in with what the login screen shows (the saved operator), then waits for the sync. */
    public void signIn() throws Exception {
        Activity login = top;
        login.findViewById(R.id.btn_signin).performClick();
        top = host.follow(login);
        if (top instanceof SyncActivity) {
            Activity sync = top;
            Host.waitFor(sync::isFinishing);
            top = host.follow(sync);
        }
        if (!(top instanceof MainActivity)) {
            throw new AssertionError("not signed in: " + top + " " + Host.visibleTexts(top));
        }
    }

    /** Adds the user (as the admin's users screen does), signs out and signs in as that user. */
    public MainActivity signInAs(String user, String pin) throws Exception {
        VoucherDbHelper.getInstance(app).insertUser(OperatorAccount.singleOperator(user, pin).get(0));
        Host.nav(top, R.id.nav_signout);
        Activity login = host.follow(top);
        ((EditText) login.findViewById(R.id.txt_user_code)).setText(user);
        ((EditText) login.findViewById(R.id.txt_password)).setText(pin);
        login.findViewById(R.id.btn_signin).performClick();
        top = host.follow(login);
        Host.idle();
        return (MainActivity) top;
    }

    /**
     * Lets the test's background tasks end first: one still running when the next test drops the
     * singletons would open the database again with this test's context.
     */
    @Override
    public void close() throws Exception {
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        for (long end = System.currentTimeMillis() + 10000; tasks.getActiveCount() > 0 && System.currentTimeMillis() < end; Thread.sleep(25)) {
            Host.idle();
        }
        backend.close();
    }
}
