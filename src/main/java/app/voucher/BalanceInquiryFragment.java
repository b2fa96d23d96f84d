/*
 * Shows the terminal's account balances as radio buttons and remembers which account the user
 * picks for transactions. onAttach keeps the host activity, and onCreateView binds the views and
 * starts a background balance request. The task answers through onSuccess or onError, which swap
 * the progress layout and the inquiry panel. The chosen account id is stored in shared preferences
 * under a key scoped to the dealer id, and the same key is read back to pre-check the saved
 * choice.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.billing.BalanceInquiry;
import app.billing.ErrorMessageInfo;
import app.billing.Setting;
import app.brand.BrandConfig;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.BalanceInquiryTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.util.ViewStyler;

public class BalanceInquiryFragment extends Fragment implements TaskCallback, View.OnClickListener {
    public static final String TAG = BalanceInquiryFragment.class.getSimpleName();

    public MyApplication app;

    private FragmentActivity activity;
    private FrameLayout progressLayout;
    private FrameLayout panelInquiry;
    private RadioGroup balancesGroup;
    /**
     * Last list delivered by the balance task. It stays null until the first successful response,
     * which is why the print handler checks it.
     */
    ArrayList<BalanceInquiry> balanceItems;
    private View.OnClickListener balanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The preference file and key here must match those read in showBalances, or the saved
            // choice won't be found. The tag holds the account id set in showBalances; appending
            // an empty string turns it into text, and a null tag becomes the text null.
            SharedPreferences prefs = getActivity().getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorBalance = prefs.edit();

            // Store the selected transaction balance account.
            editorBalance.putString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(getActivity()), view.getTag() + "");
            editorBalance.apply();

            MessageUtil.showSnackbar(view, getString(R.string.success_operation), Snackbar.LENGTH_SHORT);
        }
    };

    // just an empty constructor .. We need it
    public BalanceInquiryFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void bindViews(final View rootView) {
        panelInquiry = (FrameLayout) rootView.findViewById(R.id.panel_inquiry);
        progressLayout = (FrameLayout) rootView.findViewById(R.id.progress_layout);
        balancesGroup = (RadioGroup) rootView.findViewById(R.id.balances_button);
        final Button printButton = (Button) rootView.findViewById(R.id.btn_print);

        // Printing is offered only on a terminal with a printer. Elsewhere the button is hidden and gets
        // no listener.
        if(!Setting.getInstance(getActivity()).getHasPrinter())
            printButton.setVisibility(View.GONE);
        else
            printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Printing runs inside this handler. The progress view and the disabled button
                    // are restored after it returns or throws, and nothing is printed when no
                    // balances have arrived yet.
                    progressLayout.setVisibility(View.VISIBLE);
                    panelInquiry.setVisibility(View.GONE);
                    printButton.setEnabled(false);
                    if (balanceItems != null && balanceItems.size() > 0) {
                        try {
                            new ReceiptPrinter().printBalances(getView(), activity, balanceItems);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageUtil.showSnackbar(getView(), e.getMessage(), Snackbar.LENGTH_LONG);
                        }
                    }
                    progressLayout.setVisibility(View.GONE);
                    printButton.setEnabled(true);
                    panelInquiry.setVisibility(View.VISIBLE);
                }
            });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.dranoto_multi_balance_inquiry_activity, container, false);
        // Relies on onAttach having stored the activity, which the fragment lifecycle runs before
        // onCreateView.
        activity.setTitle(getString(R.string.balance_inquiry));

        bindViews(rootView);

        // After recreation from saved state the balances are requested again, as none are kept.
        loadBalances();

        app = (MyApplication) activity.getApplicationContext();
        ViewStyler.applyThemeRecursively((ViewGroup)rootView, getActivity().getApplicationContext());
        return rootView;
    }

    // request the balances in a background task
    private void loadBalances() {
        progressLayout.setVisibility(View.VISIBLE);
        panelInquiry.setVisibility(View.GONE);

        // Request code 2 is what onSuccess switches on to recognise the balance response. The
        // thread pool executor lets the task run alongside other AsyncTasks instead of waiting
        // behind them in the serial queue.
        BalanceInquiryTask balanceTask = new BalanceInquiryTask(this, 2);
        balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity, PaymentRequestFactory.buildTerminalRequest(ErrorResponses.getLocaleOverride(activity)));
    }

    // show balances view
    private void showBalances(final ArrayList<BalanceInquiry> balancesList) {
        balanceItems = balancesList;
        RadioButton rdbtn;
        RadioGroup.LayoutParams rprms;
        SharedPreferences prefs;
        prefs = getActivity().getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        String selectedBalance = prefs.getString("TRANSACTION_BALANCE_" + BrandConfig.getDealerIdOrDefault(getActivity()), "");
        rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // One set of layout parameters, with 30 pixels left, top and right and no bottom margin,
        // is shared by every radio button.
        rprms.setMargins(30, 30, 30, 0);
        // add a radio button for each balance
        for (int i = 0; i < balancesList.size(); i++) {
            BalanceInquiry balInquiry = balancesList.get(i);
            String accountId = balInquiry.getAccountId();
            rdbtn = new RadioButton(getContext());
            rdbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rdbtn.setId(View.generateViewId());
            rdbtn.setTag(accountId);
            // The balance text is parsed as a double and reformatted with US grouping, so 1234.5
            // reads 1,234.5 followed by @ and the account type. A balance that isn't a number
            // makes parseDouble throw NumberFormatException.
            rdbtn.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(balInquiry.getCurrentBalance())) + " @ " + balInquiry.getAccountType());

            rdbtn.setLayoutParams(rprms);
            // The saved account is matched ignoring case, so its button is pre-checked when the
            // list loads.
            if (selectedBalance.equalsIgnoreCase(accountId))
                rdbtn.setChecked(true);
            rdbtn.setOnClickListener(balanceClickListener);
            rdbtn.setTextColor(getActivity().getColor(R.color.white));

            balancesGroup.addView(rdbtn);
        }
        
        // Theming is applied again because these radio buttons are added after onCreateView styled
        // the root view.
        ViewStyler.applyThemeRecursively(balancesGroup, getActivity().getApplicationContext());
    }

    @Override
    public void onSuccess(Object output, int what) {
        // A null fragment manager means the fragment is no longer attached, so the result is
        // dropped.
        if (getFragmentManager() == null) {
            return;
        }
        switch (what) {
            case 2:
                showBalances((ArrayList<BalanceInquiry>) output);
                progressLayout.setVisibility(View.GONE);
                panelInquiry.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onError(ErrorMessageInfo errorMessageInfo) {
        // Unlike onSuccess, this resets the views before the attachment check, so the spinner is
        // hidden even when the message can't be shown.
        progressLayout.setVisibility(View.GONE);
        panelInquiry.setVisibility(View.VISIBLE);
        if (getFragmentManager() == null) {
            return;
        }
        MessageUtil.showSnackbar(getView(), "(" + errorMessageInfo.getStatus() + ") " + errorMessageInfo.getMessage(), Snackbar.LENGTH_LONG);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host is kept for setTitle, the task arguments and the printer, all of which need it
        // as a FragmentActivity. Any other Activity type makes this cast throw ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    // the Title Bar back button
    @Override
    public void onClick(View v) {
        // which button is clicked
        switch (v.getId()) {
            case R.id.btn_title_bar_back:
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }
}
