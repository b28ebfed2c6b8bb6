/*
 * Seeds and updates the app-category rows. init inserts eleven fixed categories, numbered 0 to
 * 110, only into an empty table, and does so in one batch through BaseDao.create(List). visible
 * and hide change the visible flag of chosen categories, and queryAll lists visible rows before
 * hidden ones.
 */
package com.valvalio.insight.db.dao;

import android.content.Context;

import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.AppCategory;
import com.google.common.collect.Lists;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class AppCategoryDao extends BaseDao<AppCategory, Integer> {

	public AppCategoryDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, AppCategory.class);
	}

	@Override
	public void init(Context context) throws SQLException {
		// The empty check makes seeding happen once, so a table that holds any row at all is never
		// reseeded.
		if (queryForAll().isEmpty()) {
			// The leading numbers step by ten but skip 20 (0, 10, 30, ... 110), and UNKNOWN takes
			// the highest number.
			List<AppCategory> init = Lists.newArrayList(new AppCategory(0, App.Category.GAME),
					new AppCategory(10, App.Category.SYSTEM),
					new AppCategory(30, App.Category.MEDIA),
					new AppCategory(40, App.Category.LIFE),
					new AppCategory(50, App.Category.SOCIAL),
					new AppCategory(60, App.Category.GRAPHIC),
					new AppCategory(70, App.Category.WORK),
					new AppCategory(80, App.Category.SHOPPING),
					new AppCategory(90, App.Category.FINACIAL),
					new AppCategory(100, App.Category.INFO),
					new AppCategory(110, App.Category.UNKNOWN));
			create(init);
		}

	}

	/**
	 * Set Category visible
	 * 
	 * @param allCategory
	 * @param visible
	 * @throws SQLException
	 */
	public void visible(List<Integer> allCategory, boolean visible) throws SQLException {
		UpdateBuilder<AppCategory, Integer> ub = updateBuilder();
		// One statement sets the flag on every row whose category is in the list, and rows with
		// unlisted categories keep their current flag.
		ub.updateColumnValue("visible", visible).where().in("category", allCategory);
		update(ub.prepare());
	}

	/**
	 * Set Category Hide
	 * 
	 * @param category
	 * @throws SQLException
	 */
	public void hide(int category) throws SQLException {
		UpdateBuilder<AppCategory, Integer> ub = updateBuilder();
		// Matches by the category column rather than by id, so every row with that category is
		// hidden.
		ub.updateColumnValue("visible", false).where().eq("category", category);
		update(ub.prepare());
	}

	public List<AppCategory> queryAll() throws SQLException {
		// Sorting visible in descending order puts true rows before false ones, and ties are
		// broken by ascending order.
		return query(queryBuilder().orderBy("visible", false).orderBy("order", true).prepare());
	}

}
