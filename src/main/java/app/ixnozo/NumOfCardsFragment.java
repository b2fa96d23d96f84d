/*
 * Collects the card count for an order whose product, denomination, vendor and merchant come from
 * the fragment arguments. bindViews wires the send and back buttons to onClick, and
 * showOrderSummary shows the earlier choices. Send checks the input with
 * StringUtils.validateRequired. Only when the check passes does it copy the count and the earlier
 * keys into a new bundle for the confirm screen. onResume asks for the soft keyboard on the count
 * field.
 */
package app.ixnozo;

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
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

import app.util.StringUtils;

/**
 * Asks for the number of cards. It then forwards that count, together with every earlier
 * selection, to IxnoZoConfirmFragment.
 */
public class NumOfCardsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = NumOfCardsFragment.class.getSimpleName();
    private FragmentActivity activity;
    /**
     * cardsInput and its wrapper cardsInputLayout are passed together to validateRequired with the
     * error text.
     */
    private EditText cardsInput;
    private TextView denominationText, productText, vendorText, merchantText;
    private TextInputLayout cardsInputLayout;

    /**
     * The two buttons stay local, because nothing needs them after this fragment is registered as
     * their listener.
     */
    private void bindViews(View v) {
        cardsInput = v.findViewById(R.id.txt_num_of_cards);
        cardsInputLayout = v.findViewById(R.id.txt_num_of_cards_layout);
        Button confirmBackButton = v.findViewById(R.id.btn_cards_back);
        merchantText = v.findViewById(R.id.txt_merchant);
        vendorText = v.findViewById(R.id.lbl_vendor);
        Button sendRequestButton = v.findViewById(R.id.btn_send);
        productText = v.findViewById(R.id.lbl_card_product);
        denominationText = v.findViewById(R.id.lbl_denomination);

        // listeners
        sendRequestButton.setOnClickListener(this);
        confirmBackButton.setOnClickListener(this);
    }

    /**
     * Missing keys show as empty text; bindViews must already have found the labels.
     */
    private void showOrderSummary(View v) {
        denominationText.setText(getArguments().getString("cardType"));
        productText.setText(getArguments().getString("productName"));
        merchantText.setText(getArguments().getString("SUB_DEALER_MERCHANT_NAME"));
        vendorText.setText(getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));
    }

    /**
     * Nothing happens unless validateRequired returns true. The count is copied as raw text, for
     * example "5", without being parsed here. Keys are copied one by one, so a key left out here
     * does not reach later screens.
     */
    private void submitCardsRequest() {
        if (StringUtils.validateRequired(cardsInput, getString(R.string.please_enter_num_of_cards), cardsInputLayout)) {
            Bundle bundle = new Bundle();
            bundle.putString("numOfCards", cardsInput.getText().toString());
            bundle.putString("productName", getArguments().getString("productName"));
            bundle.putString("productId", getArguments().getString("productId"));
            bundle.putString("cardType", getArguments().getString("cardType"));

            bundle.putString("VIEWING_METHOD_SMS", getArguments().getString("VIEWING_METHOD_SMS"));
            bundle.putString("VIEWING_METHOD_PRINTER", getArguments().getString("VIEWING_METHOD_PRINTER"));
            bundle.putString("SELECTED_VIEWING_METHOD", getArguments().getString("SELECTED_VIEWING_METHOD"));
            bundle.putString("VIEWING_METHOD_DELIVERY_ADDRESS", getArguments().getString("VIEWING_METHOD_DELIVERY_ADDRESS"));

            bundle.putString("SUB_DEALER_MERCHANT_ID", getArguments().getString("SUB_DEALER_MERCHANT_ID"));
            bundle.putString("SUB_DEALER_MERCHANT_TERMINAL_ID", getArguments().getString("SUB_DEALER_MERCHANT_TERMINAL_ID"));
            bundle.putString("SUB_DEALER_MERCHANT_NAME", getArguments().getString("SUB_DEALER_MERCHANT_NAME"));
            bundle.putString("VOCUHER_SELECTED_VENDOR", getArguments().getString("VOCUHER_SELECTED_VENDOR"));
            bundle.putString("VOCUHER_SELECTED_VENDOR_NAME", getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));

            // Added under the confirm TAG, so Back on the confirm screen pops back to this screen.
            Fragment f = new IxnoZoConfirmFragment();
            f.setArguments(bundle);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, f).addToBackStack(IxnoZoConfirmFragment.TAG).commit();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {

        // Back pops immediately, so the previous screen is restored before onClick returns.
        if (v.getId() == R.id.btn_send)
            submitCardsRequest();
        else if (v.getId() == R.id.btn_cards_back || v.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ixnozo_num_of_cards, container, false);
        // bindViews must run before showOrderSummary, which fills the labels it finds.
        activity.setTitle(getString(R.string.num_of_cards));
        bindViews(rootView);
        showOrderSummary(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // SHOW_IMPLICIT is only a request to the input method. Any exception from the call is
        // printed and ignored, so resuming never fails because of it.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(cardsInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
