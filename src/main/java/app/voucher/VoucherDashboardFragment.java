/*
 * Shows a grid of voucher products for the chosen vendor and opens the next screen for a tapped
 * product. loadProducts reads the products from VoucherDbHelper, either by vendor alone or by
 * vendor and a type list. It builds one grid item per product with a logo URL on the configured
 * server. The grid adapter gets this fragment as its click listener. onClick treats the view id as
 * a product id. openProduct copies that product's fields into the fragment's own arguments and
 * pushes either the reference screen or the denomination list.
 */
package app.voucher;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.welmevan.quickPay.R;

import app.adapter.MenuGridAdapter;
import app.adapter.MenuItem2;
import app.billing.Preferences;
import app.billing.Product;
import app.brand.BrandConfig;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;

public class VoucherDashboardFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = VoucherDashboardFragment.class.getSimpleName();
    /**
     * Stored in onAttach; loadProducts and openProduct use it for database access and fragment
     * transactions.
     */
    private FragmentActivity activity;

    private GridView gridView;
    private MenuGridAdapter productAdapter;

    /**
     * Filled by loadProducts; openProduct searches it for the tapped product id.
     */
    private ArrayList<Product> products;

    /**
     * Cleared at the start of each load, so reloading does not duplicate grid cells.
     */
    private ArrayList<MenuItem2> gridItems = new ArrayList<MenuItem2>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dranoto_dashboard, container, false);

        activity.setTitle(getString(R.string.products_menu));

        bindViews(view);
        loadProducts();

        return view;
    }


    private void bindViews(View view) {
        gridView = (GridView) view.findViewById(R.id.dranoto_dashboard_grid);
    }


    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id is taken as the product id, unless it is the back button.
        if (v.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStackImmediate();
        } else {
            openProduct(v.getId());
        }
    }

    private void openProduct(int productId) {
        Fragment newFragment=null;

        // This is the fragment's own arguments bundle. It is written in place and handed on, so
        // the next screen also gets the vendor and type keys already in it.
        Bundle bundle = getArguments();
        boolean useDenominations=false;
        // If no product matches, the bundle keeps whatever product keys it already had and
        // useDenominations stays false.
        for (Product p : products) {
            if (p.getProductId() == productId) {

                bundle.putString("productId", p.getProductId()+"");
                bundle.putString("productName", p.getProductLatinDesc());
                bundle.putString("PRODUCT_LOGO", p.getLogUrl());

                // Boolean.parseBoolean is true only for "true" in any letter case; null or any
                // other text means no denominations.
                useDenominations=Boolean.parseBoolean(p.getHasDenomination());
                bundle.putString("VIEWING_METHOD_SMS", p.getBySms());
                bundle.putString("VIEWING_METHOD_PRINTER", p.getOnPrinter());
                bundle.putString("VIEWING_METHOD_ALLOW_DIRECT_RECHARGE", p.getAllowDirectRecharge());
                bundle.putString("VIEWING_METHOD_ALLOW_BILLING", p.getAllowBilling());
                // BILLING_NUM_REQ is filled from the product's icon URL field.
                bundle.putString("BILLING_NUM_REQ", p.getIconUrl());

                break;
            }
        }

        String tag ="";
        // Only this category can open the reference screen, and only for products without
        // denominations. Everything else goes to the denomination list. That list is tagged with
        // DenominationListFragment.TAG, the entry DranotoConfirmFragment pops back to.
        if (getArguments().getBoolean("PRODUCT_CATEGORY_MADFOOATCOM", false)) {
            if(!useDenominations) {
                newFragment=new VoucherReferenceFragment();
                newFragment.setArguments(bundle);
                tag = VoucherReferenceFragment.TAG;

                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, newFragment);
                ft.addToBackStack(tag);
                ft.commit();
            }
            else{
                newFragment = new DenominationListFragment();
                newFragment.setArguments(bundle);

                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, newFragment);
                ft.addToBackStack(DenominationListFragment.TAG);
                ft.commit();
            }
        } else {
            newFragment = new DenominationListFragment();
            newFragment.setArguments(bundle);


            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, newFragment);
            ft.addToBackStack(DenominationListFragment.TAG);
            ft.commit();
        }
    }

    private void loadProducts() {
        gridItems.clear();


        // The operation type argument must be present. The text E_VOUCHER_PURCHASING selects by
        // vendor alone, and any other value also filters by VOCUHER_TYPE_LIST.
        if (getArguments().getString("VOCUHER_OPERATION_TYPE").equals("E_VOUCHER_PURCHASING")) {
            products = VoucherDbHelper.getInstance(activity).getProductsByVendor(getArguments().getString("VOCUHER_SELECTED_VENDOR"));
        } else {
            String selectVouvherTypes [] = getArguments().getStringArray("VOCUHER_TYPE_LIST");
            products = VoucherDbHelper.getInstance(activity).getProductsByVendorAndTypes(getArguments().getString("VOCUHER_SELECTED_VENDOR"),selectVouvherTypes);
        }

        String fileName = "";
        if(Preferences.getInstance(getContext()).getHttps()){
            fileName ="https://"+ Preferences.getInstance(getContext()).getServerIp()+":"+ Preferences.getInstance(getContext()).getPort()+"/uPay/productsImages/";
        }else{
            fileName =  "http://"+ Preferences.getInstance(getContext()).getServerIp()+":"+ Preferences.getInstance(getContext()).getPort()+"/uPay/productsImages/";
        }
        for (Product p : products) {
            String file = fileName + p.getLogUrl();

            // Each item carries the product id as text, next to the logo URL and the Latin name.
            gridItems.add(new MenuItem2(file, p.getProductLatinDesc(), p.getProductId()+""));

        }
        // This fragment is passed as the click listener, so taps on grid items reach onClick.
        productAdapter = new MenuGridAdapter(activity, BrandConfig.getDenomItemLayout(this.getActivity()), gridItems, this, false);
        gridView.setAdapter(productAdapter);

    }

}
