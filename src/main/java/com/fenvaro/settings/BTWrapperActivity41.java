package com.fenvaro.settings;

/**
 * The receipt-printer picker that ReciptActivity and LastReciptPrintActivity start on Android
 * versions above 3.0 (API 11), while older versions get BTWrapperActivity. Picking, connecting and
 * the static socket are BTWrapperActivity's, so BTWrapperActivity41.getSocket() returns the same
 * socket whichever of the two was started.
 */
public class BTWrapperActivity41 extends BTWrapperActivity {
}
