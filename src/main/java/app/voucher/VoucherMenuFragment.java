/*
 * Builds the dealer home screen from a banner slider, a header with the user code and the current
 * balance, and a grid of menu cells. Which cells appear depends on the signed-in role, on the
 * vendors stored for each product type and on checks of the brand package. onCreateView wires the
 * views, loads the banners, starts a balance inquiry, then sets the menu flags before it builds
 * the grid, because loadMenuItems reads those flags. The balance callback compares server
 * timestamps with per-dealer version numbers kept in shared preferences. From that it decides
 * whether to open the sync screen or fetch terminal settings, and applySyncedData writes those
 * settings back. The click listener routes each grid tap to a method that replaces the content
 * frame with another fragment and pushes it on the back stack.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.SyncActivity;
import com.welmevan.ubsService.voucher.report.PrintLastPrintedVoucherReportActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapter.GridItem;
import app.adapter.MenuItem2;
import app.adapter.VoucherMenuAdapter;
import app.billing.Banner;
import app.billing.BalanceInquiry;
import app.billing.ErrorMessageInfo;
import app.billing.LocalizedText;
import app.billing.Preferences;
import app.billing.Setting;
import app.billing.SettingBase;
import app.brand.BrandConfig;
import app.brand.ProductCategoryFragment;
import app.brand.ReportsMenuFragment;
import app.brand.VendorListFragment2;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.soap.BalanceInquiryTask;
import app.soap.PaymentRequestFactory;
import app.soap.TerminalInfoTask;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

/**
 * Expects its host to be a MainActivity: the transaction entry for some brands, the settings
 * refresh in the balance callback and the reports entry all cast the host to that type.
 */
public final class VoucherMenuFragment extends Fragment {

    public static final String TAG = VoucherMenuFragment.class.getSimpleName();
    public MainActivity mainActivity;
    public LinearLayout sliderLayout;
    public LinearLayout userInfoLayout;
    private GridView menuGrid;
    private ImageSlider bannerSlider;
    private FragmentActivity activity;
    /**
     * Grid entries, cleared and rebuilt on each loadMenuItems call, then handed to a new adapter.
     */
    private ArrayList<MenuItem2> menuItems = new ArrayList<>();
    private VoucherMenuAdapter menuAdapter;
    /**
     * Slides for the banner slider, cleared and refilled by loadBanners.
     */
    private List<SlideModel> bannerItems = new ArrayList<>();
    private ImageView refreshBalanceButton;
    private ImageView lineSeparator;
    private TextView currentBalanceLabel;
    private TextView userCodeLabel;
    /**
     * The latest balance inquiry. refreshBalance cancels it before starting a new one, and onPause
     * cancels it while it is still pending or running.
     */
    private BalanceInquiryTask balanceTask;
    /**
     * Show flags for the optional voucher entries. loadMenuFlags resets them from the database
     * before loadMenuItems reads them, so these starting values are overwritten on every view
     * creation.
     */
    private boolean showOnelineCards = true, showMadfooatCom = false, showInternetRecharge = true, showMobileRecharge = true;

    public void setMainActivity(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
        // Every later use of activity depends on this cast, so the host must extend
        // FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Every id looked up below must exist in this layout; a missing id leaves its field null,
        // and the first call on that field throws.
        View view = inflater.inflate(R.layout.mian_voucher_menu_activity, container, false);

        menuGrid = view.findViewById(R.id.mainVocuherMenuList);
        sliderLayout = view.findViewById(R.id.slider_layout);
        userInfoLayout = view.findViewById(R.id.user_info_layout);
        refreshBalanceButton = view.findViewById(R.id.main_screen_referesh_balance);
        lineSeparator = view.findViewById(R.id.main_screen_line_seperator);
        currentBalanceLabel = view.findViewById(R.id.lbl_current_balance);
        userCodeLabel = view.findViewById(R.id.lbl_user_code);

        activity.setTitle(BrandConfig.getDashboardTitle(getContext()));

        refreshBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBalance();
            }
        });

        // Warns that device settings need checking when terminal settings are not ready, except
        // for the super role, which gets the SETTING entry in loadMenuItems.
        if (!Setting.isReady())
            if (MainActivity.Companion.requireCurrentUser(activity) != null && MainActivity.Companion.requireCurrentUser(activity) != null && !MainActivity.Companion.requireCurrentUser(activity).equals(MainActivity.Companion.requireSuperRole(activity))) {
                MessageUtil.showMessage(view, getString(R.string.check_device_settings), 0);
            }

        // The language defaults to the Arabic code when no override is stored, so any stored value
        // other than "en" switches to the mirrored separator tinted white.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        String lang = sharedPreferences.getString("lang_locale_override", AppConstants.arabicLanguageCode);

        if (!lang.equals("en")) {
            lineSeparator.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.main_screen_line_seperator_arabic));
            lineSeparator.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }

        // The balance account chosen for transactions is stored per dealer under
        // TRANSACTION_BALANCE_ plus the dealer id; refreshBalance reads the same key to pick which
        // account fills the balance label.
        final String selectedBalance = sharedPreferences.getString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(getActivity()), "");
        if (selectedBalance == null || selectedBalance.length() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.select_default_balance), Toast.LENGTH_LONG).show();
        }

        bannerSlider = view.findViewById(R.id.slider);
        // loadBanners sets the slider visible again when it finishes, so for this package the
        // slider stays hidden only if loadBanners throws first.
        if (BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.forRunPackage)) {
            bannerSlider.setVisibility(View.GONE);
        }

        // Banner and balance failures are caught and logged, so the rest of the screen is still
        // built.
        try {
            loadBanners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The user code in the header comes from the terminal settings in the local database;
        // onResume reads it again, and the balance callback may update it.
        Setting setting = VoucherDbHelper.getInstance(getActivity()).getTerminalSettings();

        userCodeLabel.setText(setting.getCode());

        try {
            refreshBalance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The theme is applied to the whole view tree before the brand overrides below, so those
        // overrides are what remains.
        ViewStyler.applyThemeRecursively((ViewGroup) view, getActivity().getApplicationContext());

        userInfoLayout.setBackground(activity.getDrawable(BrandConfig.getMenuCellBackground(getActivity())));
        menuGrid.setBackground(BrandConfig.getMainPageBackground(getActivity()));

        // Every brand except quickPay gets the menu text colour on the separator and refresh icon,
        // and medium text on the three header labels.
        if (!BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.quickPayPackage)) {
            lineSeparator.setColorFilter(getContext().getResources().getColor(R.color.main_menu_text_color));
            userCodeLabel.setTextAppearance(R.style.TextAppearance_AppCompat_Medium);
            currentBalanceLabel.setTextAppearance(R.style.TextAppearance_AppCompat_Medium);
            ((TextView) view.findViewById(R.id.lbl_current_balance_label)).setTextAppearance(R.style.TextAppearance_AppCompat_Medium);
            refreshBalanceButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.main_menu_text_color)));
        }

        // The flags must be loaded first, because loadMenuItems decides which voucher entries to
        // add from them.
        loadMenuFlags();
        loadMenuItems();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Only a task that has not finished is cancelled and cleared. Any exception here is
            // logged, so pausing itself never fails.
            if (balanceTask != null && (balanceTask.getStatus() == AsyncTask.Status.PENDING || balanceTask.getStatus() == AsyncTask.Status.RUNNING)) {
                balanceTask.cancel(true);
                balanceTask = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The code is read again from the database because the balance callback may have saved a
        // new one since the view was built.
        Setting setting = VoucherDbHelper.getInstance(getActivity()).getTerminalSettings();
        userCodeLabel.setText(setting.getCode());

        try {
            // Hides a soft keyboard left open by the previous screen. HIDE_NOT_ALWAYS keeps it
            // showing if it was forced open, and nothing happens when no view has focus.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the grid from scratch. Users in the super role, and settings with the IxnoZo flag,
     * get none of the sales entries. If anything throws, for example when there is no current
     * user, the login screen is opened, yet the adapter is still installed with whatever entries
     * were added before the failure.
     */
    private void loadMenuItems() {

        // Returns before touching the grid when the fragment has no manager, that is, when it is
        // not attached.
        if (getFragmentManager() == null)
            return;

        // Clearing first keeps a second call from doubling the entries.
        menuItems.clear();

        Setting.getInstance(null);

        try {
            // Example: a user who is not the super role, with IxnoZo false and only DATA vendors
            // stored, gets internet recharge, transfer balance, transaction (brand permitting),
            // print last, upload and reports. On quickPay they also get the two coming-soon cells,
            // and they get MADFOOATCOM when that setting is on.
            if (MainActivity.Companion.requireCurrentUser(activity).equals(MainActivity.Companion.requireSuperRole(activity))
                    || Setting.getInstance(getActivity()).getIxnoZo()) {
                // prevent sub dealers from viewing the menu
            } else {
                if (showOnelineCards)
                    menuItems.add(new GridItem(getString(R.string.online_cards), "ONELINE_CARDS", R.drawable.main_screen_menu_item_online_cards1));
                if (showInternetRecharge)
                    menuItems.add(new GridItem(getString(R.string.internet_recharge), "INTERNET_RECHARGE", R.drawable.wifi1));
                if (showMobileRecharge)
                    menuItems.add(new GridItem(getString(R.string.mobile_recharge), AppConstants.mobileRechargeKey, R.drawable.mobile1));
                if (showMadfooatCom)
                    menuItems.add(new GridItem(getString(R.string.MadfooatCom), "MADFOOATCOM", R.drawable.transfer_balance_90));

                // Transfer balance is added for every user who reaches this branch, with no vendor
                // check.
                menuItems.add(new GridItem(getString(R.string.transfer_balance), AppConstants.transferBalanceKey, R.drawable.main_screen_menu_item_transfer_balance));

                // Other brands always get the transaction entry. The upay, upayGlobal and forRun
                // packages get it only while the signed-in user is not blocked. This branch assumes the
                // host is a MainActivity.
                if (!BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.upayPackage) &&
                        !BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.upayGlobalPackage) &&
                        !BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.forRunPackage))
                    menuItems.add(new GridItem(getString(R.string.transaction), AppConstants.transactionKey, R.drawable.trans1));
                else if (!((MainActivity) getActivity()).getCurrentAccount().isBlocked()) {
                    menuItems.add(new GridItem(getString(R.string.transaction), AppConstants.transactionKey, R.drawable.trans1));
                }

                menuItems.add(new GridItem(getString(R.string.print_last_trans_menu), AppConstants.printLastTransKey, R.drawable.print1));
                // the upload entry that menuClickListener opens by the key's hash code
                menuItems.add(new GridItem(getString(R.string.upload_title), "UPLOAD", R.drawable.update_stock_white));

                // comingSoonKey has no branch in menuClickListener, so these two cells do nothing
                // when tapped.
                if (BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.quickPayPackage)) {
                    menuItems.add(new GridItem(getString(R.string.coming_soon), AppConstants.comingSoonKey, R.drawable.main_screen_menu_item_coming_soon_general));
                    menuItems.add(new GridItem(getString(R.string.coming_soon), AppConstants.comingSoonKey, R.drawable.main_screen_menu_item_coming_soon_electricity));
                }

                menuItems.add(new GridItem(getString(R.string.reports), AppConstants.salesReportKey, R.drawable.main_screen_menu_item_sales_report));
            }

            // Checked apart from the branch above, so the super role ends up with SETTING as its
            // only entry.
            if (MainActivity.Companion.requireCurrentUser(activity).equals(MainActivity.Companion.requireSuperRole(activity))) {
                menuItems.add(new GridItem(getResources().getString(R.string.setting), "SETTING", R.drawable.settings_blue1));
            }

        } catch (Exception e) {
            // Opens the login screen without finishing the host activity; the grid below is still
            // built.
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }

        // The click listener is passed to the adapter, which is what lets taps reach
        // menuClickListener.
        menuAdapter = new VoucherMenuAdapter(activity, BrandConfig.getMainMenuAdapterLayout(getActivity()), menuItems, menuClickListener);
        menuGrid.setAdapter(menuAdapter);

    }

    /**
     * Starts a balance inquiry on the thread pool and spins the refresh icon until either callback
     * clears it. On success, the account chosen for transactions supplies the balance label and
     * four timestamps. Those timestamps are compared with the stored versions to start a sync or a
     * terminal-info fetch, and then the code and default currency in the stored settings are
     * brought up to date.
     */
    private void refreshBalance() {
        // An earlier inquiry that has not been cancelled is cancelled first, so only the newest
        // one is meant to update the screen.
        if (balanceTask != null && !balanceTask.isCancelled()) {
            balanceTask.cancel(true);
        }

        AppUtils.startLoadingAnimation(getActivity(), refreshBalanceButton);

        balanceTask = new BalanceInquiryTask(new TaskCallback() {
            @Override
            public void onSuccess(Object result, int taskCode) {
                try {
                    AppUtils.clearLoadingAnimation(getActivity(), refreshBalanceButton);
                    ArrayList<BalanceInquiry> res = (ArrayList<BalanceInquiry>) result;

                    // The fragment may have been detached while the inquiry ran; in that case the
                    // result is dropped.
                    if (getActivity() == null)
                        return;

                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
                    final String balanceAccountID = sharedPreferences.getString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(getActivity()), "");

                    String currentBalance = "";
                    String code = "";
                    String receiptNumber = "";
                    String accountTypeString = "";

                    long createTime = 0;
                    long requestTime = 0;
                    long responseTime = 0;
                    long updateTime = 0;

                    // Only the entry whose account id matches the stored choice sets the balance
                    // and timestamps. code and receiptNumber are overwritten on every pass, so
                    // they hold the values of the last entry in the list.
                    for (int i = 0; i < res.size(); i++) {

                        BalanceInquiry bi = res.get(i);

                        if (bi.getAccountId().equals(balanceAccountID)) {
                            currentBalance += bi.getCurrentBalance();
                            createTime = bi.getCreateTime();
                            responseTime = bi.getResponseTime();
                            requestTime = bi.getRequestTime();
                            updateTime = bi.getUpdateTime();
                        }

                        code = bi.getReferenceNumber();
                        receiptNumber = bi.getReceiptNumber();
                        accountTypeString += bi.getCurrentBalance() + " @ " + bi.getAccountType() + "\n";
                    }


                    // Example: a balance of "1250.5" is shown as the currency sign followed by
                    // "1,250.5", because the US number format groups thousands with commas. A
                    // balance that is not numeric throws and is caught below, which also skips
                    // every step after this one.
                    if (StringUtils.isNotEmpty(currentBalance)) {
                        final String ba = currentBalance;
                        currentBalanceLabel.setText(BrandConfig.getCurrencySign(getContext()) + " " + NumberFormat.getNumberInstance(Locale.US).format((Double.parseDouble(ba))));
                    }

                    final SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Last-applied versions are kept per dealer and default to 0, so on a first
                    // run any positive server timestamp counts as newer.
                    final long loadedTerminalDataVersion = sharedPreferences.getLong("terminalDataVersion_" + BrandConfig.getDealerIdOrDefault(getActivity()), 0);
                    final long currentProductsDataVersion = sharedPreferences.getLong("productDataVersion_" + BrandConfig.getDealerIdOrDefault(getActivity()), 0);
                    final long currentProductImageVersion = sharedPreferences.getLong("productImageVersion_" + BrandConfig.getDealerIdOrDefault(getActivity()), 0);
                    final long currentVendorImageVersion = sharedPreferences.getLong("vendorImageVersion_" + BrandConfig.getDealerIdOrDefault(getActivity()), 0);

                    // Newer product data (createTime) or newer vendor images (updateTime) open the
                    // sync screen. RELOAD mode and UPDATE_VENDOR_IMAGES true are set only when the
                    // images are newer. Example: createTime 200 against a stored 100, with
                    // updateTime equal to the stored image version, starts a plain sync with
                    // UPDATE_VENDOR_IMAGES false.
                    if (createTime > currentProductsDataVersion || updateTime > currentVendorImageVersion) {
                        Intent intent = new Intent(getActivity(), SyncActivity.class);
                        if (updateTime > currentVendorImageVersion)
                            intent.putExtra("mode", "RELOAD");
                        intent.putExtra("UPDATE_VENDOR_IMAGES", (updateTime > currentVendorImageVersion));
                        startActivity(intent);
                        // Both versions are saved as soon as the sync screen is launched, not when
                        // it completes. The return then leaves the terminal-info fetch and the
                        // settings checks for a later refresh.
                        editor.putLong("productDataVersion_" + BrandConfig.getDealerIdOrDefault(getActivity()), createTime);
                        editor.putLong("vendorImageVersion_" + BrandConfig.getDealerIdOrDefault(getActivity()), updateTime);
                        editor.apply();
                        return;
                    } else if (responseTime > loadedTerminalDataVersion) {
                        final long newTerminalDataVersion = responseTime;
                        TerminalInfoTask terminalInfoTask = new TerminalInfoTask(new TaskCallback() {
                            @Override
                            public void onSuccess(Object result, int taskCode) {
                                try {
                                    applySyncedData(result);
                                    editor.putLong("terminalDataVersion_" + BrandConfig.getDealerIdOrDefault(getContext()), newTerminalDataVersion);
                                    editor.apply();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ErrorMessageInfo message) {
                                MessageUtil.showMessage(currentBalanceLabel, message.getMessage(), 0);
                            }
                        }, 6);

                        // The request carries the current Setting and the locale override. It is
                        // started with execute, while the balance task runs on the thread pool
                        // executor.
                        terminalInfoTask.execute(getActivity(), PaymentRequestFactory.buildSessionRequest(Setting.getInstance(getActivity()), ErrorResponses.getLocaleOverride(getActivity())));
                    }

                    // These checks run straight after the terminal-info task is started, without
                    // waiting for its result.
                    boolean settingUpdated = false;

                    Setting setting = Setting.getInstance(getActivity());

                    // The receipt number replaces the default currency only when both are
                    // non-empty and differ ignoring case, so an empty stored currency is never
                    // filled in here.
                    if (StringUtils.isNotEmpty(setting.getDefaultCurrency()) && StringUtils.isNotEmpty(receiptNumber) && !setting.getDefaultCurrency().equalsIgnoreCase(receiptNumber)) {
                        setting.setDefaultCurrency(receiptNumber);
                        settingUpdated = true;
                    }

                    // The same rule applies to the code: it is replaced only when both values are
                    // non-empty and differ ignoring case.
                    if (StringUtils.isNotEmpty(setting.getCode()) && StringUtils.isNotEmpty(code) && !setting.getCode().equalsIgnoreCase(code)) {
                        setting.setCode(code);
                        settingUpdated = true;
                    }

                    // The settings are saved and the instance reloaded, so later getInstance calls
                    // see the new values. Only then are the navigation header and the code label
                    // refreshed.
                    if (settingUpdated) {
                        VoucherDbHelper.getInstance(getActivity()).saveSetting(setting);
                        Setting.loadInstance(getActivity());
                        try {
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).updateNavHeader();
                            }
                            userCodeLabel.setText(setting.getCode());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMessageInfo error) {
                // The status and message are shown in brackets, for example "(500) message", in a
                // message anchored on the slider view.
                AppUtils.clearLoadingAnimation(getActivity(), refreshBalanceButton);
                MessageUtil.showMessage(bannerSlider, "(" + error.getStatus() + ") " + error.getMessage(), Toast.LENGTH_SHORT);
            }
        }, 2);

        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity(), PaymentRequestFactory.buildTerminalRequest(ErrorResponses.getLocaleOverride(getActivity())));

    }

    private void loadBanners() {
        ArrayList<Banner> banners = VoucherDbHelper.getInstance(getActivity()).getBanners();
        bannerItems.clear();

        Preferences preferences = Preferences.getInstance(getActivity());

        String protocol = "http://";

        if (preferences.getHttps())
            protocol = "https://";

        if (banners.size() == 0) {
            bannerItems.add(new SlideModel(Integer.valueOf(BrandConfig.getLogoResource(getActivity())), "", ScaleTypes.CENTER_INSIDE));
        } else {
            for (Banner b : banners) {
                String url = protocol + preferences.getServerIp() + ":" + preferences.getPort() + "/uPay/bannerImages/" + b.getLogo();
                bannerItems.add(new SlideModel(url, "", ScaleTypes.FIT));
            }
        }

        // Slides change every 8000 ms once the list is set and the slider is made visible.
        bannerSlider.setImageList(bannerItems, ScaleTypes.FIT);
        bannerSlider.setVisibility(View.VISIBLE);
        bannerSlider.startSliding(8000L);

    }

    /**
     * Copies the terminal-info result into the stored Setting one field at a time, then saves it
     * and reloads the instance. The result must be a SettingBase, or the cast throws, which the
     * caller catches before any version is stored. When the IxnoZo or SalesMan flag changes, the
     * user is sent to the login screen; IxnoZo decides in loadMenuItems whether the sales entries
     * appear.
     */
    private void applySyncedData(Object result) {
        final Setting setting = Setting.getInstance(getContext());

        // The old flags are read before any setter runs, so that the comparison below can see a
        // change.
        boolean oldIxnoZo = setting.getIxnoZo();
        boolean oldSalesMan = setting.getSalesMan();

        SettingBase settingBase = (SettingBase) result;

        setting.setPurchaseMode(settingBase.getKind());
        setting.setSiteId(settingBase.getSubtitle());
        setting.setMacAddress(settingBase.getCategory());
        setting.setDefaultCurrency(settingBase.getType());
        setting.setCode(settingBase.getLabel());
        setting.setVoucherHeader(settingBase.getNote());
        setting.setIxnoZo(settingBase.getEnabledFlag());
        setting.setSalesMan(settingBase.getVisibleFlag());
        setting.setEvdEnabled(settingBase.getActiveFlag());
        setting.setDranotoEnabled(settingBase.getPrintableFlag());
        setting.setHasPrinter(settingBase.getEditableFlag());
        setting.setDisplayPurchasePrice(settingBase.getCachedFlag());
        setting.setRequestOtpForTransferBalance(settingBase.getEmailFlag());
        setting.setEvdSmsSender(settingBase.getMessage());

        VoucherDbHelper.getInstance(getActivity()).saveSetting(setting);
        Setting.loadInstance(getActivity());

        if ((settingBase.getEnabledFlag() != oldIxnoZo) || (settingBase.getVisibleFlag() != oldSalesMan)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Each voucher entry is shown only when the local database holds at least one vendor of its
     * product types. These type groups are the same as in openVoucherList, so a visible entry does
     * not stop at the no-data message.
     */
    private void loadMenuFlags() {

        // The flags are reset to true first, so an entry hidden earlier can reappear once vendors
        // of its types are stored.
        showOnelineCards = true;
        showMobileRecharge = true;
        showInternetRecharge = true;

        String[] params1 = {"OTHERS", "ONLINE", "ONLINE_DIRECT_CHARGING"};
        if (VoucherDbHelper.getInstance(activity).getVendorsByProductTypes(params1).size() == 0) {
            showOnelineCards = false;
        }

        String[] params2 = {"MIX", "GSM", "DIRECT_CHARGING"};
        if (VoucherDbHelper.getInstance(activity).getVendorsByProductTypes(params2).size() == 0) {
            showMobileRecharge = false;
        }

        String[] params3 = {"DATA"};
        if (VoucherDbHelper.getInstance(activity).getVendorsByProductTypes(params3).size() == 0) {
            showInternetRecharge = false;
        }

        // The MADFOOATCOM entry follows the has-Madfoatkom setting.
        boolean hasMadfoatkom = Setting.getInstance(getActivity()).getHasMadfoatkom();
        if (hasMadfoatkom) {
            showMadfooatCom = true;
        } else {
            showMadfooatCom = false;
        }
    }

    // each menu cell's view id is the hash code of its key
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Keys are matched by hash code in this order, so if two keys ever had the same hash,
            // the earlier branch would handle both.
            if ("ONELINE_CARDS".hashCode() == v.getId()) {
                openVoucherList("E_VOUCHER_SELLING", "ONELINE_CARDS");
            } else if (AppConstants.mobileRechargeKey.hashCode() == v.getId()) {
                openVoucherList("E_VOUCHER_SELLING", AppConstants.mobileRechargeKey);
            } else if ("INTERNET_RECHARGE".hashCode() == v.getId()) {
                openVoucherList("E_VOUCHER_SELLING", "INTERNET_RECHARGE");
            } else if ("MADFOOATCOM".hashCode() == v.getId()) {
                openVoucherList("E_VOUCHER_SELLING", "MADFOOATCOM");
            } else if (AppConstants.printLastTransKey.hashCode() == v.getId()) {
                printLastVoucher();
            } else if ("SETTING".hashCode() == v.getId()) {
                openSettings();
            } else if (AppConstants.transferBalanceKey.hashCode() == v.getId()) {
                // The transfer balance key opens TransferInfoFragment through openReports.
                openReports();
            } else if (AppConstants.salesReportKey.hashCode() == v.getId()) {
                openReportsMenu();
            } else if (AppConstants.transactionKey.hashCode() == v.getId()) {
                openTransactions();
            } else if ("UPLOAD".hashCode() == v.getId()) {
                openUpload();
            } else if ("Balance_inquiry".hashCode() == v.getId()) {
                openBalanceInquiry();
            }
        }
    };

    /**
     * This and the other open methods replace the content frame and add the change to the back
     * stack under the target's TAG, so Back returns to this menu.
     */
    private void openBalanceInquiry() {
        BalanceInquiryFragment balanceInquiryFragment = new BalanceInquiryFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, balanceInquiryFragment)
                .addToBackStack(BalanceInquiryFragment.TAG)
                .commit();
    }

    private void openTransactions() {
        VoucherTransactionListFragment transactionsFragment = new VoucherTransactionListFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, transactionsFragment)
                .addToBackStack(VoucherTransactionListFragment.TAG)
                .commit();
    }

    /**
     * The new fragment gets an empty argument bundle.
     */
    private void openReports() {
        TransferInfoFragment transferBalanceFragment = new TransferInfoFragment();
        Bundle namesBundle = new Bundle();
        transferBalanceFragment.setArguments(namesBundle);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, transferBalanceFragment)
                .addToBackStack(TransferInfoFragment.TAG)
                .commit();
    }

    private void printLastVoucher() {
        // Reprinting is allowed only with the has-printer flag, which applySyncedData sets from the
        // editable flag.
        if (!Setting.getInstance(getActivity()).getHasPrinter()) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.operation_not_allowed), Toast.LENGTH_LONG).show();
            return;
        }
        // Opens the reprint screen as a separate activity, not a fragment in the content frame.
        Intent intent = new Intent(activity, PrintLastPrintedVoucherReportActivity.class);
        startActivity(intent);
    }

    private void openUpload() {
        UploadFragment uploadFragment = new UploadFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, uploadFragment)
                .addToBackStack(UploadFragment.TAG)
                .commit();
    }

    /**
     * Passes the operation type and voucher key under the VOCUHER_ keys. MADFOOATCOM goes to the
     * product categories when any are stored. The other three keys map to groups of product types
     * and open the vendor list, which also receives that group, when vendors of those types exist.
     * Any other key leaves the group empty and shows the no-data message.
     */
    private void openVoucherList(String operationType, String voucherType) {
        Fragment voucherListFragment;

        Bundle args = new Bundle();
        args.putString("VOCUHER_OPERATION_TYPE", operationType);
        args.putString("VOCUHER_TYPE", voucherType);

        if (voucherType.equals("MADFOOATCOM"))
        {
            ArrayList<LocalizedText> targetProductCategories = VoucherDbHelper.getInstance(activity).getProductCategories();

            if ((targetProductCategories == null) || (targetProductCategories.size() == 0)) {
                MessageUtil.showMessage(getView(), getString(R.string.no_product_for_vendor) , 0);
                return;
            }

            ProductCategoryFragment productCategoryFragment = new ProductCategoryFragment();

            productCategoryFragment.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, productCategoryFragment)
                    .addToBackStack(ProductCategoryFragment.TAG)
                    .commit();
            return;
        }

        // Example: INTERNET_RECHARGE gives {"DATA"}; if no DATA vendor is stored, the no-data
        // message is shown and nothing is pushed.
        String[] types = new String[0];
        if (voucherType.equals("ONELINE_CARDS")) {
            String[] params = {"OTHERS", "ONLINE", "ONLINE_DIRECT_CHARGING"};
            types = params;
        } else if (voucherType.equals(AppConstants.mobileRechargeKey)) {
            String[] params = {"MIX", "GSM", "DIRECT_CHARGING"};
            types = params;
        } else if (voucherType.equals("INTERNET_RECHARGE")) {
            String[] params = {"DATA"};
            types = params;
        }

        if (types.length == 0 || VoucherDbHelper.getInstance(activity).getVendorsByProductTypes(types).size() == 0) {
            MessageUtil.showMessage(getView(), getString(R.string.no_data_found), 0);
            return;
        }

        args.putStringArray("VOCUHER_TYPE_LIST", types);

        voucherListFragment = new VendorListFragment2();
        voucherListFragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, voucherListFragment)
                .addToBackStack(VendorListFragment2.TAG)
                .commit();
    }

    private void openSettings() {
        SalesmanSettingsFragment settingsFragment = new SalesmanSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, settingsFragment)
                .addToBackStack(SalesmanSettingsFragment.TAG)
                .commit();
    }

    /**
     * Changes the host toolbar menu before the reports menu is shown; this cast needs a
     * MainActivity host.
     */
    private void openReportsMenu() {
        ((MainActivity) activity).updateToolbarMenu(false, true);
        ReportsMenuFragment reportsMenuFragment = new ReportsMenuFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, reportsMenuFragment)
                .addToBackStack(ReportsMenuFragment.TAG)
                .commit();
    }

}
