/*
 * Shows a result message passed in the fragment arguments under "MESSAGE", with a button back to
 * the voucher menu. onCreateView binds the views and fills in the text. onClick clears this screen
 * from the back stack and opens VoucherMenuFragment in its place.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welmevan.quickPay.R;

public class ResultFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ResultFragment.class.getSimpleName();
    private TextView resultText;

    private FragmentActivity activity;

    private void bindViews(View view) {
        resultText = (TextView) view.findViewById(R.id.txtResult);
        Button btnMainMenu = (Button) view.findViewById(R.id.btnMainMenu);
        btnMainMenu.setOnClickListener(this);

    }

    private void showMessage() {
        // getArguments must be non-null here; the fragment has to be created with an arguments
        // bundle.
        resultText.setText(getArguments().getString("MESSAGE"));
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {

        // Pops back to the entry added under ResultFragment.TAG and removes that entry too. The
        // pop is queued, not immediate, so it runs before the replace committed below, and the
        // menu is added on top of whatever remains.
        getParentFragmentManager().popBackStack(ResultFragment.TAG,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (v.getId() == R.id.btnMainMenu) {
            VoucherMenuFragment dvFragment = new VoucherMenuFragment();
            FragmentManager fragmentManager = activity
                    .getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, dvFragment);

            fragmentTransaction.addToBackStack(VoucherMenuFragment.TAG);
            fragmentTransaction.commit();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.send_reminder_result_activity,
                container, false);
        activity.setTitle(getString(R.string.Result));
        bindViews(view);
        showMessage();
        return view;
    }
}
