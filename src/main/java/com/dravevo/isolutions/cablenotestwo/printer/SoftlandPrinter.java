package com.dravevo.isolutions.cablenotestwo.printer;

import java.io.IOException;

/**
 * Softland thermal printer (new model), 31 columns. Every call names its font.
 */
public class SoftlandPrinter extends EscPosPrinter {

    /** Characters on one printed line. */
    private static final int WIDTH = 31;

    private SoftlandPrinter() {
    }

    public static SoftlandPrinter create() {
        return new SoftlandPrinter();
    }

    /**
     * Prints one line in the font, bold when bold is set. The layout sets it on the lines it
     * stresses (place of supply, user defined id, customer GSTIN, collector); it can't mean a
     * blank line after, since the layout feeds one itself after the id and GSTIN lines.
     */
    public void printText(SoftlandFont font, String text, boolean bold) throws IOException {
        command(ESC, '!', bold ? font.mode | MODE_BOLD : font.mode);
        text(text);
        lineFeeds(1);
    }

    /**
     * Prints a text of any length (name, address, amount in words, message), wrapped on word
     * boundaries to the 31-column line; a word longer than a line is split over lines. Null or
     * blank prints one empty line.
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
