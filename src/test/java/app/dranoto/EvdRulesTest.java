package app.dranoto;

import static host.Host.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.adapter.MenuItem2;
import app.billing.Denomination;
import app.util.StringUtils;
import host.Host;
import host.Session;
import voucher.db.VoucherDbHelper;

/** The rules the EVD screens rest on, each screen shown alone in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class EvdRulesTest {

    /** The app's singletons outlive a test in this JVM; each test starts on a new install. */
    @Before
    public void newInstall() throws Exception {
        Session.newProcess();
    }

    @Test
    public void aRecipientNumberMustHaveTheTenDigitsItsFieldCounts() {
        AppCompatActivity activity = host();
        View form = activity.getLayoutInflater().inflate(R.layout.evd_info_input_form, null);
        TextInputLayout msisdn = form.findViewById(R.id.msisdn_layout);
        String message = activity.getString(R.string.ten_digit_len);
        for (String refused : new String[]{"", "079100005", "07910000555"}) {
            msisdn.getEditText().setText(refused);
            assertFalse(refused, StringUtils.validateInput(message, msisdn));
            assertEquals(message, msisdn.getError());
        }
        msisdn.getEditText().setText("0791000055");
        assertTrue(StringUtils.validateInput(message, msisdn));

        // a field without a counter (the amounts) only has to be filled in
        View transfer = activity.getLayoutInflater().inflate(R.layout.evd_transfer_info_input_form, null);
        TextInputLayout amount = transfer.findViewById(R.id.amount_layout);
        amount.getEditText().setText("7");
        assertTrue(StringUtils.validateInput(message, amount));
    }

    @Test
    public void aDealerTransferNeedsAMerchantAndAtLeastATenth() {
        AppCompatActivity activity = host();
        show(activity, new TransferInfoFragment2(), new Bundle());
        View form = current(activity).getView();
        EditText merchant = form.findViewById(R.id.txt_merchant_id);
        EditText amount = form.findViewById(R.id.txt_amount);
        String[][] refused = {{"", "5"}, {"5002", ""}, {"5002", "abc"}, {"5002", "0.05"}};
        for (String[] input : refused) {
            merchant.setText(input[0]);
            amount.setText(input[1]);
            form.findViewById(R.id.btn_send).performClick();
            Host.idle();
            assertTrue(input[0] + "/" + input[1], current(activity) instanceof TransferInfoFragment2);
        }
        merchant.setText("5002");
        amount.setText("0.1");
        form.findViewById(R.id.btn_send).performClick();
        Host.idle();
        assertTrue(current(activity) instanceof TransferConfirmFragment);
        assertEquals("0.1", ((TextView) current(activity).getView().findViewById(R.id.lbl_confirm_balance_to_transfer)).getText().toString());
    }

    @Test
    public void theEvdMenuGivesTheSuperUserOnlyItsSettings() {
        AppCompatActivity activity = host();
        MainActivity.Companion.setCurrentUser("791000001");
        show(activity, new EvdMainMenuFragment(), new Bundle());
        assertEquals("[EVD_ORDER, SEND_LAST_EVD_TRANSACTION, DEALER_TRANSFER, DIRECT_RECHARGE_REPORT, "
                + "CHECK_ALLOWED_REPRENTED_ORDERS, Balance_inquiry, SALES_REPORT]", menuKeys(activity).toString());

        MainActivity.Companion.setCurrentUser("super");
        show(activity, new EvdMainMenuFragment(), new Bundle());
        assertEquals("[SETTING]", menuKeys(activity).toString());
    }

    @Test
    public void denominationsShowTheirValueAndAnEmptyProductGoesBack() {
        AppCompatActivity activity = host();
        ArrayList<Denomination> denominations = new ArrayList<>();
        for (double value : new double[]{3, 1}) {
            Denomination denomination = new Denomination();
            denomination.setProductId(201);
            denomination.setValue(value);
            denominations.add(denomination);
        }
        VoucherDbHelper.getInstance(activity).replaceEvdDenominations(denominations);

        Bundle product = new Bundle();
        product.putString("productId", "201");
        product.putString("productName", "Alpha Direct Top-up");
        show(activity, new DenomListFragment(), product);
        ListView list = current(activity).getView().findViewById(android.R.id.list);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.item_title);
        assertEquals("1.0", first.getText().toString());

        Bundle empty = new Bundle();
        empty.putString("productId", "202");
        empty.putString("productName", "Beta Open Amount");
        show(activity, new DenomListFragment(), empty);
        assertEquals("201", current(activity).getArguments().getString("productId"));
    }

    // ---- a plain host for one screen ----------------------------------------------------------

    private static AppCompatActivity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        FrameLayout frame = new FrameLayout(controller.get());
        frame.setId(R.id.content_frame);
        controller.get().setContentView(frame);
        // the app opens its database on its first screen
        VoucherDbHelper.getInstance(controller.get());
        return controller.get();
    }

    private static void show(AppCompatActivity activity, Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
        Host.idle();
    }

    private static ArrayList<String> menuKeys(AppCompatActivity activity) {
        GridView grid = current(activity).getView().findViewById(R.id.menuList);
        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            keys.add(((MenuItem2) grid.getAdapter().getItem(i)).getId());
        }
        return keys;
    }
}
