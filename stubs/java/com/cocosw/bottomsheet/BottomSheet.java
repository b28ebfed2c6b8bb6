/* Stand-in for the maker's bottom sheet library (com.cocosw.bottomsheet.BottomSheet): a dialog at
 * the bottom of the screen listing actions, as a list or a grid, built in code. */
package com.cocosw.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog anchored to the bottom of the screen with one row (or grid cell) per action. A tap
 * dismisses it and reports the action's id to the listener as "which".
 */
public class BottomSheet extends Dialog {

    private BottomSheet(Context context, int theme) {
        super(context, theme);
    }

    /** One action, or a divider when text is null. */
    private static class Item {
        final int id;
        final Drawable icon;
        final CharSequence text;

        Item(int id, Drawable icon, CharSequence text) {
            this.id = id;
            this.icon = icon;
            this.text = text;
        }

        boolean isDivider() {
            return text == null;
        }
    }

    /**
     * Collects the title and actions, then creates or shows the sheet.
     */
    public static class Builder {

        private static final int GRID_COLUMNS = 3;
        private static final int CELL_HEIGHT_DP = 96;

        private final Context context;
        private final int theme;
        private final List<Item> items = new ArrayList<Item>();
        private CharSequence title;
        private boolean grid;
        private int limitRows;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this(context, 0);
        }

        /**
         * @param theme the dialog theme (a style resource), 0 for the context's dialog theme
         */
        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder title(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder sheet(int id, int iconRes, int textRes) {
            return sheet(id, context.getResources().getDrawable(iconRes, context.getTheme()),
                    context.getText(textRes));
        }

        public Builder sheet(int id, Drawable icon, CharSequence text) {
            items.add(new Item(id, icon, text == null ? "" : text));
            return this;
        }

        /**
         * A line between the actions added before and after it (lists only).
         */
        public Builder divider() {
            items.add(new Item(0, null, null));
            return this;
        }

        /**
         * Shows the actions as a grid of icons with their names under them.
         */
        public Builder grid() {
            this.grid = true;
            return this;
        }

        /**
         * In a grid, the number of rows shown at first, read from an integer resource; the
         * grid scrolls to the others.
         */
        public Builder limit(int rowsIntegerRes) {
            this.limitRows = context.getResources().getInteger(rowsIntegerRes);
            return this;
        }

        public Builder listener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet create() {
            final BottomSheet dialog = new BottomSheet(context, theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final List<Item> shown = new ArrayList<Item>();
            for (Item item : items) {
                if (!(grid && item.isDivider())) {
                    shown.add(item);
                }
            }

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(0, dp(8), 0, dp(8));
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setPadding(dp(16), dp(8), dp(16), dp(8));
                root.addView(titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Item item = shown.get(position);
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, item.id);
                    }
                }
            };
            ItemAdapter adapter = new ItemAdapter(shown, grid);
            if (grid) {
                GridView gridView = new GridView(context);
                gridView.setNumColumns(GRID_COLUMNS);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(click);
                int rows = (shown.size() + GRID_COLUMNS - 1) / GRID_COLUMNS;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (limitRows > 0 && rows > limitRows) {
                    height = limitRows * dp(CELL_HEIGHT_DP);
                }
                root.addView(gridView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height));
            } else {
                ListView listView = new ListView(context);
                listView.setDivider(null);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(click);
                root.addView(listView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(root);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
            return dialog;
        }

        public BottomSheet show() {
            BottomSheet dialog = create();
            dialog.show();
            return dialog;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }

        /** Rows (list) or cells (grid) for the actions; dividers as thin lines. */
        private class ItemAdapter extends BaseAdapter {

            private final List<Item> list;
            private final boolean gridCells;

            ItemAdapter(List<Item> list, boolean gridCells) {
                this.list = list;
                this.gridCells = gridCells;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Item getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return list.get(position).id;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return list.get(position).isDivider() ? 1 : 0;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return !list.get(position).isDivider();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Item item = list.get(position);
                if (item.isDivider()) {
                    View line = convertView;
                    if (line == null) {
                        line = new View(context);
                        line.setBackgroundColor(Color.argb(0x1f, 0, 0, 0));
                        line.setLayoutParams(new ListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1))));
                    }
                    return line;
                }
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = gridCells ? newCell() : newRow();
                }
                ((ImageView) row.getChildAt(0)).setImageDrawable(item.icon);
                ((TextView) row.getChildAt(1)).setText(item.text);
                return row;
            }

            private LinearLayout newRow() {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(dp(48));
                row.setPadding(dp(16), 0, dp(16), 0);
                ImageView icon = new ImageView(context);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                row.addView(icon, new LinearLayout.LayoutParams(dp(32), dp(32)));
                TextView text = new TextView(context);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                text.setSingleLine(true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = dp(24);
                row.addView(text, lp);
                row.setLayoutParams(new ListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return row;
            }

            private LinearLayout newCell() {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER);
                ImageView icon = new ImageView(context);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
                TextView text = new TextView(context);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                text.setGravity(Gravity.CENTER);
                text.setMaxLines(2);
                cell.addView(text, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cell.setLayoutParams(new GridView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(CELL_HEIGHT_DP)));
                return cell;
            }
        }
    }
}
