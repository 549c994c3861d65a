/*
 * Holds two custom permission name strings, C2D_MESSAGE and MAPS_RECEIVE, as constants.
 */
package com.fenvaro.pclbiz;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.fenvaro.pclbiz.permission.C2D_MESSAGE";
		   public static final String MAPS_RECEIVE = "com.fenvaro.pclbiz.permission.MAPS_RECEIVE";
    }
    
}
