/*
 * The phone field is filled by typing or by a contacts pick that returns through onActivityResult,
 * where the number is cleaned and its leading digits trimmed. validateAndSubmit checks the number
 * and the amount, and only a fully valid form reaches submitInquiry. submitInquiry hides the form,
 * shows progress and runs the lookup. Its success callback extends the fragment's own arguments
 * with the number, the comma-free amount and the MerchantInfo. onCreateView wires the views, tints
 * the contact icon for brands other than BrandConfig.quickPayPackage and places the brand's phone
 * prefix according to the stored language.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

import app.billing.ErrorMessageInfo;
import app.billing.MerchantInfo;
import app.billing.Setting;
import app.brand.BrandConfig;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.soap.GetMerchantInfoTask;
import app.soap.PaymentRequestFactory;
import app.util.AppConstants;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

/**
 * Balance transfer form. It takes a phone number, typed or picked from contacts, and an amount,
 * then looks the number up with GetMerchantInfoTask. On success it opens DranotoConfirmFragment2
 * with the result.
 */
public class TransferInfoFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = TransferInfoFragment.class.getSimpleName();

    private FragmentActivity activity;

    private TextInputLayout amountLayout;
    private TextInputLayout merchantIdLayout;
    private EditText merchantIdInput;


    private TextView messageView;
    private FrameLayout progressLayout;
    private FrameLayout inquiryPanel;

    /**
     * This request code ties the contacts pick to its result in onActivityResult. Results carrying
     * any other code are ignored there.
     */
    int contactPickRequestCode = 1;

    private void bindViews(View root) {
        merchantIdLayout = root.findViewById(R.id.merchant_id_layout);
        merchantIdInput = root.findViewById(R.id.txt_merchant_id);

        amountLayout = root.findViewById(R.id.amount_layout);
        amountLayout.getEditText().addTextChangedListener(MessageUtil.createAmountWatcher(amountLayout.getEditText()));


        messageView = root.findViewById(R.id.txtMessage);
        inquiryPanel = root.findViewById(R.id.panel_inquiry);
        progressLayout = root.findViewById(R.id.progress_layout);

        Button cancel = root.findViewById(R.id.btn_cards_back);
        Button send = root.findViewById(R.id.btn_send);
        send.setOnClickListener(this);
        cancel.setOnClickListener(this);


        // Tapping the start icon opens the system picker over phone entries. Failures, such as no
        // app handling ACTION_PICK, are printed instead of crashing.
        merchantIdLayout.setStartIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(intent, contactPickRequestCode);
                } catch (Exception e ) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void configureViews(View view) {

    }


    private void submitInquiry() {
        // The form is hidden and progress shown before the lookup starts. The callbacks decide
        // what is visible afterwards.
        inquiryPanel.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        GetMerchantInfoTask task = new GetMerchantInfoTask(new TaskCallback() {
            @Override
            public void onSuccess(Object data, int transactionType) {
                // A null fragment manager means the fragment is no longer attached, so nothing is
                // opened.
                if (getFragmentManager() == null) {
                    return;
                }
                MerchantInfo merchantInfo = (MerchantInfo) data;
                // The fragment's own arguments Bundle is extended and forwarded, so any keys this
                // screen received reach DranotoConfirmFragment2 as well. The fragment must have
                // been opened with arguments, or putString throws.
                Bundle args = getArguments();

                args.putString("MERCHANT_ID", merchantIdLayout.getEditText().getText().toString());
                args.putString("AMOUNT", amountLayout.getEditText().getText().toString().replace(",",""));
                // MerchantInfo is a Parcelable, which putParcelable requires; it travels under the
                // key "data".
                args.putParcelable("data", merchantInfo);

                Fragment f = new DranotoConfirmFragment2();
                f.setArguments(args);
                // commitAllowingStateLoss allows the switch even when the result arrives after the
                // activity has saved its state.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, f)
                        .addToBackStack(DranotoConfirmFragment2.TAG)
                        .commitAllowingStateLoss();
            }

            @Override
            public void onError(ErrorMessageInfo messageInfo) {
                if (getFragmentManager() == null) {
                    return;
                }
                // The "(status) message" text goes to a short-lived Snackbar and also to
                // messageView through showError, which restores the form as well.
                MessageUtil.showMessage(getView(), "(" + messageInfo.getStatus() + ") " + messageInfo.getMessage(), Snackbar.LENGTH_LONG);
                inquiryPanel.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                showError("(" + messageInfo.getStatus() + ") " + messageInfo.getMessage());
            }
        }, 2);

        // The request uses the number exactly as typed, the stored locale override and the amount
        // with commas removed, so "1,500" is sent as "1500".
        task.execute(activity, PaymentRequestFactory.buildSelectedMerchantIdRequest(merchantIdLayout.getEditText().getText().toString(), ErrorResponses.getLocaleOverride(activity), amountLayout.getEditText().getText().toString().replace(",", "")));

    }

    private void validateAndSubmit() {
        // Each check runs regardless of earlier failures, so every bad field shows its error
        // together.
        boolean allValid = true;
        if (StringUtils.validatePhoneInput(merchantIdLayout.getEditText(), null)) {
            merchantIdLayout.setError("");
        } else {
            merchantIdLayout.setError(getString(R.string.plz_check_your_input));
            allValid = false;
        }

        if (StringUtils.validateAmountInput(getString(R.string.plz_check_your_input), amountLayout)) {
           double amount = Double.parseDouble(amountLayout.getEditText().getText().toString().replace(",",""));
            // Amounts below 0.1 are refused even after passing validateAmountInput: 0.05 fails,
            // 0.1 passes.
            if (amount < 0.1d) {
                amountLayout.setError(getString(R.string.plz_check_your_input));
                allValid = false;
            }
        } else {
            allValid = false;
        }

        // This last check rejects a number that equals, ignoring case, the string Setting returns
        // from getDefaultCurrency. It can overwrite the phone error set above.
        if(merchantIdLayout.getEditText().getText().toString().equalsIgnoreCase(Setting.getInstance(getActivity()).getDefaultCurrency())){
            allValid = false;
            merchantIdLayout.setError(getString(R.string.plz_check_your_input));
        }

        if (allValid) {
            submitInquiry();
        }
    }

    private void showError(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        messageView.setText(message);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK. Cancelled or failed picks only log an error.
        if (resultCode == -1){
            if (requestCode == contactPickRequestCode)
            {
                if (data == null) {
                    return;
                }
                try{
                    Uri contactData = data.getData();
                    if (contactData == null) {
                        return;
                    }

                    if (getActivity() == null || getActivity().getContentResolver() == null) {
                        return;
                    }

                    Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    if (c == null) {
                        return;
                    }

                    // Only the first row of the picked contact URI is read.
                    c.moveToFirst();

                    String columnNumber = ContactsContract.CommonDataKinds.Phone.NUMBER;
                    String columnName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

                    c.getString(c.getColumnIndex(columnName));
                    String phoneNo = c.getString(c.getColumnIndex(columnNumber));

                    if (StringUtils.isNotEmpty(phoneNo)) {

                        // Spaces and dashes are removed first, so "0123 456-789" becomes
                        // "0123456789" before the prefix rules run.
                        phoneNo = phoneNo.replace(" ", "")
                                .replace("-", "");

                        // Strip the country code or the leading zero
                        if (phoneNo.startsWith("+") && phoneNo.length() > 4) {
                            phoneNo = phoneNo.substring(4);
                        } else if (phoneNo.startsWith("00") && phoneNo.length() > 5) {
                            phoneNo = phoneNo.substring(5);
                        } else if (phoneNo.startsWith("0") && phoneNo.length() > 4) {
                            phoneNo = phoneNo.substring(1);
                        }

                        merchantIdLayout.getEditText().setText(phoneNo);
                    } else {
                        // A contact with an empty number clears the field instead of keeping the
                        // previous entry.
                        merchantIdLayout.getEditText().setText("");
                    }
                    c.close();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            Log.e("ActivityName","Something went wrong");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            validateAndSubmit();
        } else if (v.getId() == R.id.btn_cards_back || v.getId() == R.id.btn_title_bar_back) {

            try {
                if (getActivity() != null) {
                    // Back uses the asynchronous popBackStack through the activity and is skipped
                    // when the fragment has no activity; any exception is printed.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dranoto_transfer_info_input_form, container, false);
        activity.setTitle(getString(R.string.balance_transfer));

        bindViews(root);
        // Every brand other than BrandConfig.quickPayPackage tints the contact icon with
        // main_menu_text_color.
        if (!BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.quickPayPackage)) {
            merchantIdLayout.getStartIconDrawable().setTintList(ColorStateList.valueOf(getResources().getColor(R.color.main_menu_text_color)));
        }
        configureViews(root);
        ViewStyler.applyThemeRecursively((ViewGroup) root, getActivity().getApplicationContext());

        // The language is read from the app's private shared preferences under
        // lang_locale_override, defaulting to AppConstants.arabicLanguageCode when unset.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        String language = prefs.getString("lang_locale_override", AppConstants.arabicLanguageCode);
        if (null != language) {
            // Both "en" and "ar"/"ckb" end with an empty prefix and the brand's phone prefix as
            // suffix. Any other stored value leaves the layout's own prefix and suffix texts
            // untouched.
            if (language.equals("en")) {
                merchantIdLayout.setSuffixText(BrandConfig.getPhonePrefix(getActivity()));
                merchantIdLayout.setPrefixText("");
            } else if (language.equals("ar") || language.equals("ckb")) {
                merchantIdLayout.setPrefixText("");
                merchantIdLayout.setSuffixText(BrandConfig.getPhonePrefix(getActivity()));
            }
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Showing the keyboard is best effort; exceptions are printed so resume is not
            // interrupted.
            imgr.showSoftInput(merchantIdInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
