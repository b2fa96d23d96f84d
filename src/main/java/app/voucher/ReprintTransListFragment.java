/*
 * Lists recent vouchers for re-printing and prints the chosen one on the receipt printer.
 * onCreateView starts loadData. Its ReprintedVouchersTask callback saves any vouchers returned and
 * then, on success or error alike, calls loadTransactions to refill items from the local database
 * and refresh the adapter. Tapping a row runs printClickListener, which prints in an AsyncTask,
 * updates the voucher's status and then uploads pending vouchers. showSnackbar is the shared route
 * back to the UI: it hides the progress panel and, after a successful print, puts a done mark on
 * the tapped view.
 */
package app.voucher;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.welmevan.quickPay.R;

import java.util.ArrayList;

import app.adapter.ReprintTransAdapter;
import app.billing.Denomination;
import app.billing.ErrorMessageInfo;
import app.billing.Product;
import app.billing.Setting;
import app.billing.Voucher;
import app.brand.BrandConfig;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.PaymentRequestFactory;
import app.soap.ReprintedVouchersTask;
import app.soap.UploadVouchersTask;
import app.util.StringUtils;
import app.util.ViewStyler;
import app.callback.TaskCallback;
import voucher.db.VoucherDbHelper;
import app.recycler.AdapterDecorator;
import app.recycler.HeaderAdapterWrapper;

public final class ReprintTransListFragment extends Fragment          {
    public static final String TAG = ReprintTransListFragment.class
            .getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private ArrayList<Voucher> items = new ArrayList<>();
    private ReprintTransAdapter adapter;
    private FragmentActivity activity;
    /**
     * panelInquiry and progressLayout are toggled as a pair throughout: when one is visible the
     * other is gone.
     */
    private FrameLayout panelInquiry, progressLayout;

    private View.OnClickListener printClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            progressLayout.setVisibility(View.VISIBLE);
            panelInquiry.setVisibility(View.GONE);
            // Removing the listener stops a second tap on the same view from starting another
            // print while this one runs; nothing here puts it back.
            view.setOnClickListener(null);
            // The tag is read as an Integer position into items.
            final int pos = (Integer) view.getTag();
            Voucher voucher = items.get(pos);
            // Both lookups run on the UI thread before the task starts. The denomination is
            // matched by the product id as text and the voucher value divided by 1000.0, so 5000
            // becomes 5.0.
            final Product product = VoucherDbHelper.getInstance(getActivity())
                    .getProductById(voucher.getProductId());
            final Denomination denomination = VoucherDbHelper
                    .getInstance(getActivity()).getDenomination(
                            voucher.getProductId() + "",
                            (voucher.getProductValue() / 1000.0));

            try {
new AsyncTask<Object, Void, Object>() {

    @Override
    protected Object doInBackground(Object[] params) {
        try {

            // Pool threads start without a Looper; preparing one lets code that needs a Looper run
            // on this thread. The null check skips threads that already have one, since a second
            // Looper.prepare on the same thread throws.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            String productName = denomination.getEnglishName();
           // The selling price is appended only for the brand whose package equals forRunPackage
           // and only for products whose local label is present and is not "DATA" in any case. For
           // example, a name "Card 10" with price 12 prints as "Card 10 (12)".
           if(BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.forRunPackage)
                   && product.getLocalLabel()!=null && !product.getLocalLabel().equalsIgnoreCase("DATA")) {
				  productName = productName+" ("+denomination.getSellingPrice()+")";
				  
            }
			 
            ReceiptPrinter receiptPrinter = new ReceiptPrinter();
            boolean printed = receiptPrinter
                    .print(recyclerView, product, voucher,
                            getActivity(),
                            "RE-PRINT",
                            true, true, true,
                            productName,denomination.getId());
            // On success the tapped view is passed to showSnackbar so it gets the done image when
            // the message closes, and the voucher's status is updated with the values 3 and 0.
            if (printed) {
                showSnackbar(recyclerView,
                        getActivity().getString(R.string.printing_operation_finished),
                        true, view);
                VoucherDbHelper.getInstance(getActivity()).updateVoucherStatus(voucher,3,0);

            } else {
                showSnackbar(recyclerView, getActivity()
                        .getString(R.string.printing_failed), false, null);

            }

            // Upload Vouchers
            new UploadVouchersTask(new TaskCallback() {
                @Override
                public void onSuccess(Object response, int requestType) {
                     // The upload runs after every print attempt, whether it printed or not; only
                     // a successful reply updates the uploaded flag, and errors are dropped.
                     VoucherDbHelper.getInstance(null).updateUploadedFlag(1);
                }

                @Override
                public void onError(ErrorMessageInfo serverResponse) {

                }
            },1).execute(activity,
                    PaymentRequestFactory.buildLoginCheckRequest(),
                    VoucherDbHelper.getInstance(null)
                            .getVouchersPendingUpload(0));
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            // UnsupportedOperationException gets the printer-setting message and any other
            // exception gets the generic one. Both return early when the fragment is detached,
            // because getActivity would then be null.
            if (getActivity() == null)
                return null;
            showSnackbar(recyclerView, getActivity()
                    .getString(R.string.printer_setting_invalid), false, null);

        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() == null)
                return null;

            showSnackbar(recyclerView,
                    getActivity()
                            .getString(R.string.error_in_system),
                    false, null);
        }

        return null;
    }
}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this, null);
            } catch (Exception e) {
                // Only a failure to start the task lands here; because this runs on the UI thread,
                // the panels are restored directly.
                e.printStackTrace();
                if (getActivity() == null)
                    return;

                progressLayout.setVisibility(View.GONE);
                panelInquiry.setVisibility(View.VISIBLE);
                showSnackbar(recyclerView, getActivity()
                        .getString(R.string.error_in_system), false, null);

            }
        }
    };

    /**
     * Rebuilds items from the local database and refreshes the list. It uses adapter, so it must
     * run after onCreateView has assigned it, and it returns early when the fragment has no
     * context.
     */
    private void loadTransactions() {
        if (getContext() == null)
            return;
        items.clear();
        ArrayList<Voucher> list;
        // A purchase mode of "ONLINE_ONLY" in any case selects the online-only query; the size is
        // passed as the text "100".
        if (Setting.getInstance(getActivity()).getPurchaseMode().equalsIgnoreCase("ONLINE_ONLY")) {
            list = fetchTransactions("100", true);
        } else {
            list = fetchTransactions("100", false);
        }

        // Vouchers whose product is missing from the database keep the reference and name they
        // were loaded with.
        for (int i = 0; i < list.size(); i++) {
            Voucher voucher = list.get(i);
            Product product = VoucherDbHelper.getInstance(getActivity())
                    .getProductById(voucher.getProductId());
            if (product != null) {
                voucher.setReference(product
                        .getLocalizedName(ErrorResponses.getLocaleOverride(getActivity())));
                voucher.setProductName(product.getProductLatinDesc());
            }
        }

        items.addAll(list);
        adapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
        panelInquiry.setVisibility(View.VISIBLE);
        // An empty result shows a message and leaves the screen. The pop is wrapped in a try
        // because popBackStackImmediate throws once the activity's state has been saved.
        if (items.size() == 0) {

            showSnackbar(recyclerView, getString(R.string.no_data_found),
                    false, null);
            try {
                getFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Filters by product and denomination only when both arguments are present and non-empty;
     * otherwise it uses the upload-status query. size and onlineOnly go to either query unchanged.
     */
    private ArrayList<Voucher> fetchTransactions(String size, boolean onlineOnly) {
        if (getArguments() != null
                && StringUtils.isNotEmpty(getArguments().getString("productId"))
                && StringUtils.isNotEmpty(getArguments().getString("DENOMINATION_ID"))) {
            return VoucherDbHelper.getInstance(getActivity())
                    .getVouchersForProduct(getArguments().getString("productId"),
                            getArguments().getString("DENOMINATION_ID"), size, onlineOnly);
        }
        return VoucherDbHelper.getInstance(getActivity()).getVouchersByUploadStatus(size, onlineOnly);
    }

    /**
     * Called from both the UI thread and the print task's worker thread. The panel change is
     * posted with runOnUiThread so it always runs on the UI thread, and a missing activity there
     * is only logged.
     */
    private void showSnackbar(View view, String message,
                              final boolean status, final View imageView) {
        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressLayout.setVisibility(View.GONE);
                    panelInquiry.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Snackbar snackbar = Snackbar.make(view, message,
                Snackbar.LENGTH_LONG);
        snackbar.addCallback(new Snackbar.Callback() {

            @Override
            public void onShown(Snackbar snackbar) {
            }

            @Override
            public void onDismissed(Snackbar snackbar, int event) {

                // Only a successful print passes both a true status and a view, so only then does
                // the tapped row get the done image, loaded once the snackbar has closed.
                if (status && imageView != null) {
                    com.squareup.picasso.Picasso.get().load(R.drawable.done)
                            .into(((ImageView) imageView));
                }
            }
        });

        snackbar.setAction(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        snackbar.show();
    }

    /**
     * Shows the progress panel, then fetches re-printed vouchers on the thread pool with request
     * type 2. Success and error both end in loadTransactions, so the list shows local data even
     * when the request fails.
     */
    private void loadData() {
        progressLayout.setVisibility(View.VISIBLE);
        panelInquiry.setVisibility(View.GONE);

        new ReprintedVouchersTask(new TaskCallback() {

            @Override
            public void onSuccess(Object response, int requestType) {

                @SuppressWarnings("unchecked")
                ArrayList<Voucher> vouchers = (ArrayList<Voucher>) response;
                if (vouchers != null && vouchers.size() > 0)
                    VoucherDbHelper.getInstance(getActivity())
                            .saveVouchers(vouchers);

                loadTransactions();
            }

            @Override
            public void onError(ErrorMessageInfo serverResponse) {
                loadTransactions();

            }
        }, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity,
                PaymentRequestFactory.buildBasicRequest(ErrorResponses
                        .getLocaleOverride(activity)));
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.reprint_trans_list_activity,
                container, false);
        recyclerView = (RecyclerView) view
                .findViewById(R.id.rv_products);
        panelInquiry = (FrameLayout) view.findViewById(R.id.panel_inquiry);
        progressLayout = (FrameLayout) view.findViewById(R.id.progress_layout);
        activity.setTitle(getString(R.string.re_print_trans_list));

        // loadData starts before the adapter is created below; loadTransactions, reached from its
        // callback, needs adapter to be set by then.
        loadData();

        recyclerView
                .setLayoutManager(new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false));

        adapter = new ReprintTransAdapter(getActivity(), items,
                printClickListener);
        AdapterDecorator decorator = new AdapterDecorator(adapter);
        // The adapter is wrapped twice, first by the decorator and then by the header wrapper, but
        // change notifications go through the inner adapter that holds items.
        recyclerView.setAdapter(new HeaderAdapterWrapper(decorator));
        adapter.notifyDataSetChanged();
        ViewStyler.applyThemeRecursively((ViewGroup) view, getActivity()
                .getApplicationContext());

        return view;
    }
}
