package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.util.Arrays;
import java.util.Collection;

import server.CableServer;

/**
 * A payment confirmed with print, from Home, on each printer family with a cash and a cheque
 * payment, across the billing details types: the receipt the printer received.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PrintingTest {

    @Parameters(name = "{0} {1} {2} {3}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"ISP_Thermal", "Stylish", "Advanced", "CASH"},
                {"ISP_Thermal", "Stylish", "Normal", "CHEQUE"},
                {"NGX_Thermal", "Stylish", "None", "CASH"},
                {"NGX_Thermal", "Stylish", "Advanced", "CHEQUE"},
                {"NGX_Thermal_New", "Stylish", "Normal", "CASH"},
                {"NGX_Thermal_New", "Stylish", "None", "CHEQUE"},
                {"Softland_Thermal_New", "Stylish", "Advanced", "CASH"},
                {"Softland_Thermal_New", "Stylish", "Normal", "CHEQUE"},
                {"Softland_Thermal_Old", "Double_Height", "None", "CASH"},
                {"Softland_Thermal_Old", "Double_Height", "Advanced", "CHEQUE"},
                {"Softland_Thermal_Old", "Stylish", "Normal", "CASH"},
                {"Softland_Thermal_Old", "Stylish", "None", "CHEQUE"},
        });
    }

    private final String printerType;
    private final String fontSize;
    private final String billing;
    private final String mode;
    private CableServer server;

    public PrintingTest(String printerType, String fontSize, String billing, String mode) {
        this.printerType = printerType;
        this.fontSize = fontSize;
        this.billing = billing;
        this.mode = mode;
    }

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void paymentPrintsItsReceipt() throws Exception {
        PipedInputStream printer = PrintSupport.pairPrinter();
        HomeActivity home = PrintSupport.home("BC1");
        TestSupport.setCollectorField("printerType", printerType);
        TestSupport.setCollectorField("oldPrinterFontSize", fontSize);
        TestSupport.setCollectorField("billingDetailsType", billing);
        TestSupport.setCompanyField("message", "Thank you for paying on time, please keep this receipt safe");
        PrintSupport.choosePrinter(home);

        // Customer 1002 owes 400 for the period; 250 leaves 150.
        PrintSupport.payWithPrint(PrintSupport.openPayment(home, "1002"), "250", mode);
        assertEquals("Receipt payment successful", ShadowToast.getTextOfLatestToast());

        String raw = PrintSupport.raw(printer);
        String text = PrintSupport.text(raw).replaceAll(" +", " ");
        assertTrue(text, PrintSupport.hasLine(text, "RECEIPT NO ?: 1"));
        assertTrue(text, PrintSupport.hasLine(text, "RECEIPT AMOUNT ?: Rs 250"));
        assertTrue(text, PrintSupport.hasLine(text, "\\(Rs two hundred fifty only\\)"));
        assertTrue(text, PrintSupport.hasLine(text, "REMAINING BALANCE: ?Rs 150\\.00"));
        assertFalse(text, text.contains("RE-PRINT"));
        assertEquals(text, mode.equals("CHEQUE"), PrintSupport.hasLine(text, "CHEQUE NO ?: CHQ778"));
        assertEquals(text, mode.equals("CHEQUE"), PrintSupport.hasLine(text, "CHEQUE DATE ?: 20-Dec-2026"));
        assertEquals(text, mode.equals("CHEQUE"), PrintSupport.hasLine(text, "BANK NAME ?: Canara Bank"));
        // Advanced itemises bouquets and pay channels; Normal prints the totals only; others neither.
        assertEquals(text, billing.equals("Advanced"), text.contains("Tamil Super Pack") && text.contains("Star Vijay HD"));
        assertEquals(text, !billing.equals("None"), text.contains("|SUB TOTAL") && text.contains("TOTAL DUE"));

        // The company name prints in double height: ESC ! 0x10, or on the old Softland the
        // character size GS ! 1 (all the receipt with Double_Height, around the name with Stylish).
        String doubleHeightName = !printerType.equals("Softland_Thermal_Old") ? "\u001b!\u0010Star Cable"
                : fontSize.equals("Stylish") ? "\u001b!\u0000\u001d!\u0001Star Cable" : "\u001b@\u001d!\u0001---";
        assertTrue(raw, raw.contains(doubleHeightName));
        // Softland new wraps long texts to its 31 columns on word boundaries, and stresses some
        // lines in bold (ESC ! 0x08, here with double height 0x10).
        if (printerType.equals("Softland_Thermal_New")) {
            assertTrue(text, text.contains("\nThank you for paying on time,\nplease keep this receipt safe\n"));
            assertTrue(raw, raw.contains("\u001b!\u0018USER DEFINED ID : U1002\n"));
        }
    }
}
