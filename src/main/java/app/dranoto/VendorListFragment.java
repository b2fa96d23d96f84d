/*
 * Each vendor view's id is its index in the vendors list. A single shared click listener uses that
 * id to find the vendor again. The listener reads the vendor's terminal number, fetches that
 * vendor's products from VoucherDbHelper, and passes the vendor ID and English label on in a
 * bundle. bindVendors reloads the list from the database and deals the vendors row by row across
 * the three columns. The list must stay unchanged while the views exist, or ids would point at the
 * wrong vendor.
 */
package app.dranoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.welmevan.quickPay.R;

import java.util.ArrayList;

import app.adapter.BorderedImageView;
import app.billing.PrintTemplate;
import app.billing.Product;
import app.util.AppUtils;
import app.util.MessageUtil;
import voucher.db.VoucherDbHelper;

/**
 * Shows vendor logos in three columns. Tapping a logo opens VendorProductsFragment only when that
 * vendor has stored products.
 */
public class VendorListFragment extends Fragment {

    public static final String TAG = VendorListFragment.class.getSimpleName();

    private FragmentActivity activity;
    /**
     * Indexed by view id; replaced each time bindVendors runs.
     */
    private ArrayList<PrintTemplate> vendors;

    View.OnClickListener onVendorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The terminal number is turned into a string by concatenation. The same value is both
            // the product lookup key and the bundle's vendor ID.
            String vendorId = "" + vendors.get(v.getId()).getTerminalNo();
            FragmentManager mFragmentManager = activity.getSupportFragmentManager();
            // Created before the product check, but only used when products exist.
            Fragment productListFragment = new VendorProductsFragment();
            Bundle bundle = new Bundle();

            bundle.putString("EVD_SELECTED_VENDOR_ID", "" + vendors.get(v.getId()).getTerminalNo());
            bundle.putString("EVD_SELECTED_VENDOR_NAME", "" + vendors.get(v.getId()).getLabelEn());

            VoucherDbHelper dbHelper = VoucherDbHelper.getInstance(activity);
            ArrayList<Product> products =  dbHelper.getEvdProducts(vendorId);
            // Null and empty lists are treated alike: a snackbar is shown and the user stays on
            // the vendor list.
            if ((products == null) || (products.size() == 0)) {
                MessageUtil.showMessage(getView(), getString(R.string.no_product_for_vendor), Snackbar.LENGTH_LONG);
            } else {
                productListFragment.setArguments(bundle);
                mFragmentManager.beginTransaction().replace(R.id.content_frame, productListFragment).addToBackStack(VendorProductsFragment.TAG).commit();
            }

        }
    };


    private void bindVendors(View v) {
        LinearLayout col1 = (LinearLayout) v.findViewById(R.id.normal_vendors_col1);
        LinearLayout col2 = (LinearLayout) v.findViewById(R.id.normal_vendors_col2);
        LinearLayout col3 = (LinearLayout) v.findViewById(R.id.normal_vendors_col3);

        // Empties the previous list object before it is replaced by a fresh query.
        if (vendors != null) {
            vendors.clear();
        }

        VoucherDbHelper voucherDbHelper = VoucherDbHelper.getInstance(activity);
        this.vendors = voucherDbHelper.getEvdVendors();

        // Steps by three so each pass fills one row. With 7 vendors: i=0 places 0,1,2; i=3 places
        // 3,4,5; i=6 places only 6 in column 1, because the guards below skip indices 7 and 8.
        for (int i = 0; i < this.vendors.size(); i = i + 3) {
            // The logo file name comes from getFooterText and is loaded from the .evdvendors
            // directory at 140 by 140. The default product icon is the fallback.
            col1.addView(createVendorView(i, AppUtils.loadBitmapFromFragment(this.vendors.get(i).getFooterText(),
                    "/.evdvendors/", this, R.drawable.default_prodcut_icon_60, 140, 140)));
            if ((i + 1) < this.vendors.size()) {
                col2.addView(createVendorView(i + 1, AppUtils.loadBitmapFromFragment(this.vendors.get(i + 1).getFooterText(),
                        "/.evdvendors/", this, R.drawable.default_prodcut_icon_60, 140, 140)));
            }
            if ((i + 2) < this.vendors.size()) {
                col3.addView(createVendorView(i + 2, AppUtils.loadBitmapFromFragment(this.vendors.get(i + 2).getFooterText(),
                        "/.evdvendors/", this, R.drawable.default_prodcut_icon_60, 140, 140)));
            }
        }

    }


    private BorderedImageView createVendorView(int id, Bitmap vendorLogo) {

        // The onMeasure override reports exactly the sizes given by the parent's specs, so the
        // logo fills its slot rather than its bitmap's natural size.
        BorderedImageView vendorView = new BorderedImageView(getActivity()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                setMeasuredDimension(width, height);
            }
        };
        vendorView.setImageBitmap(vendorLogo);
        // The id is the vendor's list index, which onVendorClickListener relies on.
        vendorView.setId(id);
        vendorView.setBorderWidth(0);
        vendorView.setBackgroundColor(Color.TRANSPARENT);
        vendorView.setPadding(0, 0, 0, 5);

        // These LayoutParams sizes are raw pixels, so the on-screen size varies with screen
        // density.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(200, 200);
        vendorView.setLayoutParams(params);
        vendorView.setOnClickListener(onVendorClickListener);

        return vendorView;
    }


    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.evd_vendor_list, container, false);
        activity.setTitle(getString(R.string.vendors));
        // Columns come from the freshly inflated view, so rebuilding the view does not duplicate
        // logos.
        bindVendors(v);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


}
