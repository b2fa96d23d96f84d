/*
 * Shows the denominations read from the local voucher database for the product in the arguments,
 * and forwards the chosen amount to the options screen. onCreateView sets the title from
 * productName and calls bindViews to build the adapter. Only after that does loadDenominations
 * fill the adapter, since it clears and refills it. A row tap and a row button both end in
 * openConfirmFragment, which reuses this fragment's argument bundle so the product details travel
 * forward.
 */
package app.dranoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import app.adapter.DenominationAdapter;
import app.billing.Denomination;
import app.util.AppUtils;
import app.util.MessageUtil;
import com.welmevan.quickPay.R;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;

/**
 * Lists the denominations stored locally for productId. Picking one opens DranotoOptionsFragment
 * with the chosen amount.
 */
public class DenomListFragment extends ListFragment implements View.OnClickListener {

    public static final String TAG = DenomListFragment.class.getSimpleName();
    private DenominationAdapter adapter;
    private FragmentActivity activity;
    private ArrayList<Denomination> denominations = new ArrayList<Denomination>();
    private ListView productList;
    private ImageView scrollDownButton;
    /**
     * The clicked view's id is read as an index into denominations, so this relies on each row
     * button carrying its row position as its id; an id outside the list throws.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String amount = "" + denominations.get(view.getId()).getValue();
            openConfirmFragment(amount);
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Joining with an empty string turns the value into text, so a value of 500 becomes
            // "500" in the AMOUNT argument.
            final String amount = "" + denominations.get(position).getValue();
            openConfirmFragment(amount);
        }
    };

    private void hideKeyboard() {
        InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if (v != null) {
            in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void bindViews(View v) {

        productList = (ListView) v.findViewById(android.R.id.list);
        scrollDownButton = (ImageView) v.findViewById(R.id.scrolldown);

        // One bitmap is loaded from the PRODUCT_LOGO argument, with the default drawable passed
        // in, and handed to the adapter together with the row button listener.
        Bitmap productLogo = AppUtils.loadBitmapFromFragment(getArguments().getString("PRODUCT_LOGO", ""), "/.products/", this, R.drawable.default_prodcut_icon_60, 100, 100);
        adapter = new DenominationAdapter(activity, R.layout.common_list_item_image, denominations, buttonClickListener, productLogo);
        productList.setAdapter(adapter);
        productList.setOnItemClickListener(itemClickListener);


        scrollDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves the list one row down from the first visible row: if row 3 is at the top,
                // row 4 becomes the selection.
                int curPosition = productList.getFirstVisiblePosition();
                productList.setSelection(curPosition + 1);
            }
        });
    }

    /**
     * The adapter is cleared first because onCreateView, and so this method, runs again when the
     * user returns through the back stack; otherwise the reloaded rows would be appended to the
     * old ones.
     */
    private void loadDenominations() {
        if (denominations != null) {
            denominations.clear();
        }
        adapter.clear();
        denominations = VoucherDbHelper.getInstance(activity).getEvdDenominations(getArguments().getString("productId"));

        // A null or empty result shows the no-data message and pops this screen, so the user lands
        // on the previous one. Returning here leaves the adapter empty, and a failed pop is only
        // printed.
        if (denominations == null || denominations.size() == 0) {
            MessageUtil.showMessage(productList, getString(R.string.no_data_found), Toast.LENGTH_SHORT);
            try {
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        adapter.addAll(denominations);
        adapter.notifyDataSetChanged();
    }

    /**
     * AMOUNT and EVD_DELIVERY_TYPE "1" are written into this fragment's own arguments, which then
     * become the options screen's arguments, so productId, productName and the other incoming keys
     * reach it too.
     */
    private void openConfirmFragment(String amount) {
        Bundle bundle = getArguments();
        bundle.putString("AMOUNT", amount);
        bundle.putString("EVD_DELIVERY_TYPE", "1");

        FragmentManager fm = activity.getSupportFragmentManager();

        Fragment fragment = new DranotoOptionsFragment();
        fragment.setArguments(bundle);
        // Adding to the back stack lets back return to this list.
        fm.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(DranotoOptionsFragment.TAG)
                .commit();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity; any other activity throws here.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.evd_denom_list_activity, container, false);
        // A missing productName makes getString return null and this line throw.
        activity.setTitle(getArguments().getString("productName").toString());
        bindViews(v);
        loadDenominations();
        return v;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_title_bar_back) {

            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        hideKeyboard();
    }
}
