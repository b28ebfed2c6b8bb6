/*
 * Tests the jobs Main queues when it starts, and the report sent when an app is launched, by
 * checking the commands the server logs and the App rows left in the database. Each test adds
 * launcher apps, writes the categories the server should answer with, marks the first run done,
 * launches Main and drains queued work with runJobs(). The server's received list is only read or
 * cleared while holding the server's monitor, and reads take a copy, so assertions never run over
 * the live list.
 */
package com.valvalio.insight.jobs;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.fragment.AppList;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.SeeyouUtils;
import com.valvalio.insight.view.AppSection.AppCollection;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The jobs that Main queues at start, and the launch event, against the server stand-in.
 */
public class ServerJobsTest extends AppHarness {

    /**
     * Shows the app list's "other" and "games" sections, as the first run's sort leaves them when
     * apps are in them.
     */
    private void sectionsShown() throws Exception {
        // Category ids 0 and 3 are the ones the tests below expect: an app the server does not
        // know stays in 0, and chess or cards are given 3 by serverKnows.
        db().getAppCategoryDao().visible(Arrays.asList(0, 3), true);
    }

    /**
     * Each line is "package=category"; Files.write replaces the file, so a second call swaps the
     * server's whole answer rather than adding to it.
     */
    private void serverKnows(String... lines) throws Exception {
        Files.write(new File(SERVER_DIR, "categories.txt").toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    /**
     * The key pairs the package with pkg + ".Main", so "com.example.chess" is looked up as
     * "com.example.chess.Main"; only apps with an activity named that way are found.
     */
    private App stored(String pkg) throws Exception {
        return db().getAppDao().getApp(pkg, pkg + ".Main");
    }

    private List<String> received() {
        synchronized (server) {
            return new ArrayList<String>(server.received);
        }
    }

    /**
     * Takes the first AppList among Main's support fragments; failing with AssertionError turns a
     * missing list into a test failure rather than a null.
     */
    private static AppList appList(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppList) {
                return (AppList) f;
            }
        }
        throw new AssertionError("no AppList in Main");
    }

    /**
     * Items are collected in adapter order, which is the order the sections appear on screen.
     */
    private static List<AppCollection> sections(AppList list) {
        List<AppCollection> out = new ArrayList<AppCollection>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getItem(i));
        }
        return out;
    }

    @Test
    public void startUploadsAppsAndFavouritesAndTakesServerCategories() throws Exception {
        addLauncherApp("com.example.chess", "com.example.chess");
        serverKnows("com.example.chess=3");
        firstRunDone();
        launch();
        runJobs();

        String imei = SeeyouUtils.getImei();
        DBHelper helper = db();
        List<String> got = received();
        // Only login and favnum are checked by position; the two uploads are checked with
        // contains, so their place in the log is not fixed. Their counts must equal the current
        // row counts of the app and favourite tables.
        assertEquals("login " + imei, got.get(0));
        assertEquals("favnum " + imei, got.get(1));
        assertTrue(got.toString(), got.contains("upload " + imei + " " + helper.getAppDao().queryForAll().size()));
        assertTrue(got.toString(), got.contains("uploadfav " + imei + " " + helper.getFavouriteDao().queryForAll().size()));
        App chess = stored("com.example.chess");
        // The category 3 comes from the "com.example.chess=3" line written before launch.
        assertEquals(3, chess.category);
        assertEquals(1, chess.position);
    }

    @Test
    public void onlineSortMovesAnAppTheServerNowKnowsOnScreen() throws Exception {
        addLauncherApp("com.example.chess", "com.example.chess");
        addLauncherApp("com.example.cards", "com.example.cards");
        serverKnows("com.example.chess=3");
        firstRunDone();
        sectionsShown();
        launch();
        runJobs();
        // Cards was not in the server's answer on the first start, so it keeps category 0.
        assertEquals(0, stored("com.example.cards").category);

        serverKnows("com.example.chess=3", "com.example.cards=3");
        // Clearing the log means the checks below see only what the second start sent.
        synchronized (server) {
            server.received.clear();
        }
        FragmentActivity main = (FragmentActivity) launch();
        runJobs();

        String imei = SeeyouUtils.getImei();
        String got = received().toString();
        // On this second start the apps are not uploaded again, but a category request is sent,
        // and it moves cards to 3.
        assertFalse(got, got.contains("upload " + imei));
        assertTrue(got, got.contains("category " + imei));
        assertEquals(3, stored("com.example.cards").category);
        // The flag makes sure cards is on screen at all, not just that any section it is found in
        // has category 3.
        boolean shown = false;
        for (AppCollection section : sections(appList(main))) {
            for (App a : section) {
                if (a.pkgname.equals("com.example.cards")) {
                    assertEquals(3, section.category);
                    shown = true;
                }
            }
        }
        assertTrue(shown);
    }

    @Test
    public void launchingAnAppReportsTheLaunch() throws Exception {
        addLauncherApp("com.example.chess", "com.example.chess");
        firstRunDone();
        sectionsShown();
        FragmentActivity main = (FragmentActivity) launch();
        runJobs();
        // Cleared so that the launch report is the only command counted below.
        synchronized (server) {
            server.received.clear();
        }

        AppList list = appList(main);
        App chess = null;
        AppCollection in = null;
        // If chess is not in any shown section, chess and in stay null when handed to launchApp.
        for (AppCollection section : sections(list)) {
            for (App a : section) {
                if (a.pkgname.equals("com.example.chess")) {
                    chess = a;
                    in = section;
                }
            }
        }
        list.launchApp(chess, in);
        runJobs();

        List<String> got = received();
        assertEquals(got.toString(), 1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("appoperate " + SeeyouUtils.getImei()));
        // The report carries a JSON body; operateType "1" is what a launch sends.
        assertTrue(got.get(0), got.get(0).contains("\"pkgname\":\"com.example.chess\"")
                && got.get(0).contains("\"operateType\":\"1\""));
        assertEquals(1, stored("com.example.chess").launchTime);

        // Launches made offline wait in the running job service, both of them, and are reported
        // once the connection is back.
        network(null);
        networkChanged();
        JobService service = Robolectric.buildService(JobService.class).create().get();
        list.launchApp(chess, in);
        list.launchApp(chess, in);
        runJobs(service);
        // The two offline launches send nothing, so the log still holds only the first report.
        assertEquals(1, received().size());
        network(ConnectivityManager.TYPE_MOBILE);
        networkChanged();
        runJobs(service);
        // Three entries are the earlier report plus both launches that waited for the connection.
        assertEquals(received().toString(), 3, received().size());
    }
}
