/*
 * Shows the outcome of a voucher purchase and offers ways to leave the screen or pass the PINs on.
 * All its data comes from the argument Bundle filled by earlier steps: MESSAGE, numOfCards,
 * productName, DENOMINATION_NAME and the PIN strings. When PINS_WITH_SERIAL_STRING is present the
 * PINs are shown and can be copied or shared. Each navigation button first clears the back stack
 * down to its first entry, then opens the menu or the stock report.
 */
package app.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.brand.BrandConfig;
import com.welmevan.quickPay.R;
import voucher.db.VoucherDbHelper;
import app.billing.Product;
import app.billing.Setting;
import app.billing.Voucher;
import app.report.ui.StockReportFragment;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

import java.util.ArrayList;

public class PurchaseResultFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = PurchaseResultFragment.class.getSimpleName();
	private TextView resultView;
	private TextView pinsView;
	private TextView denomView;
	private TextView serviceView;
	private TextView cardCountView;
	private Button mainMenuButton;
	private Button newOperationButton;
	private Button stockReportButton;
	private Button clipboardButton;
	private Button shareButton;
	private FragmentActivity activity;
	private ArrayList<Voucher> pins = new ArrayList<Voucher>();

	private void bindViews(View root) {
		resultView = root.findViewById(R.id.txtResult);
		pinsView = root.findViewById(R.id.txt_pins);
		denomView = root.findViewById(R.id.txtDenom);
		cardCountView = root.findViewById(R.id.txtNoOfCards);
		serviceView = root.findViewById(R.id.txtService);
		newOperationButton = root.findViewById(R.id.btnStartNewOperation);
		clipboardButton = root.findViewById(R.id.btnClipboard);
        shareButton = root.findViewById(R.id.btnShare);
		mainMenuButton = root.findViewById(R.id.btnMainMenu);
		stockReportButton = root.findViewById(R.id.btnStockReport);

		// This label shows the brand's currency name.
		TextView t3 = root.findViewById(R.id.textView3);
		t3.setText(BrandConfig.getCurrencyName(getContext()));
		mainMenuButton.setOnClickListener(this);
		stockReportButton.setOnClickListener(this);
		// Copy and share use their own lambdas rather than onClick, so pressing them never resets
		// the back stack.
		clipboardButton.setOnClickListener(view -> copyPinsToClipboard(view));
        shareButton.setOnClickListener(view -> sharePinsResult(view));
		newOperationButton.setOnClickListener(this);
	}

	/**
	 * A non-empty PINS_WITH_SERIAL_STRING counts as success: MESSAGE is replaced by the success
	 * text and copy and share are shown. Otherwise the PIN text and both buttons are hidden and
	 * MESSAGE stays as given.
	 */
	private void showResult() {
		resultView.setText(getArguments().getString("MESSAGE"));
		cardCountView.setText(getArguments().getString("numOfCards"));
		serviceView.setText(getArguments().getString("productName"));
		denomView.setText(getArguments().getString("DENOMINATION_NAME"));
		String pinsStr = getArguments().getString("PINS_WITH_SERIAL_STRING");
		if (StringUtils.isNotEmpty(pinsStr)) {
			clipboardButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
			pinsView.setText(pinsStr);
			resultView.setText(getString(R.string.operation_done_successfuly1));
        } else {
			clipboardButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
			pinsView.setVisibility(View.GONE);
		}
	}

	private void copyPinsToClipboard(View v) {
		String pinString = getArguments().getString("PIN_STRING");
		getArguments().getString("PINS_WITH_SERIAL_STRING");
		String text = "From: " + Setting.getInstance(getActivity()).getCode()
				+ " (" + Setting.getInstance(getActivity()).getMerchantCode() + ")@"
				+  BrandConfig.getDashboardTitle((getActivity()))
				+ " \n";

		text += "Mobile: " + Setting.getInstance(getActivity()).getDefaultCurrency() + " \n";
		text += "Product: " + getArguments().getString("productName")
				+ " - " + getArguments().getString("DENOMINATION_NAME")
				+ " \n";
		try {
			// Only the PIN_STRING value is copied; a failure is printed and not shown to the user.
			MessageUtil.copyToClipboard(pinsView, pinString, getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Builds a plain-text share and opens the system chooser. The text holds the sender code and
     * merchant code with the dashboard title, then a Mobile line filled from getDefaultCurrency.
     * The product and denomination, the serial/PIN list and the product details follow.
     */
    private void sharePinsResult(View view) {
	    String sharePinsTxt = getArguments().getString("PINS_WITH_SERIAL_STRING");
        VoucherDbHelper db = VoucherDbHelper.getInstance(activity);
        // productId must be numeric text, or Integer.valueOf throws before anything is shared.
        Product product = db.getProductById(Integer.valueOf(getArguments().getString("productId")));

        Intent sharingIntent = new Intent();
        String text = "From: " + Setting.getInstance(getActivity()).getCode()
                + " (" + Setting.getInstance(getActivity()).getMerchantCode() + ")@"
                +  BrandConfig.getDashboardTitle((getActivity()))
                + " \n";

        text += "Mobile: " + Setting.getInstance(getActivity()).getDefaultCurrency() + " \n";
        text += "Product: " + getArguments().getString("productName")
                    + " - " + getArguments().getString("DENOMINATION_NAME")
                    + " \n";
        text += "serials/PIN list:\n" + sharePinsTxt;
        text += '\n' + MessageUtil.buildProductDetails(product);
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, null));
        // Shown as soon as the chooser opens, not after anything has actually been sent.
        MessageUtil.showMessage(resultView, getString(R.string.success_operation), -1);
    }

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		Fragment oStepOneFragment;
		String oTag;
		// Runs on every click, even for an unknown id that then returns, and pops every entry from
		// index 1 upward; the new screen is then added above entry 0. At least two back stack
		// entries must exist, or getBackStackEntryAt throws.
		getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		switch (v.getId()) {
		case R.id.btnMainMenu:
			oStepOneFragment = new VoucherMenuFragment();
			oTag = VoucherMenuFragment.TAG;
			break;
		// New operation and the title bar back button open the same menu as the main menu button.
		case R.id.btnStartNewOperation:
			oStepOneFragment = new VoucherMenuFragment();
			oTag = VoucherMenuFragment.TAG;
			break;
		case R.id.btnStockReport:
			oStepOneFragment = new StockReportFragment();
			oTag = StockReportFragment.TAG;
			break;
		case R.id.btn_title_bar_back:
			oStepOneFragment = new VoucherMenuFragment();
			oTag = VoucherMenuFragment.TAG;
			break;
		default:
			return;
		}

		activity.getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, oStepOneFragment)
		.addToBackStack(oTag)
		.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.voucher_result_activity, container, false);
		activity.setTitle(getString(R.string.Result));

		bindViews(v);
		showResult();

		ViewStyler.applyThemeRecursively((ViewGroup) v, getActivity().getApplicationContext());
		return v;
	}
}
