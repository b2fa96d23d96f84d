/*
 * Collects a mobile number for a voucher purchase and forwards it to PurchaseConfirmFragment.
 * onCreateView inflates the form. bindViews wires the widgets and the fixed "075 " marker, then
 * bindArguments fills the labels from the fragment's arguments, so those arguments must be set
 * before the view is created. Pressing send validates the entry and adds the number and a card
 * count to that same arguments Bundle. It then replaces the content frame, keeping this screen on
 * the back stack.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import app.crypto.ErrorResponses;
import app.util.StringUtils;
import app.util.ViewStyler;

public class MobileNumberFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = MobileNumberFragment.class.getSimpleName();

    private FragmentActivity activity;

    private EditText mobileNumInput;
    private String operationType;

    private Button sendButton;

    private TextView vendorLabel;
    private TextView denominationLabel;
    private TextView cardProductLabel;
    private TextView emailLabel;
    private TextInputLayout mobileNumLayout;
    private Button backButton;

    private void bindViews(View view) {
        mobileNumInput = view.findViewById(R.id.txt_mobile_num);
        mobileNumLayout = view.findViewById(R.id.txt_mobile_num_layout);
        // With the "en" locale override the literal "075 " is shown before the digits. Every other
        // value moves it to the suffix slot and clears the prefix, so only one slot shows it.
        if(ErrorResponses.getLocaleOverride(getActivity()).equalsIgnoreCase("en"))
        {
            mobileNumLayout.setPrefixText("075 ");
            mobileNumLayout.setSuffixText("");
        }
        else{
            mobileNumLayout.setPrefixText("");
            mobileNumLayout.setSuffixText("075 ");

        }
        // The Material layout's own prefix and suffix TextViews are fetched so both can take the
        // app's custom typeface.
        TextView tv = mobileNumLayout.findViewById(R.id.textinput_suffix_text);
        tv.setTypeface(MyApplication.customTypeface);

        TextView tv2 = mobileNumLayout.findViewById(R.id.textinput_prefix_text);
        tv2.setTypeface(MyApplication.customTypeface);

        backButton = view.findViewById(R.id.btn_cards_back);

        emailLabel = view.findViewById(R.id.lbl_email);
        vendorLabel = view.findViewById(R.id.lbl_vendor);
        sendButton = view.findViewById(R.id.btn_send);
        cardProductLabel = view.findViewById(R.id.lbl_card_product);
        denominationLabel = view.findViewById(R.id.lbl_denomination);


        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void bindArguments(View view) {
        // Arguments are read without a null check, so this fragment must be opened with a Bundle.
        // A missing operation type key throws on the next line, while a missing label key just
        // leaves that label empty.
        operationType = getArguments().getString("VOCUHER_OPERATION_TYPE");
        getArguments().getString("VOCUHER_OPERATION_TYPE").equalsIgnoreCase("BALANCE_TRANSFER");

        denominationLabel.setText(getArguments().getString("DENOMINATION_NAME"));
        vendorLabel.setText(getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));
        cardProductLabel.setText(getArguments().getString("productName"));
    }

    private void submitMobileNumber() {

        // On a failed check against length 8 with the ten_digit_len message, the method returns
        // and nothing is forwarded.
        if (!StringUtils.validateLength(getString(R.string.ten_digit_len), mobileNumLayout, 8)) {
            return;
        }
        // The fragment's own arguments Bundle is extended and handed on, so the vendor,
        // denomination and product keys received here reach PurchaseConfirmFragment as well.
        Bundle args = getArguments();
        args.putString("numOfCards", "1");
        // The same "075" shown as prefix or suffix is prepended to the typed digits: typing
        // 12345678 stores "07512345678".
        args.putString("MOBILE_NUM", "075" +mobileNumInput.getText().toString());

        Fragment f = new PurchaseConfirmFragment();
        f.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, f)
                .addToBackStack(PurchaseConfirmFragment.TAG)
                .commit();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity or this cast throws. The stored reference is later
        // used for the title, fragment transactions and the input method service.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            submitMobileNumber();
        } else if (v.getId() == R.id.btn_cards_back || v.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dranoto_mobile_num_activity, container, false);
        activity.setTitle(getString(R.string.num_of_cards));

        bindViews(root);
        bindArguments(root);
        ViewStyler.applyThemeRecursively((ViewGroup) root, getActivity().getApplicationContext());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Showing the keyboard is best effort: any exception is printed and resume continues.
            InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(mobileNumInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
