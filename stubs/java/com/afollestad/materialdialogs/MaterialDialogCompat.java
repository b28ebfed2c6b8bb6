/* Stand-in for the material-dialogs library's MaterialDialogCompat: the AlertDialog.Builder-style API, served by the platform's builder. */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;

public class MaterialDialogCompat {
    /**
     * Builds platform {@link AlertDialog}s with the same calls as {@link AlertDialog.Builder}.
     */
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
