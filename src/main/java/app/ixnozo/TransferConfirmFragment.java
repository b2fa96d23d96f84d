/*
 * Confirms a balance transfer using the merchant and amount in its arguments. On confirm it sends
 * a TransferBalanceTask with task id 1. The task answers through onSuccess or onError. A status of
 * "0" or "20" opens TransferResultFragment with a message, while any other status or an error
 * restores the panel and shows the message on this screen. Status "20" also starts SyncActivity in
 * RELOAD mode. onResume opens LoginActivity when reading the session token throws, and onStart
 * hides any open keyboard.
 */
package app.ixnozo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.billing.ErrorMessageInfo;
import app.billing.Order;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.merchant.sync.TransferBalanceTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.SyncActivity;

public class TransferConfirmFragment extends Fragment implements View.OnClickListener,
		TaskCallback {
	public static final String TAG = TransferConfirmFragment.class.getSimpleName();
	private FragmentActivity activity;

	private TextView merchantName;
	private TextView messageView;
	private TextView statusView;
	private TextView amountLabel;
	private FrameLayout progressLayout;
	private FrameLayout panelInquiry;

	private void initViews(View v) {
		merchantName = (TextView) v.findViewById(R.id.txt_merchant);
		amountLabel = (TextView) v.findViewById(R.id.lbl_confirm_balance_to_transfer);

		messageView = (TextView) v.findViewById(R.id.txtMessage);
		Button back = (Button) v.findViewById(R.id.btn_confirm_back);
		Button confirm = (Button) v.findViewById(R.id.btn_confirm);
		progressLayout = (FrameLayout) v.findViewById(R.id.progress_layout);
		statusView = (TextView) v.findViewById(R.id.lbl_progress_status);
		panelInquiry = (FrameLayout) v.findViewById(R.id.panel_inquiry);
		progressLayout = (FrameLayout) v.findViewById(R.id.progress_layout);

		confirm.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Both values come from the arguments, so the amount is shown exactly as it was typed on the
	 * previous screen.
	 */
	private void showDetails() {
		merchantName.setText(getArguments().getString("SUB_DEALER_MERCHANT_NAME"));
		amountLabel.setText(getArguments().getString("SUB_DEALER_TRANSFER_AMOUNT"));
	}

	private void confirm() {
		submitTransfer();

	}

	/**
	 * getCurrentFocus is null when nothing has focus; the hide call needs that view's window
	 * token, so it is skipped in that case.
	 */
	private void hideKeyboard() {

		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		View v = activity.getCurrentFocus();
		if (v != null) {
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void submitTransfer() {

		Setting.getInstance(activity);

		// The seller id is the merchant id from the arguments, and the amount is sent as the
		// unparsed text.
		String sellerId = getArguments().getString("SUB_DEALER_MERCHANT_ID");
		String amontToBeTransfer = getArguments().getString("SUB_DEALER_TRANSFER_AMOUNT");

		// The panel stays hidden until onSuccess or onError switches it back.
		panelInquiry.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// Task id 1 is the id onSuccess checks.
		TransferBalanceTask task = new TransferBalanceTask(this, 1);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity,
					PaymentRequestFactory.buildMerchantPaymentRequest(sellerId,ErrorResponses.getLocaleOverride(activity), amontToBeTransfer));
	}

	/**
	 * Restores the panel and then replaces the flow with the result screen. The pop uses the back
	 * stack entry at index 1 with POP_BACK_STACK_INCLUSIVE, which removes that entry and every
	 * entry above it. With entries A, B, C, D this leaves A, and the result is pushed above it.
	 * With fewer than two entries, getBackStackEntryAt throws.
	 */
	private void showResult(String message) {

		panelInquiry.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);

		Fragment fragment = new TransferResultFragment();
		Bundle b = new Bundle();
		// The result screen displays MESSAGE and also receives the merchant and amount keys.
		b.putString("MESSAGE", message);
		b.putString("SUB_DEALER_MERCHANT_NAME", getArguments().getString("SUB_DEALER_MERCHANT_NAME"));
		b.putString("SUB_DEALER_MERCHANT_ID", getArguments().getString("SUB_DEALER_MERCHANT_ID"));
		b.putString("SUB_DEALER_TRANSFER_AMOUNT", getArguments().getString("SUB_DEALER_TRANSFER_AMOUNT"));
		fragment.setArguments(b);
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// popBackStack is asynchronous, but this commit is queued after it, so the result is added
		// once the pop is done.
		fm.beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack(TransferResultFragment.TAG).commit();

	}

	private void showError(String message) {

		panelInquiry.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		messageView.setText(message);

	}

	@Override
	public void onSuccess(Object obj, int taskId) {
		if (getFragmentManager() == null)
			return;

		String message;
		// A null result or any task id other than 1 does nothing, which leaves the progress layout
		// visible.
		if (obj != null && taskId == 1) {
			Order order = (Order) obj;
			// Status is compared as text, so "0" means success and only the exact strings "0" and
			// "20" lead to the result screen.
			if (order.getStatus().equalsIgnoreCase("0")) {
				message = getString(R.string.operation_done_successfuly1);
				MessageUtil.showMessage(getView(), this.getString(R.string.operation_done_successfuly1),
						0);
				showResult(message);
				return;
			} else if (order.getStatus().equalsIgnoreCase("20") ) {

				// For status "20", SyncActivity is started with mode RELOAD, and the server's own
				// message is still shown and passed on to the result screen.
				Intent i = new Intent(activity, SyncActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mode", "RELOAD");
				i.putExtras(bundle);
				this.startActivity(i);
				
				message = order.getMessage();
				MessageUtil.showMessage(getView(), message, 0);
				showResult(message);
				// Each branch returns, so it cannot fall through into the error handling below.
				return;
			} 	else {


				// Any other status keeps the user here: the server message is shown through
				// MessageUtil and also written into messageView.
				MessageUtil.showMessage(getView(), order.getMessage(), 0);

				showError(order.getMessage());
			}

		}

	}

	@Override
	public void onError(ErrorMessageInfo errorMsgInfo) {
		if (getFragmentManager() == null)
			return;

		// The text has the form "(status) message", so status 401 with message Expired shows
		// "(401) Expired".
		MessageUtil.showMessage(getView(),
				"(" + errorMsgInfo.getStatus() + ") " + errorMsgInfo.getMessage(),
				0);
		panelInquiry.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		showError("(" + errorMsgInfo.getStatus() + ") " + errorMsgInfo.getMessage());

	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			confirm();
		} else if (v.getId() == R.id.btn_confirm_back
				|| v.getId() == R.id.btn_title_bar_back) {
			getFragmentManager().popBackStackImmediate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.ixnozo_confirm_balance_transfer,
				container, false);

		activity.setTitle(getString(R.string.dranoto_confirm));

		initViews(v);
		showDetails();
		return v;
	}


	@Override
	public void onResume() {
		super.onResume();

		try{

			// a missing session throws here and sends the user to login
			MainActivity.Companion.getSessionToken().equals("");

		} catch (Exception e) {
			// LoginActivity is started on top of the host; this fragment is not removed.
			Intent intent = new Intent(activity, LoginActivity.class);

			startActivity(intent);
			e.printStackTrace();
		}


	}

	@Override
	public void onStart() {
		// onStart runs before onResume each time the fragment becomes visible, so the keyboard is
		// hidden on every return to this screen.
		super.onStart();
		hideKeyboard();
	}

}
