/*
 * Supplies ViewPager pages as fragments made by getItem, adds them to the pager's container and
 * removes them when they leave the pager, keeping the state of removed pages so a returning page
 * can restore itself. Two lists indexed by page position carry the shared state: mFragments holds
 * each position's live fragment and mSavedState the state saved when that position's page was
 * destroyed. instantiateItem and destroyItem only queue work on mCurTransaction, which
 * finishUpdate commits and runs, so they belong between startUpdate and finishUpdate in the order
 * ViewPager calls them. saveState and restoreState carry both lists through a Bundle when the
 * pager is recreated.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A FragmentStatePagerAdapter that copes with pages replaced after notifyDataSetChanged: a page
 * whose getItemPosition is POSITION_NONE is removed by identity (not by its stale position) and
 * its saved state is dropped, so the page put in its place never gets the old page's state; a
 * fragment instance handed out again is not given saved state while it is still active; and
 * restoreState skips fragments the manager no longer has.
 * It keeps its own state, so every method of the superclass is replaced.
 */
public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Begun by the first instantiateItem or destroyItem of an update, then committed and reset to
     * null by finishUpdate, so one update makes one transaction.
     */
    private FragmentTransaction mCurTransaction;
    /**
     * Indexed by page position; null where no state is kept, for example after the page at that
     * position was replaced.
     */
    private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
    /**
     * Indexed by page position; null where no live fragment exists.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private Fragment mCurrentPrimaryItem;

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment already live at this position is returned as it is, and nothing is added to
        // the transaction.
        if (mFragments.size() > position) {
            Fragment f = mFragments.get(position);
            if (f != null) {
                return f;
            }
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // State saved when this position was destroyed is applied before the fragment is added, so
        // the page restores itself; a replaced page left null here, so the page that follows it
        // starts fresh.
        if (mSavedState.size() > position) {
            Fragment.SavedState fss = mSavedState.get(position);
            // A fragment that is still active cannot take saved state.
            if (fss != null && fragment.mIndex < 0) {
                fragment.setInitialSavedState(fss);
            }
        }
        // Pads with nulls so set never goes out of range: with size 2 and position 4, nulls are
        // added at 2, 3 and 4, and set then replaces the one at 4.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // Every new page starts hidden; only setPrimaryItem turns on the menu and the user-visible
        // hint, and only for the current page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Looked up by identity because the given position can be stale after
        // notifyDataSetChanged; that position is used only when the fragment is not in the list.
        int index = mFragments.indexOf(fragment);
        if (index < 0) {
            index = position;
        }
        while (mSavedState.size() <= index) {
            mSavedState.add(null);
        }
        // Example: if getItemPosition returns POSITION_NONE for the page in slot 3, slot 3 of
        // mSavedState becomes null, and the page getItem(3) returns next starts without the old
        // state. No state is saved for a fragment that is no longer added.
        boolean replaced = getItemPosition(fragment) == POSITION_NONE;
        mSavedState.set(index, !replaced && fragment.isAdded()
                ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        // Cleared only if the slot still holds this fragment, so a different fragment already
        // stored there is kept.
        if (index < mFragments.size() && mFragments.get(index) == fragment) {
            mFragments.set(index, null);
        }
        // Forgets a destroyed primary page, so setPrimaryItem does not later change the hints of a
        // removed fragment.
        if (mCurrentPrimaryItem == fragment) {
            mCurrentPrimaryItem = null;
        }
        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // commitAllowingStateLoss does not throw when the update comes after the activity has
        // saved its state. executePendingTransactions then adds the fragments at once, so their
        // views exist when the pager calls isViewFromObject.
        if (mCurTransaction != null) {
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches only after the transaction has run and created the fragment's view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // The whole list, null entries included, goes under "states", and each array index is the
        // page position.
        if (mSavedState.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[mSavedState.size()];
            mSavedState.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment f = mFragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // Each added fragment is stored under f plus its position, for example f0 and f2
                // for live pages 0 and 2. Null is returned when there is neither saved state nor
                // an added fragment.
                mFragmentManager.putFragment(state, "f" + i, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        // The class loader must be set before the Fragment.SavedState entries are read out of the
        // bundle.
        bundle.setClassLoader(loader);
        Parcelable[] fss = bundle.getParcelableArray("states");
        // Both lists are rebuilt from the bundle alone, and anything held before is dropped.
        mSavedState.clear();
        mFragments.clear();
        if (fss != null) {
            for (Parcelable item : fss) {
                mSavedState.add((Fragment.SavedState) item);
            }
        }
        for (String key : bundle.keySet()) {
            if (!key.startsWith("f")) {
                continue;
            }
            int index;
            try {
                // A key such as f2 gives position 2; an f key whose tail is not a number is
                // skipped.
                index = Integer.parseInt(key.substring(1));
            } catch (NumberFormatException e) {
                continue;
            }
            Fragment f;
            try {
                f = mFragmentManager.getFragment(bundle, key);
            } catch (IllegalStateException e) {
                // The manager lost this fragment; the page is made again by getItem.
                f = null;
            }
            if (f != null) {
                while (mFragments.size() <= index) {
                    mFragments.add(null);
                }
                // A restored fragment starts with its menu hidden until setPrimaryItem picks the
                // current page.
                f.setMenuVisibility(false);
                mFragments.set(index, f);
            }
        }
    }
}
