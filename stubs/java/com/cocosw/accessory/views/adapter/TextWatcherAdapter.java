/* Stand-in for the maker's accessory library (com.cocosw.accessory.views.adapter.TextWatcherAdapter):
 * a TextWatcher with empty methods to override. */
package com.cocosw.accessory.views.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher doing nothing; subclasses override what they need.
 */
public class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
