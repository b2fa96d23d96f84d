package app.voucher;

import static host.Host.current;
import static host.Host.nav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.billing.OperatorAccount;
import app.billing.Preferences;
import app.billing.Setting;
import app.brand.BrandConfig;
import app.ixnozo.IxnoZoMenuFragment;
import app.util.AppConstants;
import host.Backend;
import host.Host;
import host.Session;
import voucher.db.VoucherDbHelper;

/**
 * Balances, balance request, salesman and merchant transfers, cancelling a
 * transfer and the voucher server settings, driven from a signed-in terminal against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

    @Test
    public void balanceInquiryKeepsTheChosenAccountAndPrintsTheBalances() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = chooseMainWallet(session);
            String key = "TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(main);
            assertEquals("1", main.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE).getString(key, ""));

            // the home screen shows the chosen account's balance, then takes in the terminal info
            main = applyTerminalInfo(session);

            nav(main, R.id.nav_balance_inquiry);
            Host.waitFor(() -> balances(session).getChildCount() == 2);
            assertTrue(((RadioButton) balances(session).getChildAt(0)).isChecked());
            int printed = com.zcs.sdk.Printer.PRINTED.size();
            current(main).getView().findViewById(R.id.btn_print).performClick();
            String receipt = String.join("\n", com.zcs.sdk.Printer.PRINTED.subList(printed, com.zcs.sdk.Printer.PRINTED.size()));
            assertTrue(receipt, receipt.contains("Main: 1,000\nMain: 200") && receipt.contains("TEL: " + Session.MOBILE));
        }
    }

    @Test
    public void balanceRequestReachesTheServer() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            nav(main, R.id.nav_send_notification);
            type(current(main), R.id.amount_layout, "75");
            click(current(main), R.id.btn_send);
            Host.waitFor(() -> current(main) instanceof ResultFragment);
            Host.waitFor(() -> session.backend.log().contains("balance request from merchant 5001: BALANCE_REQUEST 75"));
        }
    }

    @Test
    public void salesmanTransferWithTheLoggedCodeMovesBothBalancesAndPrints() throws Exception {
        try (Session session = Session.signedIn()) {
            chooseMainWallet(session);
            MainActivity main = applyTerminalInfo(session);

            sendSalesmanForm(main);
            Host.waitFor(() -> current(main) instanceof TransferConfirmFragment && session.backend.lastCodeSentTo("791000099") != null);
            type(current(main), R.id.txt_otp_layout, session.backend.lastCodeSentTo("791000099"));
            int printed = com.zcs.sdk.Printer.PRINTED.size();
            click(current(main), R.id.btn_confirm);
            Host.waitFor(() -> current(main) instanceof BalanceTransferForSalesmanResultFragment);

            String receipt = String.join("\n", com.zcs.sdk.Printer.PRINTED.subList(printed, com.zcs.sdk.Printer.PRINTED.size()));
            assertTrue(receipt, receipt.contains("Salesman Transfer") && receipt.contains("From Salesman: sm1"));
            Host.waitFor(() -> session.backend.log().contains("salesman sm1 balance 4975.00, merchant 5001 balance 1025.00"));

            click(current(main), R.id.btnStartNewOperation);
            assertTrue(current(main) instanceof IxnoZoMenuFragment);
        }
    }

    @Test
    public void merchantTransferLooksUpTheMerchantConfirmsTransfersAndPrints() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            StockJobsTest.clickCell(current(main), AppConstants.transferBalanceKey);
            Fragment form = current(main);
            assertTrue(form instanceof TransferInfoFragment);
            type(form, R.id.merchant_id_layout, "0791000002"); // as the contact picker fills it in
            type(form, R.id.amount_layout, "40");
            click(form, R.id.btn_send);
            Host.waitFor(() -> current(main) instanceof DranotoConfirmFragment2);
            assertEquals("Second Shop", text(current(main), R.id.txt_merchant_name));

            // this terminal has not been told to ask for a code yet: the operator's passcode confirms
            click(current(main), R.id.btn_confirm);
            View dialog = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getView();
            ((TextInputLayout) dialog.findViewById(R.id.txt_user_password_layout)).getEditText()
                    .setText(main.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE)
                            .getString("SAVED_PASSWORD_" + BrandConfig.getDealerIdOrDefault(main), ""));
            int printed = com.zcs.sdk.Printer.PRINTED.size();
            dialog.findViewById(R.id.btn_send).performClick();
            Host.waitFor(() -> current(main) instanceof BalanceTransferResultFragment);

            String receipt = String.join("\n", com.zcs.sdk.Printer.PRINTED.subList(printed, com.zcs.sdk.Printer.PRINTED.size()));
            assertTrue(receipt, receipt.contains("Cash out") && receipt.contains("Merchant: Second Shop") && receipt.contains("Mobile No.: 791000002"));
            Host.waitFor(() -> session.backend.log().stream().anyMatch(l -> l.contains("transferBalanceBetweenMerchants") && l.contains("-> 0 Transferred 40.00 to Second Shop")));
        }
    }

    @Test
    public void cancellingATransferGivesTheAmountBack() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            TransferRulesTest.receiveFromSalesman(session, main, "30");

            nav(main, R.id.nav_cancel_balance_transfer);
            type(current(main), R.id.amount_layout, "30");
            click(current(main), R.id.btn_confirm);
            Host.waitFor(() -> current(main) instanceof BalanceTransferForSalesmanResultFragment);
            Host.waitFor(() -> session.backend.log().stream().anyMatch(l -> l.contains("cancelTransferBalanceBySalesman") && l.contains("-> 0 Transfer")));
        }
    }

    @Test
    public void voucherServerSettingsSendTheNextCallToTheSavedServer() throws Exception {
        try (Session session = Session.signedIn(); Backend other = new Backend()) {
            MainActivity main = (MainActivity) session.top;
            // a super-role operator, who gets the settings cell
            VoucherDbHelper.getInstance(main).insertUser(OperatorAccount.singleOperator("super", "2468").get(0));
            nav(main, R.id.nav_signout);
            Activity login = session.host.follow(main);
            ((EditText) login.findViewById(R.id.txt_user_code)).setText("super");
            ((EditText) login.findViewById(R.id.txt_password)).setText("2468");
            login.findViewById(R.id.btn_signin).performClick();
            MainActivity superMain = (MainActivity) session.host.follow(login);

            StockJobsTest.clickCell(current(superMain), "SETTING");
            Fragment settings = current(superMain);
            assertTrue(settings instanceof SalesmanSettingsFragment);
            ((EditText) settings.getView().findViewById(R.id.txt_ip_address)).setText("127.0.0.1");
            ((EditText) settings.getView().findViewById(R.id.txt_port)).setText(String.valueOf(closedPort()));
            ((CheckBox) settings.getView().findViewById(R.id.chk_http)).setChecked(true);
            click(settings, R.id.btn_setting_save);
            Preferences saved = VoucherDbHelper.getInstance(superMain).getVoucherSetting();
            assertEquals("127.0.0.1:" + closedPort + " https", saved.getServerIp() + ":" + saved.getPort() + (saved.getHttps() ? " https" : ""));

            // opened again it shows what was saved; then the stand-in's port, which speaks plain http
            StockJobsTest.clickCell(current(superMain), "SETTING");
            settings = current(superMain);
            EditText port = settings.getView().findViewById(R.id.txt_port);
            CheckBox https = settings.getView().findViewById(R.id.chk_http);
            assertEquals(String.valueOf(closedPort), port.getText().toString());
            assertTrue(https.isChecked());
            port.setText(String.valueOf(other.port));
            https.setChecked(false);
            click(settings, R.id.btn_setting_save);
            // the home screen it returns to asks the balance from the newly saved server
            Host.waitFor(() -> other.log().stream().anyMatch(l -> l.contains("balanceInquery")));
        }
    }

    private int closedPort;

    /** A loopback port where nothing listens, so a call there fails at once. */
    private int closedPort() throws Exception {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        return closedPort;
    }

    // ---------------------------------------------------------------- the user's steps

    /** Opens the balance inquiry and taps the main wallet (account 1). */
    static MainActivity chooseMainWallet(Session session) throws Exception {
        MainActivity main = (MainActivity) session.top;
        nav(main, R.id.nav_balance_inquiry);
        Host.waitFor(() -> balances(session).getChildCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((RadioButton) balances(session).getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("1,000 @ Main Wallet", "200 @ EVD Wallet"), shown);
        balances(session).getChildAt(0).performClick();
        return main;
    }

    /**
     * The home screen's refresh as the app runs it once an account is chosen: the data sync first,
     * then on the next refresh the terminal info (printer, code for transfers, own number).
     */
    static MainActivity applyTerminalInfo(Session session) throws Exception {
        MainActivity main = (MainActivity) session.top;
        nav(main, R.id.nav_home);
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity sync = session.host.follow(main);
        Host.waitFor(sync::isFinishing);
        assertEquals("1,000", text(current(main), R.id.lbl_current_balance).replaceAll("^\\D+", ""));
        current(main).getView().findViewById(R.id.main_screen_referesh_balance).performClick();
        Host.waitFor(() -> Setting.getInstance(main).getRequestOtpForTransferBalance());
        return main;
    }

    /** The drawer's salesman transfer: salesman sm1 gives 25. */
    static void sendSalesmanForm(MainActivity main) {
        nav(main, R.id.nav_salesman_balance_transfer);
        Fragment form = current(main);
        type(form, R.id.salesman_user_layout, "sm1");
        type(form, R.id.salesman_password_layout, "4321");
        type(form, R.id.amount_layout, "25");
        click(form, R.id.btn_send);
    }

    static RadioGroup balances(Session session) {
        return current((MainActivity) session.top).getView().findViewById(R.id.balances_button);
    }

    static void type(Fragment f, int layout, String text) {
        ((TextInputLayout) f.getView().findViewById(layout)).getEditText().setText(text);
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        Host.idle();
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }
}
