package com.meltevel.barScanner.generatecode;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * Turns the typed data (or, for a contact, the bundle's fields) into the contents a QR code
 * carries for its Contents.Type, and draws that code.
 */
public class QRCodeEncoder {
    private String contents;
    private BarcodeFormat format;
    private int dimension;

    public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
        this.format = BarcodeFormat.valueOf(format);
        this.dimension = dimension;
        if (Contents.Type.EMAIL.equals(type)) {
            contents = "mailto:" + data;
        } else if (Contents.Type.PHONE.equals(type)) {
            contents = "tel:" + data;
        } else if (Contents.Type.SMS.equals(type)) {
            contents = "sms:" + data;
        } else if (Contents.Type.CONTACT.equals(type)) {
            contents = contact(bundle);
        } else {
            // TEXT and URL are encoded as typed.
            contents = data;
        }
    }

    // MECARD:N:name;ADR:postal;TEL:phone;EMAIL:email;URL:url;; with the empty fields left out
    private static String contact(Bundle bundle) {
        StringBuilder card = new StringBuilder("MECARD:");
        appendField(card, "N", bundle.getString("name"));
        appendField(card, "ADR", bundle.getString("postal"));
        appendField(card, "TEL", bundle.getString("phone"));
        appendField(card, "EMAIL", bundle.getString("email"));
        appendField(card, "URL", bundle.getString(Contents.URL_KEY));
        return card.append(';').toString();
    }

    private static void appendField(StringBuilder card, String name, String value) {
        if (value != null && !value.trim().isEmpty()) {
            // A backslash or semicolon inside a value is escaped so it does not end the field.
            card.append(name).append(':').append(value.trim().replaceAll("([\\\\;])", "\\\\$1")).append(';');
        }
    }

    /**
     * Drawn by DisplayCodeActivity.encodeAsBitmap, so QR codes take the same colours as the
     * other formats.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        return DisplayCodeActivity.encodeAsBitmap(contents, format, dimension, dimension);
    }
}
