/*
 * Holds shared string constants; the nested Type values name the QR content kinds that
 * CodeFragment stores in qrCodeType and compares with equals.
 */
package com.meltevel.barScanner.generatecode;

public class Contents {
    public static String NOTE_KEY = "NOTE_KEY";
    public static String URL_KEY = "URL_KEY";
    public static String EMAIL_KEYS = "EMAIL_KEYS";

    /**
     * Each value equals its own name, so it passes through intent extras unchanged.
     */
    public static class Type {
        public static String TEXT = "TEXT";
        public static String EMAIL = "EMAIL";
        public static String PHONE = "PHONE";
        public static String SMS = "SMS";
        public static String CONTACT = "CONTACT";
        public static String LOCATION = "LOCATION";
        public static String URL = "URL";
    }

}
