/*
 * Shows the denominations stored for one product and passes the chosen one to NumOfCardsFragment.
 * onAttach keeps the host activity. onCreateView then sets the title from the productName
 * argument, builds the list and adapter in initViews, and fills them from VoucherDbHelper in
 * loadDenominations. initViews must run first because loadDenominations uses the adapter. A row
 * tap and a tap on a view inside a row both resolve to an index into the denominations field and
 * go through openPurchase, which opens the next screen on the back stack; an empty result shows a
 * message and pops back instead.
 */
package app.ixnozo;

import android.app.Activity;
import android.content.Context;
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
import androidx.fragment.app.ListFragment;

import com.welmevan.quickPay.R;

import java.util.ArrayList;

import app.adapter.DenominationAdapter;
import app.billing.Denomination;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.MessageUtil;
import voucher.db.VoucherDbHelper;

public class DenominationListFragment extends ListFragment implements View.OnClickListener {
    public static final String TAG = DenominationListFragment.class.getSimpleName();
    private FragmentActivity activity;
    private ImageView scrollDownButton;
    private ListView denomList;
    /**
     * Source for both click listeners. loadDenominations replaces this reference with the database
     * result, and the listeners read the field at click time, so they index into the same rows
     * that were added to the adapter.
     */
    private ArrayList<Denomination> denominations = new ArrayList<>();
    private DenominationAdapter denomAdapter;
    /**
     * Handles row taps, using position directly as the index into denominations. Value and selling
     * price become strings by concatenation with an empty string, and the name is taken in the
     * locale from ErrorResponses.getLocaleOverride.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View selectedView, int position, long id) {
            String value = "" + denominations.get(position).getValue();
            int denominationId = denominations.get(position).getId();
            String sellingPrice = "" + denominations.get(position).getSellingPrice();
            String denomName = "" + denominations.get(position).getLocalizedName(
                    ErrorResponses.getLocaleOverride(activity));
            openPurchase(value, denomName, sellingPrice, denominationId);
        }
    };
    /**
     * Given to the adapter for taps on views inside a row. It uses the tapped view's id as the
     * index into denominations, so the adapter must set that id to the row position, or get picks
     * the wrong row or throws.
     */
    View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String value = "" + denominations.get(v.getId()).getValue();
            int denominationId = denominations.get(v.getId()).getId();
            String sellingPrice = "" + denominations.get(v.getId()).getSellingPrice();
            String denomName = "" + denominations.get(v.getId()).getLocalizedName(
                    ErrorResponses.getLocaleOverride(activity));
            openPurchase(value, denomName, sellingPrice, denominationId);
        }
    };


    /**
     * Called from onStart, so it runs every time the fragment becomes visible.
     * hideSoftInputFromWindow needs the window token of the focused view, which is why the focus
     * check comes first.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // only hide when some view has focus
        View view = activity.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initViews(View rootView) {
        denomList = rootView.findViewById(android.R.id.list);
        scrollDownButton = rootView.findViewById(R.id.scrolldown);
        // The logo named by the PRODUCT_LOGO argument is loaded once, with the default product
        // icon resource and a 100 by 100 size passed along, and the single bitmap is handed to the
        // adapter for all rows.
        Bitmap logoBitmap = AppUtils.loadBitmapFromFragment(getArguments().getString(
                "PRODUCT_LOGO"),
                "/.products/", this, R.drawable.default_prodcut_icon_60, 100, 100);
        denomAdapter = new DenominationAdapter(activity,
                R.layout.common_list_item_image, denominations, viewClickListener, logoBitmap);
        denomList.setAdapter(denomAdapter);

        denomList.setOnItemClickListener(itemClickListener);

        // Moves the list down one row per tap. For example, if rows 4 to 9 are visible,
        // setSelection(5) brings row 5 to the top.
        scrollDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = denomList.getFirstVisiblePosition();
                denomList.setSelection(i + 1);
            }
        });

    }

    /**
     * Refills the list from the local database for the productId argument. It needs denomAdapter,
     * so it must run after initViews.
     */
    private void loadDenominations() {
        if (denominations != null) {
            denominations.clear();
        }
        denomAdapter.clear();
        denominations = VoucherDbHelper.getInstance(activity).getDenominations(
                getArguments().getString("productId").toString());
        // On a null or empty result the adapter stays empty, the no-data message is shown, and
        // this fragment pops itself off the back stack, so the user goes back instead of seeing a
        // blank list.
        if (denominations == null || denominations.size() == 0) {
            MessageUtil.showMessage(denomList, getString(R.string.no_data_found), Toast.LENGTH_SHORT);
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // The adapter was cleared above, so addAll followed by notifyDataSetChanged shows exactly
        // the new rows.
        denomAdapter.addAll(denominations);
        denomAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the NumOfCardsFragment arguments from the chosen denomination's value, selling price,
     * localized name and id. It adds the product, viewing-method, sub-dealer and vendor entries
     * copied unchanged from this fragment's own arguments, and a key missing here is carried on as
     * null. The key strings, including the VOCUHER spelling, must match exactly what the callers
     * put in.
     */
    private void openPurchase(String value, String denomName, String sellingPrice,
                              int denominationId) {

        Bundle bundle = new Bundle();
        bundle.putString("cardType", value);
        bundle.putString("productName", getArguments().getString("productName"));
        bundle.putString("productId", getArguments().getString("productId"));
        bundle.putString("SELLING_PRICE", sellingPrice);
        bundle.putString("DENOMINATION_NAME", denomName);
        bundle.putInt("DENOMINATION_ID", denominationId);
        bundle.putString("VIEWING_METHOD_SMS", getArguments().getString(
                "VIEWING_METHOD_SMS"));
        bundle.putString("VIEWING_METHOD_PRINTER", getArguments().getString(
                "VIEWING_METHOD_PRINTER"));
        bundle.putString("SUB_DEALER_MERCHANT_ID", getArguments().getString(
                "SUB_DEALER_MERCHANT_ID"));
        bundle.putString("SUB_DEALER_MERCHANT_TERMINAL_ID", getArguments().getString(
                "SUB_DEALER_MERCHANT_TERMINAL_ID"));
        bundle.putString("SUB_DEALER_MERCHANT_NAME", getArguments().getString(
                "SUB_DEALER_MERCHANT_NAME"));
        bundle.putString("VOCUHER_SELECTED_VENDOR", getArguments().getString(
                "VOCUHER_SELECTED_VENDOR"));
        bundle.putString("VOCUHER_SELECTED_VENDOR_NAME", getArguments().getString(
                "VOCUHER_SELECTED_VENDOR_NAME"));

        Fragment fragment = new NumOfCardsFragment();
        fragment.setArguments(bundle);
        // Using replace with addToBackStack means Back returns to this denomination list.
        activity
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(NumOfCardsFragment.TAG).commit();
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for the views, the fragment manager and the system service lookup. onAttach runs
        // before onCreateView, so the field is set in time. The cast requires a FragmentActivity
        // host.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Handles only the title-bar back button, which pops the back stack at once; any other id
        // is ignored.
        switch (v.getId()) {
            case R.id.btn_title_bar_back:
                getFragmentManager().popBackStackImmediate();
                break;
            default:
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ixnozo_denom_list, container, false);
        // The productName argument must be present; it becomes the screen title.
        activity.setTitle(getArguments().getString("productName").toString());
        initViews(view);
        loadDenominations();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        hideKeyboard();

    }

}
