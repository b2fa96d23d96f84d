/*
 * Collects a reference id, plus an amount for prepaid products without denominations, sends a
 * payment inquiry, and on success opens VoucherConfirmFragment with the result. onCreateView loads
 * the product by the productId argument and derives hasDenomination, then binds and fills the
 * views. The send button runs submitIfValid, which checks only the fields populateLabels made
 * visible, and then requestInquiry runs PaymentInquiryTask. The arguments bundle is passed forward
 * with extra keys that the confirm screen reads.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

import java.util.Date;

import app.billing.EBillingPaymentInquiry2;
import app.billing.ErrorMessageInfo;
import app.billing.Product;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.soap.PaymentInquiryTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

public class VoucherReferenceFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = VoucherReferenceFragment.class.getSimpleName();

    private EditText referenceIdInput;
    private TextInputLayout referenceIdLayout;
    private EditText amountInput;
    private TextInputLayout amountLayout;

    private Button backButton;
    private TextView emailLabel, vendorLabel;
    private Button sendButton;
    private TextView productLabel;
    private TextView denominationLabel;

    private String operationType;
    /**
     * Loaded in onCreateView. populateLabels and submitIfValid read it without a null check, so
     * they depend on the lookup returning a product.
     */
    private Product product;
    boolean hasDenomination;
    private EBillingPaymentInquiry2 inquiryResult;
    private TextView messageLabel;
    private FrameLayout progressLayout, panelInquiry;

    private FragmentActivity activity;

    private void bindViews(View view) {
        referenceIdInput = view.findViewById(R.id.txt_reference_id);
        referenceIdLayout = view.findViewById(R.id.txt_reference_id_layout);
        amountInput = view.findViewById(R.id.txt_amount);
        amountLayout = view.findViewById(R.id.txt_amount_layout);
        backButton = view.findViewById(R.id.btn_cards_back);
        emailLabel = view.findViewById(R.id.lbl_email);
        vendorLabel = view.findViewById(R.id.lbl_vendor);
        sendButton = view.findViewById(R.id.btn_send);
        productLabel = view.findViewById(R.id.lbl_card_product);
        denominationLabel = view.findViewById(R.id.lbl_denomination);
        messageLabel = view.findViewById(R.id.txtMessage);
        panelInquiry = view.findViewById(R.id.panel_inquiry);
        progressLayout = view.findViewById(R.id.progress_layout);

        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * The amount field shows only for products with no denomination whose payment type is PREPAID,
     * in any case. The reference field shows only when the product's icon-url field parses as
     * true.
     */
    private void populateLabels(View view){
        String productName = getArguments().getString("productName");
        String vendorName = getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME");
        operationType = getArguments().getString("VOCUHER_OPERATION_TYPE");
        boolean isBalanceTransfer = getArguments().getString("VOCUHER_OPERATION_TYPE").equalsIgnoreCase("BALANCE_TRANSFER");
        if (hasDenomination)
            denominationLabel.setText(getArguments().getString("DENOMINATION_NAME"));
        vendorLabel.setText(vendorName);
        productLabel.setText(productName);

        if (!hasDenomination && product.getProductPaymentType() != null && product.getProductPaymentType().equalsIgnoreCase("PREPAID"))
            amountLayout.setVisibility(View.VISIBLE);
        else
            amountLayout.setVisibility(View.GONE);

        if (hasDenomination)
            denominationLabel.setVisibility(View.VISIBLE);
        else
            denominationLabel.setVisibility(View.GONE);

        if(!Boolean.parseBoolean(product.getIconUrl()))
            referenceIdLayout.setVisibility(View.GONE);
        else
            referenceIdLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the input panel, builds a charging request from the entered fields and device
     * settings, and hands the outcome to the callback below.
     */
    private void requestInquiry(){
        panelInquiry.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        String productId = getArguments().getString("productId");
        String denominationValue = getArguments().getString("DENOM_VALUE");
        String referenceId = referenceIdInput.getText() + "";
        // Recomputed from the product rather than read from the field; the callback captures this
        // local value for HAS_DENOMINATION.
        boolean hasDenomination = Boolean.parseBoolean(product != null ? product.getHasDenomination() : "false");
        String amount = "";
        if(!hasDenomination)
            amount = amountInput.getText() + "";
        else
            amount = denominationValue;
        // Merchant code, terminal id and device id come from the shared settings, and the date
        // code is built from the same timestamp as the request.
        Setting setting = Setting.getInstance(getActivity());

        Date now = new Date();

        new PaymentInquiryTask(new TaskCallback() {
            @Override
            public void onSuccess(Object result, int operation) {
                inquiryResult = (EBillingPaymentInquiry2) result;
                // Status "0" means success. Any other status is shown with the time field as its
                // text; for example, status 12 displays "(12) " followed by that text.
                if(!inquiryResult.getStatus().equalsIgnoreCase("0")){
                    MessageUtil.showMessage(getView(), "(" + inquiryResult.getStatus() + ") " + inquiryResult.getTime(), Toast.LENGTH_SHORT);
                    panelInquiry.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    messageLabel.setText("(" + inquiryResult.getStatus() + ") " + inquiryResult.getTime());
                }else {
                    // Adds the keys that VoucherConfirmFragment reads to the same bundle. The
                    // confirm screen is pushed onto the back stack, so going back from it returns
                    // here.
                    Bundle args = getArguments();
                    args.putBoolean("HAS_DENOMINATION", hasDenomination);
                    args.putString("DENOM_ENTERED_AMOUNT", amountInput.getText().toString());
                    args.putString("PRODUCT_TYPE", product.getLocalLabel());
                    args.putParcelable("PAYMENT_INQUIRY_INFO", inquiryResult);
                    Fragment confirmFragment = new VoucherConfirmFragment();
                    confirmFragment.setArguments(args);
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, confirmFragment).addToBackStack(VoucherConfirmFragment.TAG).commit();
                }
            }

            @Override
            public void onError(ErrorMessageInfo errorInfo) {
                // Skips the view updates once the fragment is detached.
                if(getFragmentManager() == null)
                    return;

                MessageUtil.showMessage(getView(), "(" + errorInfo.getStatus() + ") " + errorInfo.getMessage(), Toast.LENGTH_SHORT);
                panelInquiry.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                messageLabel.setTextColor(Color.parseColor("#801E14"));
                messageLabel.setText("(" + errorInfo.getStatus() + ") " + errorInfo.getMessage());
            }
        }, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext(), PaymentRequestFactory.buildChargingRequest(now, setting.getMerchantCode(), setting.getTerminalId(), setting.getDeviceId(), productId + "", referenceId, amount, ErrorResponses.getLocaleOverride(getActivity()), setting.getTerminalId(), setting.createCodeFromDate(now)));
    }

    /**
     * Here showErrorIfEmpty returns true when it flagged an error, while showErrorIfInvalid
     * returns false when invalid. Each check applies only when its field is visible.
     */
    private void submitIfValid() {
        if(Boolean.parseBoolean(product.getIconUrl())){
            if (StringUtils.showErrorIfEmpty(referenceIdLayout, getString(R.string.plz_check_your_input)))
                return;
        }
        if (product.getProductPaymentType() != null && product.getProductPaymentType().equalsIgnoreCase("PREPAID")) {
            if (!hasDenomination)
                if (!StringUtils.showErrorIfInvalid(amountInput, getString(R.string.plz_check_your_input), amountLayout))
                    return;
        }
        requestInquiry();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_send) {
            submitIfValid();
        } else if (view.getId() == R.id.btn_cards_back || view.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dranoto_madfooatcom_reference_activity, container, false);
        String vendorName = getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME");
        activity.setTitle(vendorName);

        // Integer.parseInt throws if productId is missing or non-numeric. The product and
        // hasDenomination must be set before populateLabels runs.
        product = VoucherDbHelper.getInstance(activity).getProductById(Integer.parseInt(getArguments().getString("productId")));

        hasDenomination = Boolean.parseBoolean(product !=null ? product.getHasDenomination() : "false");
        bindViews(view);
        populateLabels(view);

        ViewStyler.applyThemeRecursively((ViewGroup)view, getActivity().getApplicationContext());

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            InputMethodManager keyboard = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Opens the keyboard on the reference field each time the screen resumes; any failure
            // is only logged.
            keyboard.showSoftInput(referenceIdInput, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
