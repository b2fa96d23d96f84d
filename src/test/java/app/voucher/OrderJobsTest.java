package app.voucher;

import static host.Host.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.voucher.report.PrintSelectedVoucherActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import host.Session;

/**
 * One voucher to a mobile number, delivery by SMS, bill payment by reference and
 * the order history, each from a signed-in terminal against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void emptyPrinter() {
        com.zcs.sdk.Printer.PRINTED.clear();
    }

    private static void type(Fragment fragment, int fieldId, String text) {
        ((EditText) fragment.getView().findViewById(fieldId)).setText(text);
    }

    private static void tap(Fragment fragment, int viewId) {
        fragment.getView().findViewById(viewId).performClick();
        Host.idle();
    }

    private static String shown(Activity activity) {
        return String.join(" | ", Host.visibleTexts(activity));
    }

    @Test
    public void oneVoucherToAMobileNumber() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            Host.tapCell(current(main).getView(), R.id.mainVocuherMenuList, "ONELINE_CARDS".hashCode());
            // the one vendor and its one product open by themselves; product 103 needs a mobile number
            Host.tapCell(current(main).getView(), R.id.dranoto_dashboard_grid, 1004);
            Fragment number = current(main);
            assertTrue(number instanceof MobileNumberFragment);

            type(number, R.id.txt_mobile_num, "1234");
            tap(number, R.id.btn_send);
            assertEquals(number, current(main));
            assertEquals(main.getString(R.string.ten_digit_len),
                    ((TextInputLayout) number.getView().findViewById(R.id.txt_mobile_num_layout)).getError().toString());

            type(number, R.id.txt_mobile_num, "12345678");
            tap(number, R.id.btn_send);
            Fragment confirm = current(main);
            assertTrue(confirm instanceof PurchaseConfirmFragment);
            assertTrue(shown(main), shown(main).contains("07512345678"));

            tap(confirm, R.id.btn_confirm);
            Host.waitFor(() -> current(main) instanceof PurchaseResultFragment);
            String result = shown(main);
            assertTrue(result, result.contains(main.getString(R.string.operation_done_successfuly1)));
            assertTrue(result, result.contains("Gamma 20") && result.contains("Gamma Online Card"));
            // the order's receipt, printed on the terminal's printer
            assertTrue(String.valueOf(com.zcs.sdk.Printer.PRINTED), String.join("\n", com.zcs.sdk.Printer.PRINTED).contains("MO: 07512345678"));
            // the card's PIN went to the number
            assertTrue(session.backend.log().toString(), session.backend.log().stream()
                    .anyMatch(line -> line.startsWith("SMS to 07512345678: Gamma Online Card 20.00 PIN ")));
        }
    }

    @Test
    public void voucherDeliveredBySms() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            Host.tapCell(current(main).getView(), R.id.mainVocuherMenuList, "mobile_recharge".hashCode());
            Host.tapCell(current(main).getView(), R.id.dranoto_dashboard_grid, 1001);
            Fragment method = current(main);
            assertTrue(method instanceof ViewingMethodFragment);
            assertEquals(View.VISIBLE, method.getView().findViewById(R.id.rbDirectRecharge).getVisibility());

            ((RadioButton) method.getView().findViewById(R.id.rbSMS)).performClick();
            type(method, R.id.txt_mob, "791234567");
            tap(method, R.id.btn_send);
            Fragment confirm = current(main);
            assertTrue(confirm instanceof DranotoConfirmFragment);
            assertTrue(shown(main), shown(main).contains("791234567"));

            tap(confirm, R.id.btn_confirm);
            Host.waitFor(() -> current(main) instanceof PurchaseResultFragment);
            String result = shown(main);
            assertTrue(result, result.contains(main.getString(R.string.operation_done_successfuly1)));
            assertTrue(result, result.contains("Alpha 5") && result.contains("Alpha Recharge Card"));
            assertTrue(session.backend.log().toString(), session.backend.log().stream()
                    .anyMatch(line -> line.matches("\\[dranoto\\] makeCustomerOrder terminal=60001 -> 0 Order \\d+ completed")));
            assertTrue(session.backend.log().toString(), session.backend.log().stream()
                    .anyMatch(line -> line.startsWith("SMS to 791234567: Alpha Recharge Card 5.00 PIN ")));
        }
    }

    @Test
    public void billPaidByReference() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            // the one bill category and its one vendor open by themselves
            Host.tapCell(current(main).getView(), R.id.mainVocuherMenuList, "MADFOOATCOM".hashCode());
            Host.tapCell(current(main).getView(), R.id.dranoto_dashboard_grid, 301);
            Fragment reference = current(main);
            assertTrue(reference instanceof VoucherReferenceFragment);

            tap(reference, R.id.btn_send);
            assertEquals(main.getString(R.string.plz_check_your_input),
                    ((TextInputLayout) reference.getView().findViewById(R.id.txt_reference_id_layout)).getError().toString());

            type(reference, R.id.txt_reference_id, "123456");
            tap(reference, R.id.btn_send);
            Host.waitFor(() -> current(main) instanceof VoucherConfirmFragment);
            Fragment confirm = current(main);
            String inquiry = shown(main);
            assertTrue(inquiry, inquiry.contains("Reference: 123456") && inquiry.contains("Amount: 42.50") && inquiry.contains("Due date: 2027-01-31"));

            type(confirm, R.id.txt_confirm_amount, "20");
            tap(confirm, R.id.btn_confirm);
            Host.waitFor(() -> current(main) instanceof VoucherResultFragment);
            String result = shown(main);
            assertTrue(result, result.contains("Amount: 20.00") && result.contains("Fees: 0.50") && result.contains("Tax: 0.00")
                    && result.contains("Total: 20.50") && result.contains("Reference: 123456"));
            assertTrue(session.backend.log().toString(), session.backend.log().stream()
                    .anyMatch(line -> line.matches("\\[dranoto\\] makeOrder terminal=60001 -> 0 Bill paid, order \\d+")));
            String receipt = com.zcs.sdk.Printer.PRINTED.get(com.zcs.sdk.Printer.PRINTED.size() - 1);
            assertTrue(receipt, receipt.contains("Reference #: ") && receipt.contains("Amount: 20"));
        }
    }

    @Test
    public void orderHistoryCopySharesAndReprints() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            // an order of two cards of product 101, made by the app's own order task
            final Object[] ordered = new Object[1];
            new app.soap.OrderTask(new app.callback.TaskCallback() {
                @Override
                public void onSuccess(Object result, int requestCode) {
                    ordered[0] = result;
                }

                @Override
                public void onError(app.billing.ErrorMessageInfo error) {
                    ordered[0] = error;
                }
            }, 1).execute(main, app.soap.PaymentRequestFactory.buildCardPurchaseRequest("101", "5", "2", "en", ""));
            Host.waitFor(() -> ordered[0] != null);
            assertEquals("0", ((app.billing.Order) ordered[0]).getStatus());

            Host.nav(main, R.id.nav_REPRINT_ORDER_LIST);
            Fragment history = current(main);
            assertTrue(history instanceof VoucherTransactionListFragment);
            RecyclerView list = history.getView().findViewById(R.id.rv_products);
            Host.waitFor(() -> list.getAdapter().getItemCount() == 1);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            View row = list.getChildAt(0);
            assertTrue(String.valueOf(Host.visibleTexts(main)), String.valueOf(Host.visibleTexts(main)).contains("9.70 - CARD"));

            // copy: the order's PINs come back from PrintSelectedVoucherActivity into a share/copy dialog
            row.findViewById(R.id.img_clipboard).performClick();
            Activity copy = session.host.follow(main);
            assertTrue(copy instanceof PrintSelectedVoucherActivity);
            // the activity ends when its "done" snackbar times out
            Host.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return copy.isFinishing();
            });
            Intent pins = shadowOf(copy).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(copy).getResultCode());
            history.onActivityResult(1, Activity.RESULT_OK, pins);
            Host.idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            assertTrue(message, message.contains("Product: Alpha Recharge Card - Alpha 5"));
            String pin = pins.getStringExtra("PIN_STRING");
            assertTrue(pin, pin.matches("(?s).*\\d{14}.*\\d{14}.*"));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.idle();
            ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(pin, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            history.onActivityResult(1, Activity.RESULT_OK, pins);
            Host.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
            session.host.follow(main);
            List<Intent> external = session.host.external;
            Intent chooser = external.get(external.size() - 1);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains(pins.getStringExtra("PINS_WITH_SERIAL_STRING")));

            // reprint: the order's vouchers printed again
            row.findViewById(R.id.img_print).performClick();
            assertTrue(session.host.follow(main) instanceof PrintSelectedVoucherActivity);
            Host.waitFor(() -> com.zcs.sdk.Printer.PRINTED.size() >= 2);
            String printed = String.join("\n", com.zcs.sdk.Printer.PRINTED);
            assertTrue(printed, printed.contains("RE-PRINT"));
        }
    }
}
