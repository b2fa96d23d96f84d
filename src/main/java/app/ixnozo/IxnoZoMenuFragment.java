/*
 * Builds the sub-dealer menu as a grid and opens the chosen operation's screen. populateMenu fills
 * menuItems with six GridItem entries, each with a label, a key string and a drawable, and hands
 * them to MenuAdapter together with itemClickListener. The listener compares the clicked view's id
 * with fixed integers. Each branch replaces the content frame with a new fragment and adds it to
 * the back stack, passing an operation type key where the target needs one. onAttach stores the
 * host, which the open methods and onCreateView use.
 */
package app.ixnozo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import app.voucher.DirectTopupFragment;

public final class IxnoZoMenuFragment extends Fragment {
    public static final String TAG = IxnoZoMenuFragment.class.getSimpleName();
    /**
     * Rebuilt on every populateMenu call. menuItems is cleared first, so recreating the view does
     * not duplicate entries.
     */
    MenuAdapter menuAdapter;
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    private FragmentActivity activity;
    private GridView menuGrid;
    /**
     * Shared by every grid item through MenuAdapter; an id that matches none of the constants
     * below is ignored.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (-187433720 == v.getId()) {         // TERMINALS MENU
                openMerchantList();
            } else if (-2050397881 == v.getId()) {
                openSalesReport();
            } else if (754311772 == v.getId()) {
                openUssdOperation("SUB_DEALER_TRANSFER_USSD");
            } else if (-1710832240 == v.getId()) {
                openDranotoOperation("SUB_DEALER_CHECK_BALANCE_USSD");
            } else if (985663997 == v.getId()) {
                openBalanceOperation("SUB_DEALER_BALANCE_INQUIRY");
            } else if (-331748558 == v.getId()) {
                openBalanceOperation("SUB_DEALER_TRANSFER");
            }
        }
    };

    /**
     * Opens AgentUssdFragment with the key stored under SUB_DEALER_OPERATION_TYPE; the listener
     * passes SUB_DEALER_CHECK_BALANCE_USSD.
     */
    private void openDranotoOperation(String key) {
        Fragment f = new AgentUssdFragment();
        Bundle b1 = new Bundle();
        b1.putString("SUB_DEALER_OPERATION_TYPE", key);
        f.setArguments(b1);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, f).addToBackStack(AgentUssdFragment.TAG).commit();
    }

    /**
     * The balance inquiry and transfer branches both open MerchantListFragment and differ only in
     * the key they store.
     */
    private void openBalanceOperation(String key) {
        Fragment f = new MerchantListFragment();
        Bundle b1 = new Bundle();
        b1.putString("SUB_DEALER_OPERATION_TYPE", key);
        f.setArguments(b1);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, f).addToBackStack(MerchantListFragment.TAG).commit();
    }

    /**
     * Opens TerminalRouteFragment with an empty bundle, so getArguments there is non-null but
     * holds no keys.
     */
    private void openSalesReport() {
        Fragment f = new TerminalRouteFragment();
        Bundle b1 = new Bundle();
        f.setArguments(b1);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, f).addToBackStack(TerminalRouteFragment.TAG).commit();
    }

    /**
     * Opens TerminalInfoFragment, also with an empty bundle.
     */
    private void openMerchantList() {
        Fragment f = new TerminalInfoFragment();
        Bundle b1 = new Bundle();
        f.setArguments(b1);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, f).addToBackStack(TerminalInfoFragment.TAG).commit();
    }

    /**
     * Opens DirectTopupFragment from app.voucher; the listener passes SUB_DEALER_TRANSFER_USSD.
     * The TAG given to addToBackStack lets Back return to this menu, as in the other open methods.
     */
    private void openUssdOperation(String key) {
        Fragment f = new DirectTopupFragment();
        Bundle b1 = new Bundle();
        b1.putString("SUB_DEALER_OPERATION_TYPE", key);
        f.setArguments(b1);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, f).addToBackStack(DirectTopupFragment.TAG).commit();
    }

    /**
     * Returns early when detached, because getResources and getString need an attached fragment.
     * Three bitmaps are decoded once and shared: the first two items use the same icon, and the
     * last item uses the GridItem constructor without a bitmap.
     */
    private void populateMenu() {
        if (getFragmentManager() == null) return;

        menuItems.clear();
        Bitmap buyVoucherIcon = BitmapFactory.decodeResource(getResources(), R.drawable.zain_evd_orders_90_grey);
        Bitmap productsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.zain_merchant_90_grey);
        Bitmap denominationsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.zain_transfer_balance_90_grey);
        menuItems.add(new GridItem(buyVoucherIcon, getString(R.string.order_cards), "SUB_DEALER_ORDER", R.drawable.zain_evd_orders_90_grey));
        menuItems.add(new GridItem(buyVoucherIcon, getString(R.string.passwords), "SALES_MAN_RESET_PASSWORD_FOR_DEALERS", R.drawable.change_password));
        menuItems.add(new GridItem(productsIcon, getString(R.string.merchant_balance_inquiry), "SUB_DEALER_BALANCE_INQUIRY", R.drawable.zain_merchant_90_grey));
        menuItems.add(new GridItem(denominationsIcon, getString(R.string.balance_transfer), "SUB_DEALER_TRANSFER", R.drawable.zain_transfer_balance_90_grey));
        menuItems.add(new GridItem(denominationsIcon, getString(R.string.direct_topup), "SUB_DEALER_TRANSFER_USSD", R.drawable.zain_transfer_balance_90_grey));
        menuItems.add(new GridItem(getString(R.string.du_check_balance), "SUB_DEALER_CHECK_BALANCE_USSD", R.drawable.zain_money_bag_blue));

        // A new adapter is made on each call and replaces any earlier one on the grid.
        menuAdapter = new MenuAdapter(activity, R.layout.row_grid_item, menuItems, itemClickListener);
        menuGrid.setAdapter(menuAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ixnozo_main_menu, container, false);
        // menuGrid must be found before populateMenu, which sets its adapter.
        menuGrid = rootView.findViewById(R.id.menuList);

        activity.setTitle(getString(R.string.sub_dealer));

        populateMenu();

        return rootView;
    }
}
