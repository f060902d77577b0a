package com.dravevo.isolutions.cablenotestwo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bussinessapi.AmountByWord;

import com.dravevo.isolutions.cablenotestwo.config.BillingDetailsType;
import com.dravevo.isolutions.cablenotestwo.config.DebugConfig;
import com.dravevo.isolutions.cablenotestwo.config.OldPrinterFontSize;
import com.dravevo.isolutions.cablenotestwo.config.PrinterType;
import com.dravevo.isolutions.cablenotestwo.data.BillCollectorLoader;
import com.dravevo.isolutions.cablenotestwo.data.CompanyLoader;
import com.dravevo.isolutions.cablenotestwo.printer.PrinterFactory;
import com.dravevo.isolutions.cablenotestwo.printer.SoftlandFont;
import com.dravevo.isolutions.cablenotestwo.printer.SoftlandOldPrinter;
import com.dravevo.isolutions.cablenotestwo.printer.SoftlandPrinter;
import com.dravevo.isolutions.cablenotestwo.printer.isp.IspPrinter;
import com.dravevo.isolutions.cablenotestwo.printer.ngx.NgxPrinter;
import com.dravevo.isolutions.cablenotestwo.printer.ngxnew.NgxNewPrinter;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.util.DateFormatter;
import com.dravevo.isolutions.cablenotestwo.util.DeviceStorage;
import com.dravevo.isolutions.cablenotestwo.services.LocationProvider;
import com.dravevo.isolutions.cablenotestwo.service.BillSummaryApi;
import com.dravevo.isolutions.cablenotestwo.service.ReportService;
import com.dravevo.isolutions.cablenotestwo.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotestwo.ws.model.Company;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.AccountSummaryV10;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.BillPreferenceWrapperV10;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.CnBillPreferenceMappingV10;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.CnBillPreferenceV10;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.CustomerStbView2;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.ReceiptDetailsInputV11;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.ReceiptDetailsOutputV11;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICashPaymentActivity2 extends BaseActivity {

    /**
     * Scrolled back to the top by both confirm handlers when no period is chosen, so the period
     * spinner comes back into view.
     */
    private ScrollView scrollView;

    private Map<Integer, String> periodLabels = new HashMap<Integer, String>();

    /**
     * Amount entry, shown when cash payment is on. Its text goes through Integer.parseInt, so only
     * whole numbers pass; "150.50" throws NumberFormatException, which each confirm handler
     * catches.
     */
    private EditText cashAmountEdit;

    /**
     * Payment mode selector. Choosing "CASH" in any letter case hides the cheque form, any other
     * mode shows it, and the selected text is copied into the receipt input as the payment mode.
     */
    private Spinner paymentModeSpinner;

    /**
     * Cheque, DD or MO number. A confirm handler requires it only when the payment mode is not
     * Cash, and copies it into the input only when the mode differs from "CASH".
     */
    private EditText chequeNoEdit;

    /**
     * Picker for the cheque date. The two confirm handlers turn its year, month and day into
     * milliseconds in different ways, shown in each handler.
     */
    private DatePicker chequeDatePicker;

    /**
     * Bank name. Like the cheque number, it is required only for non-cash modes.
     */
    private EditText bankNameEdit;

    /**
     * Static, so its value is shared by every instance of this activity in the process and
     * outlives a single screen. setCashPaymentMode sets it, the confirm handlers read and check
     * the amount fields only when it is true, and PaymentTask passes it to
     * createReceiptFromMobile.
     */
    private static boolean cashPaymentEnabled;

    /**
     * Cancel button, disabled with the confirm buttons while a submission is being prepared or
     * sent, and enabled again on each validation failure.
     */
    private Button cancelButton;

    /**
     * Confirm with printing. The handler disables all three buttons before it checks the input,
     * and enables them again on every early return it takes.
     */
    private Button confirmButton;

    /**
     * Confirm without printing. It shares the disable and enable steps with confirmButton, because
     * either submission must block the other.
     */
    private Button confirmWithoutPrintButton;

    /**
     * Created once in onCreate, shown by PaymentTask.onPreExecute and dismissed in showResult, so
     * one dialog covers every submission made from this screen.
     */
    private ProgressDialog progressDialog;

    /**
     * Read from the "accountSummaryObj" extra. Its connection type decides which periods are
     * offered, and its customer id is shown and passed to updateCustomer.
     */
    private AccountSummaryV10 accountSummary;

    /**
     * Bill master id of the chosen period, written only by updateAmounts. A value of -1 marks the
     * "-- SELECT --" entry, and both confirm handlers refuse to go on while it holds -1.
     */
    private long stbBillMasterId;

    /**
     * Period selector holding PeriodItem entries. Its current field is null for the placeholder,
     * true for the current period and false for the renewal period.
     */
    private Spinner periodSpinner;

    private TextView customerIdTextView;

    private TextView userDefinedIdTextView;

    private TextView connectionTypeTextView;

    /**
     * The amount views (the next five fields) are filled by updateAmounts from either the current
     * or the renewal figures of customerStbView, and cleared for the placeholder.
     */
    private TextView obTextView;

    private TextView fcTextView;

    private TextView totalDueTextView;

    private TextView prevPaymentTextView;

    private TextView balanceTextView;

    /**
     * Connection number from the intent, used by tryAcquireLock as the key that stops a second
     * submission for the same connection.
     */
    private String connectionNo;

    /**
     * Read from the "stbView" extra. It holds both the current and the renewal figures, dates and
     * bill master ids that updateAmounts and the period list use.
     */
    private CustomerStbView2 customerStbView;

    /**
     * Mobile number from the intent. PaymentTask sends it with the customer id to updateCustomer
     * before creating the receipt, when updateCustomer is true.
     */
    private String mobileNo;

    private String customerName;

    /**
     * When true, PaymentTask first sends mobileNo to BillSummaryApi.updateCustomer. The call's
     * result is only logged and does not stop the payment.
     */
    private boolean updateCustomer;

    /**
     * Chooses where the screen goes after cancel, back, success or error: when false it starts
     * ICashActivity2, and when true it finishes with a result for the calling screen.
     */
    private boolean fromReports;

    /**
     * True from a successful tryAcquireLock until clearRequestLock runs. Any second confirm made
     * during that time is turned away.
     */
    private Boolean requestInProgress = false;
    /**
     * Connection number of the submission in progress, or null after clearRequestLock.
     */
    private String lockedCustomerId = null;

    @Override
    public void onBackPressed() {
        // With fromReports false this starts ICashActivity2 and does not call finish or
        // super.onBackPressed. From reports it returns RESULT_CANCELED with the original intent
        // and finishes.
        if (!fromReports) {
            Intent intent = new Intent(getApplicationContext(), ICashActivity2.class);
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }
    }

    /**
     * Writes a complete receipt to a SoftlandPrinter in 31-column text with SoftlandFont sizes,
     * then closes the printer, so the caller must connect it first and cannot reuse it afterwards.
     * The order is: company header, customer block, one section per bill preference shaped by the
     * collector's billing details type, the balance summary, the receipt block and the collector
     * footer. With reprint true the first-payment balance lines are replaced by total-payment and
     * balance lines.
     */
    public static void printSoftlandReceipt(SoftlandPrinter printer,
                                            ReceiptDetailsOutputV11 receiptDetailsOutputV11, Company company,
                                            BillCollectorV8 billCollectorV8, boolean reprint) throws Exception {
        // The 31-dash rule matches the width that DateFormatter.fit uses for the header lines
        // below.
        printer
                .printText(
                        SoftlandFont.NORMAL_FONT,
                        "-------------------------------",
                        false);
        String name = DateFormatter.fit(company.getName(), 31);
        String place = DateFormatter.fit(company.getPlace(), 31);
        // A company number that is null, blank or exactly "0" becomes empty, and that empty value
        // makes the check at the phone line skip it.
        String mobileNo = (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("") && !company
                .getMobileNo().equals("0")) ? company.getMobileNo() : "";
        String phoneNo = DateFormatter.fit("Phone No: " + mobileNo, 31);
        printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT, name, false);
        printer.printText(SoftlandFont.NORMAL_FONT, place, false);

        if (!mobileNo.equals(""))
            printer.printText(SoftlandFont.NORMAL_FONT, phoneNo, false);

        // The company GSTIN and the place of supply are printed as a pair, only when the company
        // GSTIN has text.
        if (DateFormatter.hasText(receiptDetailsOutputV11.getCompanyGstin())) {
            String gstin = "GSTIN: " + receiptDetailsOutputV11.getCompanyGstin();
            printer.printText(SoftlandFont.NORMAL_FONT, DateFormatter.fit(gstin, 31), false);
            String pos = "Place of Supply: " + receiptDetailsOutputV11.getPlaceOfSupply();
            printer.printText(SoftlandFont.NORMAL_FONT, DateFormatter.fit(pos, 31), true);
        }

        printer
                .printText(
                        SoftlandFont.NORMAL_FONT,
                        "-------------------------------",
                        false);
        // The time printed here comes from new Date(), so it is the moment of printing. The
        // receipt date further down comes from the receipt itself.
        printer.printText(
                SoftlandFont.NORMAL_FONT,
                "     " + DateFormatter.format(new Date(), "dd-MMM-yyyy HH:mm:ss"), false);

        // The customer id line depends on the collector's isPrintCustomerId setting, while the
        // user defined id below depends only on having a non-blank value.
        if (billCollectorV8.isPrintCustomerId())
            printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT,
                    "CUSTOMER ID     : " + receiptDetailsOutputV11.getCustomerNo(), false);

        String userDefinedId = receiptDetailsOutputV11.getUserDefinedId();
        if (userDefinedId != null && !userDefinedId.trim().equals("")) {
            printer
                    .printText(
                            SoftlandFont.DOUBLE_HEIGHT_FONT,
                            "USER DEFINED ID : " + receiptDetailsOutputV11.getUserDefinedId(), true);
        }

        String gstin = receiptDetailsOutputV11.getGstin();
        if (gstin != null && !gstin.trim().isEmpty()) {
            printer.printText(SoftlandFont.NORMAL_FONT, "GSTIN : " + receiptDetailsOutputV11.getGstin(), true);
        }

        printer.feedLines(SoftlandFont.NORMAL_FONT, 1);
        // With isPrintAddressMobileNo the receipt gets the name, the address and, when valid, the
        // customer's mobile; without it, only the name.
        if (billCollectorV8.isPrintAddressMobileNo()) {
            printer.printText(SoftlandFont.NORMAL_FONT, "NAME & ADDRESS",
                    false);
            printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT, receiptDetailsOutputV11.getName());
            printer.printText(SoftlandFont.NORMAL_FONT, receiptDetailsOutputV11.getAddress());
            // The customer mobile is printed only when its trimmed length is exactly 10; an
            // 11-character value or a blank one is left off.
            if (receiptDetailsOutputV11.getCustomerMobileNo() != null
                    && !receiptDetailsOutputV11.getCustomerMobileNo().trim().equals("")
                    && receiptDetailsOutputV11.getCustomerMobileNo().trim().length() == 10) {
                printer.printText(SoftlandFont.NORMAL_FONT, "MOBILE NO: "
                        + receiptDetailsOutputV11.getCustomerMobileNo(), false);
            }
        } else {
            printer.printText(SoftlandFont.NORMAL_FONT, "NAME", false);
            printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT, receiptDetailsOutputV11.getName());
        }

        printer.feedLines(SoftlandFont.NORMAL_FONT, 1);
        String stbNo = receiptDetailsOutputV11.getSettopBoxNo();
        String scNo = receiptDetailsOutputV11.getSmartCardNo();
        StringBuilder sb = new StringBuilder();
        // Picks the heading from the two collector flags: both set gives the combined heading, one
        // set gives its own heading, and neither set leaves the builder empty, so a blank line is
        // printed.
        if (!billCollectorV8.isPrintSettopboxNo()
                || !billCollectorV8.isPrintSmartCardNo()) {
            if (billCollectorV8.isPrintSettopboxNo()) {
                sb.append("SET-TOP BOX");
            } else if (billCollectorV8.isPrintSmartCardNo()) {
                sb.append("SMART CARD NO");
            }
        } else {
            sb.append("SET-TOP BOX/SMART CARD NO");
        }
        printer.printText(SoftlandFont.NORMAL_FONT, sb.toString(), false);

        if (billCollectorV8.isPrintSettopboxNo()) {
            // A null set-top box or smart card number prints a single space, so the line is still
            // printed when its flag is on.
            printer.printText(SoftlandFont.NORMAL_FONT, stbNo == null ? " " : stbNo, false);
        }
        if (billCollectorV8.isPrintSmartCardNo()) {
            printer.printText(SoftlandFont.NORMAL_FONT, scNo == null ? " " : scNo, false);
        }
        printer.printText(SoftlandFont.NORMAL_FONT, "CONNECTION TYPE  : "
                + receiptDetailsOutputV11.getConnectionType(), false);

        // Sums getGrandTotal over every bill preference, whatever the billing details type. For
        // example, bills of 354 and 118 give 472, printed later as the subscription charge.
        double subscriptionChargeTotal = 0;
        for (int i = 0; i < receiptDetailsOutputV11.getList().size(); i++) {
            BillPreferenceWrapperV10 billWrapper = receiptDetailsOutputV11.getList().get(i);
            CnBillPreferenceV10 billPreference = billWrapper.getBillPreference();
            printer.feedLines(SoftlandFont.NORMAL_FONT, 1);
            String billNo = billPreference.getBillNo();
            // A bill with a bill number is labelled an invoice and also gets invoice number and
            // date lines; without one it is labelled an estimate.
            String documentType = DateFormatter.hasText(billNo) ? "INVOICE-" : "ESTIMATE-";
            String serviceType = billPreference.isBasePack() ? "Base Service" : "Add-On Service";
            printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT, documentType + serviceType, false);
            printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT,
                    "[" + DateFormatter.format(billPreference.getStartDate(), "dd-MMM-yy") + " TO "
                            + DateFormatter.format(billPreference.getEndDate(), "dd-MMM-yy") + "]", false);

            if (DateFormatter.hasText(billNo)) {
                printer.printText(SoftlandFont.NORMAL_FONT, "INVOICE NO  : " + billNo, false);
                printer.printText(SoftlandFont.NORMAL_FONT, "INVOICE DATE: "+DateFormatter.format(billPreference.getBillDate(), "dd-MMM-yyyy"), false);
            }

            // Advanced prints an itemized table, Normal prints only totals, and any other type
            // prints no table for the bill. The bill's grand total is still added to
            // subscriptionChargeTotal in all three cases.
            if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name())) {
                printer.printText(SoftlandFont.NORMAL_FONT, "-------------------------------", false);
                printer.printText(SoftlandFont.NORMAL_FONT, "|PARTICULARS         |RATE(Rs)|", false);
                printer.printText(SoftlandFont.NORMAL_FONT, "-------------------------------", false);
                printer.printText(SoftlandFont.NORMAL_FONT,
                        "|" + DateFormatter.padRight("Net Capacity Fee-NCF", 20) + "|" + DateFormatter.formatAmount(billPreference.getBaseNcf()) + "|", false);
                // The base NCF line always says 100 channels and shows the FTA and pay counts from
                // the bill preference.
                printer.printText(SoftlandFont.NORMAL_FONT,
                        DateFormatter.padRight("| 100 channels (" + billPreference.getNoOfNcfFtaChannels() + " FTA, " + billPreference.getNoOfNcfPayChannels() + " Pay)", 30) + "|", false);

                // The add-on amount is rate times count, and the channel figure is count times 25.
                // For example, 2 add-ons at 20 print 40 for 50 channels.
                if (billPreference.getNoOfAddOnNcf() > 0) {
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            "|" + DateFormatter.padRight("Add on NCF", 20) + "|" +
                                    DateFormatter.formatAmount(billPreference.getAddOnNcf() * billPreference.getNoOfAddOnNcf()) + "|", false);
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            DateFormatter.padRight("| " + (billPreference.getNoOfAddOnNcf() * 25) + " channels(" + billPreference.getNoOfAddOnNcfFtaChannels() + " FTA, "
                                    + billPreference.getNoOfAddOnNcfPayChannels() + " Pay)", 30) + "|", false);
                }

                // Bouquet and pay channel headings are printed only for non-empty lists, and the
                // closing rule only when at least one list had entries.
                if (billWrapper.getBouquets().size() > 0)
                    printer.printText(SoftlandFont.NORMAL_FONT, "-----------BOUQUETS------------", false);

                for (CnBillPreferenceMappingV10 bouquet : billWrapper.getBouquets()) {
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            "|" + DateFormatter.padRight(bouquet.getBouquetName(), 20) + "|" +
                                    DateFormatter.formatAmount(bouquet.getBouquetNetAmount()) + "|", false);
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            "|" + DateFormatter.padRight(" by " + bouquet.getBouquetBroadcaster(), 29) + "|", false);
                }

                if (billWrapper.getPayChannels().size() > 0)
                    printer.printText(SoftlandFont.NORMAL_FONT, "----------PAY CHANNELS---------", false);

                for (CnBillPreferenceMappingV10 channel : billWrapper.getPayChannels()) {
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            "|" + DateFormatter.padRight(channel.getChannelName(), 20) + "|" +
                                    DateFormatter.formatAmount(channel.getChannelRate()) + "|", false);
                }

                if (billWrapper.getBouquets().size() > 0 || billWrapper.getPayChannels().size() > 0) {
                    printer.printText(SoftlandFont.NORMAL_FONT, "-------------------------------", false);
                }
                printer.printText(SoftlandFont.NORMAL_FONT,
                        "|SUB TOTAL         Rs " + DateFormatter.formatAmount(billPreference.getTotal()) + "|", false);
                printer.printText(SoftlandFont.NORMAL_FONT,
                        "|Adjustments       Rs " + DateFormatter.formatAmount(billPreference.getAdjustment()) + "|", false);
                printer.printText(SoftlandFont.NORMAL_FONT,
                        "|Service Charge    Rs " + DateFormatter.formatAmount(billPreference.getServiceCharge()) + "|", false);

                // The GST lines are printed only when getGstPer is above zero. The labels are
                // fixed text, and the amount shown for each half is getGstAmount divided by 2; 36
                // prints 18 and 18.
                if(billPreference.getGstPer()>0){
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            "|"+ DateFormatter.padRight("GST @ 18%",21) + "|", false);
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            "|  - CGST @ 9%     Rs " + DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|", false);
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            "|  - SGST @ 9%     Rs " + DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|", false);
                }

                printer.printText(SoftlandFont.NORMAL_FONT,
                        "|Round Off         Rs " + DateFormatter.formatAmount(billPreference.getRoundOff()) + "|", false);
                printer.printText(SoftlandFont.NORMAL_FONT,
                        "|TOTAL             Rs " + DateFormatter.formatAmount(billPreference.getGrandTotal()) + "|", false);
                printer.printText(SoftlandFont.NORMAL_FONT, "-------------------------------", false);
                printer.feedLines(SoftlandFont.NORMAL_FONT, 1);
            } else if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
                printer.printText(SoftlandFont.NORMAL_FONT, "-------------------------------", false);
                printer.printText(SoftlandFont.NORMAL_FONT,
                        "|SUB TOTAL         Rs " + DateFormatter.formatAmount(billPreference.getServiceCharge() + billPreference.getTotal()) + "|", false);
                printer.printText(SoftlandFont.NORMAL_FONT,
                        "|Adjustments       Rs " + DateFormatter.formatAmount(billPreference.getAdjustment()) + "|", false);

                if(billPreference.getGstPer()>0){
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            "|"+ DateFormatter.padRight("GST @ 18%",21) + "|", false);
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            "|  - CGST @ 9%     Rs " + DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|", false);
                    printer.printText(SoftlandFont.NORMAL_FONT,
                            "|  - SGST @ 9%     Rs " + DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|", false);
                }

                printer.printText(SoftlandFont.NORMAL_FONT,
                        "|Round Off         Rs " + DateFormatter.formatAmount(billPreference.getRoundOff()) + "|", false);
                printer.printText(SoftlandFont.NORMAL_FONT,
                        "|TOTAL             Rs " + DateFormatter.formatAmount(billPreference.getGrandTotal()) + "|", false);
                printer.printText(SoftlandFont.NORMAL_FONT, "-------------------------------", false);
                printer.feedLines(SoftlandFont.NORMAL_FONT, 1);

            }
            subscriptionChargeTotal = subscriptionChargeTotal + billPreference.getGrandTotal();
        }
        // The month balance and the subscription charge appear only for Advanced and Normal types,
        // matching the per-bill tables above.
        if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name()))
        {
            printer
                    .printText(SoftlandFont.NORMAL_FONT,
                            "PREV MONTH BAL   : Rs " + DateFormatter.formatAmount(receiptDetailsOutputV11.getOb()), false);
            printer
                    .printText(SoftlandFont.NORMAL_FONT,
                            "SUBSCRIPTION CHRG: Rs " + DateFormatter.formatAmount(subscriptionChargeTotal), false);
        }

        if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name()))
        {
            printer
                    .printText(SoftlandFont.NORMAL_FONT,
                            "TOTAL DUE        : Rs " + DateFormatter.formatAmount(receiptDetailsOutputV11.getTotalDue()), false);
            printer.printText(SoftlandFont.NORMAL_FONT, "                   ------------", false);

            // Shows what was paid before this receipt: the paid amount less this receipt's amount.
            // A paid amount of 500 that includes this receipt of 200 prints 300.
            if (!reprint) {
                printer.feedLines(SoftlandFont.NORMAL_FONT, 1);
                printer
                        .printText(
                                SoftlandFont.NORMAL_FONT,
                                "PREV. PAYMENT    : Rs "
                                        + DateFormatter.formatAmount(receiptDetailsOutputV11
                                        .getPaidAmount()
                                        - receiptDetailsOutputV11.getReceiptAmount()), false);
                printer.printText(SoftlandFont.NORMAL_FONT, "                   ------------", false);
            }
        }

        // On a first print, BALANCE adds the receipt amount back to getCb to show the amount owed
        // before this payment. A getCb of 150 after paying 200 prints 350, and REMAINING BALANCE
        // below prints 150.
        if (!reprint) {
            printer
                    .printText(
                            SoftlandFont.DOUBLE_HEIGHT_FONT,
                            "BALANCE          : Rs "
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11.getCb()
                                            + receiptDetailsOutputV11.getReceiptAmount()), false);
            printer.printText(SoftlandFont.NORMAL_FONT, "                   ------------", false);

        }

        // Types other than Advanced and Normal print none of the summary lines, so a blank line
        // alone separates the customer block from the receipt block.
        if (!billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) &&
                !billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
            printer.feedLines(SoftlandFont.NORMAL_FONT, 1);
        }

        printer
                .printText(
                        SoftlandFont.DOUBLE_HEIGHT_FONT,
                        reprint ? "    RE-PRINT RECEIPT DETAILS"
                                : "         RECEIPT DETAILS", false);

        printer.printText(SoftlandFont.NORMAL_FONT, "        *****************", false);

        printer
                .printText(
                        SoftlandFont.DOUBLE_HEIGHT_FONT,
                        "RECEIPT NO    : "
                                + receiptDetailsOutputV11.getReceiptNo(), false);
        printer
                .printText(
                        SoftlandFont.DOUBLE_HEIGHT_FONT,
                        "RECEIPT DATE  : "
                                + DateFormatter.format(new Date(receiptDetailsOutputV11
                                .getReceiptDate()), "dd-MMM-yyyy"), false);

        // The receipt amount is joined to the text directly here, not through formatAmount as the
        // balances are.
        printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT,
                "RECEIPT AMOUNT: Rs " + receiptDetailsOutputV11.getReceiptAmount(), false);

        // AmountByWord spells out the receipt amount, with both language and currency set to "en",
        // and the result is wrapped as "(Rs ... only)".
        AmountByWord amountByWord = new AmountByWord();
        amountByWord.setLanguage("en");
        amountByWord.setCurrency("en");
        String amountInWords = "(Rs " + amountByWord.getAmountByWord(receiptDetailsOutputV11.getReceiptAmount()) + " only)";
        printer.printText(SoftlandFont.NORMAL_FONT, amountInWords);

        // Payment mode and cheque details are printed only for modes other than Cash, compared
        // without regard to case; a Cash receipt shows no mode line at all.
        if (!receiptDetailsOutputV11.getPaymentMode().equalsIgnoreCase("Cash")) {
            printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT, "PAYMENT MODE: " + receiptDetailsOutputV11.getPaymentMode(), false);

            String chequeDate = DateFormatter.format(new Date(receiptDetailsOutputV11
                    .getChequeOrDdOrMoDate()), "dd-MMM-yyyy");

            printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT, "CHEQUE DATE : " + chequeDate, false);
            printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT, "CHEQUE NO   : " + receiptDetailsOutputV11.getChequeOrDdOrMoNo(), false);
            printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT, "BANK NAME   : " + receiptDetailsOutputV11.getBankName(), false);
        }

        // A reprint shows the total paid and the current getCb in place of the first-print balance
        // lines.
        if (reprint) {
            printer.feedLines(SoftlandFont.NORMAL_FONT, 1);
            printer
                    .printText(
                            SoftlandFont.NORMAL_FONT,
                            "TOTAL PAYMENT     : Rs "
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11.getPaidAmount()), false);
            printer.printText(SoftlandFont.NORMAL_FONT, "                   ------------", false);
            printer
                    .printText(SoftlandFont.DOUBLE_HEIGHT_FONT,
                            "BALANCE           : Rs "
                                    + DateFormatter.formatAmount(receiptDetailsOutputV11.getCb()), false);
            printer.printText(SoftlandFont.NORMAL_FONT, "                   ------------", false);
        }
        if (!reprint) {
            printer.feedLines(SoftlandFont.NORMAL_FONT, 1);
            printer.printText(SoftlandFont.NORMAL_FONT, "                   ------------", false);
            printer
                    .printText(SoftlandFont.DOUBLE_HEIGHT_FONT,
                            "REMAINING BALANCE: Rs "
                                    + DateFormatter.formatAmount(receiptDetailsOutputV11.getCb()), false);
            printer.printText(SoftlandFont.NORMAL_FONT, "                   ------------", false);
        }
        // Last payment details are printed only on a first print, only for Advanced or Normal
        // types, and only when the last paid amount is above zero.
        if (!reprint && (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) &&
                receiptDetailsOutputV11.getLastPaidAmount() > 0) {
            printer.printText(SoftlandFont.NORMAL_FONT, "LAST PAID AMT : Rs " + receiptDetailsOutputV11.getLastPaidAmount(), false);
            String lastPaidDate = DateFormatter.format(new Date(receiptDetailsOutputV11.getLastPaidDate()), "dd-MMM-yy");
            printer.printText(SoftlandFont.NORMAL_FONT, "LAST PAID DATE: " + lastPaidDate, false);
        }

        // The company message is printed only when it has text, in double height.
        if (DateFormatter.hasText(company.getMessage())) {
            printer.feedLines(SoftlandFont.NORMAL_FONT, 1);
            printer.printText(SoftlandFont.DOUBLE_HEIGHT_FONT, company.getMessage());
        }

        printer.feedLines(SoftlandFont.NORMAL_FONT, 1);
        printer.printText(SoftlandFont.NORMAL_FONT, "COLLECTOR : "
                        + receiptDetailsOutputV11.getBcCode() + "-"
                        + receiptDetailsOutputV11.getIssuedBy(),true);
        // Same blank rule as the company number: null, blank or "0" leaves out the collector's
        // mobile line.
        String bcMobile = (receiptDetailsOutputV11.getBcMobileNo() != null
                && !receiptDetailsOutputV11.getBcMobileNo().trim().equals("") && !receiptDetailsOutputV11
                .getBcMobileNo().equals("0")) ? receiptDetailsOutputV11
                .getBcMobileNo() : "";
        if (!bcMobile.equals(""))
            printer.printText(SoftlandFont.NORMAL_FONT, "MOBILE NO : " + bcMobile, false);

        printer.printText(SoftlandFont.NORMAL_FONT, "SIGN      : ", false);

        printer.feedLines(SoftlandFont.NORMAL_FONT, 1);

        printer.printText(SoftlandFont.NORMAL_FONT, "           THANK YOU", false);

        printer.printText(SoftlandFont.NORMAL_FONT, "------------ ****** -----------", false);
        // Four feed lines push the end of the receipt out of the printer before close releases the
        // connection.
        printer.feedLines(SoftlandFont.NORMAL_FONT, 4);
        printer.close();
    }

    /**
     * Same receipt as printSoftlandReceipt for a SoftlandOldPrinter, using 32-column lines and
     * printLine without per-line fonts. The collector's old printer font size decides the style:
     * Double_Height sets double height for the whole receipt and adds extra feeds; Stylish
     * switches to double height only around the company name, the customer name and the balance
     * lines; any other value prints in normal size. It closes the printer at the end.
     */
    public static void printSoftlandOldReceipt(SoftlandOldPrinter printer, ReceiptDetailsOutputV11 receiptDetailsOutputV11,
                                               Company company, BillCollectorV8 billCollectorV8, boolean reprint) throws Exception {

        // Sets the base size once. The Stylish branches below call resetFont before each size
        // change, so a change does not build on the one before.
        if (billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Double_Height.name()))
            printer.setDoubleHeight();
        else
            printer.setNormalSize();

        printer.printLine("--------------------------------");
        String name = DateFormatter.fit(company.getName(), 32);
        String place = DateFormatter.fit(company.getPlace(), 32);
        String mobileNo = (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("") && !company
                .getMobileNo().equals("0")) ? company.getMobileNo() : "";
        String phoneNo = DateFormatter.fit("Phone No: " + mobileNo, 32);

        // Stylish puts only the company name in double height; the next check returns to normal
        // size before the place is printed.
        if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Stylish.name())) {
            printer.resetFont();
            printer.setDoubleHeight();
        }
        printer.printLine(name);
        if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Stylish.name())) {
            printer.resetFont();
            printer.setNormalSize();
        }
        printer.printLine(place);

        if (!mobileNo.equals(""))
            printer.printLine(phoneNo);

        if (DateFormatter.hasText(receiptDetailsOutputV11.getCompanyGstin())) {
            String gstin = "GSTIN: " + receiptDetailsOutputV11.getCompanyGstin();
            printer.printLine(DateFormatter.fit(gstin, 32));
            String pos = "Place of Supply: " + receiptDetailsOutputV11.getPlaceOfSupply();
            printer.printLine(DateFormatter.fit(pos, 32));
        }

        printer.printLine("--------------------------------");
        printer.printLine("      " + DateFormatter.format(new Date(), "dd-MMM-yyyy HH:mm:ss"));

        if (billCollectorV8.isPrintCustomerId())
            printer.printLine("CUSTOMER ID     : " + receiptDetailsOutputV11.getCustomerNo());

        String userDefinedId = receiptDetailsOutputV11.getUserDefinedId();
        // Unlike the other layouts, this one always prints the user defined id line and leaves the
        // value empty when it is null.
        printer.printLine("USER DEFINED ID : " + (userDefinedId != null ? receiptDetailsOutputV11.getUserDefinedId() : ""));

        String gstin = receiptDetailsOutputV11.getGstin();
        if (gstin != null && !gstin.trim().isEmpty()) {
            printer.printLine("GSTIN : " + receiptDetailsOutputV11.getGstin());
        }

        if (billCollectorV8.isPrintAddressMobileNo()) {
            printer.printLine("NAME & ADDRESS");
            if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Stylish.name())) {
                printer.resetFont();
                printer.setDoubleHeight();
            }
            printer.printLine(receiptDetailsOutputV11.getName());
            if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Stylish.name())) {
                printer.resetFont();
                printer.setNormalSize();
            }
            printer.printLine(receiptDetailsOutputV11.getAddress());
            if (receiptDetailsOutputV11.getCustomerMobileNo() != null
                    && !receiptDetailsOutputV11.getCustomerMobileNo().trim().equals("")
                    && receiptDetailsOutputV11.getCustomerMobileNo().trim().length() == 10) {
                printer.printLine("MOBILE NO: " + receiptDetailsOutputV11.getCustomerMobileNo());
            }
        } else {
            printer.printLine("NAME");
            if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Stylish.name())) {
                printer.resetFont();
                printer.setDoubleHeight();
            }
            printer.printLine(receiptDetailsOutputV11.getName());
            if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Stylish.name())) {
                printer.resetFont();
                printer.setNormalSize();
            }
        }

        // Double_Height adds a blank line here and in several places below to space out the taller
        // text.
        if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Double_Height.name()))
            printer.feedLines(1);

        String stbNo = receiptDetailsOutputV11.getSettopBoxNo();
        String scNo = receiptDetailsOutputV11.getSmartCardNo();
        StringBuilder sb = new StringBuilder();
        if (!billCollectorV8.isPrintSettopboxNo()
                || !billCollectorV8.isPrintSmartCardNo()) {
            if (billCollectorV8.isPrintSettopboxNo()) {
                sb.append("SET-TOP BOX");
            } else if (billCollectorV8.isPrintSmartCardNo()) {
                sb.append("SMART CARD NO");
            }
        } else {
            sb.append("SET-TOP BOX/SMART CARD NO");
        }
        printer.printLine(sb.toString());

        if (billCollectorV8.isPrintSettopboxNo()) {
            printer.printLine(stbNo == null ? " " : stbNo);
        }
        if (billCollectorV8.isPrintSmartCardNo()) {
            printer.printLine(scNo == null ? " " : scNo);
        }
        printer.printLine("CONNECTION TYPE  : "
                + receiptDetailsOutputV11.getConnectionType());

        double subscriptionChargeTotal = 0;
        for (int i = 0; i < receiptDetailsOutputV11.getList().size(); i++) {
            BillPreferenceWrapperV10 billWrapper = receiptDetailsOutputV11.getList().get(i);
            CnBillPreferenceV10 billPreference = billWrapper.getBillPreference();
            // One blank line before each bill section keeps the sections apart on the paper.
            printer.feedLine();
            String billNo = billPreference.getBillNo();
            String documentType = DateFormatter.hasText(billNo) ? "INVOICE-" : "ESTIMATE-";
            String serviceType = billPreference.isBasePack() ? "Base Service" : "Add-On Service";
            printer.printLine( documentType + serviceType);
            printer.printLine("[" + DateFormatter.format(billPreference.getStartDate(), "dd-MMM-yy") + " TO "
                            + DateFormatter.format(billPreference.getEndDate(), "dd-MMM-yy") + "]");

            if (DateFormatter.hasText(billNo)) {
                printer.printLine("INVOICE NO  : " + billNo);
                printer.printLine("INVOICE DATE: "+DateFormatter.format(billPreference.getBillDate(), "dd-MMM-yyyy"));
            }

            // The table rows here have the same widths as the 31-column Softland layout, even
            // though the header lines above are fitted to 32.
            if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name())) {
                printer.printLine("-------------------------------");
                printer.printLine("|PARTICULARS         |RATE(Rs)|");
                printer.printLine("-------------------------------");
                printer.printLine("|" + DateFormatter.padRight("Net Capacity Fee-NCF", 20) + "|" + DateFormatter.formatAmount(billPreference.getBaseNcf()) + "|");
                printer.printLine(DateFormatter.padRight("| 100 channels (" + billPreference.getNoOfNcfFtaChannels() + " FTA, " + billPreference.getNoOfNcfPayChannels() + " Pay)", 30) + "|");

                if (billPreference.getNoOfAddOnNcf() > 0) {
                    printer.printLine("|" + DateFormatter.padRight("Add on NCF", 20) + "|" +
                            DateFormatter.formatAmount(billPreference.getAddOnNcf() * billPreference.getNoOfAddOnNcf()) + "|");
                    printer.printLine(DateFormatter.padRight("| " + (billPreference.getNoOfAddOnNcf() * 25) + " channels(" + billPreference.getNoOfAddOnNcfFtaChannels() + " FTA, "
                            + billPreference.getNoOfAddOnNcfPayChannels() + " Pay)", 30) + "|");
                }

                if (billWrapper.getBouquets().size() > 0)
                    printer.printLine("-----------BOUQUETS------------");

                for (CnBillPreferenceMappingV10 bouquet : billWrapper.getBouquets()) {
                    printer.printLine("|" + DateFormatter.padRight(bouquet.getBouquetName(), 20) + "|" +
                            DateFormatter.formatAmount(bouquet.getBouquetNetAmount()) + "|");
                    printer.printLine("|" + DateFormatter.padRight(" by " + bouquet.getBouquetBroadcaster(), 29) + "|");
                }

                if (billWrapper.getPayChannels().size() > 0)
                    printer.printLine("----------PAY CHANNELS---------");

                for (CnBillPreferenceMappingV10 channel : billWrapper.getPayChannels()) {
                    printer.printLine("|" + DateFormatter.padRight(channel.getChannelName(), 20) + "|" +
                            DateFormatter.formatAmount(channel.getChannelRate()) + "|");
                }

                if (billWrapper.getBouquets().size() > 0 || billWrapper.getPayChannels().size() > 0) {
                    printer.printLine("-------------------------------");
                }
                printer.printLine("|SUB TOTAL         Rs " + DateFormatter.formatAmount(billPreference.getTotal()) + "|");
                printer.printLine("|Adjustments       Rs " + DateFormatter.formatAmount(billPreference.getAdjustment()) + "|");
                printer.printLine("|Service Charge    Rs " + DateFormatter.formatAmount(billPreference.getServiceCharge()) + "|");

                if(billPreference.getGstPer()>0){
                    printer.printLine("|"+ DateFormatter.padRight("GST @ 18%",21) + "|");
                    printer.printLine("|  - CGST @ 9%     Rs " + DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|");
                    printer.printLine("|  - SGST @ 9%     Rs " + DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|");
                }
                printer.printLine("|Round Off         Rs " + DateFormatter.formatAmount(billPreference.getRoundOff()) + "|");
                printer.printLine("|TOTAL             Rs " + DateFormatter.formatAmount(billPreference.getGrandTotal()) + "|");
                printer.printLine("-------------------------------");
                printer.feedLine();
            } else if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
                printer.printLine("-------------------------------");
                printer.printLine("|SUB TOTAL         Rs " + DateFormatter.formatAmount(billPreference.getServiceCharge() + billPreference.getTotal()) + "|");
                printer.printLine("|Adjustments       Rs " + DateFormatter.formatAmount(billPreference.getAdjustment()) + "|");
                if(billPreference.getGstPer()>0){
                    printer.printLine("|"+ DateFormatter.padRight("GST @ 18%",21) + "|");
                    printer.printLine("|  - CGST @ 9%     Rs " + DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|");
                    printer.printLine("|  - SGST @ 9%     Rs " + DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|");
                }
                printer.printLine("|Round Off         Rs " + DateFormatter.formatAmount(billPreference.getRoundOff()) + "|");
                printer.printLine("|TOTAL             Rs " + DateFormatter.formatAmount(billPreference.getGrandTotal()) + "|");
                printer.printLine("-------------------------------");
                printer.feedLine();
            }
            subscriptionChargeTotal = subscriptionChargeTotal + billPreference.getGrandTotal();
        }
        if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name()))
        {
            printer.printLine("PREV MONTH BAL   : Rs " + DateFormatter.formatAmount(receiptDetailsOutputV11.getOb()));
            printer.printLine("SUBSCRIPTION CHRG: Rs " + DateFormatter.formatAmount(subscriptionChargeTotal));
        }

        if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name()))
        {
            // In this layout the rule comes before TOTAL DUE, and Double_Height adds a second rule
            // and a feed after it.
            printer.printLine("                  ------------");
            printer.printLine("TOTAL DUE        : Rs " + DateFormatter.formatAmount(receiptDetailsOutputV11.getTotalDue()));
            if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Double_Height.name())) {
                printer.printLine("                  ------------");
                printer.feedLines(1);
            }
            if (!reprint) {
                printer.printLine("PREV. PAYMENT    : Rs " + DateFormatter.formatAmount(receiptDetailsOutputV11 .getPaidAmount()
                                        - receiptDetailsOutputV11.getReceiptAmount()));
                printer.printLine("                  ------------");
            }
        }
        // Stylish turns on double height only for the first-print BALANCE line; the matching reset
        // follows before the receipt heading.
        if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Stylish.name())) {
            printer.resetFont();
            printer.setDoubleHeight();
        }
        if (!reprint) {
            printer.printLine("BALANCE          : Rs " + DateFormatter.formatAmount(receiptDetailsOutputV11.getCb()
                                            + receiptDetailsOutputV11.getReceiptAmount()));
            printer.printLine("                  ------------");
        }
        if (!billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) &&
                !billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name()))
            printer.feedLines(1);

        if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Stylish.name())) {
            printer.resetFont();
            printer.setNormalSize();
        }

        printer
                .printLine(reprint ? "    RE-PRINT RECEIPT DETAILS"
                        : "        *** RECEIPT ***");

        printer
                .printLine( "RECEIPT NO     : "+ receiptDetailsOutputV11.getReceiptNo());

        // The receipt date here uses the dd/MM/yyyy pattern, while the other layouts use
        // dd-MMM-yyyy.
        printer.printLine("RECEIPT DATE   : "
                + DateFormatter.format(new Date(receiptDetailsOutputV11
                .getReceiptDate()), "dd/MM/yyyy"));

        printer.printLine("RECEIPT AMOUNT : Rs "+ receiptDetailsOutputV11.getReceiptAmount());

        AmountByWord amountByWord = new AmountByWord();
        amountByWord.setLanguage("en");
        amountByWord.setCurrency("en");
        printer.printLine("(Rs " + amountByWord.getAmountByWord(receiptDetailsOutputV11.getReceiptAmount()) + " only)");

        // This layout prints the payment mode for every receipt, Cash included; the cheque lines
        // still depend on a non-cash mode.
        printer.printLine("PAYMENT MODE   : " + receiptDetailsOutputV11.getPaymentMode());

        if (!receiptDetailsOutputV11.getPaymentMode().equalsIgnoreCase("Cash")) {
            // The cheque date uses the one-argument DateFormatter.format, so its pattern comes
            // from that overload and not from this method.
            String chequeDate = DateFormatter.format(new Date(receiptDetailsOutputV11 .getChequeOrDdOrMoDate()));
            printer.printLine("CHEQUE DATE  : "+ chequeDate);
            printer.printLine("CHEQUE NO    : "+ receiptDetailsOutputV11.getChequeOrDdOrMoNo());
            printer.printLine("BANK NAME    : "+ receiptDetailsOutputV11.getBankName());
        }

        if (reprint) {
            printer.printLine("                  ------------");
            printer.printLine("TOTAL PAYMENT    : Rs " + DateFormatter.formatAmount(receiptDetailsOutputV11.getPaidAmount()));
            printer.printLine("                  ------------");
            printer.printLine("BALANCE          : Rs " + DateFormatter.formatAmount(receiptDetailsOutputV11.getCb()));
            printer.printLine("                  ------------");
        }
        if (!reprint) {
            printer.printLine("                  ------------");
            printer.printLine("REMAINING BALANCE: Rs " + DateFormatter.formatAmount(receiptDetailsOutputV11.getCb()));
            printer.printLine("                  ------------");
        }
        // Back to normal size before the last-paid and footer lines, whatever the Stylish switches
        // above left in place.
        if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Stylish.name())) {
            printer.resetFont();
            printer.setNormalSize();
        }
        if (!reprint && (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) &&
                receiptDetailsOutputV11.getLastPaidAmount() > 0) {
            if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Double_Height.name()))
                printer.feedLines(1);
            printer.printLine("LAST PAID AMT  : Rs " + receiptDetailsOutputV11.getLastPaidAmount());
            String lastPaidDate = DateFormatter.format(new Date(receiptDetailsOutputV11.getLastPaidDate()), "dd-MMM-yy");
            printer.printLine("LAST PAID DATE : " + lastPaidDate);
        }

        if (DateFormatter.hasText(company.getMessage())) {
            printer.feedLines(1);
            printer.printLine(company.getMessage());
        }
        if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Double_Height.name()))
            printer.feedLines(1);

        printer.printLine("COLLECTOR : "
                + receiptDetailsOutputV11.getBcCode() + "-"
                + receiptDetailsOutputV11.getIssuedBy());

        String bcMobile = (receiptDetailsOutputV11.getBcMobileNo() != null
                && !receiptDetailsOutputV11.getBcMobileNo().trim().equals("") && !receiptDetailsOutputV11
                .getBcMobileNo().equals("0")) ? receiptDetailsOutputV11
                .getBcMobileNo() : "";

        if (!bcMobile.equals(""))
            printer.printLine("MOBILE NO : " + bcMobile);

        printer.printLine("SIGN      : ");

        if(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Double_Height.name()))
            printer.feedLines(1);

        printer.printLine("           THANK YOU");

        printer.printLine("------------ ****** ------------");

        // Double_Height feeds 2 lines at the end and every other size feeds 4, because the taller
        // lines already take more paper.
        printer.feedLines(billCollectorV8.getOldPrinterFontSize().equals(OldPrinterFontSize.Double_Height.name())?2:4);

        // Resets the font before close, so the printer is not left in the double-height or Stylish
        // state set during this receipt.
        printer.resetFont();

        printer.close();
    }

    /**
     * Lays out the receipt on an IspPrinter through alignment and font calls (center or left;
     * normal, bold, compact or double height) and not through fitted strings. The company name and
     * place are printed as they are. The bill tables are 38 characters wide with a 26-column
     * particulars cell. It closes the printer at the end.
     */
    public static void printIspReceipt(IspPrinter printer, ReceiptDetailsOutputV11 receiptDetailsOutputV11, Company company,
                                       BillCollectorV8 billCollectorV8, boolean reprint) throws Exception {
        // The header starts centered and bold; the font calls below switch size for the company
        // name and the place.
        printer.alignCenter();
        printer.setNormalFont();
        printer.setBoldFont();
        printer.printLine("-------------------------------");

        String name = company.getName();
        String place = company.getPlace();

        String mobileNo = (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("") && !company
                .getMobileNo().equals("0")) ? company.getMobileNo() : "";
        String phoneNo = "Phone No: " + mobileNo;

        printer.setDoubleHeightFont();
        printer.printLine(name);
        printer.setNormalFont();
        printer.printLine(place);

        if (!mobileNo.equals(""))
            printer.printLine(phoneNo);

        if (DateFormatter.hasText(receiptDetailsOutputV11.getCompanyGstin())) {
            printer.printLine("GSTIN: " + receiptDetailsOutputV11.getCompanyGstin());
            printer.printLine("Place of Supply: " + receiptDetailsOutputV11.getPlaceOfSupply());
        }

        printer.printLine("-------------------------------");
        // Compact font from the timestamp on; the two alignment calls after it leave the text
        // left-aligned for the customer block.
        printer.setCompactFont();

        printer.printLine("     " + DateFormatter.format(new Date(), "dd-MMM-yyyy HH:mm:ss"));

        printer.alignCenter();
        printer.alignLeft();

        if (billCollectorV8.isPrintCustomerId())
            printer.printLine( "CUSTOMER ID     : " + receiptDetailsOutputV11.getCustomerNo());


        String userDefinedId = receiptDetailsOutputV11.getUserDefinedId();
        if (userDefinedId != null && !userDefinedId.trim().equals("")) {
            printer.printLine("USER DEFINED ID : " + receiptDetailsOutputV11.getUserDefinedId());

        }

        printer.setCompactFont();

        String gstin = receiptDetailsOutputV11.getGstin();
        if (gstin != null && !gstin.trim().isEmpty()) {
            printer.printLine( "GSTIN : " + receiptDetailsOutputV11.getGstin());
        }
        printer.feedLine();

        if (billCollectorV8.isPrintAddressMobileNo()) {
            printer.printLine( "NAME & ADDRESS");
            // In the address branch only the name is centered, and compact font is set again for
            // the address.
            printer.alignCenter();
            printer.printLine( receiptDetailsOutputV11.getName());

            printer.setCompactFont();
            printer.printLine(receiptDetailsOutputV11.getAddress());
            if (receiptDetailsOutputV11.getCustomerMobileNo() != null
                    && !receiptDetailsOutputV11.getCustomerMobileNo().trim().equals("")
                    && receiptDetailsOutputV11.getCustomerMobileNo().trim().length() == 10) {
                printer.printLine( "MOBILE NO: "
                        + receiptDetailsOutputV11.getCustomerMobileNo());
            }
        } else {
            printer.printLine( "NAME");
            printer.setDoubleHeightFont();
            printer.printLine( receiptDetailsOutputV11.getName());
        }

        String stbNo = receiptDetailsOutputV11.getSettopBoxNo();
        String scNo = receiptDetailsOutputV11.getSmartCardNo();
        StringBuilder sb = new StringBuilder();
        if (!billCollectorV8.isPrintSettopboxNo()
                || !billCollectorV8.isPrintSmartCardNo()) {
            if (billCollectorV8.isPrintSettopboxNo()) {
                sb.append("SET-TOP BOX");
            } else if (billCollectorV8.isPrintSmartCardNo()) {
                sb.append("SMART CARD NO");
            }
        } else {
            sb.append("SET-TOP BOX/SMART CARD NO");
        }
        printer.printLine(sb.toString());

        if (billCollectorV8.isPrintSettopboxNo()) {
            printer.printLine( stbNo == null ? " " : stbNo);
        }
        if (billCollectorV8.isPrintSmartCardNo()) {
            printer.printLine( scNo == null ? " " : scNo);
        }

        printer.printLine( "CONNECTION TYPE  : " + receiptDetailsOutputV11.getConnectionType());

        double subscriptionChargeTotal = 0;
        for (int i = 0; i < receiptDetailsOutputV11.getList().size(); i++) {
            BillPreferenceWrapperV10 billWrapper = receiptDetailsOutputV11.getList().get(i);
            CnBillPreferenceV10 billPreference = billWrapper.getBillPreference();
            // Each bill heading is printed centered and bold; compact font and left alignment are
            // restored before the invoice lines.
            printer.feedLine();
            printer.alignCenter();
            printer.setBoldFont();
            String billNo = billPreference.getBillNo();
            String documentType = DateFormatter.hasText(billNo) ? "INVOICE-" : "ESTIMATE-";
            String serviceType = billPreference.isBasePack() ? "Base Service" : "Add-On Service";
            printer.printLine( documentType + serviceType);

            printer.printLine("["
                            + DateFormatter.format(billPreference.getStartDate(),
                            "dd-MMM-yy") + " TO "
                            + DateFormatter.format(billPreference.getEndDate(),
                            "dd-MMM-yy") + "]");

            printer.setCompactFont();
            printer.alignLeft();

            if (DateFormatter.hasText(billNo)) {
                printer.printLine("INVOICE NO  : " + billNo);
                printer.printLine("INVOICE DATE: "
                                + DateFormatter.format(billPreference.getBillDate(),
                                "dd-MMM-yyyy"));
            }

            // The wider table uses a padRight width of 26 for labels, 37 for the channel count row
            // and 36 for full-width rows, matching the 38-dash rules.
            if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name())) {
                printer.printLine("--------------------------------------");
                printer.printLine("|PARTICULARS               | RATE(Rs)|");
                printer.printLine("--------------------------------------");
                printer.printLine("|"+ DateFormatter.padRight("Network Capacity Fee (NCF)",26) + "| " +
                                        DateFormatter.formatAmount(billPreference.getBaseNcf()) + "|");

                printer.printLine( DateFormatter.padRight("| 100 channels (" + billPreference.getNoOfNcfFtaChannels() + " FTA, "
                        + billPreference.getNoOfNcfPayChannels() + " Pay)", 37) + "|");

                if (billPreference.getNoOfAddOnNcf() > 0) {
                    printer.printLine("|" + DateFormatter.padRight("Add on NCF", 26) + "| " +
                            DateFormatter.formatAmount(billPreference.getAddOnNcf() * billPreference.getNoOfAddOnNcf()) + "|");
                    printer.printLine(DateFormatter.padRight("| " + (billPreference.getNoOfAddOnNcf() * 25) + " channels (" + billPreference.getNoOfAddOnNcfFtaChannels() + " FTA, "
                                    + billPreference.getNoOfAddOnNcfPayChannels() + " Pay)", 37) + "|");
                }

                if (billWrapper.getBouquets().size() > 0) {
                    printer.printLine("---------------BOUQUETS---------------");
                }

                for (CnBillPreferenceMappingV10 bouquet : billWrapper.getBouquets()) {
                    printer.printLine("|" + DateFormatter.padRight(bouquet.getBouquetName(), 26)
                                + "| " + DateFormatter.formatAmount(bouquet.getBouquetNetAmount()) + "|");

                    printer.printLine("|" + DateFormatter.padRight(" by " + bouquet.getBouquetBroadcaster(), 36) + "|");
                }

                if (billWrapper.getPayChannels().size() > 0) {
                    printer.printLine("-------------PAY CHANNELS-------------");
                }
                for (CnBillPreferenceMappingV10 channel : billWrapper.getPayChannels()) {
                    printer.printLine("|" + DateFormatter.padRight(channel.getChannelName(), 26) +
                                "| " + DateFormatter.formatAmount(channel.getChannelRate()) + "|");
                }
                if (billWrapper.getBouquets().size() > 0 || billWrapper.getPayChannels().size() > 0) {
                    printer.printLine("--------------------------------------");
                }
                printer.printLine("|SUB TOTAL                Rs " +
                                DateFormatter.formatAmount(billPreference.getTotal()) + "|");
                printer.printLine("|Adjustments              Rs " +
                                DateFormatter.formatAmount(billPreference.getAdjustment()) + "|");
                printer.printLine("|Service Charge           Rs " +
                                DateFormatter.formatAmount(billPreference.getServiceCharge()) + "|");

                if(billPreference.getGstPer()>0){
                    printer.printLine( "|"+ DateFormatter.padRight("GST @ 18%", 36) + "|");
                    printer.printLine("|  - CGST @ 9%            Rs " +
                            DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|");
                    printer.printLine("|  - SGST @ 9%            Rs " +
                            DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|");
                }
                printer.printLine("|Round Off                Rs " + DateFormatter.formatAmount(billPreference.getRoundOff()) + "|");
                printer.printLine("|TOTAL                    Rs " + DateFormatter.formatAmount(billPreference.getGrandTotal()) + "|");
                printer.printLine("--------------------------------------");
                printer.feedLine();

            } else if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
                printer.printLine("--------------------------------------");
                printer.printLine("|SUB TOTAL                Rs " +
                                DateFormatter.formatAmount(billPreference.getServiceCharge()
                                        + billPreference.getTotal()) + "|");
                printer.printLine("|Adjustments              Rs "
                        + DateFormatter.formatAmount(billPreference.getAdjustment()) + "|");

                if(billPreference.getGstPer()>0){
                    printer.printLine( "|"+ DateFormatter.padRight("GST @ 18%", 36) + "|");
                    printer.printLine("|  - CGST @ 9%            Rs " +
                                    DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|");
                    printer.printLine("|  - SGST @ 9%            Rs " +
                                    DateFormatter.formatAmount(billPreference.getGstAmount()/2) + "|");
                }
                printer.printLine("|Round Off                Rs " +
                                DateFormatter.formatAmount(billPreference.getRoundOff()) + "|");
                printer.printLine("|TOTAL                    Rs " +
                                DateFormatter.formatAmount(billPreference.getGrandTotal()) + "|");
                printer.printLine("--------------------------------------");
                printer.feedLine();

            }

            subscriptionChargeTotal = subscriptionChargeTotal + billPreference.getGrandTotal();
        }
        if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name()))
        {
            printer.printLine("PREV MONTH BAL   : Rs "
                            + DateFormatter.formatAmount(receiptDetailsOutputV11
                            .getOb()));
            // The same subscription total as the other layouts, under the shorter label used on
            // this printer.
            printer.printLine("TOT SUBSCRI. CHRG: Rs " +
                            DateFormatter.formatAmount(subscriptionChargeTotal));
        }

        if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name()))
        {
            printer.printLine("                   ------------");
            printer.printLine("TOTAL DUE        : Rs "
                            + DateFormatter.formatAmount(receiptDetailsOutputV11
                            .getTotalDue()));
            if (!reprint) {
                printer.printLine("PREV. PAYMENT    : Rs "
                                + DateFormatter
                                .formatAmount(receiptDetailsOutputV11
                                        .getPaidAmount()
                                        - receiptDetailsOutputV11
                                        .getReceiptAmount()));
                printer.printLine("                   ------------");
            }
        }

        if (!reprint) {
            printer.printLine("BALANCE          : Rs "
                            + DateFormatter.formatAmount(receiptDetailsOutputV11
                            .getCb()
                            + receiptDetailsOutputV11
                            .getReceiptAmount()));
            printer.printLine( "                   ------------");
        }

        if (!billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) &&
                !billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
        }

        // The receipt block starts with a centered bold heading, and then returns to left
        // alignment for its fields.
        printer.alignCenter();
        printer.setBoldFont();
        printer.printLine(reprint ? "RE-PRINT RECEIPT DETAILS"
                        : "RECEIPT DETAILS");
        printer.alignLeft();
        printer.printLine("RECEIPT NO    : " + receiptDetailsOutputV11.getReceiptNo());
        printer.printLine("RECEIPT DATE  : "
                        + DateFormatter.format(new Date(receiptDetailsOutputV11
                        .getReceiptDate()), "dd-MMM-yyyy"));
        printer.printLine("RECEIPT AMOUNT: Rs "
                        + receiptDetailsOutputV11.getReceiptAmount());

        AmountByWord amountByWord = new AmountByWord();
        amountByWord.setLanguage("en");
        amountByWord.setCurrency("en");
        String amountInWords = "(Rs "
                + amountByWord.getAmountByWord(receiptDetailsOutputV11
                .getReceiptAmount()) + " only)";

        // The amount in words and the cheque lines use compact font to fit the narrower line.
        printer.setCompactFont();
        printer.printLine(amountInWords);
        if (!receiptDetailsOutputV11.getPaymentMode().equalsIgnoreCase("Cash")) {

            printer.printLine( "PAYMENT MODE: "
                            + receiptDetailsOutputV11.getPaymentMode());

            String chequeDate = DateFormatter.format(new Date(receiptDetailsOutputV11
                            .getChequeOrDdOrMoDate()), "dd-MMM-yyyy");

            printer.printLine("CHEQUE DATE : " + chequeDate);
            printer.printLine("CHEQUE NO   : "
                            + receiptDetailsOutputV11.getChequeOrDdOrMoNo());
            printer.printLine("BANK NAME   : "
                            + receiptDetailsOutputV11.getBankName());
        }

        if (reprint) {
            printer.alignCenter();
            printer.feedLine();
            printer
                    .printLine(
                            "TOTAL PAYMENT    : Rs "
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11
                                            .getPaidAmount()));
            printer
                    .printLine(
                            "BALANCE          : Rs "
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11
                                            .getCb()));
            printer.printLine( "                   ------------");

        }
        if (!reprint) {
            printer.printLine( "                   ------------");
            // REMAINING BALANCE is centered and written without spaces around "Rs"; compact font
            // is set again afterwards.
            printer.alignCenter();
            printer
                    .printLine(
                            "REMAINING BALANCE:Rs"
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11
                                            .getCb()));
            printer.setCompactFont();
        }
        if (!reprint
                && (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name()))
                && receiptDetailsOutputV11.getLastPaidAmount() > 0) {
            // Normal font for the last payment lines; the footer sets normal font again, because
            // this block may be skipped.
            printer.setNormalFont();
            printer.printLine("LAST PAID AMT : Rs "
                            + receiptDetailsOutputV11.getLastPaidAmount());
            printer.printLine("LAST PAID DATE: "
                            + DateFormatter.format(new Date(receiptDetailsOutputV11
                            .getLastPaidDate()), "dd-MMM-yy"));

        }

        if (DateFormatter.hasText(company.getMessage())) {
            printer.feedLine();
            printer.setNormalFont();
            printer.printLine(company.getMessage());
        }

        printer.setNormalFont();

        printer.feedLine();
        printer.printLine("COLLECTOR : "
                        + receiptDetailsOutputV11.getBcCode() + "-"
                        + receiptDetailsOutputV11.getIssuedBy());

        String bcMobile = (receiptDetailsOutputV11.getBcMobileNo() != null
                && !receiptDetailsOutputV11.getBcMobileNo().trim().equals("") && !receiptDetailsOutputV11
                .getBcMobileNo().equals("0")) ? receiptDetailsOutputV11
                .getBcMobileNo() : "";

        if (!bcMobile.equals(""))
            printer.printLine("MOBILE NO : " + bcMobile);

        printer.printLine( "SIGN      : ");

        printer.printLine("           THANK YOU");

        printer.printLine( "------------ ****** -----------");

        // Four feeds clear the receipt from the printer before close.
        printer.feedLines(4);

        printer.close();
    }

    /**
     * Receipt for an NgxNewPrinter, with the same sections and reprint rules as the Softland
     * layout. It resets the printer and sets line spacing first, fits header lines to 31
     * characters and bill headings to 38, and moves between double height and normal font with
     * setDoubleHeight and setNormalFont. It closes the printer at the end.
     */
    public static void printNgxNewReceipt(NgxNewPrinter printer, ReceiptDetailsOutputV11 receiptDetailsOutputV11,
                                          Company company, BillCollectorV8 billCollectorV8, boolean reprint) throws Exception {
        // Reset comes first so that alignment and font settings from an earlier job do not shape
        // this receipt.
        printer.reset();
        // 24 * 60 evaluates to 1440, which is passed with true to setLineSpacing, before any text
        // is sent.
        printer.setLineSpacing(
                24 * 60, true);
        printer.alignCenter();
        printer.alignLeft();
        printer.printLine(
                "-------------------------------");
        String name = DateFormatter.fit(company.getName(), 31);
        String place = DateFormatter.fit(company.getPlace(), 31);

        String mobileNo = (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("") && !company
                .getMobileNo().equals("0")) ? company.getMobileNo() : "";
        String phoneNo = DateFormatter.fit("Phone No: " + mobileNo, 31);

        printer.setDoubleHeight();
        printer.printLine(name);
        printer.alignLeft();
        printer.printLine(
                place);

        if (!mobileNo.equals(""))
            printer.printLine(phoneNo);

        if (DateFormatter.hasText(receiptDetailsOutputV11.getCompanyGstin())) {
            String gstin = "GSTIN: " + receiptDetailsOutputV11.getCompanyGstin();
            printer.printLine(DateFormatter.fit(gstin, 31));
            String pos = "Place of Supply: " + receiptDetailsOutputV11.getPlaceOfSupply();
            printer.printLine(DateFormatter.fit(pos, 31));
        }

        printer.printLine(
                "-------------------------------");
        // Normal font after the double-height header block, so the timestamp is printed in regular
        // size.
        printer.setNormalFont();

        printer.printLine(
                DateFormatter.fit(DateFormatter.format(
                        new Date(), "dd-MMM-yyyy HH:mm:ss"), 31));

        if (billCollectorV8.isPrintCustomerId()) {
            // Double height is set for the customer id and the user defined id; nothing here turns
            // it off before the GSTIN and name lines.
            printer.setDoubleHeight();
            printer.printLine(
                    "CUSTOMER ID     : " + receiptDetailsOutputV11.getCustomerNo());
        }

        String userDefinedId = receiptDetailsOutputV11.getUserDefinedId();
        if (userDefinedId != null && !userDefinedId.trim().equals("")) {
            printer.setDoubleHeight();
            printer.printLine(
                    "USER DEFINED ID : "
                            + receiptDetailsOutputV11.getUserDefinedId());
        }
        printer.alignLeft();

        String gstin = receiptDetailsOutputV11.getGstin();
        if (gstin != null && !gstin.trim().isEmpty()) {
            printer.printLine( "GSTIN : " + receiptDetailsOutputV11.getGstin());
        }
        printer.feedLine();

        if (billCollectorV8.isPrintAddressMobileNo()) {
            printer.printLine( "NAME & ADDRESS");
            printer.setDoubleHeight();
            printer.printLine(
                    receiptDetailsOutputV11.getName());

            printer.alignLeft();
            printer.printLine(
                    receiptDetailsOutputV11.getAddress());

            if (receiptDetailsOutputV11.getCustomerMobileNo() != null
                    && !receiptDetailsOutputV11.getCustomerMobileNo().trim().equals("")
                    && receiptDetailsOutputV11.getCustomerMobileNo().trim().length() == 10) {
                printer.printLine(
                        "MOBILE NO: "
                                + receiptDetailsOutputV11.getCustomerMobileNo());
            }
        } else {
            printer.printLine("NAME");
            printer.setDoubleHeight();
            printer.printLine(
                    receiptDetailsOutputV11.getName());
        }

        String stbNo = receiptDetailsOutputV11.getSettopBoxNo();
        String scNo = receiptDetailsOutputV11.getSmartCardNo();
        StringBuilder sb = new StringBuilder();
        if (!billCollectorV8.isPrintSettopboxNo()
                || !billCollectorV8.isPrintSmartCardNo()) {
            if (billCollectorV8.isPrintSettopboxNo()) {
                sb.append("SET-TOP BOX");
            } else if (billCollectorV8.isPrintSmartCardNo()) {
                sb.append("SMART CARD NO");
            }
        } else {
            sb.append("SET-TOP BOX/SMART CARD NO");
        }
        printer.printLine(sb.toString());

        if (billCollectorV8.isPrintSettopboxNo()) {
            printer.printLine(
                    stbNo == null ? " " : stbNo);
        }
        if (billCollectorV8.isPrintSmartCardNo()) {
            printer.printLine(scNo == null ? " " : scNo);
        }

        printer.printLine(
                "CONNECTION TYPE  : " + receiptDetailsOutputV11.getConnectionType());

        double subscriptionChargeTotal = 0;
        for (int i = 0; i < receiptDetailsOutputV11.getList().size(); i++) {
            BillPreferenceWrapperV10 billWrapper = receiptDetailsOutputV11.getList().get(i);
            CnBillPreferenceV10 billPreference = billWrapper.getBillPreference();
            printer.feedLine();
            // Bill headings are centered and fitted to 38 characters, then setNormalFont is called
            // for the bill details.
            printer.alignCenter();
            String billNo = billPreference.getBillNo();
            String documentType = DateFormatter.hasText(billNo) ? "INVOICE-" : "ESTIMATE-";
            String serviceType = billPreference.isBasePack() ? "Base Service" : "Add-On Service";
            printer.printLine(
                    DateFormatter.fit(documentType + serviceType, 38));
            printer.printLine(
                    DateFormatter
                            .fit("["
                                            + DateFormatter.format(billPreference.getStartDate(),
                                            "dd-MMM-yy") + " TO "
                                            + DateFormatter.format(billPreference.getEndDate(),
                                            "dd-MMM-yy") + "]", 38));

            printer.setNormalFont();

            if (DateFormatter.hasText(billNo)) {
                printer.printLine(
                        "INVOICE NO  : " + billNo);
                printer.printLine(
                        "INVOICE DATE: "
                                + DateFormatter.format(billPreference.getBillDate(),
                                "dd-MMM-yyyy"));
            }

            // Same 38-wide table layout as the ISP receipt: 26-column labels, 37 for the base
            // channel row and 36 for full-width rows.
            if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name())) {
                printer.printLine(
                        "--------------------------------------");
                printer.printLine("|PARTICULARS               | RATE(Rs)|");
                printer.printLine(
                        "--------------------------------------");
                printer.printLine("|"
                                + DateFormatter.padRight("Network Capacity Fee (NCF)",26) + "| "
                                + DateFormatter
                                .formatAmount(billPreference.getBaseNcf()) + "|");
                printer.printLine( DateFormatter.padRight("| 100 channels ("
                        + billPreference.getNoOfNcfFtaChannels() + " FTA, " + billPreference.getNoOfNcfPayChannels() + " Pay)", 37) + "|");

                if (billPreference.getNoOfAddOnNcf() > 0) {
                    printer.printLine("|" + DateFormatter.padRight("Add on NCF", 26) + "| " +
                            DateFormatter.formatAmount(billPreference.getAddOnNcf() * billPreference.getNoOfAddOnNcf()) + "|");
                    printer.printLine( DateFormatter.padRight("| " + (billPreference.getNoOfAddOnNcf() * 25) + " channels ("
                            + billPreference.getNoOfAddOnNcfFtaChannels() + " FTA, " + billPreference.getNoOfAddOnNcfPayChannels() + " Pay)", 37) + "|");
                }

                if (billWrapper.getBouquets().size() > 0) {
                    printer.printLine(
                            "---------------BOUQUETS---------------");
                }
                for (CnBillPreferenceMappingV10 bouquet : billWrapper.getBouquets()) {
                    printer.printLine("|"
                                    + DateFormatter.padRight(bouquet.getBouquetName(),26) + "| "
                                    + DateFormatter.formatAmount(bouquet.getBouquetNetAmount()) + "|");

                    printer.printLine("|"
                                    + DateFormatter.padRight(" by " + bouquet.getBouquetBroadcaster(),36) + "|");
                }

                if (billWrapper.getPayChannels().size() > 0) {
                    printer.printLine(
                            "-------------PAY CHANNELS-------------");
                }
                for (CnBillPreferenceMappingV10 channel : billWrapper.getPayChannels()) {
                    printer.printLine("|" + DateFormatter.padRight(channel.getChannelName(),26) + "| " +
                            DateFormatter.formatAmount(channel.getChannelRate()) + "|");
                }
                if (billWrapper.getBouquets().size() > 0 || billWrapper.getPayChannels().size() > 0) {
                    printer.printLine(
                            "--------------------------------------");
                }
                printer.printLine("|SUB TOTAL                Rs " +
                        DateFormatter.formatAmount(billPreference.getTotal()) + "|");

                printer.printLine("|Adjustments              Rs " +
                        DateFormatter.formatAmount(billPreference.getAdjustment()) + "|");

                printer.printLine("|Service Charge           Rs " +
                        DateFormatter.formatAmount(billPreference.getServiceCharge()) + "|");

                if (billPreference.getGstPer() > 0) {
                    printer.printLine("|" + DateFormatter.padRight("GST @ 18%", 36) + "|");
                    printer.printLine("|  - CGST @ 9%            Rs " +
                            DateFormatter.formatAmount(billPreference.getGstAmount() / 2) + "|");
                    printer.printLine("|  - SGST @ 9%            Rs " +
                            DateFormatter.formatAmount(billPreference.getGstAmount() / 2) + "|");
                }
                printer.printLine("|Round Off                Rs " +
                        DateFormatter.formatAmount(billPreference.getRoundOff()) + "|");
                printer.printLine("|TOTAL                    Rs " +
                        DateFormatter.formatAmount(billPreference.getGrandTotal()) + "|");
                printer.printLine(
                        "--------------------------------------");
                printer.feedLine();
            } else if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
                printer.printLine(
                        "--------------------------------------");
                printer.printLine("|SUB TOTAL                Rs " +
                        DateFormatter.formatAmount(billPreference.getServiceCharge()
                                + billPreference.getTotal()) + "|");
                printer.printLine("|Adjustments              Rs "
                        + DateFormatter
                        .formatAmount(billPreference.getAdjustment()) + "|");
                if (billPreference.getGstPer() > 0) {
                    printer.printLine("|" + DateFormatter.padRight("GST @ 18%", 36) + "|");
                    printer.printLine("|  - CGST @ 9%            Rs " +
                            DateFormatter.formatAmount(billPreference.getGstAmount() / 2) + "|");
                    printer.printLine("|  - SGST @ 9%            Rs " +
                            DateFormatter.formatAmount(billPreference.getGstAmount() / 2) + "|");
                }
                printer.printLine("|Round Off                Rs " +
                        DateFormatter.formatAmount(billPreference.getRoundOff()) + "|");
                printer.printLine("|TOTAL                    Rs " +
                        DateFormatter.formatAmount(billPreference.getGrandTotal()) + "|");
                printer.printLine(
                        "--------------------------------------");

                printer.feedLine();

            }
            // Grand totals are added up for every bill, including those of types that print no
            // table.
            subscriptionChargeTotal = subscriptionChargeTotal
                    + billPreference.getGrandTotal();
        }

        if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
            printer.printLine(
                    "PREV MONTH BAL   : Rs "
                            + DateFormatter.formatAmount(receiptDetailsOutputV11
                            .getOb()));

            printer.printLine(
                    "SUBSCRIPTION CHRG: Rs "
                            + DateFormatter.formatAmount(subscriptionChargeTotal));
        }

        if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
            printer.printLine(
                    "                   ------------");
            printer.printLine(
                    "TOTAL DUE        : Rs "
                            + DateFormatter.formatAmount(receiptDetailsOutputV11
                            .getTotalDue()));

            if (!reprint) {
                printer.printLine(
                        "PREV. PAYMENT    : Rs "
                                + DateFormatter
                                .formatAmount(receiptDetailsOutputV11
                                        .getPaidAmount()
                                        - receiptDetailsOutputV11
                                        .getReceiptAmount()));

                printer.printLine(
                        "                   ------------");
            }
        }
        if (!reprint) {
            printer.printLine(
                    "BALANCE          : Rs "
                            + DateFormatter.formatAmount(receiptDetailsOutputV11
                            .getCb()
                            + receiptDetailsOutputV11
                            .getReceiptAmount()));

            printer.printLine(
                    "                   ------------");

        }
        if (!billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) &&
                !billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
        }

        // The receipt heading is centered in double height; the next calls reset the font, align
        // left and set double height again for the receipt number, date and amount.
        printer.alignCenter();
        printer.setDoubleHeight();
        printer
                .printLine(reprint ? "    RE-PRINT RECEIPT DETAILS"
                        : "         RECEIPT DETAILS");
        printer.setNormalFont();
        printer.alignLeft();
        printer.setDoubleHeight();
        printer.printLine(
                "RECEIPT NO    : " + receiptDetailsOutputV11.getReceiptNo());

        printer.printLine(
                "RECEIPT DATE  : "
                        + DateFormatter.format(new Date(receiptDetailsOutputV11
                        .getReceiptDate()), "dd-MMM-yyyy"));
        printer.printLine("RECEIPT AMOUNT: Rs "
                + receiptDetailsOutputV11.getReceiptAmount());

        AmountByWord amountByWord = new AmountByWord();
        amountByWord.setLanguage("en");
        amountByWord.setCurrency("en");
        String amountInWords = "(Rs "
                + amountByWord.getAmountByWord(receiptDetailsOutputV11
                .getReceiptAmount()) + " only)";

        // The amount in words and the cheque lines follow in whatever font the receipt amount
        // used, since only alignment is set here.
        printer.alignLeft();
        printer.printLine(amountInWords);
        if (!receiptDetailsOutputV11.getPaymentMode().equalsIgnoreCase("Cash")) {

            printer.printLine(
                    "PAYMENT MODE: "
                            + receiptDetailsOutputV11.getPaymentMode());

            String chequeDate = DateFormatter.format(new Date(receiptDetailsOutputV11
                            .getChequeOrDdOrMoDate()), "dd-MMM-yyyy");

            printer.printLine(
                    "CHEQUE DATE : " + chequeDate);
            printer.printLine(
                    "CHEQUE NO   : "
                            + receiptDetailsOutputV11.getChequeOrDdOrMoNo());
            printer.printLine(
                    "BANK NAME   : "
                            + receiptDetailsOutputV11.getBankName());
        }

        printer.alignLeft();

        if (reprint) {
            printer.feedLine();
            printer
                    .printLine(
                            "TOTAL PAYMENT     : Rs "
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11
                                            .getPaidAmount()));
            printer
                    .printLine(
                            "BALANCE           : Rs "
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11
                                            .getCb()));
            printer.printLine(
                    "                   ------------");

        }
        if (!reprint) {
            printer.printLine(
                    "                   ------------");
            // REMAINING BALANCE is printed in double height on a first print.
            printer.setDoubleHeight();
            printer.printLine(
                            "REMAINING BALANCE: Rs "
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11
                                            .getCb()));
            printer.alignLeft();
        }
        if (!reprint
                && (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name()))
                && receiptDetailsOutputV11.getLastPaidAmount() > 0) {
            printer.alignLeft();
            printer.printLine(
                    "LAST PAID AMT : Rs "
                            + receiptDetailsOutputV11.getLastPaidAmount());
            printer.printLine(
                    "LAST PAID DATE: "
                            + DateFormatter.format(new Date(receiptDetailsOutputV11
                            .getLastPaidDate()), "dd-MMM-yy"));

        }

        if (DateFormatter.hasText(company.getMessage())) {
            printer.feedLine();
            printer.alignLeft();
            printer.printLine(
                    company.getMessage());

        }

        printer.alignLeft();
        printer.feedLine();
        printer.printLine(
                "COLLECTOR : "
                        + receiptDetailsOutputV11.getBcCode() + "-"
                        + receiptDetailsOutputV11.getIssuedBy());

        String bcMobile = (receiptDetailsOutputV11.getBcMobileNo() != null
                && !receiptDetailsOutputV11.getBcMobileNo().trim().equals("") && !receiptDetailsOutputV11
                .getBcMobileNo().equals("0")) ? receiptDetailsOutputV11
                .getBcMobileNo() : "";

        if (!bcMobile.equals(""))
            printer.printLine(
                    "MOBILE NO : " + bcMobile);

        printer.printLine(
                "SIGN      : ");

        printer.printLine(
                "           THANK YOU");

        printer.printLine(
                "------------ ****** -----------");

        // Four feeds, then close ends this print job.
        printer.feedLines(4);

        printer.close();
    }

    /**
     * Same layout as printNgxNewReceipt, with a feedLine after every
     * printLine. Keep that pairing when adding lines so spacing stays the same. The printer is
     * closed at the end.
     */
    public static void printNgxReceipt(NgxPrinter printer,
                                       ReceiptDetailsOutputV11 receiptDetailsOutputV11, Company company,
                                       BillCollectorV8 billCollectorV8, boolean reprint) throws Exception {
        // Starts from a reset printer with the same 1440 line spacing as printNgxNewReceipt,
        // before any text is sent.
        printer.reset();

        printer.setLineSpacing(
                24 * 60, true);

        printer.alignCenter();
        printer.alignLeft();
        printer.printLine(
                "-------------------------------");
        printer.feedLine();

        String name = DateFormatter.fit(company.getName(), 31);
        String place = DateFormatter.fit(company.getPlace(), 31);
        String mobileNo = (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("") && !company
                .getMobileNo().equals("0")) ? company.getMobileNo() : "";
        String phoneNo = DateFormatter.fit("Phone No: " + mobileNo, 31);

        // The company name is printed in double height; alignLeft follows, and no normal-font call
        // comes before the place line.
        printer.setDoubleHeight();
        printer.printLine(name);
        printer.feedLine();
        printer.alignLeft();
        printer.printLine(
                place);
        printer.feedLine();


        if (!mobileNo.equals("")) {
            printer.printLine(phoneNo);
            printer.feedLine();
        }

        if (DateFormatter.hasText(receiptDetailsOutputV11.getCompanyGstin())) {
            String gstin = "GSTIN: " + receiptDetailsOutputV11.getCompanyGstin();
            printer.printLine(DateFormatter.fit(gstin, 31));
            printer.feedLine();
            String pos = "Place of Supply: " + receiptDetailsOutputV11.getPlaceOfSupply();
            printer.printLine(DateFormatter.fit(pos, 31));
            printer.feedLine();
        }

        printer.printLine(
                "-------------------------------");
        printer.feedLine();

        printer.printLine(
                DateFormatter.fit(DateFormatter.format(
                        new Date(), "dd-MMM-yyyy HH:mm:ss"), 31));
        printer.feedLine();

        // As in printNgxNewReceipt, the ids are printed in double height; this layout calls
        // setNormalFont before the GSTIN line.
        if (billCollectorV8.isPrintCustomerId()) {
            printer.setDoubleHeight();
            printer.printLine(
                    "CUSTOMER ID     : " + receiptDetailsOutputV11.getCustomerNo());
            printer.feedLine();

        }

        String userDefinedId = receiptDetailsOutputV11.getUserDefinedId();
        if (userDefinedId != null && !userDefinedId.trim().equals("")) {
            printer.setDoubleHeight();
            printer.printLine(
                    "USER DEFINED ID : "
                            + receiptDetailsOutputV11.getUserDefinedId());
            printer.feedLine();
        }


        printer.setNormalFont();
        printer.alignLeft();

        String gstin = receiptDetailsOutputV11.getGstin();
        if (gstin != null && !gstin.trim().isEmpty()) {
            printer.printLine( "GSTIN : " + receiptDetailsOutputV11.getGstin());
            printer.feedLine();

        }
        // This extra feed separates the id block from the name block.
        printer.feedLine();

        if (billCollectorV8.isPrintAddressMobileNo()) {
            printer.printLine("NAME & ADDRESS");
            printer.feedLine();
            printer.setDoubleHeight();
            printer.printLine(
                    receiptDetailsOutputV11.getName());
            printer.feedLine();

            printer.alignLeft();

            printer.printLine(
                    receiptDetailsOutputV11.getAddress());
            printer.feedLine();

            if (receiptDetailsOutputV11.getCustomerMobileNo() != null
                    && !receiptDetailsOutputV11.getCustomerMobileNo().trim().equals("")
                    && receiptDetailsOutputV11.getCustomerMobileNo().trim().length() == 10) {
                printer.printLine(
                        "MOBILE NO: "
                                + receiptDetailsOutputV11.getCustomerMobileNo());
                printer.feedLine();
            }
        } else {
            printer.printLine("NAME");
            printer.feedLine();
            printer.setDoubleHeight();
            printer.printLine(
                    receiptDetailsOutputV11.getName());
            printer.feedLine();
        }


        String stbNo = receiptDetailsOutputV11.getSettopBoxNo();
        String scNo = receiptDetailsOutputV11.getSmartCardNo();
        StringBuilder sb = new StringBuilder();
        if (!billCollectorV8.isPrintSettopboxNo()
                || !billCollectorV8.isPrintSmartCardNo()) {
            if (billCollectorV8.isPrintSettopboxNo()) {
                sb.append("SET-TOP BOX");
            } else if (billCollectorV8.isPrintSmartCardNo()) {
                sb.append("SMART CARD NO");
            }
        } else {
            sb.append("SET-TOP BOX/SMART CARD NO");
        }
        printer.printLine(sb.toString());
        printer.feedLine();
        
        if (billCollectorV8.isPrintSettopboxNo()) {
            printer.printLine(
                    stbNo == null ? " " : stbNo);
            printer.feedLine();
        }
        if (billCollectorV8.isPrintSmartCardNo()) {
            printer.printLine(
                    scNo == null ? " " : scNo);
            printer.feedLine();
        }
        printer.printLine(
                "CONNECTION TYPE  : " + receiptDetailsOutputV11.getConnectionType());
        printer.feedLine();


        double subscriptionChargeTotal = 0;
        for (int i = 0; i < receiptDetailsOutputV11.getList().size(); i++) {
            BillPreferenceWrapperV10 billWrapper = receiptDetailsOutputV11.getList().get(i);
            CnBillPreferenceV10 billPreference = billWrapper.getBillPreference();
            // Each bill starts with a blank line and a centered heading fitted to 38 characters,
            // and normal font is set for the invoice lines.
            printer.feedLine();
            printer.alignCenter();
            String billNo = billPreference.getBillNo();
            String documentType = DateFormatter.hasText(billNo) ? "INVOICE-" : "ESTIMATE-";
            String serviceType = billPreference.isBasePack() ? "Base Service" : "Add-On Service";
            printer.printLine(
                    DateFormatter.fit(documentType + serviceType, 38));
            printer.feedLine();

            printer.printLine(
                    DateFormatter
                            .fit("["
                                            + DateFormatter.format(billPreference.getStartDate(),
                                            "dd-MMM-yy") + " TO "
                                            + DateFormatter.format(billPreference.getEndDate(),
                                            "dd-MMM-yy") + "]", 38));
            printer.feedLine();

            printer.setNormalFont();
            if (DateFormatter.hasText(billNo)) {
                printer.printLine(
                        "INVOICE NO  : " + billNo);
                printer.feedLine();
                printer.printLine(
                        "INVOICE DATE: "
                                + DateFormatter.format(billPreference.getBillDate(),
                                "dd-MMM-yyyy"));
                printer.feedLine();
            }

            if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name())) {
                printer.printLine(
                        "--------------------------------------");
                printer.feedLine();
                printer.printLine(
                        "|PARTICULARS               | RATE(Rs)|");
                printer.feedLine();
                printer.printLine(
                        "--------------------------------------");
                printer.feedLine();
                printer.printLine("|"
                        + DateFormatter.padRight("Network Capacity Fee (NCF)",26) + "| "
                        + DateFormatter
                        .formatAmount(billPreference.getBaseNcf()) + "|");
                printer.feedLine();
                printer.printLine(
                        DateFormatter.padRight("| 100 channels ("
                                + billPreference.getNoOfNcfFtaChannels() + " FTA, "
                                + billPreference.getNoOfNcfPayChannels() + " Pay)", 37) + "|");
                printer.feedLine();

                if (billPreference.getNoOfAddOnNcf() > 0) {
                    printer.printLine("|"
                                    + DateFormatter.padRight("Add on NCF", 26) + "| "
                                    + DateFormatter.formatAmount(billPreference.getAddOnNcf() * billPreference.getNoOfAddOnNcf()) + "|");
                    printer.feedLine();
                    printer.printLine(
                            DateFormatter.padRight("| " + (billPreference.getNoOfAddOnNcf() * 25) + " channels ("
                                    + billPreference.getNoOfAddOnNcfFtaChannels() + " FTA, "
                                    + billPreference.getNoOfAddOnNcfPayChannels() + " Pay)", 37) + "|");
                    printer.feedLine();
                }

                if (billWrapper.getBouquets().size() > 0) {
                    printer.printLine(
                            "---------------BOUQUETS---------------");
                    printer.feedLine();
                }

                for (CnBillPreferenceMappingV10 bouquet : billWrapper.getBouquets()) {
                    printer.printLine(
                            "|"
                                    + DateFormatter.padRight(bouquet.getBouquetName(),26) + "| "
                                    + DateFormatter
                                    .formatAmount(bouquet.getBouquetNetAmount()) + "|");
                    printer.feedLine();
                    printer.printLine(
                            "|"
                                    + DateFormatter.padRight(" by "
                                    + bouquet.getBouquetBroadcaster(), 36)
                                    + "|");
                    printer.feedLine();
                }

                if (billWrapper.getPayChannels().size() > 0) {
                    printer.printLine(
                            "-------------PAY CHANNELS-------------");
                    printer.feedLine();
                }

                for (CnBillPreferenceMappingV10 channel : billWrapper.getPayChannels()) {
                    printer.printLine(
                            "|"
                                    + DateFormatter.padRight(channel.getChannelName(),26) + "| "
                                    + DateFormatter
                                    .formatAmount(channel.getChannelRate()) + "|");
                    printer.feedLine();
                }

                if (billWrapper.getBouquets().size() > 0 || billWrapper.getPayChannels().size() > 0) {
                    printer.printLine(
                            "--------------------------------------");
                    printer.feedLine();
                }

                printer.printLine(
                        "|SUB TOTAL                Rs "
                                + DateFormatter.formatAmount(billPreference.getTotal()) + "|");
                printer.feedLine();
                printer.printLine(
                        "|Adjustments              Rs "
                                + DateFormatter.formatAmount(billPreference.getAdjustment()) + "|");
                printer.feedLine();
                printer.printLine(
                        "|Service Charge           Rs "
                                + DateFormatter.formatAmount(billPreference.getServiceCharge()) + "|");
                printer.feedLine();

                if (billPreference.getGstPer() > 0) {
                    printer.printLine("|" + DateFormatter.padRight("GST @ 18%", 36) + "|");
                    printer.feedLine();
                    printer.printLine(
                            "|  - CGST @ 9%            Rs "
                                    + DateFormatter.formatAmount(billPreference.getGstAmount() / 2) + "|");
                    printer.feedLine();
                    printer.printLine(
                            "|  - SGST @ 9%            Rs "
                                    + DateFormatter.formatAmount(billPreference.getGstAmount() / 2) + "|");
                    printer.feedLine();
                }
                printer.printLine(
                        "|Round Off                Rs "
                                + DateFormatter.formatAmount(billPreference.getRoundOff()) + "|");
                printer.feedLine();
                printer.printLine(
                        "|TOTAL                    Rs "
                                + DateFormatter.formatAmount(billPreference.getGrandTotal()) + "|");
                printer.feedLine();
                printer.printLine(
                        "--------------------------------------");
                printer.feedLine();

                // A second feed after the closing rule leaves an empty line between bill sections,
                // in both the Advanced and the Normal branch.
                printer.feedLine();
            } else if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
                printer.printLine(
                        "--------------------------------------");
                printer.feedLine();
                printer.printLine("|SUB TOTAL                Rs " +
                                DateFormatter.formatAmount(billPreference.getServiceCharge() + billPreference.getTotal()) + "|");
                printer.feedLine();
                printer.printLine("|Adjustments              Rs "
                                + DateFormatter
                                .formatAmount(billPreference.getAdjustment()) + "|");
                printer.feedLine();
                if (billPreference.getGstPer() > 0) {
                    printer.printLine("|" + DateFormatter.padRight("GST @ 18%", 36) + "|");
                    printer.feedLine();
                    printer.printLine("|  - CGST @ 9%            Rs " +
                            DateFormatter.formatAmount(billPreference.getGstAmount() / 2) + "|");
                    printer.feedLine();
                    printer.printLine("|  - SGST @ 9%            Rs " +
                            DateFormatter.formatAmount(billPreference.getGstAmount() / 2) + "|");
                    printer.feedLine();
                }
                printer.printLine("|Round Off                Rs " +
                        DateFormatter.formatAmount(billPreference.getRoundOff()) + "|");
                printer.feedLine();
                printer.printLine("|TOTAL                    Rs " +
                        DateFormatter.formatAmount(billPreference.getGrandTotal()) + "|");
                printer.feedLine();
                printer.printLine(
                        "--------------------------------------");
                printer.feedLine();

                printer.feedLine();

            }
            subscriptionChargeTotal = subscriptionChargeTotal
                    + billPreference.getGrandTotal();
        }
        if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
            printer.printLine(
                    "PREV MONTH BAL   : Rs "
                            + DateFormatter.formatAmount(receiptDetailsOutputV11
                            .getOb()));
            printer.feedLine();

            printer.printLine(
                    "SUBSCRIPTION CHRG: Rs "
                            + DateFormatter.formatAmount(subscriptionChargeTotal));
            printer.feedLine();
        }

        if (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
            printer.printLine(
                    "TOTAL DUE        : Rs "
                            + DateFormatter.formatAmount(receiptDetailsOutputV11
                            .getTotalDue()));
            printer.feedLine();

            if (!reprint) {
                printer.printLine(
                        "PREV. PAYMENT    : Rs "
                                + DateFormatter
                                .formatAmount(receiptDetailsOutputV11
                                        .getPaidAmount()
                                        - receiptDetailsOutputV11
                                        .getReceiptAmount()));
                printer.feedLine();
                printer.printLine(
                        "                   ------------");
                printer.feedLine();
            }
        }

        if (!reprint) {
            printer.printLine(
                    "BALANCE          : Rs "
                            + DateFormatter.formatAmount(receiptDetailsOutputV11
                            .getCb()
                            + receiptDetailsOutputV11
                            .getReceiptAmount()));
            printer.feedLine();

            printer.printLine( "                   ------------");
            printer.feedLine();

        }

        // Unlike printNgxNewReceipt, types other than Advanced and Normal get a blank line here
        // before the receipt heading.
        if (!billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) &&
                !billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name())) {
            printer.feedLine();
        }

        // The heading and the receipt number, date and amount are printed in double height;
        // alignLeft comes between them.
        printer.setDoubleHeight();
        printer
                .printLine(reprint ? "    RE-PRINT RECEIPT DETAILS"
                        : "         RECEIPT DETAILS");
        printer.feedLine();
        printer.alignLeft();
        printer.setDoubleHeight();

        printer.printLine(
                "RECEIPT NO    : " + receiptDetailsOutputV11.getReceiptNo());
        printer.feedLine();

        printer.printLine(
                "RECEIPT DATE  : "
                        + DateFormatter.format(new Date(receiptDetailsOutputV11
                        .getReceiptDate()), "dd-MMM-yyyy"));
        printer.feedLine();
        printer.printLine("RECEIPT AMOUNT: Rs "
                + receiptDetailsOutputV11.getReceiptAmount());
        printer.feedLine();

        AmountByWord amountByWord = new AmountByWord();
        amountByWord.setLanguage("en");
        amountByWord.setCurrency("en");
        String amountInWords = "(Rs "
                + amountByWord.getAmountByWord(receiptDetailsOutputV11
                .getReceiptAmount()) + " only)";

        printer.alignLeft();
        printer.printLine(amountInWords);
        printer.feedLine();
        if (!receiptDetailsOutputV11.getPaymentMode().equalsIgnoreCase("Cash")) {

            printer.printLine(
                    "PAYMENT MODE: "
                            + receiptDetailsOutputV11.getPaymentMode());
            printer.feedLine();

            String chequeDate = DateFormatter.format(new Date(receiptDetailsOutputV11
                            .getChequeOrDdOrMoDate()), "dd-MMM-yyyy");

            printer.printLine(
                    "CHEQUE DATE : " + chequeDate);
            printer.feedLine();
            printer.printLine(
                    "CHEQUE NO   : "
                            + receiptDetailsOutputV11.getChequeOrDdOrMoNo());
            printer.feedLine();
            printer.printLine(
                    "BANK NAME   : "
                            + receiptDetailsOutputV11.getBankName());
            printer.feedLine();
        }

        printer.alignLeft();

        if (reprint) {
            printer.feedLine();
            printer
                    .printLine(
                            "TOTAL PAYMENT     : Rs "
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11
                                            .getPaidAmount()));
            printer.feedLine();
            printer
                    .printLine(
                            "BALANCE           : Rs "
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11
                                            .getCb()));
            printer.feedLine();
            printer.printLine(
                    "                   ------------");
            printer.feedLine();

        }
        if (!reprint) {
            printer.printLine(
                    "                   ------------");
            printer.feedLine();
            // On a first print, double height is set for REMAINING BALANCE.
            printer.setDoubleHeight();

            printer
                    .printLine(
                            "REMAINING BALANCE: Rs "
                                    + DateFormatter
                                    .formatAmount(receiptDetailsOutputV11
                                            .getCb()));
            printer.feedLine();
            printer.alignLeft();
        }
        if (!reprint
                && (billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Advanced.name()) ||
                billCollectorV8.getBillingDetailsType().equals(BillingDetailsType.Normal.name()))
                && receiptDetailsOutputV11.getLastPaidAmount() > 0) {
            printer.alignLeft();
            printer.printLine(
                    "LAST PAID AMT : Rs "
                            + receiptDetailsOutputV11.getLastPaidAmount());
            printer.feedLine();
            printer.printLine(
                    "LAST PAID DATE: "
                            + DateFormatter.format(new Date(receiptDetailsOutputV11
                            .getLastPaidDate()), "dd-MMM-yy"));
            printer.feedLine();

        }

        if (DateFormatter.hasText(company.getMessage())) {
            printer.feedLine();
            printer.alignLeft();
            printer.printLine(
                    company.getMessage());
            printer.feedLine();
        }

        printer.alignLeft();

        printer.feedLine();
        printer.printLine(
                "COLLECTOR : "
                        + receiptDetailsOutputV11.getBcCode() + "-"
                        + receiptDetailsOutputV11.getIssuedBy());
        printer.feedLine();

        String bcMobile = (receiptDetailsOutputV11.getBcMobileNo() != null
                && !receiptDetailsOutputV11.getBcMobileNo().trim().equals("") && !receiptDetailsOutputV11
                .getBcMobileNo().equals("0")) ? receiptDetailsOutputV11
                .getBcMobileNo() : "";

        if (!bcMobile.equals("")) {
            printer.printLine(
                    "MOBILE NO : " + bcMobile);
            printer.feedLine();
        }

        printer.printLine(
                "SIGN      : ");
        printer.feedLine();

        printer.printLine(
                "           THANK YOU");
        printer.feedLine();

        printer.printLine(
                "------------ ****** -----------");
        printer.feedLine();

        // Four more feeds after the last line's own feed, then close ends the job.
        printer.feedLines(4);

        printer.close();
    }

    /**
     * Fills the five amount views from the selected PeriodItem and sets stbBillMasterId. Null
     * current means the placeholder: the views are cleared and the id becomes -1. True uses the
     * current figures and bill id, and false uses the renewal figures and bill id. It runs from
     * the period listener and once at the end of onCreate.
     */
    private void updateAmounts() {
        long id;
        PeriodItem periodItem = (PeriodItem) periodSpinner.getSelectedItem();
        // The placeholder exists only for prepaid accounts with a positive current getCb, so -1 is
        // reachable only in that case.
        if (periodItem.current == null) {
            obTextView.setText("");
            fcTextView.setText("");
            totalDueTextView.setText("");
            prevPaymentTextView.setText("");
            balanceTextView.setText("");
            id = -1;
        } else if (periodItem.current) {
            // The first view shows getCurrentOb plus the current adjustment, rounded with
            // Math.round; 249.6 plus 0.5 is 250.1 and shows as 250.
            obTextView.setText(""
                    + Math.round(customerStbView.getCurrentOb()
                    + customerStbView.getCurrentAdjustment()));
            fcTextView.setText(""
                    + Math.round(customerStbView.getCurrentFc()));
            totalDueTextView.setText(""
                    + Math.round(customerStbView.getCurrentTotalDue()));
            prevPaymentTextView.setText(""
                    + Math.round(customerStbView.getCurrentPrevPayment()));
            // Only the balance view gets an "Rs" prefix; the other amounts are shown as bare
            // rounded numbers.
            balanceTextView.setText("Rs"
                    + Math.round(customerStbView.getCurrentCb()));
            id = customerStbView.getCurrentStbBillMasterId();
        } else {
            obTextView.setText(""
                    + Math.round(customerStbView.getRenewalOb()
                    + customerStbView.getRenewalAdjustment()));
            fcTextView.setText(""
                    + Math.round(customerStbView.getRenewalFc()));
            totalDueTextView.setText(""
                    + Math.round(customerStbView.getRenewalTotalDue()));
            prevPaymentTextView.setText(""
                    + Math.round(customerStbView.getRenewalPrevPayment()));
            balanceTextView.setText("Rs"
                    + Math.round(customerStbView.getRenewalCb()));
            id = customerStbView.getRenewalStbBillMasterId();
        }
        // Assigned once at the end, so each branch only has to choose the id.
        stbBillMasterId = id;
    }

    /**
     * Releases the submission guard by setting requestInProgress to false and lockedCustomerId to
     * null. It is called from showResult after every task, from printReceipt when no printer is
     * stored, and from the confirm handlers after a caught exception.
     */
    private void clearRequestLock() {

        Log.d("CLEARING LOCK", "isRequestSent: " + requestInProgress + " customer id: " + lockedCustomerId);
        synchronized (requestInProgress) {
            requestInProgress = false;
        }
        if (lockedCustomerId != null) {
            synchronized (lockedCustomerId) {
                lockedCustomerId = null;
            }
        }
    }

    // Prevents a second submission while one is running or for the same connection.
    private boolean tryAcquireLock() {
        // The first check turns away any submission while another is running; after it passes, the
        // flag is set so a later click is turned away too.
        if (requestInProgress) {
            Log.d("DUPLICATE", "already in progress: " + lockedCustomerId);
            return false;
        }

        synchronized (requestInProgress) {
            requestInProgress = true;
        }

        // The second check compares the connection of the locked submission with connectionNo and
        // turns away a match.
        if (lockedCustomerId != null && lockedCustomerId.equals(connectionNo)) {
            Log.d("DUPLICATE", "customer id: " + lockedCustomerId);
            return false;
        }

        // Records this connection as the locked one; both branches store connectionNo.
        if (lockedCustomerId != null) {
            synchronized (lockedCustomerId) {
                lockedCustomerId = connectionNo;
            }
        } else {
            lockedCustomerId = connectionNo;
        }
        return true;
    }

    /**
     * Runs one payment off the UI thread. onPreExecute shows the progress dialog, doInBackground
     * hands the three positional arguments to runInBackground, and onPostExecute passes its
     * Boolean to showResult. errorMessage and receipt are written in the background step and read
     * back in showResult.
     */
    private class PaymentTask extends AsyncTask {


        /**
         * Keeps the receipt that createReceiptFromMobile returned in this run.
         */
        private ReceiptDetailsOutputV11 receipt;

        /**
         * Message of the exception that ended the background step. It stays null on success, and
         * showResult puts a default text in its place if a failure left it null.
         */
        private String errorMessage;


        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled and has no progress value, so the user waits until
            // showResult dismisses it.
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Background half of PaymentTask. Arguments arrive by position: args[0] is the print flag,
         * args[1] the BluetoothDevice (null when not printing) and args[2] the ReceiptDetailsInputV11.
         * Both callers pass them in that order. Returns false with errorMessage set on any
         * exception, and true otherwise.
         */
        private Boolean runInBackground(Object... args) {
            boolean print = (boolean) args[0];
            ReceiptDetailsInputV11 input = (ReceiptDetailsInputV11) args[2];

            try {

                // The customer update runs before the receipt is created. A null response is only
                // logged, but an exception from it goes to the catch blocks below and ends the
                // task as a failure before any receipt is created.
                if (updateCustomer) {
                    BillSummaryApi billSummaryApi = new BillSummaryApi(ICashPaymentActivity2.this);
                    String response = billSummaryApi.updateCustomer(AppUtils.getDeviceId(), mobileNo, accountSummary.getCustomerId() + "");
                    String result = response != null ? "Customer details updated successfully..." : "Failed to update customer details!!";
                    Log.d("TEST", result);
                }

                // The bill collector and company are loaded on each run, so changes to the printer
                // type or print settings apply to the next payment.
                BillCollectorV8 billCollectorV8 = new BillCollectorLoader(ICashPaymentActivity2.this).getBillCollector();
                Company company = new CompanyLoader(ICashPaymentActivity2.this).getCompany();

                // Enum.valueOf throws IllegalArgumentException when the stored name matches no
                // PrinterType constant; the general catch below turns that into a failure before
                // any receipt is created.
                PrinterType printerType = PrinterType.valueOf(billCollectorV8.getPrinterType());
                // These three types end the task with an error whether or not printing was
                // requested. This check runs before createReceiptFromMobile, so no receipt is
                // created for a payment reported as failed.
                if (printerType == PrinterType.Analogic_Thermal || printerType == PrinterType.Coinel_Thermal || printerType == PrinterType.Softland_DotMatrix) {
                    throw new Exception(printerType.name() + " is not supported yet in CableNotes-2.0");
                }

                ReportService service = new ReportService(ICashPaymentActivity2.this);
                // The receipt is created here, and every print branch below reads the returned
                // output. cashPaymentEnabled is passed with the input and the device id.
                ReceiptDetailsOutputV11 output = service.createReceiptFromMobile(input, AppUtils.getDeviceId(), cashPaymentEnabled);

                this.receipt = output;

                // Only the printing path reads args[1]. With print false, the device argument is
                // null.
                if (print) {

                    BluetoothDevice device = (BluetoothDevice) args[1];
                    // Each supported type creates its printer, connects to the device and prints
                    // with reprint false; the layout method closes the printer. An exception while
                    // connecting or printing is caught below and reported as a failure, after
                    // createReceiptFromMobile has already returned.
                    if (printerType == PrinterType.ISP_Thermal) {
                        IspPrinter printer = IspPrinter.create();
                        printer.connect(device);
                        printIspReceipt(printer, output, company, billCollectorV8, false);
                    } else if (printerType == PrinterType.NGX_Thermal_New) {
                        NgxNewPrinter printer = PrinterFactory.createNgxNewPrinter(ICashPaymentActivity2.this);
                        printer.connect(device);
                        printNgxNewReceipt(printer, output, company, billCollectorV8, false);
                    } else if (printerType == PrinterType.NGX_Thermal) {
                        NgxPrinter printer = PrinterFactory.createNgxPrinter();
                        printer.connect(device);
                        printNgxReceipt(printer, output, company, billCollectorV8, false);
                    } else if (printerType == PrinterType.Softland_Thermal_New) {
                        SoftlandPrinter printer = SoftlandPrinter.create();
                        printer.connect(device);
                        printSoftlandReceipt(printer, output, company, billCollectorV8, false);
                    } else if (printerType == PrinterType.Softland_Thermal_Old) {
                        SoftlandOldPrinter printer = SoftlandOldPrinter.create(printerType);
                        printer.connect(device);
                        printSoftlandOldReceipt(printer, output, company, billCollectorV8, false);
                    } else if (printerType == PrinterType.Analogic_Thermal || printerType == PrinterType.Coinel_Thermal) {
                        // unsupported types are rejected above
                    } else if (printerType == PrinterType.Softland_DotMatrix) {
                        // unsupported types are rejected above
                    }
                }
            } catch (IOException ex) {
                // Both catch blocks do the same thing: print the stack trace when
                // DebugConfig.enabled is on, keep the exception message and return false.
                if (DebugConfig.enabled)
                    ex.printStackTrace();
                errorMessage = ex.getMessage();
                return false;
            } catch (Exception ex) {
                if (DebugConfig.enabled)
                    ex.printStackTrace();
                errorMessage = ex.getMessage();
                return false;
            }

            return true;
        }

        /**
         * Runs on the UI thread with the Boolean that runInBackground returned, so the dialog and
         * navigation in showResult are touched only from that thread.
         */
        @Override
        protected void onPostExecute(Object result) {
            showResult((Boolean) result);
        }

        @Override
        protected Object doInBackground(Object[] values) {
            // The values passed to execute arrive here unchanged and are forwarded as the
            // positional arguments runInBackground expects.
            return runInBackground(values);
        }

        /**
         * Dismisses the dialog and releases the lock first, so the guard is free whichever way the
         * task ended. On failure it shows a toast and an error dialog; on success it shows a toast
         * and leaves the screen.
         */
        private void showResult(Boolean success) {
            if (progressDialog != null)
                progressDialog.dismiss();
            clearRequestLock();
            if (!success) {

                if (errorMessage == null) {
                    errorMessage = "Failed to process payment [unknown]";
                }
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                // showError leaves this screen when its button is pressed, so after a failure the
                // user returns to the calling screen.
                showError(errorMessage);
            } else {

                Toast.makeText(getApplicationContext(), "Receipt payment successful", Toast.LENGTH_LONG).show();
                // Outside reports, success starts ICashActivity2; from reports, it returns
                // RESULT_OK with the original intent and finishes.
                if (!fromReports) {
                    Intent intent = new Intent(getApplicationContext(), ICashActivity2.class);
                    startActivity(intent);
                } else {
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            }
        }

    }

    /**
     * Asks before a no-print submission. Yes takes the lock and runs PaymentTask without a device;
     * No enables the three buttons again. The confirm handler disabled them before calling this
     * method.
     */
    public void confirmSubmitWithoutPrint(final ReceiptDetailsInputV11 input) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Confirmation Prompt");
        alertDialog.setMessage("Submit without print?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!tryAcquireLock())
                    return;
                // The lock is taken only when the user answers Yes, so a dialog left open holds no
                // lock. The arguments follow runInBackground's order: print flag, device, input.
                new PaymentTask().execute(false, null, input);
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmButton.setEnabled(true);
                confirmWithoutPrintButton.setEnabled(true);
                cancelButton.setEnabled(true);
            }
        });
        alertDialog.create().show();
    }

    /**
     * Shows an error that can only be closed with its button. That button starts ICashActivity2
     * outside reports, or finishes with RESULT_OK from reports.
     */
    public void showError(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(error);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!fromReports) {
                    Intent intent = new Intent(getApplicationContext(), ICashActivity2.class);
                    startActivity(intent);
                } else {
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            }
        });
        builder.create().show();
    }

    /**
     * With askFirst false, cash payment is turned on and the amount and mode fields are shown at
     * once, as onCreate does. With true, a prompt that cannot be cancelled sets the flag and shows
     * or hides both fields by the answer.
     */
    public void setCashPaymentMode(boolean askFirst) {
        if (!askFirst) {
            cashPaymentEnabled = true;
            cashAmountEdit.setVisibility(View.VISIBLE);
            paymentModeSpinner.setVisibility(View.VISIBLE);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Confirmation Prompt");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Pay cash now");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cashPaymentEnabled = true;
                    cashAmountEdit.setVisibility(View.VISIBLE);
                    paymentModeSpinner.setVisibility(View.VISIBLE);
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cashPaymentEnabled = false;
                    cashAmountEdit.setVisibility(View.GONE);
                    paymentModeSpinner.setVisibility(View.GONE);
                }
            });
            alertDialog.create().show();
        }
    }

    /**
     * Print path of the confirm button. It takes the lock, reads the printer address stored under
     * "Cash-Device" in DeviceStorage in the app's files directory, and starts PaymentTask with
     * print true and the matching BluetoothDevice. When no address is stored it opens
     * DeviceActivity and sends nothing.
     */
    public void printReceipt(ReceiptDetailsInputV11 input) throws IOException, ClassNotFoundException, SQLException {

        // A failed lock returns silently, leaving the buttons as the caller set them.
        if (!tryAcquireLock())
            return;

        ContextWrapper wrapper = new ContextWrapper(getBaseContext());
        String path = wrapper.getFilesDir().getAbsolutePath();
        DeviceStorage deviceStorage = new DeviceStorage(path);
        String deviceAddress = deviceStorage.readValue("Cash-Device");
        // A null or empty address counts as no paired printer; DeviceActivity receives "Device is
        // not paired" in the MESSAGE extra.
        if (deviceAddress == null || deviceAddress.equals("")) {
            Log.d("print", "deviceAddress==null path="+path);
            Intent intent=new Intent(getApplicationContext(),DeviceActivity.class);
            intent.putExtra("MESSAGE","Device is not paired");
            startActivity(intent);
            // Nothing was submitted: release the lock and the buttons for a confirm after the choice.
            clearRequestLock();
            confirmButton.setEnabled(true);
            confirmWithoutPrintButton.setEnabled(true);
            cancelButton.setEnabled(true);
        } else {
            // The buttons stay disabled for the whole task; nothing in the success or failure
            // paths enables them again before the screen is left.
            confirmButton.setEnabled(false);
            cancelButton.setEnabled(false);
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            // The device is looked up from the stored address each time, so choosing another
            // printer in DeviceActivity changes the target of the next print.
            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
            new PaymentTask().execute(true, remoteDevice, input);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflates the layout, reads the customer data from the intent, builds the period list,
        // wires the spinners and buttons, turns on cash payment and fills the amounts for the
        // first period. updateAmounts runs last, after every view it writes to has been looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icash_payment_layout2);

        // One dialog is made here and reused by every PaymentTask started from this screen.
        progressDialog = new ProgressDialog(this);

        // Bluetooth is asked to turn on when the screen opens and again in printReceipt, if it is
        // off at that time.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }

        scrollView = (ScrollView) findViewById(R.id.cashPaymentScrollView);

        periodSpinner = (Spinner) findViewById(R.id.periodSpinner);
        customerIdTextView = (TextView) findViewById(R.id.customerIdTextView);
        userDefinedIdTextView = (TextView) findViewById(R.id.userDefinedIdTextView);
        connectionTypeTextView = (TextView) findViewById(R.id.connectionTypeTextView);
        obTextView = (TextView) findViewById(R.id.obTextView);
        fcTextView = (TextView) findViewById(R.id.fcTextView);
        totalDueTextView = (TextView) findViewById(R.id.totalDueTextView);
        prevPaymentTextView = (TextView) findViewById(R.id.prevPaymentTextView);
        balanceTextView = (TextView) findViewById(R.id.balanceTextView);
        cashAmountEdit = (EditText) findViewById(R.id.iCashAmountText);
        chequeNoEdit = (EditText) findViewById(R.id.cashPaymentChequeNo);
        chequeDatePicker = (DatePicker) findViewById(R.id.iCashChequeDatePicker);
        bankNameEdit = (EditText) findViewById(R.id.iCashBankNameText);

        // These extras are required: accountSummary and customerStbView are read below without
        // null checks. The boolean extras default to false.
        accountSummary = (AccountSummaryV10) getIntent().getSerializableExtra("accountSummaryObj");
        customerStbView = (CustomerStbView2) getIntent().getSerializableExtra("stbView");
        connectionNo = getIntent().getStringExtra("connectionNo");
        updateCustomer = getIntent().getBooleanExtra("updateCustomer", false);
        mobileNo = getIntent().getStringExtra("mobileNo");
        customerName = getIntent().getStringExtra("name");
        fromReports = getIntent().getBooleanExtra("IS_FROM_REPORTS", false);

        // The default result is RESULT_CANCELED, so finishing without setting another result
        // reports a cancel to the calling screen.
        setResult(Activity.RESULT_CANCELED);

        customerIdTextView.setText("" + accountSummary.getCustomerId());
        userDefinedIdTextView.setText(accountSummary.getUserDefinedId() != null ? accountSummary.getUserDefinedId() : "");
        connectionTypeTextView.setText(accountSummary.getConnectionType());
        List<PeriodItem> periodItems = new ArrayList<PeriodItem>();

        // Prepaid with a positive current getCb offers a placeholder, the current period and the
        // renewal period; prepaid without one offers only the renewal; postpaid offers only the
        // current period. So position 0 is the placeholder only in the first case, and any other
        // types get an empty list.
        if (accountSummary.getConnectionType().equalsIgnoreCase("Prepaid")) {
            if (customerStbView.getCurrentCb() > 0) {
                PeriodItem periodItem = new PeriodItem();
                periodItem.current = null;
                periodItem.label = "-- SELECT --";
                periodItems.add(periodItem);

                periodItem = new PeriodItem();
                periodItem.current = true;
                // Period labels join the from and to dates in dd-MMM-yy format with " to " between
                // them.
                periodItem.label = DateFormatter.format(customerStbView.getCurrentFromDate(), "dd-MMM-yy") +
                        " to " + DateFormatter.format(customerStbView.getCurrentToDate(), "dd-MMM-yy");
                periodItems.add(periodItem);
            }

            PeriodItem periodItem = new PeriodItem();
            periodItem.current = false;
            periodItem.label = DateFormatter.format(customerStbView.getRenewalFromDate(), "dd-MMM-yy") +
                    " to " + DateFormatter.format(customerStbView.getRenewalToDate(), "dd-MMM-yy");
            periodItems.add(periodItem);
        } else if (accountSummary.getConnectionType().equalsIgnoreCase("Postpaid")) {
            PeriodItem periodItem = new PeriodItem();
            periodItem.current = true;
            periodItem.label = DateFormatter.format(customerStbView.getCurrentFromDate(), "dd-MMM-yy") +
                    " to " + DateFormatter.format(customerStbView.getCurrentToDate(), "dd-MMM-yy");
            periodItems.add(periodItem);
        }

        // ArrayAdapter shows each PeriodItem through its toString in the large spinner item
        // layout.
        ArrayAdapter adapter = new ArrayAdapter<PeriodItem>(this, R.layout.spinner_item_large, periodItems);

        periodSpinner.setAdapter(adapter);
        periodSpinner.setSelection(0);
        // Each selection runs updateAmounts, so stbBillMasterId always follows the chosen period.
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateAmounts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        paymentModeSpinner = (Spinner) findViewById(R.id.iCashPaymentModeSpinner);
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cheque form is looked up on each selection and shown for every mode except
                // CASH, in any letter case.
                String selectedMode = paymentModeSpinner.getSelectedItem().toString();
                LinearLayout chequeForm = (LinearLayout) findViewById(R.id.iCashChequeFormDisplay);
                if (selectedMode.equalsIgnoreCase("CASH"))
                    chequeForm.setVisibility(View.GONE);
                else
                    chequeForm.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        cancelButton = (Button) findViewById(R.id.iCashCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the screen the same way as back: ICashActivity2 outside reports,
                // or RESULT_CANCELED and finish from reports.
                if (!fromReports) {
                    Intent intent = new Intent(getApplicationContext(), ICashActivity2.class);
                    startActivity(intent);
                } else {
                    setResult(Activity.RESULT_CANCELED, getIntent());
                    finish();
                }
            }
        });

        confirmButton = (Button) findViewById(R.id.iCashConfirmButton);
        // Print confirm. It refuses the placeholder period, disables the buttons, checks the
        // amount and cheque fields when cash payment is on, builds the input and hands it to
        // printReceipt. Each early return enables the three buttons again.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (stbBillMasterId == -1) {
                        AppUtils.showMessage(ICashPaymentActivity2.this, "Please select period for which customer is paying amount");
                        // Posting the scroll lets it run after the message is shown, bringing the
                        // period spinner back into view.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, 0);
                            }
                        });
                        return;
                    }

                    // All three buttons are disabled before checking so a second tap cannot start
                    // a parallel submission.
                    confirmButton.setEnabled(false);
                    confirmWithoutPrintButton.setEnabled(false);
                    cancelButton.setEnabled(false);

                    // When cash payment is off, only the bill master id is set on the input.
                    ReceiptDetailsInputV11 input = new ReceiptDetailsInputV11();
                    input.setStbBillMasterId(stbBillMasterId);

                    if (cashPaymentEnabled) {
                        String amountText = cashAmountEdit.getText().toString();
                        if (amountText.equals("")) {
                            AppUtils.showMessage(ICashPaymentActivity2.this, "Amount is required");
                            confirmButton.setEnabled(true);
                            confirmWithoutPrintButton.setEnabled(true);
                            cancelButton.setEnabled(true);
                            return;
                        }
                        // A whole number only; "0" and negative values pass parsing and are caught
                        // by the check that follows.
                        int amount = Integer.parseInt(amountText);
                        if (amount <= 0) {
                            AppUtils.showMessage(ICashPaymentActivity2.this, "Amount should be greater than zero");
                            confirmButton.setEnabled(true);
                            confirmWithoutPrintButton.setEnabled(true);
                            cancelButton.setEnabled(true);
                            return;
                        }

                        String paymentMode = paymentModeSpinner.getSelectedItem().toString();
                        String chequeNo = chequeNoEdit.getText().toString();
                        // Calendar.getInstance starts from the current moment, so the time of day
                        // stays in the value and only the year, month and day come from the
                        // picker.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, chequeDatePicker.getYear());
                        calendar.set(Calendar.MONTH, chequeDatePicker.getMonth());
                        calendar.set(Calendar.DAY_OF_MONTH, chequeDatePicker.getDayOfMonth());
                        Log.d("TEST", calendar.getTime().toString());
                        String bankName = bankNameEdit.getText().toString();

                        // The cheque number and bank name are required for any mode that is not
                        // Cash, compared without regard to case.
                        if (!paymentMode.equalsIgnoreCase("Cash")) {
                            if (chequeNo.equals("")) {
                                Toast.makeText(v.getContext(), "Cheque/DD/MO No is required", Toast.LENGTH_LONG).show();
                                confirmButton.setEnabled(true);
                                confirmWithoutPrintButton.setEnabled(true);
                                cancelButton.setEnabled(true);
                                return;
                            }
                            if (bankName.equals("")) {
                                Toast.makeText(v.getContext(), "Bank Name is required", Toast.LENGTH_LONG).show();
                                confirmButton.setEnabled(true);
                                confirmWithoutPrintButton.setEnabled(true);
                                cancelButton.setEnabled(true);
                                return;
                            }
                        }
                        input.setReceiptAmount(amount);
                        input.setPaymentMode(paymentMode);
                        // Cheque fields are copied for any mode that is not exactly "CASH".
                        if (!paymentMode.equals("CASH")) {
                            input.setChequeOrDdOrMoDate(calendar.getTime().getTime());
                            input.setChequeOrDdOrMoNo(chequeNo);
                            input.setBankName(bankName);
                        }

                        // Location is optional: when getLastLocation returns null, the input goes
                        // without longitude, latitude or accuracy.
                        Location location = LocationProvider.getInstance(ICashPaymentActivity2.this).getLastLocation();
                        if (location != null) {
                            input.setLongitude(location.getLongitude());
                            input.setLatitude(location.getLatitude());
                            input.setAccuracy((double) location.getAccuracy());
                        }
                    }

                    // On a normal return the cleanup after the catch blocks is skipped, so the
                    // lock and buttons stay as printReceipt left them.
                    printReceipt(input);
                    return;
                } catch (NumberFormatException e) {
                    // A decimal or too large amount, shown as the without-print handler shows it.
                    AppUtils.showMessage(ICashPaymentActivity2.this, e.getMessage());
                } catch (FileNotFoundException e) {
                    // File and IO errors show their message; ClassNotFoundException and
                    // SQLException below are only printed to the log before the same cleanup.
                    e.printStackTrace();
                    AppUtils.showMessage(ICashPaymentActivity2.this, e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    AppUtils.showMessage(ICashPaymentActivity2.this, e.getMessage());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Reached only after one of the caught exceptions. It releases any lock that
                // printReceipt may have taken, and the buttons, so the user can try again.
                clearRequestLock();
                confirmButton.setEnabled(true);
                confirmWithoutPrintButton.setEnabled(true);
                cancelButton.setEnabled(true);
            }
        });

        confirmWithoutPrintButton = (Button) findViewById(R.id.iCashConfirmWithoutPrintButton);
        // No-print confirm. It performs the same checks as the print confirm, then asks for
        // confirmation through confirmSubmitWithoutPrint instead of calling printReceipt.
        confirmWithoutPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (stbBillMasterId == -1) {
                        AppUtils.showMessage(ICashPaymentActivity2.this, "Please select period for which customer is paying amount");
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, 0);
                            }
                        });
                        return;
                    }

                    confirmButton.setEnabled(false);
                    confirmWithoutPrintButton.setEnabled(false);
                    cancelButton.setEnabled(false);

                    ReceiptDetailsInputV11 input = new ReceiptDetailsInputV11();
                    input.setStbBillMasterId(stbBillMasterId);

                    if (cashPaymentEnabled) {
                        String amountText = cashAmountEdit.getText().toString();
                        if (amountText.equals("")) {
                            AppUtils.showMessage(ICashPaymentActivity2.this, "Amount is required");
                            confirmButton.setEnabled(true);
                            confirmWithoutPrintButton.setEnabled(true);
                            cancelButton.setEnabled(true);
                            return;
                        }
                        int amount = Integer.parseInt(amountText);
                        if (amount <= 0) {
                            AppUtils.showMessage(ICashPaymentActivity2.this, "Amount should be greater than zero");
                            confirmButton.setEnabled(true);
                            confirmWithoutPrintButton.setEnabled(true);
                            cancelButton.setEnabled(true);
                            return;
                        }

                        String paymentMode = paymentModeSpinner.getSelectedItem().toString();
                        String chequeNo = chequeNoEdit.getText().toString();
                        // Date's year argument is relative to 1900
                        Date date = new Date(chequeDatePicker.getYear() - 1900, chequeDatePicker.getMonth(), chequeDatePicker.getDayOfMonth());
                        // Unlike the print path, this date carries no time of day; the Date
                        // constructor gives midnight local time on the chosen day.
                        String bankName = bankNameEdit.getText().toString();

                        if (!paymentMode.equalsIgnoreCase("Cash")) {
                            if (chequeNo.equals("")) {
                                Toast.makeText(v.getContext(), "Cheque/DD/MO No is required", Toast.LENGTH_LONG).show();
                                confirmButton.setEnabled(true);
                                confirmWithoutPrintButton.setEnabled(true);
                                cancelButton.setEnabled(true);
                                return;
                            }
                            if (bankName.equals("")) {
                                Toast.makeText(v.getContext(), "Bank Name is required", Toast.LENGTH_LONG).show();
                                confirmButton.setEnabled(true);
                                confirmWithoutPrintButton.setEnabled(true);
                                cancelButton.setEnabled(true);
                                return;
                            }
                        }
                        input.setReceiptAmount(amount);
                        input.setPaymentMode(paymentMode);
                        if (!paymentMode.equals("CASH")) {
                            input.setChequeOrDdOrMoDate(date.getTime());
                            input.setChequeOrDdOrMoNo(chequeNo);
                            input.setBankName(bankName);
                        }
                        Location location = LocationProvider.getInstance(ICashPaymentActivity2.this).getLastLocation();
                        if (location != null) {
                            input.setLongitude(location.getLongitude());
                            input.setLatitude(location.getLatitude());
                            input.setAccuracy((double) location.getAccuracy());

                        }

                    }
                    // The lock is not taken yet; confirmSubmitWithoutPrint takes it when the user
                    // answers Yes.
                    confirmSubmitWithoutPrint(input);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here, including NumberFormatException from the amount, is
                    // shown to the user and releases the lock and the buttons.
                    AppUtils.showMessage(ICashPaymentActivity2.this, e.getMessage());
                    clearRequestLock();
                    confirmButton.setEnabled(true);
                    confirmWithoutPrintButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                }
            }
        });

        // The result of getBillCollector() is not used here. If it throws, setCashPaymentMode(false) is
        // skipped, and the amount fields and cashPaymentEnabled keep their earlier state.
        try {

            new BillCollectorLoader(this).getBillCollector();
            // Called with false, so cash payment is turned on and the amount and mode fields are
            // shown without a prompt.
            setCashPaymentMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sets the amounts and stbBillMasterId from the first period, so a confirm made before any
        // spinner change uses that period.
        updateAmounts();
    }
}
