/*
 * onCreate sets the picker to today, wires the views and starts ReportTask for that date; the Show
 * button starts it again for the picked date. ReportTask fetches the dashboard, the cash report
 * and the receipt list one after another in the background, each in its own try. Its onPostExecute
 * sets shownDate and then draws all three sections. A dashboard tap starts CollectorReceiptsTask
 * for that row on shownDate, and its result replaces only the receipt section and the error line.
 * dashboardRows mirrors dashboardAdapter row for row, which is how a tapped position finds its
 * collector.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotestwo.service.ReportService;
import com.dravevo.isolutions.cablenotestwo.service.ServiceException;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.util.DateFormatter;
import com.dravevo.isolutions.cablenotestwo.util.ListViewHelper;
import com.dravevo.isolutions.cablenotestwo.ws.model.CashReport;
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptListWrapper;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.BcCollectionReport;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.CollectionDashboard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reports for a date (today when the screen opens): the collection dashboard when the server shows
 * it, the cash report, and the collector's receipts, offline ones first. Tapping a collector in the
 * dashboard lists that collector's receipts of the same date.
 */
public class ReportActivity extends BaseActivity {
    private DatePicker datePicker;
    private Button showButton;
    private TextView errorText;
    private LinearLayout dashboardLayout;
    private ListView dashboardList;
    private ArrayAdapter<String> dashboardAdapter;
    /**
     * Cleared and filled together with dashboardAdapter in showDashboard, so that index i of each
     * list is the same collector.
     */
    private List<BcCollectionReport> dashboardRows = new ArrayList<BcCollectionReport>();
    private TextView cashReportText;
    private TextView receiptTitleText;
    private ListView receiptList;
    private ArrayAdapter<String> receiptAdapter;
    private TextView receiptTotalsText;
    /** The date ("dd-MM-yyyy") of the report on screen, which a dashboard tap uses. */
    private String shownDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);
        datePicker = (DatePicker) findViewById(R.id.reportDatePicker);
        Calendar today = Calendar.getInstance();
        // Calendar months start at 0, as DatePicker's do, so the three fields are copied across
        // unchanged.
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        errorText = (TextView) findViewById(R.id.reportErrorTextView);
        dashboardLayout = (LinearLayout) findViewById(R.id.dashboardLayout);
        dashboardList = (ListView) findViewById(R.id.dashboardListView);
        dashboardAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        dashboardList.setAdapter(dashboardAdapter);
        dashboardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses shownDate, the date last drawn, so a tap lists receipts for the dashboard's
                // own date even if the picker was changed without pressing Show.
                new CollectorReceiptsTask(dashboardRows.get(position)).execute(shownDate);
            }
        });
        cashReportText = (TextView) findViewById(R.id.cashReportTextView);
        receiptTitleText = (TextView) findViewById(R.id.receiptListTitleTextView);
        receiptList = (ListView) findViewById(R.id.receiptListView);
        receiptAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        receiptList.setAdapter(receiptAdapter);
        receiptTotalsText = (TextView) findViewById(R.id.receiptTotalsTextView);
        showButton = (Button) findViewById(R.id.reportShowButton);
        showButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onPreExecute disables this button until the task ends, so the button can start
                // only one ReportTask at a time.
                new ReportTask().execute(selectedDate());
            }
        });
        // The screen opens with today's report.
        new ReportTask().execute(selectedDate());
    }

    private String selectedDate() {
        Calendar calendar = Calendar.getInstance();
        // Only the year, month and day are set; the time of day stays as now, and the format drops
        // it. Picker month 0 comes out as "01".
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return DateFormatter.format(calendar.getTime(), "dd-MM-yyyy");
    }

    private void showDashboard(CollectionDashboard dashboard) {
        dashboardRows.clear();
        dashboardAdapter.clear();
        // The section is shown only when the dashboard exists, is flagged to show and has a list;
        // in every other case it is hidden and left empty.
        if (dashboard != null && dashboard.isShowCollectionSummary() && dashboard.getList() != null) {
            for (BcCollectionReport row : dashboard.getList()) {
                dashboardRows.add(row);
                // Each row reads, e.g., "C1-Ravi\nToday: Rs500 (3 receipts)\nMonth: Rs9000 (40
                // receipts)".
                dashboardAdapter.add(row.getCode() + "-" + row.getName()
                        + "\nToday: Rs" + row.getCurrentDayAmount() + " (" + row.getCurrentDayReceipts() + " receipts)"
                        + "\nMonth: Rs" + row.getCurrentMonthAmount() + " (" + row.getCurrentMonthReceipts() + " receipts)");
            }
            dashboardLayout.setVisibility(View.VISIBLE);
        } else {
            dashboardLayout.setVisibility(View.GONE);
        }
        // Resized after every change, including when the section is hidden, so the list's height
        // always follows its rows.
        ListViewHelper.adjustHeight(dashboardList);
    }

    private void showCashReport(CashReport report) {
        // A null report, as after a failed fetch, blanks the section instead of keeping an older
        // date's figures.
        if (report == null) {
            cashReportText.setText("");
            return;
        }
        // Reads shownDate, which onPostExecute sets before calling this, so the header names the
        // date that was fetched.
        cashReportText.setText("Cash Report " + shownDate
                + "\nCash: Rs" + report.getCashAmount()
                + "\nCheque: Rs" + report.getChequeAmount()
                + "\nDD: Rs" + report.getDdAmount()
                + "\nMO: Rs" + report.getMoAmount()
                + "\nTotal: Rs" + report.getTotalAmount() + " (" + report.getTotalCount() + " receipts)");
    }

    /** One row per receipt, then the count and totals; a null list shows nothing. */
    private void showReceipts(String title, ReceiptListWrapper receipts) {
        // Cleared before the null check, so a failed load empties the list too.
        receiptAdapter.clear();
        if (receipts == null) {
            receiptTitleText.setText("");
            receiptTotalsText.setText("");
        } else {
            // The row count is taken from the customer-id list; the other lists are read at the
            // same indices, so they line up with it.
            int count = receipts.getCustomerIdList() == null ? 0 : receipts.getCustomerIdList().size();
            for (int i = 0; i < count; i++) {
                receiptAdapter.add("Cust Id: " + receipts.getCustomerIdList().get(i) + " - " + receipts.getNameList().get(i)
                        + "\nUser ID: " + receipts.getUserDefinedIdList().get(i)
                        + "\nAmount: Rs" + receipts.getReceiptAmountList().get(i)
                        + "  Balance: Rs" + receipts.getBalanceList().get(i));
            }
            // For example "Receipts of C1-Ravi on <shownDate>", with ": No receipts" added when
            // the count is 0.
            receiptTitleText.setText("Receipts of " + title + " on " + shownDate + (count == 0 ? ": No receipts" : ""));
            // The totals come from the wrapper's own fields, not from summing the rows above.
            receiptTotalsText.setText("Count: " + receipts.getTotalCount()
                    + "  Total: Rs" + receipts.getTotalAmount()
                    + "  Balance: Rs" + receipts.getTotalBalanceAmount());
        }
        // Resized after every refill, as for the dashboard list.
        ListViewHelper.adjustHeight(receiptList);
    }

    /**
     * Loads the three parts of a date's report; each part that fails leaves its place empty and
     * adds its message (each message once) to the error line.
     */
    private class ReportTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog;
        /**
         * LinkedHashSet keeps first-seen order and drops repeats: if all three calls fail with the
         * same message, the error line shows it once.
         */
        private Set<String> errors = new LinkedHashSet<String>();
        /**
         * Kept so that onPostExecute can set shownDate only when the results arrive, so the date
         * on screen always matches what is drawn.
         */
        private String date;
        private CollectionDashboard dashboard;
        private CashReport cashReport;
        private ReceiptListWrapper receipts;

        @Override
        protected void onPreExecute() {
            showButton.setEnabled(false);
            progressDialog = ProgressDialog.show(ReportActivity.this, "Processing", "Loading report...", true);
        }

        @Override
        protected Void doInBackground(String... params) {
            date = params[0];
            String deviceId = AppUtils.getDeviceId();
            ReportService service = new ReportService(ReportActivity.this);
            try {
                // Each fetch has its own try, so a failed dashboard still lets the cash report and
                // receipts load; only ServiceException is caught here.
                dashboard = service.getCollectionDashboard(deviceId, date);
            } catch (ServiceException e) {
                errors.add(e.getMessage());
            }
            try {
                cashReport = service.getCashReport(deviceId, date);
            } catch (ServiceException e) {
                errors.add(e.getMessage());
            }
            try {
                receipts = service.getCombinedReceiptList(deviceId, date);
            } catch (ServiceException e) {
                errors.add(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Must come before the show calls, since showCashReport and showReceipts read
            // shownDate.
            shownDate = date;
            errorText.setText(errors.isEmpty() ? "" : TextUtils.join("\n", errors));
            showDashboard(dashboard);
            showCashReport(cashReport);
            // The title is the wrapper's collector code and name, and empty when the receipts
            // failed to load.
            showReceipts(receipts == null ? "" : receipts.getBcCode() + "-" + receipts.getBcName(), receipts);
            showButton.setEnabled(true);
            progressDialog.dismiss();
        }
    }

    /** The receipts of the collector of a dashboard row (by the row's id) on the shown date. */
    private class CollectorReceiptsTask extends AsyncTask<String, Void, ReceiptListWrapper> {
        private ProgressDialog progressDialog;
        private final BcCollectionReport collector;
        private String errorMessage;

        CollectorReceiptsTask(BcCollectionReport collector) {
            this.collector = collector;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ReportActivity.this, "Processing", "Loading receipts...", true);
        }

        @Override
        protected ReceiptListWrapper doInBackground(String... params) {
            try {
                // The row's numeric id goes to the service as a string, together with the device
                // id and the date passed to execute.
                return new ReportService(ReportActivity.this)
                        .getReceiptList(AppUtils.getDeviceId(), String.valueOf(collector.getId()), params[0]);
            } catch (ServiceException e) {
                errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ReceiptListWrapper receipts) {
            // The error line is replaced either way, so a successful load clears any messages left
            // by ReportTask.
            errorText.setText(errorMessage == null ? "" : errorMessage);
            // On failure the receipt section keeps what it showed before, and only the error line
            // changes.
            if (errorMessage == null) {
                showReceipts(collector.getCode() + "-" + collector.getName(), receipts);
            }
            progressDialog.dismiss();
        }
    }
}
