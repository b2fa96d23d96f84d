package app.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.billing.EBillingPaymentInquiry2;
import host.Host;
import host.Session;

/**
 * The rules the voucher orders rest on: the mobile number's length, the bill amount's minimum and maximum,
 * and where the chosen viewing method leads. Each screen is shown on its own in a plain host
 * activity with the content frame the app's screens replace.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    private FragmentActivity host;

    @Before
    public void newInstall() throws Exception {
        Session.newProcess();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        host = controller.get();
        host.setTheme(R.style.AppTheme);
        controller.setup();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(R.id.content_frame);
        host.setContentView(frame);
    }

    private Fragment show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
        Host.idle();
        return fragment;
    }

    private Fragment current() {
        Host.idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static Bundle voucher() {
        Bundle args = new Bundle();
        args.putString("VOCUHER_OPERATION_TYPE", "E_VOUCHER_SELLING");
        args.putString("VOCUHER_SELECTED_VENDOR_NAME", "Alpha Mobile");
        args.putString("productId", "101");
        args.putString("productName", "Alpha Recharge Card");
        args.putString("cardType", "5.0");
        args.putString("DENOMINATION_NAME", "Alpha 5");
        args.putString("SELLING_PRICE", "4.85");
        return args;
    }

    private static String error(Fragment fragment, int layoutId) {
        CharSequence error = ((TextInputLayout) fragment.getView().findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void mobileNumberNeedsItsEightDigitsAfterThePrefix() {
        String message = host.getString(R.string.ten_digit_len);
        for (String refused : new String[]{"", "1234567", "123456789"}) {
            Fragment number = show(new MobileNumberFragment(), voucher());
            ((EditText) number.getView().findViewById(R.id.txt_mobile_num)).setText(refused);
            number.getView().findViewById(R.id.btn_send).performClick();
            assertSame(refused, number, current());
            assertEquals(refused, message, error(number, R.id.txt_mobile_num_layout));
        }
        Fragment number = show(new MobileNumberFragment(), voucher());
        ((EditText) number.getView().findViewById(R.id.txt_mobile_num)).setText("12345678");
        number.getView().findViewById(R.id.btn_send).performClick();
        Fragment confirm = current();
        assertTrue(confirm instanceof PurchaseConfirmFragment);
        assertEquals("07512345678", confirm.getArguments().getString("MOBILE_NUM"));
        assertEquals("1", confirm.getArguments().getString("numOfCards"));
    }

    @Test
    public void billAmountStaysWithinTheInquiryMinimumAndMaximum() {
        String range = host.getString(R.string.amount) + " (1.0 - 42.5)";
        String[][] cases = {
                {"0.99", range}, {"42.51", range}, {"", host.getString(R.string.plz_check_your_input)},
                {"1", null}, {"42.5", null}, {"20", null}};
        for (String[] c : cases) {
            EBillingPaymentInquiry2 inquiry = new EBillingPaymentInquiry2();
            inquiry.setStatus("0");
            inquiry.setAmount("42.50");
            inquiry.setRemarks("true"); // part payment allowed: the amount is editable
            inquiry.setCurrencyCode("1.00"); // minimum
            inquiry.setResponseCode("42.50"); // maximum
            inquiry.setBatchNo("123456");
            Bundle args = new Bundle();
            args.putString("productId", "301");
            args.putString("productName", "City Water Bill");
            args.putString("VOCUHER_SELECTED_VENDOR_NAME", "City Water");
            args.putString("PRODUCT_TYPE", "BILL");
            args.putBoolean("HAS_DENOMINATION", false);
            args.putParcelable("PAYMENT_INQUIRY_INFO", inquiry);
            Fragment confirm = show(new VoucherConfirmFragment(), args);
            ((EditText) confirm.getView().findViewById(R.id.txt_confirm_amount)).setText(c[0]);
            confirm.getView().findViewById(R.id.btn_confirm).performClick();
            Host.idle();
            // an amount in range goes on to the order, which this unactivated install then refuses
            assertEquals(c[0], c[1], error(confirm, R.id.txt_confirm_amount_layout));
        }
    }

    @Test
    public void viewingMethodLeadsToTheScreenItNeeds() {
        // SMS and printer allowed, nothing tapped: the printer, through the card count (one card
        // for a terminal without its own printer) to the confirm screen that prints from stock
        Fragment method = show(new ViewingMethodFragment(), withMethods("true", "true"));
        method.getView().findViewById(R.id.btn_send).performClick();
        Fragment next = current();
        assertTrue(String.valueOf(next), next instanceof DranoToConfirmFragment);
        assertTrue(cameThroughCardCount());
        assertEquals("Printer", next.getArguments().getString("SELECTED_VIEWING_METHOD_CODE"));

        // SMS tapped: the number is required, then one card goes straight to the delivery confirm
        method = show(new ViewingMethodFragment(), withMethods("true", "true"));
        ((RadioButton) method.getView().findViewById(R.id.rbSMS)).performClick();
        method.getView().findViewById(R.id.btn_send).performClick();
        assertSame(method, current());
        assertEquals(host.getString(R.string.please_enter_correct_input), error(method, R.id.txt_mob_layout));
        ((EditText) method.getView().findViewById(R.id.txt_mob)).setText("791234567");
        method.getView().findViewById(R.id.btn_send).performClick();
        next = current();
        assertTrue(next instanceof DranotoConfirmFragment);
        assertTrue(!cameThroughCardCount());
        assertEquals("MSISDN", next.getArguments().getString("SELECTED_VIEWING_METHOD_CODE"));
        assertEquals("791234567", next.getArguments().getString("VIEWING_METHOD_DELIVERY_ADDRESS"));
        assertEquals("1", next.getArguments().getString("numOfCards"));

        // SMS the only method, nothing tapped: the same as tapping it
        method = show(new ViewingMethodFragment(), withMethods("true", "false"));
        ((EditText) method.getView().findViewById(R.id.txt_mob)).setText("791234567");
        method.getView().findViewById(R.id.btn_send).performClick();
        next = current();
        assertTrue(next instanceof DranotoConfirmFragment);
        assertTrue(!cameThroughCardCount());
        assertEquals("MSISDN", next.getArguments().getString("SELECTED_VIEWING_METHOD_CODE"));

        // e-mail: the address is required, then the card count and the delivery confirm
        method = show(new ViewingMethodFragment(), withMethods("true", "true"));
        ((RadioButton) method.getView().findViewById(R.id.rbEmail)).performClick();
        method.getView().findViewById(R.id.btn_send).performClick();
        assertSame(method, current());
        EditText address = method.getView().findViewById(R.id.txt_amount);
        assertEquals(host.getString(R.string.please_enter_correct_input), String.valueOf(address.getError()));
        address.setText("customer@example.com");
        method.getView().findViewById(R.id.btn_send).performClick();
        next = current();
        assertTrue(String.valueOf(next), next instanceof DranotoConfirmFragment);
        assertTrue(cameThroughCardCount());
        assertEquals("EMAIL", next.getArguments().getString("SELECTED_VIEWING_METHOD_CODE"));
        assertEquals("customer@example.com", next.getArguments().getString("VIEWING_METHOD_DELIVERY_ADDRESS"));
        assertEquals("1", next.getArguments().getString("numOfCards"));
    }

    /** Whether the screens pushed since the last one this test showed include the card count. */
    private boolean cameThroughCardCount() {
        androidx.fragment.app.FragmentManager fm = host.getSupportFragmentManager();
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0 && fm.getBackStackEntryAt(i).getName() != null; i--) {
            if (VoucherCardCountFragment.TAG.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    private static Bundle withMethods(String sms, String printer) {
        Bundle args = voucher();
        args.putString("VIEWING_METHOD_SMS", sms);
        args.putString("VIEWING_METHOD_PRINTER", printer);
        args.putString("VIEWING_METHOD_ALLOW_DIRECT_RECHARGE", "false");
        return args;
    }
}
