/*
 * Shows the outcome of a voucher payment inquiry for the user to confirm, then submits the
 * purchase order and moves on to the result screen. onCreateView binds the views, looks up
 * Bluetooth outside the quick-pay brand and initializes the receipt printer. populateFromArguments
 * then fills the labels from the inquiry result and flags in the arguments bundle. Confirming goes
 * through onConfirmClicked, which may ask for Bluetooth first; submitPayment checks the amount
 * against the inquiry's bounds, resolves a wallet serial from shared preferences and runs
 * MakeOrderTask. The task callback either prints and replaces this screen with
 * VoucherResultFragment, or restores the panel and shows the error.
 */
package app.voucher;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;

import java.util.Date;

import app.billing.EBillingPaymentInquiry;
import app.billing.EBillingPaymentInquiry2;
import app.billing.ErrorMessageInfo;
import app.billing.Product;
import app.billing.Setting;
import app.brand.BrandConfig;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.MakeOrderTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

public class VoucherConfirmFragment extends Fragment implements View.OnClickListener
{

    public static final String TAG = VoucherConfirmFragment.class.getSimpleName();

    private TextView vendorLabel,  productLabel, denominationLabel, viewingMethodLabel, cardCountLabel, deliveryAddressLabel, headerLabel, messageLabel;
    private TextView presentmentLabel, openDateLabel, closeDateLabel, expiryDateLabel, issueDateLabel, dueDateLabel;
    private TableRow deliveryRow,viewingMethodRow;
    private Button confirmButton, confirmBackButton;
    private FrameLayout progressLayout, panelInquiry;
    private TextView progressStatusLabel;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Initialized in onCreateView, where a failure is only logged; showOrderResult prints with its
     * own new instance instead.
     */
    private ReceiptPrinter printer = new ReceiptPrinter();

    /**
     * Read from the arguments in populateFromArguments; submitPayment takes the amount bounds, the
     * reference (batch number) and the transaction date from it.
     */
    private EBillingPaymentInquiry2 inquiryResult;
    /**
     * When true, the order amount comes from DENOM_VALUE and the editable amount field stays
     * hidden.
     */
    private boolean hasDenomination;
    /**
     * Captured in onAttach so view setup and the task callbacks can reach the host; the cast
     * throws if the host is not a FragmentActivity.
     */
    private FragmentActivity activity;

    private EditText confirmAmountInput;
    private TextInputLayout confirmAmountLayout;
    private TextView vendorNameLabel, productNameLabel, referenceIdLabel, denominationValueLabel, amountLabel;


    /**
     * Does nothing when no view in the activity has focus, because there is then no window token
     * to pass.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();

        if(view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run before populateFromArguments and submitPayment, which dereference these fields
     * without checks.
     */
    private void bindViews(View view){

        viewingMethodRow = view.findViewById(R.id.row_viewing_method);
        deliveryRow = view.findViewById(R.id.row_delivery_info);
        denominationLabel = view.findViewById(R.id.lbl_denomination);
        cardCountLabel = view.findViewById(R.id.lbl_confirm_num_of_cards);
        productLabel = view.findViewById(R.id.lbl_card_product);
        vendorLabel = view.findViewById(R.id.lbl_vendor);
        viewingMethodLabel = view.findViewById(R.id.lbl_viewing_method);
        deliveryAddressLabel = view.findViewById(R.id.lbl_delivery_address);
        headerLabel = view.findViewById(R.id.textView9);
        viewingMethodRow = view.findViewById(R.id.row_viewing_method);
        messageLabel = view.findViewById(R.id.txtMessage);
        confirmBackButton = view.findViewById(R.id.btn_confirm_back);
        confirmButton = view.findViewById(R.id.btn_confirm);

        progressLayout = view.findViewById(R.id.progress_layout);
        progressStatusLabel = view.findViewById(R.id.lbl_progress_status);
        panelInquiry = view.findViewById(R.id.panel_inquiry);

        vendorNameLabel = view.findViewById(R.id.vendor_name);
        productNameLabel = view.findViewById(R.id.product_name);
        referenceIdLabel = view.findViewById(R.id.reference_id);
        denominationValueLabel = view.findViewById(R.id.denom);
        amountLabel = view.findViewById(R.id.inquiry_amount);

        presentmentLabel = view.findViewById(R.id.presentmentRequest);
        openDateLabel = view.findViewById(R.id.openDate);
        closeDateLabel = view.findViewById(R.id.closeDate);
        expiryDateLabel = view.findViewById(R.id.expiryDate);
        issueDateLabel = view.findViewById(R.id.isueDate);
        dueDateLabel = view.findViewById(R.id.dueDate);


        confirmAmountInput = view.findViewById(R.id.txt_confirm_amount);
        confirmAmountLayout = view.findViewById(R.id.txt_confirm_amount_layout);


        confirmButton.setOnClickListener(this);
        confirmBackButton.setOnClickListener(this);

    }

    /**
     * getArguments must hold a PAYMENT_INQUIRY_INFO parcelable, because inquiryResult is
     * dereferenced straight away.
     */
    private void populateFromArguments(){
        inquiryResult = getArguments().getParcelable("PAYMENT_INQUIRY_INFO");
        hasDenomination = getArguments().getBoolean("HAS_DENOMINATION");
        productNameLabel.setText(getArguments().getString("productName"));
        vendorNameLabel.setText(getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));

        // The amount field appears only when the inquiry returned an amount, and it is prefilled
        // with that value.
        if(StringUtils.isNotEmpty(inquiryResult.getAmount())){
            confirmAmountInput.setText(inquiryResult.getAmount());
            confirmAmountLayout.setVisibility(View.VISIBLE);

            // The remarks field decides whether the amount can be edited. Only "true", in any
            // case, leaves it editable with a range hint; any other value, null included, locks
            // it.
            if(!Boolean.parseBoolean(inquiryResult.getRemarks()))
                confirmAmountInput.setEnabled(false);
            else {
                confirmAmountInput.requestFocus();
                // These fallbacks (0 and 999999) match the defaults in submitPayment, so the hint
                // shows the range that is enforced. For example, currency code "5" with an empty
                // response code gives the hint "<amount> (5 - 999999)".
                String min = StringUtils.isNotEmpty(inquiryResult.getCurrencyCode()) ? inquiryResult.getCurrencyCode() : "0";
                String max = StringUtils.isNotEmpty(inquiryResult.getResponseCode()) ? inquiryResult.getResponseCode() : "999999";
                confirmAmountInput.setHint(getString(R.string.amount) + " (" + min + " - " + max + ")");
            }

        }


        if (hasDenomination) {
            denominationValueLabel.setText(getArguments().getString("DENOMINATION_NAME"));
            denominationValueLabel.setVisibility(View.VISIBLE);
        }
        else
            denominationValueLabel.setVisibility(View.GONE);


        // Each optional label from here on follows the same rule: it is shown with its formatted
        // value when the field is non-empty and hidden otherwise.
        if(StringUtils.isNotEmpty(inquiryResult.getBatchNo())) {
            referenceIdLabel.setText(getString(R.string.reference, inquiryResult.getBatchNo()));
            referenceIdLabel.setVisibility(View.VISIBLE);
        }
        else
            referenceIdLabel.setVisibility(View.GONE);

        // Unlike its neighbours this label has no else branch, so it keeps its layout-defined
        // visibility when no amount is returned.
        if(StringUtils.isNotEmpty(inquiryResult.getAmount())) {
            amountLabel.setText(getString(R.string.amount_confirm, inquiryResult.getAmount()));
            amountLabel.setVisibility(View.VISIBLE);
        }

        // This overrides the visibility set above, so denominated products never show the editable
        // amount even when the inquiry returned one; it has to stay after that block.
        if (hasDenomination)
            confirmAmountLayout.setVisibility(View.GONE);

        if(StringUtils.isNotEmpty(inquiryResult.getTransactionDate())) {
            presentmentLabel.setText(getString(R.string.presentment_reference, inquiryResult.getTransactionDate()));
            presentmentLabel.setVisibility(View.VISIBLE);
        }else
            presentmentLabel.setVisibility(View.GONE);

        if(StringUtils.isNotEmpty(inquiryResult.getBankName())) {
            expiryDateLabel.setText(getString(R.string.expiry, inquiryResult.getBankName()));
            expiryDateLabel.setVisibility(View.VISIBLE);
        }else
            expiryDateLabel.setVisibility(View.GONE);

        if(StringUtils.isNotEmpty(inquiryResult.getReceiptNo())) {
            openDateLabel.setText(getString(R.string.open_date, inquiryResult.getReceiptNo()));
            openDateLabel.setVisibility(View.VISIBLE);
        }else
            openDateLabel.setVisibility(View.GONE);

        if(StringUtils.isNotEmpty(inquiryResult.getBankCode())) {
            closeDateLabel.setText(getString(R.string.close_date, inquiryResult.getBankCode()));
            closeDateLabel.setVisibility(View.VISIBLE);
        }else
            closeDateLabel.setVisibility(View.GONE);

        if(StringUtils.isNotEmpty(inquiryResult.getAuthCode())) {
            issueDateLabel.setText(getString(R.string.issue_date, inquiryResult.getAuthCode()));
            issueDateLabel.setVisibility(View.VISIBLE);
        }else
            issueDateLabel.setVisibility(View.GONE);

        if(StringUtils.isNotEmpty(inquiryResult.getCardNo())) {
            dueDateLabel.setText(getString(R.string.due_date, inquiryResult.getCardNo()));
            dueDateLabel.setVisibility(View.VISIBLE);
        }else
            dueDateLabel.setVisibility(View.GONE);

    }



    /**
     * When Bluetooth exists but is off, this only asks for it to be enabled and submits nothing,
     * so the user must tap confirm again. A null adapter (no Bluetooth, or the quick-pay brand)
     * goes straight to submitting.
     */
    private void onConfirmClicked() {
        if (!BrandConfig.isQuickPayApp(getContext()) && bluetoothAdapter != null && !bluetoothAdapter.isEnabled())
            enableBluetoothIfNeeded();
        else
            submitPayment();
    }


    /**
     * Returns without sending anything if the amount fails validation or the device settings are
     * not ready. Otherwise it switches to the progress view and starts the order task; the
     * callbacks switch the view back.
     */
    private void submitPayment() {

        String productId = getArguments().getString("productId");
        double minAmount = 0;
        double maxAmount = 999999;

        // parseDouble throws NumberFormatException on a non-numeric bound; nothing in this method
        // catches it.
        if (StringUtils.isNotEmpty(inquiryResult.getCurrencyCode()))
            minAmount = Double.parseDouble(inquiryResult.getCurrencyCode());

        if (StringUtils.isNotEmpty(inquiryResult.getResponseCode()))
            maxAmount = Double.parseDouble(inquiryResult.getResponseCode());

        // Amount validation applies only while the amount layout is visible, that is, for
        // non-denominated products whose inquiry returned an amount.
        if (confirmAmountLayout.getVisibility() == View.VISIBLE) {
            if (!StringUtils.showErrorIfInvalid(confirmAmountInput, getString(R.string.plz_check_your_input), confirmAmountLayout))
                return;
        }


        if (confirmAmountLayout.getVisibility() == View.VISIBLE) {
            // Example: with min 10, max 100 and 150 entered, the error reads "<amount> (10.0 -
            // 100.0)", because the doubles print with a decimal.
            double enteredAmount = Double.parseDouble(confirmAmountInput.getText() + "");
            if (enteredAmount < minAmount || enteredAmount > maxAmount) {
                confirmAmountLayout.setError(getString(R.string.amount) + " (" + minAmount + " - " + maxAmount + ")");
                return;
            }
        }

        Setting.getInstance(activity);
        // Stops with a message when device settings are not ready; no request is built.
        if(!Setting.isReady()){

            try {
                MessageUtil.showMessage(getView(), getString(R.string.check_device_settings), Toast.LENGTH_SHORT);
                return;
            }catch (Exception e){
                e.printStackTrace();
                MessageUtil.showMessage(getView(), getString(R.string.check_device_settings), Toast.LENGTH_SHORT);
                return;
            }
        }



        final  String PREFS_NAME = "com.welmevan.orangeService";
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, 0);
        // The wallet serial is stored per dealer id, under a key of TRANSACTION_BALANCE_ followed
        // by that id.
        String walletSN = sharedPreferences.getString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(getActivity()), "");

        try {
            // No stored wallet serial yet: derive a default one from dealer id and merchant code
            if (!StringUtils.isNotEmpty(walletSN)){
                // Example: dealer "D1" and merchant "M9" give "D1-M9.500", which is saved so later
                // orders reuse it. Without a merchant code only a message is shown, and execution
                // continues with an empty serial.
                if(StringUtils.isNotEmpty(Setting.getInstance(getActivity()).getMerchantCode())) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    walletSN = BrandConfig.getDealerIdOrDefault(getActivity()) + "-" + Setting.getInstance(getActivity()).getMerchantCode() + ".500";
                    editor.putString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(getActivity()), BrandConfig.getDealerIdOrDefault(getActivity()) + "-" + Setting.getInstance(getActivity()).getMerchantCode() + ".500");
                    editor.apply();
                } else {
                    MessageUtil.showMessage(getView(), getString(R.string.check_device_setting), -1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            MessageUtil.showMessage(getView(), "Error in getting wallet info.", -1);
        }


        // From here the input panel is hidden until a callback restores it or the screen is
        // replaced.
        setProgressStatus(getString(R.string.in_progress));

        panelInquiry.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        String productType = getArguments().getString("PRODUCT_TYPE");
        String reference = inquiryResult.getBatchNo();
        String amount = "";

        productType.equals("TOPUP_PRODUCT");

        amount = hasDenomination ? getArguments().getString("DENOM_VALUE") : getArguments().getString("DENOM_ENTERED_AMOUNT");


        Date now = new Date();
        TaskCallback orderTaskCallback = new TaskCallback()
        {
            @Override
            public void onSuccess(Object result, int operation)
            {

                // The result is cast straight to EBillingPaymentInquiry, so the order task must
                // deliver that type.
                EBillingPaymentInquiry temp = (EBillingPaymentInquiry) result;

                MessageUtil.showMessage(getView(), getString(R.string.operation_done_successfuly1), 0);
                try {

                    // A failed product lookup or parse is only logged, and the result screen still
                    // opens without payment method or channel.
                    Product product = VoucherDbHelper.getInstance(activity).getProductById(Integer.parseInt(getArguments().getString("productId")));
                    temp.setPaymentMethod(product.getProductPaymentType());
                    temp.setPaymentChannel(product.getIntegrationService());
                }catch (Exception ex){

                    ex.printStackTrace();
                }


                showOrderResult(temp);


            }

            @Override
            public void onError(ErrorMessageInfo errorInfo) {
                // Returns early once the fragment is detached, so a late error does not touch
                // views of a screen that is gone.
                if(getFragmentManager() == null)
                    return;

                MessageUtil.showMessage(getView(), "(" + errorInfo.getStatus() + ") " + errorInfo.getMessage(), Toast.LENGTH_SHORT);
                panelInquiry.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                messageLabel.setTextColor(Color.parseColor("#801E14"));
                messageLabel.setText("(" + errorInfo.getStatus() + ") " + errorInfo.getMessage());
            }
        };




        MakeOrderTask task = new MakeOrderTask(orderTaskCallback, 1);

        // The final amount is either the denomination value or the current text of the confirm
        // field, so any edit made on this screen is what gets sent.
        amount = hasDenomination ? getArguments().getString("DENOM_VALUE") : confirmAmountLayout.getEditText().getText().toString();

        // The request carries the product id, amount, wallet serial, inquiry reference and
        // transaction date, along with the locale override.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext(), PaymentRequestFactory.buildReferencedCardPurchaseWithKeyRequest(productId + "", amount, "" + 1, ErrorResponses.getLocaleOverride(activity), walletSN, reference, inquiryResult.getTransactionDate()));
    }

    /**
     * Reuses the same arguments bundle with the order added, so the result screen gets every key
     * this screen received.
     */
    private void showOrderResult(EBillingPaymentInquiry order){
        Fragment resultFragment = new VoucherResultFragment();
        Bundle args = getArguments();
        args.putParcelable("PAYMENT_ORDER_INFO", order);

        try {
            ReceiptPrinter printer = new ReceiptPrinter();
            // A printing failure writes a message into messageLabel and does not stop navigation
            // to the result screen.
            printer.printOrder(messageLabel, getActivity(), order, false);

        } catch (Exception ex) {
            ex.printStackTrace();
            messageLabel.setText(R.string.printing_failed);
        }



        panelInquiry.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        setProgressStatus("");

        resultFragment.setArguments(args);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Pops everything from the second back-stack entry onward, inclusive, then pushes the
        // result screen. At least two entries must exist, or getBackStackEntryAt throws.
        int backStackId = getFragmentManager().getBackStackEntryAt(1).getId();
        fragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.content_frame, resultFragment).addToBackStack(VoucherResultFragment.TAG).commit();

    }

    private void enableBluetoothIfNeeded()
    {
        // Repeats the check from onConfirmClicked, so calling this directly cannot launch the
        // prompt needlessly.
        if ((!BrandConfig.isQuickPayApp(getContext())) && bluetoothAdapter != null && !bluetoothAdapter.isEnabled())
        {

            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2);
        }

    }

    private void setProgressStatus(String text){
        progressStatusLabel.setText(text);
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Stored before super so the activity reference is ready by onCreateView.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btn_confirm) {
            onConfirmClicked();
        } else if (view.getId() == R.id.btn_confirm_back || view.getId() == R.id.btn_title_bar_back) {
            // Pops this screen at once and returns to the previous back-stack entry.
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dranoto_confirm_madfooatcom_activity, container, false);
        activity.setTitle(getString(R.string.dranoto_confirm));
        bindViews(view);

        // The quick-pay brand skips the Bluetooth lookup, so bluetoothAdapter stays null there and
        // no enable prompt ever appears.
        boolean isBluetoothAvilable = true;
        if(!BrandConfig.isQuickPayApp(getContext())) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            isBluetoothAvilable = bluetoothAdapter == null ? false : true;
            if (!isBluetoothAvilable) {
                MessageUtil.showMessage(getView(), "Bluetooth is not available", Toast.LENGTH_SHORT);
            }
        }
        try {
            printer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after bindViews, because it writes into the bound labels.
        populateFromArguments();

        ViewStyler.applyThemeRecursively((ViewGroup)view, getActivity().getApplicationContext());


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If reading the current user throws, including when it is null so that equals fails,
            // the login screen is started.
            String userLogin = MainActivity.Companion.getCurrentUser();
            if(userLogin.equals("")) {

            }

        }catch (Exception e){
            startActivity(new Intent(activity, LoginActivity.class));
            e.printStackTrace();

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides any keyboard left open by the previous screen's input fields.
        hideKeyboard();
    }
}
