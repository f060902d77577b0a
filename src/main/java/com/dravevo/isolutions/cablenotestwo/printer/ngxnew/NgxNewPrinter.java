package com.dravevo.isolutions.cablenotestwo.printer.ngxnew;

import com.dravevo.isolutions.cablenotestwo.printer.EscPosPrinter;

import java.io.IOException;

/**
 * NGX thermal printer (new model). printLine ends its line; setDoubleHeight lasts until
 * setNormalFont. Made by PrinterFactory.
 */
public class NgxNewPrinter extends EscPosPrinter {

    /** Sets the printer back to its power-on state (ESC @). */
    public void reset() throws IOException {
        command(ESC, '@');
    }

    /**
     * Line spacing in sixtieths of a dot (callers write 24 * 60 for 24 dots): with set it becomes
     * ESC 3 n, n the whole dots up to 255; without, the printer's default spacing (ESC 2).
     */
    public void setLineSpacing(int spacing, boolean set) throws IOException {
        if (set)
            command(ESC, '3', Math.min(255, spacing / 60));
        else
            command(ESC, '2');
    }

    public void setDoubleHeight() throws IOException {
        command(ESC, '!', MODE_DOUBLE_HEIGHT);
    }
}
