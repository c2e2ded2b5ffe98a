package com.meltevel.barScanner.generatecode;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.meltevel.barScanner.utility.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Turns the typed data (or, for a contact, the bundle's fields) into the contents a QR code
 * carries for its Contents.Type, and draws that code in Constant's colours.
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

    public Bitmap encodeAsBitmap() throws WriterException {
        Map<EncodeHintType, Object> hints = null;
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                break;
            }
        }
        BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Constant.FRONT_COLOR : Constant.BACK_COLOR;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
