/*
 * Shows the MESSAGE argument as the outcome of a transfer and routes the next step by button id.
 * Every click first trims the back stack down to its bottom entry. It then pushes
 * IxnoZoMenuFragment for a new operation, or VoucherMenuFragment for the main menu or the
 * title-bar back id.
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

import app.voucher.VoucherMenuFragment;

import com.welmevan.quickPay.R;

public class TransferResultFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = TransferResultFragment.class.getSimpleName();
	private FragmentActivity activity;

	private TextView result;

	/**
	 * Only the two buttons are registered here; the title-bar back id in onClick reaches this
	 * fragment only if a click is routed to it.
	 */
	private void initViews(View v) {
		result = (TextView) v.findViewById(R.id.txtResult);
		Button newOperation = (Button) v.findViewById(R.id.btnStartNewOperation);
		Button mainMenu = (Button) v.findViewById(R.id.btnMainMenu);

		mainMenu.setOnClickListener(this);
		newOperation.setOnClickListener(this);
	}

	private void showResult() {

		// getArguments() must be set; if MESSAGE is missing, the text is set from null.
		result.setText(this.getArguments().getString("MESSAGE"));

	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {

		// Runs for every click, even on unmatched ids. It removes the entry at index 1 and
		// everything above it, so the new menu lands directly above the bottom entry. With fewer
		// than two entries, getBackStackEntryAt throws.
		getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);

		if (v.getId() == R.id.btnStartNewOperation) {
			// A new operation starts again from IxnoZoMenuFragment.
			Fragment fragment = new IxnoZoMenuFragment();
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).addToBackStack(IxnoZoMenuFragment.TAG)
					.commit();

		} else if (v.getId() == R.id.btnMainMenu ) {

			Fragment fragment = new VoucherMenuFragment();
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).addToBackStack(VoucherMenuFragment.TAG)
					.commit();

		}  else if (v.getId() == R.id.btn_title_bar_back) {
			// Title-bar back behaves the same as the main menu button.
			Fragment fragment = new VoucherMenuFragment();
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).addToBackStack(VoucherMenuFragment.TAG)
					.commit();

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.sub_dealer_balance_transfer_result_activity, container,
				false);

		activity.setTitle(getString(R.string.Result));


		initViews(v);
		// Must follow initViews, because result is bound there.
		showResult();
		return v;
	}
}
