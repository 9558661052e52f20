package com.veltevio.sdk.util;

import android.view.View;

public class DialogListener {

    /** What a dialog's cancel button does; set by whoever shows a dialog with one. */
    public static View.OnClickListener onNegClickListener;
}
