/*
 * Mutable static defaults shared across the app: white background, black foreground, and a 600 by
 * 600 size.
 */
package com.meltevel.barScanner.utility;

import android.graphics.Color;

public class Constant {

	public static int BACK_COLOR = Color.WHITE, FRONT_COLOR = Color.BLACK;
	public static String BACK_COLOR_NAME = "White", FRONT_COLOR_NAME = "Black";

	/**
	 * This label should match width and height below.
	 */
	public static String SIZE_NAME = "600 x 600";

	public static int width = 600, height = 600;

}
