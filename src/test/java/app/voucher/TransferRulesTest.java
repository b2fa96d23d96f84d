package app.voucher;

import static app.voucher.TransferJobsTest.click;
import static host.Host.current;
import static host.Host.nav;
import static app.voucher.TransferJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.billing.ErrorMessageInfo;
import app.billing.Order;
import app.brand.BrandConfig;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.soap.PaymentRequestFactory;
import app.soap.TransferBalanceBySalesmanTask;
import app.soap.TransferBalanceTask;
import app.util.AppConstants;
import host.Host;
import host.Session;

/**
 * The rules the transfer jobs rest on: the amount and number checks of their forms, which send
 * nothing when a check fails.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {

    @Test
    public void formsRefuseMissingFieldsAmountsUnderTheMinimumAndTheUsersOwnNumber() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            String refused = main.getString(R.string.plz_check_your_input);
            int calls = session.backend.log().size();

            // salesman transfer: user and password required, at least 0.1
            nav(main, R.id.nav_salesman_balance_transfer);
            Fragment form = current(main);
            type(form, R.id.amount_layout, "0.05");
            click(form, R.id.btn_send);
            assertEquals(refused, error(form, R.id.salesman_user_layout));
            assertEquals(refused, error(form, R.id.salesman_password_layout));
            assertEquals(refused, error(form, R.id.amount_layout));

            // merchant transfer: not to one's own number (kept from the activation), at least 0.1
            nav(main, R.id.nav_home);
            StockJobsTest.clickCell(current(main), AppConstants.transferBalanceKey);
            form = current(main);
            type(form, R.id.merchant_id_layout, Session.MOBILE);
            type(form, R.id.amount_layout, "0.09");
            click(form, R.id.btn_send);
            assertEquals(refused, error(form, R.id.merchant_id_layout));
            assertEquals(refused, error(form, R.id.amount_layout));
            type(form, R.id.merchant_id_layout, "5002");
            type(form, R.id.amount_layout, "0.1");
            click(form, R.id.btn_send);
            Host.waitFor(() -> current(main) instanceof DranotoConfirmFragment2
                    && session.backend.log().stream().anyMatch(l -> l.contains("getSelectedMerchantInfo")));

            // cancel and balance request: at least 0.1
            for (int item : new int[]{R.id.nav_cancel_balance_transfer, R.id.nav_send_notification}) {
                nav(main, item);
                form = current(main);
                type(form, R.id.amount_layout, "0.05");
                click(form, item == R.id.nav_send_notification ? R.id.btn_send : R.id.btn_confirm);
                assertEquals(refused, error(form, R.id.amount_layout));
            }

            // besides the home screen's balance, only the merchant look-up went out
            List<String> sent = session.backend.log().subList(calls, session.backend.log().size());
            assertEquals(sent.toString(), 1, sent.stream().filter(l -> l.startsWith("[") && !l.contains("balanceInquery")).count());
        }
    }

    @Test
    public void theChosenAccountIsKeptPerDealerAndReadBackByTheScreens() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            nav(main, R.id.nav_balance_inquiry);
            Host.waitFor(() -> TransferJobsTest.balances(session).getChildCount() == 2);
            TransferJobsTest.balances(session).getChildAt(1).performClick();
            SharedPreferences prefs = main.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
            assertEquals("2", prefs.getString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(main), ""));
            assertEquals("", prefs.getString("TRANSACTION_BALANCE", ""));

            // the inquiry checks it again, and the home screen shows that account's balance
            nav(main, R.id.nav_balance_inquiry);
            Host.waitFor(() -> TransferJobsTest.balances(session).getChildCount() == 2);
            assertTrue(((RadioButton) TransferJobsTest.balances(session).getChildAt(1)).isChecked());
            assertFalse(((RadioButton) TransferJobsTest.balances(session).getChildAt(0)).isChecked());
            nav(main, R.id.nav_home);
            Host.waitFor(() -> TransferJobsTest.text(current(main), R.id.lbl_current_balance).endsWith(" 200"));
        }
    }

    @Test
    public void salesmanTransferGoesWithoutACodeFromATerminalThatAsksForNone() throws Exception {
        try (Session session = Session.signedIn("791000002")) { // terminal 60002: no code for transfers
            MainActivity main = (MainActivity) session.top;
            TransferJobsTest.sendSalesmanForm(main);
            Host.waitFor(() -> current(main) instanceof TransferConfirmFragment);
            click(current(main), R.id.btn_confirm);
            Host.waitFor(() -> current(main) instanceof BalanceTransferForSalesmanResultFragment);
            Host.waitFor(() -> session.backend.log().contains("salesman sm1 balance 4975.00, merchant 5002 balance 525.00"));
        }
    }

    private static String error(Fragment f, int layout) {
        CharSequence error = ((TextInputLayout) f.getView().findViewById(layout)).getError();
        return error == null || error.length() == 0 ? null : error.toString();
    }

    /** A salesman transfer to this merchant through the app's own tasks, with the code the backend sent. */
    static void receiveFromSalesman(Session session, MainActivity main, String amount) throws Exception {
        String lang = ErrorResponses.getLocaleOverride(main);
        AtomicReference<Object> transId = new AtomicReference<>();
        new TransferBalanceTask(callback(transId), 2).execute(main, PaymentRequestFactory.buildSalesmanLoginRequest("sm1", "4321", lang, amount));
        Host.waitFor(() -> transId.get() != null && session.backend.lastCodeSentTo("791000099") != null);
        AtomicReference<Object> done = new AtomicReference<>();
        new TransferBalanceBySalesmanTask(callback(done), 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, main,
                PaymentRequestFactory.buildSalesmanRequest("sm1", "4321", lang, amount, transId.get().toString(), session.backend.lastCodeSentTo("791000099")));
        Host.waitFor(() -> done.get() != null);
        assertTrue(String.valueOf(done.get()), done.get() instanceof Order && ((Order) done.get()).getStatus().equals("0"));
    }

    private static TaskCallback callback(AtomicReference<Object> result) {
        return new TaskCallback() {
            @Override
            public void onSuccess(Object output, int requestCode) {
                result.set(output);
            }

            @Override
            public void onError(ErrorMessageInfo error) {
                result.set(error.getStatus() + " " + error.getMessage());
            }
        };
    }
}
