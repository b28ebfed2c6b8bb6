/*
 * Lets the user pick a location for a Mode on an AMap map and returns it to the calling activity.
 * The start point is the mode's saved point, else the last known location, else (0,0) until the
 * first my-location fix arrives. Each camera move updates latLng and latLonPoint and, after 300 ms
 * without another move, calls refresh(). pendingData reverse-geocodes latLonPoint, and
 * onLoadFinished shows the address and enables the button only for a non-blank result. Other modes
 * with locations are drawn as tinted markers with 500 m circles. The button writes the point and
 * address into the mode, rejects duplicates and sets RESULT_OK with the mode before finishing.
 */
package com.valvalio.insight.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;

import com.valvalio.insight.R;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.service.LocationService;
import com.valvalio.insight.utils.ModeHelper;
import com.valvalio.insight.view.ProgressButton;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.framework.core.BaseFragment;
import com.cocosw.framework.log.Log;

import java.sql.SQLException;

import javax.inject.Inject;

public class LocationSetting extends BaseFragment<RegeocodeAddress> implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener {

    @InjectView(R.id.map)
    MapView mMap;

    @InjectView(R.id.location)
    EditText mLocation;

    @InjectView(R.id.button)
    ProgressButton mButton;

    /**
     * Set by the inject adapter; setLocationsMark reads the modes that have locations through it.
     */
    @Inject
    DBHelper helper;

    // 声明变量
    private AMap aMap;

    private GeocodeSearch geocoderSearch;

    /**
     * Chosen map centre; latLonPoint is copied from it, and setLocationInfo saves its coordinates
     * into the mode.
     */
    private LatLng latLng;

    /**
     * Gives the last known location; paused in onPause and dropped in onDestroyView.
     */
    private LocationService.LocationHelper lochelper;

    /**
     * Query point for reverse geocoding. A latitude of 0 means no position has been taken yet (see
     * onMyLocationChange). setLatLng replaces it with latLng's position before each query, so a
     * running loader keeps a whole point.
     */
    private volatile LatLonPoint latLonPoint = new LatLonPoint(0, 0);

    /**
     * Formatted address of the last geocode result; a blank value blocks saving in onClick.
     */
    private String addressName;

    /**
     * Mode being edited, read from the intent's "mode" extra and sent back under the same key.
     */
    private Mode mMode;

    /**
     * Runs the delayed geocode refresh for onCameraChange.
     */
    private Handler mHandler = new Handler();

    @Override
    public int layoutId() {
        return R.layout.ui_location_setting;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMap = null;
        geocoderSearch = null;
        aMap = null;
    }

    /**
     * 初始化布局
     */
    @Override
    protected void setupUI(View v, Bundle savedInstanceState) throws Exception {
        inject();
        getActionBar().hide();
        // MapView needs onCreate with the saved state before setupMap calls getMap on it.
        mMap.onCreate(savedInstanceState);
        mButton.setOnClickListener(this);
        mButton.setIconPadding(10);
        mMode = (Mode) getActivity().getIntent().getExtras().get("mode");
        q.id(R.id.marker).image(R.drawable.ic_setaddress_default);
        // The button stays in its loading state until a geocode returns a non-blank address.
        mButton.setLoadingState(true);
        // Must come before the LocationHelper is built, since that helper takes aMap.
        setupMap();
        lochelper = new LocationService.LocationHelper(getActivity(), aMap);
        // A mode with a saved address keeps its point and name and registers no my-location
        // listener, so no fix can replace it. Otherwise the listener is set: with no last known
        // location latLng is (0,0), latLonPoint's latitude stays 0, and the first fix takes over;
        // with a last known location the latitude is non-zero and fixes are ignored.
        if (mMode != null && !StringUtils.isBlank(mMode.addressname)) {
            mLocation.setText(mMode.addressname == null ? "" : mMode.addressname);
            latLng = new LatLng(mMode.latitude, mMode.longitude);
            addressName = mMode.addressname;
        } else {
            if (lochelper.getLastKnowLocation() != null) {
                latLng = new LatLng(lochelper.getLastKnowLocation().getLatitude(), lochelper
                        .getLastKnowLocation().getLongitude());
            } else {
                latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
            }
            aMap.setMyLocationEnabled(true);
            aMap.setOnMyLocationChangeListener(this);
        }
        aMap.setMyLocationEnabled(true);
        if (latLng != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
        }
        // Needs helper injected and aMap set up by this point.
        setLocationsMark();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMap.onPause();
        lochelper.onPause();
    }

    /**
     * Registers this fragment as the camera, marker and info-window listener, and creates the
     * GeocodeSearch that pendingData uses.
     */
    private void setupMap() {
        // 初始化地图
        aMap = mMap.getMap();
        // 显示缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(true);
        // 设置地图可以缩放手势
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        // 设置比例尺不可见
        aMap.getUiSettings().setScaleControlsEnabled(false);
        // 显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        geocoderSearch = new GeocodeSearch(context);
    }

    private void setLocationsMark() {
        // 显示其他的地理位置
        for (Mode mode : helper.getModeDao().getModesHasLoc()) {
            LatLng latlng = new LatLng(mode.latitude, mode.longitude);
            // The anchor (0.5, 0.9) puts the point near the bottom tip of the icon rather than its
            // centre.
            aMap.addMarker(new MarkerOptions().position(latlng).anchor(0.5f, 0.9f)
                    .draggable(false).icon(getMarkIcon(R.drawable.marker, mode.color, mode.name)));
            // 地理位置的可见半径范围
            aMap.addCircle(new CircleOptions().center(latlng).radius(500)
                    .strokeColor(Color.argb(50, 1, 1, 1)).strokeWidth(1)
                    .fillColor(Color.argb(50, 1, 1, 1)).visible(true));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed before the fragment's own view teardown.
        mMap.onDestroy();
        super.onDestroyView();
        lochelper = null;
        mLocation = null;
        mButton = null;
    }

    /**
     * Uses only the resource's alpha channel as the shape and paints it in the mode colour. An
     * opaque pixel becomes the colour, a transparent one stays clear. The name is then drawn in
     * white at 18 px with its baseline at (10, 35).
     */
    private BitmapDescriptor getMarkIcon(int id, int color, String text) {
        Bitmap mBitmap = BitmapDescriptorFactory.fromResource(id).getBitmap();
        Bitmap mAlphaBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mAlphaBitmap);
        Paint mPaint = new Paint();
        mPaint.setColor(color);
        Bitmap alphaBitmap = mBitmap.extractAlpha();
        mCanvas.drawBitmap(alphaBitmap, 0, 0, mPaint);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(18);
        textPaint.setColor(Color.WHITE);
        mCanvas.drawText(text, 10, 35, textPaint);
        return BitmapDescriptorFactory.fromBitmap(mAlphaBitmap);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // latLonPoint is refreshed from latLng before the loader starts, so the first query uses
        // the start point.
        setLatLng();
        getLoaderManager().initLoader(0, getArguments(), this);
    }

    @Override
    public RegeocodeAddress pendingData(Bundle arg) throws Exception {
        checkNetwork();
        // Radius 1 with the map's own coordinate type; getFromLocation is a blocking network call.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1, "autonavi");
        return geocoderSearch.getFromLocation(query);
    }

    @Override
    public void onLoadFinished(Loader<RegeocodeAddress> loader, RegeocodeAddress address) {
        // A null result leaves addressName at its previous value; a blank one stores the blank
        // value. In both cases the error text is shown and the button stays loading.
        if (address != null) {
            addressName = address.getFormatAddress();
            if (!StringUtils.isBlank(addressName)) {
                mLocation.setText(addressName);
                mButton.setLoadingState(false);
            } else {
                mLocation.setText(R.string.location_error);
                mButton.setLoadingState(true);
            }
        } else {
            mLocation.setText(R.string.location_error);
            mButton.setLoadingState(true);
        }
    }

    @Override
    public void showError(Exception e) {
        // Only the text changes; the button keeps its current loading state.
        mLocation.setText(R.string.location_error);
    }

    @Override
    protected void onStartLoading() {
        // mButton is nulled in onDestroyView, so a late load start must not touch it.
        if (mButton != null) {
            mButton.setLoadingState(true);
        }
    }

    @Override
    protected int getLoaderOn() {
        return 0;
    }

    /**
     * 对地图的监听
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Debounce: each move cancels the pending refresh and schedules a new one 300 ms later.
        // While a loader is running, the point is still updated but no refresh is scheduled.
        mHandler.removeCallbacks(cameraChangedRunnable);
        latLng = cameraPosition.target;
        setLatLng();
        if (isUsable()) {
            if (!this.getLoaderManager().hasRunningLoaders()) {
                mHandler.postDelayed(cameraChangedRunnable, 300);
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    private Runnable cameraChangedRunnable = new Runnable() {

        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true, marking the click as handled, only when the info window is actually shown.
        marker.showInfoWindow();
        if (marker.isInfoWindowShown()) {
            return true;
        }
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private void setLatLng() {
        // Needs latLng set; a new object is built each time rather than changing the old one.
        latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onClick(View v) {
        // A blank address or a duplicate location shows a toast and leaves the screen open. A save
        // or an SQLException finishes it with RESULT_OK or RESULT_CANCELED.
        if (v == mButton) {
            try {
                if (StringUtils.isBlank(addressName)) {
                    q.toast("地理位置信息为空，不能保存位置信息！");
                    return;
                } else {
                    // The mode is updated before the check, so isExistsLocation tests the new
                    // coordinates; on rejection the mode still holds them.
                    setLocationInfo(mMode);
                    if (ModeHelper.getInstance().isExistsLocation(mMode)) {
                        q.toast("【" + addressName + "】附近的地理位置已经存在，不能重复设置！");
                        return;
                    } else {
                        saveLocation();
                    }
                }
            } catch (SQLException e) {
                Log.e(e);
                q.toast(R.string.error);
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
    }

    private void saveLocation() throws SQLException {
        setLocationInfo(mMode);
        // The mode goes back under the same "mode" key that setupUI read it from.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("mode", mMode));
    }

    private void setLocationInfo(Mode mode) {
        // The coordinates come from latLng, the current map centre, not from latLonPoint.
        mode.latitude = latLng.latitude;
        mode.longitude = latLng.longitude;
        mode.addressname = addressName;
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only the first fix is used, while no position is set. It becomes the chosen point and
        // the camera centre, and is geocoded.
        if (latLonPoint.getLatitude() == 0) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            setLatLng();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
            refresh();
        }

    }
}
