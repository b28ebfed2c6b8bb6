/*
 * Stand-in for the maker's activity base com.cocosw.framework.core.Base: sets the content to
 * layoutId(), binds its views (Butter Knife), tints the system bars, calls init and then loads the
 * activity's data in the background: pendingData runs on a worker thread (a support Loader) and
 * its result arrives in onLoaderDone on the main thread, or its exception in showError. The
 * activity is registered on the app's event bus while it exists.
 */
package com.cocosw.framework.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.cocosw.framework.app.CocoBus;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.uiquery.CocoQuery;

import butterknife.ButterKnife;

public abstract class Base<T> extends ActionBarActivity implements LoaderManager.LoaderCallbacks<T>,
        DataLoader.Screen<T> {

    private static final int LOADER = 0;

    /**
     * Query helper on this activity, set before init.
     */
    protected CocoQuery q;

    private SystemBarTintManager tintManager;
    private boolean registered;

    /**
     * The content layout; 0 for none.
     */
    public abstract int layoutId();

    /**
     * Called once the content is set and its fields are bound.
     */
    protected abstract void init(Bundle savedInstanceState) throws Exception;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = layoutId();
        if (layout != 0) {
            setContentView(layout);
        }
        ButterKnife.inject(this);
        q = new CocoQuery(this);
        tintManager = new SystemBarTintManager(this);
        CocoBus.getInstance().register(this);
        registered = true;
        try {
            init(savedInstanceState);
        } catch (Exception e) {
            Log.e(e, "init of %s failed", getClass().getName());
            showError(e);
        }
        if (!isFinishing()) {
            onInsetsChanged(tintManager.getConfig());
            getSupportLoaderManager().initLoader(LOADER, getIntent().getExtras(), this);
        }
    }

    @Override
    protected void onDestroy() {
        if (registered) {
            CocoBus.getInstance().unregister(this);
            registered = false;
        }
        super.onDestroy();
    }

    /**
     * Loads the data; runs on a background thread. The default loads nothing.
     */
    public T pendingData(Bundle args) throws Exception {
        return null;
    }

    /**
     * Main thread: pendingData returned data.
     */
    public void onLoaderDone(T data) {
    }

    /**
     * Main thread: pendingData (or init) failed with e.
     */
    public void showError(Exception e) {
        DataLoader.report(e, q);
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        return new DataLoader<T>(this, args, this, null);
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        DataLoader.finish(loader, data, this);
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
    }

    /**
     * Called with the sizes of the system bars once init has run.
     */
    protected void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
    }

    public SystemBarTintManager getTintManager() {
        return tintManager;
    }

    protected void inject() {
        Injector.inject(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the user before closing the activity.
     */
    protected void finishWithConfirm() {
        new AlertDialog.Builder(this).setMessage("确定要退出吗？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
