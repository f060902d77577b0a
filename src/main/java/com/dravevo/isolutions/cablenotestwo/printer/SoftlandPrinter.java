package com.dravevo.isolutions.cablenotestwo.printer;

import java.io.IOException;

/**
 * Softland thermal printer (new model), 31 columns. Every call names its font.
 */
public class SoftlandPrinter extends EscPosPrinter {

    /** Characters on one printed line. */
    static final int WIDTH = 31;

    private SoftlandPrinter() {
    }

    public static SoftlandPrinter create() {
        return new SoftlandPrinter();
    }

    /**
     * Prints one line in the font; with blankLineAfter a blank line follows it (the layout uses
     * that to close a block, e.g. after the user defined id).
     */
    public void printText(SoftlandFont font, String text, boolean blankLineAfter) throws IOException {
        command(ESC, '!', font.mode);
        text(text);
        lineFeeds(blankLineAfter ? 2 : 1);
    }

    /**
     * Prints a text of any length (name, address, amount in words, message), wrapped on word
     * boundaries to the 31-column line; a word longer than the line is cut. Null or blank prints
     * one empty line.
     */
    public void printText(SoftlandFont font, String text) throws IOException {
        StringBuilder line = new StringBuilder();
        for (String word : (text == null ? "" : text.trim()).split("\\s+")) {
            while (word.length() > WIDTH) {
                if (line.length() > 0) {
                    printText(font, line.toString(), false);
                    line.setLength(0);
                }
                printText(font, word.substring(0, WIDTH), false);
                word = word.substring(WIDTH);
            }
            if (line.length() > 0 && line.length() + 1 + word.length() > WIDTH) {
                printText(font, line.toString(), false);
                line.setLength(0);
            }
            if (line.length() > 0)
                line.append(' ');
            line.append(word);
        }
        printText(font, line.toString(), false);
    }

    /** Blank lines in the font's height. */
    public void feedLines(SoftlandFont font, int lines) throws IOException {
        command(ESC, '!', font.mode);
        lineFeeds(lines);
    }
}
