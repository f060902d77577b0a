package com.dravevo.isolutions.cablenotestwo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravevo.isolutions.cablenotestwo.util.DateFormatter;
import com.dravevo.isolutions.cablenotestwo.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptDataModel;
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receipts taken in offline mode, kept on the device until Sync Data uploads them. Receipt numbers
 * keep counting up after the store is cleared. Dates are stored as text (DATE_PATTERN).
 */
public class OfflineReceiptStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "cablenotes_receipts.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "offline_receipt";
    private static final String DATE_PATTERN = "dd-MM-yyyy HH:mm:ss";
    private static final String COLUMNS = "receipt_no, receipt_date, customer_id, receipt_amount, payment_mode, cb";

    private final Context context;

    public OfflineReceiptStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (receipt_no INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " receipt_date TEXT NOT NULL, customer_id INTEGER NOT NULL,"
                + " receipt_amount INTEGER NOT NULL, payment_mode TEXT, cb REAL NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The offline receipt of that number, or null. */
    public ReceiptDetails getReceipt(long receiptNo) throws ParseException {
        return readOne("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE receipt_no = ?",
                new String[]{String.valueOf(receiptNo)});
    }

    /** The latest offline receipt, or null when there is none. */
    public ReceiptDetails getLastReceipt() throws ParseException {
        return readOne("SELECT " + COLUMNS + " FROM " + TABLE + " ORDER BY receipt_no DESC LIMIT 1", null);
    }

    /**
     * Takes the receipt against the customer's stored balance: the balance moves down by the
     * amount, and the receipt comes back with its number, date and the new balance (cb). Without
     * isCreateReceipt nothing is stored and cb is the balance as it stands. Null when the customer
     * was not downloaded by Sync Data.
     */
    public ReceiptDetails createReceipt(ReceiptDetails receiptDetails, String deviceId, boolean isCreateReceipt) throws ParseException {
        CustomerBalanceStore balanceStore = new CustomerBalanceStore(context);
        CustomerDataModel customer = balanceStore.getCustomer(receiptDetails.getCustomerId());
        if (customer == null) {
            return null;
        }
        if (!isCreateReceipt) {
            receiptDetails.setCb(customer.getCb());
            return receiptDetails;
        }
        double newBal = customer.getCb() - receiptDetails.getReceiptAmount();
        long receiptNo;
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("receipt_date", format(new Date()));
            values.put("customer_id", receiptDetails.getCustomerId());
            values.put("receipt_amount", receiptDetails.getReceiptAmount());
            values.put("payment_mode", receiptDetails.getPaymentMode());
            values.put("cb", newBal);
            receiptNo = db.insertOrThrow(TABLE, null, values);
        } finally {
            close();
        }
        balanceStore.updateBalance(customer.getCustomerId(), newBal, receiptDetails.getReceiptAmount());
        return getReceipt(receiptNo);
    }

    /** Every offline receipt, oldest first, as Sync Data uploads them. */
    public List<ReceiptDataModel> getReceipts() throws ParseException {
        List<ReceiptDataModel> receipts = new ArrayList<ReceiptDataModel>();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " ORDER BY receipt_no", null)) {
            while (cursor.moveToNext()) {
                ReceiptDataModel receipt = new ReceiptDataModel();
                readColumns(cursor, receipt);
                receipts.add(receipt);
            }
        } finally {
            close();
        }
        return receipts;
    }

    /** Removes the offline receipts once the server has taken them. */
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(TABLE, null, null);
        } finally {
            close();
        }
    }

    private ReceiptDetails readOne(String sql, String[] args) throws ParseException {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ReceiptDetails receipt = new ReceiptDetails();
            readColumns(cursor, receipt);
            receipt.setCb(cursor.getDouble(5));
            return receipt;
        } finally {
            close();
        }
    }

    private static String format(Date date) {
        return DateFormatter.format(date, DATE_PATTERN);
    }

    private static long parse(String text) throws ParseException {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(text).getTime();
    }

    /** The first five of COLUMNS, in their order. */
    private static void readColumns(Cursor cursor, ReceiptDataModel receipt) throws ParseException {
        receipt.setReceiptNo(cursor.getLong(0));
        receipt.setReceiptDate(parse(cursor.getString(1)));
        receipt.setCustomerId(cursor.getLong(2));
        receipt.setReceiptAmount(cursor.getLong(3));
        receipt.setPaymentMode(cursor.getString(4));
    }
}
