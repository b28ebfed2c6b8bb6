/* Stand-in for the wizard-pager library's AbstractWizardModel: holds the root page list and tells listeners of page changes. */
package co.dalbeto.libwizardpager.wizard.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A wizard: subclasses build the pages in {@link #onNewRootPageList()}. The model is the pages'
 * ModelCallbacks and passes their changes on to the registered listeners.
 */
public abstract class AbstractWizardModel implements ModelCallbacks {

    protected Context mContext;

    private final List<ModelCallbacks> mListeners = new ArrayList<ModelCallbacks>();

    private final PageList mRootPageList;

    public AbstractWizardModel(Context context) {
        mContext = context;
        mRootPageList = onNewRootPageList();
    }

    protected abstract PageList onNewRootPageList();

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    protected Drawable getDrawable(int resId) {
        return mContext.getResources().getDrawable(resId);
    }

    @Override
    public void onPageDataChanged(Page page) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPageDataChanged(page);
        }
    }

    public void registerListener(ModelCallbacks listener) {
        mListeners.add(listener);
    }

    public Page findByKey(String key) {
        return mRootPageList.findByKey(key);
    }

    /** The pages in the order they are shown. */
    public List<Page> getCurrentPageSequence() {
        ArrayList<Page> flattened = new ArrayList<Page>();
        mRootPageList.flattenCurrentPageSequence(flattened);
        return flattened;
    }

    /** Each page's data under its key. */
    public Bundle save() {
        Bundle bundle = new Bundle();
        for (Page page : getCurrentPageSequence()) {
            bundle.putBundle(page.getKey(), page.getData());
        }
        return bundle;
    }

    /** Gives back to each page the data that {@link #save()} stored under its key. */
    public void load(Bundle savedValues) {
        if (savedValues == null) {
            return;
        }
        for (String key : savedValues.keySet()) {
            Page page = mRootPageList.findByKey(key);
            if (page != null) {
                page.resetData(savedValues.getBundle(key));
            }
        }
    }
}
