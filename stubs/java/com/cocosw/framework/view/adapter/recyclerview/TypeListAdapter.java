/*
 * Stand-in for the maker's com.cocosw.framework.view.adapter.recyclerview.TypeListAdapter: the
 * RecyclerView form of the list TypeListAdapter. Rows come from one layout; update() binds an item
 * through the row's child views, addressed by their index in getChildViewIds().
 */
package com.cocosw.framework.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocosw.framework.uiquery.CocoQuery;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.ItemList;
import com.cocosw.framework.view.adapter.RowViews;

import java.util.List;

public abstract class TypeListAdapter<T> extends RecyclerView.Adapter<TypeListAdapter.Holder>
        implements CocoAdapter<T> {

    protected final Context context;
    protected final CocoQuery q;
    private final int layout;
    private final ItemList<T> items = new ItemList<T>(null, true, new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    });
    private Holder updater;

    public TypeListAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
        this.q = new CocoQuery(context);
    }

    protected abstract int[] getChildViewIds();

    protected abstract void update(int position, T item);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false), getChildViewIds());
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        updater = holder;
        update(position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected <V extends View> V view(int index) {
        return updater.children.view(index);
    }

    protected TextView textView(int index) {
        return updater.children.textView(index);
    }

    protected ImageView imageView(int index) {
        return updater.children.imageView(index);
    }

    protected void setText(int index, CharSequence text) {
        updater.children.setText(index, text);
    }

    protected void setGone(int index, boolean gone) {
        updater.children.setGone(index, gone);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public void add(T item) {
        items.add(item);
    }

    @Override
    public void append(T item) {
        items.add(item);
    }

    @Override
    public void remove(int position) {
        items.remove(position);
    }

    @Override
    public void updateList(List<T> list) {
        items.set(list);
    }

    @Override
    public void notifyDataChange() {
        items.notifyChange();
    }

    @Override
    public void refresh() {
        items.refresh();
    }

    /**
     * A row view with its child views looked up once.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final RowViews children;

        public Holder(View view, int[] ids) {
            super(view);
            children = new RowViews(view, ids);
        }
    }
}
