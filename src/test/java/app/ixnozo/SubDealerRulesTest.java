package app.ixnozo;

import static host.Host.current;
import static app.ixnozo.SubDealerJobsTest.openMenu;
import static app.ixnozo.SubDealerJobsTest.openMenuItem;
import static app.ixnozo.SubDealerJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.Session;

/** The rules the sub-dealer jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SubDealerRulesTest {

    /** The app's singletons outlive a test in Robolectric's class loader; a new install has none. */
    @Before
    public void newInstall() throws Exception {
        Session.newProcess();
    }

    @Test
    public void eachMenuItemOpensTheScreenItsLabelNames() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            openMenuItem(main, "Order cards");
            assertEquals(TerminalRouteFragment.class, current(main).getClass());
            openMenuItem(main, "Passwords");
            assertEquals(TerminalInfoFragment.class, current(main).getClass());
            openMenuItem(main, "Merchant balance inquiry");
            assertEquals(MerchantListFragment.class, current(main).getClass());
            assertEquals("SUB_DEALER_BALANCE_INQUIRY", current(main).getArguments().getString("SUB_DEALER_OPERATION_TYPE"));
            openMenuItem(main, "Balance transfer");
            assertEquals(MerchantListFragment.class, current(main).getClass());
            assertEquals("SUB_DEALER_TRANSFER", current(main).getArguments().getString("SUB_DEALER_OPERATION_TYPE"));
            openMenuItem(main, "Check agent balance");
            assertEquals(AgentUssdFragment.class, current(main).getClass());
        }
    }

    @Test
    public void anOrderNeedsACountAndStaysOnTheServersRefusal() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            Bundle chosen = merchant("5101", "61011");
            chosen.putString("productId", "101");
            chosen.putString("productName", "Alpha Recharge Card");
            chosen.putString("cardType", "10.0");
            show(main, new NumOfCardsFragment(), chosen);

            current(main).getView().findViewById(R.id.btn_send).performClick();
            assertTrue(current(main) instanceof NumOfCardsFragment);
            assertEquals("Please enter the number of cards", error(current(main).getView(), R.id.txt_num_of_cards_layout));

            // the product's card limit at the backend is 10
            ((EditText) current(main).getView().findViewById(R.id.txt_num_of_cards)).setText("11");
            current(main).getView().findViewById(R.id.btn_send).performClick();
            current(main).getView().findViewById(R.id.btn_confirm).performClick();
            Host.waitFor(() -> !text(current(main).getView(), R.id.txtMessage).isEmpty());
            assertTrue(current(main) instanceof IxnoZoConfirmFragment);
            assertEquals("(1) Quantity must be between 1 and 10", text(current(main).getView(), R.id.txtMessage));
        }
    }

    @Test
    public void aTransferNeedsAnAmountAndStaysOnTheServersRefusal() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            show(main, new BalanceTransferFragment(), merchant("5101", ""));

            current(main).getView().findViewById(R.id.btn_send).performClick();
            assertTrue(current(main) instanceof BalanceTransferFragment);
            assertEquals("Please enter the amount to transfer", error(current(main).getView(), R.id.amount_to_be_trans_layout));

            // the dealer's wallet holds 1000
            ((EditText) current(main).getView().findViewById(R.id.amount_to_be_trans)).setText("5000");
            current(main).getView().findViewById(R.id.btn_send).performClick();
            current(main).getView().findViewById(R.id.btn_confirm).performClick();
            Host.waitFor(() -> !text(current(main).getView(), R.id.txtMessage).isEmpty());
            assertTrue(current(main) instanceof TransferConfirmFragment);
            assertEquals("(3) Insufficient balance", text(current(main).getView(), R.id.txtMessage));
        }
    }

    @Test
    public void theAgentUssdNeedsAPositiveIdAndAPin() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        AgentUssdFragment form = new AgentUssdFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        View v = form.getView();

        submit(v, "", "");
        assertEquals("Please enter a correct value", error(v, R.id.agent_id_layout));
        assertEquals("Please enter a correct value", error(v, R.id.agent_pin_layout));

        submit(v, "0", "9876");
        assertEquals("Please enter a correct value", error(v, R.id.agent_id_layout));

        submit(v, "12", "");
        assertNull(error(v, R.id.agent_id_layout));
        assertEquals("Please enter a correct value", error(v, R.id.agent_pin_layout));

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Bundle merchant(String merchantId, String terminalId) {
        Bundle arguments = new Bundle();
        arguments.putString("SUB_DEALER_MERCHANT_ID", merchantId);
        arguments.putString("SUB_DEALER_MERCHANT_TERMINAL_ID", terminalId);
        arguments.putString("SUB_DEALER_MERCHANT_NAME", "Sub Shop One");
        return arguments;
    }

    /** Opens the screen as the one before it does, over the sub-dealer menu. */
    private static void show(MainActivity main, Fragment screen, Bundle arguments) {
        openMenu(main);
        screen.setArguments(arguments);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).addToBackStack(null).commit();
        Host.idle();
    }

    private static void submit(View form, String agentId, String pin) {
        ((EditText) form.findViewById(R.id.agent_id)).setText(agentId);
        ((EditText) form.findViewById(R.id.agent_pin)).setText(pin);
        form.findViewById(R.id.btn_send).performClick();
        Host.idle();
    }

    private static String error(View root, int layoutId) {
        CharSequence error = ((TextInputLayout) root.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }
}
