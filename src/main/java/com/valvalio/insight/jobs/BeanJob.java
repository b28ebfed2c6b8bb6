/*
 * Writes a batch of database beans with one ORMLite operation chosen by the DB enum. The
 * constructors store the beans as an array together with the operation. onRun injects the Lazy
 * context and helper, and run then picks the DAO from the first element's class and applies the
 * operation to each element inside callBatchTasks. A failing element is logged and skipped, so the
 * rest of the batch still runs.
 */
package com.valvalio.insight.jobs;

import android.content.Context;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.service.Job;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.log.Log;
import com.j256.ormlite.dao.Dao;

import dagger.Lazy;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * 数据库存储JOB
 * 
 * @param <E>
 */
public class BeanJob<E> extends Job {

	public enum DB {
		CREATE, UPDATE, CREATEORUPDATE, DELETE, CREATEIFNOTEXSIT
	}

	@Inject
	protected transient Lazy<Context> context;

	@Inject
	protected transient Lazy<DBHelper> helper;

	private E[] list = null;

	private final DB op;

	public BeanJob(DB op, List<E> ob, Class<E> clz) {
		super(50);
		// listToArray builds an array whose runtime type is clz, so list holds a real E[] rather
		// than an Object[].
		list = listToArray(ob, clz);
		this.op = op;
	}

	@SafeVarargs
	public BeanJob(DB op, E... ob) {
		super(500);
		this.list = ob;
		this.op = op;
	}

	/**
	 * An empty list gives a zero-length array, which run then skips.
	 */
	private static <T> T[] listToArray(List<T> list, Class<T> clazz) {
		@SuppressWarnings("unchecked")
		final T[] arr = (T[]) Array.newInstance(clazz, list.size());

		for (int i = 0; i < list.size(); i++) {
			arr[i] = list.get(i);
		}
		return arr;
	}

	/**
	 * Defaults the operation to CREATEORUPDATE.
	 */
	@SafeVarargs
	public BeanJob(E... ob) {
		this(DB.CREATEORUPDATE, ob);
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() throws Throwable {
		// The constructors never set the transient Lazy fields, so injection has to happen here
		// before they are dereferenced.
		Injector.inject(this);
		run(context.get(), helper.get());
	}

	@SuppressWarnings("unchecked")
	protected void run(Context context, DBHelper dbHelper) throws Exception {
		// Nothing is written for an empty array or a missing helper. list itself must not be null,
		// or this check throws.
		if (list.length < 1 || dbHelper == null)
			return;

		@SuppressWarnings({ "rawtypes" })
		final Dao dao = dbHelper.getDao(list[0].getClass());

		// callBatchTasks lets the DAO run every operation as one batch. The per-element catches
		// stop one bad row from aborting the others.
		dao.callBatchTasks(new Callable<E[]>() {

			@Override
			public E[] call() throws Exception {
				switch (op) {
				case CREATE:
					for (E d : list)
						try {
							dao.create(d);
						} catch (Exception e) {
							Log.e(e);
						}
					break;
				case UPDATE:
					for (E d : list)
						try {
							dao.update(d);
						} catch (Exception e) {
							e.printStackTrace();
						}
					break;
				case CREATEIFNOTEXSIT:
					for (E d : list)
						try {
							dao.createIfNotExists(d);
						} catch (Exception e) {
							e.printStackTrace();
						}
					break;
				case CREATEORUPDATE:
					for (E d : list)
						try {
							dao.createOrUpdate(d);
						} catch (Exception e) {
							e.printStackTrace();
						}
					break;
				case DELETE:
					for (E d : list)
						try {
							dao.delete(d);
						} catch (Exception e) {
							e.printStackTrace();
						}
					break;

				default:
					break;
				}
				return list;
			}
		});
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		throwable.printStackTrace();
		return false;
	}

	@Override
	public String toString() {
		return "数据对象存储" + op + ">>" + Arrays.toString(list);
	}
}
