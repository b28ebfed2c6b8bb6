/*
 * Base for feed-list cards. Each card wraps one Feed object, and subclasses supply the layout, a
 * type number, how to fill the views, a view holder and the bottom sheet shown on click. Callers
 * are expected to use fill rather than fillView, so that context is set before fillView, getIcon
 * or onClick use it.
 */
package com.valvalio.insight.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.valvalio.insight.module.Feed;
import com.elrotia.android.iconicdroid.IconicFontDrawable;
import com.elrotia.android.iconicdroid.icon.Icon;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.framework.view.adapter.ViewHolder;

/**
 * 
 * 列表中的卡片.
 * 
 * <pre>
 * 
 * 子类提供布局、填充内容以及点击后弹出的选项.
 *
 * </pre>
 * 
 * @param <T>
 *            数据类型
 */
@Deprecated
public abstract class Card<T extends Feed> {

    /**
     * Stays null until setContext or fill is called.
     */
    protected Context context;
    private final T obj;
    private boolean open;

    protected Card(T object) {
        this.obj = object;
        open = false;
    }

    public T getObj() {
        return obj;
    }

    public abstract int getLayout();

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds a 28dp dark-grey font icon for sheet entries. The context must already be set.
     */
    protected Drawable getIcon(Icon icon) {
        IconicFontDrawable drawable = new IconicFontDrawable(context, icon);
        drawable.setIconColor(0xff434343);
        drawable.setIntrinsicHeight((int) UIUtils.dip2px(context, 28));
        drawable.setIntrinsicWidth((int) UIUtils.dip2px(context, 28));
        return drawable;
    }

    public abstract int getType();

    /**
     * Stores the context first, because fillView and later click handling read it.
     */
    public void fill(CardHolder holder, int position, ViewGroup parent, Context context) {
        setContext(context);
        fillView(holder, position, parent);
    }

    protected abstract void fillView(CardHolder holder, int position, ViewGroup parent);

    public abstract BottomSheet onClick(int position);

    public abstract CardHolder getCardHolder(Context context);

    /**
     * An inner (non-static) class, so its constructor can call the enclosing card's getLayout.
     * Each holder is therefore tied to the card instance that created it.
     */
    public abstract class CardHolder extends ViewHolder {
        public CardHolder(Context context) {
            super(View.inflate(context, getLayout(), null));
        }
    }

}
