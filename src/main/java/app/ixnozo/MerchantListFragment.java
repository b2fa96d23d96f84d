/*
 * Lists sub-dealer merchants fetched from the server and opens the next sub-dealer screen for the
 * chosen one. onCreateView builds the list over an empty adapter, shows the progress layout, and
 * starts IxnozoMerchantsTask on the thread-pool executor with task number 2 and a language request
 * built from the locale override. The task reports through the TaskCallback methods: onSuccess
 * swaps in the returned rows, and onError shows the error and leaves the screen. A row tap and a
 * tap inside a row both end in openNextScreen, which picks the destination from the
 * SUB_DEALER_OPERATION_TYPE argument.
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
import app.billing.SettingOverride;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.merchant.sync.IxnozoMerchantsTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import subdealeradapter.MerchantAdapter;

public class MerchantListFragment extends ListFragment implements TaskCallback, View.OnClickListener {
    public static final String TAG = MerchantListFragment.class.getSimpleName();
    private FragmentActivity activity;
    private FrameLayout progressLayout;
    private ListView merchantList;
    private MerchantAdapter merchantAdapter;
    /**
     * Shared by the adapter, both click paths and updateList. openNextScreen indexes into it, so
     * it must hold the same rows the list shows.
     */
    private ArrayList<SettingOverride> merchants = new ArrayList<>();

    private void initList(View rootView) {
        merchantList = rootView.findViewById(android.R.id.list);
        merchantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openNextScreen(i);
            }
        });
        merchantAdapter = new MerchantAdapter(activity, merchants, clickListener);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        merchantList.setAdapter(merchantAdapter);

    }

    /**
     * Given to MerchantAdapter for taps on views inside a row. The view id is used as the row
     * index, so the adapter must set it to the position.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            openNextScreen(i);
        }
    };


    /**
     * Copies the rows into the existing merchants list, so the click paths keep reading the same
     * reference. A fresh adapter is then attached over that list so the view redraws.
     */
    private void updateList(ArrayList<SettingOverride> newMerchants) {
        merchants.clear();
        merchants.addAll(newMerchants);
        merchantAdapter = null;
        merchantAdapter = new MerchantAdapter(activity, merchants, clickListener);
        merchantList.setAdapter(merchantAdapter);
        merchantAdapter.notifyDataSetChanged();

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
     * Puts the merchant's getStatus into the bundle as the merchant id and getDescription as the
     * name; the terminal id is always empty from this screen. The SUB_DEALER_OPERATION_TYPE
     * argument must be present. SUB_DEALER_TRANSFER opens BalanceTransferFragment,
     * SUB_DEALER_BALANCE_INQUIRY opens IxnoZoBalanceFragment, and any other value leaves the
     * screen unchanged.
     */
    private void openNextScreen(int i) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = null;
        String tag = "";
        Bundle bundle = new Bundle();
        String type = getArguments().getString("SUB_DEALER_OPERATION_TYPE");
        bundle.putString("SUB_DEALER_MERCHANT_ID", merchants.get(i).getStatus());
        bundle.putString("SUB_DEALER_MERCHANT_TERMINAL_ID", "");
        bundle.putString("SUB_DEALER_MERCHANT_NAME", merchants.get(i).getDescription());

        if (type.equals("SUB_DEALER_TRANSFER")) {
            fragment = new BalanceTransferFragment();
            fragment.setArguments(bundle);
            tag = BalanceTransferFragment.TAG;
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment).addToBackStack(tag).commit();
        } else if (type.equals("SUB_DEALER_BALANCE_INQUIRY")) {
            fragment = new IxnoZoBalanceFragment();
            fragment.setArguments(bundle);
            tag = IxnoZoBalanceFragment.TAG;
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment).addToBackStack(tag).commit();
        }

    }

    @Override
    public void onSuccess(Object object, int taskNumber) {
        // A null fragment manager means the fragment is no longer attached, so a late result is
        // dropped instead of touching views that are gone.
        if (getFragmentManager() == null) {
            return;
        }
        progressLayout.setVisibility(View.GONE);
        // Only results tagged 2, the number given to IxnozoMerchantsTask in onCreateView, are read
        // as the merchant list. Any other number only hides the progress layout.
        if (taskNumber == 2) {
            ArrayList<SettingOverride> list = (ArrayList<SettingOverride>) object;
            updateList(list);
            return;
        }
    }

    @Override
    public void onError(ErrorMessageInfo errorInfo) {
        // Uses the same detached check as onSuccess, so an error arriving after the screen is gone
        // does nothing.
        if (getFragmentManager() == null) {
            return;
        }
        progressLayout.setVisibility(View.GONE);
        // Shows the status in parentheses followed by the text; for example, status 500 with
        // message Timeout reads "(500) Timeout". The screen then pops itself, since it has no list
        // to show.
        MessageUtil.showMessage(getView(), "(" + errorInfo.getStatus() + ") " + errorInfo.getMessage(),
                Toast.LENGTH_SHORT);
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for the adapters, the fragment manager and the system service lookup. It is set
        // before onCreateView runs, and the cast requires a FragmentActivity host.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back button is handled; other ids fall through to default and do
        // nothing.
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
        View view = inflater.inflate(R.layout.ixnozo_merchant_list, container, false);
        activity.setTitle(getString(R.string.sub_dealer_list));
        initList(view);
        // The progress layout stays visible until onSuccess or onError hides it.
        progressLayout.setVisibility(View.VISIBLE);
        new IxnozoMerchantsTask(this, 2).executeOnExecutor(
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
