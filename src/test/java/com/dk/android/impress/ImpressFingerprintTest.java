/*
 * Tests FPS against the device's finger: capture, the other image forms, verification and
 * matching, plus the frame sizes of a large match request.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import impressstub.ImpressDevice;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ImpressFingerprintTest extends ImpressTestCase {

	@Test
	public void capturesEnrolsAndVerifiesTheFinger() {
		FPS fps = new FPS(handler);
		assertTrue(fps.enterFPSMode());
		byte[] template = fps.captureFP();
		assertArrayEquals(device.finger(), template);
		assertEquals(FPS.FPTEMPLATE_QUALITY_GOOD, fps.getTemplateQuality());

		assertArrayEquals(template, fps.captureWithImageCompressed());
		assertArrayEquals(template, fps.getMinutiae());
		assertArrayEquals(ImpressDevice.image(256, 256, true), fps.getRawImage());

		assertTrue(fps.basicVerify(template));
		// matchFP gives the 1-based position of the match: template is second in the list, so 2.
		assertEquals(2, fps.matchFP(template, new Vector<byte[]>(Arrays.asList(ImpressDevice.pattern(250, 2), template))));

		// A different finger pattern on the device makes verification fail with VERIFY_FAILED as
		// the return code.
		device.finger(ImpressDevice.pattern(250, 3));
		assertFalse(fps.verifyWithImageCompressed(template));
		assertEquals(FPS.VERIFY_FAILED, fps.getReturnCode());
		assertTrue(fps.exitFPSMode());
	}

	@Test
	public void matchTakesTwentyTemplatesThatFillExactlyTwoFrames() {
		FPS fps = new FPS(handler);
		assertTrue(fps.enterFPSMode());
		byte[] search = ImpressDevice.pattern(146, 7);
		Vector<byte[]> enrolled = new Vector<byte[]>();
		for (int i = 0; i < 20; i++) {
			// The search template sits at index 9, so the expected position is 10; the rest are
			// 80-byte patterns.
			enrolled.add(i == 9 ? search : ImpressDevice.pattern(80, 20 + i));
		}
		// 16 header bytes, the 146-byte search template and 20 records of 11 bytes and a template:
		// a request of 2048 bytes, sent as two whole 1024-byte frames.
		assertEquals(10, fps.matchFP(search, enrolled));
		assertEquals(FPS.NO_ERROR, fps.getReturnCode());
	}
}
