/*
 * Stand-in for part of the maker's adapter library: the child views of one row, looked up once by
 * id, addressed by their index in the id array (as both TypeListAdapters do).
 */
package com.cocosw.framework.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class RowViews {

    private final View[] children;

    public RowViews(View row, int[] ids) {
        children = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            children[i] = row.findViewById(ids[i]);
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V view(int index) {
        return (V) children[index];
    }

    public TextView textView(int index) {
        return (TextView) children[index];
    }

    public ImageView imageView(int index) {
        return (ImageView) children[index];
    }

    public void setText(int index, CharSequence text) {
        textView(index).setText(text);
    }

    public void setGone(int index, boolean gone) {
        children[index].setVisibility(gone ? View.GONE : View.VISIBLE);
    }
}
