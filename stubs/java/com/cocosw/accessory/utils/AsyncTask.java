/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.AsyncTask): the library's
 * AsyncTask, here the platform one under the library's name. */
package com.cocosw.accessory.utils;

/**
 * Background work with a result handed back on the main thread; see android.os.AsyncTask.
 */
@SuppressWarnings("deprecation")
public abstract class AsyncTask<Params, Progress, Result>
        extends android.os.AsyncTask<Params, Progress, Result> {
}
