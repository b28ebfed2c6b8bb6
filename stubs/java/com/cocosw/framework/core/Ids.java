/*
 * Part of the stand-in for the maker's com.cocosw.framework.core: looks up the ids the framework's
 * screens expect in the app's layouts ("list", "empty", "listprogressBar"). The framework's
 * resources are merged into the app's package, so they are found there by name.
 */
package com.cocosw.framework.core;

import android.content.Context;

final class Ids {

    private Ids() {
    }

    static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
