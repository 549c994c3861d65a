/*
 * Tests the card readers against the device that ImpressTestCase joins: each test sets what the
 * device does through device, then checks the reader classes' results and return codes.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ImpressCardTest extends ImpressTestCase {

	@Test
	public void aSwipedCardsTracksComeBackDecoded() {
		MagneticCard card = new MagneticCard(handler);
		device.swipe("%B4111111111111111^DOE/JOHN^2512101?", ";4111111111111111=2512101?");
		card.readData(10000);
		// The tracks come back character for character as swiped.
		assertEquals(MagneticCard.NO_ERROR, card.getReturnCode());
		assertEquals("%B4111111111111111^DOE/JOHN^2512101?", card.getTrack1Data());
		assertEquals(";4111111111111111=2512101?", card.getTrack2Data());

		// The same card object serves a second read, and a bad swipe turns its return code into
		// MAGCARD_READERROR.
		device.badSwipe();
		card.readData(10000);
		assertEquals(MagneticCard.MAGCARD_READERROR, card.getReturnCode());
	}

	@Test
	public void bothSmartCardsPowerOnTakeAnApduAndPowerOff() {
		PrimarySmartCard primary = new PrimarySmartCard(handler);
		assertTrue(primary.enterSmartCardMode());
		assertTrue(primary.powerUP());
		// NAD 24, PCB, length 11, status 00, eight challenge bytes, 90 00, XOR check.
		assertTrue(primary.sendReceiveAPDU("0084000008").matches("24..0B00[0-9A-F]{16}9000.."));
		assertTrue(primary.powerDown());
		assertTrue(primary.exitSmartCardMode());

		SecondarySmartCard secondary = new SecondarySmartCard(handler);
		assertTrue(secondary.enterSmartCardMode());
		assertTrue(secondary.powerUP());
		// A SELECT answer carries no data: length 03, status 00, then 90 00 and the check byte.
		assertTrue(secondary.sendReceiveAPDU("00A4040007A0000000031010").matches("24..03009000.."));
		assertTrue(secondary.powerDown());
		// After powerDown an APDU gets null and the return code names the unpowered card, while
		// leaving the mode still succeeds.
		assertNull(secondary.sendReceiveAPDU("0084000008"));
		assertEquals(SecondarySmartCard.SECONDARYSMARTCARD_NOT_POWERED, secondary.getReturnCode());
		assertTrue(secondary.exitSmartCardMode());
	}

	@Test
	public void readersTheDeviceLacksOrCardsItLacksAreRefused() {
		// With 0x05 the device reports only the two readers listed, so the magnetic and secondary
		// readers refuse at once.
		device.peripherals(0x05);
		assertEquals("Finger Print Scanner\nPrimary Smart Card Reader\n", handler.detectPeripherals());
		MagneticCard card = new MagneticCard(handler);
		card.readData();
		assertEquals(MagneticCard.PERIPHERAL_NOT_SUPPORTED, card.getReturnCode());
		SecondarySmartCard secondary = new SecondarySmartCard(handler);
		assertFalse(secondary.enterSmartCardMode());
		assertEquals(SecondarySmartCard.PERIPHERAL_NOT_SUPPORTED, secondary.getReturnCode());

		// After eject(1) the primary reader's mode still opens, but power-up fails because no card
		// is inserted.
		device.eject(1);
		PrimarySmartCard primary = new PrimarySmartCard(handler);
		assertTrue(primary.enterSmartCardMode());
		assertFalse(primary.powerUP());
		assertEquals(PrimarySmartCard.PRIMARYSMARTCARD_NOT_INSERTED, primary.getReturnCode());
	}
}
