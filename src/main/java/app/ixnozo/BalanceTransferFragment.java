/*
 * One screen of a balance transfer. It shows the merchant named in its arguments, takes an amount,
 * and passes that amount on to TransferConfirmFragment together with the merchant id, terminal id
 * and name. The arguments must hold SUB_DEALER_MERCHANT_NAME, SUB_DEALER_MERCHANT_ID and
 * SUB_DEALER_MERCHANT_TERMINAL_ID; the amount is added under SUB_DEALER_TRANSFER_AMOUNT. onAttach
 * must run first, because onCreateView and the transaction both use the cached activity.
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

import app.util.StringUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

public class BalanceTransferFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = BalanceTransferFragment.class.getSimpleName();
	private FragmentActivity activity;

	private EditText amountInput;
	private TextInputLayout amountLayout;
	private TextView merchantName;


	/**
	 * Both buttons share this fragment as their listener; onClick tells them apart by view id.
	 */
	private void initViews(View v) {
		amountInput = (EditText) v.findViewById(R.id.amount_to_be_trans);
		amountLayout = (TextInputLayout) v.findViewById(R.id.amount_to_be_trans_layout);
		Button back = (Button) v.findViewById(R.id.btn_cards_back);
		merchantName = (TextView) v.findViewById(R.id.txt_merchant);
		Button next = (Button) v.findViewById(R.id.btn_send);


		next.setOnClickListener(this);
		back.setOnClickListener(this);
	}



	private void showMerchant(View v) {

		// getArguments() is null when no arguments were set, and this call would then throw, so
		// the screen must be opened with a Bundle.
		merchantName.setText(getArguments().getString("SUB_DEALER_MERCHANT_NAME"));
	}

	private void submit() {


		// The amount is only checked by validateInput. No numeric or range check is done here, so
		// the raw text goes forward as typed.
		boolean allValid = true;

		if (StringUtils.validateInput(amountInput, getString(R.string.amount_to_be_trans),
				amountLayout)) {
			// The &= leaves the flag unchanged; only a failed validateInput sets it false.
			allValid &= true;
		} else {
			allValid = false;

		}


		if (allValid) {

			// A fresh Bundle copies the three merchant values from this screen's arguments and
			// adds the amount, so the next screens can read all four keys.
			Bundle b = new Bundle();
			b.putString("SUB_DEALER_TRANSFER_AMOUNT", amountInput.getText().toString());
			b.putString("SUB_DEALER_MERCHANT_ID", getArguments().getString("SUB_DEALER_MERCHANT_ID"));
			b.putString("SUB_DEALER_MERCHANT_TERMINAL_ID", getArguments().getString("SUB_DEALER_MERCHANT_TERMINAL_ID"));
			b.putString("SUB_DEALER_MERCHANT_NAME", getArguments().getString("SUB_DEALER_MERCHANT_NAME"));


			Fragment f = new TransferConfirmFragment();
			f.setArguments(b);
			// Replacing the content of content_frame and adding the change to the back stack lets
			// the confirm screen's back action pop back to this screen.
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, f).addToBackStack(TransferConfirmFragment.TAG)
					.commit();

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
			submit();
		} else if (v.getId() == R.id.btn_cards_back
				|| v.getId() == R.id.btn_title_bar_back) {
			getFragmentManager().popBackStackImmediate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.ixnozo_balance_transfer,
				container, false);

		activity.setTitle(getString(R.string.balance_transfer));

		initViews(v);
		showMerchant(v);
		return v;
	}


	@Override
	public void onResume() {
		super.onResume();
		// The keyboard request may be ignored by the system, and any exception is only logged.
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(amountInput, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
