/*
 * Stand-in for the maker's com.cocosw.framework.core.AdapterViewFragment: a BaseFragment showing
 * a list of items in an AdapterView. The view with id "list" in layoutId() is the list (with no
 * layout, a list of type V is built in code); "empty" and "listprogressBar", when the layout has
 * them, are the empty view and the loading indicator. createAdapter builds the adapter when the
 * view is set up; each load of pendingData then replaces its items.
 */
package com.cocosw.framework.core;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.framework.view.adapter.CocoAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AdapterViewFragment<T, V extends AdapterView> extends BaseFragment<List<T>>
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Receives clicks on views inside the rows: hands them to onItemViewClick with the row's
     * position when the fragment is an ItemViewClickLisener.
     */
    protected final View.OnClickListener onViewClickInListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AdapterViewFragment.this instanceof ItemViewClickLisener && list != null) {
                int position = list.getPositionForView(view);
                if (position != AdapterView.INVALID_POSITION) {
                    ((ItemViewClickLisener) AdapterViewFragment.this).onItemViewClick(position, view);
                }
            }
        }
    };

    private V list;
    private CocoAdapter<T> adapter;
    private BaseAdapter shown;
    private View empty;
    private View progress;
    private int lastFirstVisible;

    /**
     * Clicks on views inside the list's rows.
     */
    public interface ItemViewClickLisener {
        void onItemViewClick(int position, View view);
    }

    /**
     * No layout by default: the list is built in code.
     */
    @Override
    public int layoutId() {
        return 0;
    }

    /**
     * Builds the adapter, at view set-up, with the items it starts with (none).
     */
    protected abstract CocoAdapter<T> createAdapter(List<T> items) throws Exception;

    /**
     * The adapter the list shows: adapter itself, or one wrapping it.
     */
    protected BaseAdapter wrapperAdapter(BaseAdapter adapter) {
        return adapter;
    }

    /**
     * Called once the list and its adapter are set up.
     */
    protected void init(View view, Bundle savedInstanceState) throws Exception {
    }

    protected void onItemClick(T item, int position, long id, View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutId() != 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        View built = newList(inflater);
        built.setId(Ids.id(inflater.getContext(), "list"));
        root.addView(built, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * A new list of the class that V stands for in the subclass (a ListView when it cannot be
     * told).
     */
    private View newList(LayoutInflater inflater) {
        Class<?> type = listClass();
        try {
            View view = (View) type.getConstructor(android.content.Context.class).newInstance(inflater.getContext());
            if (view instanceof GridView) {
                GridView grid = (GridView) view;
                grid.setNumColumns(GridView.AUTO_FIT);
                grid.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96,
                        inflater.getContext().getResources().getDisplayMetrics()));
            }
            return view;
        } catch (Exception e) {
            return new ListView(inflater.getContext());
        }
    }

    private Class<?> listClass() {
        Class<?> c = getClass();
        // Walks up to AdapterViewFragment, following what each class puts in for V.
        Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
        while (c != null && c != AdapterViewFragment.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw = c.getSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], arg instanceof TypeVariable && bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            }
            c = raw;
        }
        Type found = bound.get(AdapterViewFragment.class.getTypeParameters()[1]);
        if (found instanceof ParameterizedType) {
            found = ((ParameterizedType) found).getRawType();
        }
        return found instanceof Class && View.class.isAssignableFrom((Class<?>) found) ? (Class<?>) found : ListView.class;
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) throws Exception {
        list = (V) view.findViewById(Ids.id(context, "list"));
        progress = view.findViewById(Ids.id(context, "listprogressBar"));
        adapter = createAdapter(new ArrayList<T>());
        shown = wrapperAdapter((BaseAdapter) adapter);
        setListAdapter(shown);
        list.setOnItemClickListener(this);
        if (list instanceof AbsListView) {
            ((AbsListView) list).setOnScrollListener(this);
        }
        // Layouts declare their empty view gone until the list is known to be empty: it takes
        // part unless the subclass hides it, and it has to be on screen.
        View declared = view.findViewById(Ids.id(context, "empty"));
        if (declared != null) {
            declared.setVisibility(View.VISIBLE);
        }
        View e = emptyView();
        if (e != null && e.getParent() != null && e.getVisibility() != View.GONE) {
            empty = e;
            list.setEmptyView(e);
        }
        init(view, savedInstanceState);
    }

    /**
     * Puts the shown adapter on the list.
     */
    void setListAdapter(BaseAdapter shown) {
        list.setAdapter(shown);
    }

    /**
     * The view shown while the list is empty: "empty" in the layout, or a short text (placed over
     * the list when its parent is a FrameLayout). A view returned hidden (GONE) is never shown.
     */
    protected View emptyView() {
        View found = v == null ? null : v.findViewById(Ids.id(context, "empty"));
        if (found != null) {
            return found;
        }
        TextView text = new TextView(context);
        text.setText("暂无内容");
        text.setGravity(Gravity.CENTER);
        if (list != null && list.getParent() instanceof FrameLayout) {
            ((FrameLayout) list.getParent()).addView(text, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return text;
    }

    public V getList() {
        return list;
    }

    public CocoAdapter<T> getAdapter() {
        return adapter;
    }

    public T getItem(int position) {
        return adapter.getItem(position);
    }

    /**
     * Lets the views inside the rows take focus, so their own clicks and keys reach
     * onViewClickInListListener.
     */
    protected void setOnViewClickInList() {
        list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item != null) {
            onItemClick((T) item, position, id, view);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > lastFirstVisible) {
            scrollUp(firstVisibleItem);
        } else if (firstVisibleItem < lastFirstVisible) {
            scrollDown(firstVisibleItem);
        }
        lastFirstVisible = firstVisibleItem;
    }

    /**
     * The list moved on towards its end; firstvisible is the new first visible position.
     */
    protected void scrollUp(int firstvisible) {
    }

    /**
     * The list moved back towards its start.
     */
    protected void scrollDown(int firstvisible) {
    }

    /**
     * Whether the list is hidden while a load runs.
     */
    protected boolean hideListWhenRefreshing() {
        return true;
    }

    /**
     * Shows the loading indicator (and hides the list, see hideListWhenRefreshing).
     */
    protected void showLoading() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
        if (list != null && hideListWhenRefreshing()) {
            list.setVisibility(View.INVISIBLE);
        }
    }

    protected void hideLoading() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (list != null) {
            list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStartLoading() {
        showLoading();
    }

    /**
     * Tells the list its items changed.
     */
    protected void updateAdapter() {
        adapter.notifyDataChange();
        if (shown != adapter) {
            shown.notifyDataSetChanged();
        }
    }

    /**
     * Puts loaded data into the adapter.
     */
    void bindData(List<T> data) {
        adapter.updateList(data);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        hideLoading();
        if (adapter != null && !isLoadFailed(loader)) {
            bindData(data);
            updateAdapter();
        }
        super.onLoadFinished(loader, data);
    }
}
