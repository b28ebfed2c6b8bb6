/* Stand-in for the maker's accessory library (com.cocosw.accessory.views.textview.IconButton): a
 * button with a compound icon. */
package com.cocosw.accessory.views.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button showing its compound drawables next to its text.
 */
public class IconButton extends Button {

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
