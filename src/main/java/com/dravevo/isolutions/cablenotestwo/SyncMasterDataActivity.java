/*
 * Runs one sync pass per button press on a background AsyncTask. onPreExecute disables the button
 * and shows a progress dialog. doInBackground uploads and then clears stored offline receipts,
 * replaces the customer balances and saves the companies. onPostExecute writes the step summary
 * and an outcome line to the status text. Failure is reported through the task's errorMessage
 * field rather than the return value, so the steps that finished are still listed when a later one
 * throws.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotestwo.data.CompanyLoader;
import com.dravevo.isolutions.cablenotestwo.data.CustomerBalanceStore;
import com.dravevo.isolutions.cablenotestwo.data.OfflineReceiptStore;
import com.dravevo.isolutions.cablenotestwo.service.SyncService;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.util.DateFormatter;
import com.dravevo.isolutions.cablenotestwo.ws.model.Company;
import com.dravevo.isolutions.cablenotestwo.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptDataModel;

import java.util.Date;
import java.util.List;

/**
 * Sync Data ("Smart Sync"): uploads the offline receipts and clears them, then downloads the
 * customer balances and the companies with the server's time, which offline mode needs.
 */
public class SyncMasterDataActivity extends BaseActivity {
    private Button syncButton;
    private TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_layout);
        statusText = (TextView) findViewById(R.id.syncStatusTextView);
        syncButton = (Button) findViewById(R.id.smartSyncButton);
        syncButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new task is made for each press because an AsyncTask runs only once; the
                // button stays disabled until onPostExecute, which keeps two syncs from
                // overlapping.
                new SyncTask().execute();
            }
        });
    }

    private class SyncTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            syncButton.setEnabled(false);
            progressDialog = ProgressDialog.show(SyncMasterDataActivity.this, "Processing", "Syncing data...", true);
        }

        /**
         * Each step runs only when the one before it worked, so the local balances are never
         * replaced while offline receipts are still waiting to be uploaded.
         */
        @Override
        protected String doInBackground(Void... params) {
            // Collects one line per finished step; because it is returned even after an exception,
            // the user sees how far the sync got.
            StringBuilder done = new StringBuilder();
            SyncService service = new SyncService(SyncMasterDataActivity.this);
            try {
                OfflineReceiptStore receiptStore = new OfflineReceiptStore(SyncMasterDataActivity.this);
                List<ReceiptDataModel> receipts = receiptStore.getReceipts();
                // With no stored receipts the upload is skipped, so no empty batch is sent.
                if (!receipts.isEmpty()) {
                    String taken = service.uploadReceipts(AppUtils.getDeviceId(), receipts);
                    // Runs only after uploadReceipts returns, so if the upload throws, the
                    // receipts stay on the device for the next sync.
                    receiptStore.clear();
                    done.append("Offline receipts uploaded: ").append(taken).append("\n");
                }
                List<CustomerDataModel> customers = service.getCustomerBalances();
                new CustomerBalanceStore(SyncMasterDataActivity.this).replaceAll(customers);
                done.append("Customer balances downloaded: ").append(customers.size()).append("\n");

                List<Company> companies = service.getCompanies();
                new CompanyLoader(SyncMasterDataActivity.this).save(companies);
                // Read back through a fresh loader so the time shown belongs to the selected
                // tenant's company; when no saved company matches, it is null and the line is
                // skipped.
                Company company = new CompanyLoader(SyncMasterDataActivity.this).getCompany();
                if (company != null) {
                    done.append("Server time: ")
                            .append(DateFormatter.format(new Date(company.getServerDate()), "dd-MM-yyyy HH:mm:ss"))
                            .append("\n");
                }
            } catch (Exception e) {
                // Any step's exception ends the pass here, and later steps are not run;
                // onPostExecute turns this message into the failure line.
                errorMessage = e.getMessage();
            }
            return done.toString();
        }

        @Override
        protected void onPostExecute(String done) {
            if (errorMessage != null) {
                done = done + "Sync failed: " + errorMessage;
            } else {
                done = done + "Sync completed";
            }
            statusText.setText(done);
            syncButton.setEnabled(true);
            progressDialog.dismiss();
        }
    }
}
