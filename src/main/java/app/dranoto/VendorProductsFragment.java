/*
 * Lists the products of one vendor as a grid and opens the denomination list for the tapped
 * product. loadProducts reads EVD_SELECTED_VENDOR_ID from the arguments, loads that vendor's
 * products from the local database and builds one grid item per product. onClick passes the tapped
 * view's id to openProductDetail, which looks that id up in the same products list.
 */
package app.dranoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welmevan.quickPay.R;

import java.util.ArrayList;

import app.adapter.GridItem;
import app.adapter.MenuAdapter;
import app.adapter.MenuItem2;
import app.billing.Product;
import app.util.AppUtils;
import voucher.db.VoucherDbHelper;

public class VendorProductsFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = VendorProductsFragment.class.getSimpleName();
	private GridView productGrid;

	private FragmentActivity activity;
	private ArrayList<MenuItem2> gridItems = new ArrayList<MenuItem2>();
	/**
	 * Kept from loadProducts so that openProductDetail can match ids; it is null until the view
	 * has been created.
	 */
	private ArrayList<Product> products;

	private void bindViews(View v) {
		productGrid = (GridView) v.findViewById(R.id.gridview_list);
	}

	/**
	 * Opens the first product whose id equals id; if none matches, nothing happens.
	 */
	private void openProductDetail(int id) {
		FragmentManager fm = activity.getSupportFragmentManager();
		Fragment fr = null;
		// This is the fragment's own argument Bundle, extended and handed on, so DenomListFragment
		// also sees the vendor id and name, and this fragment's arguments keep the product keys as
		// well.
		Bundle bundle = getArguments();
		
		for (Product product : products) {
			if(product.getProductId() == id) {
				bundle.putString("productId", product.getProductId()+"");
				bundle.putString("productName", product.getProductLatinDesc());
				
				fr = new DenomListFragment();
				fr.setArguments(bundle);
				fm.beginTransaction()
				.replace(R.id.content_frame, fr)
				.addToBackStack(DenomListFragment.TAG)
				.commit();    
				break;
			}
		}
		
	}

	
	
	
	
	private void loadProducts() {
		gridItems.clear();
		String vendorId = getArguments().getString("EVD_SELECTED_VENDOR_ID");
		products = VoucherDbHelper.getInstance(activity).getEvdProducts(vendorId);
		 String url = null;
		for (Product product : products) {
			url = product.getLogUrl();
			// Each product's logo URL is passed with the "/.products/" folder name, the default
			// product icon resource and a 100 by 100 size.
			Bitmap defaultThumb = AppUtils.loadBitmapFromFragment(url, "/.products/", this, R.drawable.default_prodcut_icon_60, 100, 100);
			BitmapDrawable background = new BitmapDrawable(getResources(), defaultThumb);
			// The product id, as text, is stored with each grid item, and openProductDetail
			// compares tapped view ids with the product ids.
			gridItems.add(new GridItem(defaultThumb, product.getProductLatinDesc(), product.getProductId() + "", 0, background));
		}
		MenuAdapter vendorListAdapter = new MenuAdapter(activity, R.layout.row_grid_item, gridItems, this, false);
		productGrid.setAdapter(vendorListAdapter);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// openProductDetail runs on every click before the back-button check, so a back tap is
		// first looked up as a product id.
		openProductDetail(v.getId());
		if (v.getId() == R.id.btn_title_bar_back) {
			getFragmentManager().popBackStackImmediate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.evd_services_list, container, false);
		activity.setTitle(getString(R.string.products_menu));
		bindViews(v);
		loadProducts();
		return v;
	}

}
