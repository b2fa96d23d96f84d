/*
 * Shows a grid of report entries and opens the report that a tapped tile stands for. onCreateView
 * inflates the layout, fills five GridItems through loadMenuItems and themes the view. The shared
 * itemClickListener matches the tapped view's id against the hash codes of AppConstants keys and
 * calls one open method. Most open methods replace the content frame with a report fragment and
 * push it on the back stack. The sales details entry first asks for a vendor in a dialog, where
 * one button opens a fragment and the other starts an activity. The two transfer reports share
 * BalanceTransReportFragment and differ only in the method name passed in their arguments.
 */
package app.brand;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.voucher.report.SalesReportForSalesDetailsResultActivity;

import app.adapter.GridItem;
import app.adapter.MenuItem2;
import app.adapter.VoucherMenuAdapter;
import app.billing.PrintTemplate;
import app.crypto.ErrorResponses;
import app.report.ui.BalanceTransReportFragment;
import app.report.ui.SalesDetailsReportFragment;
import app.report.ui.SalesReportFragment;
import app.report.ui.StockReportFragment;
import app.util.AppConstants;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;

public class ReportsMenuFragment extends Fragment {

    public static final String TAG = ReportsMenuFragment.class.getSimpleName();
    VoucherMenuAdapter adapter;
    private FragmentActivity activity;
    private GridView gridView;
    /**
     * Tiles in display order, rebuilt on each loadMenuItems.
     */
    ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
    public MainActivity mainActivity;

    public void setMainActivity(MainActivity activity) {
        this.mainActivity = activity;
    }

    private void openStockReport() {
        StockReportFragment fragment = new StockReportFragment();

        // Pushing onto the back stack lets the back button return to this menu.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(StockReportFragment.TAG).commit();
    }

    /**
     * The details reports are per vendor, so the vendor is picked first and passed in the
     * arguments the reports read: the sold vouchers (SalesDetailsReportFragment) or the sales by
     * product and value (SalesReportForSalesDetailsResultActivity).
     */
    private void openSalesDetailsReport() {
        final ArrayList<PrintTemplate> vendors = VoucherDbHelper.getInstance(activity).getVendorsFromProducts();
        // names[i] is built from vendors.get(i), so the dialog's checked position indexes both
        // arrays alike.
        final String[] names = new String[vendors.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = vendors.get(i).getLocalizedLabel(ErrorResponses.getLocaleOverride(activity));

        DialogInterface.OnClickListener open = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checked row is read from the list, because which holds the pressed button's
                // constant rather than a row.
                int vendor = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                // Out-of-range positions are ignored. With an empty vendor list no position is in
                // range, so either button only dismisses the dialog.
                if (vendor < 0 || vendor >= vendors.size())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("VOCUHER_SELECTED_VENDOR", vendors.get(vendor).getTerminalNo());
                bundle.putString("VOCUHER_SELECTED_VENDOR_NAME", names[vendor]);
                // The neutral button starts SalesReportForSalesDetailsResultActivity with the
                // bundle as extras. The positive button falls through to the fragment below.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    startActivity(new Intent(activity, SalesReportForSalesDetailsResultActivity.class).putExtras(bundle));
                    return;
                }
                SalesDetailsReportFragment fragment = new SalesDetailsReportFragment();
                fragment.setArguments(bundle);

                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(SalesDetailsReportFragment.TAG).commit();
            }
        };
        // Row 0 is preselected and the list has no click listener of its own, so a choice only
        // takes effect when a button is pressed. Both buttons share one listener and are told
        // apart by which.
        new AlertDialog.Builder(activity).setTitle(R.string.vendors).setSingleChoiceItems(names, 0, null)
                .setPositiveButton(R.string.sales_details_report, open).setNeutralButton(R.string.sales_report_report, open).show();
    }

    private void openSalesReport() {
        SalesReportFragment fragment = new SalesReportFragment();

        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(SalesReportFragment.TAG).commit();
    }

    private void loadMenuItems() {

        if (items != null) {
            items.clear();


            // The key given to each GridItem is what the click listener compares against, so a new
            // tile needs a matching branch there.
            items.add(new GridItem(getString(R.string.stock_report_menu), AppConstants.localStockReportKey, R.drawable.update_stock_white));
            items.add(new GridItem(getString(R.string.sales_report_report_menu), AppConstants.salesReportKey, R.drawable.main_screen_menu_item_sales_report));
            items.add(new GridItem(getString(R.string.sales_details_report_menu), AppConstants.detailedSalesReportKey, R.drawable.main_screen_menu_item_sales_report));
            items.add(new GridItem(getString(R.string.received_transfers_report_menu), AppConstants.receivedTransBalanceKey, R.drawable.transfer_balance_90));
            items.add(new GridItem(getString(R.string.sent_transfers_report_menu), AppConstants.sentTransBalanceKey, R.drawable.send_mony1));


            // The adapter takes itemClickListener, so every tile routes its clicks through the one
            // listener.
            adapter = new VoucherMenuAdapter(activity, BrandConfig.getMainMenuAdapterLayout(getActivity()), items, itemClickListener);
            gridView.setAdapter(adapter);
        }

    }

    /**
     * Branches are tested in order and the first equal hash wins. An id matching no key does
     * nothing.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Menu item ids are the hash codes of their keys
            if (AppConstants.localStockReportKey.hashCode() == v.getId())
                openStockReport();
            else if (AppConstants.salesReportKey.hashCode() == v.getId())
                openSalesReport();
            else if (AppConstants.detailedSalesReportKey.hashCode() == v.getId())
                openSalesDetailsReport();
            else if(AppConstants.sentTransBalanceKey.hashCode() == v.getId())
                openSentTransfersReport();
            else if(AppConstants.receivedTransBalanceKey.hashCode() == v.getId())
                openReceivedTransfersReport();
        }
    };

    private void openReceivedTransfersReport() {
        Fragment fragment = new BalanceTransReportFragment();
        Bundle bundle = new Bundle();
        String methodName = "receivedTransferBalanceReport";
        // The two transfer reports differ only in this WEBSERVICE_METHOD_NAME value:
        // "receivedTransferBalanceReport" here, "transferBalanceReport" for sent transfers.
        bundle.putString("WEBSERVICE_METHOD_NAME",methodName);
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(BalanceTransReportFragment.TAG).commit();
    }

    private void openSentTransfersReport() {
        Fragment fragment = new BalanceTransReportFragment();
        Bundle bundle = new Bundle();
        String methodName = "transferBalanceReport";
        bundle.putString("WEBSERVICE_METHOD_NAME",methodName);
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(BalanceTransReportFragment.TAG).commit();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity, because every open method uses its support fragment
        // manager.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.reports_main_menu, container, false);

        gridView = (GridView) view.findViewById(R.id.dataList);

        activity.setTitle(getString(R.string.reports));
        loadMenuItems();
        // Every brand except the one whose package equals quickPayPackage gets the brand's
        // main-page background on the grid.
        if(!BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.quickPayPackage))
            gridView.setBackground(BrandConfig.getMainPageBackground(getActivity()));
        // Theming runs on the inflated view hierarchy as it stands after the menu has been loaded.
        ViewStyler.applyThemeRecursively((ViewGroup) view, getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
