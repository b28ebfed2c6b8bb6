/* Stand-in for the wizard-pager library's Page: one step of a wizard model, keyed by its title. */
package co.dalbeto.libwizardpager.wizard.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A wizard page. Its key is its title; its data lives in a Bundle that the model saves and restores.
 */
public abstract class Page {

    protected ModelCallbacks mCallbacks;

    /** The page's input, saved under the page key by {@link AbstractWizardModel#save()}. */
    protected Bundle mData = new Bundle();

    protected String mTitle;

    protected CharSequence mDescription;

    protected boolean mRequired = false;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    public abstract Fragment createFragment();

    public String getKey() {
        return mTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public CharSequence getDescription() {
        return mDescription;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public boolean isCompleted() {
        return true;
    }

    public Bundle getData() {
        return mData;
    }

    /** Replaces the page's data (after a restore) and tells the model. */
    public void resetData(Bundle data) {
        mData = data;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        mCallbacks.onPageDataChanged(this);
    }

    /** This page if its key matches, else null (a plain page has no sub-pages). */
    public Page findByKey(String key) {
        return getKey().equals(key) ? this : null;
    }

    public void flattenCurrentPageSequence(java.util.ArrayList<Page> dest) {
        dest.add(this);
    }
}
