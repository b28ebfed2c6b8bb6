/*
 * Shows, for each enabled location tag, the nearest matching place, plus a header with the current
 * address and one featured entry. A refresh comes from a swipe, the menu, a settings result or a
 * stale page selection. It posts a 30-second timeout and asks the location helper for a fix. A
 * valid fix cancels the timeout and is passed to refresh under "loc", which pendingData reads
 * back; if the timeout fires first, it uses the last known fix instead. pendingData turns each tag
 * into a Location through a nearest-place lookup, then runs a blocking detail search for each
 * place to collect photo URLs in poiPhotos. onLoaderDone stores the result, fills the header,
 * stops the spinners and records when the load happened.
 */
package com.valvalio.insight.fragment.nearby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.LocationTag;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.fragment.newscenter.NewsCenterPager;
import com.valvalio.insight.location.Location;
import com.valvalio.insight.mode.LocationMode;
import com.valvalio.insight.mode.ModeChangeEvent;
import com.valvalio.insight.server.AMapAPI;
import com.valvalio.insight.service.LocationService;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.view.DigitalClock;
import com.valvalio.insight.view.RoundDrawable;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Cinema;
import com.amap.api.services.poisearch.Dining;
import com.amap.api.services.poisearch.Hotel;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.Scenic;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.accessory.utils.ListUtils;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.accessory.views.CocoBundle;
import com.cocosw.accessory.views.ViewUtils;
import com.cocosw.framework.core.Presenter;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.core.recyclerview.RecyclerViewFragment;
import com.cocosw.framework.exception.CocoException;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.recyclerview.TypeListAdapter;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.jsoup.helper.StringUtil;

public class NearBy extends RecyclerViewFragment<Location, RecyclerView> implements SwipeRefreshLayout.OnRefreshListener,
        FragmentSwitch, NewsCenterPager {


    @Inject
    DBHelper helper;
    /**
     * The view fields are set by NearBy$$ViewInjector.inject and cleared by its reset, so they can
     * be null outside that window.
     */
    RelativeLayout mHead;
    TextView mAddress;
    RelativeLayout mLife;
    ImageView mLifeImg;
    TextView mLifeName;
    TextView mLifeAddress;
    TextView mLifeFaraway;
    SwipeRefreshLayout mSwipe;
    ProgressBar mLoading;
    DigitalClock mClock;
    @Inject
    Picasso picasso;

    /**
     * Maps a POI id to the URL of its first photo. getDeepInfo writes it; showNearByLife and the
     * row adapter read it.
     */
    private Map<String, String> poiPhotos;
    /**
     * Starts as an empty list, so showNearByLife hides the featured entry until a load returns
     * data.
     */
    private List<Location> locations = Collections.emptyList();
    /**
     * Taken from the latest fix and used as the city for each POI detail query.
     */
    private String city;
    private String addressName;
    /**
     * Timeout task that onRefresh posts; a valid fix removes it before it runs.
     */
    private Runnable stop;
    private Handler handler;
    private LocationService.LocationHelper loc;
    /**
     * Zero means nothing has loaded yet; otherwise it holds the wall-clock time of the last
     * finished load, which OnPageSelected checks.
     */
    private long refreshTime = 0;
    private PoiSearch poiSearch;

    @Override
    protected CocoAdapter<Location> createAdapter(List<Location> locations)
            throws Exception {
        // The list passed in is not used here; the adapter is created with only the context.
        return new NearByAdapter(context);
    }

    @Override
    protected int getLoaderOn() {
        return -1;
    }

    @Override
    public void onStop() {
        super.onStop();
        // loc is only set in init, so this check covers a stop that comes before init has run.
        if (loc != null)
            loc.onStop();
    }

    @Override
    protected int orientation() {
        return 0;
    }

    @Override
    protected void init(View view, Bundle savedInstanceState) throws Exception {
        inject();
        stop = new Runnable() {
            @Override
            public void run() {
                mSwipe.setRefreshing(false);
                mLoading.setVisibility(View.GONE);
                // With no last known fix, the timeout only hides the spinners and the list stays as
                // it was.
                if (loc.getLastKnowLocation() != null)
                    refresh(new CocoBundle()
                            .put("loc", loc.getLastKnowLocation())
                            .getBundle());
            }
        };

        // A Handler created with no arguments uses the looper of the thread running init, so stop
        // runs on that thread.
        handler = new Handler();

        mHead.setBackgroundColor(InsightApp.getInstance().getThemeColor());
        mSwipe.setOnRefreshListener(this);
        mSwipe.setColorSchemeColors(InsightApp.getInstance().getThemeColor());

        loc = new LocationService.LocationHelper(getActivity(),
                new LocationService.AMapLocationAdapter() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Invalid fixes are ignored and leave the timeout pending, so a bad
                        // reading still ends in the fallback inside stop.
                        if (LocationService.LocationHelper
                                .isValidLocation(aMapLocation)) {
                            // removeCallbacks removes every pending copy of stop, including extra
                            // copies posted by repeated refreshes.
                            handler.removeCallbacks(stop);
                            refresh(new CocoBundle().put("loc", aMapLocation)
                                    .getBundle());
                        }
                    }
                });
        // Written by the loading thread while rows are bound on the main thread.
        poiPhotos = Collections.synchronizedMap(Maps.<String, String>newHashMap());
        Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/Roboto-Thin.ttf");
        mClock.setTypeface(typeFace);
    }

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig config) {

    }

    @Override
    protected void showRefresh(CocoException e) {
        super.showRefresh(e);
    }

    /**
     * The target fragment must be a NearByCenter, or the cast fails when an item is clicked.
     */
    @Override
    protected void onItemClick(Location item, int position, long id, View view) {
        ((NearByCenter) getTargetFragment()).openDetail(LocationToolBox
                .getInstatnce(context, new LocationMode(item)));
        UMUtils.onEvent(context, "id_location_open", item.getName());
    }

    @Override
    protected boolean hideListWhenRefreshing() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.ui_nearby;
    }

    @Subscribe
    public void handleModeChangeEvent(ModeChangeEvent event) {
        // Only colour changes are handled; other reasons are ignored, and so are events that
        // arrive while the header is unbound.
        if (ModeChangeEvent.REASON.COLOR.equals(event.reason)) {
            if (mHead != null && event.mode != null) {
                mHead.setBackgroundColor(event.mode.getColor());
            }
        }

    }

    @Override
    public List<Location> pendingData(final Bundle args) throws Exception {
        // If the bundle has no "loc", point is null: city and addressName keep their old values,
        // and the validity check below gets null.
        final AMapLocation point = args.getParcelable("loc");
        if (point != null) {
            city = StringUtils.replaceNull(point.getCity());
            addressName = StringUtils.replaceNull(point.getAddress());
        }
        // Looper.prepare throws if the thread already has a looper, so it runs only when myLooper
        // returns null.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        if (LocationService.LocationHelper.isValidLocation(point)) {
            // Each enabled tag is mapped to a Location built from its nearest place; the filter
            // drops entries for which Location.getInstance returned null.
            locations = FluentIterable
                    .from(helper.getLocationTagDao().getEnableLocationTag())
                    .transform(new Function<LocationTag, Location>() {
                        @Override
                        public Location apply(LocationTag input) {
                            return Location
                                    .getInstance(input,
                                            getBiz(input.name, point));
                        }
                    }).filter(new Predicate<Object>() {
                        @Override
                        public boolean apply(Object input) {
                            return input != null;
                        }
                    }).toList();

            // These searches run one after another and block, so every photo URL is in poiPhotos
            // before the list is returned.
            for (Location loc : locations) {
                doSearchPoiDetail(loc.biz);
            }
            return locations;

        } else {
            // With no valid fix the result is empty, and onLoaderDone then clears the list and
            // hides the featured entry.
            return Collections.emptyList();
        }
    }

    private PoiItem getBiz(String category, AMapLocation point) {
        // The tag's name is used as the search category around the given point.
        return AMapAPI.getNearOne(context, category, point);
    }

    @Override
    public void showError(final Exception e) {
        Log.d(e);
        e.printStackTrace();
        // The load is over: its spinners stop and the base class shows the error.
        if (mLoading != null)
            mLoading.setVisibility(View.GONE);
        if (mSwipe != null)
            mSwipe.setRefreshing(false);
        super.showError(e);
    }

    /**
     * Runs after a load. addressName is shown only when it is not blank, and it comes from the
     * last fix that pendingData saw.
     */
    @Override
    public void onLoaderDone(List<Location> data) {
        q.v(mAddress).text(addressName);
        if (StringUtil.isBlank(addressName))
            q.v(mAddress).invisible();
        else
            q.v(mAddress).visible();
        locations = data;
        showNearByLife();
        if (mLoading != null)
            mLoading.setVisibility(View.GONE);
        if (mSwipe != null)
            mSwipe.setRefreshing(false);
        getAdapter().notifyDataChange();
        // The time is recorded after both successful and empty loads, so an empty result also
        // delays the automatic reload in OnPageSelected.
        refreshTime = System.currentTimeMillis();
    }

    /**
     * Features the first location that uses the life icon and has a place. Each entry that does
     * not match hides the panel, and a match shows it and stops the loop. For example, with
     * [dining, life with place, hotel], dining hides the panel, then life shows it and the loop
     * breaks.
     */
    private void showNearByLife() {
        // get the first one
        if (!ListUtils.isEmpty(locations)) {
            for (final Location loc : locations) {
                if (R.drawable.ic_life == loc.getIcon() && loc.biz != null) {
                    q.v(mLife).visible();
                    q.v(mLifeName).text(loc.name, true);
                    q.v(mLifeAddress).text(loc.biz.getSnippet(), true);
                    q.v(mLifeFaraway).text(R.string.farwaym,
                            loc.biz.getDistance(), true);
                    picasso.load(poiPhotos.get(loc.biz.getPoiId()))
                            .placeholder(R.drawable.img_nearby_serve_default)
                            .error(R.drawable.img_nearby_serve_default).fit()
                            .centerCrop().into(mLifeImg);
                    // The listener captures this loc, so a click opens the entry that was featured
                    // when the panel was filled.
                    q.v(mLife).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((NearByCenter) getTargetFragment())
                                    .openDetail(LocationToolBox.getInstatnce(
                                            context, new LocationMode(loc)));
                            UMUtils.onEvent(context, "id_location_open", loc.getName());
                        }
                    });
                    break;
                } else {
                    q.v(mLife).gone();
                }
            }
        } else {
            q.v(mLife).gone();
        }
    }

    /**
     * Refreshes only while connected and after init has created loc. It posts the timeout to fire
     * in 30000 ms (30 s), asks for a fix and shows both spinners, which stop in stop, onLoaderDone
     * or showError.
     */
    @Override
    public void onRefresh() {
        if (NetworkConnectivity.getInstance().isConnected()) {
            if (loc != null) {
                handler.postDelayed(stop, 30000);
                loc.requestLocation();
                if (mLoading != null)
                    mLoading.setVisibility(View.VISIBLE);
                if (mSwipe != null)
                    mSwipe.setRefreshing(true);
            }
        } else
            mSwipe.setRefreshing(false);
    }

    @Override
    public void OnPageSelected() {
        getTintManager().setStatusBarTintDrawable(
                new ColorDrawable(InsightApp.getInstance().getThemeColor()));
        // Reading the last known fix here shows the current address at once, before any reload
        // finishes.
        if (loc.getLastKnowLocation() != null) {
            addressName = StringUtils.replaceNull(loc.getLastKnowLocation()
                    .getAddress());
            mAddress.setText(addressName);
        }
        // Reloads when nothing has loaded yet or the last load is over two minutes old.
        if (refreshTime == 0
                || System.currentTimeMillis() - refreshTime > 2 * DateUtils.MINUTE_IN_MILLIS) {
            // Example: a load 90 s ago gives 90000 ms, which is not more than 120000 ms, so
            // nothing happens; after 150 s the page reloads.
            onRefresh();
        }
    }

    @Override
    public void onPageUnselected() {
        getTintManager().setStatusBarTintDrawable(
                getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    public int menu() {
        return R.menu.nearby;
    }

    @Override
    public CharSequence getTitle() {
        return InsightApp.getInstance().getText(R.string.my_nearby);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                ((Main) getActivity()).showWallpaper();
                break;
            case R.id.nearby_setting: {
                // Request code 8 must match the check in onActivityResult, which reloads when the
                // settings screen returns RESULT_OK.
                new Presenter(getParentFragment()).target(NearBySetting.class)
                        .openForResult(8);
                break;
            }
            case R.id.nearby_refresh:
                onRefresh();
                break;
        }
        // Every item, including those handled above, is still passed to the superclass, and its
        // return value is used.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8 && resultCode == Activity.RESULT_OK)
            onRefresh();
    }

    /**
     * Binds one row per Location. The order of the ids in getChildViewIds gives the indexes 0 to 5
     * that update uses.
     */
    private class NearByAdapter extends TypeListAdapter<Location> {

        public NearByAdapter(Context context) {
            super(context, R.layout.li_nearby_item_h);
        }

        @Override
        protected int[] getChildViewIds() {
            return new int[]{R.id.title, R.id.icon, R.id.address, R.id.tel,
                    R.id.img, R.id.faraway};
        }

        @Override
        protected void update(int position, Location item) {
            setText(0, item.getName());
            imageView(1).setImageResource(item.getIcon());
            ViewUtils.setBackground(imageView(1), new RoundDrawable(item.getColor()));
            // Without a place, only the name and icon are set; the address, phone, photo and
            // distance views are not touched.
            if (item.biz != null) {
                // A snippet that is null or only whitespace hides the address view; the text is
                // still set in either case.
                q.v(textView(2)).gone(
                        StringUtils.isBlank(StringUtils.replaceNull(item.biz.getSnippet()).trim()));
                q.v(textView(2)).text(R.string.laddress,
                        StringUtils.replaceNull(item.biz.getSnippet()).trim());
                q.v(textView(3)).gone(
                        StringUtils.isBlank(StringUtils.replaceNull(item.biz.getTel()).trim()));
                q.v(textView(3)).text(R.string.ltel,
                        StringUtils.replaceNull(item.biz.getTel()).trim());


                // The photo view is shown only when getDeepInfo stored a URL for this POI id;
                // otherwise it is hidden.
                if(!StringUtils.isBlank(poiPhotos.get(item.biz.getPoiId()))) {
                    picasso.load(poiPhotos.get(item.biz.getPoiId()))
                            .placeholder(R.drawable.img_nearby_serve_default)
                            .error(R.drawable.img_nearby_serve_default)
                            .fit().centerCrop().into(imageView(4));
                    q.v(imageView(4)).visible();
                }
                else
                    q.v(imageView(4)).gone();
                q.v(textView(5)).text(R.string.farwaym,
                        item.biz.getDistance(),
                        true);
            }
        }
    }

    /**
     * Blocks on a detail search for one place and records its first photo. Places that are null or
     * have an empty id are skipped. The query uses an empty keyword, the place's type description
     * and the city from the last fix. An AMapException is logged, and no photo is stored for that
     * place.
     */
    public void doSearchPoiDetail(PoiItem poi) {
        if(poi != null && !TextUtils.isEmpty(poi.getPoiId())) {
            PoiSearch.Query query=new PoiSearch.Query("",poi.getTypeDes(),city);
            poiSearch = new PoiSearch(context, query);
            try {
                PoiItemDetail poiItemDetail = poiSearch.searchPOIDetail(poi.getPoiId());
                if(poiItemDetail!=null) {
                    if(poiItemDetail.getDeepType()!=null) {
                        getDeepInfo(poiItemDetail);
                    }
                }

            } catch (AMapException e) {
                Log.d(e);
            }
        }
    }

    /**
     * Stores the first photo URL for dining, hotel, scenic and cinema details. Any other deep type
     * adds nothing, so that place's row shows no photo.
     */
    private void getDeepInfo(PoiItemDetail result) {
        switch (result.getDeepType()){
            case DINING:
                if (result.getDining()!= null) {
                    Dining dining = result.getDining();
                    if(!ListUtils.isEmpty(dining.getPhotos())) {
                        poiPhotos.put(result.getPoiId(), dining.getPhotos().get(0).getUrl());

                    }
                }
                break;

            case HOTEL:
                if (result.getHotel() != null) {
                    Hotel hotel = result.getHotel();
                    if (!hotel.getPhotos().isEmpty()) {
                        poiPhotos.put(result.getPoiId(), hotel.getPhotos().get(0).getUrl());
                    }
                }
                break;

            case SCENIC:
                if (result.getScenic() != null) {
                    Scenic scenic = result.getScenic();
                    if (!scenic.getPhotos().isEmpty()) {
                        poiPhotos.put(result.getPoiId(), scenic.getPhotos().get(0).getUrl());
                    }
                }
                break;

            case CINEMA:
                if (result.getCinema() != null) {
                    Cinema cinema = result.getCinema();
                    if (!cinema.getPhotos().isEmpty()) {
                        poiPhotos.put(result.getPoiId(), cinema.getPhotos().get(0).getUrl());
                    }
                }
                break;
            default:
                break;
        }
    }
}
