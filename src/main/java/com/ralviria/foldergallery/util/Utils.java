/*
 * Sets a medium sans-serif typeface on the view with the given id; any view other than a TextView
 * fails the cast.
 */
package com.ralviria.foldergallery.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

public class Utils {
    public static final String DEV_ACC_NAME = "Lornevan";

    public static void setFont(Activity activity, int id) {
        ((TextView) activity.findViewById(id)).setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
