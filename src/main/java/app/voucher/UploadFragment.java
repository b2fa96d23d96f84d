/*
 * Syncs voucher data with the server and then prints a reconciliation report. onCreateView records
 * the local sales summary and starts the first upload. Each answer reaches onSuccess or onError,
 * which count callbacks in progressCount; as the count reaches set points they start the
 * product-order downloads, the final upload and then printReport. printReport compares the
 * recorded summary with a fresh one, hands the result to the report activity and leaves this
 * screen. Both the progress bar and the report depend on products being loaded on the first
 * callback.
 */
package app.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.voucher.report.PrintLocaReconciliationReportActivity;

import java.util.ArrayList;

import app.billing.ErrorMessageInfo;
import app.billing.Product;
import app.billing.Voucher;
import app.brand.BrandConfig;
import app.crypto.ErrorResponses;
import app.soap.PaymentRequestFactory;
import app.soap.UploadVouchersTask;
import app.soap.VoucherDownloadTask;
import app.util.ViewStyler;
import app.callback.TaskCallback;
import voucher.db.VoucherDbHelper;

public class UploadFragment extends Fragment implements TaskCallback,
        View.OnClickListener {
    public static final String TAG = UploadFragment.class.getSimpleName();
    private ProgressBar progressBar;
    private TextView statusText;
    private Button backButton;
    private FragmentActivity activity;
    private UploadVouchersTask uploadTask, reportTask;
    private VoucherDownloadTask downloadTask;
    /**
     * Its size N sets the expected number of callbacks: one upload, N downloads and one final
     * upload, N+2 in total.
     */
    private ArrayList<Product> products = new ArrayList<Product>();
    /**
     * Number of callbacks received so far, counting successes and errors alike; it is only ever
     * incremented, so each instance runs the sequence once.
     */
    private int progressCount;
    /**
     * Sales summary taken in onCreateView before any sync; printReport overwrites its counts in
     * place.
     */
    private ArrayList<Voucher> localTransactions;
    private ArrayList<Voucher> reconciledTransactions;

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.upload_progress);
       ImageView imageView = (ImageView) view.findViewById(R.id.imageView2);

        BrandConfig.loadDealerLogo(getActivity(),imageView);

        progressBar.setProgress(0);
        statusText = (TextView) view.findViewById(R.id.txt_status);
        backButton = (Button) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        downloadTask = new VoucherDownloadTask(this, 2);

    }

    private void startUpload() {

        // Sends every voucher still pending upload; its answer arrives with type 1 and leads to
        // the downloads.
        uploadTask = new UploadVouchersTask(this, 1);
        statusText.setText(getString(R.string.uploading_vouchers));
        uploadTask.execute(activity,
                PaymentRequestFactory.buildLoginCheckRequest(),
                VoucherDbHelper.getInstance(null).getVouchersPendingUpload(0));
    }

    /** Asks for each product's order; every answer comes back as request type 2. */
    private void downloadProductOrders() {
        statusText.setText(getString(R.string.download_vouchers));
        // One task is started per product; the answers are matched by their count, not by which
        // product they belong to.
        for (Product product : products) {
            downloadTask = new VoucherDownloadTask(this, 2);
            downloadTask.execute(activity,
                    PaymentRequestFactory.buildProductOrderRequest(
                            product.getProductId() + "",
                            ErrorResponses.getLocaleOverride(activity)));
        }
    }

    // Request types: 1 = upload, 2 = product order download, 3 = final upload before the report
    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object response, int requestType) {
        // Callbacks that arrive after the fragment has left its manager are dropped without being
        // counted.
        if(getFragmentManager()==null)
            return;
        progressCount++;
        progressBar.setProgress(progressCount);
        // Products are loaded on the first callback rather than in onCreateView, and the bar's
        // maximum becomes N+2; with 3 products the bar runs to 5.
        if (products.size() == 0) {

            products = VoucherDbHelper.getInstance(getActivity())
                    .getAllProducts();
            progressBar.setMax(products.size() + 2);
        }

        if (requestType == 1) {
            VoucherDbHelper.getInstance(null).updateUploadedFlag(1);
            downloadProductOrders();
        } else if (requestType == 2) {

            ArrayList<Voucher> vouchers = (ArrayList<Voucher>) response;
            // A null or empty download result saves nothing but still counts toward the total.
            if (vouchers != null && vouchers.size() > 0)
                VoucherDbHelper.getInstance(getActivity()).saveVouchers(
                        vouchers);

        }
        // With N=3, the first upload's answer makes the count 1 and starts three downloads. Their
        // answers bring it to 2, 3 and 4, and 4 = N+1 starts the final upload. That upload's
        // answer makes 5 = N+2 and prints the report.
        if (products != null
                && progressCount == (products.size() + 1)) {
            reportTask = new UploadVouchersTask(this, 3);
            statusText.setText(getString(R.string.uploading_vouchers));
            reportTask.execute(activity,
                    PaymentRequestFactory.buildLoginCheckRequest(),
                    VoucherDbHelper.getInstance(null)
                            .getVouchersPendingUpload(0));

        }
        if (products != null
                && progressCount == (products.size() + 2)) {
            printReport();

        }

    }


    @Override
    public void onError(ErrorMessageInfo serverResponses) {
        if(getFragmentManager()==null)
            return;
        progressCount++;
        // Statuses 3, 5 and 0 let the sequence continue as if the step had finished. Any other
        // status stops it, shows the code and message, and reveals the back button.
        if (serverResponses.getStatus().equalsIgnoreCase("3") || serverResponses.getStatus().equalsIgnoreCase("5") || serverResponses.getStatus().equalsIgnoreCase("0")) {

            // If the first upload failed, products are still empty. They are loaded here and, when
            // this is the first callback, the downloads start just as they would on success.
            if (products.size() == 0) {
                products = VoucherDbHelper.getInstance(getActivity())
                        .getAllProducts();
                progressBar.setMax(products.size() + 2);
                if (progressCount == 1) {
                    progressBar.setProgress(progressCount);
                    downloadProductOrders();
                }
            }

            // Reaching N+1 through an error still starts the final upload; otherwise the error
            // goes to printReport, which either waits or updates the status text.
            if(products != null
                    && progressCount == (products.size() + 1)) {
                progressBar.setProgress(progressCount);
                reportTask = new UploadVouchersTask(this, 3);
                statusText.setText(getString(R.string.uploading_vouchers));
                reportTask.execute(activity,
                        PaymentRequestFactory.buildLoginCheckRequest(),
                        VoucherDbHelper.getInstance(null)
                                .getVouchersPendingUpload(0));
            }else {
                printReport(serverResponses);
            }


        } else {
            progressBar.setVisibility(View.GONE);
            statusText.setText("(" + serverResponses.getStatus() + ")"
                    + serverResponses.getMessage());
            backButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * True while the sequence is unfinished and the first error has status 3 or 5, so printReport
     * returns without touching the screen. Status 0 is not held back: its message is shown even
     * mid-sequence, though the report itself still waits for N+2.
     */
    protected boolean hasPendingErrors(ErrorMessageInfo[] errorMessageInfos){
        boolean errorsPending = false;
        if (errorMessageInfos.length>0 && errorMessageInfos[0] != null && (errorMessageInfos[0].getStatus().equalsIgnoreCase("3") || errorMessageInfos[0]
                .getStatus().equalsIgnoreCase("5")) && products != null
                && progressCount < (products.size() + 2)) {
            errorsPending = true;
        }
        return  errorsPending;

    }

    protected void printReport(ErrorMessageInfo... errorMessageInfos){
        if(hasPendingErrors(errorMessageInfos)){
            return;
        }

        if (errorMessageInfos.length>0 && errorMessageInfos[0] != null) {
            statusText.setText(errorMessageInfos[0].getMessage() + "\n"
                    + getString(R.string.printing_in_process));
        } else {
            statusText.setText(getString(R.string.operation_done) + "\n"
                    + getString(R.string.printing_in_process));
        }
        // The report runs only once all N+2 callbacks are in. An error at that count still gets
        // here, because hasPendingErrors needs a count below N+2.
        if (products != null
                && progressCount == (products
                .size() + 2)) {
            VoucherDbHelper.getInstance(null).deleteUploadedVouchers(1);
            // The fresh summary is read after uploaded vouchers are deleted.
            reconciledTransactions = VoucherDbHelper
                    .getInstance(getActivity())
                    .getProductSalesSummary(false);
            // Replace the local counts by their difference to the counts after the sync
            for (Voucher local : localTransactions) {
                for (Voucher rec : reconciledTransactions) {
                    if (local.getProductName().equals(
                            rec.getProductName())
                            && local.getProductValue().equals(
                            rec.getProductValue())) {

                        // A matching row, with the same name and value, gets absolute differences.
                        // Local sold 10 and available 5 against reconciled sold 12 and available 3
                        // become 2 and 2. Local rows with no match keep their original counts.
                        int sold = Math.abs(Integer
                                .parseInt(local
                                        .getSoldVoucher())
                                - Integer.parseInt(rec
                                .getSoldVoucher()));
                        int avail = Math.abs(Integer
                                .parseInt(local
                                        .getAvailableVoucher())
                                - Integer.parseInt(rec
                                .getAvailableVoucher()));
                        local.setSoldVoucher(sold + "");
                        local.setAvailableVoucher(avail + "");
                        break;
                    }

                }
            }


            // The list reaches the report activity through its static field, not through the
            // intent.
            PrintLocaReconciliationReportActivity.vouchers = localTransactions;

            Intent intent = new Intent(getActivity(),
                    PrintLocaReconciliationReportActivity.class);
            intent.putExtra("USE_CASHE_DATA_LIST", "true");
            startActivity(intent);

            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            // The manager is checked again because this runs from a callback that may arrive late.
            if(getFragmentManager() != null)
                getFragmentManager().popBackStack();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {

        // Both the screen's back button and the title-bar back button pop this fragment; the
        // sequence's tasks are not cancelled here.
        if (v.getId() == R.id.btn_back || v.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStack();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.upload_activity, container, false);
        getActivity().setTitle(getString(R.string.upload_title));
        bindViews(view);

        // Read before startUpload, so it holds the counts from before any sync; printReport
        // compares against it.
        localTransactions = VoucherDbHelper.getInstance(getActivity())
                .getProductSalesSummary(false);

        startUpload();
        ViewStyler.applyThemeRecursively((ViewGroup) view, getActivity()
                .getApplicationContext());
        return view;
    }
}
