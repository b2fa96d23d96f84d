/*
 * Lets the user pick how a voucher is delivered (SMS, direct recharge, email or printer), showing
 * only the methods whose argument flags are "true", and collects the mobile number by typing or
 * from a contact. onAttach caches the host activity. onCreateView binds the views, applies the
 * flags, sets the phone prefix and applies the theme. checkedChangeListener keeps selectedMethod,
 * selectedMethodCode and the visible input rows in step with the checked radio. submit writes the
 * choice into the same arguments bundle it received and passes that bundle to the next fragment.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

import app.brand.BrandConfig;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.StringUtils;
import app.util.ViewStyler;

public class ViewingMethodFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = ViewingMethodFragment.class.getSimpleName();
    /**
     * Request code passed to the contact picker; onActivityResult only handles results that carry
     * this code.
     */
    int pickRequestCode = 1;
    private View rootView;
    private FragmentActivity activity;
    private TextView productLabel, denominationLabel, viewingMethodLabel, vendorLabel;
    private EditText mobileField, amountField;
    private Button sendButton, backButton;
    private TableRow mobileRow, emailRow1, emailRow2;
    private RadioGroup viewingMethodGroup;
    private RadioButton smsRadio, directRechargeRadio, emailRadio, printerRadio;
    /**
     * Holds the displayed label of the chosen method, which submit compares against string
     * resources. selectedMethodCode holds the matching code: "MSISDN", "EMAIL" or "Printer".
     */
    private String selectedMethod;
    private String selectedMethodCode;
    /**
     * Raw argument flags; each is tested with StringUtils.isTrue, so any value it does not accept
     * hides that method.
     */
    private String smsValue;
    private String directRechargeValue;
    private String printerValue;
    private TextInputLayout mobileLayout;
    /**
     * Runs on every check change, including the setChecked calls in populateFromArguments, because
     * bindViews registers it first.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int selectedId) {

            // The incoming id is replaced with the group's current checked id, so later steps
            // always use the button the group reports as checked.
            selectedId = group.getCheckedRadioButtonId();
            // Clears any validation error left on the mobile field by an earlier submit.
            mobileLayout.setError("");
            RadioButton radioButton = rootView.findViewById(selectedId);
            selectedMethod = radioButton.getText().toString();
            // Methods are matched by their visible text against string resources, so these labels
            // must match the radio texts exactly (case is ignored). SMS and direct recharge both
            // map to "MSISDN".
            if (radioButton.getText().toString().equalsIgnoreCase(getString(R.string.sms))
                    || radioButton.getText().toString().equalsIgnoreCase(getString(R.string.direct_recharge))) {

                selectedMethodCode = "MSISDN";
                mobileRow.setVisibility(View.VISIBLE);
                emailRow1.setVisibility(View.GONE);
                emailRow2.setVisibility(View.GONE);
                mobileField.requestFocus();
                // Showing the keyboard is best effort; a failure is only printed and does not stop
                // the method switch.
                try {

                    final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mobileField, InputMethodManager.SHOW_IMPLICIT);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Email hides the mobile row and shows both email rows.
            if (radioButton.getText().toString().equalsIgnoreCase(getString(R.string.email))) {
                mobileRow.setVisibility(View.GONE);
                emailRow1.setVisibility(View.VISIBLE);
                emailRow2.setVisibility(View.VISIBLE);
                selectedMethodCode = "EMAIL";
            }

            // Printer needs no address, so all input rows are hidden and the keyboard is closed.
            if (radioButton.getText().toString().equalsIgnoreCase(getString(R.string.printer1))) {
                mobileRow.setVisibility(View.GONE);
                emailRow1.setVisibility(View.GONE);
                emailRow2.setVisibility(View.GONE);
                AppUtils.hideKeyboard(getActivity());
                selectedMethodCode = "Printer";
            }
        }
    };

    public ViewingMethodFragment() {
    }

    /**
     * Must run before populateFromArguments, which writes to the views bound here.
     */
    private void bindViews(View view) {

        emailRow1 = view.findViewById(R.id.row_email_row1);
        emailRow2 = view.findViewById(R.id.row_email_row2);
        mobileRow = view.findViewById(R.id.row_mob_row2);
        productLabel = view.findViewById(R.id.lbl_card_product);
        denominationLabel = view.findViewById(R.id.lbl_denomination);
        viewingMethodLabel = view.findViewById(R.id.select_viewing_method);
        vendorLabel = view.findViewById(R.id.lbl_vendor);
        amountField = view.findViewById(R.id.txt_amount);
        mobileField = view.findViewById(R.id.txt_mob);
        mobileLayout = view.findViewById(R.id.txt_mob_layout);
        backButton = view.findViewById(R.id.btn_cards_back);
        sendButton = view.findViewById(R.id.btn_send);
        viewingMethodGroup = view.findViewById(R.id.rgViewingMethod);
        emailRadio = view.findViewById(R.id.rbEmail);
        printerRadio = view.findViewById(R.id.rbPrinter);
        smsRadio = view.findViewById(R.id.rbSMS);
        directRechargeRadio = view.findViewById(R.id.rbDirectRecharge);

        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        viewingMethodGroup.setOnCheckedChangeListener(checkedChangeListener);

        // The mobile field's start icon opens the phone contact picker; onActivityResult handles
        // the answer.
        mobileLayout.setStartIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, pickRequestCode);
            }
        });

    }

    /**
     * Opens the confirmation step with the same args bundle, replacing content_frame and adding a
     * back-stack entry so back returns here.
     */
    private void openMobileDetails(Bundle args) {
        DranotoConfirmFragment mobileFragement = new DranotoConfirmFragment();
        mobileFragement.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mobileFragement)
                .addToBackStack(DranotoConfirmFragment.TAG).commit();
    }

    /**
     * The flags are applied in the order SMS, direct recharge, printer, and each true flag
     * overwrites the selection. Example: with SMS and printer both "true", the printer radio ends
     * up checked and the code is "Printer".
     */
    private void populateFromArguments(View view) {
        Bundle args = getArguments();
        // Resets the billing flag every time the view is built; only the direct-recharge-only case
        // below sets it to "true". The args bundle is modified in place, so later fragments that
        // receive it see this value.
        args.putString("VIEWING_METHOD_ALLOW_BILLING", "");

        smsValue = getArguments().getString("VIEWING_METHOD_SMS");
        directRechargeValue = getArguments().getString("VIEWING_METHOD_ALLOW_DIRECT_RECHARGE");
        printerValue = getArguments().getString("VIEWING_METHOD_PRINTER");

        denominationLabel.setText(getArguments().getString("DENOMINATION_NAME"));
        vendorLabel.setText(getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));
        productLabel.setText(getArguments().getString("productName"));

        if (StringUtils.isTrue(smsValue)) {
            mobileRow.setVisibility(View.VISIBLE);
            selectedMethod = getString(R.string.sms);
            smsRadio.setVisibility(View.VISIBLE);
            smsRadio.setChecked(true);
            selectedMethodCode = "MSISDN";
        }
        if (StringUtils.isTrue(directRechargeValue)) {

            selectedMethod = getString(R.string.direct_recharge);
            directRechargeRadio.setChecked(true);
            selectedMethodCode = "MSISDN";
            mobileRow.setVisibility(View.VISIBLE);

            // If direct recharge is the only method offered, the radio and its label are hidden
            // because there is nothing to choose.
            if (!StringUtils.isTrue(smsValue) && !StringUtils.isTrue(printerValue)) {

                directRechargeRadio.setVisibility(View.GONE);
                viewingMethodLabel.setVisibility(View.GONE);
                args.putString("VIEWING_METHOD_ALLOW_BILLING", "true");

            } else {
                directRechargeRadio.setVisibility(View.VISIBLE);
            }

        }
        if (StringUtils.isTrue(printerValue)) {

            printerRadio.setVisibility(View.VISIBLE);
            selectedMethod = getString(R.string.printer1);
            printerRadio.setChecked(true);
            selectedMethodCode = "Printer";

            printerRadio.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the input for the selected method, then routes: MSISDN codes go to the
     * confirmation step with one card, and the email and printer codes go to the card-count step.
     */
    private void submit() {

        boolean validInputs = true;
        String emailString = "";

        // For email, the address is read from amountField, which must pass
        // StringUtils.validateEditText.
        if (selectedMethod.equalsIgnoreCase(getString(R.string.email))) {
            if (!StringUtils.validateEditText(amountField, getString(R.string.please_enter_correct_input))) {
                validInputs = false;
            } else {
                emailString = amountField.getText().toString();
            }
        }

        String viewingMethodAddress = null;
        // For SMS and direct recharge, the number comes from the mobile field. Failed validation
        // shows the error on its layout and blocks navigation.
        if (selectedMethod.equalsIgnoreCase(getString(R.string.sms)) || selectedMethod.equalsIgnoreCase(getString(R.string.direct_recharge))) {

            if (!StringUtils.validateTextInput(mobileLayout.getEditText(), null)) {
                validInputs = false;
                mobileLayout.setError(getString(R.string.please_enter_correct_input));
            } else {
                viewingMethodAddress = mobileField.getText().toString();
            }
        } else {
            // For email this is the validated address. For printer it stays the empty string set
            // above.
            viewingMethodAddress = emailString;
        }

        if (validInputs) {
            Bundle args = getArguments();
            args.putString("SELECTED_VIEWING_METHOD", selectedMethod);
            args.putString("SELECTED_VIEWING_METHOD_CODE", selectedMethodCode);
            args.putString("VIEWING_METHOD_DELIVERY_ADDRESS", viewingMethodAddress);

            // Every MSISDN delivery is for exactly one card, so the card-count step is skipped.
            if (selectedMethodCode.equals("MSISDN")) {
                args.putString("numOfCards", "1");
                openMobileDetails(args);
            } else {
                VoucherCardCountFragment cardCountFragement = new VoucherCardCountFragment();
                cardCountFragement.setArguments(args);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, cardCountFragement)
                        .addToBackStack(VoucherCardCountFragment.TAG).commit();
            }
        }
    }

    /**
     * Handles the contact-picker result. It queries the picked phone row, cleans its number and
     * puts it in the mobile field. A null intent, URI, activity, resolver or cursor makes it
     * return without changing the field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == pickRequestCode) {
                if (data == null) {
                    return;
                }
                try {

                    Uri contactUri = data.getData();
                    if (contactUri == null) {
                        return;
                    }

                    if (getActivity() == null || getActivity().getContentResolver() == null) {
                        return;
                    }

                    Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);

                    if (cursor == null) {
                        return;
                    }

                    // Only the first row of the query is read; a picked phone URI points at a
                    // single entry.
                    cursor.moveToFirst();

                    int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int contact = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                    String row = cursor.getString(contact);

                    String number = cursor.getString(numberColumn);

                    // If the number fails StringUtils.isValidValue, the mobile field is cleared
                    // instead of keeping an old value.
                    if (StringUtils.isValidValue(number)) {

                        // Spaces and dashes are removed before the prefix checks, so "+123
                        // 456-7890" becomes "+1234567890".
                        String mobile = number.replace(" ", "").replace("-", "");

                        // strip the international or national prefix from the picked number
                        if (mobile.startsWith("+") && mobile.length() > 4) {
                            // Drops the plus and the three characters after it: "+1234567890"
                            // becomes "4567890". The "00" test comes before the single "0" test,
                            // so "0012345678" loses five characters and becomes "45678", while
                            // "0791234" loses only its leading zero and becomes "791234".
                            mobile = mobile.substring(4);
                        } else if (mobile.startsWith("00") && mobile.length() > 5) {
                            mobile = mobile.substring(5);
                        } else if (mobile.startsWith("0") && mobile.length() > 4) {
                            mobile = mobile.substring(1);
                        }

                        mobileLayout.getEditText().setText(mobile);
                    } else {
                        mobileLayout.getEditText().setText("");
                    }

                    // close the cursor
                    cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // A cancelled or failed result from any request is only logged.
            Log.e("ActivityName", "Something went wrong");
        }
    }

    /**
     * Caches the host as a FragmentActivity for the listener, submit and onCreateView, which all
     * use it after attach.
     */
    @Override
    public void onAttach(Activity activity) {

        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);

    }

    /**
     * Send validates and moves forward. Back pops this fragment off the back stack immediately.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_send) {
            submit();
        } else if (v.getId() == R.id.btn_cards_back || v.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStackImmediate();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        rootView = inflater.inflate(R.layout.dranoto_viewing_method_activity, parent, false);
        activity.setTitle(getString(R.string.viewing_method_1));
        // Binding must come before populating, and populating before theming, so the theme is
        // applied to the final visibility and checked state.
        bindViews(rootView);
        populateFromArguments(rootView);

        // consume touches so they don't reach views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        break;

                }
                return true;
            }
        });

        // Reads the saved language, defaulting to AppConstants.arabicLanguageCode. For "en", "ar"
        // or "ckb", the brand phone prefix is shown as a suffix and the prefix is cleared. Any
        // other language leaves the layout unchanged.
        SharedPreferences preferences = getActivity().getSharedPreferences("com.welmevan.orangeService", getActivity().MODE_PRIVATE);
        String lang = preferences.getString("lang_locale_override", AppConstants.arabicLanguageCode);
        if (lang != null) {
            if (lang.equals("en")) {
                mobileLayout.setSuffixText(BrandConfig.getPhonePrefix(getActivity()));
                mobileLayout.setPrefixText("");
            } else if (lang.equals("ar") || lang.equals("ckb")) {
                mobileLayout.setPrefixText("");
                mobileLayout.setSuffixText(BrandConfig.getPhonePrefix(getActivity()));
            }
        }
        ViewGroup viewGroup = (ViewGroup) rootView;
        // The layout root is cast to ViewGroup so the theme can be applied to every child view.
        ViewStyler.applyThemeRecursively(viewGroup, getActivity().getApplicationContext());

        return rootView;
    }

}
