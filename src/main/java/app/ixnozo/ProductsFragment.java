/*
 * Lists the products of the selected vendor in a grid and, on a tap, opens
 * DenominationListFragment with the chosen product's details. loadProducts reads the products from
 * VoucherDbHelper for the vendor key in the arguments and keeps them in productList. It also makes
 * one GridItem per product with its icon, name and id. This fragment is MenuAdapter's click
 * listener. onClick treats the tapped view's id as a product id, and openProductDetail looks that
 * id up in productList.
 */
package app.ixnozo;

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

public class ProductsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ProductsFragment.class.getSimpleName();
    private FragmentActivity activity;
    private GridView productsGrid;
    private ArrayList<MenuItem2> gridItems = new ArrayList<>();
    /**
     * Set by loadProducts and read by openProductDetail, so a tap is resolved against the list
     * loaded with the current view.
     */
    private ArrayList<Product> productList;

    private void bindViews(View rootView) {
        productsGrid = rootView.findViewById(R.id.products_grid);
    }

    /**
     * position is compared with getProductId and is not used as a list index. The merchant and
     * vendor keys are copied from the arguments first. Example: a tap on view id 42 picks the
     * product with id 42 and stores productId as "42".
     */
    private void openProductDetail(int position) {
        Fragment f = new DenominationListFragment();
        Bundle b1 = new Bundle();
        b1.putString("SUB_DEALER_MERCHANT_ID", getArguments().getString("SUB_DEALER_MERCHANT_ID"));
        b1.putString("SUB_DEALER_MERCHANT_TERMINAL_ID", getArguments().getString("SUB_DEALER_MERCHANT_TERMINAL_ID"));
        b1.putString("SUB_DEALER_MERCHANT_NAME", getArguments().getString("SUB_DEALER_MERCHANT_NAME"));

        b1.putString("VOCUHER_SELECTED_VENDOR", getArguments().getString("VOCUHER_SELECTED_VENDOR"));
        b1.putString("VOCUHER_SELECTED_VENDOR_NAME", getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));

        // The first product whose id matches supplies the product keys, and the loop stops there.
        for (Product item : productList) {
            if (item.getProductId() == position) {
                b1.putString("productId", item.getProductId() + "");
                b1.putString("productName", item.getProductLatinDesc());
                b1.putString("VIEWING_METHOD_SMS", item.getBySms());
                b1.putString("VIEWING_METHOD_PRINTER", item.getOnPrinter());
                b1.putString("VIEWING_METHOD_ALLOW_DIRECT_RECHARGE", item.getAllowDirectRecharge());
                b1.putString("VIEWING_METHOD_ALLOW_BILLING", item.getAllowBilling());
                f.setArguments(b1);
                break;
            }
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, f).addToBackStack(DenominationListFragment.TAG).commit();
    }

    private void loadProducts() {
        gridItems.clear();
        // The arguments must hold VOCUHER_SELECTED_VENDOR, the vendor key whose products are
        // loaded.
        productList = VoucherDbHelper.getInstance(activity).getProductsByVendor(getArguments().getString("VOCUHER_SELECTED_VENDOR"));
        for (Product item : productList) {
            // Each icon is fetched through AppUtils from the product's logo URL at 128 by 128,
            // with the "/.products/" argument and the default product drawable passed as well.
            Bitmap icon = AppUtils.loadBitmapFromFragment(item.getLogUrl(), "/.products/", this, R.drawable.default_prodcut_icon_60, 128, 128);
            BitmapDrawable iconBackground = new BitmapDrawable(getResources(), icon);
            // The key given to GridItem is the product id as text; the same Bitmap also backs the
            // BitmapDrawable.
            gridItems.add(new GridItem(icon, item.getProductLatinDesc(), item.getProductId() + "", 0, iconBackground)); //adding to gridItems
        }
        // The extra false argument selects a different MenuAdapter constructor from the one the
        // menu screen uses, and this fragment is the listener for every item.
        MenuAdapter menuAdapter = new MenuAdapter(activity, R.layout.row_grid_item, gridItems, this, false);
        productsGrid.setAdapter(menuAdapter); //setting the gridItems to the gridView
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // The view id is passed on unchanged as the product id to look up.
        int product_id = v.getId();
        openProductDetail(product_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The database is queried again on every view creation; gridItems is cleared first, so
        // items do not pile up.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ixnozo_dranoto_products_list, container, false);
        activity.setTitle(getString(R.string.products_menu));
        bindViews(rootView);
        loadProducts();
        return rootView;
    }
}
