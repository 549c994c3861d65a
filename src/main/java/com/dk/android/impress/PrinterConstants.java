/*
 * Collects byte constants for a printer protocol: STX and ETX frame delimiters, command and status
 * codes, font selectors, barcode headers and prebuilt command frames. As interface fields they are
 * implicitly public, static and final.
 */
package com.dk.android.impress;

interface PrinterConstants {
	byte 		STX = (byte)0x8A;
	byte 		ETX = (byte)0x04;
	byte 		SUCCESS_STATUS = (byte)0x80;
	byte 		START_PRINT = (byte)0xC3; 
	byte 		StopPrint = (byte)0xC5;
	byte 		TestPrint = (byte)0xC1;
	byte 		Diagnostic = (byte)0xC0;
	byte 		PRNT_ID = 0x33;
	byte 		Reserved1 = (byte)0xF4;
	byte 		Reserved2 = (byte)0xF5;
	
	// Error Status Code defined
	byte 		HeadTemperatureHigh = (byte)72;
	byte 		HeadTemperatureLow = (byte)80;
	byte 		PaperFeed = (byte)0xC2;
	byte 		PlatenOpen = (byte)0x42;
	byte 		PaperOut = (byte)0x41;
	byte 		ImproperVoltage = (byte)96;
	
	//Print Data Fonts
	
	byte 		BOLD_SMALL = (byte)0x90; //Small Bold print font
	byte 		NormalSmall = (byte)0x92; //Small  print font
	byte 		BoldLarge = (byte)0x91; //Large Bold print font
	byte 		NormalLarge = (byte)0x93; //Large print font
		
// Barcode details
    
	byte[]		LogoPrint = {(byte)0xC6,(byte)0x94};
	/**
	 * The barcode headers begin with the same 0x8A value as STX but carry no ETX, unlike the
	 * command frames below.
	 */
	byte[] 		barcode3Of9comp = { (byte)0x8A, (byte)0xC4,(byte)0x90 };
	byte[]      barcode3Of9uncomp = { (byte)0x8A, (byte)0xC4,(byte)0x91 };
	byte[]      barcode2Of5comp = { (byte)0x8A, (byte)0xC4,(byte)0x92 };
	byte[]      barcode2Of5uncomp = { (byte)0x8A, (byte)0xC4,(byte)0x93 };
	byte[]      barcodeEAN13Standard = { (byte)0x8A, (byte)0xC4,(byte)0x94 };
	
// Command strings
	
	byte[]      DiagnosticCommand={STX, Diagnostic, ETX};
	byte[]      StopPrintCommand={STX, StopPrint, ETX};
	byte[]      PaperFeedCommand={STX, PaperFeed, ETX};
	byte[]      TestPrintCommand={STX, TestPrint, ETX};
	byte[]      SerialNumberCommand={STX, (byte)0xCD, (byte)0x99, ETX};
}
