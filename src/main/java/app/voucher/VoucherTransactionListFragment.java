/*
 * Lists past voucher transactions fetched by OrdersListTask and lets the user reprint them, resend
 * PINs, or copy and share the PIN text. onCreateView binds the views, starts the load and wraps a
 * ReprintOrderAdapter over the shared transactions list. On a click, the view's tag is read as an
 * index into that list to set selectedTransaction, and the transaction's address field picks the
 * action: PrintSelectedVoucherActivity, or a background printing thread. That activity's result
 * opens a dialog built from selectedTransaction. progressLayout and inquiryPanel are toggled as a
 * pair: the progress view while work runs, the panel afterwards.
 */
package app.voucher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.voucher.report.PrintSelectedVoucherActivity;

import java.util.ArrayList;

import app.adapter.ReprintOrderAdapter;
import app.billing.ErrorMessageInfo;
import app.billing.MerchantProfile;
import app.billing.Order;
import app.billing.Product;
import app.billing.Setting;
import app.brand.BrandConfig;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.OrdersListTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import app.recycler.AdapterDecorator;
import app.recycler.HeaderAdapterWrapper;
import app.callback.TaskCallback;
import voucher.db.VoucherDbHelper;

public final class VoucherTransactionListFragment extends Fragment {

	public static final String TAG = VoucherTransactionListFragment.class.getSimpleName();
	View rootView;
	private RecyclerView recyclerView;
	private FrameLayout inquiryPanel;
	private FrameLayout progressLayout;
	private ReprintOrderAdapter adapter;
	/**
	 * The same list instance is given to the adapter; showTransactions clears and refills it
	 * instead of replacing it, so the adapter keeps seeing the current rows.
	 */
	private ArrayList<MerchantProfile> transactions = new ArrayList();
	private FragmentActivity activity;
	private TextView emptyView;
	private Thread reprintThread, shareThread;
	/**
	 * Passed to startActivityForResult in openPrintScreen and matched in onActivityResult.
	 */
	int requestCode = 1;
	/**
	 * Set on every item click and read later by onActivityResult and buildShareText after the
	 * print screen returns.
	 */
	MerchantProfile selectedTransaction;

	private View.OnClickListener itemClickListener = new Button.OnClickListener() {
		public void onClick(View view) {
			// The clicked view's tag must hold the Integer position of its row in transactions.
			VoucherTransactionListFragment.this.selectedTransaction = (MerchantProfile) transactions.get((Integer) view.getTag());
			try {

				// Both the clipboard and print icons for voucher categories open the same
				// activity; only the OPERATION_TYPE extra differs.
				if (view.getId() == R.id.img_clipboard) {
					VoucherTransactionListFragment.this.openPrintScreen(VoucherTransactionListFragment.this.selectedTransaction, "OPERATION_TYPE_CLIPBOARD");
				} else if (view.getId() == R.id.img_print) {
					// An empty address leaves the print click with no action.
					if (StringUtils.isNotEmpty(VoucherTransactionListFragment.this.selectedTransaction.getAddress())) {
						// Voucher categories are handed to the print activity, which returns PIN
						// data to onActivityResult.
						if (VoucherTransactionListFragment.this.selectedTransaction.getAddress().equalsIgnoreCase("GSM") || VoucherTransactionListFragment.this.selectedTransaction.getAddress()
								.equalsIgnoreCase("DATA") || VoucherTransactionListFragment.this.selectedTransaction.getAddress().equalsIgnoreCase("MIX") || VoucherTransactionListFragment.this.selectedTransaction.getAddress()
								.equalsIgnoreCase("ONLINE") || VoucherTransactionListFragment.this.selectedTransaction.getAddress()
								.equalsIgnoreCase("OTHERS")) { // GSM,DATA,MIX,ONLINE,OTHERS
							VoucherTransactionListFragment.this.openPrintScreen(VoucherTransactionListFragment.this.selectedTransaction, "OPERATION_TYPE_PRINT");
						} else if (VoucherTransactionListFragment.this.selectedTransaction.getAddress().equalsIgnoreCase("DIRECT_CHARGING") || VoucherTransactionListFragment.this.selectedTransaction.getAddress()
								.equalsIgnoreCase("ONLINE_DIRECT_CHARGING")) {
							// Direct-charging records are printed on this device from the stored
							// fields.
							VoucherTransactionListFragment.this.reprintTransaction(VoucherTransactionListFragment.this.selectedTransaction);
						} else if (VoucherTransactionListFragment.this.selectedTransaction.getAddress().equalsIgnoreCase("CASH_IN") || VoucherTransactionListFragment.this.selectedTransaction.getAddress()
								.equalsIgnoreCase("CASH_OUT")) {
							// Cash-in and cash-out records print a transaction receipt; any other
							// address value does nothing.
							VoucherTransactionListFragment.this.resendPins(VoucherTransactionListFragment.this.selectedTransaction);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				VoucherTransactionListFragment.this.showSnackbar(VoucherTransactionListFragment.this.recyclerView, VoucherTransactionListFragment.this.getActivity()
						.getString(R.string.error_in_system), false, null);
			}
		}
	};

	private void resendPins(final MerchantProfile transaction) {
		try {
			VoucherTransactionListFragment.this.progressLayout.setVisibility(View.VISIBLE);
			VoucherTransactionListFragment.this.inquiryPanel.setVisibility(View.GONE);
			// The receipt is built from stored fields: footer, operator id, an empty string, and
			// merchant id joined to "\nTrans type: " and the teller name. For example, merchant id
			// "M1" and teller name "X" give "M1\nTrans type: X".
			this.shareThread = new Thread(new Runnable() {
				public void run() {
					try {
						new ReceiptPrinter().printTransactionReceipt(VoucherTransactionListFragment.this.getView(), VoucherTransactionListFragment.this.activity, transaction.getReceiptFooter(), transaction.getOperatorId(), "", transaction.getMerchantId() + "\nTrans type: " + transaction
								.getTellerName(), transaction.getTitle());
						// View changes are posted through progressLayout, so they run on the main
						// thread and not on this worker thread.
						VoucherTransactionListFragment.this.progressLayout.post(new Runnable() {
							public void run() {
								VoucherTransactionListFragment.this.progressLayout.setVisibility(View.GONE);
								VoucherTransactionListFragment.this.inquiryPanel.setVisibility(View.VISIBLE);
							}
						});
					} catch (Exception printException) {
						printException.printStackTrace();
						// On failure the panels are restored in the same way, and the exception
						// message is shown.
						VoucherTransactionListFragment.this.progressLayout.post(new Runnable() {
							public void run() {
								VoucherTransactionListFragment.this.progressLayout.setVisibility(View.GONE);
								VoucherTransactionListFragment.this.inquiryPanel.setVisibility(View.VISIBLE);
								VoucherTransactionListFragment.this.showSnackbar(VoucherTransactionListFragment.this.recyclerView, printException.getMessage(), false, null);
							}
						});
					}
				}
			});
			this.shareThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			this.showSnackbar(this.recyclerView, e.getMessage(), false, null);
		}
	}

	private void reprintTransaction(final MerchantProfile transaction) {
		try {
			// The bankName field holds the product id as text; a non-numeric value ends in the
			// outer catch, which only logs it.
			final Product product = VoucherDbHelper.getInstance(this.activity).getProductById(Integer.valueOf(transaction.getBankName()));
			if (product == null) {
				this.showSnackbar(this.recyclerView, this.getActivity().getString(R.string.no_data_found), false, null);
			}
			VoucherTransactionListFragment.this.progressLayout.setVisibility(View.VISIBLE);
			VoucherTransactionListFragment.this.inquiryPanel.setVisibility(View.GONE);
			this.reprintThread = new Thread(new Runnable() {
				public void run() {
					try {
						Order order = new Order();
						// The stored device serial is used as the order's process id, the phone
						// field as the balance, and the header text as the card count.
						order.setProcessId(transaction.getDeviceSerial());
						String balance = transaction.getPhone();
						String localizedLabel = transaction.getLocalizedLabel(ErrorResponses.getLocaleOverride(VoucherTransactionListFragment.this.getActivity()));
						// A header text that is not a number throws here and goes to the failure
						// branch below, which shows the exception message.
						int numbOfCards = Integer.parseInt(transaction.getHeaderText());
						new ReceiptPrinter().printVoucherReceipt(VoucherTransactionListFragment.this.getView(), product, order, VoucherTransactionListFragment.this.getActivity(), localizedLabel, numbOfCards, balance);
						VoucherTransactionListFragment.this.progressLayout.post(new Runnable() {
							public void run() {
								VoucherTransactionListFragment.this.progressLayout.setVisibility(View.GONE);
								VoucherTransactionListFragment.this.inquiryPanel.setVisibility(View.VISIBLE);
							}
						});
					} catch (Exception printException) {
						printException.printStackTrace();
						VoucherTransactionListFragment.this.progressLayout.post(new Runnable() {
							public void run() {
								VoucherTransactionListFragment.this.progressLayout.setVisibility(View.GONE);
								VoucherTransactionListFragment.this.inquiryPanel.setVisibility(View.VISIBLE);
								VoucherTransactionListFragment.this.showSnackbar(VoucherTransactionListFragment.this.recyclerView, printException.getMessage(), false, null);
							}
						});
					}
				}
			});
			this.reprintThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void openPrintScreen(MerchantProfile transaction, String operatioType) {

		// The device serial is sent as ORDER_ID; the result comes back to onActivityResult under
		// requestCode.
		Intent intent = new Intent(this.activity, PrintSelectedVoucherActivity.class);
		intent.putExtra("ORDER_ID", transaction.getDeviceSerial());
		intent.putExtra("OPERATION_TYPE", operatioType);
		this.startActivityForResult(intent, this.requestCode);

	}

	private void showSnackbar(View view, String text, final boolean showImage, View imgV) {
		try {
			// Restores the panels on the main thread before the snackbar is shown. If the fragment
			// has no activity, the exception is caught and the snackbar is still made.
			this.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					VoucherTransactionListFragment.this.progressLayout.setVisibility(View.GONE);
					VoucherTransactionListFragment.this.inquiryPanel.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
		final View finalImgV = imgV;
		snackbar.addCallback(new Snackbar.Callback() {
			@Override
			public void onDismissed(Snackbar snackbar, int event) {
				// The image gets the done drawable only after the snackbar is dismissed, and only
				// when showImage is true and a view was given.
				if (showImage) {
					if (finalImgV != null) {
						Picasso.get().load(R.drawable.done).into((ImageView) finalImgV);
					}
				}
			}

			@Override
			public void onShown(Snackbar snackbar) {

			}
		});
		snackbar.setAction(null, new View.OnClickListener() {
			public void onClick(View view) {

			}
		});
		snackbar.show();
	}

	private void showTransactions(ArrayList<MerchantProfile> dataList) {
		// A result that arrives after the fragment is detached is dropped.
		if (this.getContext() == null) {
			return;
		}
		this.transactions.clear();
		this.transactions.addAll(dataList);
		this.adapter.notifyDataSetChanged();
		// An empty result shows the no-data message and the empty view, then pops this fragment
		// off the back stack, so the user goes back to the previous screen.
		if (this.transactions.size() == 0) {
			this.showSnackbar(this.recyclerView, this.getString(R.string.no_data_found), false, null);
			this.emptyView.setVisibility(View.VISIBLE);
			this.recyclerView.setVisibility(View.GONE);
			try {
				this.getFragmentManager().popBackStackImmediate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.emptyView.setVisibility(View.GONE);
			this.recyclerView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * The parameter is the pins-with-serial text from the print activity. The lines are the code
	 * and merchant code with the app name, a "Mobile" line filled from getDefaultCurrency(), the
	 * product description with the transaction's localized label, the PIN text, and the product
	 * footer. It expects selectedTransaction's product to exist, which onActivityResult checks
	 * first.
	 */
	private String buildShareText(String transactions) {
		Product product = VoucherDbHelper.getInstance(this.activity).getProductById(Integer.valueOf(selectedTransaction.getBankName()));
		String shareText;
		shareText = "From: " + Setting.getInstance(this.getActivity()).getCode() + " (" + Setting.getInstance(this.getActivity()).getMerchantCode() + ")@" + BrandConfig.getAppName(this.getActivity()) + " \n";
		shareText += "Mobile: " + Setting.getInstance(this.getActivity()).getDefaultCurrency() + " \n";
		shareText += "Product: " + product.getProductLatinDesc() + " - " + selectedTransaction
				.getLocalizedLabel(ErrorResponses.getLocaleOverride(getContext())) + " \n";
		shareText += "\n" + transactions + "\n";
		shareText += MessageUtil.getProductFooter(product);
		return shareText;
	}

	private void loadTransactions() {
		this.progressLayout.setVisibility(View.VISIBLE);
		this.inquiryPanel.setVisibility(View.GONE);
		// Request code 2 is passed to the task. onSuccess expects the result object to be an
		// ArrayList of MerchantProfile.
		new OrdersListTask(new TaskCallback() {
			@Override
			public void onSuccess(Object object, int requestCode) {
				VoucherTransactionListFragment.this.showTransactions((ArrayList<MerchantProfile>) object);
				VoucherTransactionListFragment.this.progressLayout.setVisibility(View.GONE);
				VoucherTransactionListFragment.this.inquiryPanel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(ErrorMessageInfo message) {
				VoucherTransactionListFragment.this.progressLayout.setVisibility(View.GONE);
				VoucherTransactionListFragment.this.inquiryPanel.setVisibility(View.VISIBLE);
				VoucherTransactionListFragment.this.emptyView.setVisibility(View.VISIBLE);
				VoucherTransactionListFragment.this.recyclerView.setVisibility(View.GONE);
				// The error status and message are shown as "(status) message", for example "(500)
				// Server error".
				VoucherTransactionListFragment.this.showSnackbar(VoucherTransactionListFragment.this.recyclerView, "(" + message.getStatus() + ") " + message
						.getMessage(), false, null);
			}

		}, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.activity, PaymentRequestFactory.buildProductRequest(ErrorResponses.getLocaleOverride(this.activity)));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes, and returns with no data, are ignored.
		if (requestCode == this.requestCode && data != null) {
			// Checked first because buildShareText looks up the same product and reads from it.
			if (this.selectedTransaction == null || VoucherDbHelper.getInstance(this.activity).getProductById(Integer.valueOf(this.selectedTransaction.getBankName())) == null) {
				this.showSnackbar(this.recyclerView, this.getString(R.string.no_data_found), false, null);
				return;
			}
			final String pinsWithSerial = data.getStringExtra("PINS_WITH_SERIAL_STRING");
			// The copy button copies only this PIN string, while the dialog text and the share
			// button use the pins-with-serial text.
			final String pin = data.getStringExtra("PIN_STRING");
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), R.style.AlertDialogCustom);

			builder.setTitle(this.getString(R.string.trans_info))
					.setMessage(this.buildShareText(pinsWithSerial))
					.setPositiveButton(this.getString(R.string.share_pin), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent sendIntent = new Intent();
							// The share text is built again from the same data, so the shared text
							// matches the dialog message.
							String shareText = VoucherTransactionListFragment.this.buildShareText(pinsWithSerial);
							sendIntent.setAction("android.intent.action.SEND");
							sendIntent.putExtra("android.intent.extra.TEXT", shareText);
							sendIntent.setType("text/plain");
							// The chooser lets the user pick the app that receives the plain-text
							// share.
							Intent shareIntent = Intent.createChooser(sendIntent, null);
							VoucherTransactionListFragment.this.startActivity(shareIntent);
							MessageUtil.showMessage(VoucherTransactionListFragment.this.recyclerView, VoucherTransactionListFragment.this.getString(R.string.success_operation), -1);
						}
					}).setNegativeButton(this.getString(R.string.copy_pin), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {

								MessageUtil.copyToClipboard(VoucherTransactionListFragment.this.recyclerView, pin, VoucherTransactionListFragment.this.getActivity());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setNeutralButton(this.getString(R.string.close), null);

			final AlertDialog dialog = builder.create();

			// Button colors are set in onShow because getButton returns the dialog's buttons only
			// once the dialog has been shown.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					Button c = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					Button n = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
					b.setTextColor(VoucherTransactionListFragment.this.getResources().getColor(R.color.colorPrimary));
					c.setTextColor(VoucherTransactionListFragment.this.getResources().getColor(R.color.colorPrimary));
					n.setTextColor(VoucherTransactionListFragment.this.getResources().getColor(R.color.quick_pay_main_screen));
				}
			});
			dialog.show();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.rootView = inflater.inflate(R.layout.reprint_trans_list_activity, container, false);
		this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_products);
		this.inquiryPanel = (FrameLayout) this.rootView.findViewById(R.id.panel_inquiry);
		this.progressLayout = (FrameLayout) this.rootView.findViewById(R.id.progress_layout);
		this.emptyView = (TextView) this.rootView.findViewById(R.id.empty_view);
		this.activity.setTitle(this.getString(R.string.transaction));
		this.loadTransactions();
		this.recyclerView.setLayoutManager((RecyclerView.LayoutManager) new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false));
		this.adapter = new ReprintOrderAdapter(this.getActivity(), this.transactions, this.itemClickListener);
		AdapterDecorator decoratedAdapter = new AdapterDecorator((RecyclerView.Adapter) this.adapter);
		// The adapter is wrapped twice; notifyDataSetChanged is still called on the inner
		// ReprintOrderAdapter, so the wrappers must pass its change events on.
		this.recyclerView.setAdapter((RecyclerView.Adapter) (new HeaderAdapterWrapper((RecyclerView.Adapter) decoratedAdapter)));
		this.adapter.notifyDataSetChanged();
		ViewStyler.applyThemeRecursively((ViewGroup) this.rootView, this.getActivity().getApplicationContext());
		return this.rootView;
	}
}
