/*
 * Shows the details of one shop taken from the app's LocationMode and lets the user toggle a
 * walking route to it on a map. setupUI fills the distance, address and phone rows from that shop.
 * When the network is up and a location fix is at hand, or once one arrives, it starts a POI
 * detail query. onPoiItemDetailSearched hands the reply to getDeepInfo, which loads the header
 * image and, for dining places, the cost and rating panels. gohere inflates the map on first use,
 * starts one walking route query per map and swaps the map with the header image; the route
 * callbacks draw the first returned path.
 */
package com.valvalio.insight.fragment.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.location.Location;
import com.valvalio.insight.mode.LocationMode;
import com.valvalio.insight.service.LocationService;
import com.valvalio.insight.view.CocoScrollView;
import com.valvalio.insight.view.Map;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Cinema;
import com.amap.api.services.poisearch.Dining;
import com.amap.api.services.poisearch.Discount;
import com.amap.api.services.poisearch.Groupbuy;
import com.amap.api.services.poisearch.Hotel;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.Scenic;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.elrotia.android.iconicdroid.icon.EntypoIcon;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.accessory.views.ABHelper;
import com.cocosw.accessory.views.adapterview.LinearListView;
import com.cocosw.accessory.views.layout.ObservableScrollView;
import com.cocosw.accessory.views.textview.StyledText;
import com.cocosw.accessory.views.widgets.BackdropImageView;
import com.cocosw.framework.core.ProgressFragment;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

/**
 * The PoiItemDetail type argument matches the detail reply this screen renders. The implemented
 * interfaces make this fragment its own POI, route, list-click and scroll listener, so each
 * callback reads and writes the fields below.
 */
public class LocationToolBox extends ProgressFragment<PoiItemDetail>
        implements FragmentSwitch, PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener,
        LinearListView.OnItemClickListener, ObservableScrollView.OnScrollChangedListener {

    /**
     * Filled by LocationToolBox$$InjectAdapter before the ProgressFragment members are injected,
     * and used for every header image load.
     */
    @Inject
    Picasso picasso;

    /**
     * This and the view fields below are package-private so LocationToolBox$$ViewInjector can
     * assign them and clear them again in reset.
     */
    BackdropImageView mAppicon;

    Button mGohere;

    TextView mDistance;

    LinearListView mGroupbuy;

    TextView mPhonenumber;

    TextView mAddress;

    ProgressBar mLoading;

    LinearListView mFindnearby;
    CocoScrollView mScrollView;
    TextView mDetail1;
    TextView mDetail2;
    LinearLayout mRatinginfo;
    LinearLayout mDetailinfo;
    LinearLayout mIntroinfo;
    TextView mDetail3;
    LinearLayout mDetailinfo2;
    TextView mDetail4;
    TextView mDetail5;
    TextView mDetail6;
    RatingBar mRatingBar;
    /**
     * The shop shown here, copied from the mode's Location in setupUI. While it is null, no POI
     * query and no route search start.
     */
    private PoiItem biz;
    private ABHelper abhelper;
    private Location loc;
    /**
     * Null until the first gohere tap inflates the map stub, and set back to null in
     * onViewCreated. Every lifecycle forward checks it first.
     */
    Map mMap;
    private ViewGroup mapContainer;
    private ProgressBar maploader;
    private AMap mAMap;
    private PromotionAdapter adapter;
    /**
     * Created on the first doSearchPoiDetail call from that call's shop type and city, then reused
     * for later calls.
     */
    private PoiSearch poiSearch;
    /**
     * The last known fix, or the first fix delivered after a request. Its city scopes the POI
     * query, so it must be set before doSearchPoiDetail first runs.
     */
    private AMapLocation location;
    /**
     * Created in setupMap, so a route search needs the map to be set up first.
     */
    private RouteSearch routeSearch;
    /**
     * Route start point; once it exists, refreshLatLonPoint updates this object in place instead
     * of replacing it.
     */
    private LatLonPoint latLonPoint;
    private LocationService.LocationHelper lochelper;
    /**
     * Camera target, rebuilt from latLonPoint on each valid fix.
     */
    private LatLng latLng;
    /**
     * Set when the first route search starts. Later button taps only show or hide the map, so this
     * fragment runs the route query at most once per map. Without a start point or a shop no
     * search starts, and the next tap tries again.
     */
    private boolean isSearched = false;

    @Override
    public int layoutId() {
        return R.layout.ui_loc_toolbox;
    }

    /**
     * Casts the host activity to Main, so this click only works inside that activity.
     */
    void handler() {
        ((Main) getActivity()).showWallpaper();
    }

    /**
     * Each tap flips between map and header image. For example, with a fix and a shop, the first
     * tap inflates the map, starts the walking query, sets isSearched and shows the map with the
     * close label. The second tap hides it again, and a third shows it without a new query.
     */
    void gohere() {
        setupMap();
        // The map's visibility is the only toggle state, so anything else that shows or hides mMap
        // changes what the next tap does.
        if (mMap.getVisibility() == View.GONE) {
            if (!isSearched && latLonPoint != null && biz != null) {
                // 3: walking route
                searchRouteResult(latLonPoint, biz.getLatLonPoint(), 3);
                isSearched = true;
            }
            showMap();
            mGohere.setText(R.string.closemap);
        } else {
            hideMap();
            mapContainer.requestLayout();
            mGohere.setText(R.string.goother);
        }
    }

    /**
     * Map and header image share one slot, so showMap and hideMap each change both views together.
     */
    private void showMap() {
        mAppicon.setVisibility(View.GONE);
        mMap.setVisibility(View.VISIBLE);
    }

    private void hideMap() {
        mMap.setVisibility(View.GONE);
        mAppicon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) throws Exception {
        inject();
        // Throws ClassCastException unless the app's current mode is a LocationMode.
        loc = ((LocationMode) InsightApp.getInstance().getMode()).getLocation();

        // setActionBarBackground is overridden to do nothing, so this helper leaves the action bar
        // alone. It is used only for the scroll value in onScrollChanged.
        abhelper = new ABHelper(new ColorDrawable(R.drawable.transparent), mAppicon, 0) {
            @Override
            protected void setActionBarBackground(Drawable cd) {
            }
        };
        // The listener passed here ignores updates; the helper serves for last-known-fix reads and
        // for the explicit request below.
        lochelper = new LocationService.LocationHelper(getActivity(), new LocationService.AMapLocationAdapter() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
            }
        });

        // Without a shop, no row is filled and no query starts, but the content is still shown
        // below.
        if (loc.biz != null) {
            biz = loc.biz;
            q.v(mDistance).text(R.string.farway, biz.getDistance()).leftDrawable(EntypoIcon.DIRECTION, 32, 4);
            q.v(mAddress).text(biz.getSnippet(), true);
            if (StringUtils.isBlank(biz.getTel())) {
                q.v(mAddress).background(R.drawable.transparent);
            }
            q.v(mPhonenumber).text(biz.getTel(), true);
            q.v(mPhonenumber).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Numbers are split on semicolons or commas. "111;222" yields two entries and
                    // opens a chooser dialog whose pick is dialled, while "111" is dialled at
                    // once.
                    final String[] phones = biz.getTel().split("[;,]");
                    if (phones.length != 0) {
                        if (phones.length == 1) {
                            IntentUtil.dail(phones[0], context);
                        } else {
                            new AlertDialog.Builder(context).setTitle(R.string.dailphone)
                                    .setItems(phones, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            IntentUtil.dail(phones[which], context);
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    }
                }
            });
            mScrollView.setOnScrollChangedListener(this);
            // Read once here. When it is null and the device is online, a fresh fix is requested
            // below and the POI query waits for it.
            location = lochelper.getLastKnowLocation();

            if (NetworkConnectivity.getInstance().isConnected()) {
                if (location == null) {
                    // The query runs from inside the callback so that location is set before
                    // doSearchPoiDetail reads its city. The callback starts a new query each time
                    // it fires.
                    lochelper.requestLocation(10, 200, new LocationService.AMapLocationAdapter() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            location = aMapLocation;
                            doSearchPoiDetail(biz);
                        }
                    });
                } else {
                    doSearchPoiDetail(biz);
                }
            } else {
                // Offline, no query starts, so the spinner is hidden here and the default picture
                // stands in for the header.
                mLoading.setVisibility(View.GONE);
                picasso.load(R.drawable.img_business_default).into(mAppicon);
            }
        }
        // Runs whether or not a shop was found, and before any query returns; the detail panels
        // fill in later.
        setContentShown(true);
        // Prepares the route start point from the last known fix so the first gohere tap can
        // search straight away.
        refreshLatLonPoint();

    }

    /**
     * Only a fix that isValidLocation accepts changes anything; otherwise latLonPoint and latLng
     * keep their previous values, which may be null. The local loc hides the field of the same
     * name.
     */
    private void refreshLatLonPoint() {
        AMapLocation loc = lochelper.getLastKnowLocation();
        if (LocationService.LocationHelper.isValidLocation(loc)) {
            if (latLonPoint == null) {
                latLonPoint = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
            } else {
                latLonPoint.setLatitude(loc.getLatitude());
                latLonPoint.setLongitude(loc.getLongitude());
            }
            if (latLonPoint != null) {
                latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
            } else {
                latLng = new LatLng(0, 0);
            }
        }
    }

    /**
     * After the first call, the stub is not inflated again while mMap is set, and later calls at
     * most refresh a missing start point.
     */
    private void setupMap() {
        if (latLonPoint == null) {
            refreshLatLonPoint();
        }
        if (mMap == null) {
            // A ViewStub can be inflated only once. The null check on mMap keeps this from running
            // twice for the same view, and onViewCreated clears mMap for a new view.
            mapContainer = (ViewGroup) ((ViewStub) view(R.id.viewstub)).inflate();
            mMap = (Map) mapContainer.findViewById(R.id.map);
            maploader = (ProgressBar) mapContainer.findViewById(R.id.maploader);
            mMap.setRootView(mScrollView);
            // The map receives the fragment's arguments bundle as its creation state.
            mMap.onCreate(getArguments());
            mAMap = mMap.getMap();
            if (latLng == null) {
                refreshLatLonPoint();
            }
            // Centres the map on the user's position at zoom level 15, once there is one.
            if (latLng != null) {
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }

            // The route listener is this fragment, so results land in the route callbacks below.
            routeSearch = new RouteSearch(getActivity());
            routeSearch.setRouteSearchListener(this);
        }
    }

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig config) {
        // Ignores config and pads the top by the homebar_size dimension.
        v.setPadding(0, getResources().getDimensionPixelSize(R.dimen.homebar_size), 0, 0);
    }

    /**
     * Skipped when the shop is null or has an empty POI id. The query object is built only once,
     * so a later call for another shop reuses the first shop's type and city. The listener is set
     * again on each call before the asynchronous detail lookup.
     */
    public void doSearchPoiDetail(PoiItem shop) {
        if (shop != null && !TextUtils.isEmpty(shop.getPoiId())) {
            if (poiSearch == null) {
                PoiSearch.Query query = new PoiSearch.Query("", shop.getTypeDes(), location.getCity());
                poiSearch = new PoiSearch(context, query);
            }
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIDetailAsyn(shop.getPoiId());// 异步poiid查询
        }
    }


    /**
     * Only the dining branch fills the text panels. Hotel, scenic and cinema replies set just the
     * header image from their first photo, and any other deep type changes nothing.
     */
    private void getDeepInfo(PoiItemDetail result) {
        switch (result.getDeepType()) {
            case DINING:
                // A dining reply with no photo and all six text fields blank is skipped, leaving
                // every panel as laid out.
                if (isDiningValid(result.getDining())) {
                    Dining dining = result.getDining();
                    mDetailinfo.setVisibility(View.VISIBLE);
                    if (!dining.getPhotos().isEmpty()) {
                        setHeaderImage(dining.getPhotos().get(0).getUrl());
                    } else {
                        picasso.load(R.drawable.img_business_default).into(mAppicon);
                    }
                    // Builds the cost line as a currency sign plus the cost in the accent colour,
                    // followed by the yuanren string. The flag given to gone(...) is true when the
                    // cost is blank.
                    q.v(mDetail1).text(new StyledText().foreground("\u00a5" + dining.getCost(),
                            getResources().getColor(R.color.localtion_accent))
                            .append(new StyledText().foreground(getText(R.string.yuanren),
                                    getResources().getColor(R.color.localtion_detail_text)))).gone(StringUtils.isBlank(dining.getCost()));
                    q.v(mRatinginfo).gone(StringUtils.isBlank(dining.getRating()));
                    // A blank rating sets zero stars; "4.5" sets 4.5 stars.
                    mRatingBar.setRating(StringUtils.isBlank(dining.getRating()) ? 0 : Float.valueOf(dining.getRating()));
                    q.v(mDetail2).text(new StyledText().foreground(dining.getRating(),
                            getResources().getColor(R.color.localtion_accent)).append(
                            new StyledText().foreground(getText(R.string.rating),
                                    getResources().getColor(R.color.localtion_detail_text))));
                    // The flag passed to gone(...) is true only when the taste, environment and
                    // service ratings are all blank, so one non-blank sub-rating keeps the row.
                    q.v(mDetailinfo2).gone(StringUtils.isBlank(dining.getTasteRating())
                            && StringUtils.isBlank(dining.getEnvironmentRating())
                            && StringUtils.isBlank(dining.getServiceRating()));
                    q.v(mDetail4).text(new StyledText().foreground(getText(R.string.taste),
                                    getResources().getColor(R.color.localtion_detail_text)).append(
                                    new StyledText().foreground(dining.getTasteRating(),
                                            getResources().getColor(R.color.localtion_accent)))
                    );
                    q.v(mDetail5).text(new StyledText().foreground(getText(R.string.environment),
                                    getResources().getColor(R.color.localtion_detail_text)).append(
                                    new StyledText().foreground(dining.getEnvironmentRating(),
                                            getResources().getColor(R.color.localtion_accent)))
                    );
                    q.v(mDetail6).text(new StyledText().foreground(getText(R.string.service),
                                    getResources().getColor(R.color.localtion_detail_text)).append(
                                    new StyledText().foreground(dining.getServiceRating(),
                                            getResources().getColor(R.color.localtion_accent)))
                    );
                    q.v(mIntroinfo).gone(StringUtils.isBlank(dining.getIntro()));
                    // The intro is prefixed with a fixed heading and a blank line.
                    q.v(mDetail3).text(("商户描述：\n\n" + dining.getIntro()));
                    // With no intro, the sub-rating block loses its background.
                    if (TextUtils.isEmpty(dining.getIntro())) {
                        mDetailinfo2.setBackgroundResource(R.drawable.transparent);
                    }
                }
                break;
            case HOTEL:
                if (result.getHotel() != null) {
                    Hotel hotel = result.getHotel();
                    if (!hotel.getPhotos().isEmpty()) {
                        setHeaderImage(hotel.getPhotos().get(0).getUrl());
                    } else {
                        picasso.load(R.drawable.img_business_default).into(mAppicon);
                    }
                }
                break;
            case SCENIC:
                if (result.getScenic() != null) {
                    Scenic scenic = result.getScenic();
                    if (!scenic.getPhotos().isEmpty()) {
                        setHeaderImage(scenic.getPhotos().get(0).getUrl());
                    } else {
                        picasso.load(R.drawable.img_business_default).into(mAppicon);
                    }
                }
                break;
            case CINEMA:
                if (result.getCinema() != null) {
                    Cinema cinema = result.getCinema();
                    if (!cinema.getPhotos().isEmpty()) {
                        setHeaderImage(cinema.getPhotos().get(0).getUrl());
                    } else {
                        picasso.load(R.drawable.img_business_default).into(mAppicon);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty or null url falls back to the bundled default picture. Otherwise empty_camera shows
     * while the image loads, and fit with centerCrop scales the image to fill the header.
     */
    private void setHeaderImage(String url) {
        if (TextUtils.isEmpty(url)) {
            picasso.load(R.drawable.img_business_default).into(mAppicon);
        } else {
            picasso.load(url).placeholder(R.drawable.empty_camera).fit().centerCrop().into(mAppicon);
        }
    }

    /**
     * True when the dining object exists and at least one of its photo list and six text fields
     * has content; for example, a cost of "50" alone is enough.
     */
    private boolean isDiningValid(Dining dining) {
        return dining != null && !(dining.getPhotos().isEmpty()
                && StringUtils.isBlank(dining.getCost())
                && StringUtils.isBlank(dining.getRating())
                && StringUtils.isBlank(dining.getIntro())
                && StringUtils.isBlank(dining.getTasteRating())
                && StringUtils.isBlank(dining.getEnvironmentRating())
                && StringUtils.isBlank(dining.getServiceRating()));
    }

    @Override
    public void OnPageSelected() {

    }

    @Override
    public void onPageUnselected() {

    }

    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        // The value from abhelper.onScroll is scaled by the header height and truncated to whole
        // pixels: 0.25 with a 400-pixel header gives an offset of 100.
        mAppicon.setScrollOffset((int) (abhelper.onScroll(who, t) * mAppicon.getHeight()));

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {

    }

    /**
     * Replies that arrive after the fragment is no longer usable are dropped. Any usable reply
     * hides the spinner. Only rCode 0 with a result changes the header, and a missing deep type
     * falls back to the default picture.
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
        if (isUsable()) {
            if (mLoading != null)
                mLoading.setVisibility(View.GONE);
            if (rCode == 0 && result != null) {
                if (result.getDeepType() != null) {
                    getDeepInfo(result);
                } else {
                    q.v(mAppicon).image(R.drawable.img_business_default);
                }
            }
        }
    }

    /**
     * Child ids are listed so that positions 1, 2 and 3 are the head image, title and subtitle
     * used in update. Items that are not a Discount are cast to Groupbuy, so the list may hold
     * only these two types.
     */
    private static class PromotionAdapter extends TypeListAdapter<Object> {
        public PromotionAdapter(Context context, List list) {
            super(context, R.layout.li_promotion, list);
        }

        @Override
        protected int[] getChildViewIds() {
            return new int[]{R.id.indicator, R.id.headview, R.id.title, R.id.subtitle};
        }

        @Override
        protected void update(int pos, Object item) {
            if (item instanceof Discount) {
                q.v(imageView(1)).image(((Discount) item).getPhotos().get(1).getUrl());
                setText(2, ((Discount) item).getTitle());
                setText(3, ((Discount) item).getSoldCount());
            } else {
                q.v(imageView(1)).image(((Groupbuy) item).getPhotos().get(1).getUrl());
                setText(2, ((Groupbuy) item).getDetail());
                // The price is concatenated to an empty string so it can be passed as text.
                setText(3, "" + ((Groupbuy) item).getGroupbuyPrice());
            }
        }
    }


    /**
     * Needs setupMap to have created routeSearch, and the bus case also reads the shop's city, so
     * biz must be set. Any pathtype other than 1, 2 or 3 starts nothing. Results arrive
     * asynchronously in the matching callback.
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint, int pathtype) {
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        switch (pathtype) {

            case 1:// 公交路径规划
                RouteSearch.BusRouteQuery busquery = new RouteSearch.BusRouteQuery(fromAndTo,
                        0, biz.getCityName(), 0);
                routeSearch.calculateBusRouteAsyn(busquery);// 异步路径规划公交模式查询
                break;
            case 2:// 驾车路径规划
                RouteSearch.DriveRouteQuery drivequery = new RouteSearch.DriveRouteQuery(fromAndTo,
                        0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                routeSearch.calculateDriveRouteAsyn(drivequery);// 异步路径规划驾车模式查询
                break;
            case 3:// 步行路径规划
                RouteSearch.WalkRouteQuery walkquery = new RouteSearch.WalkRouteQuery(fromAndTo,
                        0);
                routeSearch.calculateWalkRouteAsyn(walkquery);// 异步路径规划步行模式查询
                break;
            default:
                break;
        }
    }

    /**
     * Draws only the first path. mAMap.clear removes every overlay, so a new route replaces any
     * earlier one, and zoomToSpan then fits the camera to the route. Error code 27 maps to the
     * network message, 32 to the key message, and any other non-zero code to the generic one.
     * Exceptions are logged, not thrown, from the listener.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        try {
            if (errorCode == 0) {
                if (result != null && result.getPaths() != null
                        && result.getPaths().size() > 0 && mAMap != null) {
                    final BusPath busPath = result.getPaths()
                            .get(0);
                    mAMap.clear();// 清理地图上的所有覆盖物
                    BusRouteOverlay busRouteOverlay = new BusRouteOverlay(getActivity(), mAMap,
                            busPath, result.getStartPos(), result.getTargetPos());
                    busRouteOverlay.removeFromMap();
                    busRouteOverlay.addToMap();
                    busRouteOverlay.zoomToSpan();
                } else {
                    q.toast(R.string.map_no_result);
                }
            } else if (errorCode == 27) {
                q.toast(R.string.map_error_network);
            } else if (errorCode == 32) {
                q.toast(R.string.map_error_key);
            } else {
                q.toast(R.string.map_error_other);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Same handling as the bus callback, with a driving overlay.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        try {
            if (errorCode == 0) {
                if (result != null && result.getPaths() != null
                        && result.getPaths().size() > 0 && mAMap != null) {
                    final DrivePath drivePath = result.getPaths()
                            .get(0);

                    mAMap.clear();// 清理地图上的所有覆盖物
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            getActivity(), mAMap, drivePath,
                            result.getStartPos(),
                            result.getTargetPos());
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();

                } else {
                    q.toast(R.string.map_no_result);
                }
            } else if (errorCode == 27) {
                q.toast(R.string.map_error_network);
            } else if (errorCode == 32) {
                q.toast(R.string.map_error_key);
            } else {
                q.toast(R.string.map_error_other);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Same handling as the bus callback, with a walking overlay; this is the callback that the
     * gohere query reaches.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        try {
            if (errorCode == 0) {
                if (result != null && result.getPaths() != null
                        && result.getPaths().size() > 0 && mAMap != null) {
                    final WalkPath walkPath = result.getPaths()
                            .get(0);
                    mAMap.clear();// 清理地图上的所有覆盖物
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            getActivity(), mAMap, walkPath,
                            result.getStartPos(),
                            result.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                } else {
                    q.toast(R.string.map_no_result);
                }
            } else if (errorCode == 27) {
                q.toast(R.string.map_error_network);
            } else if (errorCode == 32) {
                q.toast(R.string.map_error_key);
            } else {
                q.toast(R.string.map_error_other);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * The map's state is saved into the same bundle, but only once the map has been inflated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMap != null)
            mMap.onSaveInstanceState(outState);
    }

    /**
     * Forwarded only when the map exists, since the first gohere tap creates it lazily.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMap != null)
            mMap.onResume();
    }

    /**
     * Same guard as onResume, so pausing before the map is inflated touches nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMap != null)
            mMap.onPause();
    }

    /**
     * A map left from an earlier view is destroyed before the base class sets up this one; the
     * next "go here" inflates this view's map and searches its route.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mMap != null) {
            mMap.onDestroy();
        }
        mMap = null;
        isSearched = false;
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opens the clicked item's URL, reading the item as a Discount or otherwise as a Groupbuy.
     */
    @Override
    public void onItemClick(LinearListView listView, View view, int pos, long id) {
        Object item = adapter.getItem(pos);
        if (item instanceof Discount) {
            startActivity(IntentUtil.openLink(((Discount) item).getUrl()));
        } else {
            startActivity(IntentUtil.openLink(((Groupbuy) item).getUrl()));
        }
    }

}
