package com.dravevo.isolutions.cablenotestwo.printer;

/**
 * Fonts of the Softland thermal printer, each with its ESC ! print mode. Both keep the 31-column
 * line; double height only makes the characters taller.
 */
public enum SoftlandFont {
    NORMAL_FONT(EscPosPrinter.MODE_NORMAL),
    DOUBLE_HEIGHT_FONT(EscPosPrinter.MODE_DOUBLE_HEIGHT);

    final int mode;

    SoftlandFont(int mode) {
        this.mode = mode;
    }
}
