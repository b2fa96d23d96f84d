package app.report;

import static host.Host.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.voucher.report.SalesReportForSalesDetailsResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.billing.ErrorMessageInfo;
import app.billing.Voucher;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.report.ui.BalanceTransReportFragment;
import app.report.ui.SalesDetailsReportFragment;
import app.report.ui.SalesReportFragment;
import app.report.ui.StockReportFragment;
import app.soap.OrderTask;
import app.soap.PaymentRequestFactory;
import app.soap.TransferBalanceBySalesmanTask;
import app.soap.VoucherDownloadTask;
import app.util.AppConstants;
import host.Host;
import host.Session;
import voucher.db.VoucherDbHelper;

/**
 * The reports menu and sales details by vendor, on a terminal that has bought
 * stock, sold it and transferred balance through the app's own tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    @Test
    public void reportsMenuListsTheStockSalesAndTransfers() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            buyStock(main);
            sendTransfer(main);
            receiveTransfer(main, session);
            openReports(main);

            open(main, AppConstants.localStockReportKey);
            assertTrue(current(main) instanceof StockReportFragment);
            List<String> stock = Host.visibleTexts(main);
            assertTrue(stock.toString(), stock.contains("Alpha Recharge Card - 4.85") && stock.contains("Available vouchers: 2"));

            main.getSupportFragmentManager().popBackStackImmediate();
            open(main, AppConstants.salesReportKey);
            assertTrue(current(main) instanceof SalesReportFragment);
            List<String> sales = search(main);
            assertTrue(sales.toString(), sales.containsAll(List.of("Alpha Recharge Card", "2", "9.70")));

            main.getSupportFragmentManager().popBackStackImmediate();
            open(main, AppConstants.sentTransBalanceKey);
            assertTrue(current(main) instanceof BalanceTransReportFragment);
            List<String> sent = search(main);
            assertTrue(sent.toString(), sent.containsAll(List.of("To 5002", "7.00")));

            main.getSupportFragmentManager().popBackStackImmediate();
            open(main, AppConstants.receivedTransBalanceKey);
            List<String> received = search(main);
            assertTrue(received.toString(), received.containsAll(List.of("From sm1", "25.00")) && !received.contains("To 5002"));
        }
    }

    @Test
    public void salesDetailsByVendorFromTheMenuAndFromTheActivity() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            buyStock(main);
            openReports(main);

            // the menu asks for the vendor first, then the details report shows that vendor's vouchers
            pickAlpha(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle();
            assertTrue(current(main) instanceof SalesDetailsReportFragment);
            List<String> details = search(main);
            assertTrue(details.toString(), details.containsAll(List.of("Sales details report - Alpha Mobile", "40000000000001", "40000000000002")));

            // or the activity, which lists the vendor's sales by denomination
            main.getSupportFragmentManager().popBackStackImmediate();
            pickAlpha(main).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            Host.idle();
            Activity byVendor = session.host.follow(main);
            assertTrue(byVendor instanceof SalesReportForSalesDetailsResultActivity);
            byVendor.findViewById(R.id.btn_search).performClick();
            Host.waitFor(() -> ((ListView) byVendor.findViewById(android.R.id.list)).getAdapter().getCount() > 0);
            Host.idle();
            List<String> sums = Host.visibleTexts(byVendor);
            assertTrue(sums.toString(), sums.containsAll(List.of("Sales details report - Alpha Mobile", "Alpha Recharge Card 5.00", "2", "9.70")));
        }
    }

    // ---- setup through the app's own tasks

    static final class Result implements TaskCallback {
        Object value;
        ErrorMessageInfo error;
        boolean done;
        public void onSuccess(Object result, int requestCode) { value = result; done = true; }
        public void onError(ErrorMessageInfo e) { error = e; done = true; }
        Object await() throws Exception {
            Host.waitFor(() -> done);
            assertNull(error == null ? null : error.getStatus() + " " + error.getMessage(), error);
            return value;
        }
    }

    /** Buys two Alpha 5 vouchers and keeps them in the local stock, as the sell screen does. */
    @SuppressWarnings("unchecked")
    static void buyStock(Context context) throws Exception {
        String lang = ErrorResponses.getLocaleOverride(context);
        Result order = new Result();
        new OrderTask(order, 1).execute(context, PaymentRequestFactory.buildCardPurchaseRequest("101", "5", "2", lang, ""));
        order.await();
        Result download = new Result();
        new VoucherDownloadTask(download, 2).execute(context, PaymentRequestFactory.buildProductOrderRequest("101", lang));
        ArrayList<Voucher> vouchers = (ArrayList<Voucher>) download.await();
        assertEquals(1, VoucherDbHelper.getInstance(context).saveVouchers(vouchers));
    }

    /** 7.00 from this merchant's EVD wallet to merchant 5002, as the dealer transfer does. */
    static void sendTransfer(Context context) throws Exception {
        Result sent = new Result();
        new app.async.TransferBalanceTask(sent, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context,
                PaymentRequestFactory.buildMerchantAmountRequest("5002", ErrorResponses.getLocaleOverride(context), "7"));
        sent.await();
    }

    /** 25.00 from salesman sm1 to this merchant, confirmed with the code the salesman got. */
    static void receiveTransfer(Context context, Session session) throws Exception {
        String lang = ErrorResponses.getLocaleOverride(context);
        Result start = new Result();
        new app.soap.TransferBalanceTask(start, 2).execute(context, PaymentRequestFactory.buildSalesmanLoginRequest("sm1", "4321", lang, "25"));
        Object transId = start.await();
        Result confirm = new Result();
        new TransferBalanceBySalesmanTask(confirm, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context,
                PaymentRequestFactory.buildSalesmanRequest("sm1", "4321", lang, "25", transId.toString(), session.backend.lastCodeSentTo("791000099")));
        confirm.await();
    }

    // ---- driving the screens

    /** The home grid's Reports cell. */
    static void openReports(MainActivity main) {
        Host.nav(main, R.id.nav_home);
        Host.tapCell(current(main).getView(), R.id.mainVocuherMenuList, AppConstants.salesReportKey.hashCode());
    }

    /** The sales details entry's vendor choice, with Alpha Mobile checked. */
    static AlertDialog pickAlpha(MainActivity main) {
        open(main, AppConstants.detailedSalesReportKey);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView vendors = picker.getListView();
        int alpha = 0;
        while (!"Alpha Mobile".equals(vendors.getAdapter().getItem(alpha))) alpha++;
        vendors.performItemClick(null, alpha, alpha);
        return picker;
    }

    static void open(MainActivity main, String key) {
        GridView grid = current(main).getView().findViewById(R.id.dataList);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewById(key.hashCode()).performClick();
        Host.idle();
    }

    /** Searches the default range (yesterday to today) and returns what the screen then shows. */
    static List<String> search(MainActivity main) throws Exception {
        Fragment report = current(main);
        report.getView().findViewById(R.id.btn_search).performClick();
        Host.waitFor(() -> report.getView().findViewById(R.id.progress_layout).getVisibility() != View.VISIBLE);
        return Host.visibleTexts(main);
    }

}
