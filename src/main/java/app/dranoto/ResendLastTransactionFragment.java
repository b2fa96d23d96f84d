/*
 * Reprints the last EVD voucher as soon as its view is created and then closes itself through the
 * back stack. onCreateView shows progress and starts a ReprintVoucherTask with request id 2. On
 * success, that task's result is printed, the vouchers left are reported and, if printing worked,
 * a ReprintStatusTask with request id 1 is started. Success of that second task, a failed print or
 * any error pops this fragment. bindViews must run before the request because the request step
 * shows the progress layout.
 */
package app.dranoto;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import app.async.ReprintStatusTask;
import app.async.ReprintVoucherTask;
import app.billing.EVDTrans;
import app.billing.ErrorMessageInfo;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;

public class ResendLastTransactionFragment  extends Fragment implements TaskCallback, View.OnClickListener {

	public static final String TAG = ResendLastTransactionFragment.class.getSimpleName();
	private FragmentActivity activity;
	private FrameLayout progressLayout;
	/**
	 * Filled from the returned transaction's quantity and shown in the success message.
	 */
	Integer availableVouchers;
	public MyApplication app;
	
	private void bindViews(View v) {
		progressLayout = (FrameLayout) v.findViewById(R.id.progress_layout);
	}

	private void resendLastTransaction() {
		progressLayout.setVisibility(View.VISIBLE);
		new ReprintVoucherTask(this, 2, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity, PaymentRequestFactory.buildSimpleRequest(ErrorResponses.getLocaleOverride(activity) ));
	}

	
	@Override
	public void onSuccess(final Object result, int ruquestId) {
		// Results can arrive after the fragment is detached; nothing is touched then.
		if(getFragmentManager() == null) {
			return;
		}
		switch (ruquestId) {
		case 1:
			try {
				// popBackStackImmediate can throw IllegalStateException once state is saved, so
				// the exception is printed instead of crashing the app.
				getFragmentManager().popBackStackImmediate(); 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2:
			progressLayout.setVisibility(View.GONE);
			EVDTrans Trans = (EVDTrans) result;
			availableVouchers = Trans.getQuantity();
			ReceiptPrinter receiptPrinter = new ReceiptPrinter();
			Context context = getContext();
			boolean printResult = receiptPrinter.print(this.getView(), Trans, context);
			// With a quantity of 3, the toast reads the success text, a comma, the
			// available-vouchers label and 3.
			String quantity = getString(R.string.success_operation) + ", " + getString(R.string.availablevouchers_) + " " + availableVouchers;
			MessageUtil.show(this.getView(), quantity, Toast.LENGTH_SHORT);
			// Only a printed receipt leads to the status request; otherwise the screen is closed
			// at once.
			if (printResult) {
				new ReprintStatusTask(this, 1, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity,
						PaymentRequestFactory.buildVoucherDetailRequest(ErrorResponses.getLocaleOverride(activity), Trans.getAmount()));
			} else {
				try {
					getFragmentManager().popBackStackImmediate(); 
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		}
		 
	}

	@Override
	public void onError(ErrorMessageInfo errorMessageInfo) {
		if (getFragmentManager() == null) {
			return;
		}
		// The error toast shows "(status) message", and then the fragment pops itself.
		MessageUtil.show(this.getView(), "(" + errorMessageInfo.getStatus() + ") " + errorMessageInfo.getMessage(), Toast.LENGTH_SHORT);
		try {
			getFragmentManager().popBackStackImmediate(); 
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_bar_back) {
			if (getFragmentManager() != null) {
				getFragmentManager().popBackStackImmediate();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.evd_resend_last_trans_activity, container, false);
		activity.setTitle(getString(R.string.evd_reprint));
		bindViews(v);
		resendLastTransaction();
		app = (MyApplication) activity.getApplicationContext();
		return v;
	}
	
}
