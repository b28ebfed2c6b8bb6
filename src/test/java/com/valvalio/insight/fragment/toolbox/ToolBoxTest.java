/*
 * Robolectric tests of the tool box screen as Main shows it: the demo and user widget cards, the
 * favourites grid, and the add card. Each test seeds the database through helper() and the shadow
 * AppWidgetManager, launches Main and opens the tool box. It then drives the screen with synthetic
 * taps, drags, dialog picks and activity results, and checks both the adapter's card order and the
 * stored rows. Card order is compared as lists of simple class names built by classes() and
 * cards(). frame() lets the main looper run posted work between steps.
 */
package com.valvalio.insight.fragment.toolbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.db.bean.WidgetItem;
import com.valvalio.insight.widgets.FavWidget;
import com.valvalio.insight.widgets.MailDemoWidget;
import com.valvalio.insight.widgets.UserWidget;
import com.valvalio.insight.widgets.WeatherDemoWidget;
import com.example.cooldraganddrop.CoolDragAndDropGridView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToolBoxTest extends AppHarness {

    @Test
    public void demoWidgetBindsInstalledWidgetThenReorderAndRemove() throws Exception {
        AppWidgetProviderInfo mail = new AppWidgetProviderInfo();
        mail.provider = new ComponentName("com.android.email", "com.android.email.MailWidget");
        mail.label = "Mail";
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // The installed mail widget is the provider the mail demo card later offers in its list.
        shadowOf(manager).addInstalledProvider(mail);
        // Lets the tool box bind an allocated widget id to the chosen provider directly, without
        // the system's bind permission screen.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        // A stored card whose class this version lacks is left out.
        WidgetItem old = new WidgetItem(1, 1000, UserWidget.class);
        old.widgetClass = "com.valvalio.insight.widgets.OldWidget";
        helper().getWidgetDao().create(old);
        firstRunDone();
        Main home = (Main) launch();
        home.showToolBox();
        frame();
        ToolBox toolBox = (ToolBox) home.getToolbox();
        // The add card is left out by cards(), and the stored card with an unknown class produces
        // no card.
        assertEquals(classes(WeatherDemoWidget.class, MailDemoWidget.class, FavWidget.class), cards(toolBox));
        // Each demo card shows its picture from the assets.
        final CoolDragAndDropGridView grid = toolBox.getList();
        // Children 0 and 1 are the two demo cards; their pictures load after layout, so each is
        // polled with frame() until a drawable appears.
        for (int i = 0; i < 2; i++) {
            final ImageView picture = (ImageView) grid.getChildAt(i).findViewById(R.id.image);
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    frame();
                    return picture.getDrawable() != null;
                }
            });
            assertNotNull(picture.getDrawable());
        }

        // Tapping the mail card offers the installed mail widget; picking it binds it in place.
        shadowOf(toolBox.mAppWidgetHost).setAppWidgetIdToAllocate(7);
        // Position 1 is the mail demo card.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = offer.getListView();
        // The dialog's first choice is the installed mail provider.
        assertEquals(mail.provider, ((AppWidgetProviderInfo) choices.getAdapter().getItem(0)).provider);
        shadowOf(choices).performItemClick(0);
        // The chosen widget is written to the database after the click, so the test waits for its
        // row before checking the cards.
        until(stored(UserWidget.class.getName()));
        // The user widget takes the mail demo card's place at index 1 rather than being appended.
        assertEquals(classes(WeatherDemoWidget.class, UserWidget.class, FavWidget.class), cards(toolBox));
        frame();
        // The card's view tree now holds an AppWidgetHostView, found by the recursive hosts()
        // search.
        assertTrue(hosts((ViewGroup) grid.getChildAt(1)));
        List<WidgetItem> stored = helper().getWidgetDao().getWidgetByClass(UserWidget.class.getName());
        assertEquals(1, stored.size());
        assertEquals("com.android.email", stored.get(0).widgetConfig.get("pkgname"));
        // The stored appWidgetId resolves back to the mail provider, so the row and the widget
        // manager agree on the binding.
        assertEquals(mail.provider, manager.getAppWidgetInfo(stored.get(0).widgetConfig.getAsInteger("appWidgetId")).provider);

        // Dragging the weather card to the end reorders; the order is stored on pause.
        frame();
        // Dropping card 0 over child 2, the last real card, moves it to the end.
        drag(grid, 0, grid.getChildAt(2));
        assertEquals(classes(UserWidget.class, FavWidget.class, WeatherDemoWidget.class), cards(toolBox));
        toolBox.onPause();
        // Running the background jobs before reading lets the order written on pause reach the
        // database.
        runJobs();
        List<WidgetItem> rows = helper().getWidgetDao().getWidgetByMode(1);
        // Mode 1 is the mode Main starts in here, so its rows carry the new order, checked at both
        // ends.
        assertEquals(UserWidget.class.getName(), rows.get(0).widgetClass);
        assertEquals(WeatherDemoWidget.class.getName(), rows.get(2).widgetClass);

        // Dragging the user widget onto the remove target deletes it.
        frame();
        // The user widget is now at index 0 after the reorder.
        drag(grid, 0, toolBox.getUninstall());
        assertEquals(classes(FavWidget.class, WeatherDemoWidget.class), cards(toolBox));
        runJobs();
        assertTrue(helper().getWidgetDao().getWidgetByClass(UserWidget.class.getName()).isEmpty());

        // The add card opens the system picker; a picked widget with a configure screen is added
        // once configured.
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        // A configure activity on the provider makes the tool box start it before adding the
        // widget.
        clock.configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
        shadowOf(manager).addInstalledProvider(clock);
        shadowOf(toolBox.mAppWidgetHost).setAppWidgetIdToAllocate(8);
        // The add card is always the grid's last child.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        int picked = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // The test binds the picked id to the clock itself, as the system picker would before
        // returning its result.
        shadowOf(manager).bindAppWidgetId(picked, clock.provider);
        Intent result = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, picked);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        // Because the clock has a configure activity, the pick result starts that activity instead
        // of adding a card at once.
        Intent configure = shadowOf(home).getNextStartedActivity();
        assertEquals(clock.configure, configure.getComponent());
        // The configure screen returns the same widget id, and only then is the widget stored.
        shadowOf(home).receiveResult(configure, Activity.RESULT_OK, result);
        until(stored(UserWidget.class.getName()));
        // Widgets from the add card are appended after the existing cards.
        assertEquals(classes(FavWidget.class, WeatherDemoWidget.class, UserWidget.class), cards(toolBox));
        assertEquals("com.example.clock", helper().getWidgetDao().getWidgetByClass(UserWidget.class.getName())
                .get(0).widgetConfig.get("pkgname"));
    }

    @Test
    public void noteWidgetAddedInModeTwoIsCopiedToModeFourAndRemovedFromModeTwoAlone() throws Exception {
        AppWidgetProviderInfo note = new AppWidgetProviderInfo();
        note.provider = new ComponentName("com.youdao.note", "com.youdao.note.NoteWidget");
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        shadowOf(manager).addInstalledProvider(note);
        firstRunDone();
        Main home = (Main) launch();
        // Switches to mode 2 before opening the tool box, so new widgets are stored for mode 2.
        home.swithMode(helper().getModeDao().getMode(2));
        home.showToolBox();
        final ToolBox toolBox = (ToolBox) home.getToolbox();
        // Mode 2's card list appears after layout; the wait ends once the NoteDemoWidget card is
        // shown.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                frame();
                return cards(toolBox).contains("NoteDemoWidget");
            }
        });
        final CoolDragAndDropGridView grid = toolBox.getList();
        // The host hands out id 9, so the pick intent carries 9 and the test binds that same id.
        shadowOf(toolBox.mAppWidgetHost).setAppWidgetIdToAllocate(9);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        shadowOf(manager).bindAppWidgetId(9, note.provider);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9));
        // Waits for both stored rows, for modes 2 and 4, and for every adapter item to have a
        // view, so the card's position from cards() can be dragged.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                frame();
                return helper().getWidgetDao().getWidgetByClass(UserWidget.class.getName()).size() == 2
                        && grid.getChildCount() == toolBox.getAdapter().getCount();
            }
        });
        // The note widget is stored for mode 4 too; removed in mode 2, only mode 2's row goes.
        drag(grid, cards(toolBox).indexOf("UserWidget"), toolBox.getUninstall());
        runJobs();
        // Removal in mode 2 deletes mode 2's row while mode 4 keeps its copy.
        assertEquals(0, userWidgets(2));
        assertEquals(1, userWidgets(4));
    }

    /** The stored user widgets of the mode. */
    private static int userWidgets(int mode) throws Exception {
        int n = 0;
        for (WidgetItem item : helper().getWidgetDao().getWidgetByMode(mode)) {
            // Rows are matched by full class name; other widgets of the mode are not counted.
            n += UserWidget.class.getName().equals(item.widgetClass) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void favouritesLaunchTakeDroppedAppsReorderAndRemove() throws Exception {
        addLauncherApp("com.example.notes", "Notes");
        addLauncherApp("com.example.maps", "Maps");
        addLauncherApp("com.example.music", "Music");
        // Clears the favourites stored under parent 1, so the grid holds only the two seeded
        // below.
        helper().getFavouriteDao().delete(helper().getFavouriteDao().getFavByParent(1));
        favourite("com.example.notes", "Notes", 20);
        // Maps gets the lower order value, and the grid shows it after Notes, as the next
        // assertion expects.
        favourite("com.example.maps", "Maps", 10);
        firstRunDone();
        Main home = (Main) launch();
        home.showToolBox();
        frame();
        ToolBox toolBox = (ToolBox) home.getToolbox();
        final CoolDragAndDropGridView favs = favGrid(toolBox);
        // The favourites adapter fills after the tool box opens, so the test waits for both items.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favs.getAdapter().getCount() == 2;
            }
        });
        frame();
        assertEquals("[Notes, Maps]", shown(favs).toString());
        // In the collapsed grid the app titles are hidden.
        assertEquals(View.GONE, favs.getChildAt(0).findViewById(R.id.title).getVisibility());

        // A tap on the title bar expands the grid, now with the apps' titles.
        View card = toolBox.getList().getChildAt(cards(toolBox).indexOf("FavWidget"));
        // tap() sends the touch through the card's own view group to its title bar.
        tap((ViewGroup) card, card.findViewById(R.id.titlebar));
        frame();
        android.widget.TextView title = (android.widget.TextView) favs.getChildAt(0).findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Notes", title.getText().toString());

        // A tap launches the app.
        favs.performItemClick(favs.getChildAt(0), 0, 0);
        // The launched class is pkg + ".Main", as favourite() stores it.
        assertEquals("com.example.notes.Main", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // An app dragged from the home screen and dropped on the grid becomes a favourite.
        App music = new App();
        music.pkgname = "com.example.music";
        music.className = "com.example.music.Main";
        music.name = "Music";
        int[] at = middle(favs);
        // The drop lands at the grid's centre in screen coordinates, with no source and the App as
        // the dragged item.
        toolBox.getFavDragHandler().onDrop(null, 0, at[0], at[1], music);
        frame();
        assertTrue(shown(favs).contains("Music"));
        // The dropped app is also stored under parent 1, giving three favourites.
        assertEquals(3, helper().getFavouriteDao().getFavByParent(1).size());

        // Reorder by drag, stored on pause; then drag one onto the remove target.
        frame();
        // The shown order is read after the drag and compared with the stored order once the pause
        // job has run.
        drag(favs, 0, favs.getChildAt(2));
        List<String> order = shown(favs);
        toolBox.onPause();
        runJobs();
        assertEquals(order, stored());
        frame();
        String removed = order.get(0);
        // Dragging the first item onto the remove target must take it off both the grid and the
        // stored list.
        drag(favs, 0, toolBox.getUninstall());
        runJobs();
        assertEquals(2, shown(favs).size());
        assertTrue(!stored().contains(removed));
    }

    private static Callable<Boolean> stored(final String widgetClass) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Used with until(): true once at least one stored widget has the given class.
                return !helper().getWidgetDao().getWidgetByClass(widgetClass).isEmpty();
            }
        };
    }

    private void favourite(String pkg, String name, int order) throws Exception {
        // Stored under parent 1 with class pkg + ".Main"; the order value sets the grid position.
        Favourite fav = new Favourite(pkg, pkg + ".Main", 1, order);
        fav.name = name;
        helper().getFavouriteDao().create(fav);
    }

    private static List<String> stored() throws Exception {
        List<String> out = new ArrayList<String>();
        // The names come back in the DAO's order for parent 1, which the reorder check compares
        // against the grid.
        for (Favourite f : helper().getFavouriteDao().getFavByParent(1)) {
            out.add(f.name);
        }
        return out;
    }

    private static CoolDragAndDropGridView favGrid(ToolBox toolBox) {
        // The last adapter item is the add card, so it is skipped. Grid child i is taken to be
        // adapter item i, which holds while the first visible position is 0.
        for (int i = 0; i < toolBox.getAdapter().getCount() - 1; i++) {
            if (toolBox.getItem(i) instanceof FavWidget) {
                return find((ViewGroup) toolBox.getList().getChildAt(i));
            }
        }
        // Null when no FavWidget card is shown.
        return null;
    }

    /** Whether the card holds the host view of a third-party widget. */
    private static boolean hosts(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth-first, so a host view nested at any depth inside the card counts.
            if (child instanceof android.appwidget.AppWidgetHostView
                    || child instanceof ViewGroup && hosts((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }

    private static CoolDragAndDropGridView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CoolDragAndDropGridView) {
                return (CoolDragAndDropGridView) child;
            }
            // A match anywhere in a nested group is returned before later siblings are searched;
            // that subtree is walked a second time to fetch it.
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }

    private static List<String> shown(CoolDragAndDropGridView grid) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Adapter order, which is the order the grid shows.
            out.add(((Favourite) grid.getAdapter().getItem(i)).name);
        }
        return out;
    }

    static DBHelper helper() {
        // Each call returns the app's DBHelper through ORMLite's OpenHelperManager, so tests and
        // the app read the same database.
        return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DBHelper.class);
    }

    private static List<String> classes(Class<?>... types) {
        List<String> out = new ArrayList<String>();
        for (Class<?> t : types) {
            // Simple names, so the lists match cards() output such as "FavWidget".
            out.add(t.getSimpleName());
        }
        return out;
    }

    private static List<String> cards(ToolBox toolBox) {
        List<String> out = new ArrayList<String>();
        // The final adapter entry, the add card, is not included, so the lists hold only real
        // cards.
        for (int i = 0; i < toolBox.getAdapter().getCount() - 1; i++) {
            out.add(toolBox.getItem(i).getClass().getSimpleName());
        }
        return out;
    }

    /** Lets a layout pass and posted work run. */
    static void frame() {
        // Runs main-looper tasks due within the next 100 ms, such as layout passes and posted
        // runnables.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Long-presses the grid item at from and drags it over the target view, as a finger would. */
    static void drag(CoolDragAndDropGridView grid, int from, View target) {
        // Grid children are numbered from the first visible position, so adapter position from
        // becomes a child index.
        View child = grid.getChildAt(from - grid.getFirstVisiblePosition());
        // The down event at the item's centre gives the grid the touch point that the drag starts
        // from.
        grid.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, middle(child), grid));
        // The long-click listener is called directly to start the drag, instead of waiting for the
        // long-press timeout.
        grid.getOnItemLongClickListener().onItemLongClick(grid, child, from, from);
        frame();
        int[] end = middle(target);
        // Two moves to the same point with a frame between give the grid a layout pass after the
        // first move, before the finger lifts.
        grid.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, end, grid));
        frame();
        grid.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, end, grid));
        // Lifting the finger at the target drops the item there.
        grid.dispatchTouchEvent(event(MotionEvent.ACTION_UP, end, grid));
        frame();
    }

    private static int[] middle(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // A view at screen (100, 200) that is 80 by 40 gives (140, 220).
        return new int[]{loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2};
    }

    private static MotionEvent event(int action, int[] screen, View in) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, screen[0], screen[1], 0);
        int[] loc = new int[2];
        in.getLocationOnScreen(loc);
        // Changes screen coordinates to the view's own: with the grid at screen (0, 100), the
        // point (140, 220) becomes (140, 120).
        e.offsetLocation(-loc[0], -loc[1]);
        return e;
    }
}
