/*
 * Turns a percentage opacity and a hex color string into an ARGB int for view backgrounds.
 */
package com.selvatec.utils;

import android.graphics.Color;

public class ColorConverter {

    /**
     * Maps a 0..100 opacity to a two-digit hex alpha: 50 gives 0.5 × 255 = 127.5, rounded to 128,
     * "80"; 3 gives 7.65, rounded to 8 and padded to "08".
     */
    public static String _cellAlphaConvert(double opacity) {
        final int MAX_IMAGE_ALPHA=255;
        double opacityDecimal = (double) Math.round(opacity) / 100;
        int alpha = Math.round((float)opacityDecimal*MAX_IMAGE_ALPHA);
        String hexString = Integer.toHexString(alpha);
        if (hexString.length() == 1) {
            hexString = "0" + hexString;
        }
        return hexString;
    }

    public static int getEightHexColorCode(double opacity , String colorCode){
        // The alpha is formatted as hex and parsed straight back, ending as an int from 0 to 255
        // for opacities in range.
        int convAlpha = Integer.parseInt(_cellAlphaConvert(opacity),16);

        // Accepts three- or six-digit codes with or without a leading #; any other length falls
        // back to white.
        if(colorCode.startsWith("#")) colorCode = colorCode.substring(1);
        int red,green,blue;

        if(colorCode.length() == 3) {
            // shorthand digit "f" stands for "ff"
            red = Integer.parseInt((colorCode.substring(0,1)),16) * 17;
            green = Integer.parseInt((colorCode.substring(1,2)),16) * 17;
            blue = Integer.parseInt((colorCode.substring(2,3)),16) * 17;
        }
        else if(colorCode.length() == 6) {
            red = Integer.parseInt((colorCode.substring(0,2)),16);
            green = Integer.parseInt((colorCode.substring(2,4)),16);
            blue = Integer.parseInt((colorCode.substring(4,6)),16);
        }
        else{
            red = 255;
            green = 255;
            blue = 255;
        }
        return Color.argb(convAlpha, red, green, blue);
    }
}
