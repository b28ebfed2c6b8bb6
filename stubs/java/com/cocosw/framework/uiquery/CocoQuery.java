/*
 * Stand-in for the maker's com.cocosw.framework.uiquery.CocoQuery: a small view helper in the
 * spirit of AQuery. id()/v() select a view and return an ExtViewQuery whose calls change it and
 * return the query again; the helper also shows toasts and dialogs and runs CocoTasks.
 */
package com.cocosw.framework.uiquery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.elrotia.android.iconicdroid.IconicFontDrawable;
import com.elrotia.android.iconicdroid.icon.Icon;
import com.squareup.picasso.Picasso;

public class CocoQuery {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final View root;

    /**
     * Views are looked up in the activity when context is one.
     */
    public CocoQuery(Context context) {
        this(context, null);
    }

    /**
     * Views are looked up under root.
     */
    public CocoQuery(Context context, View root) {
        this.context = context;
        this.root = root;
    }

    public ExtViewQuery id(int id) {
        View view = null;
        if (root != null) {
            view = root.findViewById(id);
        } else if (context instanceof Activity) {
            view = ((Activity) context).findViewById(id);
        }
        return new ExtViewQuery(view);
    }

    public ExtViewQuery v(View view) {
        return new ExtViewQuery(view);
    }

    public ExtViewQuery v(int id) {
        return id(id);
    }

    public void toast(int message) {
        toast(context.getText(message), Toast.LENGTH_SHORT);
    }

    public void toast(CharSequence message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public void longToast(int message) {
        toast(context.getText(message), Toast.LENGTH_LONG);
    }

    /**
     * A short note for the user.
     */
    public void info(int message) {
        toast(context.getText(message), Toast.LENGTH_LONG);
    }

    /**
     * May be called from any thread; the toast is shown on the main thread.
     */
    private void toast(final CharSequence message, final int length) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, length).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    /**
     * A list dialog: a tap on an item calls listener with its index.
     */
    public AlertDialog dialog(int title, CharSequence[] items, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }

    /**
     * A message dialog showing html, with an OK button calling ok (may be null).
     */
    public AlertDialog dialog(String html, DialogInterface.OnClickListener ok) {
        return new AlertDialog.Builder(context).setMessage(Html.fromHtml(html == null ? "" : html))
                .setPositiveButton(android.R.string.ok, ok).show();
    }

    /**
     * OK/Cancel dialog; ok runs on OK.
     */
    public AlertDialog confirm(int title, int message, DialogInterface.OnClickListener ok) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void task(CocoTask<?> task) {
        task.execute(context);
    }

    private int dip(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private Drawable icon(Icon icon, int sizeDip, int color) {
        IconicFontDrawable drawable = new IconicFontDrawable(context, icon);
        drawable.setIconColor(color);
        drawable.setIntrinsicWidth(dip(sizeDip));
        drawable.setIntrinsicHeight(dip(sizeDip));
        return drawable;
    }

    /**
     * Changes one view. Calls that do not fit the view's type (text on an image, say) do nothing;
     * on a missing view every call does nothing.
     */
    public class ExtViewQuery {
        private final View view;

        ExtViewQuery(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public ExtViewQuery text(CharSequence text) {
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        public ExtViewQuery text(int text) {
            return text(context.getText(text));
        }

        /**
         * The string resource formatted with args.
         */
        public ExtViewQuery text(int format, Object... args) {
            return text(context.getString(format, args));
        }

        /**
         * With goneIfEmpty, an empty text hides the view and any other text shows it.
         */
        public ExtViewQuery text(CharSequence text, boolean goneIfEmpty) {
            if (goneIfEmpty) {
                gone(TextUtils.isEmpty(text));
            }
            return text(text);
        }

        public ExtViewQuery html(String html) {
            return text(html == null ? null : Html.fromHtml(html));
        }

        public ExtViewQuery gone() {
            return gone(true);
        }

        /**
         * Gone when true, visible when false.
         */
        public ExtViewQuery gone(boolean gone) {
            if (view != null) {
                view.setVisibility(gone ? View.GONE : View.VISIBLE);
            }
            return this;
        }

        public ExtViewQuery visible() {
            return gone(false);
        }

        public ExtViewQuery invisible() {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            return this;
        }

        public ExtViewQuery clicked(View.OnClickListener listener) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
            return this;
        }

        public ExtViewQuery longClicked(View.OnLongClickListener listener) {
            if (view != null) {
                view.setOnLongClickListener(listener);
            }
            return this;
        }

        public ExtViewQuery itemClicked(AdapterView.OnItemClickListener listener) {
            if (view instanceof AdapterView) {
                ((AdapterView<?>) view).setOnItemClickListener(listener);
            }
            return this;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public ExtViewQuery adapter(Adapter adapter) {
            if (view instanceof AdapterView) {
                ((AdapterView) view).setAdapter(adapter);
            }
            return this;
        }

        public ExtViewQuery image(int resource) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resource);
            }
            return this;
        }

        /**
         * Loads the image at url (through Picasso); a blank url clears the image.
         */
        public ExtViewQuery image(String url) {
            return image(url, 0);
        }

        /**
         * As image(String), showing placeholder (a drawable resource, 0 for none) until it has
         * loaded or when it fails.
         */
        public ExtViewQuery image(String url, int placeholder) {
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                if (TextUtils.isEmpty(url)) {
                    if (placeholder != 0) {
                        iv.setImageResource(placeholder);
                    } else {
                        iv.setImageDrawable(null);
                    }
                } else if (placeholder != 0) {
                    Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(iv);
                } else {
                    Picasso.with(context).load(url).into(iv);
                }
            }
            return this;
        }

        /**
         * Shows an icon font glyph, sizeDip square, in the colour resource color.
         */
        public ExtViewQuery image(Icon icon, int sizeDip, int color) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(icon(icon, sizeDip, context.getResources().getColor(color)));
            }
            return this;
        }

        /**
         * Puts an icon font glyph, sizeDip square and in the text colour, left of the text, paddingDip
         * away from it.
         */
        public ExtViewQuery leftDrawable(Icon icon, int sizeDip, int paddingDip) {
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setCompoundDrawablesWithIntrinsicBounds(icon(icon, sizeDip, tv.getCurrentTextColor()), null, null, null);
                tv.setCompoundDrawablePadding(dip(paddingDip));
            }
            return this;
        }

        public ExtViewQuery drawablePadding(int paddingDip) {
            if (view instanceof TextView) {
                ((TextView) view).setCompoundDrawablePadding(dip(paddingDip));
            }
            return this;
        }

        public ExtViewQuery background(int resource) {
            if (view != null) {
                view.setBackgroundResource(resource);
            }
            return this;
        }

        public ExtViewQuery checked(boolean checked) {
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setChecked(checked);
            }
            return this;
        }

        /**
         * Makes the view answer touches up to dip outside its bounds (through a TouchDelegate on
         * its parent, set once the parent is laid out).
         */
        public ExtViewQuery increaseHitRect(final int dip) {
            if (view != null && view.getParent() instanceof View) {
                final View parent = (View) view.getParent();
                final int extra = dip(dip);
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect rect = new Rect();
                        view.getHitRect(rect);
                        rect.inset(-extra, -extra);
                        parent.setTouchDelegate(new TouchDelegate(rect, view));
                    }
                });
            }
            return this;
        }

        /**
         * Margins in dip; needs a parent that supports margins.
         */
        public ExtViewQuery margin(int left, int top, int right, int bottom) {
            if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                lp.setMargins(dip(left), dip(top), dip(right), dip(bottom));
                view.setLayoutParams(lp);
            }
            return this;
        }

        public ExtViewQuery animate(Animation animation) {
            if (view != null && animation != null) {
                view.startAnimation(animation);
            }
            return this;
        }
    }
}
