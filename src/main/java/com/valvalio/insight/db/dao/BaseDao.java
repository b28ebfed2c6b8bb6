/*
 * Serves as the base for the app's DAOs. It adds an init hook, empty by default and overridden by
 * subclasses to seed their tables, plus list versions of create and createOrUpdate that run as one
 * batch.
 */
package com.valvalio.insight.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseDao<T, V> extends BaseDaoImpl<T, V> implements Dao<T, V> {

	protected BaseDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public void init(Context context) throws SQLException {

	}

	public void create(final List<T> items) throws SQLException {
		// callBatchTasks runs the whole loop as one batch task. An exception thrown for any item
		// propagates out of this method.
		callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// Because item is a T, this resolves to the single-item create inherited from
				// BaseDaoImpl, not back to this list overload.
				for (T item : items)
					create(item);
				return null;
			}
		});
	}

	public void createOrUpdate(final List<T> items) throws SQLException {
		callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for (T item : items)
					createOrUpdate(item);
				return null;
			}
		});
	}

}
