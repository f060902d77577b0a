package com.dravevo.isolutions.cablenotestwo.printer.isp;

import com.dravevo.isolutions.cablenotestwo.printer.EscPosPrinter;

import java.io.IOException;

/**
 * ISP thermal printer. Each font call sets the whole print mode (ESC !), so it replaces the one
 * before; the compact font (font B) fits the 38-column tables of the receipt.
 */
public class IspPrinter extends EscPosPrinter {

    private IspPrinter() {
    }

    public static IspPrinter create() {
        return new IspPrinter();
    }


    public void setBoldFont() throws IOException {
        command(ESC, '!', MODE_BOLD);
    }

    public void setDoubleHeightFont() throws IOException {
        command(ESC, '!', MODE_DOUBLE_HEIGHT);
    }

    public void setCompactFont() throws IOException {
        command(ESC, '!', MODE_COMPACT);
    }
}
