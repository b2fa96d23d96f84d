/*
 * Shows a plain result message from the MESSAGE argument and offers two ways on: a new operation
 * through vendor selection, or the EVD main menu. Every click first trims the back stack to its
 * first entry, and then the button's branch pushes the next screen. Because of this, a finished
 * request cannot be reached again with Back.
 */
package app.dranoto;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welmevan.quickPay.R;

import java.util.ArrayList;

import app.billing.PrintTemplate;
import app.util.MessageUtil;
import voucher.db.VoucherDbHelper;

public class RequestResultFragment  extends Fragment implements View.OnClickListener {

	public static final String TAG = RequestResultFragment.class.getSimpleName();
	private FragmentActivity activity;
	private TextView messageText;
	
	private void bindViews(View v) {
		messageText =  (TextView) v.findViewById(R.id.txtResult);
		Button newOperationButton = (Button) v.findViewById(R.id.btnStartNewOperation);
		Button mainMenuButton = (Button) v.findViewById(R.id.btnMainMenu);
		mainMenuButton.setOnClickListener(this);
		newOperationButton.setOnClickListener(this);
	}
	
	private void showMessage() {
		// Only MESSAGE is read; no order id or status check is involved here.
		messageText.setText(getArguments().getString("MESSAGE"));
	}

	/**
	 * Zero vendors only show a message, one vendor opens its products directly, and more open the
	 * vendor list.
	 */
	private void openVendorSelection() {
		ArrayList<PrintTemplate>  vendors = VoucherDbHelper.getInstance(activity).getEvdVendors();
		if (vendors.size() == 0) {
			MessageUtil.show(this.getView(), getString(R.string.no_data_found), Toast.LENGTH_SHORT);
			return;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		String tag = null;
		Fragment fr = null; 
		Bundle bundle = null;
		if (vendors.size() == 1) {
			PrintTemplate vendor = vendors.get(0);
			bundle = new Bundle();
			bundle.putString("EVD_SELECTED_VENDOR_ID", vendor.getTerminalNo() + "");
			bundle.putString("EVD_SELECTED_VENDOR_NAME", vendor.getLabelEn() + "");
			fr = new VendorProductsFragment();
			fr.setArguments(bundle);
			tag = VendorProductsFragment.TAG;
		} else {
			fr = new VendorListFragment();
			fr.setArguments(new Bundle());
			tag = VendorListFragment.TAG;
		}
		fm.beginTransaction()
		.replace(R.id.content_frame, fr)
		.addToBackStack(tag)
		.commit();
	}
	
	

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// The pop runs before the id checks, so it happens on every click, including ids that
		// match no branch. Flag 1 pops index 1 inclusively, and the call throws if the stack holds
		// fewer than two entries.
		if (getFragmentManager() != null) {
			getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(), 1);
		}
		
		if (v.getId() == R.id.btnStartNewOperation) {
			openVendorSelection();
		} else if (v.getId() == R.id.btnMainMenu) {
			// The main-menu and title-bar back branches both push a fresh EvdMainMenuFragment on
			// top of the trimmed stack.
			EvdMainMenuFragment menuFragment = new EvdMainMenuFragment();
			FragmentManager fm = activity.getSupportFragmentManager();
			fm.beginTransaction()
			.replace(R.id.content_frame, menuFragment)
			.addToBackStack(EvdMainMenuFragment.TAG)
			.commit();
		} else if (v.getId() == R.id.btn_title_bar_back) {
			EvdMainMenuFragment menuFragment = new EvdMainMenuFragment();
			FragmentManager fm = activity.getSupportFragmentManager();
			fm.beginTransaction()
			.replace(R.id.content_frame, menuFragment)
			.addToBackStack(EvdMainMenuFragment.TAG)
			.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.evd_request_result_activity, container, false);
		activity.setTitle(getString(R.string.Result));
		bindViews(v);
		showMessage();
		return v;
	}

	
}
