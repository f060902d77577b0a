package com.dravevo.isolutions.cablenotestwo.printer.ngx;

import com.dravevo.isolutions.cablenotestwo.printer.ngxnew.NgxNewPrinter;

import java.io.IOException;

/**
 * NGX thermal printer (older model): the commands of NgxNewPrinter, except that printLine only
 * writes the text. Its layout ends each line with feedLine, and a feedLine of its own is a blank
 * line. Made by PrinterFactory.
 */
public class NgxPrinter extends NgxNewPrinter {

    /** Writes the text without ending the line. */
    @Override
    public void printLine(String text) throws IOException {
        text(text);
    }
}
