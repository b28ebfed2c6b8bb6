/*
 * Manages the mode table: init seeds six modes into an empty table, several queries list modes
 * ascending by the order column under different filters, and getMode looks one up by id. The
 * location queries pick modes whose addressname is not null. addConditionColumn adds the condition
 * column, and initConditionColumn then writes 2 into it for those modes; getEnableModeWithLocation
 * filters on that value. The list queries return null on failure, so callers must handle null.
 */
package com.valvalio.insight.db.dao;

import android.content.Context;

import com.valvalio.insight.db.bean.Mode;
import com.cocosw.framework.log.Log;
import com.google.common.collect.Lists;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class ModeDao extends BaseDao<Mode, Integer> {

    public ModeDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Mode.class);
    }

    @Override
    public void init(Context context) throws SQLException {
        // Seeds only an empty table, so existing databases keep their rows. Each mode takes an id,
        // a string, a name starting icon_edit_b_, an int constant, a boolean that is true only for
        // id 1 and a number equal to ten times the id, followed by chained config(key, value)
        // pairs that differ per mode.
        if (!queryForAll().isEmpty()) return;
        List<Mode> modeItems = Lists.newArrayList(
                new Mode(1, "默认", "icon_edit_b_default", 0xFF42BC41, true, 10)
                        .config(2, 2).config(4, 1).config(5, 1)
                        .config(10, 0).config(14, 0),

                new Mode(2, "公司", "icon_edit_b_work", 0xff00acee, false, 20)
                        .config(2, 3).config(4, 1).config(5, 1)
                        .config(10, 0).config(14, 0),

                new Mode(3, "驾车", "icon_edit_b_out", 0xFF117AB3, false, 30)
                        .config(2, 2).config(3, 2).config(10, 0)
                        .config(8, 1).config(5, 0).config(6, 1)
                        .config(7, 1).config(14, 0),

                new Mode(4, "会议", "icon_edit_b_meeting", 0xFFFAA701, false, 40)
                        .config(2, 3).config(4, 1).config(5, 1)
                        .config(10, 0).config(14, 0),

                new Mode(5, "学习", "icon_edit_b_study", 0xFFF36861, false, 50)
                        .config(2, 3).config(4, 1).config(5, 0)
                        .config(10, 0).config(14, 0),

                new Mode(6, "睡眠", "icon_edit_b_sleep", 0xff000000, false, 60)
                        .config(2, 3).config(5, 0)
                        .config(10, 0).config(14, 0)
        );
        create(modeItems);
    }

    public List<Mode> getEnableMode() {
        List<Mode> modeItems;
        try {
            PreparedQuery<Mode> preparedQuery = queryBuilder()
                    .orderBy("order", true)
                    .where()
                    .eq("enable", true)
                    .prepare();
            modeItems = query(preparedQuery);
        } catch (SQLException e) {
            Log.d(e);
            modeItems = null;
        }
        return modeItems;
    }

    /**
     * The narrowest location query: the mode must be enabled, have a non-null addressname and have
     * condition equal to 2, the value initConditionColumn writes.
     */
    public List<Mode> getEnableModeWithLocation() {
        List<Mode> modeItems;
        try {
            PreparedQuery<Mode> preparedQuery = queryBuilder()
                    .orderBy("order", true)
                    .where().eq("enable", true)
                    .and()
                    .isNotNull("addressname")
                    .and()
                    .eq("condition", 2)
                    .prepare();
            modeItems = query(preparedQuery);
        } catch (SQLException e) {
            Log.d(e);
            modeItems = null;
        }
        return modeItems;
    }

    public List<Mode> getAllModes() {
        List<Mode> modeItems;
        try {
            PreparedQuery<Mode> preparedQuery = queryBuilder()
                    .orderBy("order", true)
                    .prepare();
            modeItems = query(preparedQuery);
        } catch (SQLException e) {
            Log.d(e);
            modeItems = null;
        }
        return modeItems;
    }

    /**
     * queryForId returns null when no row has this id, so the fallback below covers only
     * SQLException. That fallback is a new Mode that is never saved, not a stored row.
     */
    public Mode getMode(int id) {
        Mode mode;
        try {
            mode = queryForId(id);
        } catch (SQLException e) {
            Log.d(e);
            mode = new Mode(1, "默认", "icon_edit_b_default", 0xFFFAA701, true, 10);
        }
        return mode;
    }

    public List<Mode> getModesHasLoc() {
        List<Mode> modeItems;
        try {
            PreparedQuery<Mode> preparedQuery = queryBuilder()
                    .orderBy("order", true)
                    .where()
                    .isNotNull("addressname")
                    .prepare();
            modeItems = query(preparedQuery);
        } catch (SQLException e) {
            Log.d(e);
            modeItems = null;
        }
        return modeItems;
    }

    /**
     * Same as getModesHasLoc, but leaves out the row whose id equals the argument.
     */
    public List<Mode> getModesHasLocNotEqId(int id) {
        List<Mode> modeItems;
        try {
            PreparedQuery<Mode> preparedQuery = queryBuilder()
                    .orderBy("order", true)
                    .where()
                    .isNotNull("addressname")
                    .and()
                    .ne("id", id)
                    .prepare();
            modeItems = query(preparedQuery);
        } catch (SQLException e) {
            Log.d(e);
            modeItems = null;
        }
        return modeItems;
    }

    public void addConditionColumn() throws SQLException {
        // Raw schema change that SQLite rejects if the column already exists, so it must run once,
        // and before initConditionColumn, which writes to this column.
        String sql = "ALTER TABLE `mode` ADD COLUMN 'condition' INTEGER;";
        this.executeRaw(sql);
    }

    public void initConditionColumn() throws SQLException {
        UpdateBuilder<Mode, Integer> updateBuilder = this.updateBuilder();
        // Every mode with a non-null addressname gets condition 2. The others keep the NULL that
        // ALTER TABLE gave the new column.
        updateBuilder.updateColumnValue("condition", 2);

        updateBuilder.where().isNotNull("addressname");

        this.update(updateBuilder.prepare());
    }

}
