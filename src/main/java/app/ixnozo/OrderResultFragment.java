/*
 * Shows the outcome of an order sent from IxnoZoConfirmFragment. The message and order details
 * from the arguments fill the labels, and the currency label comes from BrandConfig. Each handled
 * button first pops the back stack down to its first entry, then opens a new screen in the content
 * frame: the sub-dealer menu, the voucher menu or the stock report.
 */
package app.ixnozo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welmevan.quickPay.R;

import java.util.ArrayList;

import app.billing.Voucher;
import app.brand.BrandConfig;
import app.report.ui.StockReportListFragment;
import app.voucher.VoucherMenuFragment;

public class OrderResultFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = OrderResultFragment.class.getSimpleName();
    private ArrayList<Voucher> orderItems = new ArrayList<>();
    private FragmentActivity activity;
    private TextView resultText, denominationText, serviceText, cardsText;

    /**
     * The currency label is set from BrandConfig with the fragment's context each time the view is
     * created.
     */
    private void bindViews(View v) {
        resultText = v.findViewById(R.id.txtResult);
        denominationText = v.findViewById(R.id.txtDenom);
        cardsText = v.findViewById(R.id.txtNoOfCards);
        serviceText = v.findViewById(R.id.txtService);
        Button btnNewOperation = v.findViewById(R.id.btnStartNewOperation);
        Button btnMainMenu = v.findViewById(R.id.btnMainMenu);
        TextView lblCurrency = v.findViewById(R.id.textView3);

        //Get currency name
        lblCurrency.setText(BrandConfig.getCurrencyName(getContext()));

        // Listeners
        btnMainMenu.setOnClickListener(this);
        btnNewOperation.setOnClickListener(this);
    }

    /**
     * MESSAGE holds the text chosen in IxnoZoConfirmFragment.onSuccess: the success string for
     * status "0", or the server message for status "20".
     */
    private void showResult() {
        resultText.setText(getArguments().getString("MESSAGE"));
        cardsText.setText(getArguments().getString("numOfCards"));
        serviceText.setText(getArguments().getString("productName"));
        denominationText.setText(getArguments().getString("cardType"));

    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // The pop comes before the id is checked, so even an unmatched id, which returns without
        // committing, still clears the stack above entry 0. It needs at least two entries, or
        // getBackStackEntryAt(1) throws. Example: [A, B, result] becomes [A], then [A, menu].
        getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft;
        String tag;
        if (v.getId() == R.id.btnStartNewOperation) {
            Fragment f = new IxnoZoMenuFragment();
            ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f);
            tag = IxnoZoMenuFragment.TAG;
        } else if (v.getId() == R.id.btnMainMenu) {
            // btnMainMenu and the title bar back id both lead to VoucherMenuFragment.
            Fragment f = new VoucherMenuFragment();
            ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f);
            tag = VoucherMenuFragment.TAG;
        } else if (v.getId() == R.id.btnStockReport) {
            Fragment f = new StockReportListFragment();
            ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f);
            tag = StockReportListFragment.TAG;
        } else if (v.getId() == R.id.btn_title_bar_back) {
            Fragment f = new VoucherMenuFragment();
            ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f);
            tag = VoucherMenuFragment.TAG;
        } else
            return;

        // The new screen goes on the back stack under its own TAG, so Back returns to entry 0.
        ft.addToBackStack(tag).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.sub_dealer_order_result_activity, container, false);
        // bindViews must find the labels before showResult fills them.
        activity.setTitle(getString(R.string.Result));
        bindViews(rootView);
        showResult();
        return rootView;
    }
}
