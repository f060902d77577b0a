package com.dravevo.isolutions.cablenotestwo.printer;

import com.dravevo.isolutions.cablenotestwo.config.PrinterType;

import java.io.IOException;

/**
 * Softland thermal printer (old model), 32 columns. The character size (GS !) stays as set
 * until changed; resetFont clears the print mode (ESC !).
 */
public class SoftlandOldPrinter extends EscPosPrinter {

    private SoftlandOldPrinter() {
    }

    /**
     * The printer for the collector's printer type, which must be Softland_Thermal_Old.
     */
    public static SoftlandOldPrinter create(PrinterType printerType) {
        if (printerType != PrinterType.Softland_Thermal_Old)
            throw new IllegalArgumentException(printerType + " is not a Softland old printer");
        return new SoftlandOldPrinter();
    }

    /** Double-height characters (GS ! 1). */
    public void setDoubleHeight() throws IOException {
        command(GS, '!', 0x01);
    }

    /** Normal-size characters (GS ! 0). */
    public void setNormalSize() throws IOException {
        command(GS, '!', 0x00);
    }

    /** The default print mode (ESC ! 0), as setNormalFont sends it. */
    public void resetFont() throws IOException {
        setNormalFont();
    }
}
