package app.voucher;

import static host.Host.current;
import static host.Host.nav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.voucher.report.PrintLastPrintedVoucherReportActivity;
import com.welmevan.ubsService.voucher.report.PrintLocaReconciliationReportActivity;
import com.welmevan.ubsService.voucher.report.PrintLocalSalesStockReportActivity;
import com.welmevan.ubsService.voucher.report.PrintTestPageReportActivity;
import com.zcs.sdk.Printer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.billing.Setting;
import app.brand.VendorListFragment2;
import app.util.AppConstants;
import host.Host;
import host.Session;
import voucher.db.VoucherDbHelper;

/** The home dashboard, voucher stock sold and bought, reprints, upload and printing. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    @Test
    public void homeDashboardShowsBalanceBannersAndGridAndItsRefreshReadsTerminalInfo() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            nav(main, R.id.nav_balance_inquiry);
            Host.waitFor(() -> ((RadioGroup) current(main).getView().findViewById(R.id.balances_button)).getChildCount() == 2);
            ((RadioGroup) current(main).getView().findViewById(R.id.balances_button)).getChildAt(0).performClick();

            // home: the chosen account's balance; newer product data on the server starts a sync
            nav(main, R.id.nav_home);
            Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Activity sync = session.host.follow(main);
            Host.waitFor(sync::isFinishing);
            VoucherMenuFragment home = (VoucherMenuFragment) current(main);
            assertEquals("1,000", text(home, R.id.lbl_current_balance).replaceAll("^\\D+", ""));
            List<?> banners = (List<?>) field(home, "bannerItems");
            assertEquals(2, banners.size());
            assertTrue(String.valueOf(field(banners.get(0), "imageUrl")).endsWith("/uPay/bannerImages/banner_welcome.png"));
            List<Integer> cells = cellIds(home);
            for (String key : new String[]{"ONELINE_CARDS", "INTERNET_RECHARGE", "mobile_recharge", "print_last_trans", "UPLOAD", "sales_report"}) {
                assertTrue(key, cells.contains(key.hashCode()));
            }

            // the next refresh reads the terminal info; this merchant terminal keeps its sales cells
            home.getView().findViewById(R.id.main_screen_referesh_balance).performClick();
            Host.waitFor(() -> Setting.getInstance(main).getDisplayPurchasePrice());
            assertTrue(session.backend.log().stream().anyMatch(l -> l.contains("getTerminalInfo terminal=60001 -> 0")));
            assertNull(shadowOf(main).peekNextStartedActivity());
            nav(main, R.id.nav_home);
            assertTrue(cellIds((VoucherMenuFragment) current(main)).containsAll(cells));
        }
    }

    @Test
    public void sellingWithNoStockDownloadsPrintsAndUploadsTheVouchers() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            openCardCount(main, "mobile_recharge", null);

            // the count is checked against the product's card limit (10)
            assertEquals("Please enter the number of cards", countError(main, ""));
            assertEquals("Please enter the number of cards", countError(main, "0"));
            assertEquals("The maximum number of cards is 10", countError(main, "11"));

            int printed = Printer.PRINTED.size();
            confirm(main, "2", R.id.btn_confirm);
            assertEquals("Operation done successfully", ((PurchaseResultFragment) current(main)).getArguments().getString("MESSAGE"));

            Map<String, String> pins = pinsSent(session);
            assertEquals(2, pins.size());
            String receipt = printedSince(printed);
            // each voucher carries its product's ticket texts, not its category's name and logo
            assertTrue(receipt, receipt.contains("Dial *100*PIN# to recharge\nCustomer care 111") && !receipt.contains("category_mobile.png"));
            for (Map.Entry<String, String> voucher : pins.entrySet()) {
                assertTrue(receipt, receipt.contains("SN: " + voucher.getKey()) && receipt.contains(voucher.getValue()));
                assertTrue(session.backend.log().contains("voucher " + voucher.getKey() + " uploaded with status 5"));
            }
            assertEquals("0", VoucherDbHelper.getInstance(main).countVouchers("101", "5000.0", null, 4));
        }
    }

    @Test
    public void superUserBuysStockFromTheDrawersPurchaseItem() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = session.signInAs("super", "9876");
            assertTrue(Host.drawer(main).findItem(R.id.nav_purchase).isVisible());
            buy(session, "2");
            assertEquals("2", VoucherDbHelper.getInstance(main).countVouchers("101", "5000.0", null, 4));
        }
    }

    @Test
    public void boughtStockIsKeptChargedAndThenSoldFromStock() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = buy(session, "2");
            assertEquals("2", VoucherDbHelper.getInstance(main).countVouchers("101", "5000.0", null, 4));
            assertEquals(1000 - 2 * 4.85, balanceOf(session), 0.001);

            // the reprint list takes in sold vouchers only: with none, it closes and the stock stays
            nav(main, R.id.nav_REPRINT_TRANS_LIST);
            Host.waitFor(() -> !(current(main) instanceof ReprintTransListFragment));
            assertEquals("2", VoucherDbHelper.getInstance(main).countVouchers("101", "5000.0", null, 4));

            // a sale of one card with its PIN on screen now takes it from the stock: no new order, one card left
            openCardCount(main, "mobile_recharge", null);
            confirm(main, "1", R.id.btn_confirm_with_pin);
            assertEquals(1, session.backend.log().stream().filter(l -> l.contains("makeOrder terminal=60001 -> 0")).count());
            assertEquals("1", VoucherDbHelper.getInstance(main).countVouchers("101", "5000.0", null, 4));
            String shown = text(current(main), R.id.txt_pins).replace("-", "");
            assertEquals(shown, 1, pinsSent(session).entrySet().stream().filter(v -> shown.contains(v.getKey()) && shown.contains(v.getValue())).count());
            assertTrue(session.backend.log().stream().anyMatch(l -> l.matches("voucher \\d+ uploaded with status 5")));
        }
    }

    @Test
    public void reprintListPrintsAStoredVoucherAgain() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = sellOne(session);
            int printed = Printer.PRINTED.size();
            reprintFirst(session);
            Map.Entry<String, String> voucher = pinsSent(session).entrySet().iterator().next();
            String receipt = printedSince(printed);
            assertTrue(receipt, receipt.contains("RE-PRINT") && receipt.contains("SN: " + voucher.getKey()) && receipt.contains(voucher.getValue()));
        }
    }

    @Test
    public void uploadRecordsSoldVouchersAndPrintsTheReconciliationReport() throws Exception {
        try (Session session = Session.signedIn()) {
            // a sold card, reprinted from the list: kept as sold until the next upload
            MainActivity main = sellOne(session);
            reprintFirst(session);
            nav(main, R.id.nav_home);
            int printed = Printer.PRINTED.size();
            clickCell(current(main), "UPLOAD");
            assertTrue(current(main) instanceof UploadFragment);
            Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(PrintLocaReconciliationReportActivity.class, session.host.follow(main).getClass());
            String receipt = printedSince(printed);
            assertTrue(receipt, receipt.matches("(?s).*Alpha Recharge Card-4\\.85\\s+1\\s+0.*"));
            assertEquals(0, VoucherDbHelper.getInstance(main).getVouchersPendingUpload(0).size());
            assertTrue(session.backend.log().stream().anyMatch(l -> l.contains("downloadTerminalVouchers terminal=60001 -> 5")));
        }
    }

    @Test
    public void lastVouchersArePrintedAgain() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = sellOne(session);
            int printed = Printer.PRINTED.size();
            long uploads = uploads(session);
            nav(main, R.id.nav_print_last_voucher);
            Activity last = session.host.follow(main);
            assertEquals(PrintLastPrintedVoucherReportActivity.class, last.getClass());
            // downloaded again, printed, then the pending vouchers uploaded
            Host.waitFor(() -> uploads(session) > uploads);
            Map.Entry<String, String> voucher = pinsSent(session).entrySet().iterator().next();
            String receipt = printedSince(printed);
            assertTrue(receipt, receipt.contains("PIN RE-PRINT") && receipt.contains("SN: " + voucher.getKey()) && receipt.contains(voucher.getValue()));
            // the screen closes when its own message times out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(last.isFinishing());
        }
    }

    @Test
    public void localSalesAndStockReportIsPrinted() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = buy(session, "2");
            int printed = Printer.PRINTED.size();
            // the home grid's Reports cell shows the toolbar's print item
            nav(main, R.id.nav_home);
            clickCell(current(main), AppConstants.salesReportKey);
            MenuItem print = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.print_stock_report);
            assertTrue(print.isVisible());
            main.onOptionsItemSelected(print);
            assertEquals(PrintLocalSalesStockReportActivity.class, session.host.follow(main).getClass());
            String receipt = printedSince(printed);
            assertTrue(receipt, receipt.contains("Alpha Recharge Card"));
        }
    }

    @Test
    public void printerTestPageIsPrinted() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            int printed = Printer.PRINTED.size();
            nav(main, R.id.nav_printer_test);
            assertEquals(PrintTestPageReportActivity.class, session.host.follow(main).getClass());
            Host.waitFor(() -> Printer.PRINTED.size() > printed);
            assertTrue(printedSince(printed).contains("TEST PAGE"));
        }
    }

    // ------------------------------------------------------------------ the screens a user goes through

    /** From the home grid cell (selling) or the drawer's purchase entry to the card count of Alpha 5. */
    static void openCardCount(MainActivity main, String cell, String vendor) {
        if (cell != null) {
            nav(main, R.id.nav_home);
            clickCell(current(main), cell);
        } else {
            nav(main, R.id.nav_purchase);
            assertTrue(current(main) instanceof VendorListFragment2);
            clickCell(current(main), vendor);
        }
        // Alpha Mobile's only product goes straight to its denominations
        assertTrue(current(main) instanceof DenominationListFragment);
        clickCell(current(main), "1001");
        if (current(main) instanceof ViewingMethodFragment) {
            // the printer is the preselected viewing method
            current(main).getView().findViewById(R.id.btn_send).performClick();
        }
        assertTrue(current(main) instanceof VoucherCardCountFragment);
    }

    static String countError(MainActivity main, String count) {
        Fragment form = current(main);
        ((EditText) form.getView().findViewById(R.id.txt_amount)).setText(count);
        form.getView().findViewById(R.id.btn_send).performClick();
        assertTrue(current(main) instanceof VoucherCardCountFragment);
        return String.valueOf(((TextInputLayout) form.getView().findViewById(R.id.txt_amount_layout)).getError());
    }

    /** Enters the count, confirms with the given button and waits for the result screen. */
    static void confirm(MainActivity main, String count, int button) throws Exception {
        ((EditText) current(main).getView().findViewById(R.id.txt_amount)).setText(count);
        current(main).getView().findViewById(R.id.btn_send).performClick();
        assertTrue(current(main) instanceof DranoToConfirmFragment);
        current(main).getView().findViewById(button).performClick();
        Host.waitFor(() -> current(main) instanceof PurchaseResultFragment);
    }

    static MainActivity sellOne(Session session) throws Exception {
        MainActivity main = (MainActivity) session.top;
        openCardCount(main, "mobile_recharge", null);
        confirm(main, "1", R.id.btn_confirm);
        return main;
    }

    /** Opens the reprint list, taps the first voucher's print button, and waits for the upload that follows. */
    static void reprintFirst(Session session) throws Exception {
        MainActivity main = (MainActivity) session.top;
        nav(main, R.id.nav_REPRINT_TRANS_LIST);
        Host.waitFor(() -> current(main) instanceof ReprintTransListFragment && firstWithId(current(main).getView(), R.id.img) != null);
        long uploads = uploads(session);
        firstWithId(current(main).getView(), R.id.img).performClick();
        Host.waitFor(() -> uploads(session) > uploads);
        Host.idle();
    }

    /** Buys Alpha 5 cards through the drawer's purchase entry. */
    static MainActivity buy(Session session, String count) throws Exception {
        MainActivity main = (MainActivity) session.top;
        openCardCount(main, null, "0");
        confirm(main, count, R.id.btn_confirm);
        assertEquals("Operation done successfully", ((PurchaseResultFragment) current(main)).getArguments().getString("MESSAGE"));
        return main;
    }

    /** The server's balance of the main wallet, as the balance inquiry screen shows it. */
    static double balanceOf(Session session) throws Exception {
        MainActivity main = (MainActivity) session.top;
        nav(main, R.id.nav_balance_inquiry);
        Host.waitFor(() -> ((RadioGroup) current(main).getView().findViewById(R.id.balances_button)).getChildCount() == 2);
        String shown = ((TextView) ((RadioGroup) current(main).getView().findViewById(R.id.balances_button)).getChildAt(0)).getText().toString();
        return Double.parseDouble(shown.replaceAll(" @.*", "").replace(",", ""));
    }

    /** Serial -> PIN of every card the backend issued, from its log. */
    static Map<String, String> pinsSent(Session session) {
        Map<String, String> pins = new TreeMap<>();
        Pattern line = Pattern.compile("voucher (\\d+) PIN (\\d+) for terminal 60001");
        for (String l : session.backend.log()) {
            Matcher m = line.matcher(l);
            if (m.find()) {
                pins.put(m.group(1), m.group(2));
            }
        }
        return pins;
    }

    static long uploads(Session session) {
        return session.backend.log().stream().filter(l -> l.contains("uploadTerminalVouchers terminal=60001")).count();
    }

    static String printedSince(int index) {
        return String.join("\n", Printer.PRINTED.subList(index, Printer.PRINTED.size()));
    }

    static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static List<Integer> cellIds(Fragment screen) {
        GridView grid = findGrid(screen.getView());
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(grid.getAdapter().getView(i, null, grid).getId());
        }
        return ids;
    }

    /** Taps the grid cell whose view id is the key's hash (menu grid) or the id itself (vendors, denominations). */
    static void clickCell(Fragment screen, String key) {
        GridView grid = findGrid(screen.getView());
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            if (cell.getId() == key.hashCode() || String.valueOf(cell.getId()).equals(key)) {
                cell.performClick();
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no cell " + key + " in " + cellIds(screen));
    }

    static GridView findGrid(View view) {
        return (GridView) find(view, v -> v instanceof GridView);
    }

    static View firstWithId(View view, int id) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstWithId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
