/*
 * Both buttons lead into reprint: null asks for the last receipt, and a parsed number asks for
 * that receipt. reprint reads the saved printer address and opens DeviceActivity when there is
 * none. Otherwise it turns Bluetooth on and starts RePrintTask with the remote device for that
 * address. In the background, the task loads the saved collector and company and turns the
 * collector's printer type into a PrinterType. It rejects the unsupported types, fetches the
 * receipt through ReportService and passes everything to print. print connects the printer class
 * for that type and calls ICashPaymentActivity2's static layout for it. A single ProgressDialog
 * made in onCreate is shown and dismissed by every task run.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotestwo.config.DebugConfig;
import com.dravevo.isolutions.cablenotestwo.config.PrinterType;
import com.dravevo.isolutions.cablenotestwo.data.BillCollectorLoader;
import com.dravevo.isolutions.cablenotestwo.data.CompanyLoader;
import com.dravevo.isolutions.cablenotestwo.printer.PrinterFactory;
import com.dravevo.isolutions.cablenotestwo.printer.SoftlandOldPrinter;
import com.dravevo.isolutions.cablenotestwo.printer.SoftlandPrinter;
import com.dravevo.isolutions.cablenotestwo.printer.isp.IspPrinter;
import com.dravevo.isolutions.cablenotestwo.printer.ngx.NgxPrinter;
import com.dravevo.isolutions.cablenotestwo.printer.ngxnew.NgxNewPrinter;
import com.dravevo.isolutions.cablenotestwo.service.ReportService;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.util.DeviceStorage;
import com.dravevo.isolutions.cablenotestwo.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotestwo.ws.model.Company;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.ReceiptDetailsOutputV11;

import java.io.IOException;

/**
 * Re-print: the collector's last receipt, or one by receipt no, fetched from the server and
 * printed again, headed RE-PRINT, on the collector's printer type to the chosen printer. Without
 * a chosen printer DeviceActivity opens, as for a payment.
 */
public class RePrintActivity extends BaseActivity {

    private EditText receiptNoEdit;

    /**
     * Created once and reused for each RePrintTask; onPreExecute makes it non-cancelable, so it
     * cannot be closed while a print is under way.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reprint_layout);
        setTitle("Re-Print");

        progressDialog = new ProgressDialog(this);
        receiptNoEdit = (EditText) findViewById(R.id.receiptNoEdit);

        findViewById(R.id.lastReceiptButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null is the signal for the last receipt; no number is read from the field.
                reprint(null);
            }
        });
        findViewById(R.id.reprintButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that surrounding spaces alone do not count as a receipt number.
                String receiptNo = receiptNoEdit.getText().toString().trim();
                if (receiptNo.equals("")) {
                    AppUtils.showMessage(RePrintActivity.this, "Receipt No required");
                    return;
                }
                try {
                    // Long.valueOf takes an optional sign and digits only; text such as "12a", or
                    // a number beyond the long range, throws and is shown as "Invalid Receipt No".
                    reprint(Long.valueOf(receiptNo));
                } catch (NumberFormatException e) {
                    AppUtils.showMessage(RePrintActivity.this, "Invalid Receipt No");
                }
            }
        });
    }

    /**
     * Starts the re-print of receiptNo, or of the last receipt when it is null, to the printer
     * saved as "Cash-Device".
     */
    private void reprint(Long receiptNo) {
        String deviceAddress;
        try {
            // Reads the "Cash-Device" key that DeviceActivity writes when a printer is tapped.
            deviceAddress = new DeviceStorage(getFilesDir().getAbsolutePath()).readValue("Cash-Device");
        } catch (IOException e) {
            AppUtils.showError(this, e.getMessage());
            return;
        }
        // Null and empty both mean no printer has been chosen; after choosing one in
        // DeviceActivity, the user has to press the button again to print.
        if (deviceAddress == null || deviceAddress.equals("")) {
            Intent intent = new Intent(getApplicationContext(), DeviceActivity.class);
            intent.putExtra("MESSAGE", "Device is not paired");
            startActivity(intent);
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled())
            bluetoothAdapter.enable();
        // getRemoteDevice only builds a device object from the saved address; the connection is
        // made later, in print, on the task's thread.
        new RePrintTask(receiptNo, bluetoothAdapter.getRemoteDevice(deviceAddress)).execute();
    }

    /**
     * Prints the receipt with reprint true through ICashPaymentActivity2's layout for the type.
     */
    private void print(PrinterType printerType, BluetoothDevice device, ReceiptDetailsOutputV11 receipt,
                       Company company, BillCollectorV8 billCollectorV8) throws Exception {
        // Each branch creates the printer class for its type, connects it to the device and then
        // calls the matching static print method; SoftlandOldPrinter alone is given the type when
        // it is created.
        if (printerType == PrinterType.ISP_Thermal) {
            IspPrinter printer = IspPrinter.create();
            printer.connect(device);
            ICashPaymentActivity2.printIspReceipt(printer, receipt, company, billCollectorV8, true);
        } else if (printerType == PrinterType.NGX_Thermal_New) {
            NgxNewPrinter printer = PrinterFactory.createNgxNewPrinter(this);
            printer.connect(device);
            ICashPaymentActivity2.printNgxNewReceipt(printer, receipt, company, billCollectorV8, true);
        } else if (printerType == PrinterType.NGX_Thermal) {
            NgxPrinter printer = PrinterFactory.createNgxPrinter();
            printer.connect(device);
            ICashPaymentActivity2.printNgxReceipt(printer, receipt, company, billCollectorV8, true);
        } else if (printerType == PrinterType.Softland_Thermal_New) {
            SoftlandPrinter printer = SoftlandPrinter.create();
            printer.connect(device);
            ICashPaymentActivity2.printSoftlandReceipt(printer, receipt, company, billCollectorV8, true);
        } else if (printerType == PrinterType.Softland_Thermal_Old) {
            SoftlandOldPrinter printer = SoftlandOldPrinter.create(printerType);
            printer.connect(device);
            ICashPaymentActivity2.printSoftlandOldReceipt(printer, receipt, company, billCollectorV8, true);
        }
    }

    /**
     * Fetches the receipt and prints it off the UI thread; the printer type is checked first, so
     * an unsupported one ends with its error before any call to the server.
     */
    private class RePrintTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Null means the last receipt, otherwise the receipt number typed on screen.
         */
        private final Long receiptNo;

        private final BluetoothDevice device;

        private String errorMessage;

        RePrintTask(Long receiptNo, BluetoothDevice device) {
            this.receiptNo = receiptNo;
            this.device = device;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Collector and company are read from local storage, as saved at log-in, not from
                // the server.
                BillCollectorV8 billCollectorV8 = new BillCollectorLoader(RePrintActivity.this).getBillCollector();
                Company company = new CompanyLoader(RePrintActivity.this).getCompany();
                // A stored name that matches no constant throws IllegalArgumentException, which
                // the catch below turns into the shown error.
                PrinterType printerType = PrinterType.valueOf(billCollectorV8.getPrinterType());
                // The same types, and the same text, as a payment's print.
                if (printerType == PrinterType.Analogic_Thermal || printerType == PrinterType.Coinel_Thermal
                        || printerType == PrinterType.Softland_DotMatrix) {
                    // Thrown inside the try, so it takes the same error path as a failed fetch,
                    // e.g. "Coinel_Thermal is not supported yet in CableNotes-2.0".
                    throw new Exception(printerType.name() + " is not supported yet in CableNotes-2.0");
                }
                ReportService service = new ReportService(RePrintActivity.this);
                // A null receiptNo picks the last-receipt call; both calls pass the device id.
                ReceiptDetailsOutputV11 receipt = receiptNo == null
                        ? service.getLastReceiptDetailsForMobile(AppUtils.getDeviceId())
                        : service.getReceiptDetailsForMobile(receiptNo, AppUtils.getDeviceId());
                // Printing runs on this background thread too, so a failed connection or write is
                // reported exactly like a failed fetch.
                print(printerType, device, receipt, company, billCollectorV8);
            } catch (Exception ex) {
                // The stack trace is printed only when DebugConfig is enabled; the user always
                // gets the message.
                if (DebugConfig.enabled)
                    ex.printStackTrace();
                // An exception without a message gets this fixed text, so the error dialog is
                // never blank.
                errorMessage = ex.getMessage() == null ? "Failed to re-print receipt [unknown]" : ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The dialog is dismissed first, so the toast or error is not hidden behind it.
            progressDialog.dismiss();
            if (success)
                Toast.makeText(getApplicationContext(), "Receipt re-printed", Toast.LENGTH_LONG).show();
            else
                AppUtils.showError(RePrintActivity.this, errorMessage);
        }
    }
}
