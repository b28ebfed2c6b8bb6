/*
 * Lets the user pick a wallpaper and apply it, using a horizontal gallery of thumbnails above a
 * full-size pager, both in the same item order. pendingData supplies the built-in items,
 * createAdapter builds the gallery adapter, and onLoaderDone copies the loaded items into the
 * pager adapter. Selecting a pager page checks the matching gallery entry, and clicking a gallery
 * entry moves the pager. The button on a page hands its image to a background task that sets and
 * saves the wallpaper, then finishes with RESULT_OK. A photo returned through onActivityResult is
 * inserted at position 1 of both lists.
 */
package com.valvalio.insight.fragment;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.valvalio.insight.R;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.server.WallpaperItem;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.WallPaperUtils;
import com.valvalio.insight.view.HomeBar;
import com.valvalio.insight.view.HorizontalListView;
import com.valvalio.insight.view.ProgressButton;
import com.cocosw.accessory.utils.AnimationHelper;
import com.cocosw.accessory.utils.FileUtils;
import com.cocosw.accessory.utils.PhotoUtils;
import com.cocosw.accessory.views.complex.CocoPager;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.core.AdapterViewFragment;
import com.cocosw.framework.core.Presenter;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.CocoPagerAdapter;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.cocosw.framework.view.adapter.ViewHolder;
import com.cocosw.query.CocoTask;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class WallpaperSetting extends AdapterViewFragment<WallpaperItem,HorizontalListView> implements ViewPager.OnPageChangeListener,View.OnClickListener {
	private CocoPagerAdapter<WallpaperItem> mAdapter;
	private File cacheDir;
	private WallpaperManager wm;
	/**
	 * True while the bottom panel is hidden; it starts false, so the first tap on the preview
	 * hides the panel.
	 */
	private boolean preview=false;
	/**
	 * Read from the arguments in init and passed to WallPaperUtils when a wallpaper is saved.
	 */
	private Mode mode;

    @InjectView(R.id.wallpreview)
    CocoPager mWallpreview;
    @InjectView(R.id.list)
    HorizontalListView mGalley;
    @InjectView(R.id.panel)
    LinearLayout mPanel;
    @InjectView(R.id.homebar)
    HomeBar mHomebar;

    @Inject
	Picasso picasso;
	private PhotoUtils photo;
    /**
     * Kept from the last insets callback so that pages built later can pad their confirm area.
     */
    private int bottomInset =0;

    @Override
	protected CocoAdapter<WallpaperItem> createAdapter(List<WallpaperItem> items) throws Exception {
		// The items are not passed in here; this adapter's list is filled later.
		return new GalleyAdapter(context);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
        // The value is copied into a final local so the Runnable can capture it.
        final  int pos =position;
		mGalley.setItemChecked(position,true);
        // The selection is delayed by 20 ms and checks for null, because the view fields may
        // already have been reset to null by the time it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mGalley!=null)
                    mGalley.setSelection(pos);
            }
        },20);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onLoaderDone(List<WallpaperItem> wallpaperItems) {
		// Empty results are ignored, so the pager keeps whatever list it already has.
		if(mAdapter!=null && !wallpaperItems.isEmpty()){
			mAdapter.updateList(wallpaperItems);
            mAdapter.notifyDataChange();
		}
	}

	@SuppressWarnings("unchecked")
    @Override
	protected void init(View v, Bundle savedInstanceState) throws Exception {
		// Injection must happen before picasso is used by the adapters below.
		Injector.inject(this);
		// This key matches the extra written by launch.
		mode =(Mode)getArguments().getSerializable("mode");
		getActionBar().hide();
		wm = WallpaperManager.getInstance(context);
		// The pager adapter is stored in mAdapter so that onLoaderDone, onClick and
		// onActivityResult can reach its items.
		mWallpreview.setAdapter(mAdapter=new CocoPagerAdapter<WallpaperItem>(context) {
			@Override
			public ViewHolder newView(int position) {
				return new WallpagerViewHolder(inflate(R.layout.li_wallpaper));
			}
			@Override
			public void fillView(final ViewHolder vh, int position, ViewGroup viewGroup) {
				((WallpagerViewHolder)vh).button.setLoadingState(true);
                // The page's button stays in its loading state until Picasso reports that the full
                // image has loaded.
                picasso.load(getItem(position).getImageUri()).placeholder(R.drawable.empty_camera).fit().into(((WallpagerViewHolder) vh).image, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        ((WallpagerViewHolder) vh).button.setLoadingState(false);
                    }

                    @Override
                    public void onError() {}
                });
                // Tapping a page goes to onClick, where any id other than the button toggles the
                // panel.
                vh.contentView.setOnClickListener(WallpaperSetting.this);
                ((WallpagerViewHolder) vh).confirm.setPadding(0, 0,0, bottomInset);
            }

			@Override
			public int getItemPosition(Object o) {
				// POSITION_NONE makes the pager rebuild every page on a data change. This is
				// needed because inserting at position 1 shifts the pages after it.
				return POSITION_NONE;
			}
		});
		mWallpreview.setOnPageChangeListener(this);
		mWallpreview.setOnClickListener(this);
		// Three pages on each side of the current one are kept alive.
		mWallpreview.setOffscreenPageLimit(3);
        photo = new PhotoUtils(this);
        // The temp directory under the app cache is handed to PhotoUtils for picked photos and
        // deleted recursively in onDestroy.
        cacheDir =new File(FileUtils.getCacheDir(context),"temp");
        if(!cacheDir.exists())
            cacheDir.mkdir();
        getList().setSelector(R.drawable.grid_overlay_actived);
        getList().setDrawSelectorOnTop(true);
        getList().setChoiceMode(HorizontalListView.ChoiceMode.SINGLE);
        photo.SetTempDir(cacheDir);
        getTintManager().setStatusBarTintResource(R.color.transparent);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows a hint toast each time the view is created.
        q.toast("点击壁纸区域,可以进行全屏预览");
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDestroy() {
		super.onDestroy();
        if(cacheDir!=null)
            InsightUtils.deleteRecursive(cacheDir);
        photo=null;
	}

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig config) {
        // The root loses its padding and only the panel takes the bottom inset. For example, with
        // a 96 px navigation bar the panel gets 96 px of bottom padding, and pages filled later
        // pad their confirm view by the same amount.
        v.setPadding(0,0,0,0);
        mPanel.setPadding(0,0,0,config.getPixelInsetBottom());
        bottomInset=config.getPixelInsetBottom();
    }

    @Override
	public void onClick(View view) {
        // The button applies the image of the page that is currently shown, not the page the
        // button was built for.
        if(view.getId()==R.id.button){
            saveWallPaper(mAdapter.getItem(mWallpreview.getCurrentItem()).getImageUri());
        }else {
            // Shows the panel with a slide-in when it is hidden, or hides it with a slide-out when
            // it is shown, then flips the flag.
            if(preview)
                q.v(mPanel).visible().animate(AnimationHelper.inFromBottomAnimation(null));
            else
                q.v(mPanel).invisible().animate(AnimationHelper.outToBottomAnimation(null));
            preview=!preview;
        }
	}

	private void saveWallPaper(final Uri uri) {
		q.task(new CocoTask<Void>() {
            @Override
            public Void backgroundWork() throws Exception {
				// Picasso's get blocks, so this runs in the task's background work. The image is
				// scaled and center-cropped to exactly the launcher's desired minimum size; for
				// example, a desired 1440 by 1280 gives a 1440 by 1280 bitmap.
				Bitmap bm =picasso.load(uri).resize(wm.getDesiredMinimumWidth(),wm.getDesiredMinimumHeight()).centerCrop().get();
				wm.setBitmap(bm);
                // The same bitmap is also stored for the current mode, after the system wallpaper
                // has been set.
                WallPaperUtils.saveWallpager(context, mode, bm);
                return null;
            }

            @Override
            public void callback(Void aVoid) {
                showProgress(false);
                // The caller that opened this screen through launch receives RESULT_OK only on
                // success; failure shows a toast and leaves the screen open.
                getActivity().setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void failcallback(Void result, Exception e) {
                q.toast(R.string.wallpaper_setting_fail);
            }
        }.dialog(R.string.setting_wallpaper));
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null file means no photo came back, and nothing changes.
        File file = photo.onActivityResult(requestCode, resultCode, data);
        if (file != null) {
            // The gallery puts the photo right after its first entry, and the pager takes the
            // gallery's items, so both keep one position order; the pager then shows the photo.
            getAdapter().append(new LocalWallPaperItem(file));
            // The pager's list is replaced with the gallery's list after the insert, and then both
            // adapters are notified.
            mAdapter.updateList(((GalleyAdapter) getAdapter()).getItems());
            getAdapter().notifyDataChange();
            mAdapter.notifyDataChange();
            mWallpreview.setCurrentItem(1);
        }
    }

    @Override
	public int layoutId() {
		return R.layout.ui_wallpager_setting;
	}

	/**
	 * Holds the views of one pager page. The button starts in the loading state and sends its
	 * clicks to the fragment.
	 */
	private class WallpagerViewHolder extends ViewHolder{
		private View confirm;
		private ImageView image;
		private ProgressButton button;

		public WallpagerViewHolder(View view) {
			super(view);
			confirm =view.findViewById(R.id.confirm);
			image=(ImageView)view.findViewById(R.id.image);
			button=(ProgressButton)view.findViewById(R.id.button);
			button.setOnClickListener(WallpaperSetting.this);
			button.setLoadingState(true);
		}
	}

	private class GalleyAdapter extends TypeListAdapter<WallpaperItem>{

		public GalleyAdapter(Context context){
			super(context,R.layout.li_wallpaper_item);
		}
		@Override
		protected int[] getChildViewIds() {
			return new int[]{R.id.image};
		}

		@Override
		protected void update(int pos, WallpaperItem item) {
            // A local item's thumbnail is its full-size file, so it is scaled to fit the view.
            // Server thumbnails are loaded at their own size.
            if(item instanceof LocalWallPaperItem)
                picasso.load(item.getThumbUri()).placeholder(R.drawable.empty_camera).fit().into(imageView(0));
            else
			    picasso.load(item.getThumbUri()).placeholder(R.drawable.empty_camera).into(imageView(0));
		}

        // New items go right after the first entry
        @Override
        public void append(WallpaperItem item) {
            // Inserting at index 1 keeps the first entry in place. For example, [A, B, C] becomes
            // [A, X, B, C], and X sits at position 1.
            getItems().add(1,item);
        }
    }

    @Override
    protected void onItemClick(WallpaperItem item, int position, long id, View view) {
        mGalley.setSelection(position);
        mWallpreview.setCurrentItem(position);
    }

    /**
	 * Built-in wallpapers served from the data source.
	 * @return WallpaperItems
	 */
	@Override
	public List<WallpaperItem> pendingData(Bundle savedInstanceState) throws Exception{


		// Returns 36 items, each pairing a thumbnail path with a full image path under
		// DataSource.CONTEXT. The gallery and the pager show them in this order.
		return Lists.newArrayList(
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp33_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp33.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp32_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp32.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp31_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp31.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp30_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp30.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp29_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp29.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp28_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp28.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp27_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp27.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp26_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp26.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp25_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp25.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp24_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp24.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp23_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp23.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp22_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp22.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp21_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp21.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp20_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp20.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp19_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp19.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp18_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp18.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp17_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp17.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp16_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp16.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp15_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp15.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp14_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp14.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp13_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp13.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp12_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp12.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp11_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp11.jpg"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/wp10_thumb.jpg",DataSource.CONTEXT+"wallpaper/images/wp10.jpg"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/sleep01_thumb.png",DataSource.CONTEXT+"wallpaper/images/sleep01.png"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/work01_thumb.png",DataSource.CONTEXT+"wallpaper/images/work01.png"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/out02_thumb.png",DataSource.CONTEXT+"wallpaper/images/out02.png"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/out01_thumb.png",DataSource.CONTEXT+"wallpaper/images/out01.png"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/other07_thumb.png",DataSource.CONTEXT+"wallpaper/images/other07.png"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/other06_thumb.png",DataSource.CONTEXT+"wallpaper/images/other06.png"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/other05_thumb.png",DataSource.CONTEXT+"wallpaper/images/other05.png"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/other04_thumb.png",DataSource.CONTEXT+"wallpaper/images/other04.png"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/other03_thumb.png",DataSource.CONTEXT+"wallpaper/images/other03.png"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/other02_thumb.png",DataSource.CONTEXT+"wallpaper/images/other02.png"),
                new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/other01_thumb.png",DataSource.CONTEXT+"wallpaper/images/other01.png"),
				new WallpaperItem(DataSource.CONTEXT+"wallpaper/thumbs/home01_thumb.png",DataSource.CONTEXT+"wallpaper/images/home01.png")
		);
	}

	public static void launch(Fragment fragment,Mode mode) {
		// Opens this screen for a result with request code 1 and passes the mode as the "mode"
		// extra.
		new Presenter(fragment).target(WallpaperSetting.class).extra(new Intent().putExtra("mode",mode)).openForResult(1);
	}

    /**
     * Wraps a file from the photo picker and uses the file's URI as both the image and the
     * thumbnail.
     */
    private class LocalWallPaperItem extends WallpaperItem{

        private final Uri uri;

        private LocalWallPaperItem(File file) {
            uri =Uri.fromFile(file);

        }

        @Override
        public Uri getImageUri() {
            return uri;
        }

        @Override
        public Uri getThumbUri() {
            return uri;
        }
    }
}
