/*
 * Shows the outcome of an EVD order, checks the order's status with the server and prints a
 * receipt once the status comes back. onCreateView binds the views, writes the MESSAGE and
 * ORDER_ID arguments into both text views and starts the first status check at once. Results
 * return through onSuccess or onError from TaskCallback. A successful status with a printed
 * receipt hides the check button and starts a follow-up voucher request whose result is ignored.
 * Both navigation buttons trim the back stack to its first entry before opening a new screen.
 */
package app.dranoto;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welmevan.quickPay.R;

import java.util.ArrayList;

import app.async.HrnTransInfoTask;
import app.async.HrnVoucherPrintingTask;
import app.billing.EVDTrans;
import app.billing.ErrorMessageInfo;
import app.billing.PrintTemplate;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.util.StringUtils;
import voucher.db.VoucherDbHelper;

public class OperationResultFragment extends Fragment implements View.OnClickListener, TaskCallback {

	public static final String TAG = OperationResultFragment.class.getSimpleName();
	private FragmentActivity activity;
	private Button checkStatusButton;
	private TextView resultText;
	private FrameLayout progressLayout;
	private FrameLayout inquiryPanel;
	private TextView progressStatusText;
	/**
	 * Passed to the first HrnTransInfoTask and then set to false, so only that first request gets
	 * true and later manual checks send false.
	 */
	private Boolean pending = true;

	private void bindViews(View v) {
		resultText =  (TextView) v.findViewById(R.id.txtResult);
		progressStatusText =  (TextView) v.findViewById(R.id.lbl_progress_status);
		Button newOperationButton = (Button) v.findViewById(R.id.btnStartNewOperation);
		checkStatusButton = (Button) v.findViewById(R.id.checkOrderStatus);
		progressLayout = (FrameLayout) v.findViewById(R.id.progress_layout);
		inquiryPanel = (FrameLayout) v.findViewById(R.id.panel_inquiry);
		checkStatusButton.setOnClickListener(this);
		newOperationButton.setOnClickListener(this);
	}

	/**
	 * Both text views get the same three-line text. With MESSAGE "Done" and ORDER_ID "42", the
	 * lines are "Done", then the order-id label followed by 42, then the waiting text; an empty
	 * ORDER_ID leaves the middle line blank.
	 */
	private void showMessage() {
		resultText.setText(getArguments().getString("MESSAGE")
						+ "\n"
						+ (StringUtils.isNotEmpty(getArguments().getString("ORDER_ID")) ? activity
								.getString(R.string.order_id) + " " + getArguments().getString("ORDER_ID")
								: "")
						+ "\n"
						+ getString(R.string.waiting_zain_feedback_)
				);
		progressStatusText.setText(getArguments().getString("MESSAGE")
				+ "\n"
				+ (StringUtils.isNotEmpty(getArguments().getString("ORDER_ID")) ? activity
				.getString(R.string.order_id) + " " + getArguments().getString("ORDER_ID")
				: "")
				+ "\n"
				+ getString(R.string.waiting_zain_feedback_)
		);
	}

	
	/**
	 * Routes by vendor count: zero vendors shows a message, one vendor goes straight to its
	 * products, and more open the vendor list.
	 */
	private void openVendorSelection() {
		ArrayList<PrintTemplate>  vendors = VoucherDbHelper.getInstance(activity).getEvdVendors();
		if (vendors.size() == 0) {
			MessageUtil.show(this.getView(), getString(R.string.no_data_found), Toast.LENGTH_SHORT);
			return;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		String tag = null;
		Fragment fr = null; 
		Bundle bundle = null;
		if (vendors.size() == 1) {
			PrintTemplate vendor = vendors.get(0);
			bundle = new Bundle();
			bundle.putString("EVD_SELECTED_VENDOR_ID", vendor.getTerminalNo() + "");
			bundle.putString("EVD_SELECTED_VENDOR_NAME", vendor.getLabelEn() + "");
			fr = new VendorProductsFragment();
			fr.setArguments(bundle);
			tag = VendorProductsFragment.TAG;
		} else {
			fr = new VendorListFragment();
			fr.setArguments(new Bundle());
			tag = VendorListFragment.TAG;
		}
		fm.beginTransaction()
		.replace(R.id.content_frame, fr)
		.addToBackStack(tag)
		.commit();
	}
	
	/**
	 * Hides the inquiry panel and shows progress until onSuccess or onError restores
	 * them. Long.parseLong throws NumberFormatException if ORDER_ID is missing or not numeric.
	 */
	private void startOrderStatusCheck() {
		Setting.getInstance(activity);
		String orderId = getArguments().getString("ORDER_ID");
		inquiryPanel.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// Request id 1 sends the answer to case 1 of onSuccess; the order id is parsed to a long
		// before the request is built.
		new HrnTransInfoTask(this, 1, pending).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity,
				PaymentRequestFactory.buildOrderIdRequest(ErrorResponses.getLocaleOverride(activity), Long.parseLong(orderId)));
		pending = false;
	}

	@Override
	public void onSuccess(Object result, int ruquestId) {
		
		// Task results may arrive after the fragment is detached; getFragmentManager is null then
		// and the views are left alone.
		if (getFragmentManager() == null) {
			return;
		}
		switch (ruquestId) {
		case 1:
			// Request id 1 is expected to deliver an EVDTrans; any other type throws
			// ClassCastException.
			EVDTrans Trans = (EVDTrans) result;
			MessageUtil.show(this.getView(), getString(R.string.operation_done_successfuly1), Toast.LENGTH_SHORT);

			ReceiptPrinter receiptPrinter = new ReceiptPrinter();
			boolean printResult = receiptPrinter.print(this.getView(), Trans, getContext());
			// Only a printed receipt removes the check button and the waiting line, so after a
			// print failure the user can check again.
			if (printResult) {
				checkStatusButton.setVisibility(View.GONE);
				resultText.setText(getArguments().getString("MESSAGE")
						+ "\n"
						+ (StringUtils.isNotEmpty(getArguments().getString("ORDER_ID")) ? activity
								.getString(R.string.order_id) + " " + getArguments().getString("ORDER_ID")
								: ""));
				 
				// Request id 2 lands in case 2, which does nothing, so this request's result is
				// never shown.
				new HrnVoucherPrintingTask(this, 2, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity,
						PaymentRequestFactory.buildVoucherInfoRequest(ErrorResponses.getLocaleOverride(activity), Trans.getAmount()));
			}
			// The panel and progress are restored whether or not printing worked.
			inquiryPanel.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);

			break;
		case 2:
			break;
		}

	}

	@Override
	public void onError(ErrorMessageInfo errorMessageInfo) {
		if (getFragmentManager() == null) {
			return;
		}
		// The toast shows the status in parentheses and then the message, for example "(500)
		// Timeout".
		MessageUtil.show(this.getView(), "(" + errorMessageInfo.getStatus() + ") " + errorMessageInfo.getMessage(), Toast.LENGTH_SHORT);
		inquiryPanel.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnStartNewOperation) {
			if (getFragmentManager() != null) {
				// Flag 1 is POP_BACK_STACK_INCLUSIVE, so the entry at index 1 and everything above
				// it are popped, leaving only the first entry; getBackStackEntryAt(1) throws if
				// the stack holds fewer than two entries.
				getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(), 1);
			}
			openVendorSelection();
		} else if (v.getId() == R.id.checkOrderStatus) { 
			startOrderStatusCheck();
		} else if (v.getId() == R.id.btn_title_bar_back) {
			if (getFragmentManager() != null) {
				getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(), 1);
			}
			// A fresh main menu is pushed on top of the one remaining entry.
			EvdMainMenuFragment menuFragment = new EvdMainMenuFragment();
			FragmentManager fm = activity.getSupportFragmentManager();
			fm.beginTransaction()
			.replace(R.id.content_frame, menuFragment)
			.addToBackStack(EvdMainMenuFragment.TAG)
			.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.evd_print_option_request_result_activity, container, false);
		activity.setTitle(getString(R.string.Result));
		bindViews(v);
		showMessage();
		// The first check runs without a tap, so ORDER_ID must be present and numeric when this
		// fragment is created.
		startOrderStatusCheck();
		return v;
	}

}
