/*
 * Maps the fixed "default/..." background keys to bundled drawable resources and returns -1 for
 * any other path, which TimeTableView then loads as a file. srcPath must be non-null, since a
 * switch on a null String throws.
 */
package com.selvatec.utils;

import com.selvatec.R;

public class DefaultThemeImageFlyWeight {
    public static int getDefaultThemeImageId(String srcPath){
        int defaultThemeImageId;

        switch(srcPath){
            case "default/exam" : defaultThemeImageId = R.drawable.back_exam; break;
            case "default/winter" : defaultThemeImageId = R.drawable.back_winter; break;
            case "default/start" : defaultThemeImageId = R.drawable.back_start; break;
            case "default/cc" : defaultThemeImageId = R.drawable.back_cc; break;
            case "default/summer" : defaultThemeImageId = R.drawable.back_summer; break;
            case "default/autumn" : defaultThemeImageId = R.drawable.back_autumn; break;
            case "default/spring" : defaultThemeImageId = R.drawable.back_spring; break;
            default : defaultThemeImageId = -1; break;
        }

        return defaultThemeImageId;
    }
}
