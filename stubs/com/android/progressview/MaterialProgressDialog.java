// Stand-in for the progress dialog library's MaterialProgressDialog: a plain spinner that can't be cancelled.
package com.android.progressview;

import android.app.ProgressDialog;
import android.content.Context;

public class MaterialProgressDialog extends ProgressDialog {

    public MaterialProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
