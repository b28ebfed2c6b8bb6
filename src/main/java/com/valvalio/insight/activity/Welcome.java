/*
 * Runs a paged wizard whose pages come from WizardModel, with a next button that keeps a loading
 * look until background setup is done. The activity listens to the model and serves the page
 * fragments, so page changes recompute the cut-off page, refresh MyPagerAdapter and redraw the
 * bottom bar. With no version stored in InsightPreferences, the loader queues an offline sort job
 * and sets up the wallpaper, and the button stores the version and opens Main; with one stored,
 * the screen is an introduction that the button just closes. The finish and wallpaper flags decide
 * when the button stops loading.
 */
package com.valvalio.insight.activity;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.dalbeto.libwizardpager.wizard.model.AbstractWizardModel;
import co.dalbeto.libwizardpager.wizard.model.ModelCallbacks;
import co.dalbeto.libwizardpager.wizard.model.Page;
import co.dalbeto.libwizardpager.wizard.ui.PageFragmentCallbacks;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.jobs.OfflineSortNeoJob;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.WallPaperUtils;
import com.valvalio.insight.view.ProgressButton;
import com.valvalio.insight.welcome.AppSortEvent;
import com.valvalio.insight.welcome.WizardModel;
import com.cocosw.accessory.utils.PackageUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.framework.core.Base;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.log.Log;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import javax.inject.Inject;

public class Welcome extends Base<Void> implements ModelCallbacks,
        PageFragmentCallbacks {

    /**
     * Pages the current page sequence but counts only pages up to the cut-off, so the user cannot
     * swipe past the first required page that isn't completed.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Index of the last page shown; starts at 0, so only the first page counts until a cut-off
         * is set.
         */
        private int mCutOffPage;
        /**
         * Fragment the pager last made primary, kept so getItemPosition can tell it apart from the
         * rest.
         */
        private Fragment mPrimaryItem;

        public MyPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            return mCurrentPageSequence.get(position).createFragment();
        }

        @Override
        public int getItemPosition(final Object object) {
            // Keep the current page, recreate every other one
            return object == mPrimaryItem ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
            super.setPrimaryItem(container, position, object);
            mPrimaryItem = (Fragment) object;
        }

        @Override
        public int getCount() {
            if (mCurrentPageSequence == null) {
                return 0;
            }
            // Shows pages up to and including the cut-off page and never past the sequence end. For
            // example, 5 pages with a cut-off of 2 gives 3 pages, and a cut-off of 6 gives 5.
            return Math.min(mCutOffPage, mCurrentPageSequence
                    .size() - 1) + 1;
        }

        public void setCutOffPage(int cutOffPage) {
            // A negative value lifts the limit; getCount then stops at the sequence end, so 4
            // pages with a cut-off of -1 shows all 4.
            if (cutOffPage < 0) {
                cutOffPage = Integer.MAX_VALUE;
            }
            mCutOffPage = cutOffPage;
        }

        public int getCutOffPage() {
            return mCutOffPage;
        }
    }

    @InjectView(R.id.pager)
    ViewPager mPager;
    @InjectView(R.id.next_button)
    ProgressButton mNextButton;
    @InjectView(R.id.background)
    ImageView mBg;

    @InjectView(R.id.strip)
    CirclePageIndicator mStepPagerStrip;

    @InjectView(R.id.bottom_content)
    FrameLayout mBottomContent;

    @InjectView(R.id.shoufa)
    ImageView mShoufa;
    @InjectView(R.id.bottom)
    LinearLayout mBottom;
    @Inject
    DBHelper helper;
    private MyPagerAdapter mPagerAdapter;
    private AbstractWizardModel mWizardModel;
    private boolean mConsumePageSelectedEvent;
    private boolean mEditingAfterReview;
    private List<Page> mCurrentPageSequence;
    @Inject
    Picasso picasso;
    /**
     * Set by appSortDone, or on the last page in introduction mode; together with wallpaper it
     * ends the button's loading look.
     */
    private boolean finish = false;

    @Override
    public int layoutId() {
        return R.layout.ui_wizard;
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void init(final Bundle savedInstanceState) throws Exception {
        inject();
        mWizardModel = new WizardModel(this);

        getWindow().setBackgroundDrawable(null);
        WallpaperManager wm = WallpaperManager.getInstance(this);
        wm.suggestDesiredDimensions(
                UIUtils.getScreenWidth(this),
                UIUtils.getScreenHight(this)
        );
        if ("360".equals("")) {
            mShoufa.setImageResource(R.drawable.shoufa_360);
        } else if ("sougou".equals("")) {
            mShoufa.setImageResource(R.drawable.shoufa_sougou);
        } else {
            mShoufa.setImageResource(R.drawable.transparent);
        }

        // Restores the page state saved by onSaveInstanceState before the listener is registered
        // and the sequence is read.
        if (savedInstanceState != null) {
            mWizardModel.load(savedInstanceState.getBundle("model"));
        }
        mWizardModel.registerListener(this);
        mCurrentPageSequence = mWizardModel.getCurrentPageSequence();

        // The adapter must exist before onPageTreeChanged runs below, because
        // recalculateCutOffPage reads its cut-off.
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);


        mStepPagerStrip.setViewPager(mPager);

        mPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @SuppressLint("NewApi")
            @Override
            public void transformPage(View view, float position) {
                // Parallax: with page width w and offset p, the first child image of the page's
                // root shifts by 0.1·w·p, the third child by w·p and the second by -0.3·w·p; for w
                // = 1000 and p = 0.5 that is 50, 500 and -150 pixels. Each page layout needs a
                // ViewGroup first child holding at least three children.
                final ViewGroup root = (ViewGroup) ((ViewGroup) view).getChildAt(0);

                assert root != null;
                final float coefficient = root.getWidth();
                ImageView imageView = (ImageView) root.getChildAt(0);
                assert imageView != null;

                imageView.setTranslationX((float) (0.1 * coefficient * position));
                View mv = root.getChildAt(2);
                assert mv != null;
                mv.setTranslationX(coefficient * position);
                root.getChildAt(1).setTranslationX(-(float) (0.3 * coefficient * position));
            }
        });


        // Redraws the bottom bar on each page selection, except one the mConsumePageSelectedEvent
        // flag swallows once.
        mStepPagerStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                if (mConsumePageSelectedEvent) {
                    mConsumePageSelectedEvent = false;
                    return;
                }

                mEditingAfterReview = false;
                updateBottomBar();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (isIntroduction()) {
                    finish();
                    return;
                }
                // Storing the version code makes isIntroduction true from then on, as long as the
                // code isn't 0; parseInt throws NumberFormatException if the code is not a whole
                // number.
                InsightPreferences.getInstance().updateVersion(Integer.parseInt(PackageUtils.getAppVersionCode(Welcome.this)));
                finish();
                Intent intent = new Intent(Welcome.this, Main.class);
                // CLEAR_TOP with SINGLE_TOP reuses a Main already in the task and closes
                // activities above it instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        onPageTreeChanged();
        updateBottomBar();
    }

    @Override
    public Void pendingData(final Bundle arg) throws Exception {
        // An empty app store table is only logged; setup still continues.
        if (helper.getAppStoreDao().countOf() < 1) {
            Log.e("存在导入后还是木有数据的情况！");
        }
        // Only without a stored version does the loader queue the sort job and set up the
        // wallpaper, then mark wallpaper done.
        if (!isIntroduction()) {
            JobService.add(new OfflineSortNeoJob());
            WallPaperUtils.initWallpager(this);
            wallpaper = true;
        }
        return null;
    }

    @Override
    public void showError(final Exception e) {
        super.showError(e);
        // The toast only appears for a real exception.
        if (e != null) {
            q.longToast(R.string.initerror);
        }
    }

    @Override
    public void onLoaderDone(final Void items) {
        super.onLoaderDone(items);
        // The loader may have set wallpaper, so the button state is refreshed.
        updateBottomBar();
    }

    private boolean isIntroduction() {
        // Zero means no version has been stored yet; the next button's first-run path stores one.
        return InsightPreferences.getInstance().getVersion() != 0;
    }

    @Override
    public void onPageTreeChanged() {
        // The adapter is notified even when the cut-off is unchanged, because the page list itself
        // may differ.
        mCurrentPageSequence = mWizardModel.getCurrentPageSequence();
        recalculateCutOffPage();
        mPagerAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    private void updateBottomBar() {
        // On the last page the button always shows and the side image hides; elsewhere the button
        // shows only once finish and wallpaper are both true. The loading look stays while either
        // flag is false, e.g. finish true with wallpaper false still shows loading.
        int position = mPager.getCurrentItem();
        if (position == mCurrentPageSequence.size() - 1) {
            if (isIntroduction()) {
                wallpaper = true;
                finish = true;
            }
            mNextButton.setVisibility(View.VISIBLE);
            mShoufa.setVisibility(View.GONE);
        } else {
            if (finish && wallpaper) {
                mNextButton.setVisibility(View.VISIBLE);
            } else
                mNextButton.setVisibility(View.GONE);
            mShoufa.setVisibility(View.VISIBLE);
        }
        mNextButton.setLoadingState(!(finish && wallpaper));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPagerAdapter = null;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "model" key that init reads back.
        outState.putBundle("model", mWizardModel.save());
    }

    @Override
    public void onPageDataChanged(final Page page) {
        // Only required pages can move the cut-off, and the adapter is refreshed only when it
        // actually moves.
        if (page.isRequired()) {
            if (recalculateCutOffPage()) {
                mPagerAdapter.notifyDataSetChanged();
                updateBottomBar();
            }
        }
    }

    @Override
    public Page onGetPage(final String key) {
        return mWizardModel.findByKey(key);
    }

    private boolean recalculateCutOffPage() {
        // Cut off the pager adapter at first required page that isn't completed
        int cutOffPage = mCurrentPageSequence.size() + 1;
        for (int i = 0; i < mCurrentPageSequence.size(); i++) {
            Page page = mCurrentPageSequence.get(i);
            if (page.isRequired() && !page.isCompleted()) {
                cutOffPage = i;
                break;
            }
        }

        boolean cutOffChanged;
        // Reports whether the value changed so onPageDataChanged can skip needless refreshes.
        if (mPagerAdapter.getCutOffPage() != cutOffPage) {
            mPagerAdapter.setCutOffPage(cutOffPage);
            cutOffChanged = true;
        } else {
            cutOffChanged = false;
        }
        return cutOffChanged;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

    }

    /**
     * Set once the loader has set up the wallpaper, or on the last page in introduction mode.
     */
    private boolean wallpaper = false;

    @Subscribe
    public void appSortDone(final AppSortEvent event) {
        // Otto delivers on the posting thread, so storing the app list, setting finish and
        // updating views are moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InsightApp.getInstance().setApplist(event.getApps());
                finish = true;
                Welcome.this.updateBottomBar();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In introduction mode back closes normally; otherwise leaving goes through
        // finishWithConfirm.
        if (isIntroduction()) {
            super.onBackPressed();
        } else
            finishWithConfirm();
    }

    @Override
    public void onInsetsChanged(final SystemBarTintManager.SystemBarConfig insets) {
        // Pads the bottom content by the system bar's bottom inset so it stays above that bar.
        mBottomContent.setPadding(0, 0, 0, insets.getPixelInsetBottom());
    }
}
