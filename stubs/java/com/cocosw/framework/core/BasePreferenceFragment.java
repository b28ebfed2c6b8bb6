/*
 * Stand-in for the maker's com.cocosw.framework.core.BasePreferenceFragment: a support fragment
 * showing the preferences of perferenceXML() in a list (the platform preference classes, held by a
 * PreferenceManager of this activity), so that a SinglePaneActivity can host it.
 */
package com.cocosw.framework.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cocosw.framework.log.Log;
import com.cocosw.framework.uiquery.CocoQuery;

public abstract class BasePreferenceFragment extends Fragment {

    /**
     * First request code the preferences may use for activities they start.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    /**
     * Query helper on the host activity, set in onCreate.
     */
    protected CocoQuery q;
    private PreferenceScreen screen;
    private ListView listView;

    /**
     * The preferences XML resource.
     */
    protected abstract int perferenceXML();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        q = new CocoQuery(getActivity());
        PreferenceManager manager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
        screen = manager.inflateFromResource(getActivity(), perferenceXML(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screen.bind(listView);
    }

    @Override
    public void onDestroyView() {
        listView = null;
        super.onDestroyView();
    }

    public Preference findPreference(CharSequence key) {
        return screen.findPreference(key);
    }

    public PreferenceScreen getPreferenceScreen() {
        return screen;
    }

    public ListView getListView() {
        return listView;
    }

    public ActionBar getActionBar() {
        return getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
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
}
