package app.ixnozo;

import static host.Host.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.MessageUtil;
import host.Host;
import host.Session;

/**
 * The sub-dealer jobs, from the drawer's sub-dealer entry of a signed-in terminal (dealer 5001,
 * whose merchants 5101 and 5102 have terminals 61011 and 61021 at the stand-in backend).
 */
@RunWith(RobolectricTestRunner.class)
public class SubDealerJobsTest {

    @Test
    public void ordersCardsForAMerchantsTerminal() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            openMenuItem(main, "Order cards");
            waitForRows(main);
            tapRow(main, 0);                         // Sub Shop One, terminal 61011
            ((ViewGroup) current(main).getView().findViewById(R.id.normal_vendors_col1)).getChildAt(0).performClick();
            Host.idle();                             // Alpha Mobile: one product, its denominations
            tapRow(main, 1);                         // Alpha 10
            ((EditText) current(main).getView().findViewById(R.id.txt_num_of_cards)).setText("3");
            current(main).getView().findViewById(R.id.btn_send).performClick();
            Host.idle();
            current(main).getView().findViewById(R.id.btn_confirm).performClick();
            Host.waitFor(() -> current(main) instanceof OrderResultFragment);

            View result = current(main).getView();
            assertEquals("Operation done successfully", text(result, R.id.txtResult));
            assertEquals("3", text(result, R.id.txtNoOfCards));
            assertEquals("Alpha Recharge Card", text(result, R.id.txtService));
            assertEquals("10.0", text(result, R.id.txtDenom));
            assertTrue(session.backend.log().stream().anyMatch(l -> l.contains("makeIxnozoMerchantOrder terminal=60001 -> 0")));
        }
    }

    @Test
    public void showsAMerchantsBalances() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            openMenuItem(main, "Merchant balance inquiry");
            waitForRows(main);
            tapRow(main, 0);                         // Sub Shop One
            Host.waitFor(() -> ((RadioGroup) current(main).getView().findViewById(R.id.balances_button)).getChildCount() > 0);

            RadioGroup balances = current(main).getView().findViewById(R.id.balances_button);
            assertEquals(1, balances.getChildCount());
            assertEquals("50.00 @ Main Wallet", ((TextView) balances.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void transfersToAMerchant() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            openMenuItem(main, "Balance transfer");
            waitForRows(main);
            tapRow(main, 1);                         // Sub Shop Two
            ((EditText) current(main).getView().findViewById(R.id.amount_to_be_trans)).setText("20");
            current(main).getView().findViewById(R.id.btn_send).performClick();
            Host.idle();
            assertEquals("20", text(current(main).getView(), R.id.lbl_confirm_balance_to_transfer));
            current(main).getView().findViewById(R.id.btn_confirm).performClick();
            Host.waitFor(() -> current(main) instanceof TransferResultFragment);

            assertEquals("Operation done successfully", text(current(main).getView(), R.id.txtResult));
            assertTrue(session.backend.log().stream().anyMatch(l -> l.contains("transferBalanceToMerchant terminal=60001 -> 0")));
        }
    }

    @Test
    public void showsATerminalsPassword() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            openMenuItem(main, "Passwords");
            waitForRows(main);
            tapRow(main, 1);                         // terminal 61021 of merchant 5102

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // from the first four characters of terminal id + merchant id: "6102"
            assertEquals(MessageUtil.generatePassword(6102), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    public void dialsTheAgentBalanceUssd() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            openMenuItem(main, "Check agent balance");
            View form = current(main).getView();
            ((EditText) form.findViewById(R.id.agent_id)).setText("1234");
            ((EditText) form.findViewById(R.id.agent_pin)).setText("9876");
            form.findViewById(R.id.btn_send).performClick();
            session.host.follow(main);

            Intent call = session.host.external.get(session.host.external.size() - 1);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("*139*102*1234*9876*2*#", call.getData().getSchemeSpecificPart());
        }
    }

    /** The drawer's sub-dealer entry (the drawer hides it for every user: MainActivity.configureMenuVisibility). */
    static void openMenu(MainActivity main) {
        Host.nav(main, R.id.nav_sub_dealer);
    }

    /** The sub-dealer menu, then the grid cell with the given label. */
    static void openMenuItem(MainActivity main, String label) {
        openMenu(main);
        GridView grid = current(main).getView().findViewById(R.id.menuList);
        ListAdapter cells = grid.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < cells.getCount(); i++) {
            View cell = cells.getView(i, null, grid);
            labels.add(text(cell, R.id.item_title));
            if (label.equals(labels.get(i))) {
                cell.performClick();
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no item " + label + " in " + labels);
    }

    static void waitForRows(MainActivity main) throws InterruptedException {
        Host.waitFor(() -> ((ListView) current(main).getView().findViewById(android.R.id.list)).getCount() > 0);
    }

    /** The row's Select button, whose id is the row's position. */
    static void tapRow(MainActivity main, int position) {
        ListView list = current(main).getView().findViewById(android.R.id.list);
        list.getAdapter().getView(position, null, list).findViewById(position).performClick();
        Host.idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
