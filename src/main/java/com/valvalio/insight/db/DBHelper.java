/*
 * ORMLite SQLite helper for "insight.db" at schema version 13. onCreate creates each table in the
 * beans list, then seeds six of them through their DAOs. onUpgrade walks stepwise from the stored
 * version up to the current schema. Each DAO getter builds its DAO once on first call and caches
 * it in a field; close clears every field so the next call builds a fresh one.
 */
package com.valvalio.insight.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.AppCategory;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.db.bean.FeedTag;
import com.valvalio.insight.db.bean.Feeds;
import com.valvalio.insight.db.bean.LocationTag;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.db.bean.WidgetItem;
import com.valvalio.insight.db.dao.AppCategoryDao;
import com.valvalio.insight.db.dao.AppDao;
import com.valvalio.insight.db.dao.AppStoreDao;
import com.valvalio.insight.db.dao.FavouriteDao;
import com.valvalio.insight.db.dao.FeedTagDao;
import com.valvalio.insight.db.dao.FeedsDao;
import com.valvalio.insight.db.dao.LocationTagDao;
import com.valvalio.insight.db.dao.ModeDao;
import com.valvalio.insight.db.dao.WidgetDao;
import com.valvalio.insight.utils.PackageUtils;
import com.cocosw.framework.exception.ExceptionManager;
import com.google.common.collect.Lists;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Entity classes whose tables onCreate creates, in this list order; there are eight.
	 */
	private final ArrayList<Class<? extends Serializable>> beans;
	private FeedsDao feedsDao;
	private AppStoreDao appstoreDao;
	private AppDao appDao;
	private WidgetDao widgetDao;
	private FavouriteDao favouriteDao;
	private AppCategoryDao appCategoryDao;
	private FeedTagDao feedTagDao;
	private ModeDao modeDao;
	private LocationTagDao ltDao;

	private final Context context;

	public DBHelper(Context context) {
		// Passing 13 as the version means an existing database with a lower stored version goes
		// through onUpgrade with that old value.
		super(context, "insight.db", null,13);
		this.context=context;
		beans=Lists.<Class<? extends Serializable>>newArrayList(LocationTag.class,Mode.class,Feeds.class,AppCategory.class,App.class
                ,WidgetItem.class,Favourite.class,FeedTag.class);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			// All tables are created before any DAO init call, so each init runs against tables
			// that already exist.
			for (Class<? extends Serializable> clz : beans) {
				TableUtils.createTable(connectionSource, clz);
			}
			getFavouriteDao().init(context);
			getWidgetDao().init(context);
            getAppCategoryDao().init(context);
            getModeDao().init(context);
            getLocationTagDao().init(context);
			getFeedTagDao().init(context);
		} catch (SQLException e) {
			ExceptionManager.error(e, context,this);
			Log.w(DBHelper.class.getName(), "创建数据库失败", e);
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int old,
			int newversion) {
		try {
			// Each case falls through to the next, so every step from old onwards runs. A table made
			// by an earlier step already has the later columns and rows, so those steps skip it.
			// Versions outside 7 to 12 change nothing.
			switch(old){
                // Example: old = 9 skips cases 7 and 8. It creates LocationTag, adds the condition
                // column because 9 > 8, initialises it, then runs 11 and 12, skipping addNewRss1
                // because 9 is not greater than 11.
                case 7:
                    TableUtils.createTable(cs,AppCategory.class);
                    this.getAppCategoryDao().init(context);
                    // Passes every category found by the app DAO to visible with true.
                    getAppCategoryDao().visible(this.getAppDao().getAllCategory(),true);

                case 8:
                    TableUtils.createTable(cs,Mode.class);
                    this.getModeDao().init(context);
                    this.getWidgetDao().removeDeprecated();
                    this.getWidgetDao().addFavWidget();
                case 9:
                    TableUtils.createTable(cs,LocationTag.class);
                    this.getLocationTagDao().init(context);
                case 10:  //增加condition
                    // Example: old = 8 gives false here, so only initConditionColumn runs; old = 9
                    // or 10 gives true.
                    if (old > 8) {
                        getModeDao().addConditionColumn();
                    }
                    getModeDao().initConditionColumn();
				case 11: //添加tag rss, 修改widget
					TableUtils.createTable(cs, FeedTag.class);
					getFeedTagDao().init(context);

					// Feeds is dropped, ignoring errors, and recreated, so stored feed rows are
					// lost on any upgrade from 11 or lower.
					TableUtils.dropTable(cs, Feeds.class,true);
					TableUtils.createTable(cs,Feeds.class);
					getWidgetDao().removeStockDemoWidget();
				case 12:
					getFavouriteDao().clearOnlineFavs();
					// True only when old is 12.
					if (old > 11) {
						getFeedTagDao().addNewRss1();
					}
			}

		} catch (SQLException e) {
			// On failure the user is shown a message and sent to the app's system details screen.
			// The process is then killed, so nothing keeps running against a schema whose upgrade
			// stopped partway.
			ExceptionManager.error(e, context,this);
			Log.e(DBHelper.class.getName(), "更新数据库失败", e);
			Toast.makeText(context, "应用升级失败,请清空应用数据后重试!", Toast.LENGTH_LONG).show();
			PackageUtils.showInstalledAppDetails(context, context.getPackageName());
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}


	@Override
	public void close() {
		// The connection is closed first. Nulling the fields then makes each getter build a new
		// DAO on its next call instead of reusing one tied to the closed helper.
		super.close();
		feedsDao = null;
		appstoreDao = null;
		appDao = null;
		favouriteDao = null;
		widgetDao = null;
		appCategoryDao = null;
		modeDao=null;
		ltDao=null;
		feedTagDao = null;
	}

	/**
	 * Same lazy pattern as every getter below: if construction throws SQLException, the trace is
	 * printed and null is returned. The field stays null, so the next call tries again.
	 */
	public FeedsDao getFeedDao() {
		if (feedsDao == null) {
			try {
				feedsDao = new FeedsDao(getConnectionSource());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return feedsDao;
	}
	
	
	public AppStoreDao getAppStoreDao() {
		if (appstoreDao == null) {
			try {
				appstoreDao = new AppStoreDao(getConnectionSource());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return appstoreDao;
	}

	public AppDao getAppDao() {
		if (appDao == null) {
			try {
				appDao = new AppDao(getConnectionSource());
				// Enabling the default cache and then passing an LruObjectCache replaces the
				// default with one limited to 40 entries.
				appDao.setObjectCache(true);
				appDao.setObjectCache(new LruObjectCache(40));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return appDao;

	}

	/**
	 * Empties the table for c but keeps the table. Unlike the getters, it passes SQLException to
	 * the caller.
	 */
	public void clear(Class<?> c) throws SQLException {
		TableUtils.clearTable(getConnectionSource(), c);
		
	}

	public WidgetDao getWidgetDao() {
		if (widgetDao == null) {
			try {
				widgetDao = new WidgetDao(getConnectionSource());
				widgetDao.setObjectCache(true);
				// Same cache replacement as the app DAO, limited to 10 entries.
				widgetDao.setObjectCache(new LruObjectCache(10));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return widgetDao;
	}

	public FavouriteDao getFavouriteDao() {
		if (favouriteDao == null) {
			try {
				favouriteDao = new FavouriteDao(getConnectionSource());
				favouriteDao.setObjectCache(true);
				favouriteDao.setObjectCache(new LruObjectCache(10));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return favouriteDao;
	}

    /**
     * Unlike the app, widget, favourite and feed-tag DAOs, this one gets no object cache; the mode
     * and location-tag DAOs below also have none.
     */
    public AppCategoryDao getAppCategoryDao(){
        if(appCategoryDao==null){
            try {
                appCategoryDao=new AppCategoryDao(getConnectionSource());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return appCategoryDao;
    }

    public ModeDao getModeDao(){
        if(modeDao==null){
            try {
                modeDao=new ModeDao(getConnectionSource());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return modeDao;
    }

    public LocationTagDao getLocationTagDao(){
        if(ltDao==null){
            try {
                ltDao=new LocationTagDao(getConnectionSource());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return ltDao;
    }

	/**
	 * Cached with an LRU of 10 entries, like the widget and favourite DAOs.
	 */
	public FeedTagDao getFeedTagDao(){
		if (feedTagDao == null) {
			try {
				feedTagDao = new FeedTagDao(getConnectionSource());
				feedTagDao.setObjectCache(true);
				feedTagDao.setObjectCache(new LruObjectCache(10));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return feedTagDao;
	}

}
