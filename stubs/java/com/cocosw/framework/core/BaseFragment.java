/*
 * Stand-in for the maker's com.cocosw.framework.core.BaseFragment: a support fragment that
 * inflates layoutId(), binds its views (Butter Knife), hands the view to setupUI and then loads
 * its data in the background: pendingData runs on a worker thread (a support Loader with id
 * getLoaderOn()) and its result arrives in onLoaderDone on the main thread, or its exception in
 * showError. It is registered on the app's event bus while it exists.
 */
package com.cocosw.framework.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.framework.app.CocoBus;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.exception.CocoException;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.uiquery.CocoQuery;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

public abstract class BaseFragment<T> extends Fragment implements LoaderManager.LoaderCallbacks<T>,
        DataLoader.Screen<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Data kept by save() for the next instance of the same fragment class in this process.
     */
    private static final Map<String, Object> KEPT = new HashMap<String, Object>();

    /**
     * The host activity, set once the fragment is attached.
     */
    protected Context context;
    /**
     * Query helper on the fragment's view, set before setupUI.
     */
    protected CocoQuery q;
    /**
     * The fragment's view, set before setupUI.
     */
    protected View v;
    protected Bus bus = CocoBus.getInstance();

    private boolean registered;
    private SystemBarTintManager ownTintManager;
    private ProgressDialog progress;

    /**
     * The layout of the fragment's view; 0 when a subclass builds it in onCreateView.
     */
    public abstract int layoutId();

    /**
     * Called once the view exists and its fields are bound.
     */
    protected abstract void setupUI(View view, Bundle savedInstanceState) throws Exception;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        bus.register(this);
        registered = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = layoutId();
        return layout == 0 ? null : inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        v = view;
        ButterKnife.inject(this, view);
        q = new CocoQuery(getActivity(), view);
        try {
            setupUI(view, savedInstanceState);
        } catch (Exception e) {
            Log.e(e, "setupUI of %s failed", getClass().getName());
            showError(e);
        }
        onInsetsChanged(getTintManager().getConfig());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getLoaderOn() >= 0 && reloadNeeded(savedInstanceState)) {
            getLoaderManager().initLoader(getLoaderOn(), getArguments(), this);
        }
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (registered) {
            bus.unregister(this);
            registered = false;
        }
        showProgress(false);
        super.onDestroy();
    }

    /**
     * Id of the loader that fetches the data, started with the fragment; a negative id means the
     * data is only loaded on refresh().
     */
    protected int getLoaderOn() {
        return 0;
    }

    /**
     * Whether the data has to be loaded when the fragment starts with this saved state.
     */
    protected boolean reloadNeeded(Bundle savedInstanceState) {
        return true;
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
     * Main thread: pendingData (or setting up the view) failed with e.
     */
    public void showError(Exception e) {
        DataLoader.report(e, q);
    }

    /**
     * Main thread: a load has started.
     */
    protected void onStartLoading() {
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        return new DataLoader<T>(getActivity(), args, this, new Runnable() {
            @Override
            public void run() {
                onStartLoading();
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        DataLoader.finish(loader, data, this);
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
    }

    /**
     * Whether the last load of loader threw.
     */
    protected boolean isLoadFailed(Loader<T> loader) {
        return DataLoader.errorOf(loader) != null;
    }

    /**
     * Hands a result on to the child fragments as well: a child pane opens its screens through
     * its parent (new Presenter(getParentFragment())), so their answer arrives here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> children = getChildFragmentManager().getFragments();
        if (children != null) {
            for (Fragment child : children) {
                if (child != null) {
                    child.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Loads the data again, with the fragment's arguments.
     */
    public void refresh() {
        refresh(getArguments());
    }

    /**
     * Loads the data again; args is handed to pendingData.
     */
    public void refresh(Bundle args) {
        getLoaderManager().restartLoader(loaderId(), args, this);
    }

    private int loaderId() {
        return Math.max(getLoaderOn(), 0);
    }

    public Loader<T> getLoader() {
        return getLoaderManager().getLoader(loaderId());
    }

    public boolean isLoaderRunning() {
        Loader<T> loader = getLoader();
        return loader instanceof DataLoader && ((DataLoader<T>) loader).isRunning();
    }

    /**
     * Called with the sizes of the system bars once the view is set up.
     */
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
    }

    public SystemBarTintManager getTintManager() {
        Activity activity = getActivity();
        if (activity instanceof Base) {
            return ((Base<?>) activity).getTintManager();
        }
        if (ownTintManager == null) {
            ownTintManager = new SystemBarTintManager(activity);
        }
        return ownTintManager;
    }

    public ActionBar getActionBar() {
        Activity activity = getActivity();
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    /**
     * The fragment's title, for pagers and toolbars; none by default.
     */
    public CharSequence getTitle() {
        return null;
    }

    /**
     * The host asks before handling Back; true means the fragment has handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Result of a dialog opened by this fragment.
     */
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
    }

    protected void inject() {
        Injector.inject(this);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int id) {
        View root = v != null ? v : getView();
        return root == null ? null : (V) root.findViewById(id);
    }

    /**
     * Runs r on the main thread: at once when called there, posted otherwise.
     */
    public void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * Starts intent; an intent nothing can handle is only logged.
     */
    public void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(e);
        }
    }

    /**
     * Shows or hides a progress dialog over the screen.
     */
    public void showProgress(boolean show) {
        if (show) {
            if (progress == null && getActivity() != null) {
                progress = ProgressDialog.show(getActivity(), null, null, true);
            }
        } else if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            progress = null;
        }
    }

    /**
     * Keeps data for the next instance of this fragment class (a recreated screen), which gets it
     * from load().
     */
    protected void save(Object data) {
        synchronized (KEPT) {
            KEPT.put(getClass().getName(), data);
        }
    }

    /**
     * The data an earlier instance of this fragment class saved (taken, so only once), or
     * fallback when there is none.
     */
    @SuppressWarnings("unchecked")
    protected <D> D load(D fallback) {
        synchronized (KEPT) {
            Object data = KEPT.remove(getClass().getName());
            return data != null ? (D) data : fallback;
        }
    }

    /**
     * Whether the fragment can still touch its views: attached to a live activity, view present.
     */
    public boolean isUsable() {
        Activity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing() && getView() != null;
    }

    /**
     * Closes the host activity.
     */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Throws a CocoException when the device has no network connection.
     */
    protected void checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new CocoException("没有可用的网络连接。");
        }
    }
}
