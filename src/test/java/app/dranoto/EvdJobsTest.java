package app.dranoto;

import static host.Host.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.zcs.sdk.Printer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.billing.SessionPreferences;
import app.report.DirectRechargeReportFragment;
import app.report.SalesReportFragment;
import host.Host;
import host.Session;

/**
 * The EVD menu of a signed-in terminal whose settings enable EVD, against the
 * stand-in backend's EVDOperation service.
 */
@RunWith(RobolectricTestRunner.class)
public class EvdJobsTest {

    @Test
    public void sellingAVoucherPrintsItsPinAndRegistersThePrinting() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = openEvd(session);
            int printed = Printer.PRINTED.size();
            DranotoOptionsFragment options = chooseAlphaDenomination(main, 1);
            assertEquals("3.0", text(options.getView(), R.id.lbl_amount));
            options.getView().findViewById(R.id.btn_print).performClick();
            Host.waitFor(() -> session.backend.log().stream().anyMatch(l -> l.contains("registerHRNVoucherPrinting") && l.contains("-> 0")));
            assertTrue(current(main) instanceof OperationResultFragment);
            assertTrue(session.backend.log().stream().anyMatch(l -> l.contains("MakeOrderWithReference") && l.contains("-> 0")));
            String receipt = Printer.PRINTED.get(printed);
            assertTrue(receipt, receipt.contains("Alpha Direct Top-up 3.00"));
            assertTrue(receipt, receipt.matches("(?s).*PIN: \\d{14}\n.*"));
        }
    }

    @Test
    public void sendingToANumberRefusesAWrongLengthThenOrders() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = openEvd(session);
            chooseAlphaDenomination(main, 0).getView().findViewById(R.id.btn_send_to).performClick();
            TransferInfoFragment info = (TransferInfoFragment) current(main);
            ((EditText) info.getView().findViewById(R.id.txt_msisdn)).setText("079100");
            info.getView().findViewById(R.id.btn_send).performClick();
            assertTrue(current(main) instanceof TransferInfoFragment);
            ((EditText) info.getView().findViewById(R.id.txt_msisdn)).setText("0791000055");
            info.getView().findViewById(R.id.btn_send).performClick();
            ConfirmRequestFragment confirm = (ConfirmRequestFragment) current(main);
            assertEquals("0791000055", text(confirm.getView(), R.id.lbl_msisdn));
            confirm.getView().findViewById(R.id.btn_confirm).performClick();
            Host.waitFor(() -> current(main) instanceof RequestResultFragment);
            assertTrue(session.backend.log().stream().anyMatch(l -> l.startsWith("EVD top-up of 1.00 to 0791000055 ")));
        }
    }

    @Test
    public void dealerTransferLooksUpTheMerchantThenTransfers() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = openEvd(session);
            transferToSecondShop(main);
            assertTrue(session.backend.log().stream().anyMatch(l -> l.contains("[EVDOperation] transferBalanceBetweenMerchants") && l.contains("-> 0")));
        }
    }

    @Test
    public void dealerTransferGoesToTheBackupServerWhenTheSavedOneIsDown() throws Exception {
        try (Session session = Session.signedIn(); java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            MainActivity main = openEvd(session);
            SessionPreferences evd = SessionPreferences.getInstance(main);
            evd.setBackupServerIp(evd.getServerIp());
            evd.setBackupPort(evd.getPort());
            evd.setPort(String.valueOf(closed.getLocalPort()));
            closed.close();
            transferToSecondShop(main);
        }
    }

    @Test
    public void directRechargeAndSalesReportsListTheDay() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = openEvd(session);
            // a send-to order and a direct recharge: the recharge report lists the recharge only
            for (int delivery : new int[]{R.id.btn_send_to, R.id.btn_direct_recharge}) {
                chooseAlphaDenomination(main, 1).getView().findViewById(delivery).performClick();
                ((EditText) current(main).getView().findViewById(R.id.txt_msisdn)).setText("0791000077");
                current(main).getView().findViewById(R.id.btn_send).performClick();
                current(main).getView().findViewById(R.id.btn_confirm).performClick();
                Host.waitFor(() -> current(main) instanceof RequestResultFragment);
                current(main).getView().findViewById(R.id.btnMainMenu).performClick();
            }

            Host.tapCell(current(main).getView(), R.id.menuList, "DIRECT_RECHARGE_REPORT".hashCode());
            DirectRechargeReportFragment recharges = (DirectRechargeReportFragment) current(main);
            ListView rechargeList = recharges.getView().findViewById(android.R.id.list);
            Host.waitFor(() -> rechargeList.getAdapter().getCount() == 1);
            main.onBackPressed();
            Host.idle();

            Host.tapCell(current(main).getView(), R.id.menuList, "SALES_REPORT".hashCode());
            SalesReportFragment sales = (SalesReportFragment) current(main);
            pickToday(main, sales.getView().findViewById(R.id.txt_from_date));
            pickToday(main, sales.getView().findViewById(R.id.txt_to_date));
            sales.getView().findViewById(R.id.btn_search).performClick();
            ListView salesList = sales.getView().findViewById(android.R.id.list);
            Host.waitFor(() -> salesList.getAdapter().getCount() == 2);
        }
    }

    @Test
    public void reprintWithinTheQuotaAndResendOfTheLastVoucher() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = openEvd(session);
            chooseAlphaDenomination(main, 0).getView().findViewById(R.id.btn_print).performClick();
            Host.waitFor(() -> session.backend.log().stream().anyMatch(l -> l.contains("registerHRNVoucherPrinting")));
            main.getSupportFragmentManager().popBackStack();
            Host.idle();
            int printed = Printer.PRINTED.size();

            Host.tapCell(current(main).getView(), R.id.menuList, "CHECK_ALLOWED_REPRENTED_ORDERS".hashCode());
            Host.waitFor(() -> session.backend.log().stream().anyMatch(l -> l.contains("updateReprintHRNRequestStatus") && l.contains("-> 0")));
            Host.waitFor(() -> current(main) instanceof EvdMainMenuFragment);
            assertTrue(Printer.PRINTED.size() > printed);

            Host.tapCell(current(main).getView(), R.id.menuList, "SEND_LAST_EVD_TRANSACTION".hashCode());
            Host.waitFor(() -> session.backend.log().stream().filter(l -> l.contains("registerHRNVoucherPrinting")).count() == 2);
            Host.waitFor(() -> current(main) instanceof EvdMainMenuFragment);
            assertEquals(printed + 2, Printer.PRINTED.size());
            assertTrue(Printer.PRINTED.get(printed + 1).contains("Alpha Direct Top-up 1.00"));
        }
    }

    @Test
    public void balanceInquiryShowsAndPrintsTheEvdBalance() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = openEvd(session);
            Host.tapCell(current(main).getView(), R.id.menuList, "Balance_inquiry".hashCode());
            BalanceInquiryFragment balance = (BalanceInquiryFragment) current(main);
            Host.waitFor(() -> "200.00".equals(text(balance.getView(), R.id.txt_current_balance)));
            int printed = Printer.PRINTED.size();
            balance.getView().findViewById(R.id.btn_print).performClick();
            assertEquals(printed + 1, Printer.PRINTED.size());
            assertTrue(Printer.PRINTED.get(printed).contains("200.00"));
        }
    }

    @Test
    public void superUserSavesTheEvdServerSettings() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity superMain = session.signInAs("super", "9876");
            Host.drawer(superMain).performIdentifierAction(R.id.nav_evd, 0);
            GridView grid = current(superMain).getView().findViewById(R.id.menuList);
            assertEquals(1, grid.getAdapter().getCount());
            Host.tapCell(current(superMain).getView(), R.id.menuList, "SETTING".hashCode());
            SettingsFragment settings = (SettingsFragment) current(superMain);
            assertEquals("127.0.0.1", text(settings.getView(), R.id.txt_ip_address));
            ((EditText) settings.getView().findViewById(R.id.txt_bk_ip_address)).setText("127.0.0.2");
            settings.getView().findViewById(R.id.btn_setting_save).performClick();
            Host.idle();
            assertTrue(current(superMain) instanceof EvdMainMenuFragment);
            assertEquals("127.0.0.2", SessionPreferences.getInstance(superMain).getBackupServerIp());
        }
    }

    // ---- what a user does on the screens ------------------------------------------------------

    /** The drawer shows the EVD item; choosing it opens the EVD menu. */
    private static MainActivity openEvd(Session session) {
        MainActivity main = (MainActivity) session.top;
        assertTrue(Host.drawer(main).findItem(R.id.nav_evd).isVisible());
        Host.drawer(main).performIdentifierAction(R.id.nav_evd, 0);
        assertTrue(current(main) instanceof EvdMainMenuFragment);
        return main;
    }

    /** 12.50 to merchant 5002, confirmed once the screen shows the merchant's name. */
    private static void transferToSecondShop(MainActivity main) throws Exception {
        Host.tapCell(current(main).getView(), R.id.menuList, "DEALER_TRANSFER".hashCode());
        TransferInfoFragment2 info = (TransferInfoFragment2) current(main);
        ((EditText) info.getView().findViewById(R.id.txt_merchant_id)).setText("5002");
        ((EditText) info.getView().findViewById(R.id.txt_amount)).setText("12.5");
        info.getView().findViewById(R.id.btn_send).performClick();
        TransferConfirmFragment confirm = (TransferConfirmFragment) current(main);
        Host.waitFor(() -> "Second Shop".equals(text(confirm.getView(), R.id.txt_merchant_name)));
        confirm.getView().findViewById(R.id.btn_confirm).performClick();
        Host.waitFor(() -> current(main) instanceof TransferResultFragment);
    }

    /** Sales, vendor Alpha Mobile, product Alpha Direct Top-up, then the denomination row (1 or 3). */
    private static DranotoOptionsFragment chooseAlphaDenomination(MainActivity main, int row) {
        Host.tapCell(current(main).getView(), R.id.menuList, "EVD_ORDER".hashCode());
        ((ViewGroup) current(main).getView().findViewById(R.id.normal_vendors_col1)).getChildAt(0).performClick();
        Host.idle();
        Host.tapCell(current(main).getView(), R.id.gridview_list, 201);
        ListView list = current(main).getView().findViewById(android.R.id.list);
        list.getAdapter().getView(row, null, list).findViewById(row).performClick();
        Host.idle();
        return (DranotoOptionsFragment) current(main);
    }

    /** Touches the date field and accepts the picker's date (today). */
    private static void pickToday(MainActivity main, View field) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        main.getFragmentManager().executePendingTransactions();
        Host.idle();
        DialogFragment picker = (DialogFragment) main.getFragmentManager().findFragmentByTag("datePicker");
        ((DatePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

}
