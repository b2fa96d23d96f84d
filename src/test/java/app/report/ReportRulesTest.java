package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.voucher.report.SalesReportForSalesDetailsResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppConstants;
import host.Host;
import host.Session;

/** The rules the report screens rest on: both dates are required, and the picker fills its own field. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @Test
    public void aRangeWithAMissingDateIsRefusedWithItsMessage() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            ReportJobsTest.openReports(main);
            ReportJobsTest.open(main, AppConstants.salesReportKey);
            View report = Host.current(main).getView();
            EditText from = report.findViewById(R.id.txt_from_date), to = report.findViewById(R.id.txt_to_date);

            from.setText("");
            report.findViewById(R.id.btn_search).performClick();
            Host.idle();
            assertEquals("Please select a date", String.valueOf(from.getError()));
            assertEquals(View.GONE, report.findViewById(R.id.progress_layout).getVisibility());

            // the from date is checked first; with it given, a missing to date is refused
            from.setText("1/12/2026");
            to.setText("");
            report.findViewById(R.id.btn_search).performClick();
            Host.idle();
            assertNull(from.getError());
            assertEquals("Please select a date", String.valueOf(to.getError()));
            assertEquals(View.GONE, report.findViewById(R.id.progress_layout).getVisibility());

            // the details activity refuses the same way
            Activity byVendor = detailsActivity(main);
            EditText activityTo = byVendor.findViewById(R.id.txt_to_date);
            activityTo.setText("");
            Dialog shown = ShadowDialog.getLatestDialog();
            byVendor.findViewById(R.id.btn_search).performClick();
            Host.idle();
            assertEquals("Please select a date", String.valueOf(activityTo.getError()));
            assertSame("no progress dialog opens", shown, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void theDatePickerFillsTheFieldItWasOpenedFor() throws Exception {
        try (Session session = Session.signedIn()) {
            MainActivity main = (MainActivity) session.top;
            ReportJobsTest.openReports(main);
            ReportJobsTest.open(main, AppConstants.sentTransBalanceKey);
            View report = Host.current(main).getView();
            EditText from = report.findViewById(R.id.txt_from_date), to = report.findViewById(R.id.txt_to_date);
            String fromBefore = from.getText().toString();

            pick(to, 2026, 0, 3);
            assertEquals("3/1/2026", to.getText().toString());
            assertEquals(fromBefore, from.getText().toString());
            pick(from, 2025, 11, 20);
            assertEquals("20/12/2025", from.getText().toString());
            assertEquals("3/1/2026", to.getText().toString());

            // the activity opens the same picker by field id
            Activity byVendor = detailsActivity(main);
            EditText activityFrom = byVendor.findViewById(R.id.txt_from_date), activityTo = byVendor.findViewById(R.id.txt_to_date);
            String activityToBefore = activityTo.getText().toString();
            pick(activityFrom, 2026, 1, 7);
            assertEquals("7/2/2026", activityFrom.getText().toString());
            assertEquals(activityToBefore, activityTo.getText().toString());
        }
    }

    /** Touches the date field as a user does and sets the date in the picker that opens. */
    static void pick(EditText field, int year, int month, int day) {
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Host.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    static Activity detailsActivity(Activity from) {
        Intent intent = new Intent(from, SalesReportForSalesDetailsResultActivity.class);
        intent.putExtra("VOCUHER_SELECTED_VENDOR", "1");
        intent.putExtra("VOCUHER_SELECTED_VENDOR_NAME", "Alpha Mobile");
        return Robolectric.buildActivity(SalesReportForSalesDetailsResultActivity.class, intent).setup().get();
    }
}
