package com.welmevan.ubsService;

import static host.Host.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;
import android.provider.Telephony;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Tasks;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.common.AboutUs;
import com.welmevan.ubsService.common.SupportActivity;
import com.welmevan.ubsService.systemServices.BroadcastReceiverService;
import com.welmevan.ubsService.systemServices.SMSReceiver;
import com.welmevan.ubsService.voucher.service.USSDService;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import app.billing.Setting;
import app.brand.AddEditUserFragment;
import app.brand.BrandConfig;
import app.util.AppConstants;
import app.voucher.DirectTopupFragment;
import host.Backend;
import host.Host;
import host.Session;
import voucher.db.VoucherDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The administration jobs from the drawer of a signed-in terminal: operators, About and Support,
 * the USSD top-up, the session timeout, and the dealer QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    /** The app's singletons outlive a Robolectric test: each test starts from a new, empty terminal. */
    @Before
    public void newTerminal() throws Exception {
        Session.newProcess();
    }

    private static void fill(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static CharSequence error(View root, int layoutId) {
        return ((TextInputLayout) root.findViewById(layoutId)).getError();
    }

    /** Taps the row's menu button of the operator, then the popup item. */
    private static void userMenu(Fragment list, String user, int itemId) {
        ListView rows = list.getView().findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.user_code)).getText().toString().equals(user)) {
                row.findViewById(i).performClick();
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no row for " + user);
    }

    @Test
    public void adminAddsEditsAndDeletesAnOperator() throws Exception {
        try (Session session = Session.started()) {
            session.activate();
            fill(session.top.getWindow().getDecorView(), R.id.txt_user_code, "admin");
            fill(session.top.getWindow().getDecorView(), R.id.txt_password, BrandConfig.getServiceCode(session.app));
            session.signIn();
            Activity main = session.top;
            Host.nav(main, R.id.nav_users);
            assertTrue(Host.visibleTexts(main).contains(Session.MOBILE));

            current((MainActivity) main).getView().findViewById(R.id.btn_add_user).performClick();
            Host.idle();
            View form = current((MainActivity) main).getView();
            assertTrue(current((MainActivity) main) instanceof AddEditUserFragment);
            form.findViewById(R.id.btn_save).performClick();
            assertEquals(main.getString(R.string.user_code_not_available), error(form, R.id.txt_user_code_layout));
            fill(form, R.id.txt_user_code, "cashier2");
            form.findViewById(R.id.btn_save).performClick();
            assertEquals(main.getString(R.string.password_not_available), error(form, R.id.txt_password1_layout));
            fill(form, R.id.txt_user_password, "4321");
            fill(form, R.id.txt_confirm_password, "1234");
            form.findViewById(R.id.btn_save).performClick();
            assertEquals(main.getString(R.string.password_confirm_pwd_not_equels), error(form, R.id.txt_confirm_password_layout));
            fill(form, R.id.txt_confirm_password, "4321");
            form.findViewById(R.id.btn_save).performClick();
            Host.idle();
            assertTrue(current((MainActivity) main) instanceof UsersListFragment);
            assertTrue(Host.visibleTexts(main).contains("cashier2"));

            userMenu(current((MainActivity) main), "cashier2", R.id.edit);
            View edit = current((MainActivity) main).getView();
            assertEquals("cashier2", ((EditText) edit.findViewById(R.id.txt_user_code)).getText().toString());
            fill(edit, R.id.txt_user_password, "9876");
            fill(edit, R.id.txt_confirm_password, "9876");
            edit.findViewById(R.id.btn_save).performClick();
            Host.idle();
            assertTrue(VoucherDbHelper.getInstance(main).checkCredentials("cashier2", "9876"));

            userMenu(current((MainActivity) main), "cashier2", R.id.delete);
            assertFalse(Host.visibleTexts(main).contains("cashier2"));
            assertFalse(VoucherDbHelper.getInstance(main).userExists("cashier2"));
        }
    }

    @Test
    public void aboutShowsTheTerminalAndDownloadsTheUpdate_supportDials() throws Exception {
        try (Session session = Session.signedIn()) {
            Activity main = session.top;
            Host.nav(main, R.id.nav_about);
            Activity about = session.host.follow(main);
            assertTrue(about instanceof AboutUs);
            String shown = ((TextView) about.findViewById(R.id.versionId)).getText().toString();
            assertTrue(shown, shown.contains(main.getString(R.string.terminal_id) + ": 60001"));
            assertTrue(shown, shown.contains(main.getString(R.string.merchant_id) + ": 5001"));

            // the code keeps this button hidden; its click is what a shown button would do
            about.findViewById(R.id.buttonNewVersion).performClick();
            String saved = main.getString(R.string.please_save);
            Host.waitFor(() -> saved.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            Intent install = shadowOf(session.app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // the installer reads the file through the app's file provider, as it can't open the app's data directory
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            String apk = new String(session.app.getContentResolver().openInputStream(install.getData()).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(apk, apk.contains("/apk/apk/QPay.apk"));

            Host.nav(main, R.id.nav_support);
            Activity support = session.host.follow(main);
            assertTrue(support instanceof SupportActivity);
            TextView line1 = support.findViewById(R.id.line1);
            assertEquals(BrandConfig.getSupportPhone(support), line1.getText().toString());
            line1.performClick();
            session.host.follow(support);
            Intent dial = session.host.external.get(session.host.external.size() - 1);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + line1.getText(), dial.getData().toString());
        }
    }

    @Test
    public void directTopupDialsTheUssdCodeAndShowsTheReply() throws Exception {
        try (Session session = Session.signedIn()) {
            Activity main = session.top;
            // the sender id has no field on this brand's settings screen; it is kept with the terminal settings
            Setting setting = VoucherDbHelper.getInstance(main).getTerminalSettings();
            setting.setSenderId("7001");
            VoucherDbHelper.getInstance(main).saveSetting(setting);
            Setting.loadInstance(main);

            Host.nav(main, R.id.nav_sub_dealer);
            View cell = current((MainActivity) main).getView().findViewById("SUB_DEALER_TRANSFER_USSD".hashCode());
            cell.performClick();
            Host.idle();
            assertTrue(current((MainActivity) main) instanceof DirectTopupFragment);
            View form = current((MainActivity) main).getView();
            fill(form, R.id.txt_amount, "50");
            fill(form, R.id.txt_target_number, "0791234567");
            form.findViewById(R.id.btn_send).performClick();

            assertEquals(USSDService.class.getName(), shadowOf(session.app).getNextStartedService().getComponent().getClassName());
            session.host.follow(main);
            Intent call = session.host.external.get(session.host.external.size() - 1);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:*139*100*7001*" + Setting.getInstance(main).getTerminalSerial() + "*1*50*0791234567*0791234567%23",
                    call.getData().toString());

            // the phone app's reply dialog, as the accessibility service receives it
            USSDService service = Robolectric.setupService(USSDService.class);
            AccessibilityEvent reply = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            reply.setPackageName("com.android.phone");
            reply.setClassName("android.app.AlertDialog");
            reply.getText().add("Recharge of 50 to 0791234567 done");
            service.onAccessibilityEvent(reply);
            assertEquals("Recharge of 50 to 0791234567 done", ((TextView) form.findViewById(R.id.txt_output)).getText().toString());
            assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
        }
    }

    @Test
    public void idleOperatorIsSignedOutByTheTimeoutAlarm() throws Exception {
        try (Session session = Session.signedIn()) {
            Activity main = session.top;
            // a user session timeout of 1 minute (its field is not shown on this brand's settings screen)
            Setting setting = VoucherDbHelper.getInstance(main).getTerminalSettings();
            setting.setUserSessionTimeout(1);
            VoucherDbHelper.getInstance(main).saveSetting(setting);
            Setting.loadInstance(main);
            AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
            ShadowAlarmManager.ScheduledAlarm tick = shadowOf(alarms).getNextScheduledAlarm();
            assertEquals(BroadcastReceiverService.class.getName(), shadowOf(tick.operation).getSavedIntent().getComponent().getClassName());
            // no activity for two minutes
            AppConstants.initDate = new Date(System.currentTimeMillis() - 2 * 60000L);
            tick.operation.send();
            Host.idle();
            assertNull(MainActivity.Companion.getCurrentUser());
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("MAIN_ACTIVITY", login.getStringExtra("SOURCE"));

            Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).setPackage(main.getPackageName());
            assertEquals(SMSReceiver.class.getName(),
                    main.getPackageManager().queryBroadcastReceivers(sms, 0).get(0).activityInfo.name);
        }
    }

    /** An interface instance whose calls return the answer's value, or 0 / false / null. */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, java.util.function.Function<String, Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Object value = answer.apply(method.getName());
            if (value != null || !method.getReturnType().isPrimitive()) {
                return value;
            }
            return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
        });
    }

    /** A camera frame as CameraX hands it to the analyzer (CameraX here is a stand-in that delivers none). */
    private static ImageProxy cameraFrame(int size, boolean[] closed) {
        Image.Plane[] planes = new Image.Plane[3];
        for (int p = 0; p < planes.length; p++) {
            int stride = p == 0 ? size : size / 2;
            ByteBuffer buffer = ByteBuffer.allocate(stride * stride);
            planes[p] = new Image.Plane() {
                @Override public int getRowStride() { return stride; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }
        Image image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return size; }
            @Override public int getHeight() { return size; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return planes; }
            @Override public void close() { }
        };
        return answering(ImageProxy.class, m -> {
            closed[0] |= m.equals("close");
            return m.equals("getImage") ? image : m.equals("getImageInfo") ? answering(ImageInfo.class, n -> null) : null;
        });
    }

    @Test
    public void scannedDealerQrCodeSelectsTheDealer() throws Exception {
        try (Backend backend = new Backend()) {
            backend.pointAppAt(RuntimeEnvironment.getApplication());
            int size = 240;
            BitMatrix matrix = new QRCodeWriter().encode("1", BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
            // ML Kit's decoder (libbarhopper_v3.so) is Android native code that cannot load on the JVM:
            // the scanner handed to the activity answers with what ZXing reads from the same image
            String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(size, size, pixels)))).getText();
            Barcode barcode = new Barcode(answering(BarcodeSource.class, m -> m.equals("getRawValue") ? read : null));
            BarcodeScanner scanner = answering(BarcodeScanner.class,
                    m -> m.equals("process") ? Tasks.forResult(List.of(barcode)) : null);
            boolean[] closed = {false};
            ImageProxy frame = cameraFrame(size, closed);

            Host.startProviders();
            Host host = new Host();
            DealerSelectionActivity dealers = (DealerSelectionActivity) host.launch(
                    new Intent(RuntimeEnvironment.getApplication(), DealerSelectionActivity.class));
            Method analyze = DealerSelectionActivity.class.getDeclaredMethod("analyzeImage", BarcodeScanner.class, ImageProxy.class);
            analyze.setAccessible(true);
            analyze.invoke(dealers, scanner, frame);
            Host.idle();
            assertEquals("1", ((EditText) dealers.findViewById(R.id.txt_dealer_id)).getText().toString());
            assertTrue(dealers.isBusy());
            assertTrue(closed[0]);
            Host.waitFor(dealers::isFinishing);
            assertEquals("1", dealers.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE)
                    .getString("SELECTED_DEALER_ID", ""));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
