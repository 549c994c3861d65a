/*
 * Holds a piece of text with a font byte and a small-font flag.
 */
package com.dk.android.impress;

class TextFont {
	 public String textData;	      		// Storing Text data. 
     public byte font; 
  	 public boolean smallfont;
  	
	public void PrintingTextFont() {
		textData = new String();
	}
}
