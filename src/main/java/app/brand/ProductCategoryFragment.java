/*
 * Shows the product categories from VoucherDbHelper as an image grid and routes a chosen category
 * to the next screen. onCreateView inflates the grid and calls loadCategories, which builds one
 * image URL and label per category and wires every tile to openCategory. openCategory adds the
 * category to the fragment's own arguments and checks how many vendors the category has: none
 * shows a message, one opens a vouchers dashboard, and more open VendorListFragment2. The loaded
 * flag limits the automatic opening of a lone category to the first view creation.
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
import app.billing.LocalizedText;
import app.billing.Preferences;
import app.billing.PrintTemplate;
import app.crypto.ErrorResponses;
import app.util.MessageUtil;
import app.voucher.VoucherDashboardFragment;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;

public class ProductCategoryFragment extends Fragment {


    public static final String TAG = ProductCategoryFragment.class.getSimpleName();
    private FragmentActivity activity;
    private GridView gridView;
    private GridAdapter adapter;
    private ArrayList<LocalizedText> categories;
    /**
     * The click listener treats the tapped view's id as a position in categories, so these entries
     * must keep the same order as categories.
     */
    private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
    /**
     * Set after the first loadCategories. Later view recreations, such as returning from the back
     * stack, then show the grid instead of opening the single category again.
     */
    private boolean loaded = false;


    private void openCategory(LocalizedText category) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // The selection is written into the bundle this fragment received. Keys such as
        // VOCUHER_OPERATION_TYPE therefore travel on to the next screen together with the
        // category.
        Bundle bundle = getArguments();
        // Concatenating with "" turns a null value into the text "null" rather than storing null.
        bundle.putString("VOCUHER_SELECTED_PRODUCT_CATEGORY_ID", category.getPrimaryName() + "");
        bundle.putString("VOCUHER_SELECTED_PRODUCT_CATEGORY_NAME", category.getLocalizedLabel(ErrorResponses.getLocaleOverride(this.getActivity())) + "");
        bundle.putString("VOCUHER_SELECTED_PRODUCT_CATEGORY_LOGO", category.getShortName() + "");
        String tag;

        ArrayList<PrintTemplate> vendors = VoucherDbHelper.getInstance(getActivity()).getVendorsByCategory(category.getPrimaryName());
        // A category without vendors shows a message and stays on this screen.
        if (vendors.size() == 0) {
            MessageUtil.showMessage(getView(), getString(R.string.no_data_found), 0);
            return;
        }
        Fragment fragment;
        if (vendors.size() == 1) {
            // A single vendor in the category opens its vouchers directly
            PrintTemplate vendor = vendors.get(0);
            bundle.putString("VOCUHER_SELECTED_VENDOR", "" + vendor.getTerminalNo() + "");
            bundle.putString("VOCUHER_SELECTED_VENDOR_NAME", "" + vendor.getLocalizedLabel(ErrorResponses.getLocaleOverride(this.getActivity())));
            bundle.putBoolean("PRODUCT_CATEGORY_MADFOOATCOM", true);
            fragment = new VoucherDashboardFragment();
            tag = VoucherDashboardFragment.TAG;
        } else {
            // PRODUCT_CATEGORY_MADFOOATCOM makes VendorListFragment2 load vendors by
            // VOCUHER_SELECTED_PRODUCT_CATEGORY_ID instead of by a type list.
            fragment = new VendorListFragment2();
            tag = VendorListFragment2.TAG;
            bundle.putBoolean("PRODUCT_CATEGORY_MADFOOATCOM", true);
        }
        fragment.setArguments(bundle);
        // The back-stack entry lets the back button return to this grid.
        fm.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(tag).commit();

    }

    private void loadCategories() {

        if (items != null)
            items.clear();

        Bundle bundle = getArguments();
        String operation = bundle.getString("VOCUHER_OPERATION_TYPE");

        boolean purchasing = operation.equals("E_VOUCHER_PURCHASING");

        categories = purchasing ? VoucherDbHelper.getInstance(activity).getProductCategories()
                : VoucherDbHelper.getInstance(activity).getProductCategories();

        // On first load a single category is opened right away
        if (!loaded && categories != null && categories.size() == 1) {
            openCategory(categories.get(0));
        }
        // The scheme is https when the preference is set and http otherwise. It is followed by the
        // stored server address, port and the productCategoryImages path ending in the category's
        // short name.
        for (int i = 0; i < categories.size(); i++) {
            LocalizedText category = categories.get(i);
            String url = "http";
            if (Preferences.getInstance(getContext()).getHttps())
                url += "s";
            url += "://" + Preferences.getInstance(getContext()).getServerIp() + ":"
                    + Preferences.getInstance(getContext()).getPort() + "/"
                    + "uPay/productCategoryImages/" + category.getShortName();
            // The index i is passed as text, matching the position the click listener later looks
            // up.
            items.add(new MenuItem2(url, category.getLocalizedName(ErrorResponses.getLocaleOverride(this.activity)), i + ""));
        }
        adapter = new GridAdapter(activity, BrandConfig.getDenomItemLayout(getActivity()), items, itemClickListener,false);
        gridView.setAdapter(adapter);
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            // The view id is used directly as an index into categories.
            openCategory(categories.get(id));
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity, because openCategory uses its support fragment
        // manager.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.ixnozo_vendor_list, container, false);

        gridView = (GridView) view.findViewById(R.id.dataList);

        activity.setTitle(getString(R.string.MadfooatCom));

        // loadCategories needs gridView, assigned above, and activity, set in onAttach.
        loadCategories();
        loaded = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
