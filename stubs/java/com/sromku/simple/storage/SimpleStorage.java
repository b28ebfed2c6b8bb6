/* Stand-in for the simple-storage library's SimpleStorage: hands out the app's internal file storage. */
package com.sromku.simple.storage;

import android.content.Context;

public class SimpleStorage {
    public static InternalStorage getInternalStorage(Context context) {
        return new InternalStorage(context);
    }
}
