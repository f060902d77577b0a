package com.dravevo.isolutions.cablenotestwo.config;

/**
 * Font shape of a receipt on the old Softland printer.
 */
public enum OldPrinterFontSize {
    Double_Height, Stylish
}
