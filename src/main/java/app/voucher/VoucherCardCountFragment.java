/*
 * Collects how many voucher cards to order for a product picked on an earlier screen, then
 * forwards the fragment's own arguments bundle, with "numOfCards" added, to a confirmation
 * fragment. onAttach stores the host activity that the database lookups and fragment transactions
 * use. onCreateView either shows the count form or skips it with a count of 1. The send button
 * runs validateAndSubmit, which checks the count against the product's card limit before
 * proceedToNextScreen picks the next fragment. The static DranoToConfirmFragment.backPressed flag
 * is read in onCreateView and cleared at the end of it.
 */
package app.voucher;

import android.app.Activity;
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
import com.welmevan.ubsService.MainActivity;

import app.billing.Product;
import app.billing.Setting;
import app.brand.BrandConfig;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

public class VoucherCardCountFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = VoucherCardCountFragment.class.getSimpleName();
	private String operationType;
	private EditText amountField;
	private TextInputLayout amountLayout;
	private Button sendButton, backButton;
	private TextView emailLabel, vendorLabel, cardProductLabel, denominationLabel;
	/**
	 * Set in onAttach and used for the fragment manager, the window title and VoucherDbHelper, so
	 * it must be assigned before onCreateView runs.
	 */
	private FragmentActivity activity;

	private void proceedToNextScreen(Bundle bundle) {
		// The operation type key must be present. The viewing method key is read only when the
		// operation is not E_VOUCHER_PURCHASING. Purchases and the printer viewing method go
		// straight to the summary, and every other case passes through DranotoConfirmFragment
		// first.
		if (this.getArguments().getString("VOCUHER_OPERATION_TYPE").equals("E_VOUCHER_PURCHASING") || this.getArguments().getString("SELECTED_VIEWING_METHOD").equalsIgnoreCase(this.getString(R.string.printer1))) {
			openSummaryScreen(bundle);
		} else {
			// Pushed onto the back stack so that going back returns to this count screen.
			DranotoConfirmFragment frag = new DranotoConfirmFragment();
			frag.setArguments(bundle);
			this.activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag).addToBackStack(DranotoConfirmFragment.TAG).commit();
		}
	}

	/**
	 * Only the form paths of onCreateView call this, so on the skip paths amountField and the
	 * buttons stay null; onResume's keyboard call is wrapped in a try block and any exception
	 * there is caught.
	 */
	private void bindViews(View view) {
		this.amountField = (EditText) view.findViewById(R.id.txt_amount);
		this.amountLayout = (TextInputLayout) view.findViewById(R.id.txt_amount_layout);
		this.backButton = (Button) view.findViewById(R.id.btn_cards_back);
		this.emailLabel = (TextView) view.findViewById(R.id.lbl_email);
		this.vendorLabel = (TextView) view.findViewById(R.id.lbl_vendor);
		this.sendButton = (Button) view.findViewById(R.id.btn_send);
		this.cardProductLabel = (TextView) view.findViewById(R.id.lbl_card_product);
		this.denominationLabel = (TextView) view.findViewById(R.id.lbl_denomination);
		this.sendButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
	}

	private void openSummaryScreen(Bundle bundle) {
		DranoToConfirmFragment frag = new DranoToConfirmFragment();
		frag.setArguments(bundle);
		this.activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag).addToBackStack(DranoToConfirmFragment.TAG).commit();
	}

	/**
	 * Fills the read-only labels from the arguments bundle; each key is expected to have been put
	 * there by the screen that opened this fragment.
	 */
	private void showVoucherDetails(View view) {
		this.operationType = this.getArguments().getString("VOCUHER_OPERATION_TYPE");
		// the result of this comparison is not used
		this.getArguments().getString("VOCUHER_OPERATION_TYPE").equalsIgnoreCase("BALANCE_TRANSFER");
		this.denominationLabel.setText(this.getArguments().getString("DENOMINATION_NAME"));
		this.vendorLabel.setText(this.getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));

		this.cardProductLabel.setText(this.getArguments().getString("productName"));
	}

	private void validateAndSubmit() {
		// validateField receives the "please enter number of cards" message and the layout that
		// shows it; only a true result lets the limit checks below run.
		boolean isValid = StringUtils.validateField(this.amountField, this.getString(R.string.please_enter_num_of_cards), this.amountLayout);
		if (isValid) {
			// the result of this comparison is not used
			this.getArguments().getString("VOCUHER_OPERATION_TYPE").equals("E_VOUCHER_SELLING");
		}
		if (isValid) {
			Product product = VoucherDbHelper.getInstance(this.activity).getProductById(Integer.parseInt(this.getArguments().getString("productId")));
			// A card limit of 0 is treated as 1. For example, limit 0 with an entry of 2 shows the
			// max-cards error with "1", and limit 5 with an entry of 6 shows it with "5".
			int maxOrders = product.getCardLimit() == 0 ? 1 : product.getCardLimit();

			if (Integer.parseInt(this.amountField.getText().toString()) > maxOrders) {
				this.amountLayout.setError(this.getString(R.string.max_dranoto_cards_order, "" + maxOrders));
				isValid = false;
			} else if (Integer.parseInt(this.amountField.getText().toString()) < 1) {
				// a count of 0 would sell or buy nothing and still report success
				this.amountLayout.setError(this.getString(R.string.please_enter_num_of_cards));
				isValid = false;
			}
		}
		if (isValid) {
			// The same arguments bundle object is changed in place and handed on, so the next
			// fragment receives every key this one got plus the count.
			Bundle bundle = this.getArguments();
			// Parsing and re-formatting normalizes the text, so an entry of "007" is passed on as
			// "7".
			bundle.putString("numOfCards", "" + Integer.parseInt(this.amountField.getText().toString()));
			this.proceedToNextScreen(bundle);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_send) {
			// For the three brand packages listed here, a user whose record is marked blocked gets
			// an "operation not allowed" message and the order is not submitted; every other brand
			// goes straight to validation.
			if ((BrandConfig.resolvePackageName(this.getActivity()).equals(BrandConfig.upayPackage) || BrandConfig.resolvePackageName(this.getActivity()).equals(BrandConfig.upayGlobalPackage) || BrandConfig.resolvePackageName(this.getActivity()).equals(BrandConfig.forRunPackage)) && VoucherDbHelper.getInstance(this.getActivity())
					.getUser(MainActivity.Companion.requireCurrentUserFromContext(this.getActivity())).isBlocked()) {
				MessageUtil.showMessage(this.getView(), this.getString(R.string.operation_not_allowed), 0);
			} else {
				this.validateAndSubmit();
			}
		} else if (view.getId() == R.id.btn_cards_back || view.getId() == R.id.btn_title_bar_back) {
			try {
				// Any exception from popping the back stack is only logged.
				this.getFragmentManager().popBackStackImmediate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.dranoto_cards_num_activity, container, false);
		this.activity.setTitle(this.getString(R.string.num_of_cards));
		// Terminals without a printer always order exactly one card and never see the form.
		boolean hasPrinter = Setting.getInstance(this.getActivity()).getHasPrinter();
		// With a printer, the form appears only when the product allows more than one card. A
		// limit of 0 or 1 skips forward with a count of 1, unless backPressed shows the user came
		// back from the confirmation screen; then the form is shown with 1 filled in, so the user
		// is not sent forward again at once.
		if (hasPrinter) {
			Product product = VoucherDbHelper.getInstance(this.activity).getProductById(Integer.parseInt(this.getArguments().getString("productId")));
			if (product.getCardLimit() > 1) {
				this.bindViews(view);
				this.showVoucherDetails(view);
				ViewStyler.applyThemeRecursively((ViewGroup) view, this.getActivity().getApplicationContext());
			} else if (!DranoToConfirmFragment.backPressed) {
				Bundle bundle = this.getArguments();
				bundle.putString("numOfCards", "" + 1);
				this.proceedToNextScreen(bundle);
			} else {
				this.bindViews(view);
				this.showVoucherDetails(view);
				this.amountField.setText("" + 1);
				ViewStyler.applyThemeRecursively((ViewGroup) view, this.getActivity().getApplicationContext());
			}
		} else {
			Bundle bundle = this.getArguments();
			bundle.putString("numOfCards", "" + 1);
			this.proceedToNextScreen(bundle);
		}
		// Reset on every path, so the flag affects only the first creation after it was set.
		DranoToConfirmFragment.backPressed = false;
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(this.activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(this.amountField, imm.SHOW_IMPLICIT);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
