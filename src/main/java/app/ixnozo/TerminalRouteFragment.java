/*
 * Lists terminals fetched from the server and routes the chosen one into the voucher purchase
 * flow. onCreateView starts IxnozoTerminalsTask with task number 2, and onSuccess or onError ends
 * the progress state. openNextScreen is reached from a row tap or a tap inside a row. It puts the
 * terminal's merchant id, terminal id and name in a bundle, then uses the local voucher database
 * to skip selection steps where it can. With exactly one vendor it preselects that vendor and goes
 * to DenominationListFragment or ProductsFragment depending on the product count; otherwise it
 * opens VendorListFragment.
 */
package app.ixnozo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import com.welmevan.quickPay.R;

import java.util.ArrayList;

import app.billing.ErrorMessageInfo;
import app.billing.PrintTemplate;
import app.billing.Product;
import app.billing.SettingOverride;
import app.callback.TaskCallback;
import app.brand.VendorListFragment;
import app.crypto.ErrorResponses;
import app.merchant.sync.IxnozoTerminalsTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import subdealeradapter.TerminalAdapter;
import voucher.db.VoucherDbHelper;

public class TerminalRouteFragment extends ListFragment implements TaskCallback, View.OnClickListener {
    public static final String TAG = TerminalRouteFragment.class.getSimpleName();
    private FragmentActivity activity;
    private FrameLayout progressLayout;
    private ListView terminalList;
    private TerminalAdapter terminalAdapter;
    /**
     * Rows for both click paths; updateList refills this same object, so indexes from the adapter
     * stay valid.
     */
    private ArrayList<SettingOverride> terminals = new ArrayList<>();

    private void initList(View rootView) {
        terminalList = rootView.findViewById(android.R.id.list);
        terminalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openNextScreen(i);
            }
        });
        terminalAdapter = new TerminalAdapter(activity, terminals, clickListener);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        terminalList.setAdapter(terminalAdapter);

    }

    /**
     * The view id of the tapped inner view is the row index, so TerminalAdapter must set it to the
     * position.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            openNextScreen(i);
        }
    };


    /**
     * Copies the new rows into terminals and attaches a fresh adapter over it so the list redraws.
     */
    private void updateList(ArrayList<SettingOverride> newTerminals) {
        terminals.clear();
        terminals.addAll(newTerminals);
        terminalAdapter = null;
        terminalAdapter = new TerminalAdapter(activity, terminals, clickListener);
        terminalList.setAdapter(terminalAdapter);
        terminalAdapter.notifyDataSetChanged();

    }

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


    /**
     * The merchant id is getStatus and the terminal id is getReference. The name is description
     * and label joined by " - ", so Shop and T1 give "Shop - T1".
     */
    private void openNextScreen(int i) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = null;
        String tag = "";
        Bundle bundle = new Bundle();
        String operationType = getArguments().getString("SUB_DEALER_OPERATION_TYPE");
        bundle.putString("SUB_DEALER_MERCHANT_ID", terminals.get(i).getStatus());
        bundle.putString("SUB_DEALER_MERCHANT_TERMINAL_ID", terminals.get(i).getReference());
        bundle.putString("SUB_DEALER_MERCHANT_NAME", terminals.get(i).getDescription() + " - " +
                terminals.get(i).getLabel());

        // Only a count of exactly one vendor takes the shortcut below. Zero or several vendors
        // fall through to VendorListFragment with just the terminal entries in the bundle.
        ArrayList<PrintTemplate> vendors = VoucherDbHelper.getInstance(activity).getOtherVendors(999999999);
        if (vendors.size() == 1) {
            // The vendor number and label become strings by concatenation and use the VOCUHER keys
            // that DenominationListFragment copies on to NumOfCardsFragment.
            bundle.putString("VOCUHER_SELECTED_VENDOR", vendors.get(0).getTerminalNo() + "");
            bundle.putString("VOCUHER_SELECTED_VENDOR_NAME", vendors.get(0).getLabelEn() + "");

            ArrayList<Product> list = VoucherDbHelper.getInstance(activity).getProductsByVendor(vendors.get(0).getTerminalNo() + "");
            // If the only vendor has no products, a message is shown and nothing is pushed, so the
            // user stays on this list.
            if (list == null || list.size() == 0) {
                MessageUtil.showMessage(getView(), getString(R.string.no_product_for_vendor), Toast.LENGTH_SHORT);
                return;
            }

            // With a single product the product step is skipped. productId, productName and the
            // SMS and printer flags are the arguments DenominationListFragment reads for its
            // title, database query and purchase bundle, and the two allow flags are added as
            // well.
            if (list.size() == 1) {
                Product product = list.get(0);
                bundle.putString("productId", product.getProductId() + "");
                bundle.putString("productName", product.getProductLatinDesc());
                bundle.putString("VIEWING_METHOD_SMS", product.getBySms());
                bundle.putString("VIEWING_METHOD_PRINTER", product.getOnPrinter());
                bundle.putString("VIEWING_METHOD_ALLOW_DIRECT_RECHARGE", product.getAllowDirectRecharge());
                bundle.putString("VIEWING_METHOD_ALLOW_BILLING", product.getAllowBilling());
                fragment = new DenominationListFragment();
                fragment.setArguments(bundle);
                tag = DenominationListFragment.TAG;
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment).addToBackStack(tag).commit();
                return;
            }
            // Several products open ProductsFragment with the vendor already set in the bundle.
            fragment = new ProductsFragment();
            fragment.setArguments(bundle);
            tag = ProductsFragment.TAG;
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment).addToBackStack(tag).commit();
            return;
        }


        fragment = new VendorListFragment();
        fragment.setArguments(bundle);
        tag = VendorListFragment.TAG;
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment).addToBackStack(tag).commit();
    }


    @Override
    public void onSuccess(Object object, int taskNumber) {
        // If the fragment manager is null the fragment is detached, so the late result is dropped.
        if (getFragmentManager() == null) {
            return;
        }
        progressLayout.setVisibility(View.GONE);
        // Only task number 2, the one started in onCreateView, carries the terminal list.
        if (taskNumber == 2) {
            ArrayList<SettingOverride> list = (ArrayList<SettingOverride>) object;
            updateList(list);
            return;
        }
    }

    @Override
    public void onError(ErrorMessageInfo errorInfo) {
        if (getFragmentManager() == null) {
            return;
        }
        progressLayout.setVisibility(View.GONE);
        // Shows the status in parentheses followed by the message, then pops back, since the list
        // cannot be filled.
        MessageUtil.showMessage(getView(), "(" + errorInfo.getStatus() + ") " + errorInfo.getMessage(),
                Toast.LENGTH_SHORT);
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onAttach(Activity activity) {
        // Must be set before onCreateView, which uses it for the title, the adapter and the task;
        // the cast requires a FragmentActivity host.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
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
        View view = inflater.inflate(R.layout.ixnozo_terminal_list, container, false);
        activity.setTitle(getString(R.string.sub_dealer_list));
        initList(view);
        // The progress layout stays visible until onSuccess or onError hides it.
        progressLayout.setVisibility(View.VISIBLE);
        new IxnozoTerminalsTask(this, 2).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, activity,
                PaymentRequestFactory.buildLanguageRequest(ErrorResponses.getLocaleOverride
                        (activity)));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides any open soft keyboard each time the screen starts.
        hideKeyboard();

    }

}
