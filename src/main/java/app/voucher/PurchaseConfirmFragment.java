/*
 * Shows a summary of a pending voucher purchase and, once confirmed, sends it to the server and
 * moves on to the result screen. onCreateView binds the views and gets the Bluetooth adapter
 * unless this is the QuickPay build. It then connects the receipt printer and fills the summary
 * from the arguments. Confirming checks Bluetooth, and submitPurchase then starts an OrderTask
 * with task id 1 that reports back through onSuccess or onError. On status "0" or "18" the message
 * goes into the shared argument Bundle and PurchaseResultFragment replaces this screen; any other
 * outcome stays here with the error shown.
 */
package app.voucher;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.brand.BrandConfig;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.SyncActivity;
import voucher.db.VoucherDbHelper;
import app.crypto.ErrorResponses;
import app.billing.ErrorMessageInfo;
import app.billing.Order;
import app.billing.Product;
import app.billing.Setting;
import app.receipt.printer.ReceiptPrinter;
import app.soap.OrderTask;
import app.soap.PaymentRequestFactory;
import app.callback.TaskCallback;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Implements TaskCallback so that the OrderTask started in submitPurchase reports back here. Both
 * callbacks return early once the fragment has no fragment manager.
 */
public class PurchaseConfirmFragment extends Fragment implements View.OnClickListener, TaskCallback {
    public static final String TAG = PurchaseConfirmFragment.class.getSimpleName();

    private TextView cardCountLabel;
    private TextView denominationLabel;
    private TextView productLabel;
    private TextView vendorLabel;
    private TextView viewingMethodLabel;
    private TextView deliveryAddressLabel;
    private TextView deliveryTitleLabel;
    private TextView messageText;

    private TableRow viewingMethodRow;
    private TableRow deliveryInfoRow;
    private Button confirmButton;
    private Button confirmWithPinButton;
    private Button backButton;
    /**
     * progressLayout and inquiryPanel are switched as a pair: progress is visible while a request
     * runs, and the panel is visible when it ends.
     */
    private FrameLayout progressLayout;
    private TextView progressStatusLabel;
    private FrameLayout inquiryPanel;

    private TextView priceDeductedLabel;
    private TextView priceLabel;

    /**
     * A new task is created on every submit, and only task id 1 is handled in onSuccess.
     */
    private OrderTask orderTask;
    private FragmentActivity activity;
    /**
     * Connected in onCreateView and used by printReceipt after a successful order.
     */
    private ReceiptPrinter receiptPrinter = new ReceiptPrinter();
    /**
     * Stays null in the QuickPay build or on a device without an adapter; a null adapter lets a
     * confirm go straight to submitPurchase.
     */
    private BluetoothAdapter bluetoothAdapter;

    private void bindViews(View root) {
        viewingMethodRow = root.findViewById(R.id.row_viewing_method);
        deliveryInfoRow = root.findViewById(R.id.row_delivery_info);
        denominationLabel = root.findViewById(R.id.lbl_denomination);
        cardCountLabel = root.findViewById(R.id.lbl_confirm_num_of_cards);
        productLabel = root.findViewById(R.id.lbl_card_product);
        vendorLabel = root.findViewById(R.id.lbl_vendor);
        viewingMethodLabel = root.findViewById(R.id.lbl_viewing_method);
        deliveryAddressLabel = root.findViewById(R.id.lbl_delivery_address);
        deliveryTitleLabel = root.findViewById(R.id.textView9);
        viewingMethodRow = root.findViewById(R.id.row_viewing_method);
        messageText = root.findViewById(R.id.txtMessage);
        backButton = root.findViewById(R.id.btn_confirm_back);
        confirmButton = root.findViewById(R.id.btn_confirm);
        confirmWithPinButton = root.findViewById(R.id.btn_confirm_with_pin);
        progressLayout = root.findViewById(R.id.progress_layout);
        progressStatusLabel = root.findViewById(R.id.lbl_progress_status);
        inquiryPanel = root.findViewById(R.id.panel_inquiry);

        // The price row is shown only for the upay and upay global packages, the same check
        // populateDetails uses before filling it.
        TableRow row = root.findViewById(R.id.lbl_price_row);
        priceLabel = root.findViewById(R.id.lbl_price);
        priceDeductedLabel = root.findViewById(R.id.lbl_price_deducted);

        // The PIN confirm button is always hidden and never gets a listener.
        confirmWithPinButton.setVisibility(View.GONE);
        String dealerId = BrandConfig.resolvePackageName(getActivity());
        if (!dealerId.equals(BrandConfig.upayPackage) && !dealerId.equals(BrandConfig.upayGlobalPackage)) {
            row.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * numOfCards and SELLING_PRICE must be numeric text, or the parse throws out of onCreateView;
     * a missing SELLING_PRICE becomes "null" and fails as well.
     */
    private void populateDetails() {
        denominationLabel.setText(getArguments().getString("cardType"));
        cardCountLabel.setText(getArguments().getString("numOfCards"));
        productLabel.setText(getArguments().getString("productName"));
        vendorLabel.setText(getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));
        String numOfCardsStr = getArguments().getString("numOfCards");
        double sellingPrice = Double.valueOf("" + getArguments().getString("SELLING_PRICE"));
        Integer numOfCards = Integer.valueOf(numOfCardsStr);
        // The delivery row always shows the mobile number from MOBILE_NUM, whichever viewing
        // method was chosen.
        viewingMethodRow.setVisibility(View.GONE);
        deliveryTitleLabel.setText(R.string.mobile_number_);
        deliveryAddressLabel.setText(getArguments().getString("MOBILE_NUM"));
        deliveryInfoRow.setVisibility(View.VISIBLE);
        final String dealerId = BrandConfig.resolvePackageName(getActivity());
        if (dealerId.equals(BrandConfig.upayPackage) || dealerId.equals(BrandConfig.upayGlobalPackage)) {
            // For example, SELLING_PRICE "2.5" and numOfCards "4" show "2.5 X 4 = 10.0" here. The
            // line below shows the currency sign plus " :10", because the US number format drops a
            // zero fraction and groups thousands, as in 1,234.5.
            priceLabel.setText(sellingPrice + " X " + numOfCards + " = " + (sellingPrice * (double) numOfCards));
            priceDeductedLabel.setText(BrandConfig.getCurrencySign(getContext()) + " :" + NumberFormat.getNumberInstance(Locale.US).format(sellingPrice * (double) numOfCards));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                checkBluetoothThenConfirm();
                break;
            case R.id.btn_confirm_back:
            case R.id.btn_title_bar_back:
                getFragmentManager().popBackStackImmediate();
                break;
            default:
                break;
        }
    }

    private void checkBluetoothThenConfirm() {
        // The purchase is sent without any Bluetooth check in the QuickPay build or when there is
        // no adapter. Otherwise it is sent only while Bluetooth is on; when it is off, an enable
        // request is started instead.
        if (BrandConfig.isQuickPayApp(getContext()) || bluetoothAdapter == null || bluetoothAdapter.isEnabled()) {
            submitPurchase();
        } else {
            requestBluetoothEnable();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Stops with a message when the device settings are not ready. Otherwise it resolves the
     * transaction balance string, switches to the progress view and starts OrderTask 1.
     */
    private void submitPurchase() {

        Setting.getInstance(activity);
        if (!Setting.isReady()) {
            try {
                MessageUtil.showMessage(getView(), getString(R.string.check_device_settings), 0);
            } catch (Exception e) {
                e.printStackTrace();
                MessageUtil.showMessage(getView(), getString(R.string.check_device_settings), 0);
            }
            return;
        }
        String cardType = getArguments().getString("cardType");
        String productId = getArguments().getString("productId");
        getArguments().getString("numOfCards");
        String mobileNums = getArguments().getString("MOBILE_NUM");
        // The balance string is stored per dealer, under TRANSACTION_BALANCE_ followed by the
        // dealer id.
        SharedPreferences preferences = getActivity().getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        String balStr = preferences.getString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(getActivity()), "");

        try {
            if (!StringUtils.isNotEmpty(balStr)) {
                // no stored balance: derive a default one from the merchant code
                if (StringUtils.isNotEmpty(Setting.getInstance(getActivity()).getMerchantCode())) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // For example, dealer id D1 and merchant code M7 give "D1-M7.500", which is
                    // both used for this request and saved for later submits.
                    balStr = BrandConfig.getDealerIdOrDefault(getActivity()) + "-" + Setting.getInstance(getActivity()).getMerchantCode() + ".500";
                    editor.putString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(getActivity()), BrandConfig.getDealerIdOrDefault(getActivity()) + "-" + Setting.getInstance(getActivity()).getMerchantCode() + ".500");
                    editor.apply();
                } else {
                    // Without a merchant code, balStr stays empty; the message is shown, and the
                    // request below is still sent.
                    MessageUtil.showMessage(getView(), getString(R.string.check_device_setting), -1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageUtil.showMessage(getView(), "Error in getting wallet info.", -1);
        }

        // From here on only the progress layout is visible, until onSuccess or onError brings the
        // panel back.
        setProgressText(getString(R.string.in_progress));

        inquiryPanel.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // Task id 1 is what onSuccess checks before treating the result as an Order.
        orderTask = new OrderTask(this, 1);
        orderTask.execute(activity,
                PaymentRequestFactory.buildReferencedCardPurchaseRequest(
                        "" + productId,
                        cardType,
                        "1",
                        ErrorResponses.getLocaleOverride(activity),
                        balStr,
                        mobileNums));
    }

    /**
     * Replaces the confirm flow with PurchaseResultFragment. MESSAGE goes into the same Bundle
     * this fragment received, so every purchase detail reaches the result screen.
     */
    private void showResult(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        setProgressText("");
        Fragment f = new PurchaseResultFragment();
        Bundle args = getArguments();
        args.putString("MESSAGE", message);
        args.putString("cardType", getArguments().getString("cardType"));
        f.setArguments(args);
        FragmentManager
                fm = this.activity.getSupportFragmentManager();

        // Pops every back stack entry from index 1 upward, leaving only entry 0, so Back from the
        // result does not return to the confirm screen or earlier steps. At least two entries must
        // exist, or getBackStackEntryAt throws.
        fm.popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The pop is queued ahead of this transaction and runs first, so the result screen lands
        // directly above entry 0.
        fm.beginTransaction()
                .replace(R.id.content_frame, f)
                .addToBackStack(PurchaseResultFragment.TAG)
                .commit();

    }


    /**
     * Looks up the product by the numeric productId and prints with DENOMINATION_NAME,
     * DENOMINATION_ID and MOBILE_NUM. Any exception, including a non-numeric productId, makes it
     * return false.
     */
    private boolean printReceipt(Order order, Activity activity) {
        try {
            String mobileNums = getArguments().getString("MOBILE_NUM");
            String cardType = getArguments().getString("DENOMINATION_NAME");
            int denomId = getArguments().getInt("DENOMINATION_ID");
            Product product = VoucherDbHelper
                    .getInstance(this.activity)
                    .getProductById(Integer.parseInt(getArguments().getString("productId")));
            boolean result = receiptPrinter.print(
                    getView(),
                    product,
                    order,
                    activity,
                    cardType,
                    denomId,
                    mobileNums);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    private void requestBluetoothEnable() {
        if (!BrandConfig.isQuickPayApp(getContext()) && bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 2 identifies this enable request when the activity result comes back.
            startActivityForResult(enableBtIntent, 2);
        }
    }

    private void setProgressText(String m) {
        progressStatusLabel.setText(m);
    }

    /**
     * Keeps this screen in place with the message shown inline; the confirm button stays
     * available.
     */
    private void showError(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        messageText.setText(message);
    }

    @Override
    public void onSuccess(Object result, int taskId) {
        // The task can finish after the fragment has left its manager, and returning then skips
        // view updates and navigation while detached.
        if (getFragmentManager() == null) {
            return;
        }
        if (result != null) {
            if (taskId == 1) {
                final Order order = (Order) result;
                String msg;
                // Status "0" counts as success: a success message, a receipt print, and then the
                // result screen.
                if (order.getStatus().equalsIgnoreCase("0")) {
                    msg = getString(R.string.operation_done_successfuly1);
                    MessageUtil.showMessage(getView(), getString(R.string.operation_done_successfuly1), 0);
                    printReceipt(order, getActivity());
                } else if (order.getStatus().equalsIgnoreCase("18")) {
                    Intent i = new Intent(activity, SyncActivity.class);
                    i.putExtra("mode", "RELOAD");
                    startActivity(i);
                    MessageUtil.showMessage(getView(), order.getMessage(), 0);
                    msg = order.getMessage();
                } else {
                    MessageUtil.showMessage(getView(), order.getMessage(), 0);
                    showError(order.getMessage());
                    return;
                }
                showResult(msg);
            }
        }
    }

    @Override
    public void onError(ErrorMessageInfo error) {
        if(getFragmentManager()==null){
            return;
        }
        // The popup and the inline text both put the status in parentheses before the message:
        // status 3 with message "Busy" gives "(3) Busy".
        MessageUtil.showMessage(this.getView(), "(" + error.getStatus() + ") " + error.getMessage(), 0);
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        showError("(" + error.getStatus() + ") " + error.getMessage());
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dranoto_confirm_activity, container, false);
        activity.setTitle(getString(R.string.dranoto_confirm));

        bindViews(v);


        // Only non-QuickPay builds look up Bluetooth. The adapter is null on a device without it,
        // and the confirm path then skips the Bluetooth check.
        if (!BrandConfig.isQuickPayApp(getContext())) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                MessageUtil.showMessage(this.getView(), "Bluetooth is not available", 0);
            }
        }

        try {
            // A failed printer connection is only printed, so the screen still opens and the
            // purchase can still be confirmed.
            receiptPrinter.connect(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        populateDetails();

        ViewStyler.applyThemeRecursively((ViewGroup) v, getActivity().getApplicationContext());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // a missing session makes this lookup fail, which sends the user back to login
        try {
            MainActivity.Companion.getCurrentUser().equals("");
        } catch (Exception ex) {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Closes any soft keyboard still open from the previous screen; with no focused view
        // nothing happens.
        hideKeyboard();
    }
}
