/* Stand-in for the tree.love download provider's database: the download table in the app's SQLite database "downloads.db". */
package tree.love.providers.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of every download. Observers hear every change, on the thread that made it.
 */
public class DownloadStore extends SQLiteOpenHelper {
    private static final String TABLE = "downloads";
    private static DownloadStore instance;

    private final DataSetObservable observable = new DataSetObservable();

    public static synchronized DownloadStore get(Context context) {
        if (instance == null) {
            instance = new DownloadStore(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadStore(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
                + " title TEXT, description TEXT, icon TEXT, file_name TEXT, allowed_networks INTEGER,"
                + " visibility INTEGER, status INTEGER, current_bytes INTEGER, total_bytes INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * All downloads, newest first.
     */
    public List<DownloadItem> getAll() {
        return query(null, null);
    }

    DownloadItem get(long id) {
        List<DownloadItem> items = query("_id = ?", new String[]{String.valueOf(id)});
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The newest download of the given URI, or null.
     */
    DownloadItem getByUri(String uri) {
        List<DownloadItem> items = query("uri = ?", new String[]{uri});
        return items.isEmpty() ? null : items.get(0);
    }

    long insert(DownloadItem item) {
        item.id = getWritableDatabase().insert(TABLE, null, values(item));
        observable.notifyChanged();
        return item.id;
    }

    void update(DownloadItem item) {
        getWritableDatabase().update(TABLE, values(item), "_id = ?", new String[]{String.valueOf(item.id)});
        observable.notifyChanged();
    }

    /**
     * Sets the allowed network types of every download that has not finished.
     */
    void setAllowedNetworkTypes(int types) {
        ContentValues values = new ContentValues();
        values.put("allowed_networks", types);
        getWritableDatabase().update(TABLE, values, "status NOT IN (?, ?)", new String[]{
                String.valueOf(DownloadManager.STATUS_SUCCESSFUL), String.valueOf(DownloadManager.STATUS_FAILED)});
        observable.notifyChanged();
    }

    /**
     * Turns downloads left running by an earlier process back to pending.
     */
    void resetInterrupted() {
        ContentValues values = new ContentValues();
        values.put("status", DownloadManager.STATUS_PENDING);
        getWritableDatabase().update(TABLE, values, "status = ?",
                new String[]{String.valueOf(DownloadManager.STATUS_RUNNING)});
    }

    private List<DownloadItem> query(String selection, String[] args) {
        List<DownloadItem> items = new ArrayList<DownloadItem>();
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id DESC");
        try {
            while (c.moveToNext()) {
                DownloadItem item = new DownloadItem();
                item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                item.mUri = c.getString(c.getColumnIndexOrThrow("uri"));
                item.mTitle = c.getString(c.getColumnIndexOrThrow("title"));
                item.mDescription = c.getString(c.getColumnIndexOrThrow("description"));
                item.mIconUri = c.getString(c.getColumnIndexOrThrow("icon"));
                item.mFileName = c.getString(c.getColumnIndexOrThrow("file_name"));
                item.mAllowedNetworkTypes = c.getInt(c.getColumnIndexOrThrow("allowed_networks"));
                item.mVisibility = c.getInt(c.getColumnIndexOrThrow("visibility"));
                item.mStatus = c.getInt(c.getColumnIndexOrThrow("status"));
                item.mCurrentBytes = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
                item.mTotalBytes = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    private static ContentValues values(DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put("uri", item.mUri);
        values.put("title", item.mTitle);
        values.put("description", item.mDescription);
        values.put("icon", item.mIconUri);
        values.put("file_name", item.mFileName);
        values.put("allowed_networks", item.mAllowedNetworkTypes);
        values.put("visibility", item.mVisibility);
        values.put("status", item.mStatus);
        values.put("current_bytes", item.mCurrentBytes);
        values.put("total_bytes", item.mTotalBytes);
        return values;
    }
}
