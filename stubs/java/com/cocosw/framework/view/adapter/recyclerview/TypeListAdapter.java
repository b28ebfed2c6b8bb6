/*
 * Stand-in for the maker's com.cocosw.framework.view.adapter.recyclerview.TypeListAdapter: the
 * RecyclerView form of the list TypeListAdapter. Rows come from one layout; update() binds an item
 * through the row's child views, addressed by their index in getChildViewIds().
 */
package com.cocosw.framework.view.adapter.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocosw.framework.uiquery.CocoQuery;
import com.cocosw.framework.view.adapter.CocoAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class TypeListAdapter<T> extends RecyclerView.Adapter<TypeListAdapter.Holder>
        implements CocoAdapter<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final CocoQuery q;
    private final int layout;
    private List<T> items = new ArrayList<T>();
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

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int index) {
        return (V) updater.children[index];
    }

    protected TextView textView(int index) {
        return (TextView) updater.children[index];
    }

    protected ImageView imageView(int index) {
        return (ImageView) updater.children[index];
    }

    protected void setText(int index, CharSequence text) {
        textView(index).setText(text);
    }

    protected void setGone(int index, boolean gone) {
        updater.children[index].setVisibility(gone ? View.GONE : View.VISIBLE);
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
        items = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    @Override
    public void notifyDataChange() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void refresh() {
        items = new ArrayList<T>();
        notifyDataChange();
    }

    /**
     * A row view with its child views looked up once.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final View[] children;

        public Holder(View view, int[] ids) {
            super(view);
            children = new View[ids.length];
            for (int i = 0; i < ids.length; i++) {
                children[i] = view.findViewById(ids[i]);
            }
        }
    }
}
