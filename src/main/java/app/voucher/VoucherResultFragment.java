/*
 * Shows the outcome of a voucher payment from its arguments bundle. onCreateView binds the views,
 * then showResult formats the fields of the PAYMENT_ORDER_INFO parcelable into labels and hides
 * the PIN text, clipboard, share and stock-report views. Every button that routes here through
 * onClick first clears the back stack down to its first entry, then opens a new
 * VoucherMenuFragment. The copy and share handlers read the PIN strings, product name and
 * denomination from the same bundle, and the share handler also reads the merchant settings.
 */
package app.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welmevan.quickPay.R;

import app.billing.EBillingPaymentInquiry;
import app.billing.Product;
import app.billing.Setting;
import app.brand.BrandConfig;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

public class VoucherResultFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = VoucherResultFragment.class.getSimpleName();

    /**
     * Set in onAttach and used by sharePins and onClick, so both need the fragment to be attached.
     */
    private FragmentActivity activity;
    private TextView resultText, pinsText, denomText, serviceText, noOfCardsText,
            subscriberIdText, amountText, feesText, taxText, totalText, referenceText, orderIdText;
    private Button mainMenuButton;
    private Button startNewButton;
    private Button stockReportButton, clipboardButton, shareButton;

    public VoucherResultFragment() {
    }

    private void bindViews(View view) {

        amountText = view.findViewById(R.id.vw_amount);
        subscriberIdText = view.findViewById(R.id.vw_subscriber_id);
        feesText = view.findViewById(R.id.vw_feesAmount);
        taxText = view.findViewById(R.id.vw_taxAmount);
        totalText = view.findViewById(R.id.vw_transAmount);
        referenceText = view.findViewById(R.id.vw_referenceId);
        orderIdText = view.findViewById(R.id.vw_orderId);
        resultText = view.findViewById(R.id.txtResult);
        pinsText = view.findViewById(R.id.txt_pins);
        denomText = view.findViewById(R.id.txtDenom);
        noOfCardsText = view.findViewById(R.id.txtNoOfCards);
        serviceText = view.findViewById(R.id.txtService);
        startNewButton = view.findViewById(R.id.btnStartNewOperation);
        clipboardButton = view.findViewById(R.id.btnClipboard);
        shareButton = view.findViewById(R.id.btnShare);
        mainMenuButton = view.findViewById(R.id.btnMainMenu);
        stockReportButton = view.findViewById(R.id.btnStockReport);
        // Stock report stays hidden, although it still routes to onClick.
        stockReportButton.setVisibility(View.GONE);

        TextView currencyNameView = view.findViewById(R.id.textView3);
        // Shows the brand currency name from BrandConfig next to the amounts.
        currencyNameView.setText(BrandConfig.getCurrencyName(getContext()));

        mainMenuButton.setOnClickListener(this);
        stockReportButton.setOnClickListener(this);
        clipboardButton.setOnClickListener(v -> copyPinsToClipboard(v));
        shareButton.setOnClickListener(v -> sharePins(v));
        startNewButton.setOnClickListener(this);

    }

    /**
     * Each amount is put into a formatted string resource with the inquiry's value as its
     * argument. The subscriber line is set only when the customer id passes
     * StringUtils.isValidValue; the other lines are always set, even if a value is null.
     */
    private void showResult() {


        resultText.setText(getArguments().getString("MESSAGE"));
        serviceText.setText(getArguments().getString("productName"));
        // The PAYMENT_ORDER_INFO parcelable must be present, because every line below reads from
        // it.
        EBillingPaymentInquiry inquiry = getArguments().getParcelable("PAYMENT_ORDER_INFO");


        resultText.setText(getString(R.string.operation_done_successfuly1));


        String referenceStr = inquiry.getCustomerId();
        if (StringUtils.isValidValue(referenceStr)) {
            String referenceString = getString(R.string.reference, referenceStr);
            subscriberIdText.setText(referenceString);
        }

        String amount = inquiry.getAmount();

        String amountString = getString(R.string.amount_confirm, amount);
        amountText.setText(amountString);

        String feesAmount = inquiry.getFeesAmount();

        String feesAmountString = getString(R.string.fees, feesAmount);
        feesText.setText(feesAmountString);

        String taxAmount = inquiry.getTaxAmount();
        String taxAmountString = getString(R.string.tax, taxAmount);
        taxText.setText(taxAmountString);

        String totalAmount = inquiry.getTransAmount();
        String totalAmountString = getString(R.string.total, totalAmount);
        totalText.setText(totalAmountString);

        // referenceText shows the customer name under the reference label, and orderIdText shows
        // the inquiry's reference.
        String reference = inquiry.getCustomerName();
        String referenceString = getString(R.string.reference, reference);
        referenceText.setText(referenceString);

        String orderId = inquiry.getReference();
        String orderIdString = getString(R.string.order, orderId);
        orderIdText.setText(orderIdString);

        // The PIN views are hidden here, so the copy and share handlers are reached only if
        // something shows these buttons again.
        clipboardButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        pinsText.setVisibility(View.GONE);
    }

    private void copyPinsToClipboard(View view) {
        String pins = getArguments().getString("PIN_STRING");
        String pinsWithSerial = getArguments().getString("PINS_WITH_SERIAL_STRING");
        StringBuilder sb = new StringBuilder();
        sb.append("From: " + Setting.getInstance(getActivity()).getCode() + " ("
                + Setting.getInstance(getActivity()).getMerchantCode() + ")@"
                + BrandConfig.getDashboardTitle(getActivity()) + " \n");
        sb.append("Mobile: " + Setting.getInstance(getActivity()).getDefaultCurrency() + " \n");
        sb.append("Product: " + getArguments().getString("productName") + " - "
                + getArguments().getString("DENOMINATION_NAME") + " \n");
        try {
            // Copies the PIN_STRING value through MessageUtil, with pinsText as the anchor view.
            // Any exception is printed and the copy is skipped.
            MessageUtil.copyToClipboard(pinsText, pins, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a plain-text message from the merchant header lines, the serial/PIN list and the
     * product details, then opens the system chooser.
     */
    private void sharePins(View view) {
        String pins = getArguments().getString("PINS_WITH_SERIAL_STRING");
        VoucherDbHelper dbHelper = VoucherDbHelper.getInstance(activity);
        String productId = getArguments().getString("productId");
        // productId must be a decimal integer string; Integer.valueOf throws on a missing or
        // non-numeric value.
        Product product = dbHelper.getProductById(Integer.valueOf(productId));

        /* Share PIN list with Operation result and details. */
        Intent share = new Intent();

        StringBuilder sb = new StringBuilder();
        sb.append("From: " + Setting.getInstance(getActivity()).getCode() + " ("
                + Setting.getInstance(getActivity()).getMerchantCode() + ")@"
                + BrandConfig.getDashboardTitle(getActivity()) + " \n");
        sb.append("Mobile: " + Setting.getInstance(getActivity()).getDefaultCurrency() + " \n");
        sb.append("Product: " + getArguments().getString("productName") + " - "
                + getArguments().getString("DENOMINATION_NAME") + " \n");
        // The serial/PIN list follows the header lines, and the product details from
        // MessageUtil.formatProductDetails come after it.
        sb.append("serials/PIN list:" + "\n" + pins);


        sb.append("\n"
                + MessageUtil.formatProductDetails(product));

        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, sb.toString());
        share.setType("text/plain");
        // A null chooser title lets the platform use its default title.
        startActivity(Intent.createChooser(share, null));

        // The success snackbar appears as soon as the chooser opens, not after anything is shared.
        MessageUtil.showSnackbar(resultText, getString(R.string.success_operation), -1);

    }

    @Override
    public void onAttach(Activity activity) {

        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);

    }

    /**
     * Runs for every registered button, including stock report, which only pops the stack and
     * opens nothing.
     */
    @Override
    public void onClick(View v) {

        // Pops the entry at index 1 and everything above it, leaving only the bottom entry.
        // Example: with five entries, entries 1 to 4 are removed.
        getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        Fragment targetFragement = null;
        if (v.getId() == R.id.btnStartNewOperation) {
            targetFragement = new VoucherMenuFragment();
        } else if (v.getId() == R.id.btnMainMenu) {
            targetFragement = new VoucherMenuFragment();
        } else if (v.getId() == R.id.btn_title_bar_back) {
            targetFragement = new VoucherMenuFragment();
        }

        // All three routed ids lead to a new VoucherMenuFragment, placed on top of the remaining
        // bottom entry.
        if (targetFragement != null) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, targetFragement)
                    .addToBackStack(VoucherMenuFragment.TAG).commit();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        View rootView = inflater.inflate(R.layout.voucher_madfooatcom_result_activity, parent, false);
        activity.setTitle(getString(R.string.Result));
        // showResult needs the views bound first, and theming runs last so it covers the final
        // text and visibility.
        bindViews(rootView);
        showResult();
        ViewGroup viewGroup = (ViewGroup) rootView;
        ViewStyler.applyThemeRecursively(viewGroup, getActivity().getApplicationContext());
        return rootView;
    }


}
