/*
 * Shows the result message from the MESSAGE argument and sends the user onward. Every click first
 * pops the back stack down to below its second entry, then pushes a menu: IxnoZoMenuFragment for
 * btnStartNewOperation, EvdMainMenuFragment for btnMainMenu or the title-bar back button.
 * bindViews registers this fragment as listener only on btnMainMenu.
 */
package app.dranoto;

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

import app.ixnozo.IxnoZoMenuFragment;

public class TransferResultFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = TransferResultFragment.class.getSimpleName();

    private FragmentActivity activity;
    private TextView resultText;

    @Override
    public void onAttach(Activity act) {
        // onCreateView and onClick use this field; a host that is not a FragmentActivity fails
        // here.
        activity = (FragmentActivity) act;
        super.onAttach(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.evd_balance_transfer_result_activity, container, false);
        activity.setTitle(getString(R.string.Result));
        bindViews(view);
        showMessage();
        return view;
    }

    private void bindViews(View view) {
        resultText = view.findViewById(R.id.txtResult);
        Button btnMainMenu = view.findViewById(R.id.btnMainMenu);
        btnMainMenu.setOnClickListener(this);
    }

    private void showMessage() {
        // A missing MESSAGE key shows empty text; a missing arguments bundle throws.
        resultText.setText(getArguments().getString("MESSAGE"));
    }

    @Override
    public void onClick(View v) {
        // Runs for every click id, including ones no branch matches. With entries [A, B, C, this],
        // entry 1 is B, so only A remains before the chosen menu is pushed; fewer than two entries
        // throws.
        getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (v.getId() == R.id.btnStartNewOperation) {
            IxnoZoMenuFragment chooseBillingUtilityFragment = new IxnoZoMenuFragment();
            FragmentTransaction trx = activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, chooseBillingUtilityFragment);
            trx.addToBackStack(IxnoZoMenuFragment.TAG).commit();
        } else if (v.getId() == R.id.btnMainMenu) {
            EvdMainMenuFragment mainMenuFragment = new EvdMainMenuFragment();
            FragmentTransaction trx = activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, mainMenuFragment);
            // The menu gets its own back-stack entry, so back from it returns to the entries kept
            // below.
            trx.addToBackStack(EvdMainMenuFragment.TAG).commit();
        } else if (v.getId() == R.id.btn_title_bar_back) {
            EvdMainMenuFragment mainMenuFragment = new EvdMainMenuFragment();
            FragmentTransaction trx = activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, mainMenuFragment);
            trx.addToBackStack(EvdMainMenuFragment.TAG).commit();
        }
    }
}
