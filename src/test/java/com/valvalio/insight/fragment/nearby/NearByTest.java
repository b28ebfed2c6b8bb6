/*
 * Exercises the nearby page of the home screen. A JSON file of five places is written to the app's
 * files directory, GPS is enabled, and fixes are simulated through the shadow LocationManager. The
 * tests then read the RecyclerView strip, the life card, a place's detail page and map, and the
 * settings screen. openNearBy must run first in every test, because it launches Main and stores it
 * in the main field that every other helper reads. Loading is asynchronous, so moveTo ends with
 * settle, and assertions after it see the finished list.
 */
package com.valvalio.insight.fragment.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.LocationTag;
import com.valvalio.insight.db.bean.Mode;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearby page of the home screen, on places given to the AMap stand-in around (30.0, 120.0).
 */
public class NearByTest extends AppHarness {

    /** Two Chinese restaurants (100 m and 500 m north), a KTV 5 km away, a bus stop 300 m south. */
    static final String PLACES = "{\"places\":["
            + place("P1", "近的川菜馆", "餐饮服务;中餐厅;四川菜(川菜)", 30.0009, "0571-1111;0571-2222",
                    "{\"deepType\":\"DINING\",\"cost\":\"58\",\"rating\":\"4.5\","
                    + "\"photos\":[{\"url\":\"file:///android_asset/amap_photos/dining_jingwei.png\"}],"
                    + "\"tasteRating\":\"4.6\",\"environmentRating\":\"4.1\",\"serviceRating\":\"4.2\","
                    + "\"intro\":\"小炒\",\"groupbuys\":[{\"detail\":\"双人餐\",\"price\":99.0,"
                    + "\"url\":\"http://t.example.com/g/1\"}],\"discounts\":[{\"title\":\"午市八折\","
                    + "\"soldCount\":\"12\",\"url\":\"http://t.example.com/d/2\"}]}")
            + "," + place("P2", "远的中餐馆", "餐饮服务;中餐厅;中餐厅", 30.0045, "0571-3333", null)
            + "," + place("P3", "远处KTV", "体育休闲服务;娱乐场所;KTV", 30.045, "", null)
            + "," + place("P4", "南门公交站", "交通设施服务;公交车站;公交车站相关", 29.9973, "0571-4444", null)
            + "," + place("P5", "远郊川菜馆", "餐饮服务;中餐厅;四川菜(川菜)", 31.0, "", null)
            + "]}";

    /**
     * Builds one place as JSON by concatenation. Values are inserted verbatim, so they must hold
     * no double quotes or backslashes. Every place shares longitude 120.0, so its distance from a
     * fix at (30.0, 120.0) comes from latitude alone. For example, 30.0009 is 0.0009° north, about
     * 0.0009 × 111 km ≈ 100 m. A null detail leaves the key out entirely.
     */
    static String place(String id, String name, String type, double lat, String tel, String detail) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"typeDes\":\"" + type + "\",\"lat\":" + lat
                + ",\"lng\":120.0,\"province\":\"浙江省\",\"city\":\"杭州市\",\"district\":\"西湖区\","
                + "\"address\":\"" + name + "路1号\",\"tel\":\"" + tel + "\""
                + (detail == null ? "" : ",\"detail\":" + detail) + "}";
    }

    /**
     * Set by openNearBy; the helpers below dereference it, so calling them first throws a
     * NullPointerException.
     */
    Main main;

    /** Gives the places to the stand-in, starts the home screen and opens its nearby page. */
    NearBy openNearBy() throws Exception {
        // The file is written before launch so the places exist when the page first loads. UTF-8
        // keeps the Chinese names intact.
        File file = new File(app().getFilesDir(), "amap_places.json");
        FileOutputStream out = new FileOutputStream(file);
        out.write(PLACES.getBytes("UTF-8"));
        out.close();
        // GPS is enabled before launch so later simulated fixes are delivered on that provider.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        firstRunDone();
        main = (Main) launch();
        // The home bar click brings up the nearby page, and idle lets its fragment attach before
        // nearBy looks it up.
        main.getHomeBar().performClick();
        idle();
        return nearBy();
    }

    NearBy nearBy() {
        // Takes the first child fragment of the nearby centre; the cast throws if a different
        // fragment sits first.
        return (NearBy) main.getNearByCenter().getChildFragmentManager().getFragments().get(0);
    }

    LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    void moveTo(double lat, double lng) throws Exception {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(l);
        settle();
    }

    /** Lets loaders finish and the screen lay out. */
    void settle() throws Exception {
        // Twenty rounds of idling plus 20 ms each, 400 ms of simulated main-looper time in all,
        // for loaders and layout to finish.
        for (int i = 0; i < 20; i++) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static List<String> texts(View v) {
        List<String> found = new ArrayList<String>();
        collect(v, found);
        return found;
    }

    private static void collect(View v, List<String> found) {
        // A view that is not shown is skipped together with its whole subtree, so only texts
        // visible on screen are collected.
        if (!v.isShown()) {
            return;
        }
        // Empty TextViews add nothing, so blank fields never appear in the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /**
     * Reads only the children the RecyclerView has laid out; rows scrolled off screen are not
     * listed.
     */
    static List<String> rows(NearBy nearBy) {
        RecyclerView list = (RecyclerView) nearBy.getView().findViewById(R.id.list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsNearestPlaceOfEachEnabledTag() throws Exception {
        NearBy nearBy = openNearBy();
        moveTo(30.0, 120.0);

        // Enabled by default: Chinese food, KTV, bus stop, hotel, ATM; the KTV is too far.
        assertEquals(List.of("近的川菜馆", "南门公交站"), rows(nearBy));
        // Each card of the strip reads whole: name, address, phone and distance.
        RecyclerView list = (RecyclerView) nearBy.getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.title, R.id.address, R.id.tel, R.id.faraway}) {
                TextView text = (TextView) list.getChildAt(i).findViewById(id);
                Layout layout = text.getLayout();
                // The last line's ellipsis count is 0 only if nothing was cut. The native graphics
                // mode on this test makes text measure with real fonts.
                assertEquals(text.getText().toString(), 0, layout.getEllipsisCount(layout.getLineCount() - 1));
            }
        }
        List<String> shown = texts(nearBy.getView());
        // The strip's address joins province, city, district and street into one string.
        assertTrue(shown.toString(), shown.contains("浙江省杭州市西湖区近的川菜馆路1号"));
        String clock = ((TextView) nearBy.getView().findViewById(R.id.clock)).getText().toString();
        // The clock reads H:MM or HH:MM, possibly followed by more text.
        assertTrue(clock, clock.matches("\\d{1,2}:\\d{2}.*"));
        // The life card shows the bus stop, the first place of the life category.
        View life = nearBy.getView().findViewById(R.id.life);
        assertEquals(View.VISIBLE, life.getVisibility());
        // The bus stop shows here because it is the first place found in the life category.
        assertEquals("南门公交站", ((TextView) life.findViewById(R.id.lifename)).getText().toString());
    }

    @Test
    public void noPlaceNearbyShowsEmptyThenPullToRefreshLoadsAgain() throws Exception {
        NearBy nearBy = openNearBy();
        // Far from every place, so every tag finds nothing, and both the list and the life card
        // stay empty.
        moveTo(31.5, 121.0);
        assertEquals(List.of(), rows(nearBy));
        assertEquals(View.GONE, nearBy.getView().findViewById(R.id.life).getVisibility());

        nearBy.onRefresh(); // what the list's pull-to-refresh calls
        // Standing on P5's coordinates, at distance 0, makes it the only place in range.
        moveTo(31.0, 120.0);
        assertEquals(List.of("远郊川菜馆"), rows(nearBy));
        // The card of the place without a phone is used again for places with one: it shows it.
        nearBy.onRefresh();
        moveTo(30.0, 120.0);
        assertEquals(2, rows(nearBy).size());
        RecyclerView list = (RecyclerView) nearBy.getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.tel).getVisibility());
        }
    }

    @Test
    public void refreshWithoutAFixStopsItsSpinnersAfterThirtySeconds() throws Exception {
        NearBy nearBy = openNearBy();
        View loading = nearBy.getView().findViewById(R.id.listprogressBar);
        // The spinner stays while no fix arrives; 31 s of simulated time passes the 30-second
        // timeout.
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void modeColourRecoloursThePage() throws Exception {
        openNearBy();
        // Mode 2 is read fresh from the database; its colour must reach both the page header and
        // the centre's toolbar.
        Mode work = new DBHelper(app()).getModeDao().getMode(2);
        main.swithMode(work);
        settle();
        View head = nearBy().getView().findViewById(R.id.head);
        // Both backgrounds are expected to be plain ColorDrawables; any other drawable type fails
        // the cast.
        assertEquals(work.getColor(), ((ColorDrawable) head.getBackground()).getColor());
        View toolbar = main.getNearByCenter().getNavBar();
        assertEquals(work.getColor(), ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    LocationToolBox openFirstPlace(NearBy nearBy) throws Exception {
        RecyclerView list = (RecyclerView) nearBy.getView().findViewById(R.id.list);
        // Taps the first row, then shownPlace settles and finds the detail fragment it opened.
        tap(list, list.getChildAt(0));
        return shownPlace();
    }

    LocationToolBox shownPlace() throws Exception {
        settle();
        for (Fragment f : main.getNearByCenter().getChildFragmentManager().getFragments()) {
            // Only a visible LocationToolBox carrying arguments counts, which excludes any
            // instance not showing a place.
            if (f instanceof LocationToolBox && f.getArguments() != null && f.isVisible()) {
                return (LocationToolBox) f;
            }
        }
        throw new AssertionError("no place detail shown");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void placeDetailShowsRatingsCallsOffersAndWalkingRoute() throws Exception {
        NearBy nearBy = openNearBy();
        moveTo(30.0, 120.0);
        LocationToolBox box = openFirstPlace(nearBy);
        View v = box.getView();
        List<String> shown = texts(v);
        assertTrue(shown.toString(), shown.contains("近的川菜馆路1号"));
        // P1 sits 0.0009° north, about 100 m away, matching the text shown.
        assertTrue(shown.toString(), shown.contains("距离 100 米"));
        // The rating comes from the detail record's "4.5".
        assertEquals(4.5f, ((RatingBar) v.findViewById(R.id.rating)).getRating(), 0.01);
        assertEquals(View.VISIBLE, v.findViewById(R.id.appicon).getVisibility()); // the photo
        // With a photo, appicon is shown and the plain header appimg is hidden; the life card test
        // checks the reverse.
        assertEquals(View.GONE, v.findViewById(R.id.appimg).getVisibility());

        // Two numbers: the user picks the second one and the dialler gets it.
        v.findViewById(R.id.phonenumber).performClick();
        ListView numbers = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // P1's tel field holds two numbers split at ';', so a chooser opens; item 1 is the second
        // number.
        assertEquals(2, numbers.getCount());
        numbers.performItemClick(null, 1, 1);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-2222", dial.getDataString());

        // The group-buy and discount offers open their links.
        ViewGroup offers = (ViewGroup) v.findViewById(R.id.groupbuy);
        assertEquals(2, offers.getChildCount());
        // Texts in view order: the group-buy's detail and price, then the discount's title and
        // sold count.
        assertEquals(List.of("双人餐", "99.0", "午市八折", "12"), texts(offers));
        offers.getChildAt(0).performClick();
        assertEquals("http://t.example.com/g/1", shadowOf(main).getNextStartedActivity().getDataString());
        offers.getChildAt(1).performClick();
        assertEquals("http://t.example.com/d/2", shadowOf(main).getNextStartedActivity().getDataString());

        // The home bar shows the place's own bar alone: one title.
        assertEquals(List.of("近的川菜馆"), texts(main.getHomeBar()));

        // "Go here" shows the walking route on the map.
        v.findViewById(R.id.gohere).performClick();
        settle();
        assertEquals(View.VISIBLE, v.findViewById(R.id.map).getVisibility());
        assertEquals("关闭地图", ((TextView) v.findViewById(R.id.gohere)).getText().toString());
        // No toast means routing produced no error message.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Its line and both of its ends are drawn inside the map.
        View map = v.findViewById(R.id.map);
        // Draws the map into an off-screen bitmap so its pixels can be counted by colour.
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(drawn));
        int line = 0;
        // The place lies north of the user: one end in each half of the map.
        int[] ends = new int[2];
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                int pixel = drawn.getPixel(x, y);
                // Counts pixels of the route line's green.
                line += pixel == Color.rgb(0x43, 0xA0, 0x47) ? 1 : 0;
                // 2 * y / height is 0 for the top half and 1 for the bottom half. With height 400,
                // y = 199 gives 0 and y = 200 gives 1, so each end marker's red pixels land in its
                // own half.
                ends[2 * y / drawn.getHeight()] += pixel == Color.rgb(0xE5, 0x39, 0x35) ? 1 : 0;
            }
        }
        // The line must cover more pixels than half the map's height.
        assertTrue("line " + line, line > drawn.getHeight() / 2);
        // Each half must hold more than 20 red marker pixels, one end north and one south.
        assertTrue("ends " + ends[0] + " " + ends[1], ends[0] > 20 && ends[1] > 20);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goHereWithLocationOffShowsTheMapAndTheRouteOnceLocationIsBack() throws Exception {
        NearBy nearBy = openNearBy();
        moveTo(30.0, 120.0);
        // Location switched off: the place opens with no known position, its map all the same.
        shadowOf(locationManager()).setLocationEnabled(false);
        View v = openFirstPlace(nearBy).getView();
        v.findViewById(R.id.gohere).performClick();
        settle();
        assertEquals(View.VISIBLE, v.findViewById(R.id.map).getVisibility());

        // Back on: the map opened again shows the route.
        shadowOf(locationManager()).setLocationEnabled(true);
        moveTo(30.0, 120.0);
        // The first click closes the map left open earlier; the second reopens it, now with the
        // fix from moveTo.
        v.findViewById(R.id.gohere).performClick();
        settle();
        v.findViewById(R.id.gohere).performClick();
        settle();
        assertTrue(routePixels(v.findViewById(R.id.map)) > 0);
    }

    /** The pixels of the route's line drawn on the map. */
    static int routePixels(View map) {
        // Same drawing and green-pixel count as the route check above, without the end markers.
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(drawn));
        int line = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                line += drawn.getPixel(x, y) == Color.rgb(0x43, 0xA0, 0x47) ? 1 : 0;
            }
        }
        return line;
    }

    @Test
    public void lifeCardOpensItsPlaceWhoseOnlyNumberDialsAtOnce() throws Exception {
        NearBy nearBy = openNearBy();
        moveTo(30.0, 120.0);
        nearBy.getView().findViewById(R.id.life).performClick();
        View v = shownPlace().getView();
        assertTrue(texts(v).contains("南门公交站路1号"));
        // The bus stop has a single number, so the dialler starts at once without a chooser.
        v.findViewById(R.id.phonenumber).performClick();
        assertEquals("tel:0571-4444", shadowOf(main).getNextStartedActivity().getDataString());
        // No detail record: no offers, and the plain header instead of a photo.
        assertEquals(0, ((ViewGroup) v.findViewById(R.id.groupbuy)).getChildCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.appimg).getVisibility());
    }

    @Test
    public void settingsEnableReorderDeleteTagsAndReload() throws Exception {
        NearBy nearBy = openNearBy();
        moveTo(30.0, 120.0);
        Toolbar toolbar = (Toolbar) main.getNearByCenter().getNavBar();
        // The settings item starts NearBySetting for a result, and the test starts that intent
        // itself to get the screen.
        toolbar.getMenu().performIdentifierAction(R.id.nearby_setting, 0);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity screen = start(request.intent);
        settle();
        NearBySetting setting = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof NearBySetting) {
                setting = (NearBySetting) f;
            }
        }
        ListView list = setting.getList();
        // The list ends with the add button.
        scrollToEnd(list);
        TextView add = find(list.getChildAt(list.getChildCount() - 1), TextView.class);
        assertEquals(app().getString(R.string.add_near), add.getText().toString());
        tap(list, list.getChildAt(list.getChildCount() - 1));
        settle();
        assertEquals("打开添加周边", ShadowToast.getTextOfLatestToast());
        list.setSelection(0);
        settle();
        // KTV (row 4) off, the bus stop (row 9) to the top, then delete "外国菜" (now row 2) in edit mode.
        list.getChildAt(4 - list.getFirstVisiblePosition()).findViewById(R.id.checkbox).performClick();
        // drop(9, 0) applies a drag result directly, moving the bus stop tag from row 9 to the
        // top.
        setting.drop(9, 0);
        // Menu item 1 switches to edit mode, where rows show their delete buttons.
        shadowOf(screen).clickMenuItem(1);
        settle();
        list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.delete).performClick();
        // runJobs lets the deletion reach the database before the tags are read back.
        runJobs();
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        List<LocationTag> tags = new DBHelper(app()).getLocationTagDao().getAllLocationTags();
        assertEquals("公交站", tags.get(0).alias);
        // One of the tags is deleted, leaving 19.
        assertEquals(19, tags.size());
        for (LocationTag t : tags) {
            assertTrue(t.alias, !t.alias.equals("外国菜") && !(t.alias.equals("KTV") && t.enable));
        }

        // Back on the nearby page, the list loads again in the new order.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        moveTo(30.0, 120.0);
        assertEquals(List.of("南门公交站", "近的川菜馆"), rows(nearBy));
    }
}
