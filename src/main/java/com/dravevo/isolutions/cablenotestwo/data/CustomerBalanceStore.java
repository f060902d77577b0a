package com.dravevo.isolutions.cablenotestwo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravevo.isolutions.cablenotestwo.ws.model.CustomerDataModel;

import java.util.List;

/**
 * The customers' balances kept on the device for offline mode: filled by Sync Data, read and moved
 * by the offline receipts.
 */
public class CustomerBalanceStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "cablenotes_customers.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "customer_balance";

    public CustomerBalanceStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (customer_id INTEGER PRIMARY KEY, name TEXT,"
                + " user_defined_id TEXT, cb REAL NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The stored customer, or null when the customer was not downloaded.
     */
    public CustomerDataModel getCustomer(long customerId) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT customer_id, name, user_defined_id, cb FROM " + TABLE
                + " WHERE customer_id = ?", new String[]{String.valueOf(customerId)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CustomerDataModel customer = new CustomerDataModel();
            customer.setCustomerId(cursor.getLong(0));
            customer.setName(cursor.getString(1));
            customer.setUserDefinedId(cursor.getString(2));
            customer.setCb(cursor.getDouble(3));
            return customer;
        } finally {
            close();
        }
    }

    /**
     * Sets the customer's balance after a receipt of receiptAmount; a customer not stored here is
     * left alone. The balance given is already moved, so receiptAmount is not applied again.
     */
    public void updateBalance(long customerId, double newBal, long receiptAmount) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("UPDATE " + TABLE + " SET cb = ? WHERE customer_id = ?",
                    new Object[]{newBal, customerId});
        } finally {
            close();
        }
    }

    /** True once customer balances have been downloaded. */
    public boolean hasCustomers() {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            close();
        }
    }

    /**
     * Replaces every stored customer with the downloaded ones, all or nothing.
     */
    public void replaceAll(List<CustomerDataModel> customers) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (CustomerDataModel customer : customers) {
                ContentValues values = new ContentValues();
                values.put("customer_id", customer.getCustomerId());
                values.put("name", customer.getName());
                values.put("user_defined_id", customer.getUserDefinedId());
                values.put("cb", customer.getCb());
                db.insertOrThrow(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }
}
