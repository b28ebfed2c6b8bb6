/*
 * Fragment that shows the details of one nearby place taken from the LocationMode argument.
 * setupUI() fills the distance, address and phone fields. It then gets a device position, from the
 * last fix or from a fresh request, and starts an asynchronous POI detail search.
 * onPoiItemDetailSearched() and getDeepInfo() then fill the header image, the dining ratings and a
 * list of group-buy and discount offers. The "go here" button lazily inflates a map from a
 * ViewStub, centres it on the user and requests a walking route once; the route callbacks draw the
 * first path found. The map's lifecycle follows the fragment's, but only after the map has been
 * inflated.
 */
package com.valvalio.insight.fragment.nearby;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.fragment.newscenter.NewsCenterPager;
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
import com.cocosw.accessory.views.CocoBundle;
import com.cocosw.accessory.views.adapterview.LinearListView;
import com.cocosw.accessory.views.layout.ObservableScrollView;
import com.cocosw.accessory.views.textview.StyledText;
import com.cocosw.accessory.views.widgets.BackdropImageView;
import com.cocosw.framework.core.ProgressFragment;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The fragment is its own listener for POI search, route search, taps in the promotion list and
 * scrolls of the detail view.
 */
public class LocationToolBox extends ProgressFragment<PoiItemDetail> implements FragmentSwitch,
        NewsCenterPager, PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener,
        LinearListView.OnItemClickListener, ObservableScrollView.OnScrollChangedListener {

    /**
     * Stays null until the first "go here" inflates the stub. Every lifecycle forward checks it,
     * and onViewCreated() destroys it and resets it to null.
     */
    Map mMap;

    /**
     * Root of the inflated ViewStub. It is kept so it can be laid out again when the map is
     * hidden.
     */
    private ViewGroup mapContainer;

    @InjectView(R.id.appimg)
    RelativeLayout mAppimg;

    @InjectView(R.id.gohere)
    Button mGohere;

    @InjectView(R.id.distance)
    TextView mDistance;

    @InjectView(value = R.id.groupbuy)
    LinearListView mGroupbuy;

    @InjectView(value = R.id.phonenumber)
    TextView mPhonenumber;

    @InjectView(value = R.id.address)
    TextView mAddress;

    @InjectView(R.id.loading)
    ProgressBar mLoading;

    @InjectView(R.id.findnearby)
    LinearListView mFindnearby;

    /**
     * Built only after a successful detail search. onItemClick() reads it, and it holds Groupbuy
     * and Discount items only.
     */
    private PromotionAdapter adapter;

    @InjectView(R.id.scroll_view)
    CocoScrollView mScrollView;


    @InjectView(value = R.id.appicon)
    BackdropImageView mAppicon;

    @InjectView(value = R.id.detail1)
    TextView mDetail1;

    @InjectView(value = R.id.detail2)
    TextView mDetail2;

    @InjectView(value = R.id.ratinginfo)
    LinearLayout mRatinginfo;

    @InjectView(value = R.id.detailinfo)
    LinearLayout mDetailinfo;

    @InjectView(value = R.id.introinfo)
    LinearLayout mIntroinfo;

    @InjectView(value = R.id.detail3)
    TextView mDetail3;

    @InjectView(value = R.id.detailinfo2)
    LinearLayout mDetailinfo2;

    @InjectView(value = R.id.detail4)
    TextView mDetail4;

    @InjectView(value = R.id.detail5)
    TextView mDetail5;

    @InjectView(value = R.id.detail6)
    TextView mDetail6;

    @InjectView(value = R.id.rating)
    RatingBar mRatingBar;



    /**
     * Obtained from mMap in setupMap(). The route callbacks check it for null before drawing.
     */
    private AMap mAMap;
    /**
     * Created in setupUI(). Its own listener does nothing; the helper is used for
     * getLastKnowLocation() and one-off requestLocation() calls.
     */
    private LocationService.LocationHelper lochelper;
    /**
     * Read from the "mode" argument. While it is null, getTitle() returns an empty string.
     */
    private LocationMode mode;
    /**
     * The device fix used for the city of the POI query. It is either the last known fix or the
     * latest update from requestLocation().
     */
    private AMapLocation location;
    /**
     * The user's position as the search API's point type. It is used as the route start, and after
     * it is first created it is updated in place rather than replaced.
     */
    private LatLonPoint latLonPoint;
    /**
     * The same position as a map LatLng, rebuilt whenever latLonPoint is refreshed. The camera
     * centres on it.
     */
    private LatLng latLng;
    /**
     * Turns a scroll position into a fraction that onScrollChanged() multiplies by the header
     * height.
     */
    private ABHelper abhelper;
    private ProgressBar maploader;
    private RouteSearch routeSearch;
    /**
     * The place being shown, copied from loc.biz. It gives the route end point and the city for
     * bus routes.
     */
    private PoiItem biz;
    @Inject
    Picasso picasso;

    /**
     * Built on the first detail search and reused afterwards, so later searches keep the first
     * query's type and city.
     */
    private PoiSearch poiSearch;

    /**
     * Creates the fragment with a bundle that holds mode under the key "mode", which setupUI()
     * reads back with getSerializable.
     */
    public static LocationToolBox getInstatnce(Context act, LocationMode mode) {
        return (LocationToolBox) LocationToolBox.instantiate(act, LocationToolBox.class.getName(),
                new CocoBundle().put("mode", mode).getBundle());
    }

    @Override
    public int menu() {
        return 0;
    }

    @Override
    public int layoutId() {
        return R.layout.ui_loc_toolbox;
    }

    @Override
    public CharSequence getTitle() {
        return mode == null ? "" : mode.getName();
    }

    /**
     * Supplied by mode.getLocation(). Its biz field decides whether any place details are shown at
     * all.
     */
    private Location loc;
    /**
     * Set the first time the route is requested, so it is requested only once. Later toggles reuse
     * the overlay already drawn. Without a start point or a place, no route is requested and the
     * next opening tries again.
     */
    private boolean isSearched = false;
    /**
     * Set by getDeepInfo() when a photo URL was found. hideMap() uses it to bring back the photo
     * header or the coloured placeholder.
     */
    private boolean hasImage = false;

    /**
     * Toggles on the map's visibility. setupMap() runs first, so mMap exists before it is tested.
     * Opening the map asks for a walking route (type 3) from latLonPoint to the place and swaps
     * the button text. Closing restores the header and the original text.
     */
    @OnClick(R.id.gohere)
    void gohere() {
        setupMap();
        if (mMap.getVisibility() == View.GONE) {
            if (!isSearched && latLonPoint != null && biz != null) {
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
     * Both header views are hidden while the map is up. hideMap() restores only the one that
     * matches hasImage.
     */
    private void showMap() {
        mAppicon.setVisibility(View.GONE);
        mAppimg.setVisibility(View.GONE);
        mMap.setVisibility(View.VISIBLE);
    }

    private void hideMap() {
        mMap.setVisibility(View.GONE);
        if (hasImage)
            mAppicon.setVisibility(View.VISIBLE);
        else
            mAppimg.setVisibility(View.VISIBLE);

    }

    /**
     * Reads the mode and location from the arguments, then builds the scroll helper and the
     * location helper. When a place is present, it fills the text fields and starts the detail
     * search. Without arguments, mode and loc stay null, and only the content switch, the position
     * refresh and the status bar tint run. The content is shown at once, and the detail search
     * fills in the rest later.
     */
    @Override
    protected void setupUI(View view, Bundle savedInstanceState) throws Exception {
        inject();
        if (getArguments() != null) {
            mode = (LocationMode) getArguments().getSerializable("mode");
            loc = mode.getLocation();
        }
        // setActionBarBackground is left empty, so the helper only reports scroll fractions and
        // never recolours the action bar.
        abhelper = new ABHelper(new ColorDrawable(R.drawable.transparent), mAppicon, 0) {

            @Override
            protected void setActionBarBackground(Drawable d) {

            }

        };
        lochelper = new LocationService.LocationHelper(getActivity(),
                new LocationService.AMapLocationAdapter() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                    }
                });

        if (loc != null && loc.biz != null) {
            biz = loc.biz;
            // The distance text comes from the farway format string with the place's distance, and
            // a direction icon is drawn on its left.
            q.v(mDistance).text(R.string.farway, biz.getDistance())
                    .leftDrawable(EntypoIcon.DIRECTION, 32, 4);
            q.v(mAddress).text(biz.getSnippet(), true);
            // With no phone number, the address row loses its background, since no phone row
            // follows it visually.
            if (StringUtils.isBlank(biz.getTel()))
                q.v(mAddress).background(R.drawable.transparent);

            q.v(mPhonenumber).text(biz.getTel(), true);
            q.v(mPhonenumber).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A phone field may hold several numbers separated by ';' or ','. For example,
                    // "123;456" splits into two entries and opens a chooser dialog, while "123"
                    // dials directly.
                    final String[] phones = biz.getTel().split("[;,]");
                    if (phones.length == 1)
                        IntentUtil.dail(phones[0], context);
                    else if (phones.length > 1)
                        new MaterialDialog.Builder(context).title(R.string.dailphone).items(phones)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view,
                                            int which, CharSequence text) {
                                        // The index of the tapped item picks the number from the
                                        // same split array that fed the dialog.
                                        IntentUtil.dail(phones[which], context);
                                    }
                                }).show();

                }
            });
            mScrollView.setOnScrollChangedListener(this);
            location = lochelper.getLastKnowLocation();
            mAppimg.setBackgroundColor(InsightApp.getInstance().getThemeColor());
            // The detail search runs only while the device is connected. With no last fix, a
            // location request is made, and each update it delivers stores the fix and runs the
            // search again.
            if (biz != null && NetworkConnectivity.getInstance().isConnected()) {
                if (location == null) {
                    lochelper.requestLocation(10, 200.0f,
                            new LocationService.AMapLocationAdapter() {
                                @Override
                                public void onLocationChanged(AMapLocation newLocation) {
                                    location = newLocation;
                                    doSearchPoiDetail(biz);
                                }
                            });
                } else {
                    doSearchPoiDetail(biz);
                }
            } else {
                // Offline there will be no detail result, so the spinner is hidden and the
                // coloured placeholder header is shown instead of the image.
                mLoading.setVisibility(View.GONE);
                q.v(mAppicon).gone();
                q.v(mAppimg).visible();
            }
        }


        setContentShown(true);
        // Primes latLonPoint and latLng from the last fix so a later "go here" has a start point.
        refreshLatLonPoint();

        getTintManager().setStatusBarTintDrawable(
                getResources().getDrawable(R.drawable.transparent));
    }

    /**
     * Does nothing unless the last fix passes isValidLocation(). Otherwise it writes the fix into
     * latLonPoint, creating the point on first use, and rebuilds latLng from it.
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
     * Tries to fill a missing start point first. The rest runs once per view: it inflates the
     * stub, takes the map, centres the camera and creates the RouteSearch that routes report back
     * to this fragment. searchRouteResult() depends on routeSearch, so it must only run after this
     * method.
     */
    private void setupMap() {
        if (latLonPoint == null) {
            refreshLatLonPoint();
        }
        if (mMap == null) {
            mapContainer = (ViewGroup) ((ViewStub) view(R.id.viewstub)).inflate();
            mMap = (Map) mapContainer.findViewById(R.id.map);
            maploader = (ProgressBar) mapContainer.findViewById(R.id.maploader);
            mMap.setRootView(mScrollView);
            // Starts the map's lifecycle with the arguments bundle. The onResume(), onPause(),
            // onSaveInstanceState() and onDestroy() overrides then continue it.
            mMap.onCreate(getArguments());
            mAMap = mMap.getMap();
            if (latLng == null) {
                refreshLatLonPoint();
            }
            // The map is centred on the user at zoom level 15, once there is a position.
            if (latLng != null)
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            routeSearch = new RouteSearch(getActivity());
            routeSearch.setRouteSearchListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item forwards a back press to the near-by center. This cast requires the host
        // activity to be Main.
        if (item.getItemId() == R.id.home) {
            ((Main) getActivity()).getNearByCenter().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig config) {
    }

    /**
     * Does nothing for a null place or an empty POI id. The first call builds the query with an
     * empty keyword, the place's type description and the city of location, so location must
     * already be set. Later calls reuse that search object with the new id. The result arrives in
     * onPoiItemDetailSearched().
     */
    public void doSearchPoiDetail(PoiItem poi) {
        if (poi != null && !TextUtils.isEmpty(poi.getPoiId())) {
            if (poiSearch == null)
                poiSearch = new PoiSearch(context, new PoiSearch.Query("", poi.getTypeDes(),
                        location.getCity()));
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIDetailAsyn(poi.getPoiId());
        }
    }

    /**
     * Only dining fills the detail blocks: cost, rating, sub-ratings and intro. Hotel, scenic and
     * cinema only choose the header: their first photo if any, otherwise the default image with
     * the coloured placeholder shown. Any other deep type changes nothing.
     */
    private void getDeepInfo(PoiItemDetail result) {
        switch (result.getDeepType()) {
            case DINING:
                // A dining record with no usable field is skipped entirely, so the detail block
                // stays in its layout state.
                if (!isDiningValid(result.getDining()))
                    break;
                Dining dining = result.getDining();
                mDetailinfo.setVisibility(View.VISIBLE);
                if (!dining.getPhotos().isEmpty()) {
                    setHeaderImage(dining.getPhotos().get(0).getUrl());
                    q.v(mAppicon).visible();
                    q.v(mAppimg).gone();
                    hasImage = true;
                } else {
                    picasso.load(R.drawable.img_business_default).into(mAppicon);
                    q.v(mAppicon).gone();
                    q.v(mAppimg).visible();
                    hasImage = false;
                }
                // Shows the cost with a "¥" prefix in the accent colour, followed by the yuanren
                // string in the detail colour; a cost of "80" shows "¥80" and that suffix. The
                // line is hidden when the cost is blank.
                q.v(mDetail1).text(
                        new StyledText().foreground("¥" + dining.getCost(),
                                getResources().getColor(R.color.localtion_accent))
                                .append(new StyledText().foreground(getText(R.string.yuanren),
                                        getResources().getColor(R.color.localtion_detail_text))))
                        .gone(StringUtils.isBlank(dining.getCost()));
                q.v(mRatinginfo).gone(StringUtils.isBlank(dining.getRating()));
                // A blank rating gives zero stars. Any other value must parse as a float; for
                // example, "4.5" fills four and a half stars.
                mRatingBar.setRating(StringUtils.isBlank(dining.getRating()) ? 0 : Float
                        .valueOf(dining.getRating()));
                q.v(mDetail2).text(
                        new StyledText().foreground(dining.getRating(),
                                getResources().getColor(R.color.localtion_accent))
                                .append(new StyledText().foreground(getText(R.string.rating),
                                        getResources().getColor(R.color.localtion_detail_text))));

                // The sub-rating block is hidden only when all three ratings are blank. If any one
                // is present, all three lines are shown, and the blank ones show just their label.
                q.v(mDetailinfo2)
                        .gone(StringUtils.isBlank(dining.getTasteRating())
                                && StringUtils.isBlank(dining.getEnvironmentRating())
                                && StringUtils.isBlank(dining.getServiceRating()));
                q.v(mDetail4).text(
                        new StyledText().foreground(getText(R.string.taste),
                                getResources().getColor(R.color.localtion_detail_text)).append(
                                new StyledText().foreground(dining.getTasteRating(),
                                        getResources().getColor(R.color.localtion_accent))));
                q.v(mDetail5).text(
                        new StyledText().foreground(getText(R.string.environment),
                                getResources().getColor(R.color.localtion_detail_text)).append(
                                new StyledText().foreground(dining.getEnvironmentRating(),
                                        getResources().getColor(R.color.localtion_accent))));
                q.v(mDetail6).text(
                        new StyledText().foreground(getText(R.string.service),
                                getResources().getColor(R.color.localtion_detail_text)).append(
                                new StyledText().foreground(dining.getServiceRating(),
                                        getResources().getColor(R.color.localtion_accent))));
                // The intro block is hidden when the intro is blank. An empty intro also clears
                // the sub-rating block's background, because nothing follows it.
                q.v(mIntroinfo).gone(StringUtils.isBlank(dining.getIntro()));
                q.v(mDetail3).text("商户描述：\n\n" + dining.getIntro());
                if (TextUtils.isEmpty(dining.getIntro()))
                    mDetailinfo2.setBackgroundResource(R.drawable.transparent);
                break;
            case HOTEL:
                if (result.getHotel() != null) {
                    Hotel hotel = result.getHotel();
                    if (!hotel.getPhotos().isEmpty()) {

                        setHeaderImage(hotel.getPhotos().get(0).getUrl());
                        q.v(mAppicon).visible();
                        q.v(mAppimg).gone();
                        hasImage = true;
                    } else {
                        picasso.load(R.drawable.img_business_default).into(mAppicon);
                        q.v(mAppicon).gone();
                        q.v(mAppimg).visible();
                        hasImage = false;
                    }
                }
                break;
            case SCENIC:
                if (result.getScenic() != null) {
                    Scenic scenic = result.getScenic();
                    if (!scenic.getPhotos().isEmpty()) {
                        setHeaderImage(scenic.getPhotos().get(0).getUrl());
                        q.v(mAppicon).visible();
                        q.v(mAppimg).gone();
                        hasImage = true;
                    } else {
                        picasso.load(R.drawable.img_business_default).into(mAppicon);
                        q.v(mAppicon).gone();
                        q.v(mAppimg).visible();
                        hasImage = false;
                    }
                }
                break;
            case CINEMA:
                if (result.getCinema() != null) {
                    Cinema cinema = result.getCinema();
                    if (!cinema.getPhotos().isEmpty()) {
                        setHeaderImage(cinema.getPhotos().get(0).getUrl());
                        q.v(mAppicon).visible();
                        q.v(mAppimg).gone();
                        hasImage = true;
                    } else {
                        picasso.load(R.drawable.img_business_default).into(mAppicon);
                        q.v(mAppicon).gone();
                        q.v(mAppimg).visible();
                        hasImage = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty URL falls back to the default business image. Otherwise the photo shows a
     * placeholder while loading and is resized with fit() and centerCrop() to fill the header.
     */
    private void setHeaderImage(String url) {
        if (TextUtils.isEmpty(url)) {
            picasso.load(R.drawable.img_business_default).into(mAppicon);
        } else {
            picasso.load(url).placeholder(R.drawable.empty_camera).fit().centerCrop()
                    .into(mAppicon);
        }

    }

    /**
     * True for a non-null record with at least one photo or any non-blank cost, rating, intro or
     * sub-rating. The photo list itself must not be null.
     */
    private boolean isDiningValid(Dining dining) {
        return dining != null
                && (!dining.getPhotos().isEmpty() || !StringUtils.isBlank(dining.getCost())
                        || !StringUtils.isBlank(dining.getRating())
                        || !StringUtils.isBlank(dining.getIntro())
                        || !StringUtils.isBlank(dining.getTasteRating())
                        || !StringUtils.isBlank(dining.getEnvironmentRating()) || !StringUtils
                            .isBlank(dining.getServiceRating()));
    }

    @Override
    public void OnPageSelected() {
        getTintManager().setStatusBarTintDrawable(
                getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    public void onPageUnselected() {
        getTintManager().setStatusBarTintDrawable(
                new ColorDrawable(InsightApp.getInstance().getThemeColor()));
    }

    @Override
    public void onScrollChanged(ScrollView v, int l, int t, int oldl, int oldt) {
        // The helper's fraction is scaled by the header height; for example, 0.5 on a 400-pixel
        // header gives a scroll offset of 200.
        mAppicon.setScrollOffset((int) (abhelper.onScroll(v, t) * mAppicon.getHeight()));
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
    }

    @Override
    public void onPoiItemDetailSearched(final PoiItemDetail result, int rCode) {
        // The result arrives asynchronously, so nothing is changed unless isUsable() is true. The
        // spinner is hidden for any result code, failures included.
        if (isUsable()) {
            if (null != mLoading) {
                mLoading.setVisibility(View.GONE);
            }
            // Code 0 with a result counts as success. A result without a deep type only gets the
            // default header image, but its offers are still listed.
            if (rCode == 0 && null != result) {
                if (null != result.getDeepType()) {
                    getDeepInfo(result);
                } else {
                    q.v(mAppicon).image(R.drawable.img_business_default);
                }
                // The place's group-buy and discount offers; a tap opens the offer's link.
                List<Object> promotions = new ArrayList<Object>(result.getGroupbuys());
                promotions.addAll(result.getDiscounts());
                adapter = new PromotionAdapter(context, promotions);
                mGroupbuy.setAdapter(adapter);
                mGroupbuy.setOnItemClickListener(this);
            }
        }

    }

    // pathtype: 1 = bus, 2 = driving, 3 = walking
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint, int pathtype) {
        // The start and end points are wrapped once for all route types. Any type other than 1, 2
        // or 3 sends no request. Bus routing also needs biz for its city, and routeSearch must
        // exist already. Each request answers through the matching on...RouteSearched() callback.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

        switch (pathtype) {
            case 1:
                RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(
                        fromAndTo, 0, biz.getCityName(), 0);
                routeSearch.calculateBusRouteAsyn(busRouteQuery);
                break;
            case 2:
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(
                        fromAndTo, 0, null, null, "");
                routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
                break;
            case 3:
                RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(
                        fromAndTo, 0);
                routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
                break;
        }

    }

    /**
     * Draws only the first path returned. Clearing the map first removes any earlier route and
     * markers before the new overlay is added and the camera zooms to fit it. Code 0 without
     * paths, or before the map exists, shows a no-result message. Two specific error codes have
     * their own messages, and every other code shows a generic one. Any exception while drawing is
     * logged, not thrown.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        try {
            if (rCode == 0) {
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0
                        && mAMap != null) {
                    BusPath busPath = result.getPaths().get(0);
                    mAMap.clear();
                    BusRouteOverlay routeOverlay = new BusRouteOverlay(getActivity(), mAMap,
                            busPath, result.getStartPos(), result.getTargetPos());
                    routeOverlay.removeFromMap();
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                } else {
                    q.toast(R.string.map_no_result);
                }
            } else if (rCode == 27) {
                q.toast(R.string.map_error_network);
            } else if (rCode == 32) {
                q.toast(R.string.map_error_key);
            } else {
                q.toast(R.string.map_error_other);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        try {
            if (rCode == 0) {
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0
                        && mAMap != null) {
                    DrivePath drivePath = result.getPaths().get(0);
                    mAMap.clear();
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            getActivity(), mAMap, drivePath, result.getStartPos(),
                            result.getTargetPos());
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                } else {
                    q.toast(R.string.map_no_result);
                }
            } else if (rCode == 27) {
                q.toast(R.string.map_error_network);
            } else if (rCode == 32) {
                q.toast(R.string.map_error_key);
            } else {
                q.toast(R.string.map_error_other);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        try {
            if (rCode == 0) {
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0
                        && mAMap != null) {
                    WalkPath walkPath = result.getPaths().get(0);
                    mAMap.clear();
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(getActivity(),
                            mAMap, walkPath, result.getStartPos(), result.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                } else {
                    q.toast(R.string.map_no_result);
                }
            } else if (rCode == 27) {
                q.toast(R.string.map_error_network);
            } else if (rCode == 32) {
                q.toast(R.string.map_error_key);
            } else {
                q.toast(R.string.map_error_other);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMap != null) {
            mMap.onSaveInstanceState(outState);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMap != null) {
            mMap.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMap != null) {
            mMap.onPause();
        }

    }

    @Override
    public void onDestroy() {
        // Once the map is inflated, it is destroyed together with the fragment.
        super.onDestroy();
        if (mMap != null) {
            mMap.onDestroy();
        }

    }

    /**
     * A map left over from an earlier view is destroyed before the new view is set up; the new
     * view's stub is then inflated on the next "go here", and the route requested for it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mMap != null)
            mMap.onDestroy();
        mMap = null;
        isSearched = false;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // The adapter holds only Discount and Groupbuy items, so anything that is not a Discount
        // is treated as a Groupbuy. Either kind opens its URL in an external activity.
        Object item = adapter.getItem(position);

        if (item instanceof Discount)
            startActivity(IntentUtil.openLink(((Discount) item).getUrl()));
        else
            startActivity(IntentUtil.openLink(((Groupbuy) item).getUrl()));
    }

    /**
     * A list adapter that holds both offer types. Each row is filled according to the runtime type
     * of its item.
     */
    private static class PromotionAdapter extends TypeListAdapter<Object> {

        public PromotionAdapter(Context act, List data) {
            super(act, R.layout.li_promotion, data);
        }

        @Override
        protected int[] getChildViewIds() {
            // The order fixes the indexes used by update(): 0 indicator, 1 headview, 2 title, 3
            // subtitle.
            return new int[] {
                    R.id.indicator,
                    R.id.headview, R.id.title, R.id.subtitle
            };
        }

        @Override
        protected void update(int position, Object data) {
            // A discount shows its title and sold count. A group-buy shows its detail and its
            // price, which is turned into text by concatenation; a price of 25.0 becomes "25.0".
            // Rows never set the indicator or headview slots.
            if (data instanceof Discount) {
                setText(2, ((Discount) data).getTitle());
                setText(3, ((Discount) data).getSoldCount());
            } else {
                setText(2, ((Groupbuy) data).getDetail());
                setText(3, "" + ((Groupbuy) data).getGroupbuyPrice());
            }
        }
    }
}
