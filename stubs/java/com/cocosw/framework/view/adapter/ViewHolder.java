/*
 * Stand-in for the maker's com.cocosw.framework.view.adapter.ViewHolder: holds the view of one
 * row or page so adapters can reuse it, with a query helper on that view.
 */
package com.cocosw.framework.view.adapter;

import android.view.View;

import com.cocosw.framework.uiquery.CocoQuery;

public class ViewHolder {

    public final View contentView;
    /**
     * Query helper on contentView.
     */
    protected final CocoQuery q;

    public ViewHolder(View contentView) {
        this.contentView = contentView;
        this.q = new CocoQuery(contentView.getContext(), contentView);
    }
}
