package com.dravevo.isolutions.cablenotestwo.printer;

import android.content.Context;

import com.dravevo.isolutions.cablenotestwo.printer.ngx.NgxPrinter;
import com.dravevo.isolutions.cablenotestwo.printer.ngxnew.NgxNewPrinter;

/**
 * Makes the NGX printers. Both speak plain ESC/POS over the socket that connect opens, so the
 * context needs nothing set up.
 */
public class PrinterFactory {

    public static NgxNewPrinter createNgxNewPrinter(Context context) {
        return new NgxNewPrinter();
    }

    public static NgxPrinter createNgxPrinter() {
        return new NgxPrinter();
    }
}
