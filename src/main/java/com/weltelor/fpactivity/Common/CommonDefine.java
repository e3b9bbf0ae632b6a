/*
 * Holds shared constants: codes for the kind of data to fill, and a ten-entry priority label list
 * whose last entry is a localized string.
 */
package com.weltelor.fpactivity.Common;

import android.content.Context;

import com.weltelor.fpactivity.R;

public class CommonDefine {
    private CommonDefine() {};

    private static String[] PRIORITIES = null;

    // FillData

    public static final int FILLDATA_NONE = 0x0000;
    public static final int FILLDATA_STATUS = 0x0001;
    public static final int FILLDATA_PRIORITY = 0x0002;
    public static final int FILLDATA_CONTENT = 0x0003;

    /**
     * The array is built on the first call and cached in PRIORITIES. Later calls return that same
     * array and ignore their context, so the last label keeps the language of the first context
     * passed in.
     */
    public static String[] GetPriorities(Context context) {
        if (PRIORITIES == null) {
            PRIORITIES = new String[] {
                    "A0", "A1", "A2",
                    "B0", "B1", "B2",
                    "C0", "C1", "C2",
                    context.getString(R.string.Unknown)
            };
        }

        return PRIORITIES;

    }

}
