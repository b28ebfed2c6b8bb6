/* Stand-in for the tree.love download provider's ActivityDownloadList: the list of downloads with title, status and progress, built in code. */
package tree.love.providers.downloads.ui;

import android.app.ListActivity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tree.love.providers.downloads.DownloadItem;
import tree.love.providers.downloads.DownloadManager;
import tree.love.providers.downloads.DownloadStore;

/**
 * Shows every download, newest first, and follows their changes while on screen.
 */
public class ActivityDownloadList extends ListActivity {
    private DownloadStore store;
    private final DownloadAdapter adapter = new DownloadAdapter();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Changes come from the download threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("下载管理");
        FrameLayout root = new FrameLayout(this);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(this);
        empty.setId(android.R.id.empty);
        empty.setText("没有下载任务");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        store = DownloadStore.get(this);
        setListAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        store.registerDataSetObserver(observer);
        reload();
    }

    @Override
    protected void onPause() {
        store.unregisterDataSetObserver(observer);
        super.onPause();
    }

    private void reload() {
        adapter.items = store.getAll();
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private String statusText(DownloadItem item) {
        switch (item.mStatus) {
            case DownloadManager.STATUS_RUNNING:
                return item.mTotalBytes > 0
                        ? "下载中 " + Formatter.formatFileSize(this, item.mCurrentBytes) + " / "
                        + Formatter.formatFileSize(this, item.mTotalBytes)
                        : "下载中 " + Formatter.formatFileSize(this, item.mCurrentBytes);
            case DownloadManager.STATUS_PAUSED:
                return "已暂停 " + Formatter.formatFileSize(this, item.mCurrentBytes);
            case DownloadManager.STATUS_SUCCESSFUL:
                return "已完成 " + Formatter.formatFileSize(this, item.mTotalBytes);
            case DownloadManager.STATUS_FAILED:
                return "下载失败";
            default:
                return "等待中";
        }
    }

    private class DownloadAdapter extends BaseAdapter {
        List<DownloadItem> items = new ArrayList<DownloadItem>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public DownloadItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            if (convertView == null) {
                row = new Row();
                LinearLayout layout = new LinearLayout(ActivityDownloadList.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(dp(16), dp(8), dp(16), dp(8));
                row.title = new TextView(ActivityDownloadList.this);
                row.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                layout.addView(row.title);
                row.status = new TextView(ActivityDownloadList.this);
                row.status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                layout.addView(row.status);
                row.progress = new ProgressBar(ActivityDownloadList.this, null,
                        android.R.attr.progressBarStyleHorizontal);
                row.progress.setMax(100);
                layout.addView(row.progress, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.setTag(row);
                convertView = layout;
            } else {
                row = (Row) convertView.getTag();
            }
            DownloadItem item = getItem(position);
            row.title.setText(item.mTitle != null ? item.mTitle : item.mUri);
            row.status.setText(statusText(item));
            boolean inProgress = item.mStatus == DownloadManager.STATUS_RUNNING
                    || item.mStatus == DownloadManager.STATUS_PAUSED;
            row.progress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
            boolean known = item.mTotalBytes > 0;
            row.progress.setIndeterminate(item.mStatus == DownloadManager.STATUS_RUNNING && !known);
            row.progress.setProgress(known ? (int) (item.mCurrentBytes * 100 / item.mTotalBytes) : 0);
            return convertView;
        }
    }

    private static class Row {
        TextView title;
        TextView status;
        ProgressBar progress;
    }
}
