/*
 * Reads and updates installed-app rows keyed by package name and activity class name. Uninstalling
 * marks rows with the uninstalled flag instead of deleting them. Only getAllApps filters those
 * flagged rows out; the other lookups return them too. The single-app lookup turns an empty result
 * into null, and getRedundantApps reports package names whose pkgname and className pair is stored
 * more than once.
 */
package com.valvalio.insight.db.dao;

import com.valvalio.insight.db.bean.App;
import com.cocosw.framework.log.Log;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class AppDao extends BaseDao<App, Long> {

	public AppDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, App.class);
	}

	public List<App> getAllApps() throws SQLException {
		// Sorts by category and then by position, leaving out rows flagged uninstalled.
		return query(queryBuilder().orderBy("category", true).orderBy("position", true).where().ne("uninstalled", true).prepare());
	}

	public List<App> getApps(String pkgname) throws SQLException {
		return queryForEq("pkgname", pkgname);
	}

	public List<App> queryByCategory(int category) throws SQLException {
		return queryForEq("category", category);
	}

	public List<App> queryUnCategoryApps() throws SQLException {
		return query(queryBuilder().where().eq("category", App.Category.UNKNOWN).prepare());
	}

	/**
	 * Get an app
	 * 
	 * @param pkgname
	 * @param className
	 * @return
	 * @throws SQLException
	 */
	public App getApp(String pkgname, String className) throws SQLException {
		App app = null;
		// If several rows match, only the first is returned. If none match, get(0) throws, the
		// exception is caught, and the method returns null.
		try {
			// A null className needs isNull, because an eq comparison against NULL matches no row
			// in SQL.
			if (className == null)
				app = query(queryBuilder().where().eq("pkgname", pkgname).and().isNull("className").prepare()).get(0);
			else
				app = query(queryBuilder().where().eq("pkgname", pkgname).and().eq("className", className).prepare()).get(0);
		} catch (IndexOutOfBoundsException e) {
			// donothing
		}
		return app;

	}

	public int uninstallApp(String packageName) throws SQLException {
		UpdateBuilder<App, Long> builder = updateBuilder();
		// Flags every row of the package whatever its className, and returns the number of rows
		// changed.
		builder.updateColumnValue("uninstalled", true).where().eq("pkgname", packageName);
		return update(builder.prepare());
	}

	/**
	 * Get category installed by user
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<Integer> getAllCategory() throws SQLException {
		// Grouping by category yields one row per category, and only the category field of each
		// row is used afterwards.
		List<App> list = query(queryBuilder().distinct().groupBy("category").prepare());
		// Lists.transform gives a lazy view that reads category from the queried rows on each
		// access rather than building a separate list.
		return Lists.transform(list, new Function<App, Integer>() {
			@Override
			public Integer apply(App input) {
				return input.category;
			}
		});
	}

	/**
	 * Package names of apps stored more than once with the same pkgname and
	 * className.
	 * 
	 * @return
	 */
	public List<String> getRedundantApps() {
		List<String> results;
		try {
			// For example, rows (a, X), (a, X), (b, Y) give just a. A package appears once per
			// duplicated pair, so a name can repeat when two of its classes are duplicated.
			String sql = "select pkgname from apps group by pkgname,className having count(1) > 1";
			GenericRawResults<String> rawResults = queryRaw(sql, new DataType[] { DataType.STRING }, new RawRowObjectMapper<String>() {
				@Override
				public String mapRow(String[] columnNames, DataType[] dataTypes,

				Object[] resultColumns) throws SQLException {
					// Only one column is selected, so index 0 holds the pkgname.
					return (String) resultColumns[0];
				}
			});
			results = rawResults.getResults();
		} catch (SQLException e) {
			Log.e(e);
			results = Collections.emptyList();
		}
		return results;
	}

}
