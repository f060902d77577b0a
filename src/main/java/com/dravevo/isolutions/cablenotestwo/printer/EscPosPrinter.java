package com.dravevo.isolutions.cablenotestwo.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * What every receipt printer family shares: an RFCOMM socket to the paired printer and the raw
 * ESC/POS bytes written to it. Each family adds the commands its receipt layout calls.
 */
public abstract class EscPosPrinter {

    /** Serial port profile, the service Bluetooth receipt printers offer. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    protected static final int ESC = 0x1B;
    protected static final int GS = 0x1D;
    protected static final int LF = 0x0A;

    /** ESC ! modes (print mode bits). */
    protected static final int MODE_NORMAL = 0x00;
    protected static final int MODE_COMPACT = 0x01;
    protected static final int MODE_BOLD = 0x08;
    protected static final int MODE_DOUBLE_HEIGHT = 0x10;

    private BluetoothSocket socket;

    private OutputStream out;

    /**
     * Opens a new socket to the device and initialises the printer (ESC @), which clears any
     * font, alignment and spacing left from an earlier job.
     */
    public void connect(BluetoothDevice device) throws IOException {
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        socket.connect();
        out = socket.getOutputStream();
        command(ESC, '@');
    }

    /**
     * Sends what is left and closes the socket.
     */
    public void close() throws IOException {
        out.flush();
        socket.close();
    }

    /** Writes command bytes as given, e.g. command(ESC, 'a', 1). */
    protected void command(int... bytes) throws IOException {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            b[i] = (byte) bytes[i];
        out.write(b);
    }

    /** Writes the text as single-byte characters; null writes nothing. */
    protected void text(String text) throws IOException {
        if (text != null)
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Writes that many line feeds: the first ends the current line, each further one is blank. */
    protected void lineFeeds(int lines) throws IOException {
        for (int i = 0; i < lines; i++)
            out.write(LF);
    }

    /** The text and the end of its line (the line printers' printLine). */
    public void printLine(String text) throws IOException {
        text(text);
        lineFeeds(1);
    }

    /** One blank line. */
    public void feedLine() throws IOException {
        lineFeeds(1);
    }

    public void feedLines(int lines) throws IOException {
        lineFeeds(lines);
    }

    /** Alignment and font of the printers that use them (ESC a, ESC !). */
    public void alignCenter() throws IOException {
        command(ESC, 'a', 1);
    }

    public void alignLeft() throws IOException {
        command(ESC, 'a', 0);
    }

    public void setNormalFont() throws IOException {
        command(ESC, '!', MODE_NORMAL);
    }
}
