/*
 * Lists vendors as an image grid and opens the next voucher screen for a chosen vendor.
 * loadVendors picks the vendor source from the arguments: all vendors with products when
 * purchasing, the vendors of a category when PRODUCT_CATEGORY_MADFOOATCOM is set, and otherwise
 * vendors for the VOCUHER_TYPE_LIST types. openVendor fetches that vendor's products under
 * matching rules and stops with a message when there are none. Otherwise it opens one product's
 * screen directly, or a dashboard for several. The arguments bundle is shared and extended at each
 * step, and loaded keeps a lone vendor from reopening when the view is rebuilt.
 */
package app.brand;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welmevan.quickPay.R;

import app.adapter.GridAdapter;
import app.adapter.MenuItem2;
import app.billing.PrintTemplate;
import app.billing.Preferences;
import app.billing.Product;
import app.crypto.ErrorResponses;
import app.util.MessageUtil;
import app.voucher.DenominationListFragment;
import app.voucher.VoucherDashboardFragment;
import app.voucher.VoucherReferenceFragment;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;

public class VendorListFragment2 extends Fragment {


	public static final String TAG = VendorListFragment2.class.getSimpleName();
	private FragmentActivity activity;
	private GridView gridView;
	private GridAdapter adapter;
	/**
	 * Grid positions map to this list; the click listener reads the tapped view's id as the index.
	 */
	private ArrayList<PrintTemplate> vendors;
	private boolean loaded = false;

	private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();


	private void openVendor(String terminal, String vendorName, String vendorLogo) {
		final FragmentManager fm = activity.getSupportFragmentManager();
		// The received bundle is extended in place, so category and operation keys reach the next
		// screen too.
		Bundle bundle = getArguments();
		bundle.putString("VOCUHER_SELECTED_VENDOR", terminal);
		bundle.putString("VOCUHER_SELECTED_VENDOR_NAME", vendorName);
		bundle.putString("VOCUHER_SELECTED_VENDOR_LOGO", vendorLogo);
		String type = getArguments().getString("VOCUHER_OPERATION_TYPE");

		ArrayList<Product> products;

		boolean purchasing = type.equals("E_VOUCHER_PURCHASING");

		// Purchasing and the category flag both take every product of the vendor. Only the
		// remaining case filters by VOCUHER_TYPE_LIST.
		if (purchasing) {
			products = VoucherDbHelper.getInstance(activity).getProductsByVendor(terminal + "");
		} else {
			if(!getArguments().getBoolean("PRODUCT_CATEGORY_MADFOOATCOM", false)) {
				String typeList[] = getArguments().getStringArray("VOCUHER_TYPE_LIST");
				products = VoucherDbHelper.getInstance(activity).getProductsByVendorAndTypes(terminal + "", typeList);
			}else{
				products = VoucherDbHelper.getInstance(activity).getProductsByVendor(terminal + "");
			}
		}
		// No products, whether null or empty, shows a message and stays on the vendor grid.
		if (products == null || products.size() == 0) {
			MessageUtil.showMessage(getView(), getString(R.string.no_product_for_vendor), 0);
			return;
		}

		Fragment fragment;
		String tag;
		// Product keys are added only on this path; with several products the dashboard receives
		// just the vendor keys.
		if (products.size() == 1) {
			Product product = products.get(0);
			bundle.putString("productId", product.getProductId() + "");
			bundle.putString("productName", product.getProductLatinDesc());
			bundle.putString("PRODUCT_LOGO", product.getLogUrl());
			bundle.putString("VIEWING_METHOD_SMS",product.getBySms());
			bundle.putString("VIEWING_METHOD_PRINTER",product.getOnPrinter());
			bundle.putString("VIEWING_METHOD_ALLOW_DIRECT_RECHARGE",product.getAllowDirectRecharge());
			bundle.putString("VIEWING_METHOD_ALLOW_BILLING",product.getAllowBilling());
			bundle.putString("BILLING_NUM_REQ",product.getIconUrl());
			// With the category flag, hasDenomination picks the screen. Boolean.parseBoolean is true only
			// for "true" in any letter case, so null or any other text opens
			// VoucherReferenceFragment.
			if(getArguments().getBoolean("PRODUCT_CATEGORY_MADFOOATCOM", false)){
				boolean hasDenomination = Boolean.parseBoolean(product.getHasDenomination());
				if(hasDenomination){
					fragment = new DenominationListFragment();
					tag = DenominationListFragment.TAG;
				} else{
					fragment = new VoucherReferenceFragment();
					tag = VoucherReferenceFragment.TAG;
				}
			}else{
				// Without the category flag a single product always opens
				// DenominationListFragment.
				fragment = new DenominationListFragment();
				tag = DenominationListFragment.TAG;
			}
		} else {
			fragment = new VoucherDashboardFragment();
			tag = VoucherDashboardFragment.TAG;
		}
		fragment.setArguments(bundle);
		fm.beginTransaction()
				.replace(R.id.content_frame, fragment)
				.addToBackStack(tag)
				.commit();
	}

	private void loadVendors() {

		if (items != null)
			items.clear();
		String operation = getArguments().getString("VOCUHER_OPERATION_TYPE");

		// The operation type is checked first. For example, E_VOUCHER_PURCHASING with the category
		// flag set still loads getVendorsFromProducts. The flag is consulted only for other
		// operations.
		vendors = operation.equals("E_VOUCHER_PURCHASING") ? VoucherDbHelper.getInstance(activity).getVendorsFromProducts()
				: getArguments().getBoolean("PRODUCT_CATEGORY_MADFOOATCOM", false) ? VoucherDbHelper.getInstance(activity).getVendorsByCategory(getArguments().getString("VOCUHER_SELECTED_PRODUCT_CATEGORY_ID")) : VoucherDbHelper.getInstance(activity).getVendorsByProductTypes(getArguments().getStringArray("VOCUHER_TYPE_LIST"));
		// On first load a single vendor is opened right away
		if (!loaded && vendors != null && vendors.size() == 1) {
			// The footer text is passed as the vendor logo; it is also the file name used in the
			// image URL below.
			openVendor(vendors.get(0).getTerminalNo() + "", vendors.get(0).getLocalizedLabel(ErrorResponses.getLocaleOverride(activity)) + "", vendors.get(0).getFooterText() + "");
		}
		// The grid is still built after an automatic open, so going back shows the full list.
		for (int i = 0; i < vendors.size(); i++) {
			PrintTemplate vendor = vendors.get(i);
			String url = "http";
			if(Preferences.getInstance(getContext()).getHttps())
				url+="s";
			// The scheme is https or http by preference, followed by the stored server address,
			// port and the vendorsImages path ending in the vendor's footer text.
			url += "://"+Preferences.getInstance(getContext()).getServerIp()+":"
					+Preferences.getInstance(getContext()).getPort() +"/"
					+"uPay/vendorsImages/" + vendor.getFooterText();
			items.add(new MenuItem2(url, vendor.getLocalizedLabel(ErrorResponses.getLocaleOverride(this.activity)), i + ""));


		}

		adapter = new GridAdapter(activity, BrandConfig.getDenomItemLayout(getActivity()), items, itemClickListener,false);
		gridView.setAdapter(adapter);
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			// The view id indexes vendors directly, the same lookup the automatic single-vendor
			// open uses with index 0.
			openVendor(vendors.get(id).getTerminalNo() + "", vendors.get(id).getLocalizedLabel(ErrorResponses.getLocaleOverride(activity)) + "", vendors.get(id).getFooterText() + "");
		}
	};

	@Override
	public void onAttach(Activity activity) {
		// The host must be a FragmentActivity, because openVendor uses its support fragment
		// manager.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = inflater.inflate(R.layout.ixnozo_vendor_list, container, false);

		gridView = (GridView) view.findViewById(R.id.dataList);

		activity.setTitle(getString(R.string.vendors));

		// loadVendors needs gridView, assigned above, and activity, set in onAttach.
		loadVendors();
		loaded = true;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
