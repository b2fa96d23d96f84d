/*
 * Shows a voucher order's details for a last check, submits it, and routes the outcome. The
 * arguments bundle from the earlier screens feeds both the labels and the request. Confirming
 * swaps the panel for a progress view and starts a CustomerOrderTask on the thread pool. The task
 * reports back through onSuccess or onError with service type 1. A finished order replaces the
 * stack above its first entry with PurchaseResultFragment. If state is already saved, that step
 * waits in pendingResultMessage until onResume.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import androidx.fragment.app.FragmentTransaction;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.SyncActivity;

import app.brand.BrandConfig;
import app.billing.ErrorMessageInfo;
import app.billing.Order;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.soap.CustomerOrderTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

import java.text.NumberFormat;
import java.util.Locale;

public class DranotoConfirmFragment extends Fragment implements View.OnClickListener, TaskCallback {
    public static final String TAG = DranotoConfirmFragment.class.getSimpleName();
    private FragmentActivity activity;

    private TableRow rowDeliveryInfo, rowViewingMethod;
    private TextView lblConfirmNumOfCards, lblVendor, lblCardProduct, lblDenomination, lblViewingMethod, lblDeliveryAddress, txtMessage, lblPrice, lblPriceDeducted;
    private TableRow willDeductMsgRow;

    private Button btnConfirmBack, btnConfirm, btnConfirmWithPin;
    private FrameLayout progressLayout, panelInquiry;
    private TextView lblProgressStatus;

    /**
     * Replaced with a fresh task before each submit, because an AsyncTask instance can be executed
     * only once.
     */
    private CustomerOrderTask submitTask;
    /**
     * Result text that arrived while fragment state was saved. onResume replays it, and
     * showResultPage clears it once shown.
     */
    private String pendingResultMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dranoto_confirm_activity, container, false);

        activity.setTitle(getString(R.string.dranoto_confirm));

        bindViews(view);
        populateDetails();
        ViewStyler.applyThemeRecursively((ViewGroup) view,getActivity().getApplicationContext());

        return view;
    }


    private void bindViews(View view) {
        rowViewingMethod = (TableRow) view.findViewById(R.id.row_viewing_method);
        rowDeliveryInfo = (TableRow) view.findViewById(R.id.row_delivery_info);

        lblDenomination = (TextView) view.findViewById(R.id.lbl_denomination);

        lblConfirmNumOfCards = (TextView) view.findViewById(R.id.lbl_confirm_num_of_cards);
        lblCardProduct = (TextView) view.findViewById(R.id.lbl_card_product);
        lblVendor = (TextView) view.findViewById(R.id.lbl_vendor);
        lblViewingMethod = (TextView) view.findViewById(R.id.lbl_viewing_method);
        lblDeliveryAddress = (TextView) view.findViewById(R.id.lbl_delivery_address);
        TableRow row = (TableRow) view.findViewById(R.id.lbl_price_row);

        lblPrice = (TextView) view.findViewById(R.id.lbl_price);
        lblPriceDeducted = (TextView) view.findViewById(R.id.lbl_price_deducted);
        willDeductMsgRow = (TableRow) view.findViewById(R.id.will_deduct_msg_tr);

        txtMessage = (TextView) view.findViewById(R.id.txtMessage);

        btnConfirmBack = (Button) view.findViewById(R.id.btn_confirm_back);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirmWithPin = (Button) view.findViewById(R.id.btn_confirm_with_pin);

        progressLayout = (FrameLayout) view.findViewById(R.id.progress_layout);

        lblProgressStatus = (TextView) view.findViewById(R.id.lbl_progress_status);
        panelInquiry = (FrameLayout) view.findViewById(R.id.panel_inquiry);

        btnConfirm.setOnClickListener(this);
        btnConfirmBack.setOnClickListener(this);
        // The PIN confirmation path is hidden on this screen; only the plain confirm button is
        // wired.
        btnConfirmWithPin.setVisibility(View.GONE);
        rowDeliveryInfo.setVisibility(View.VISIBLE);

        // The 1 is the service type that onSuccess checks before treating the result as an Order.
        submitTask = new CustomerOrderTask(this, 1);

    }


    private void populateDetails() {
        lblDenomination.setText(getArguments().getString("cardType"));

        lblConfirmNumOfCards.setText(getArguments().getString("numOfCards"));
        lblCardProduct.setText(getArguments().getString("productName"));
        lblVendor.setText(getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));
        // The viewing-method row shows unless the billing flag string counts as false by
        // StringUtils.isFalse.
        if (StringUtils.isFalse(getArguments().getString("VIEWING_METHOD_ALLOW_BILLING"))) {
            rowViewingMethod.setVisibility(View.GONE);
        } else {
            rowViewingMethod.setVisibility(View.VISIBLE);
        }
        lblViewingMethod.setText(getArguments().getString("SELECTED_VIEWING_METHOD"));
        if (StringUtils.isTrue(getArguments().getString("VIEWING_METHOD_ALLOW_DIRECT_RECHARGE"))) {
            // For direct recharge, the address is a phone number, so the brand's phone prefix is
            // put in front of it.
            lblDeliveryAddress.setText(BrandConfig.getPhonePrefix(getActivity())+getArguments().getString("VIEWING_METHOD_DELIVERY_ADDRESS"));
        } else {
            lblDeliveryAddress.setText(getArguments().getString("VIEWING_METHOD_DELIVERY_ADDRESS"));
        }
        rowDeliveryInfo.setVisibility(View.VISIBLE);

        String numOfCards = getArguments().getString("numOfCards");
        // String concatenation turns a missing argument into the text "null", so a missing
        // productId or SELLING_PRICE throws NumberFormatException here.
        Integer productId= Integer.valueOf("" + getArguments().getString("productId"));
        double sellPrice = Double.valueOf(""+getArguments().getString("SELLING_PRICE"));
        Integer cardsNum = new Integer(numOfCards);




        // Prices are shown only when the display-purchase-price setting is on. For example, price 2.5 and 4 cards
        // give "2.5 X 4 = 10.0" and a deducted value of "10". A total of 1234.5 shows as
        // "1,234.5", because the US format groups thousands.
        if( Setting.getInstance(getActivity()).getDisplayPurchasePrice() ){
            String price = String.valueOf(sellPrice);
            String qty = String.valueOf(cardsNum);

            // The total uses Java's plain double formatting, so 0.1 X 3 shows as
            // 0.30000000000000004, while the deducted line below goes through NumberFormat.
            lblPrice.setText("" + price + " X " + qty + " = " + (sellPrice * cardsNum));

            // Prefixed with the brand's currency sign, for example a sign S and total 10 give "S:
            // 10".
            lblPriceDeducted.setText(BrandConfig.getCurrencySign(getContext())+": " + NumberFormat.getNumberInstance(Locale.US).format(sellPrice * cardsNum));

        }else {
            lblPrice.setVisibility(View.GONE);
            lblPriceDeducted.setVisibility(View.GONE);
            willDeductMsgRow.setVisibility(View.GONE);
        }

    }


    @Override
    public void onAttach(Activity activity) {
        // The cast assumes a FragmentActivity host. It is stored before super.onAttach so it is
        // ready for onCreateView.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_confirm) {
            // Confirm only submits; the result or error arrives later through the TaskCallback
            // methods.
            confirm();
        } else if (v.getId() == R.id.btn_confirm_back || v.getId() == R.id.btn_title_bar_back) {
            // Terminals without a printer go back to the newest DenominationListFragment entry and keep it,
            // since flag 0 is not inclusive. Terminals with one pop a single entry. popBackStackImmediate
            // throws once state is saved, so failures are logged and the click is dropped.
            try{
                if (Setting.getInstance(getActivity()).getHasPrinter()==false){
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStackImmediate(DenominationListFragment.TAG, 0);
                    }
                }
                else{
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStackImmediate();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }


        }
    }

    private void confirm() {
        submitOrder();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides any keyboard left open by the previous screen each time this screen becomes
        // visible.
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            // Does nothing when no view has focus; HIDE_NOT_ALWAYS keeps a keyboard the user
            // opened explicitly.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void submitOrder() {

        Setting mySettings = Setting.getInstance(activity);
        // Setting.getInstance runs first, then the static readiness check. If settings are not
        // ready, the user sees a message and nothing is sent.
        if (!Setting.isReady()) {
            try{
                MessageUtil.showMessage(getView(),getString(R.string.check_device_settings), 0);
                return ;
            }catch(Exception e){
                e.printStackTrace();
                MessageUtil.showMessage(getView(),getString(R.string.check_device_settings), 0);
                return;
            }

        }
        String cardType = getArguments().getString("cardType");
        String productId= getArguments().getString("productId");
        String numOfCards = getArguments().getString("numOfCards");
        // The request takes the viewing-method code, while the screen shows
        // SELECTED_VIEWING_METHOD as display text.
        String selectedViewingMethod = getArguments().getString("SELECTED_VIEWING_METHOD_CODE");
        String deliveryAddress = getArguments().getString("VIEWING_METHOD_DELIVERY_ADDRESS");

        // Hides the details panel behind the progress view until a callback restores it.
        panelInquiry.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        setProgressStatus(getString(R.string.uploading_vouchers));

        String dealerID = BrandConfig.getDealerIdOrDefault(getActivity());
        SharedPreferences prefs = getActivity().getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        // The balance is stored per dealer under a key with the dealer id appended. If nothing is
        // stored, an empty string is sent.
        String transactionBalance = prefs.getString("TRANSACTION_BALANCE_" + dealerID, "");

        submitTask = new CustomerOrderTask(this, 1);
        // THREAD_POOL_EXECUTOR lets the request run beside other AsyncTasks instead of waiting in
        // the default serial queue.
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity,
                PaymentRequestFactory.buildPrintRequest("" + productId, cardType, numOfCards, selectedViewingMethod, deliveryAddress, ErrorResponses.getLocaleOverride(activity),transactionBalance));

    }


    private void showResultPage(String resultMessage) {
        // Committing a transaction after state is saved throws IllegalStateException, so the
        // message is parked for onResume.
        if (activity.getSupportFragmentManager().isStateSaved()) {
            pendingResultMessage = resultMessage;
            return;
        }
        // Cleared first so onResume does not show the same result twice.
        pendingResultMessage = null;
        panelInquiry.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        setProgressStatus("");

        Fragment newFragment = new PurchaseResultFragment();

        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE", resultMessage);
        bundle.putString("cardType", getArguments().getString("cardType"));
        String productId= getArguments().getString("productId");
        String selected_vendor = getArguments().getString("cardType");

        bundle.putString("productId", productId);
        bundle.putString("numOfCards", getArguments().getString("numOfCards"));
        bundle.putString("DENOMINATION_NAME", getArguments().getString("DENOMINATION_NAME"));
        bundle.putString("productName", getArguments().getString("productName"));

        // Keys are copied with the same spelling the other voucher screens use, so the result
        // screen can read them.
        bundle.putString("VOCUHER_SELECTED_VENDOR",getArguments().getString("VOCUHER_SELECTED_VENDOR"));
        bundle.putString("VOCUHER_SELECTED_VENDOR_NAME",getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));




        newFragment.setArguments(bundle);

        FragmentManager fm = activity.getSupportFragmentManager();
        // Pops every entry from index 1 up, leaving only the first, then stacks the result screen
        // on that entry. It needs at least two back-stack entries.
        fm.popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, newFragment);
        // Named with PurchaseResultFragment.TAG so the result entry can be found by tag later.
        ft.addToBackStack(PurchaseResultFragment.TAG);
        ft.commit();
    }

    private void setProgressStatus(String status) {
        // Called with an empty string when leaving the progress view, so the old status does not
        // linger.
        lblProgressStatus.setText(status);

    }

    private void showError(String message) {
        panelInquiry.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        txtMessage.setText(message);
    }

    @Override
    public void onSuccess(Object result, int serviceType) {
        // A null fragment manager means the fragment is no longer attached, so a late callback is
        // dropped.
        if (getFragmentManager() == null) {
            return;
        }

        if (result != null) {
            // Only results from the order task, created with type 1, are handled; other types are
            // ignored.
            if (serviceType == 1) {
                Order order = (Order) result;
                String resultMessage = "";
                // Status "0" is success and shows a fixed success text. Status "18" starts
                // SyncActivity in RELOAD mode but still shows the result page with the server
                // message.
                if (order.getStatus().equalsIgnoreCase("0")) {
                    MessageUtil.showMessage(getView(),getString(R.string.order_sent), 0);
                    resultMessage=getString(R.string.operation_done_successfuly1);
                } else if(order.getStatus().equalsIgnoreCase("18")){
                    Intent sync=new Intent(activity, SyncActivity.class);
                    sync.putExtra("mode","RELOAD");
                    startActivity(sync);
                    MessageUtil.showMessage(getView(),order.getMessage(), 0);
                    resultMessage=order.getMessage();
                }else {

                    // Any other status keeps the user on this screen with the server message in
                    // place of the result page.
                    MessageUtil.showMessage(getView(),order.getMessage(), 0);
                    showError(order.getMessage());
                    return;

                }

                showResultPage(resultMessage);
            }
        }
    }

    @Override
    public void onError(ErrorMessageInfo error) {
        if (getFragmentManager() == null) {
            return;
        }
        // Error text has the form "(status) message"; for example, status 500 and message Timeout
        // give "(500) Timeout".
        MessageUtil.showMessage(getView(),"(" + error.getStatus() + ") " + error.getMessage(), 0);
        panelInquiry.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        showError("(" + error.getStatus() + ") " + error.getMessage());

    }
    @Override
    public void onResume() {
        super.onResume();
        try{
            // throws when no user is logged in
            MainActivity.Companion.getSessionToken().equals("");
        }catch(Exception e){
            // Opens the login screen but leaves this fragment in place underneath.
            startActivity(new Intent(activity, LoginActivity.class));
            e.printStackTrace();
        }
        // Shows a result that arrived while state was saved, now that transactions can be
        // committed.
        if (pendingResultMessage != null) {
            showResultPage(pendingResultMessage);
        }


    }
}
