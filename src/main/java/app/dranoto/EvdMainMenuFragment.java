/*
 * Builds the grid menu for the EVD section based on the current user and the super role, then
 * turns taps on its items into screen changes. populateMenu fills menuItems and hands them,
 * together with clickListener, to a MenuAdapter on the grid. clickListener compares the tapped
 * view's id with fixed values and calls one open method. Each open method replaces the
 * content_frame container with a new fragment and pushes that change on the back stack under the
 * target's TAG, so Back returns to this menu. All of them use the activity field set in onAttach,
 * so they only work while the fragment is attached.
 */
package app.dranoto;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;

import java.util.ArrayList;

import app.adapter.GridItem;
import app.adapter.MenuAdapter;
import app.adapter.MenuItem2;
import app.billing.PrintTemplate;
import app.report.DirectRechargeReportFragment;
import app.report.SalesReportFragment;
import app.util.MessageUtil;
import voucher.db.VoucherDbHelper;

public final class EvdMainMenuFragment extends Fragment {

	public static final String TAG = EvdMainMenuFragment.class.getSimpleName();
	private FragmentActivity activity;
	private GridView menuGrid;
/**
 * Rebuilt on each populateMenu call; it stays null when the current user or the super role is
 * missing.
 */
MenuAdapter adapter;
	/**
	 * Cleared and refilled by populateMenu; this same list object is given to the adapter.
	 */
	ArrayList<MenuItem2> menuItems = new ArrayList<>();

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// each branch matches the view id of one menu item
			if(-1881494110 == v.getId()){
				openVendorSelection();
			}
			else if(-28923168 == v.getId()){
				openResendLastSms();
			}
			else if(2023723857 == v.getId()){
				openDealerTransfer();
			}
			else if(-1472572441 == v.getId()){
				openDirectRechargeReport();
			}
			else if(802574710 == v.getId()){
				openCheckAllowedReprints();
			}
	        else if(930885469 == v.getId()){
		         openEvdReprint();
	        }
			else if(-1591043536 == v.getId()){
				openSettings();
			}
			else if(1006549828 == v.getId()){
				openBalanceInquiry();
			}
		}
	};

	/**
	 * The fragment opened here starts its reprint request as soon as its view is created, so this
	 * tap alone triggers the reprint.
	 */
	private void openEvdReprint() {
		ResendLastTransactionFragment fr = new ResendLastTransactionFragment();
		fr.setArguments(new Bundle());
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.beginTransaction()
		.replace(R.id.content_frame, fr)
		.addToBackStack(ResendLastTransactionFragment.TAG)
		.commit();
	}
	private void openCheckAllowedReprints() {
		DirectRechargeReportFragment fr = new DirectRechargeReportFragment();
		fr.setArguments(new Bundle());
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.beginTransaction()
		.replace(R.id.content_frame, fr)
		.addToBackStack(DirectRechargeReportFragment.TAG)
		.commit();
	}
	private void openBalanceInquiry() {
		BalanceInquiryFragment upgradeFragment = new BalanceInquiryFragment();
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.beginTransaction()
		.replace(R.id.content_frame, upgradeFragment)
		.addToBackStack(BalanceInquiryFragment.TAG)
		.commit();
	}


	private void openSettings() {
		SettingsFragment upgradeFragment = new SettingsFragment();
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.beginTransaction()
		.replace(R.id.content_frame, upgradeFragment)
		.addToBackStack(SettingsFragment.TAG)
		.commit();
	}

	
	
	/**
	 * Looks up the EVD vendors stored locally and skips the vendor list when there is only one
	 * choice. With zero vendors it shows a no-data message and opens nothing. With exactly one
	 * vendor it goes straight to VendorProductsFragment, and with two or more it opens
	 * VendorListFragment.
	 */
	private void openVendorSelection() {
		ArrayList<PrintTemplate>  vendors = VoucherDbHelper.getInstance(activity).getEvdVendors();
		if (vendors.size() == 0) {
			MessageUtil.show(this.getView(), activity.getString(R.string.no_data_found), Toast.LENGTH_SHORT);
			return;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		String tag = null;
		Fragment fr = null; 
		Bundle bundle = null;
		if (vendors.size() == 1) {
			PrintTemplate vendor = vendors.get(0);
			bundle = new Bundle();
			// Appending "" turns the terminal number into a string, which VendorProductsFragment
			// reads back as EVD_SELECTED_VENDOR_ID to load that vendor's products; a null label
			// would become the text "null".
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

	/**
	 * Chooses menu items by comparing the current user with the super role. When they differ, the
	 * grid gets seven items in this order: sales, resend last SMS, balance transfer, direct
	 * recharge report, reprint, balance inquiry and sales report. When they match, it gets only
	 * settings. If either value is null, no adapter is set.
	 */
	private void populateMenu() {
		// getFragmentManager returns null once the fragment is detached, so nothing is built then.
		if (getFragmentManager() == null) {
			return;
		} 
		menuItems.clear();

		String currentUser = MainActivity.Companion.requireCurrentUser(activity);
		String superRole = MainActivity.Companion.requireSuperRole(activity);
		if (currentUser != null && superRole != null) {
			if (!currentUser.equals(superRole)) {
				menuItems.add(new GridItem(getString(R.string.sales), "EVD_ORDER", R.drawable.zain_evd_orders_90));
				menuItems.add(new GridItem(getString(R.string.resend_last_sms_transaction), "SEND_LAST_EVD_TRANSACTION", R.drawable.zain_resend_last_trans_blue));
				menuItems.add(new GridItem(getString(R.string.balance_transfer), "DEALER_TRANSFER", R.drawable.zain_transfer_balance_90));
				menuItems.add(new GridItem(getString(R.string.direct_recharge_report), "DIRECT_RECHARGE_REPORT", R.drawable.zain_report_blue_2));
				menuItems.add(new GridItem(getString(R.string.evd_reprint), "CHECK_ALLOWED_REPRENTED_ORDERS", R.drawable.zain_printer3_blue));
			}
			if (MainActivity.Companion.requireCurrentUser(activity).equals(MainActivity.Companion.requireSuperRole(activity)))
				menuItems.add(new GridItem(getResources().getString(R.string.setting), "SETTING", R.drawable.zain_settings_blue));
			if (!MainActivity.Companion.requireCurrentUser(activity).equals(MainActivity.Companion.requireSuperRole(activity)))
				menuItems.add(new GridItem(getResources().getString(R.string.balance_inquiry), "Balance_inquiry", R.drawable.zain_money_bag_blue));
			if (!currentUser.equals(superRole)) {
				menuItems.add(new GridItem(getString(R.string.sales_report_report), "SALES_REPORT", R.drawable.zain_sell_blue));
			}
			// The adapter receives clickListener, so taps on the grid's items reach the id checks
			// in onClick.
			adapter = new MenuAdapter(activity, R.layout.row_grid_item, menuItems, clickListener);
			menuGrid.setAdapter(adapter);
		}

	}



	private void openResendLastSms() {
		ResendLastTransactionFragment2 upgradeFragment = new ResendLastTransactionFragment2();
		upgradeFragment.setArguments(new Bundle());
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.beginTransaction()
		.replace(R.id.content_frame, upgradeFragment)
		.addToBackStack(ResendLastTransactionFragment2.TAG)
		.commit();
	}
	private void openDirectRechargeReport() {
		SalesReportFragment upgradeFragment = new SalesReportFragment();
		upgradeFragment.setArguments(new Bundle());
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.beginTransaction()
		.replace(R.id.content_frame, upgradeFragment)
		.addToBackStack(SalesReportFragment.TAG)
		.commit();
		
	}
	private void openDealerTransfer() {
		TransferInfoFragment2 upgradeFragment = new TransferInfoFragment2();
		upgradeFragment.setArguments(new Bundle());
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.beginTransaction()
		.replace(R.id.content_frame, upgradeFragment)
		.addToBackStack(TransferInfoFragment2.TAG)
		.commit();
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host is not a FragmentActivity; this field is
		// used by populateMenu and by every open method.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.evd_main_menu, container, false);
		menuGrid = (GridView) v.findViewById(R.id.menuList);
		activity.setTitle(getString(R.string.evd));
		// Any exception while building the menu is printed, and the inflated layout is still
		// returned without new menu items.
		try {
			populateMenu();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return v;
	}

}
