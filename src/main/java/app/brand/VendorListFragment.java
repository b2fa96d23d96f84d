/*
 * Shows the vendors from VoucherDbHelper as a three-column grid of logo images and opens the next
 * screen for a vendor when it is tapped. populateVendors, run from onCreateView, loads the list
 * into the vendors field and gives each image its list index as view id; the shared click listener
 * reads that id back to find the vendor. The click forwards the sub-dealer merchant arguments this
 * fragment received, adds the vendor's terminal number and label, and replaces the content frame
 * with a denomination list or a product list depending on how many products the vendor has.
 */
package app.brand;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welmevan.quickPay.R;

import app.adapter.BorderedImageView;
import app.billing.PrintTemplate;
import app.billing.Product;
import app.ixnozo.DenominationListFragment;
import app.ixnozo.ProductsFragment;
import app.util.AppUtils;
import app.util.MessageUtil;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;

public class VendorListFragment extends Fragment {

    public static final String TAG = VendorListFragment.class.getSimpleName();
    private FragmentActivity activity;

    /**
     * Filled by populateVendors; its indexes match the ids of the image views, so it must keep the
     * same order while the grid is shown.
     */
    private ArrayList<PrintTemplate> vendors;

    private void populateVendors(View view) {

        // Widget setup
        LinearLayout col1 = (LinearLayout) view.findViewById(R.id.normal_vendors_col1);

        LinearLayout col2 = (LinearLayout) view.findViewById(R.id.normal_vendors_col2);

        LinearLayout col3 = (LinearLayout) view.findViewById(R.id.normal_vendors_col3);

        if (vendors != null) {
            vendors.clear();
        }

        // The list is reloaded on every view creation, and the grid is then filled row by row.
        vendors = VoucherDbHelper.getInstance(activity).getOtherVendors(999999999);
        int idx = 0;
        // Steps three at a time, placing one vendor per column: with 7 vendors, column 1 gets
        // indexes 0, 3 and 6, column 2 gets 1 and 4, and column 3 gets 2 and 5.
        for (idx = 0; idx < vendors.size(); idx = idx + 3) {
            int ID1 = idx;
            // Each logo is looked up by the vendor's footer text under the /.vendors/ folder at
            // 140 by 140, with the default product icon as the fallback.
            Bitmap bitmap = AppUtils.loadBitmapFromFragment(vendors.get(ID1).getFooterText(), "/.vendors/", this, R.drawable.default_prodcut_icon_60, 140, 140);
            BorderedImageView b1 = createVendorView(ID1, bitmap, 140);
            col1.addView(b1);

            // These bounds checks leave the last row short when the vendor count is not a multiple
            // of three.
            if ((idx + 1) < vendors.size()) {
                int ID2 = idx + 1;
                Bitmap bitmap2 = AppUtils.loadBitmapFromFragment(vendors.get(ID2).getFooterText(), "/.vendors/", this, R.drawable.default_prodcut_icon_60, 140, 140);
                BorderedImageView b2 = createVendorView(ID2, bitmap2, 140);
                col2.addView(b2);
            }

            if ((idx + 2) < vendors.size()) {
                int ID3 = idx + 2;
                Bitmap bitmap3 = AppUtils.loadBitmapFromFragment(vendors.get(ID3).getFooterText(), "/.vendors/", this, R.drawable.default_prodcut_icon_60, 140, 140);
                BorderedImageView b3 = createVendorView(ID3, bitmap3, 140);
                col3.addView(b3);
            }
        }
    }

    /**
     * The id set here is the vendor's list index, not a database id, and itemClickListener uses it
     * to find the vendor again.
     */
    private BorderedImageView createVendorView(int vendorId, Bitmap bitmap, int width) {
        BorderedImageView b1 = new BorderedImageView(getActivity()) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(widthSpec, heightSpec);
                setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
            }
        };
        b1.setImageBitmap(bitmap);
        b1.setId(vendorId);
        b1.setBorderWidth(0);
        b1.setPadding(0, 0, 0, 5);
        // Every tile gets a fixed 100 by 100 layout size in pixels.
        b1.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        b1.setOnClickListener(itemClickListener);
        return b1;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            vendors.get(view.getId()).getTerminalNo();
            FragmentManager fm = activity.getSupportFragmentManager();

            Bundle bundle = new Bundle();

            getArguments().getString("SUB_DEALER_OPERATION_TYPE");
            // Merchant id, terminal id and merchant name are passed on unchanged to whichever
            // fragment opens next.
            bundle.putString("SUB_DEALER_MERCHANT_ID",
                    getArguments().getString("SUB_DEALER_MERCHANT_ID"));

            bundle.putString("SUB_DEALER_MERCHANT_TERMINAL_ID",
                    getArguments().getString("SUB_DEALER_MERCHANT_TERMINAL_ID"));

            bundle.putString("SUB_DEALER_MERCHANT_NAME",
                    getArguments().getString("SUB_DEALER_MERCHANT_NAME"));

            // The + "" turns the terminal number and label into strings, so a null label becomes
            // "null".
            bundle.putString("VOCUHER_SELECTED_VENDOR", vendors.get(view.getId()).getTerminalNo() + "");
            bundle.putString("VOCUHER_SELECTED_VENDOR_NAME", vendors.get(view.getId()).getLabelEn() + "");

            // Check how many products available, if one view denomination otherwise view products
            ArrayList<Product> products = VoucherDbHelper.getInstance(activity).getProductsByVendor(vendors.get(view.getId()).getTerminalNo() + "");
            if ((products != null) && (products.size() != 0)) {
                String tag = DenominationListFragment.TAG;
                Fragment detailsFragment;

                // A single product skips the product list, and its id, name and viewing options go
                // straight into the bundle for DenominationListFragment; a vendor with 3 products
                // opens ProductsFragment instead.
                if (products.size() == 1) {
                    Product product = products.get(0);
                    bundle.putString("productId", product.getProductId() + "");
                    bundle.putString("productName", product.getProductLatinDesc());
                    bundle.putString("VIEWING_METHOD_SMS", product.getBySms());
                    bundle.putString("VIEWING_METHOD_PRINTER", product.getOnPrinter());
                    bundle.putString("VIEWING_METHOD_ALLOW_DIRECT_RECHARGE", product.getAllowDirectRecharge());
                    bundle.putString("VIEWING_METHOD_ALLOW_BILLING", product.getAllowBilling());

                    detailsFragment = new DenominationListFragment();

                } else {
                    tag = ProductsFragment.TAG;
                    detailsFragment = new ProductsFragment();
                }
                detailsFragment.setArguments(bundle);
                // Added to the back stack under the chosen fragment's tag, so Back returns to this
                // grid.
                fm.beginTransaction()
                        .replace(R.id.content_frame, detailsFragment).addToBackStack(tag).commit();
            } else {
                // A vendor with no products, or a null list, only shows a message and stays on the
                // grid.
                MessageUtil.showMessage(getView(), getString(R.string.no_product_for_vendor), Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Kept for the fragment manager, the title and the VoucherDbHelper calls.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.ixnozo_vendor_list, container, false);

        activity.setTitle(getString(R.string.vendors));

        populateVendors(rootView);

        return rootView;
    }

    public void onResume() {
        super.onResume();
    }

}
