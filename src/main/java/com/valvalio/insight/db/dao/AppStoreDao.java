/*
 * Looks up app-store rows by package name or by display name. It extends ORMLite's BaseDaoImpl
 * directly, so it has no init hook and no list-based batch create.
 */
package com.valvalio.insight.db.dao;

import com.valvalio.insight.db.bean.AppStore;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AppStoreDao extends BaseDaoImpl<AppStore, Long> implements Dao<AppStore, Long> {

	public AppStoreDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, AppStore.class);
	}

	public List<AppStore> queryByPkgs(Iterable<String> pkgs) throws SQLException {
		return query(queryBuilder().where().in("pkgname", pkgs).prepare());
	}

	public AppStore queryByPkgname(String packagename) throws SQLException {
		AppStore store = null;
		try {
			// No match makes get(0) throw, and the catch turns that into a null return. With
			// several matches, only the first is returned.
			store = queryForEq("pkgname", packagename).get(0);
		} catch (IndexOutOfBoundsException e) {
			// no result
		}
		return store;
	}

	public List<AppStore> queryByName(List<String> names) throws SQLException {
		// Each name is wrapped in a SelectArg so it goes to the database as a bound parameter
		// instead of being written into the SQL text.
		List<SelectArg> args = new ArrayList<SelectArg>();
		for (String name : names) {
			args.add(new SelectArg(name));
		}
		return query(queryBuilder().where().in("name", args).prepare());
	}
}
