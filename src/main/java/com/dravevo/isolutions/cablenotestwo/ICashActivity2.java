/*
 * Shows a cable customer's account, looked up by customer number or user-defined id, and lets the
 * collector act on each set-top box of that account. onCreate binds the views, applies the
 * collector's permission flags and reads the launch extras; onResume or the search button then
 * runs AccountLoadTask, which loads the summary off the main thread and fills the views on it.
 * Tapping a box opens an action menu that performStbAction dispatches to payment, bill view, bill
 * history or clipboard copy. The accountSummary field and customerNoBuffer carry the last search
 * result between these steps, and the payment screen's result is forwarded back to whoever started
 * this activity.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotestwo.data.BillCollectorLoader;
import com.dravevo.isolutions.cablenotestwo.data.CompanyLoader;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.util.DateFormatter;
import com.dravevo.isolutions.cablenotestwo.util.ListViewHelper;
import com.dravevo.isolutions.cablenotestwo.service.ReportService;
import com.dravevo.isolutions.cablenotestwo.services.LocationProvider;
import com.dravevo.isolutions.cablenotestwo.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotestwo.ws.model.Company;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.AccountSummaryV10;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.CustomerStbView2;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class ICashActivity2 extends BaseActivity {
    private EditText settopBoxNoEdit;
    private TextView smartCardNoView;
    private EditText smartCardNoEdit;
    private TextView cafNoView;
    private EditText cafNoEdit;
    private EditText customerIdEdit;
    private EditText mobileNoEdit;
    private TextView mobileNoView;
    private EditText userDefinedIdEdit;
    private TextView billingTypeView;
    private TextView fromBillingDateView;
    private TextView toBillingDateView;
    private TextView connectionTypeView;
    private TextView addressView;
    private EditText arrearsEdit;
    private EditText totalDueEdit;
    /**
     * Holds the found customer's id as text, the sentinel "-1" when the last search failed, and is
     * empty while a search is running.
     */
    private StringBuffer customerNoBuffer;
    private Button searchButton;
    private Button proceedButton;
    /**
     * Set only when not launched from the web; changes the back action and is forwarded to the
     * payment screen.
     */
    private boolean isFromReports;
    /**
     * When true, a successful search jumps straight to payment for the box whose id is
     * stbIdFromWeb, using renewAndPay as the renew flag.
     */
    private boolean isFromWeb;
    private long stbIdFromWeb;
    private boolean renewAndPay;
    /**
     * Written by the background lookup and read by the list, the click listener and payment, so
     * these only see data from the most recent finished search.
     */
    private AccountSummaryV10 accountSummary;
    private static final String TAG = "ICashActivity2";
    private ProgressDialog progressDialog;
    private ListView stbListView;
    private ArrayAdapter<String> stbAdapter;
    private LinearLayout nameEditableLayout;
    private LinearLayout nameLayout;
    private LinearLayout settopBoxEditableLayout;
    private LinearLayout settopBoxLayout;
    private TextView customerNameView;
    private EditText consumerNameEdit;
    private TextView serviceDateView;
    private TextView lastDisconnectionDateView;
    private TextView lastReconnectionDateView;
    private TextView packageView;
    private TextView setTopBoxNoView;
    private String stbPrefix = "STB #";


    /**
     * actionIndex is the index chosen in the action menu: 0 pay, 1 view bill, 2 bill history, 3 copy
     * smart card number.
     */
    private void performStbAction(final int actionIndex, final CustomerStbView2 stb) {
        // Indices follow the order of the menus array built in stbItemClickListener, so reordering
        // one requires reordering the other.
        switch (actionIndex) {
            case 0:
                // Any connection type other than "Postpaid", compared ignoring case, is paid with
                // renewal; "POSTPAID" therefore gives false and "Prepaid" gives true.
                proceedToPayment(stb, !accountSummary.getConnectionType().equalsIgnoreCase("Postpaid"));
                break;
            case 1:
                this.openViewBill(stb.getCustomerStbId());
                break;
            case 2:
                openBillHistory(stb.getCustomerStbId());
                break;
            case 3:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // A missing smart card number is copied as an empty string rather than the text
                // "null".
                String scNo = stb.getSmartCardNo() == null ? "" : stb.getSmartCardNo();
                ClipData clip = ClipData.newPlainText("text", scNo);
                clipboard.setPrimaryClip(clip);
                break;
        }
    }


    /**
     * Opens the bill for one set-top box, either in an outside browser or in the in-app web view
     * depending on the platform level.
     */
    private void openViewBill(long customerStbId) {
        BillCollectorV8 billCollector = new BillCollectorLoader(getApplicationContext()).getBillCollector();
        // Stops with a toast when the collector's profile does not allow bill printing.
        if (!billCollector.isEnableBillPrinting()) {
            Toast.makeText(getApplicationContext(), "Permission denied for View Bill", Toast.LENGTH_SHORT).show();
            return;
        }

        String baseUrl = "https://crm.example/2.1/mobile-crm/index.html#/viewbill/";
        // The collector's token is appended as a query parameter so the web page can identify the
        // caller.
        baseUrl += customerStbId + "?token=" + billCollector.getToken();
        Intent intent;
        // Below API 21 the page opens outside the app; from API 21 on it opens in WebViewActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Uri uri = Uri.parse(baseUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.chrome");
            try {
                getApplicationContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // When the pinned browser package is not installed, the package restriction is
                // dropped so any app that handles the link can open it.
                intent.setPackage(null);
                getApplicationContext().startActivity(intent);
            }
        } else {
            // The full URL, token included, travels to WebViewActivity in the WEB_URL extra.
            Intent webViewIntent = new Intent(getApplicationContext(), WebViewActivity.class);
            webViewIntent.putExtra("WEB_URL", baseUrl);
            startActivity(webViewIntent);
        }
    }


    /**
     * Validates the clock, sync state and edited customer fields, then starts
     * ICashPaymentActivity2 with request code 1, whose result onActivityResult forwards to this
     * activity's caller. Each failed check shows a message or dialog and returns without starting
     * payment.
     */
    private void proceedToPayment(final CustomerStbView2 stbView, boolean payAndRenew) {
        CompanyLoader companyLoader = new CompanyLoader(this);
        BillCollectorV8 collectorV8 = new BillCollectorLoader(this).getBillCollector();

        // The clock and sync checks apply only when offline mode is enabled and company data has
        // been stored; otherwise payment goes straight to field validation.
        if (collectorV8.isEnableOffline() && companyLoader.hasCompany()) {
            Intent dateSettingIntent;
            Company company = companyLoader.getCompany();
            // A wrong time zone opens the system date settings through the action dialog instead
            // of continuing.
            if (!AppUtils.isValidTimeZone()) {
                dateSettingIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
                dateSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUtils.showActionDialog(this, "Invalid Time Zone", "CableNotes app requires time zone as 'Asia/Calcutta' OR 'India Standard Time' OR 'IST +5:30'" +
                        "\n\nOpen Date & Time Settings settings", "Change Time Zone", dateSettingIntent);
                return;
            }
            Date serverDate = new Date(company.getServerDate());
            Calendar serverDateCal = Calendar.getInstance();
            serverDateCal.setTime(serverDate);
            Calendar currentDate = Calendar.getInstance();
            // A phone clock earlier than the last known server time is treated as wrong and blocks
            // payment.
            if (currentDate.getTime().getTime() < serverDate.getTime()) {
                dateSettingIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
                dateSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUtils.showActionDialog(this, "Incorrect Date & Time", "Please set proper date & time in mobile (Last known Server Time is "
                        + DateFormatter.format(serverDate, "dd-MMM-yyyy hh:mm:ss a")
                        + "); Set proper date & time in settings", "Change Date & Time", dateSettingIntent);
                return;
            }
            boolean sameYear = currentDate.get(Calendar.YEAR) == serverDateCal.get(Calendar.YEAR);
            boolean sameMonth = currentDate.get(Calendar.MONTH) == serverDateCal.get(Calendar.MONTH);
            // The day gap is checked only together with same year and month; for example server
            // day 10 and phone day 12 gives 2 and passes, while phone day 13 gives 3 and fails.
            boolean dateOk = (currentDate.get(Calendar.DAY_OF_MONTH) - serverDateCal.get(Calendar.DAY_OF_MONTH)) < 3;
            if (!sameYear || !sameMonth || !dateOk) {
                // Stale data sends the user to SyncMasterDataActivity rather than to settings.
                dateSettingIntent = new Intent(this, SyncMasterDataActivity.class);
                AppUtils.showActionDialog(this, "Out of Sync", "Data is out of Sync, Goto Sync option & Smart Sync data to proceed in offline mode", "Open Sync Option", dateSettingIntent);
                return;
            }
            String serverYearMonth = DateFormatter.format(new Date(company.getServerDate()), "yyyyMM");
            String currentYearMonth = DateFormatter.format(new Date(), "yyyyMM");
            // Compares year and month as "yyyyMM" text, e.g. "202403" against "202404" blocks
            // payment.
            if (!serverYearMonth.equals(currentYearMonth)) {
                AppUtils.showActionDialog(this, "Out of Sync", "Data not synced yet, Goto Sync option & sync data to proceed in offline mode", "Open Sync Option", new Intent(this, SyncMasterDataActivity.class));
                return;
            }
        }
        Intent paymentIntent;
        Editable customerId = customerIdEdit.getText();
        Editable userDefinedId = userDefinedIdEdit.getText();
        boolean hasErrors = false;
        // At least one of the two id fields must have non-blank text.
        if ((customerId == null || customerId.toString().trim().equals("")) && (userDefinedId == null || userDefinedId.toString().trim().equals(""))) {
            hasErrors = true;
        }
        if (hasErrors) {
            AppUtils.showMessage(this, "Customer Id/User Defined Id required");
            return;
        }
        // "-1" means the last search found no customer; this blocks payment until a search
        // succeeds.
        if (customerNoBuffer.toString().equals("-1")) {
            AppUtils.showMessage(this, "Customer not found");
            return;
        }
        paymentIntent = new Intent(getApplicationContext(), ICashPaymentActivity2.class);
        paymentIntent.putExtra("connectionNo", customerNoBuffer.toString());
        String mobileNo = mobileNoEdit.getText().toString();
        // A null stored mobile number is treated as empty, so an empty field does not count as a
        // change.
        String oldMobileNo = accountSummary.getMobileNo() == null ? "" : accountSummary.getMobileNo();
        boolean updateCustomer = false;
        if (!oldMobileNo.equals(mobileNo)) {
            updateCustomer = true;
        }
        String name;
        if (consumerNameEdit.getText() != null) {
            name = consumerNameEdit.getText().toString();
        } else {
            name = "";
        }
        String oldName = accountSummary.getName();
        // Any change to the mobile number or name marks the customer for update on the payment
        // screen.
        if (!oldName.equals(name)) {
            updateCustomer = true;
        }
        // The mobile number is checked only when something changed and a number was typed:
        // "0987654321" fails the leading-zero rule and "987654321" fails the 10-character rule.
        if (updateCustomer && !mobileNo.equals("")) {
            if (mobileNo.startsWith("0")) {
                AppUtils.showMessage(this, "Mobile no should not start with zero..!!");
                return;
            }
            if (mobileNo.length() != 10) {
                AppUtils.showMessage(this, "Mobile no should 10 digits..!!");
                return;
            }
        }
        // An updated customer must keep a non-empty name even when only the mobile number changed.
        if (updateCustomer && name.equals("")) {
            AppUtils.showMessage(this, "Name required..!!");
            return;
        }
        paymentIntent.putExtra("updateCustomer", updateCustomer);
        paymentIntent.putExtra("mobileNo", mobileNo);
        paymentIntent.putExtra("name", name);
        // The whole summary and the chosen box are passed as extras, so both types must be
        // serializable or parcelable for the intent.
        paymentIntent.putExtra("accountSummaryObj", accountSummary);
        paymentIntent.putExtra("stbView", stbView);
        paymentIntent.putExtra("payAndRenew", payAndRenew);
        // The reports flag is only added when true, so the payment screen sees it missing
        // otherwise.
        if (isFromReports) {
            paymentIntent.putExtra("IS_FROM_REPORTS", isFromReports);
        }
        startActivityForResult(paymentIntent, 1);
    }

    /**
     * Same flow as openViewBill but for the box's bill history page, gated by the customer-history
     * permission.
     */
    private void openBillHistory(long customerStbId) {
        BillCollectorV8 billCollector = new BillCollectorLoader(getApplicationContext()).getBillCollector();
        if (!billCollector.isEnableCustomerHistory()) {
            Toast.makeText(getApplicationContext(), "Permission denied for Bill History", Toast.LENGTH_SHORT).show();
            return;
        }
        // The box id sits in the path and the token in the query string.
        String baseUrl = "https://crm.example/2.1/mobile-crm/index.html#/stbbills/" + customerStbId + "?";
        baseUrl += "token=" + billCollector.getToken();
        Intent intent;

        // Below API 21 the link goes to an outside browser, falling back to any handler; from API
        // 21 on it opens in WebViewActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Uri uri = Uri.parse(baseUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.chrome");
            try {
                getApplicationContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                intent.setPackage(null);
                getApplicationContext().startActivity(intent);
            }
        } else {
            Intent webViewIntent = new Intent(getApplicationContext(), WebViewActivity.class);
            webViewIntent.putExtra("WEB_URL", baseUrl);
            startActivity(webViewIntent);
        }
    }

    /**
     * Opens the store listing for this app's package; a toast replaces the crash when no app
     * handles the market scheme.
     */
    private void openMarketPage() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the installed version code, or -1 when the package lookup fails.
     */
    private int getAppVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Rebuilds the adapter text from accountSummary, one entry per set-top box in list order, so
     * adapter positions match indices in getStbList.
     */
    private void refreshStbList() {
        stbAdapter.clear();
        // With no summary the list is simply left empty.
        if (accountSummary != null) {
            for (int i = 0; i < accountSummary.getStbList().size(); i++) {
                CustomerStbView2 stb = accountSummary.getStbList().get(i);
                String settopBoxNo = stb.getSettopBoxNo() == null ? "" : stb.getSettopBoxNo();
                String smartCardNo = stb.getSmartCardNo() == null ? "" : stb.getSmartCardNo();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("SC No: " + smartCardNo + "\n");
                stringBuilder.append("STB No: " + settopBoxNo);
                stringBuilder.append("\n");
                // The status date part is appended only when a date exists, e.g. "Status: ACTIVE
                // on 05-Jan-2024" or just "Status: ACTIVE".
                stringBuilder.append("Status: " + stb.getInstallationStatus().name() + (stb.getStatusDate() != null ? " on " + DateFormatter.format(stb.getStatusDate(), "dd-MMM-yyyy") : ""));
                stringBuilder.append("\n");
                // Amounts are rounded to whole rupees, e.g. 249.5 shows as 250.
                stringBuilder.append("Monthly Rental: Rs" + Math.round(stb.getRenewalFc()));
                stringBuilder.append("\n\n");
                // Prepaid boxes show an optional current-period line and always a renewal-period
                // line; every other type shows only the current period.
                if (accountSummary.getConnectionType().equalsIgnoreCase("Prepaid")) {
                    // The current period is listed only when its amount is above zero.
                    if (stb.getCurrentCb() > 0) {
                        stringBuilder.append("[");
                        stringBuilder.append(DateFormatter.format(stb.getCurrentFromDate(), "dd-MMM-yy"))
                                .append(" to ").append(DateFormatter.format(stb.getCurrentToDate(), "dd-MMM-yy"));
                        stringBuilder.append("]: Rs");
                        stringBuilder.append(Math.round(stb.getCurrentCb()));
                        stringBuilder.append("\n");
                    }

                    stringBuilder.append("[");
                    stringBuilder.append(DateFormatter.format(stb.getRenewalFromDate(), "dd-MMM-yy"));
                    stringBuilder.append(" to ").append(DateFormatter.format(stb.getRenewalToDate(), "dd-MMM-yy"));
                    stringBuilder.append("]: Rs");
                    stringBuilder.append(Math.round(stb.getRenewalCb()));
                    stringBuilder.append("\n");

                } else {
                    stringBuilder.append("[").append(DateFormatter.format(stb.getCurrentFromDate(), "dd-MMM-yy"));
                    stringBuilder.append(" to ").append(DateFormatter.format(stb.getCurrentToDate(), "dd-MMM-yy")).append("]: Rs").append(Math.round(stb.getCurrentCb()));
                    stringBuilder.append("\n");
                }

                stbAdapter.add(stringBuilder.toString());
            }
        }
        // The list height is recalculated after every rebuild, including the empty case.
        ListViewHelper.adjustHeight(stbListView);
    }

    /**
     * Maps the tapped position back to the box in accountSummary and offers the four actions
     * handled by performStbAction.
     */
    private AdapterView.OnItemClickListener stbItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            final CustomerStbView2 stb = accountSummary.getStbList().get(position);
            final String[] menus = {"PAY NOW", "View Bill", "Bill History", "Copy Smart Card No"};
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("Action: SC# " + stb.getSmartCardNo());
            builder.setItems(menus, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performStbAction(which, stb);
                }
            });
            builder.show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, used by proceedToPayment, is handled; others are ignored.
        Log.d("CableNotes", "onActivityResult==>resultCode==>" + resultCode);
        switch (requestCode) {
            case 1:
                // Any result other than OK is reported as CANCELED, then this screen finishes so
                // the caller receives the payment outcome directly.
                int result = Activity.RESULT_CANCELED;
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        result = Activity.RESULT_OK;
                        break;
                    case Activity.RESULT_CANCELED:
                        result = Activity.RESULT_CANCELED;
                        break;
                }
                setResult(result, getIntent());
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("onBackPressed()", "onBackPressed()");
        // Outside the reports flow, back opens HomeActivity on top instead of finishing; from
        // reports it returns CANCELED to the caller.
        if (!isFromReports) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        } else {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icash_layout2);
        progressDialog = new ProgressDialog(this);

        BillCollectorV8 billCollector = new BillCollectorLoader(this).getBillCollector();
        // Location tracking starts only when the collector's profile enables GPS.
        if (billCollector.isEnableGps()) {
            LocationProvider.getInstance(this).start();
        }
        stbListView = (ListView) findViewById(R.id.stb_list);
        stbAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        stbListView.setAdapter(stbAdapter);
        stbListView.setOnItemClickListener(stbItemClickListener);
        ListViewHelper.adjustHeight(stbListView);

        nameEditableLayout = (LinearLayout) findViewById(R.id.nameEditableLayout);
        nameLayout = (LinearLayout) findViewById(R.id.nameLayout);
        // With name editing allowed, the editable name row replaces the read-only one; otherwise
        // the layout's own visibility stays.
        if (billCollector.isEnableNameEditing()) {
            nameEditableLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.GONE);
        }


        settopBoxEditableLayout = (LinearLayout) findViewById(R.id.settopBoxEditableLayout);
        settopBoxLayout = (LinearLayout) findViewById(R.id.settopBoxLayout);
        billCollector.isEnableSettopboxEditing();


        customerIdEdit = (EditText) findViewById(R.id.customerIdEditText);
        userDefinedIdEdit = (EditText) findViewById(R.id.userDefinedIdEditText);
        customerNameView = (TextView) findViewById(R.id.customerNameTextView);
        consumerNameEdit = (EditText) findViewById(R.id.consumerNameEditText);
        serviceDateView = (TextView) findViewById(R.id.serviceDateTextView);
        lastDisconnectionDateView = (TextView) findViewById(R.id.lastDisconnectionDateTextView);
        lastReconnectionDateView = (TextView) findViewById(R.id.lastReconnectionDateTextView);
        packageView = (TextView) findViewById(R.id.packageTextView);
        setTopBoxNoView = (TextView) findViewById(R.id.setTopBoxNoTextView);
        settopBoxNoEdit = (EditText) findViewById(R.id.settopBoxNoEditText);
        smartCardNoView = (TextView) findViewById(R.id.smartCardNoTextView);
        smartCardNoEdit = (EditText) findViewById(R.id.smartCardNoEditText);
        cafNoView = (TextView) findViewById(R.id.cafNoTextView);
        cafNoEdit = (EditText) findViewById(R.id.cafNoEditText);
        mobileNoView = (TextView) findViewById(R.id.mobileNoTextView);
        mobileNoEdit = (EditText) findViewById(R.id.mobileNoEditText);
        // Without permission the mobile field cannot take focus or input, so its text stays as
        // loaded.
        if (!billCollector.isEnableMobileNoEditing()) {
            mobileNoEdit.setFocusable(false);
            mobileNoEdit.setEnabled(false);
        }

        addressView = (TextView) findViewById(R.id.addressTextView);
        billingTypeView = (TextView) findViewById(R.id.billingTypeTextView);
        fromBillingDateView = (TextView) findViewById(R.id.fromBillingDateTextView);
        toBillingDateView = (TextView) findViewById(R.id.toBillingDateTextView);
        connectionTypeView = (TextView) findViewById(R.id.connectionTypeTextView);
        arrearsEdit = (EditText) findViewById(R.id.arrearsText);
        totalDueEdit = (EditText) findViewById(R.id.totalDueText);
        // CANCELED is the default result, so leaving without a completed payment reports a cancel.
        setResult(Activity.RESULT_CANCELED);
        customerNoBuffer = new StringBuffer();
        // Starts in the not-found state so payment is blocked before any search.
        customerNoBuffer.append("-1");
        String customerNo = getIntent().getStringExtra("CUSTOMER_NO");
        isFromWeb = getIntent().getBooleanExtra("IS_FROM_WEB", false);
        if (isFromWeb) {
            // The web launch passes the box id and renew flag as strings; parseLong throws when
            // the id is missing or not a number.
            stbIdFromWeb = Long.parseLong(getIntent().getStringExtra("SETTOPBOX_ID"));
            // Boolean.valueOf yields true only for "true" in any case; a missing extra gives
            // false.
            renewAndPay = Boolean.valueOf(getIntent().getStringExtra("RENEW_AND_PAY"));
        } else {
            // The reports flag is read only for non-web launches, so it stays false when isFromWeb
            // is set.
            isFromReports = getIntent().getBooleanExtra("IS_FORM_REPORTS", false);
        }
        proceedButton = (Button) findViewById(R.id.cashProceedButton);
        proceedButton.setEnabled(false);
        // Touching one id field clears the other, so a search normally uses only one id.
        customerIdEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                userDefinedIdEdit.setText("");
                return false;
            }
        });
        userDefinedIdEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                customerIdEdit.setText("");
                return false;
            }
        });
        searchButton = (Button) findViewById(R.id.iCashSearchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchAccount();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // A prefilled customer number makes onResume start the search automatically.
        if (customerNo != null) {
            customerIdEdit.setText(customerNo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String customerNo = customerIdEdit.getText().toString().trim();
        String userDefinedId = userDefinedIdEdit.getText().toString().trim();
        // Searching on each resume also refreshes the account after returning from another screen.
        if (DateFormatter.hasText(customerNo) || DateFormatter.hasText(userDefinedId)) {
            this.searchAccount();
        }
    }

    /**
     * Clears the buffer and disables both buttons so searches do not overlap; showAccount
     * re-enables search and enables proceed only on success.
     */
    public void searchAccount() {
        customerNoBuffer.setLength(0);
        searchButton.setEnabled(false);
        proceedButton.setEnabled(false);
        new AccountLoadTask().execute(customerIdEdit.getText().toString().trim(), userDefinedIdEdit.getText().toString().trim());
    }


    /**
     * Loads the account on a background thread and updates the views on the main thread; it also
     * writes the outer accountSummary field.
     */
    private class AccountLoadTask extends AsyncTask<String, Void, AccountSummaryV10> {
        private String errorMessage;

        /**
         * Prefers the customer number when given and falls back to the user-defined id. A
         * non-numeric customer number makes parseLong throw, which is caught and its message kept
         * for display.
         */
        protected AccountSummaryV10 loadAccount(String... ids) {
            ReportService reportService = new ReportService(ICashActivity2.this);
            try {
                String customerNo = ids[0];
                String userDefinedId = ids[1];

                if (!customerNo.equals("")) {
                    accountSummary = reportService.getAccountSummaryByCustomerNo(Long.parseLong(customerNo));
                } else if (!userDefinedId.equals("")) {
                    accountSummary = reportService.getAccountSummaryByUserDefinedId(userDefinedId);
                }

                if (accountSummary != null) {
                    // Stores the previously saved version as the previous one, then saves the
                    // version reported by the server as the current one.
                    int appVersion = DateFormatter.getSavedAppVersion(getApplicationContext());
                    DateFormatter.savePreviousAppVersion(getApplicationContext(), appVersion);
                    DateFormatter.saveAppVersion(getApplicationContext(), accountSummary.getAppVer());
                }
                return accountSummary;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                accountSummary = null;
                return null;
            }
        }

        /**
         * On failure clears every field and marks the buffer "-1"; on success fills the list and
         * views and stores the customer id in the buffer.
         */
        protected void showAccount(AccountSummaryV10 accountSummary) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (accountSummary == null) {
                AppUtils.showMessage(ICashActivity2.this, errorMessage);
                stbAdapter.clear();
                ListViewHelper.adjustHeight(stbListView);
                customerNameView.setText("");
                consumerNameEdit.setText("");
                settopBoxNoEdit.setText("");
                setTopBoxNoView.setText("");
                smartCardNoEdit.setText("");
                smartCardNoView.setText("");
                cafNoEdit.setText("");
                cafNoView.setText("");
                serviceDateView.setText("");
                lastReconnectionDateView.setText("");
                lastDisconnectionDateView.setText("");
                packageView.setText("");
                mobileNoEdit.setText("");
                mobileNoView.setText("");
                addressView.setText("");
                arrearsEdit.setText("");
                totalDueEdit.setText("");
                billingTypeView.setText("");
                fromBillingDateView.setText("");
                toBillingDateView.setText("");
                connectionTypeView.setText("");
                // The buffer was emptied by searchAccount, so this leaves exactly "-1".
                customerNoBuffer.append("-1");
                proceedButton.setEnabled(false);
            } else {
                Log.d("PREFERENCE_LIST", "SIZE: " + accountSummary.getStbList().size());
                refreshStbList();
                proceedButton.setEnabled(true);
                consumerNameEdit.setText(accountSummary.getName());
                customerNameView.setText(accountSummary.getName());
                if (accountSummary.getMobileNo() != null) {
                    mobileNoEdit.setText(accountSummary.getMobileNo());
                    mobileNoView.setText(accountSummary.getMobileNo());
                } else {
                    mobileNoEdit.setText("");
                    mobileNoView.setText("");
                }
                addressView.setText(accountSummary.getAddress());
                customerNoBuffer.setLength(0);
                customerNoBuffer.append(accountSummary.getCustomerId());
                connectionTypeView.setText(accountSummary.getConnectionType());
                // Hides the soft keyboard once the account is shown.
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(customerIdEdit.getWindowToken(), 0);
            }
            searchButton.setEnabled(true);
            // Opened from the web: go straight to payment for the requested set-top box
            if (isFromWeb && accountSummary != null) {
                Iterator<CustomerStbView2> stbIterator = accountSummary.getStbList().iterator();
                while (stbIterator.hasNext()) {
                    CustomerStbView2 stb = stbIterator.next();
                    // When no box id matches, nothing further happens and the user stays on this
                    // screen.
                    if (stb.getCustomerStbId() == stbIdFromWeb) {
                        proceedToPayment(stb, renewAndPay);
                        break;
                    }
                }
            }
            if (accountSummary != null) {
                int currentAppVersion = getAppVersionCode();
                // A server version above the installed code, or any positive server version when
                // the lookup returned -1, opens the store page.
                if (accountSummary.getMobileAppVer() > currentAppVersion) {
                    Toast.makeText(getApplicationContext(), "CableNotes-2.1 new version is available. Install update now", Toast.LENGTH_SHORT).show();
                    openMarketPage();
                }
            }
        }

        /**
         * Runs on a worker thread; the two ids arrive in the order searchAccount passes them.
         */
        protected AccountSummaryV10 doInBackground(String... ids) {
            return loadAccount(ids);
        }

        /**
         * Runs on the main thread, so the view updates in showAccount are allowed here.
         */
        protected void onPostExecute(AccountSummaryV10 accountSummary) {
            showAccount(accountSummary);
        }

        /**
         * Shows a non-cancelable progress dialog before the lookup starts; showAccount dismisses
         * it.
         */
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
