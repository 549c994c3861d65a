package com.dk.android.impress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ImpressPrinterTest extends ImpressTestCase {

	@Test
	public void theTestPrintGoesOutInFontThreeAndFeedsSevenLines() {
		Printer printer = new Printer(handler);
		// As PrinterSettingActivity's impress test print calls it.
		String[] texts = { "Sample Holdings Co\n-----------", "\n12-14,Sample Trade House,Near Main Market,",
				"\nExample Nagar,Sampletown-000 000", "\nPhone No.: 000 000 00000", "" };
		for (String text : texts) {
			assertTrue(printer.printText((byte) 3, text));
		}
		assertTrue(printer.getNextLine((short) 7));
		assertEquals(String.join("", texts) + "\n".repeat(7), device.paper());

		// STX, print, font 3 (NormalLarge 0x93), the text, ETX, XOR check; a feed is STX, 0xC2, ETX, check.
		List<String> frames = device.received();
		assertEquals("8AC3930454", frames.get(frames.size() - 8));
		assertEquals("8AC204C6", frames.get(frames.size() - 1));

		device.paperOut(true);
		assertFalse(printer.printText((byte) 3, "Out of paper"));
	}
}
