/*
 * Checks the news centre on data seeded into the host's SMS, call log and contacts providers
 * through Providers, and into the app's feed table through FeedDao. Tests launch Main, open the
 * centre from the home content's bottom view, and drive the card list and detail pages with
 * synthetic taps and swipes. The row helpers measure lists at a fixed 480x4000 size so children
 * exist without a real screen, and read rows back as '|'-joined texts for assertions. The sms and
 * calls fields are set in openNews, and their count queries check what actually reached the
 * providers. sync binds the sync service and calls startSync on its binder, blocking on a latch
 * until the adapter reports it has finished.
 */
package com.valvalio.insight.fragment.newscenter;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.activity.WebActivity;
import com.valvalio.insight.db.bean.FeedTag;
import com.valvalio.insight.db.bean.Feeds;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.syncadapter.InsightSyncService;
import com.cocosw.framework.core.SinglePaneActivity;
import com.cocosw.undobar.UndoBarController;
import com.valvalio.insight.module.rss.RssInfo;
import com.valvalio.insight.module.sms.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news centre on Main's page below the wallpaper, on SMS, calls and contacts the host's
 * providers hold and RSS items in the app's database: the card list, a conversation, the calls,
 * a feed's articles, the feed settings, the sync, and the bars and prompt the centre shows.
 */
public class NewsCenterTest extends AppHarness {

    /**
     * One timestamp for the whole test, so offsets such as now - 60000 keep a fixed relative
     * order.
     */
    private final long now = System.currentTimeMillis();
    private Providers.Sms sms;
    private Providers.Calls calls;

    /** Two SMS threads (one with two unread messages), three calls, RSS items of two feeds. */
    private Main openNews() throws Exception {
        sms = Providers.sms();
        calls = Providers.calls();
        Providers.contacts().contact("Alice", "5551234");
        // Thread 1 has two unread messages about a minute old. Thread 2 is read and thirty days
        // old: 30 * 24 * 3600 * 1000L ms, where the L keeps 2,592,000,000 from overflowing int.
        sms.receive(1, "5551234", "hello there", now - 60000, false);
        sms.receive(1, "5551234", "see http://example.org/x", now - 50000, false);
        sms.receive(2, "5559999", "other thread", now - 30 * 24 * 3600 * 1000L, true);
        // One missed call with a contact name and two unnamed calls, newest last, 10 s apart.
        calls.call("5551234", "Alice", CallLog.Calls.MISSED_TYPE, now - 30000);
        calls.call("5550000", null, CallLog.Calls.OUTGOING_TYPE, now - 20000);
        calls.call("5557777", null, CallLog.Calls.INCOMING_TYPE, now - 10000);
        // Feed 1 gets two items and feed 2 gets one. The card list shows only each feed's newest
        // item, so "Old news" stays hidden.
        rss(1, 1, "Old news", now - 90000);
        rss(2, 1, "Newest news", now - 80000);
        rss(3, 2, "Deal of the day", now - 70000);
        firstRunDone();
        Main main = (Main) launch();
        // The bottom view of the home content opens the news centre.
        main.getContent().getView().findViewById(R.id.bottom).performClick();
        idle();
        // SMS, calls and RSS load apart: the cards settle in their order once all five are in.
        until(feeds(main).getList(), 5);
        return main;
    }

    private void rss(long id, int subcategory, String title, long time, String... imgs) throws Exception {
        RssInfo info = new RssInfo(id, title, null, "http://example.org/" + id, time,
                "<p>" + title + " body</p>", title + " summary", imgs, 4).category(1, subcategory);
        db().getFeedDao().createOrUpdate(new Feeds(info));
    }

    /** The detail page the news centre shows. */
    private static <F> F detail(Main main, Class<F> type) throws Exception {
        // Reads NewsCenter's private detail field by reflection; type.cast throws if another kind
        // of page is shown.
        Field detail = NewsCenter.class.getDeclaredField("detail");
        detail.setAccessible(true);
        return type.cast(detail.get(main.getNewsCenter()));
    }

    private static FeedList feeds(Main main) {
        // The master page is cast to FeedList.
        return (FeedList) main.getNewsCenter().master;
    }

    /** The row at position, laid out on screen. */
    private static View row(AbsListView list, int position) {
        // Measuring and laying out at 480x4000 makes the list create child views for its
        // positions, which nothing else would do under Robolectric.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The child index is offset by the first visible position; it returns null if the position
        // is not among the laid-out children.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row at position with a finger, once the screen has settled. */
    private static void click(AbsListView list, int position) {
        // Idling 300 ms before and after lets pending layout and the click's delayed handling run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        tap(list, row(list, position));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Swipes the row at position from right to left with a finger; returns the row. */
    private static View swipeLeft(AbsListView list, int position) {
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 400, five moves of 60 px each to x 100, then up at 100: a 300 px leftward drag
        // over 60 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 400 - 60 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return row;
    }

    /** The position of the first row showing text. */
    private static int position(AbsListView list, String text) {
        // Lays out each position in turn; the 4000 px height keeps these short lists fully on
        // screen.
        for (int i = 0; i < list.getCount(); i++) {
            if (texts(row(list, i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Lets the app settle until the list holds count rows. */
    private void until(AbsListView list, int count) throws Exception {
        // At most 40 idle rounds; the assertion then reports the actual count if it never arrived.
        for (int i = 0; i < 40 && list.getCount() != count; i++) {
            idle();
        }
        assertEquals(count, list.getCount());
    }

    /** All texts shown in view, joined by '|'. */
    private static String texts(View view) {
        // Null views and views that are not VISIBLE add nothing, and neither does anything beneath
        // them.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Every TextView adds its text plus '|', even an empty one, so strings like "...|2|"
            // pin adjacent fields exactly.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String rows(AbsListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Brackets around each row let assertions anchor on '[' for a row's first text.
            sb.append('[').append(texts(row(list, i))).append(']');
        }
        return sb.toString();
    }

    /** Picks the action labelled label in the bottom sheet on screen. */
    private void choose(CharSequence label) throws Exception {
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> items = find(sheet.getWindow().getDecorView(), AdapterView.class);
        for (int i = 0; i < items.getCount(); i++) {
            // Rows are built from the adapter rather than read from the screen, so every sheet
            // item is checked even if it is not laid out.
            View row = items.getAdapter().getView(i, null, items);
            if (texts(row).contains(label)) {
                items.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the sheet");
    }

    private String string(int id) {
        return app().getString(id);
    }

    @Test
    public void feedListGroupsSmsCallsAndNewestRssAndDeletesBySwipe() throws Exception {
        Main main = openNews();
        AbsListView list = feeds(main).getList();
        // The cards look their contacts up in the background, then show them.
        rows(list);
        idle();
        String shown = rows(list);
        // Unread conversation first, then newest first: calls, each feed's newest item, the month-old thread.
        assertEquals(5, list.getCount());
        // The unread thread leads and shows its contact's name instead of the number.
        assertTrue(shown, shown.startsWith("[Alice|"));
        // The thread card shows its latest message followed by an unread count of 2.
        assertTrue(shown, shown.contains("see http://example.org/x|2|"));
        // The calls card shows the newest call's number, formatted with a dash.
        assertTrue(shown, shown.contains(string(R.string.recent_contacts) + "|555-7777|"));
        assertTrue(shown, shown.indexOf("[5559999|") > shown.indexOf(string(R.string.recent_contacts)));
        assertTrue(shown, shown.contains("Newest news|2|"));
        assertFalse(shown, shown.contains("Old news"));
        // Feed 2's only item shows with a count of 1.
        assertTrue(shown, shown.contains("Deal of the day|1|"));

        // Swiping a card reveals its delete action, which removes the conversation from the provider.
        View card = swipeLeft(list, position(list, "other thread"));
        // A scroll offset above 0 means the row slid left to reveal its actions.
        assertTrue(card.getScrollX() > 0);
        card.findViewById(R.id.action1).performClick();
        idle();
        // The delete action removes the whole thread from the provider, not just the card.
        assertEquals(0, sms.count("thread_id=2"));
        assertEquals(4, list.getCount());
        assertFalse(rows(list).contains("5559999"));
    }

    @Test
    public void newUnreadConversationComesFirst() throws Exception {
        Main main = openNews();
        // A second unread conversation, newer than Alice's, arrives.
        sms.receive(3, "5558888", "newer unread", now - 40000, false);
        // Announces the change on the all-SMS URI so the card list reloads.
        app().getContentResolver().notifyChange(Constants.SMS_ALL, null);
        AbsListView list = feeds(main).getList();
        until(list, 6);
        rows(list);
        idle();
        String shown = rows(list);
        // The newer unread thread comes first, and the older unread thread still precedes the
        // calls card.
        assertTrue(shown, shown.startsWith("[5558888|") && shown.indexOf("[Alice|") < shown.indexOf("555-7777"));
    }

    @Test
    public void emptyNewsCentreShowsItsEmptyText() throws Exception {
        // Providers with no rows and no feed items seeded, so the list has nothing to show.
        Providers.sms();
        Providers.calls();
        firstRunDone();
        Main main = (Main) launch();
        main.getContent().getView().findViewById(R.id.bottom).performClick();
        idle();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View empty = feeds(main).getView().findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(string(R.string.empty) + "|", texts(empty));
    }

    @Test
    public void smsListMarksReadSendsAndActsOnMessages() throws Exception {
        Main main = openNews();
        click(feeds(main).getList(), 0);
        idle();
        SmsList conversation = detail(main, SmsList.class);
        // Opening the thread marks its messages read in the provider.
        assertEquals(0, sms.count("thread_id=1 AND read=0"));
        AbsListView messages = conversation.getList();
        until(messages, 2);
        assertEquals("[hello there|][see http://example.org/x|]", rows(messages));

        // The send button follows the reply box: off while it is empty, on with text.
        assertFalse(conversation.mSend.isEnabled());
        // Text in the reply box enables the send button.
        conversation.mContent.setText("on my way");
        assertTrue(conversation.mSend.isEnabled());
        conversation.mSend.performClick();
        idle();
        // The reply goes out through SmsManager and is also written to thread 1 as a sent message
        // (type 2).
        ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", sent.getDestinationAddress());
        assertEquals("on my way", sent.getText());
        assertEquals(1, sms.count("thread_id=1 AND type=2 AND body='on my way'"));
        // After sending, the reply box is cleared, which disables send again.
        assertEquals("", conversation.mContent.getText().toString());
        assertFalse(conversation.mSend.isEnabled());
        until(messages, 3);

        // Message 1 contains a URL, so its sheet offers the link alongside copying the number and
        // calling back.
        click(messages, 1);
        choose(string(R.string.copy_number));
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5551234", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(messages, 1);
        choose(string(R.string.callback));
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
        click(messages, 1);
        // The sheet row labelled with the URL opens it.
        choose("http://example.org/x");
        assertEquals("http://example.org/x", shadowOf(app()).getNextStartedActivity().getDataString());
        click(messages, 0);
        choose(string(R.string.delete_sms));
        // Deleting message 0 removes it from the provider, and the list drops back to two rows.
        assertEquals(0, sms.count("body='hello there'"));
        until(messages, 2);
    }

    @Test
    public void callLogListCallsAndOffersMoreActions() throws Exception {
        Main main = openNews();
        click(feeds(main).getList(), 1);
        idle();
        CallLogList log = detail(main, CallLogList.class);
        AbsListView list = log.getList();
        until(list, 3);
        String shown = rows(list);
        // The newest call is first with its formatted number; the missed call shows the contact's
        // name.
        assertTrue(shown, shown.startsWith("[555-7777|") && shown.contains("[Alice|"));
        // Row 2 is the oldest call, the missed one; a tap dials its number in dashed form.
        click(list, 2);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-1234", dial.getDataString());

        // Row 1 is the outgoing call, the one later deleted by number.
        row(list, 1).findViewById(R.id.more).performClick();
        choose(string(R.string.sendmessage));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());
        row(list, 1).findViewById(R.id.more).performClick();
        choose(string(R.string.create_contact));
        assertEquals(Intent.ACTION_INSERT, shadowOf(main).getNextStartedActivity().getAction());
        row(list, 1).findViewById(R.id.more).performClick();
        choose(string(R.string.delete_calllog));
        assertEquals(0, calls.count("number='5550000'"));
        until(list, 2);
        // The incoming call's row, used again for the missed call, shows its tag.
        row(list, 0).findViewById(R.id.more).performClick();
        choose(string(R.string.delete_calllog));
        until(list, 1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tag).getVisibility());
    }

    @Test
    public void rssListMarksReadAndOpensArticles() throws Exception {
        Main main = openNews();
        // Opens feed 1's card by locating the row that shows its newest item.
        click(feeds(main).getList(), position(feeds(main).getList(), "Newest news"));
        idle();
        RssList articles = detail(main, RssList.class);
        until(articles.getList(), 2);
        String shown = rows(articles.getList());
        assertTrue(shown, shown.startsWith("[Newest news|") && shown.contains("[Old news|"));
        // Opening the feed marks its items read, so feed 1 no longer appears in the unread map.
        assertTrue(db().getFeedDao().getUnReadRssMap().get((short) 1) == null);

        click(articles.getList(), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("html").contains("Newest news body"));
        Activity web = start(open);
        WebView view = (WebView) web.findViewById(R.id.webView);
        // The styled page (its colours start with #) reaches the web view whole.
        assertEquals(open.getStringExtra("html"), shadowOf(view).getLastLoadDataWithBaseURL().data);
        ((SwipeRefreshLayout.OnRefreshListener) web).onRefresh();
        // A pull-to-refresh on the web page reloads the web view exactly once.
        assertEquals(1, shadowOf(view).getReloadInvocations());
        shadowOf(web).clickMenuItem(R.id.action_browser);
        // The browser action opens the article's link.
        assertEquals("http://example.org/2", shadowOf(web).getNextStartedActivity().getDataString());
        shadowOf(web).clickMenuItem(R.id.action_share);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(string(R.string.share)));

        // An article handed to RssDetail: its title, text, pictures and link.
        RssInfo article = new RssInfo(9, "Detail title", null, "http://example.org/9", now,
                "<p>Detail <b>text</b></p>", "", new String[]{"http://127.0.0.1:18480/seeyou/a.png"}, 4);
        // The action names the fragment class SinglePaneActivity hosts; the article travels in the
        // "rss" extra.
        Intent detail = new Intent(main, SinglePaneActivity.class).setAction(RssDetail.class.getName())
                .putExtra("rss", article);
        Activity screen = start(detail);
        RssDetail page = (RssDetail) ((SinglePaneActivity<?>) screen).getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Detail title", page.mTitle.getText().toString());
        // The HTML markup is dropped, so bold text reads as plain text.
        assertEquals("Detail text", page.mContent.getText().toString().trim());
        assertEquals(1, page.mImages.getChildCount());
        page.mLink.performClick();
        // The link opens an activity carrying the article's address in its "url" extra.
        assertEquals("http://example.org/9", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void articlesScrolledIntoRowsOfArticlesWithoutPictureShowTheirPicture() throws Exception {
        // Eight picture-less items, all newer than the picture item, push it towards the bottom.
        for (int i = 0; i < 8; i++) {
            rss(10 + i, 2, "Text " + i, now - 1000 - i);
        }
        rss(20, 2, "Picture", now - 2000, "http://127.0.0.1:18480/seeyou/a.png");
        Main main = openNews();
        click(feeds(main).getList(), position(feeds(main).getList(), "Text 0"));
        idle();
        AbsListView list = detail(main, RssList.class).getList();
        until(list, 10);
        scrollToEnd(list);
        // Sorted newest first, Picture (now - 2000) comes ninth and Deal of the day (now - 70000)
        // tenth, so Picture is the second-to-last child.
        View picture = list.getChildAt(list.getChildCount() - 2);
        assertTrue(texts(picture), texts(picture).startsWith("Picture|"));
        // Its row may be recycled from text-only rows, and it must make the image view visible
        // again.
        assertEquals(View.VISIBLE, picture.findViewById(R.id.img).getVisibility());
    }

    /** Runs the app's sync adapter as Android's sync manager does, until it has finished. */
    private void sync() throws Exception {
        // Binding with the SyncAdapter action returns the adapter's binder.
        IBinder binder = Robolectric.buildService(InsightSyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter"));
        final CountDownLatch done = new CountDownLatch(1);
        // The sync manager calls in as the system.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                done.countDown();
            }
        }, AUTHORITY, ACCOUNT, new Bundle());
        // Fails if onFinished is not called within 30 s.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        idle();
    }

    private static final String AUTHORITY = "com.valvalio.insight.provider";
    private static final Account ACCOUNT = new Account("消息中心", "com.valvalio.insight");

    @Test
    public void syncStoresNewRssItemsThatFeedListShows() throws Exception {
        // The feed of subscription 5 on the server stand-in.
        FeedTag tag = db().getFeedTagDao().getFeedTag(5);
        // Points feed 5 at the file written below under SERVER_DIR.
        tag.url = DataSource.CONTEXT + "feeds/5.xml";
        db().getFeedTagDao().update(tag);
        File feed = new File(SERVER_DIR, "feeds/5.xml");
        feed.getParentFile().mkdirs();
        Files.write(feed.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>t</title>"
                + "<item><title>First story</title><link>http://example.org/1</link><description>one</description>"
                + "<pubDate>Mon, 14 Dec 2026 08:00:00 +0000</pubDate></item>"
                + "<item><title>Second story</title><link>http://example.org/2</link><description>two</description>"
                + "<pubDate>Mon, 14 Dec 2026 09:00:00 +0000</pubDate></item></channel></rss>").getBytes("UTF-8"));
        Main main = openNews();
        // Opening the app leaves automatic sync on, with exactly one periodic sync.
        assertTrue(ContentResolver.getSyncAutomatically(ACCOUNT, AUTHORITY));
        assertEquals(1, ContentResolver.getPeriodicSyncs(ACCOUNT, AUTHORITY).size());

        // "Wi-Fi only" without Wi-Fi: the sync leaves the feeds alone.
        network(ConnectivityManager.TYPE_MOBILE);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("feed_sync_only_wifi", true).commit();
        sync();
        // Still only the three seeded items.
        assertEquals(3, db().getFeedDao().countOf());

        network(ConnectivityManager.TYPE_WIFI);
        sync();
        // The feed's two items are added to the three seeded ones.
        assertEquals(5, db().getFeedDao().countOf());
        AbsListView list = feeds(main).getList();
        // Feed 5 adds a sixth card, showing its newest story with a count of 2.
        until(list, 6);
        assertTrue(rows(list), rows(list).contains("Second story|2|"));
    }

    @Test
    public void feedSettingSwitchesAndDeletesFeedsThenSyncs() throws Exception {
        Main main = openNews();
        ((android.support.v7.widget.Toolbar) main.getNewsCenter().getNavBar()).getMenu()
                .performIdentifierAction(R.id.bar, 0);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<SinglePaneActivity> controller = Robolectric.buildActivity(SinglePaneActivity.class, asked.intent).setup();
        idle();
        SinglePaneActivity<?> screen = controller.get();
        FeedSetting setting = (FeedSetting) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        AbsListView list = setting.getList();
        // Switch the SMS subscription off, then delete "什么值得买" in edit mode.
        row(list, position(list, "短信|")).findViewById(R.id.checkbox).performClick();
        shadowOf(screen).clickMenuItem(1);
        row(list, position(list, "什么值得买|")).findViewById(R.id.delete).performClick();
        runJobs();
        assertFalse(rows(list).contains("什么值得买"));
        // The deleted subscription is feed tag 4, now gone from the database.
        assertEquals(null, db().getFeedTagDao().getFeedTag(4));
        controller.pause();
        assertFalse(db().getFeedTagDao().getFeedTag(1).enable);

        // Passes the settings screen's own result code back to Main.
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), null);
        idle();
        AbsListView feeds = feeds(main).getList();
        // Left: the calls and the newest item of the remaining feed.
        until(feeds, 2);
        assertFalse(rows(feeds), rows(feeds).contains("other thread") || rows(feeds).contains("Deal of the day"));
        // Leaving the feed settings requests a sync.
        assertTrue(ShadowContentResolver.getStatus(ACCOUNT, AUTHORITY).syncRequests > 0);
    }

    @Test
    public void newsCenterOffersSyncAndWifiAndAsksForRatingAfterTwelveHours() throws Exception {
        // Master sync is off before launch, so the centre shows its sync bar.
        ContentResolver.setMasterSyncAutomatically(false);
        Main main = openNews();
        // Child 1 of the undo bar is its action, which turns master sync back on.
        bar(main, R.string.sync_off_error).getChildAt(1).performClick();
        assertTrue(ContentResolver.getMasterSyncAutomatically());

        // firstTime 13 hours back (13 * 3600 * 1000L = 46,800,000 ms) passes the twelve-hour mark.
        // With Wi-Fi-only sync on a mobile network, the Wi-Fi bar appears.
        main.onBackPressed();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("feed_sync_only_wifi", true)
                .putLong("firstTime", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
        network(ConnectivityManager.TYPE_MOBILE);
        main.getContent().getView().findViewById(R.id.bottom).performClick();
        idle();
        bar(main, R.string.feed_sync_only_wifi_on).getChildAt(1).performClick();
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        assertTrue(wifi.isWifiEnabled());

        // Back from a conversation, twelve hours after the first use: the rating prompt, once.
        click(feeds(main).getList(), 0);
        idle();
        main.onBackPressed();
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(string(R.string.rateapp)));
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.valvalio.insight", shadowOf(main).getNextStartedActivity().getDataString());
        click(feeds(main).getList(), 0);
        idle();
        main.onBackPressed();
        idle();
        // The same dialog is still the latest, so no second prompt was shown.
        assertTrue(prompt == ShadowDialog.getLatestDialog());
    }

    /** The undo bar on screen, showing the message message. */
    private UndoBarController bar(Activity activity, int message) {
        // Fails if no undo bar is present, if it is not visible, or if its text does not start
        // with the given message.
        UndoBarController bar = find(activity.getWindow().getDecorView(), UndoBarController.class);
        assertNotNull(bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(texts(bar), texts(bar).startsWith(string(message)));
        return bar;
    }
}
