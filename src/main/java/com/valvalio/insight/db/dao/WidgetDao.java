/*
 * Stores which widget classes appear under each mode. Each row holds a mode number, a second
 * number and a widget class. Rows are seeded once by init and looked up by mode or by class name.
 * Maintenance methods delete rows by class name or add FavWidget rows. Unlike the other DAOs in
 * this package, this class lets SQLException reach the caller.
 */
package com.valvalio.insight.db.dao;

import android.content.Context;

import com.valvalio.insight.db.bean.WidgetItem;
import com.valvalio.insight.widgets.AlarmDemoWidget;
import com.valvalio.insight.widgets.FavWidget;
import com.valvalio.insight.widgets.MailDemoWidget;
import com.valvalio.insight.widgets.MemoDemoWidget;
import com.valvalio.insight.widgets.MusicDemoWidget;
import com.valvalio.insight.widgets.NewsDemoWidget;
import com.valvalio.insight.widgets.NoteDemoWidget;
import com.valvalio.insight.widgets.SearchDemoWidget;
import com.valvalio.insight.widgets.SleepMusicDemoWidget;
import com.valvalio.insight.widgets.SyllabusDemoWidget;
import com.valvalio.insight.widgets.WeatherDemoWidget;
import com.google.common.collect.Lists;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class WidgetDao extends BaseDao<WidgetItem, Integer> {

    public WidgetDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, WidgetItem.class);
    }

    /**
     * Returns the rows whose WidgetItem.MODE column equals mode, ascending by the order column.
     */
    public List<WidgetItem> getWidgetByMode(int mode) throws SQLException {
        return query(queryBuilder().orderBy("order", true).where().eq(WidgetItem.MODE, mode).prepare());
    }

    public List<WidgetItem> getWidgetByClass(String clzz) throws SQLException {
        // Matches widgetClass by exact string. The delete methods below compare it with fully
        // qualified class names.
        return query(queryBuilder().where().eq("widgetClass", clzz).prepare());
    }

    @Override
    public void init(Context context) throws SQLException {
        // Seeding runs only on an empty table. Across modes 1 to 6 it adds seventeen rows, and
        // each FavWidget row also gets config(WidgetItem.MODE, n), where n equals its first
        // constructor argument.
        if (queryForAll().isEmpty()) {
            List<WidgetItem> items = Lists.newArrayList(
                    new WidgetItem(1, 10, WeatherDemoWidget.class),

                    new WidgetItem(1, 30, MailDemoWidget.class),

                    new WidgetItem(1, 40, FavWidget.class)
                            .config(WidgetItem.MODE, 1),

                    new WidgetItem(3, 10, MusicDemoWidget.class),

                    new WidgetItem(3, 20, FavWidget.class)
                            .config(WidgetItem.MODE, 3),

                    new WidgetItem(2, 10, NoteDemoWidget.class),

                    new WidgetItem(2, 20, MemoDemoWidget.class),

                    new WidgetItem(2, 30, SearchDemoWidget.class),

                    new WidgetItem(2, 50, FavWidget.class)
                            .config(WidgetItem.MODE, 2),

                    new WidgetItem(4, 10, NoteDemoWidget.class),

                    new WidgetItem(4, 20, NewsDemoWidget.class),

                    new WidgetItem(4, 30, FavWidget.class)
                            .config(WidgetItem.MODE, 4),

                    new WidgetItem(5, 10, SyllabusDemoWidget.class),

                    new WidgetItem(5, 20, FavWidget.class)
                            .config(WidgetItem.MODE, 5),

                    new WidgetItem(6, 10, AlarmDemoWidget.class),

                    new WidgetItem(6, 20, SleepMusicDemoWidget.class),

                    new WidgetItem(6, 30, FavWidget.class)
                            .config(WidgetItem.MODE, 6)
            );
            create(items);
        }
    }

    public void removeDeprecated() throws SQLException {
        DeleteBuilder<WidgetItem, Integer> deleteBuilder = deleteBuilder();
        // Deletes every row of either listed class in one statement. The names are literal
        // strings, so the statement does not depend on those classes still existing.
        deleteBuilder.where().in("widgetClass", "com.valvalio.insight.widgets.LocationSettingWidget", "com.valvalio.insight.widgets.OutdoorWidget");
        delete(deleteBuilder.prepare());
    }

    public void removeStockDemoWidget() throws SQLException {
        DeleteBuilder<WidgetItem, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq("widgetClass", "com.valvalio.insight.widgets.StockDemoWidget");
        delete(deleteBuilder.prepare());
    }

    public void removeDemoWidgetByClassName(String className) throws SQLException {
        DeleteBuilder<WidgetItem, Integer> deleteBuilder = deleteBuilder();
        // An IN clause with a single value, which works the same as an equality test on
        // widgetClass.
        deleteBuilder.where().in("widgetClass", className);
        delete(deleteBuilder.prepare());
    }

    public void addFavWidget() throws SQLException {
        // Nothing checks for existing rows, so each call inserts three more FavWidget rows, for
        // modes 4, 5 and 6, all with second argument 10. init already seeds FavWidget rows for
        // these modes with other second arguments.
        List<WidgetItem> widgetItems = Lists.newArrayList(
                new WidgetItem(4, 10, FavWidget.class).config(WidgetItem.MODE, 4),
                new WidgetItem(5, 10, FavWidget.class).config(WidgetItem.MODE, 5),
                new WidgetItem(6, 10, FavWidget.class).config(WidgetItem.MODE, 6)
        );
        create(widgetItems);
    }
}
