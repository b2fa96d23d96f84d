/*
 * Shows the outcome of a salesman balance transfer and offers two ways to go on. onAttach stores
 * the host activity. onCreateView then inflates the layout, sets the title, binds the buttons,
 * shows the MESSAGE argument and themes the views. A click first removes this screen from the back
 * stack. It then replaces the content frame with the new-operation menu or the voucher menu and
 * records that step on the back stack.
 */
package app.voucher;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.welmevan.quickPay.R;

import app.ixnozo.IxnoZoMenuFragment;
import app.util.ViewStyler;

public class BalanceTransferForSalesmanResultFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = BalanceTransferForSalesmanResultFragment.class.getSimpleName();
    /**
     * Host activity, cast in onAttach. onCreateView and onClick use it, and this works because
     * onAttach runs before the view is created.
     */
    private FragmentActivity activity;

    private TextView resultText;
    private Button btnMainMenu;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.balance_transfer_for_salesman_result_activity, container, false);

        activity.setTitle(getString(R.string.Result));

        bindViews(view);
        showResult();
        ViewStyler.applyThemeRecursively((ViewGroup) view,getActivity().getApplicationContext());

        return view;
    }


    private void bindViews(View view) {
        resultText = (TextView) view.findViewById(R.id.txtResult);


        btnMainMenu = (Button)view.findViewById(R.id.btnMainMenu);
        btnMainMenu.setOnClickListener(this);
        // The new-operation button needs no field, because onClick tells the clicks apart by view
        // id.
        view.findViewById(R.id.btnStartNewOperation).setOnClickListener(this);

    }


    private void showResult() {
        // The caller must put the outcome text under the MESSAGE key of the arguments bundle.
        resultText.setText(getArguments().getString("MESSAGE"));

    }


    @Override
    public void onAttach(Activity activity) {
        // The cast assumes the host is a FragmentActivity; any other host throws
        // ClassCastException here.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // pop the back stack up to and including this screen
        getParentFragmentManager().popBackStack(TAG, 1);

        // show the chosen menu
        FragmentTransaction ft;
        String tag = "";
        Fragment f;

        // New operation opens IxnoZoMenuFragment. Main menu and title-bar back both open
        // VoucherMenuFragment. Any other id only pops.
        if(v.getId() == R.id.btnStartNewOperation){
            f = new IxnoZoMenuFragment();

            // Each branch names its back-stack entry after the new screen, so later code can pop
            // back to that screen by tag.
            ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f);
            tag = IxnoZoMenuFragment.TAG;
            ft.addToBackStack(tag);
            ft.commit();
        }else if(v.getId() == R.id.btnMainMenu){
            f = new VoucherMenuFragment();

            ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f);
            tag = VoucherMenuFragment.TAG;
            ft.addToBackStack(tag);
            ft.commit();

        }else if(v.getId() == R.id.btn_title_bar_back){
            f = new VoucherMenuFragment();

            ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f);
            tag = VoucherMenuFragment.TAG;
            ft.addToBackStack(tag);
            ft.commit();
        }



    }


}
