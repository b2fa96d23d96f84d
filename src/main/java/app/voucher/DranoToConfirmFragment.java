/*
 * Confirms a voucher sale or purchase, then drives it through a chain of background tasks that
 * report back to onSuccess and onError by task id. Selling takes vouchers at status 4 from the
 * local database and either prints them on a receipt printer or collects their PINs for display.
 * When stock is short, it first uploads pending vouchers (task 4), then orders the missing count
 * (task 1), downloads (task 2), and saves and uploads again (task 3), and it prints once
 * completedSteps reaches 4. Purchasing runs the same chain but ends on the result screen. Finished
 * runs go to showResult, which passes the PIN text and the remaining stock to
 * PurchaseResultFragment, while resetToInquiry restores the confirmation panel and fresh task
 * objects after a failure.
 */
package app.voucher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.SyncActivity;

import app.billing.ErrorMessageInfo;
import app.billing.Order;
import app.billing.Product;
import app.billing.Setting;
import app.billing.UploadVoucher;
import app.billing.Voucher;
import app.brand.BrandConfig;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.OrderTask;
import app.soap.PaymentRequestFactory;
import app.soap.UploadVouchersTask;
import app.soap.VoucherDownloadTask;
import app.callback.TaskCallback;
import app.util.MessageUtil;
import app.util.PrinterModel;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

/**
 * Acts as the click listener for the confirm, PIN and back buttons and as the TaskCallback for
 * tasks 1 to 4. The recovery and post-print tasks (ids 7, 8 and 9) report to their own anonymous
 * callbacks, not to this class.
 */
public class DranoToConfirmFragment extends Fragment implements View.OnClickListener, TaskCallback {

    public static final String TAG = DranoToConfirmFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this fragment. It is set only when a device
     * with a printer leaves by the back button, and it is cleared in onCreateView.
     */
    public static boolean backPressed = false;
    /**
     * Captured in onAttach and used as the Context for database, task and fragment-manager calls;
     * nothing in this class clears it.
     */
    private FragmentActivity activity;
    //Web component
    private OrderTask walletTask;
    /**
     * The id given to each task (2, 3 or 4) is what onSuccess switches on. voucherSyncTask (4) is
     * the upload that opens the stock-refill chain, and voucherUploadTask (3) is the upload that
     * follows a download.
     */
    private VoucherDownloadTask voucherDownloadTask;
    private UploadVouchersTask voucherUploadTask;
    private UploadVouchersTask voucherSyncTask;
    //Layout Component
    private TextView lblDenomination, lblNumOfCards, lblVendor, lblCardProduct, lblVendorName, lblViewingMethod, txtLocalStock, txtMessage;
    private Button btnConfirm, btnConfirmWithPin, btnConfirmBack;
    private TableRow rowViewingMethod;
    private TableRow rowAvailableLocalStock;
    private ProgressDialog progressDialog;
    private FrameLayout progressLayout;
    private ProgressBar progressBar;
    private TextView lblProgressStatus;
    private FrameLayout panelInquiry;
    /**
     * Loaded in PrintTask from the first voucher's product id, then read by printVoucher and by
     * the footer built in showResult; it stays null until a print run has loaded it.
     */
    private Product productInfo;
    private TableRow willDeductMsgRow;
    //Bluetooth
    private BluetoothAdapter bluetoothAdapter;
    //Labels
    private TextView lblPrice, lblPriceDeducted;

    //Working Vars
    private ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
    /**
     * Counts successful steps of the refill chain, one each for tasks 4, 1, 2 and 3; reaching 4
     * resumes the sale or ends the purchase. It also drives the progress bar, whose max is 5, and
     * it is zeroed on reset and on most errors.
     */
    private int completedSteps = 0;
    /**
     * Becomes true once downloaded vouchers were saved locally after task 2; onError then treats a
     * later failure as non-fatal and continues with the stock at hand.
     */
    private boolean uploadDone = false;
    ReceiptPrinter printer = new ReceiptPrinter();
    /**
     * When true, the vouchers' PINs are collected for display instead of printed; PrintTask then
     * marks vouchers sold without touching the printer.
     */
    private boolean usePin = false;
    /**
     * Filled by MessageUtil.appendPin in PIN mode. showResult appends the product footer to
     * pinsWithSerial and passes both strings on only when pinsWithSerial has content.
     */
    private StringBuilder pinsWithSerial = new StringBuilder();
    private StringBuilder pinStrings = new StringBuilder();

    /**
     * Set true when printing starts and false when PrintTask's background work returns its
     * message.
     */
    boolean resultPending = true;
    /**
     * Lets the status-38 recovery in onError restart the operation once; after the first restart
     * it stays false for the life of this instance.
     */
    boolean needsStart = true;

    public DranoToConfirmFragment() {
    }

    /**
     * Switches to the progress panel and uploads every voucher the database lists as pending as
     * task 4, whose success leads to checkWalletBalance. A new task object is built on each call
     * because an AsyncTask instance can execute only once. The method returns null in every case.
     */
    private String uploadVouchers() {
        panelInquiry.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        setStatus(getString(R.string.uploading_vouchers));


        voucherSyncTask = new UploadVouchersTask(this, 4);
        voucherSyncTask.execute(activity, PaymentRequestFactory.buildLoginCheckRequest(), VoucherDbHelper.getInstance(null).getVouchersPendingUpload(0));
        return null;
    }

    /**
     * Entry point for selling, and the point where a sale resumes after the refill chain. It reads
     * up to numOfCards vouchers of this product and denomination at status 4. With enough stock it
     * prints; with too little it either ends with a stock message in OFFLINE_ONLY mode or starts
     * the refill chain.
     */
    private void startPrinting() {
        resultPending = true;
        String productId = getArguments().getString("productId");
        String cardType = getArguments().getString("cardType");
        String numOfCards = getArguments().getString("numOfCards");
        // Device settings must be ready before any view or database work; if the first showMessage
        // throws, the catch logs it and shows the same message again.
        if (!Setting.isReady()) {
            try {
                MessageUtil.showMessage(getView(), getString(R.string.check_device_settings), 0);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                MessageUtil.showMessage(getView(), getString(R.string.check_device_settings), 0);
                return;
            }
        }
        panelInquiry.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        setStatus(getString(R.string.printing_in_process));

        // The denomination key is cardType times 1000 written as a double, e.g. cardType "1.5"
        // gives "1500.0". populateViews, checkWalletBalance and showResult build the same key, so
        // all of them must stay in step.
        vouchers = VoucherDbHelper.getInstance(activity).getVouchersByStatus(productId, "" + (new Double(cardType) * 1000), numOfCards, 4);

        // Example: numOfCards "3" with only two stored vouchers takes this branch, as does a null
        // lookup.
        if (vouchers == null || vouchers.size() < Integer.decode(numOfCards)) {
            // Devices in OFFLINE_ONLY mode do not order more, so the run ends on the result screen
            // with the stock count. Otherwise, uploading pending vouchers starts the chain that
            // orders the shortfall.
            if (Setting.getInstance(null).getPurchaseMode().equalsIgnoreCase("OFFLINE_ONLY")) {
                showResult(getString(R.string.available_stock_is_) + " " + (vouchers != null ? vouchers.size() : 0) +  " " + getString(R.string.and_not_enough) + " \n" + getString(R.string.refill_your_stock));
            } else {
                uploadVouchers();
            }

        } else {
            new PrintTask(this).execute();
        }
    }

    /**
     * Prints one voucher through ReceiptPrinter.printPin and returns its result. Any exception
     * counts as a failure, which makes PrintTask stop its loop.
     */
    private boolean printVoucher(Voucher v, DranoToConfirmFragment owner, ErrorMessageInfo erro) {
        try {
            v.setProductName(getArguments().getString("productName"));
            String DENOMINATION_NAME = getArguments().getString("DENOMINATION_NAME");
            int DENOMINATION_ID = getArguments().getInt("DENOMINATION_ID");

            // For the forRunPackage brand, the printed denomination carries the selling price;
            // e.g. "Card 10" with price "10.00" becomes "Card 10 (10.00)". The price is not added
            // when the product's local label is DATA or absent.
            if (BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.forRunPackage)) {
                if (productInfo.getLocalLabel() != null) {
                    if (!productInfo.getLocalLabel().equalsIgnoreCase("DATA")) {
                        DENOMINATION_NAME = DENOMINATION_NAME + " (" + getArguments().getString("SELLING_PRICE") + ")";
                    }
                }
            }
            boolean b =
                printer.printPin(getView(), productInfo, v, owner.activity,
                    "  PIN", false, false, false, DENOMINATION_NAME, DENOMINATION_ID);
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Skipped when the BrandConfig brand check at the top passes. If the adapter exists and is
     * off, it asks the system to turn Bluetooth on with request code 2. startOperation does not go
     * on to printing after this call, so the user must confirm again.
     */
    private void enableBluetooth() {
        if (!BrandConfig.isQuickPayApp(getContext())) {

            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 2);
                }
            }
        }
    }

    /**
     * Saves downloaded vouchers locally. The code treats a return of 1 as success and anything
     * else as failure, which sends the screen back to the inquiry panel; callers continue to the
     * upload step only on 1.
     */
    private int syncVouchers(ArrayList<Voucher> vouchers) {
        int res = VoucherDbHelper.getInstance(activity).saveVouchers(vouchers);
        if (res != 1) {
            resetToInquiry();
        }
        return res;

    }

    private void setStatus(String msg) {
        lblProgressStatus.setText(msg);
    }

    /**
     * Used only by the forRunPackage brand. The operation starts only after checkCredentials
     * accepts the typed passcode for the current user. A wrong passcode keeps the dialog open with
     * an error, and Back cancels without starting.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layoutView = inflater.inflate(R.layout.enter_confirmation_password_dialog, (ViewGroup) getView(), false);
        final TextInputLayout passwordLayout = (TextInputLayout) layoutView.findViewById(R.id.txt_user_password_layout);
        builder.setView(layoutView);

        ViewStyler.applyThemeRecursively((ViewGroup) layoutView, getActivity().getApplicationContext());
        final AlertDialog dialog = builder.create();
        ViewStyler.applyThemeRecursively((ViewGroup) getView(), getActivity().getApplicationContext());
        dialog.show();
        layoutView.findViewById(R.id.btn_send).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quickpay_login));
        layoutView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VoucherDbHelper.getInstance(getActivity()).checkCredentials(MainActivity.Companion.requireCurrentUserFromContext(activity), passwordLayout.getEditText().getText().toString())) {
                    dialog.dismiss();
                    startOperation();
                } else {
                    passwordLayout.setError(Html.fromHtml(getString(R.string.please_enter_correct_passcode)));
                }
            }
        });
        layoutView.findViewById(R.id.btn_cards_back).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quickpay_login));
        layoutView.findViewById(R.id.btn_cards_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * Shows "(status) message". It returns silently when getFragmentManager is null, which is the
     * case when the fragment is not attached.
     */
    private void showError(ErrorMessageInfo result) {
        if (getFragmentManager() == null)
            return;
        MessageUtil.showMessage(getView(), "(" + result.getStatus() + ") " + result.getMessage(), 0);
    }

    private void setMessage(String message) {
        txtMessage.setText(message);
    }

    /**
     * Hides a soft keyboard left open by the previous screen. With no focused view there is no
     * window token to pass, so it returns.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) return;
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Looks up the views, hooks the three buttons to onClick and creates the initial task objects
     * with ids 1 to 4. It must run before populateViews, which writes into these views.
     */
    private void bindViews(View view) {
        lblDenomination = (TextView) view.findViewById(R.id.lbl_denomination);
        lblNumOfCards = (TextView) view.findViewById(R.id.lbl_confirm_num_of_cards);
        lblVendor = (TextView) view.findViewById(R.id.lbl_vendor);
        lblCardProduct = (TextView) view.findViewById(R.id.lbl_card_product);
        lblVendorName = (TextView) view.findViewById(R.id.lbl_vendor);
        lblViewingMethod = (TextView) view.findViewById(R.id.lbl_viewing_method);
        txtLocalStock = (TextView) view.findViewById(R.id.txt_local_stock);
        rowViewingMethod = (TableRow) view.findViewById(R.id.row_viewing_method);
        rowAvailableLocalStock = (TableRow) view.findViewById(R.id.row_available_local_stock);

        txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        btnConfirmBack = (Button) view.findViewById(R.id.btn_confirm_back);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirmWithPin = (Button) view.findViewById(R.id.btn_confirm_with_pin);
        progressDialog = new ProgressDialog(activity, R.style.DialogTheme);
        progressLayout = (FrameLayout) view.findViewById(R.id.progress_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        lblProgressStatus = (TextView) view.findViewById(R.id.lbl_progress_status);
        willDeductMsgRow = (TableRow) view.findViewById(R.id.will_deduct_msg_tr);

        panelInquiry = (FrameLayout) view.findViewById(R.id.panel_inquiry);

        TableRow priceLayout = (TableRow) view.findViewById(R.id.lbl_price_row);
        lblPrice = (TextView) view.findViewById(R.id.lbl_price);
        lblPriceDeducted = (TextView) view.findViewById(R.id.lbl_price_deducted);

        btnConfirm.setOnClickListener(this);

        btnConfirmWithPin.setOnClickListener(this);
        btnConfirmBack.setOnClickListener(this);
        walletTask = new OrderTask(this, 1);
        voucherDownloadTask = new VoucherDownloadTask(this, 2);
        voucherUploadTask = new UploadVouchersTask(this, 3);
        voucherSyncTask = new UploadVouchersTask(this, 4);
    }

    /**
     * Third step of the refill chain, reached after the order is accepted. It fetches the
     * product's vouchers as task 2, and onSuccess then saves and uploads the result.
     */
    private void downloadVouchers() {

        String productId = getArguments().getString("productId");
        setStatus(getString(R.string.download_vouchers));
        voucherDownloadTask = new VoucherDownloadTask(this, 2);
        voucherDownloadTask.execute(activity,
            PaymentRequestFactory.buildProductOrderRequest("" + productId, ErrorResponses.getLocaleOverride(activity)));

    }

    /**
     * Fills the confirmation screen from the fragment arguments. productId, SELLING_PRICE and
     * numOfCards must parse as numbers, or this throws while the view is being created.
     */
    private void populateViews() {
        String cardType = getArguments().getString("cardType");
        String DENOMINATION_NAME = getArguments().getString("DENOMINATION_NAME");
        String numOfCards = getArguments().getString("numOfCards");
        Integer productId = Integer.valueOf("" + getArguments().getString("productId"));
        double cardLocalPrice = Double.valueOf("" + getArguments().getString("SELLING_PRICE"));
        Integer iNumOfCards = new Integer(numOfCards);

        lblDenomination.setText(DENOMINATION_NAME);
        lblNumOfCards.setText(numOfCards);
        lblVendor.setText(getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));
        lblCardProduct.setText(getArguments().getString("productName"));
        lblVendorName.setText(getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));


        if (Setting.getInstance(getActivity()).getDisplayPurchasePrice()) {
            // Example: price 2.5 and 3 cards show "2.5 X 3 = 7.5". The deducted line formats the
            // total with US grouping, so 2500.0 shows as "2,500".
            lblPrice.setText((cardLocalPrice) + " X " + String.valueOf(iNumOfCards) + " = " + iNumOfCards.intValue() * cardLocalPrice);
            lblPriceDeducted.setText(BrandConfig.getCurrencySign(getContext()) + ": " + NumberFormat.getNumberInstance(Locale.US).format(iNumOfCards.intValue() * cardLocalPrice));
        } else {
            lblPrice.setVisibility(View.GONE);
            lblPriceDeducted.setVisibility(View.GONE);
            willDeductMsgRow.setVisibility(View.GONE);
        }

        String VOCUHER_OPERATION_TYPE = getArguments().getString("VOCUHER_OPERATION_TYPE");
        // For selling, the local stock for this denomination is shown in red when it is below the
        // requested count, because printing will then run the refill chain first.
        if (VOCUHER_OPERATION_TYPE.equals("E_VOUCHER_SELLING")) {
            lblViewingMethod.setText(getArguments().getString("SELECTED_VIEWING_METHOD"));
            try {
                Integer localStock = new Integer(VoucherDbHelper.getInstance(activity).countVouchers(productId + "", (new Double(cardType) * 1000) + "", null, 4));

                txtLocalStock.setText(localStock.toString());
                if (localStock.intValue() < iNumOfCards.intValue()) {
                    txtLocalStock.setTextColor(getResources().getColor(R.color.red));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The forRunPackage brand hides the PIN button and labels confirm "next", because its
            // confirm opens the passcode dialog and chooses PIN or print mode from the printer
            // setting.
            if (BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.forRunPackage)) {
                btnConfirmWithPin.setVisibility(View.GONE);
                btnConfirm.setText(R.string.next);
            } else {
                btnConfirmWithPin.setVisibility(View.VISIBLE);
                btnConfirm.setText(getString(R.string.print));
            }
        } else if (VOCUHER_OPERATION_TYPE.equals("E_VOUCHER_PURCHASING")) {
            btnConfirm.setText(getString(R.string.purchase));
        }

    }

    /**
     * Returns to the confirmation panel and discards chain state: uploadDone, completedSteps and
     * the held vouchers are cleared. Tasks 1, 2 and 4 are recreated because an AsyncTask instance
     * runs only once, and task 3 is rebuilt where it is used. PIN text collected so far is kept.
     */
    private void resetToInquiry() {
        panelInquiry.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        setStatus("");
        uploadDone = false;
        walletTask = new OrderTask(this, 1);
        voucherDownloadTask = new VoucherDownloadTask(this, 2);
        voucherSyncTask = new UploadVouchersTask(this, 4);
        completedSteps = 0;
        if (vouchers != null) {
            vouchers.clear();
        }
    }
    /**
     * Resets the progress bar to 0 of 5 and branches on the operation type. Selling goes to
     * printing, except when Bluetooth is off, where it only asks to enable it. Purchasing goes
     * straight to the upload that begins the refill chain.
     */
    private void startOperation() {
        progressBar.setProgress(0);
        progressBar.setMax(5);
        String VOCUHER_OPERATION_TYPE = getArguments().getString("VOCUHER_OPERATION_TYPE");
        if (VOCUHER_OPERATION_TYPE.equals("E_VOUCHER_SELLING")) {
            if (BrandConfig.isQuickPayApp(getContext())) {
                startPrinting();
            } else if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                enableBluetooth();
            } else {
                startPrinting();
            }
        } else if (VOCUHER_OPERATION_TYPE.equals("E_VOUCHER_PURCHASING")) {
            uploadVouchers();
        }
    }

    /**
     * Second step of the chain, reached after pending vouchers were uploaded; it sends the
     * card-purchase order as task 1. The TRANSACTION_BALANCE value stored per dealer id in shared
     * preferences goes into the request. If none is stored and a terminal id exists, a value is
     * built and saved first.
     */
    private void checkWalletBalance() {
        String cardType = getArguments().getString("cardType");
        String numOfCards = getArguments().getString("numOfCards");
        Integer productId = Integer.valueOf("" + getArguments().getString("productId"));
        Integer iNumOfCards = new Integer(numOfCards);
        Integer localStock = new Integer(VoucherDbHelper.getInstance(activity).countVouchers(productId + "", (new Double(cardType) * 1000) + "", null, 4));
        String VOCUHER_OPERATION_TYPE = getArguments().getString("VOCUHER_OPERATION_TYPE");
        // When selling, only order what the local stock is missing
        if (VOCUHER_OPERATION_TYPE.equals("E_VOUCHER_SELLING")) {
            if (localStock.intValue() < iNumOfCards.intValue()) {
                // Example: 5 cards requested with 2 in stock orders 3. With enough stock, or when
                // purchasing, the full count is ordered.
                iNumOfCards = iNumOfCards.intValue() - localStock.intValue();
            }
        }
        SharedPreferences sharedPref = getActivity().getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        String TRANSACTION_BALANCE = sharedPref.getString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(getActivity()), "");
        try {
            if (StringUtils.isNotEmpty(TRANSACTION_BALANCE) == false) {
                if (StringUtils.isNotEmpty(Setting.getInstance(getActivity()).getTerminalId())) {
                    SharedPreferences.Editor settings = sharedPref.edit();
                    // Built as the dealer id, a hyphen, the terminal id and ".500"; e.g. dealer
                    // "12" and terminal "T9" give "12-T9.500". Without a terminal id the value
                    // stays empty, and the order below is still sent with it.
                    TRANSACTION_BALANCE = BrandConfig.getDealerIdOrDefault(getActivity()) + "-" + Setting.getInstance(getActivity()).getTerminalId() + ".500";
                    settings.putString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(getActivity()), BrandConfig.getDealerIdOrDefault(getActivity()) + "-" + Setting.getInstance(getActivity()).getTerminalId() + ".500");
                    settings.apply();

                } else {
                    MessageUtil.showMessage(getView(), getString(R.string.check_device_setting), -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showMessage(getView(), "Error in getting wallet info.", -1);
        }
        walletTask = new OrderTask(this, 1);
        walletTask.execute(activity,
            PaymentRequestFactory.buildCardPurchaseRequest("" + productId, cardType, "" + iNumOfCards,
                ErrorResponses.getLocaleOverride(activity), TRANSACTION_BALANCE));

    }

    /**
     * Ends a run by replacing the content frame with PurchaseResultFragment, passing on the
     * message, the product and denomination arguments, and any PIN text.
     */
    private void showResult(String message) {
        panelInquiry.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        setStatus("");
        Fragment fragment = new PurchaseResultFragment();
        Bundle args = new Bundle();
        // PIN text is passed on only in PIN mode, and the product footer from MessageUtil is
        // appended to it at this point.
        if (StringUtils.hasContent(pinsWithSerial)) {

            try {
                args.putString("PINS_WITH_SERIAL_STRING", pinsWithSerial.append(MessageUtil.getProductFooter(productInfo)).toString());
                args.putString("PIN_STRING", pinStrings.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        args.putString("MESSAGE", message);
        args.putString("cardType", getArguments().getString("cardType"));
        args.putString("DENOMINATION_NAME", getArguments().getString("DENOMINATION_NAME"));
        args.putInt("DENOMINATION_ID", getArguments().getInt("DENOMINATION_ID"));
        args.putString("SELLING_PRICE", getArguments().getString("SELLING_PRICE"));
        args.putString("VOCUHER_SELECTED_VENDOR", getArguments().getString("VOCUHER_SELECTED_VENDOR"));
        args.putString("VOCUHER_SELECTED_VENDOR_NAME", getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));
        String productId = getArguments().getString("productId");
        String cardType = getArguments().getString("cardType");
        // The numOfCards passed on is the stock still at status 4 after the run, not the requested
        // count, unless the lookup returns null.
        ArrayList<Voucher> vouchersTmp = VoucherDbHelper.getInstance(activity).getVouchersByStatus(productId, "" + (new Double(cardType) * 1000), null, 4);
        if (vouchersTmp != null) {
            args.putString("numOfCards", "" + vouchersTmp.size());
        } else {
            args.putString("numOfCards", getArguments().getString("numOfCards"));
        }
        args.putString("productName", getArguments().getString("productName"));
        args.putString("productId", productId);
        fragment.setArguments(args);

        FragmentManager frgManager = activity.getSupportFragmentManager();

        try {
            // Pops back to the second back-stack entry, including it, so that the result screen
            // replaces the purchase flow instead of stacking on top of it. The catch covers a back
            // stack with fewer than two entries.
            if (getFragmentManager() != null) {
                frgManager.popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // commitAllowingStateLoss lets this run from task callbacks even after the activity
            // has saved its state; the cost is that the transaction can be lost on restore.
            frgManager.beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(PurchaseResultFragment.TAG)
                .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the results of tasks 1 to 4. The progress bar shows the count from before this
     * step. A null result from any task resets the screen to the inquiry panel.
     */
    @Override
    public void onSuccess(Object result, int taskId) {
        if (getFragmentManager() == null)
            return;
        progressBar.setProgress(completedSteps);
        if (result != null) {
            if (taskId == 1) {
                completedSteps += 1;
                Order order = (Order) result;
                // Status "0" means the order was accepted, so the ordered vouchers are downloaded
                // next.
                if (order.getStatus().equalsIgnoreCase("0")) {
                    MessageUtil.showMessage(getView(), getString(R.string.order_sent), 0);
                    downloadVouchers();
                } else if (order.getStatus().equalsIgnoreCase("18")) {
                    Intent i = new Intent(activity, SyncActivity.class);
                    i.putExtra("mode", "RELOAD");
                    startActivity(i);
                    MessageUtil.showMessage(getView(), order.getMessage(), 0);
                    showResult(order.getMessage());
                } else {
                    MessageUtil.showMessage(getView(), order.getMessage(), 0);
                    resetToInquiry();
                    setMessage(order.getMessage());
                }
            } else if (taskId == 2) {
                completedSteps += 1;
                ArrayList<Voucher> vouchers = (ArrayList<Voucher>) result;
                // The upload follows only when the save returns 1. Setting uploadDone here is what
                // lets onError continue with the stock at hand if the upload then fails.
                if (syncVouchers(vouchers) == 1) {
                    uploadDone = true;
                    setStatus(getString(R.string.uploading_vouchers));
                    voucherUploadTask = new UploadVouchersTask(this, 3);
                    voucherUploadTask.execute(activity, PaymentRequestFactory.buildLoginCheckRequest(), VoucherDbHelper.getInstance(null).getVouchersPendingUpload(0));
                }
            } else if (taskId == 3) {
                // Marks the uploaded vouchers with flag 1; for a selling run this is the fourth
                // counted step.
                completedSteps += 1;
                VoucherDbHelper.getInstance(null).updateUploadedFlag(1);
                setStatus(getString(R.string.vouchers_uploaded_success));
            } else if (taskId == 4) {
                // First step of the chain: pending vouchers are uploaded, so the shortfall is
                // ordered next.
                completedSteps += 1;
                VoucherDbHelper.getInstance(null).updateUploadedFlag(1);
                checkWalletBalance();
            }
            // Example for selling: tasks 4, 1, 2 and 3 each add one, so after task 3 the count is
            // 4 and printing resumes with the refilled stock.
            if (completedSteps == 4) {
                String VOCUHER_OPERATION_TYPE = getArguments().getString("VOCUHER_OPERATION_TYPE");
                if (VOCUHER_OPERATION_TYPE.equals("E_VOUCHER_SELLING")) {
                    startPrinting();
                } else if (VOCUHER_OPERATION_TYPE.equals("E_VOUCHER_PURCHASING")) {
                    showResult(getString(R.string.operation_done_successfuly1));
                }
            }
        } else {
            resetToInquiry();
        }
    }

    /**
     * Handles failures of tasks 1 to 4. Status 38 on the order runs a separate download (7) and
     * upload (8) with their own callbacks; these do not touch completedSteps, and afterwards they
     * restart the operation once through needsStart.
     */
    @Override
    public void onError(ErrorMessageInfo result) {
        showError(result);
        // Status 38 on the order: download and upload the vouchers, then start again once
        if (result.getProcessId() == 1 && result.getStatus().equals("38")) {
            String productId = getArguments().getString("productId");
            setStatus(getString(R.string.download_vouchers));
            VoucherDownloadTask task = new VoucherDownloadTask(new TaskCallback() {
                @Override
                public void onSuccess(Object result, int taskId) {
                    ArrayList<Voucher> vouchers = (ArrayList<Voucher>) result;
                    int syncResult = syncVouchers(vouchers);
                    final Vector<UploadVoucher> notUploadedVoucheres = VoucherDbHelper.getInstance(null).getVouchersPendingUpload(0);

                    // The upload runs only if the downloaded vouchers were saved; after a failed
                    // save, syncVouchers has already reset the screen.
                    if (syncResult == 1) {
                        setStatus(getString(R.string.uploading_vouchers));
                        new UploadVouchersTask(new TaskCallback() {
                            @Override
                            public void onSuccess(Object result, int taskId) {
                                VoucherDbHelper.getInstance(null).updateUploadedFlag(1);
                                if (needsStart) {
                                    startOperation();
                                    needsStart = false;
                                }
                            }

                            @Override
                            public void onError(ErrorMessageInfo result) {
                                showError(result);
                                resetToInquiry();
                            }
                        }, 8).execute(activity, PaymentRequestFactory.buildLoginCheckRequest(), notUploadedVoucheres);
                    }
                }

                @Override
                public void onError(ErrorMessageInfo result) {
                    showError(result);
                    resetToInquiry();
                }
            }, 7);
            task.execute(activity,
                PaymentRequestFactory.buildProductOrderRequest("" + productId, ErrorResponses.getLocaleOverride(activity)));
        } else {
            // Any other failure clears the step count. If vouchers were already downloaded and
            // saved, the run continues as if finished, printing or showing success; otherwise it
            // returns to the inquiry panel. In both cases the error text is also put on the
            // panel's message line.
            completedSteps = 0;
            if (uploadDone) {
                String VOCUHER_OPERATION_TYPE = getArguments().getString("VOCUHER_OPERATION_TYPE");
                if (VOCUHER_OPERATION_TYPE.equals("E_VOUCHER_SELLING")) {
                    startPrinting();
                } else if (VOCUHER_OPERATION_TYPE.equals("E_VOUCHER_PURCHASING")) {
                    showResult(getString(R.string.operation_done_successfuly1));
                }
            } else {
                resetToInquiry();
            }
            setMessage("(" + result.getStatus() + ") " + result.getMessage());
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity, or this cast throws.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Button handling depends on the brand. For forRunPackage, confirm chooses PIN mode when the
     * device has no printer and then asks for the passcode; Back returns to the denomination list
     * when the product allows at most one card, otherwise one step. For other brands, the two
     * confirm buttons choose PIN or print mode and start at once.
     */
    @Override
    public void onClick(View v) {
        if (BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.forRunPackage)) {

            if (v.getId() == R.id.btn_confirm) {
                if (Setting.getInstance(getActivity()).getHasPrinter() == true) {
                    usePin = false;
                } else {
                    usePin = true;
                }
                showPasswordDialog();
            } else if (v.getId() == R.id.btn_confirm_back || v.getId() == R.id.btn_title_bar_back) {
                try {
                    Product product = VoucherDbHelper.getInstance(activity).getProductById(Integer.parseInt(getArguments().getString("productId")));
                    int cardNumber = product.getCardLimit();

                    if (cardNumber <= 1) {
                        // popBackStackImmediate with flag 0 pops down to the
                        // DenominationListFragment entry but keeps that entry on screen.
                        getFragmentManager().popBackStackImmediate(DenominationListFragment.TAG, 0);
                    } else if (getFragmentManager() != null) {
                        getFragmentManager().popBackStackImmediate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            if (v.getId() == R.id.btn_confirm_with_pin) {
                usePin = true;
                startOperation();
            } else if (v.getId() == R.id.btn_confirm) {
                usePin = false;
                startOperation();
            } else if (v.getId() == R.id.btn_confirm_back || v.getId() == R.id.btn_title_bar_back) {
                try {
                    // On devices without a printer, Back returns to the denomination list; with a
                    // printer it goes back one step and sets backPressed.
                    if (Setting.getInstance(getActivity()).getHasPrinter() == false) {
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStackImmediate(DenominationListFragment.TAG,
                                0);
                        }
                    } else {
                        backPressed = true;
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStackImmediate();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Binds and fills the views, gets the Bluetooth adapter for brands that print over Bluetooth
     * and initialises the printer. A printer init failure is only logged, so the screen still
     * opens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dranoto_confirm_activity, container, false);
        activity.setTitle(getString(R.string.dranoto_confirm));
        bindViews(view);
        populateViews();
        if (!BrandConfig.isQuickPayApp(getContext())) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                MessageUtil.showMessage(getView(), "Bluetooth is not available", 0);
            }
        }

        try {
            printer.initPrinter(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewStyler.applyThemeRecursively((ViewGroup) view, getContext().getApplicationContext());
        // Clears the shared backPressed flag each time the view is built.
        this.backPressed = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Calls equals only to raise an exception when the session token is missing; a null
            // token throws NullPointerException and sends the user to LoginActivity.
            MainActivity.Companion.getSessionToken().equals("");
        } catch (Exception e) {
            Intent i = new Intent(activity, LoginActivity.class);
            startActivity(i);
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for Bluetooth each time the screen becomes visible, and closes any keyboard left
        // open.
        enableBluetooth();
        hideKeyboard();
    }

    /**
     * Prints vouchers or collects their PINs off the main thread, then in onPostExecute uploads
     * pending vouchers (id 9) before showing the result. The string that doInBackground returns is
     * the message shown on the result screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private class PrintTask extends AsyncTask<Void, String, String> {

        private DranoToConfirmFragment owner;

        public PrintTask(DranoToConfirmFragment v) {
            this.owner = v;
        }

        @Override
        protected String doInBackground(Void... params) {
            int connectResult = 0;
            String conectionMsg = "";
            boolean error = false;

            // In PIN mode, each voucher is moved to status 5 and its PIN is appended for display.
            // The loop stops at the first voucher whose status update changes no row, which leaves
            // later vouchers at status 4.
            if (usePin == true) {

                if (vouchers.size() > 0) {
                    productInfo = VoucherDbHelper.getInstance(getActivity()).getProductById(vouchers.get(0).getProductId());
                }

                for (int i = 0; i < vouchers.size(); i++) {
                    if (VoucherDbHelper.getInstance(getActivity()).updateVoucherStatus(vouchers.get(i), 5, 0) > 0) {
                        MessageUtil.appendPin(vouchers.get(i), productInfo, getActivity(), pinsWithSerial, pinStrings);
                    } else {
                        MessageUtil.showMessage(lblCardProduct, owner.getString(R.string.failed_update_voucher_status), -1);
                        conectionMsg = getString(R.string.failed_update_voucher_status);
                        break;
                    }
                }


            } else {
                try {
                    // For MP5801 printers this gives the background thread a Looper;
                    // Looper.prepare throws if a pooled thread already has one, and the catch
                    // absorbs that.
                    if (ReceiptPrinter.printerModel == PrinterModel.MP5801) {
                        Looper.prepare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Abandons the run with an empty message if the fragment is detached.
                    if (getFragmentManager() == null)
                        return "";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ErrorMessageInfo result = new ErrorMessageInfo();
                try {
                    // Only UNION_PAY printers are connected explicitly; other models keep
                    // connectResult at 0 and go straight to printing. An exception while
                    // connecting ends the task with the connection-failure text.
                    if (ReceiptPrinter.printerModel == PrinterModel.UNION_PAY) {
                        connectResult = printer.connectPrinter(owner.getContext());
                    }
                } catch (Exception e) {
                    if (getContext() != null)
                        return getString(R.string.failed_conn_to_printer);
                    else
                        return conectionMsg;
                }

                if (connectResult == 0) {
                    if (vouchers.size() > 0)
                        productInfo = VoucherDbHelper.getInstance(activity).getProductById(vouchers.get(0).getProductId());
                    // Prints one voucher per second and stops at the first failure; e.g. with 3
                    // vouchers where the second fails, one is printed and the message becomes the
                    // printing-failed text.
                    for (int i = 0; i < vouchers.size(); i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!printVoucher(vouchers.get(i), owner, result)) {
                            error = true;
                            break;
                        }
                    }
                    if (!error) {
                        try {
                            conectionMsg = getString(R.string.operation_done_successfuly1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        conectionMsg = getString(R.string.printing_failed);
                        if (StringUtils.isNotEmpty(result.getMessage())) {
                            conectionMsg += " , "
                                + result.getMessage();
                        }
                    }
                } else {
                    try {
                        conectionMsg = getString(R.string.printer_conn_fail_msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        conectionMsg = "Failure in the communication process to the printer";

                    }
                }
                try {
                    // Disconnects in print mode after both success and failure.
                    printer.disconnectPrinter(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            resultPending = false;
            return conectionMsg;
        }

        /**
         * Before showing the result, uploads vouchers still pending. On success it sets the
         * uploaded flag, and it deletes the flagged vouchers from the local database when any row
         * was updated. On error, and on success alike, the result screen shows the message from
         * doInBackground.
         */
        @Override
        protected void onPostExecute(final String message) {
            try {
                if (getFragmentManager() == null) {
                    return;
                }

                TaskCallback taskCallback = new TaskCallback() {
                    @Override
                    public void onSuccess(Object result, int taskId) {
                        if (VoucherDbHelper.getInstance(null).updateUploadedFlag(1) > 0) {
                            VoucherDbHelper.getInstance(null).deleteUploadedVouchers(1);
                        }
                        MessageUtil.showMessage(getView(), message, -1);
                        owner.showResult(message);
                    }

                    @Override
                    public void onError(ErrorMessageInfo result) {
                        MessageUtil.showMessage(getView(), message, -1);
                        owner.showResult(message);
                    }
                };

                UploadVouchersTask voucherSyncUploadTask = new UploadVouchersTask(taskCallback, 9);
                voucherSyncUploadTask.execute(activity, PaymentRequestFactory.buildLoginCheckRequest(), VoucherDbHelper.getInstance(null).getVouchersPendingUpload(0));


            } catch (Exception e) {
                // If building or starting the upload throws, the result is shown without
                // uploading.
                e.printStackTrace();
                try {
                    MessageUtil.showMessage(getView(), message, -1);
                    owner.showResult(message);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        @Override
        public void onProgressUpdate(String... strings) {
            try {
                if (getFragmentManager() == null)
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            setStatus(getString(R.string.printing_in_process) + strings[0]);
        }
    }
}
