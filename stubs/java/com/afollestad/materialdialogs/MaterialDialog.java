/* Stand-in for the material-dialogs library's MaterialDialog: a platform AlertDialog with a title, text, a plain or multiple-choice list and buttons. */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub is a platform AlertDialog with the system look, whereas the library's dialog builds
 * its own Material-styled layout.
 */
public class MaterialDialog extends AlertDialog {

    /**
     * Hears the dialog's buttons; the dialog closes after either.
     */
    public static abstract class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    /**
     * Hears a pick in a plain list; the dialog closes after it.
     */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Hears the checked items of a multiple-choice list.
     */
    public interface ListCallbackMulti {
        void onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence[] items;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private ButtonCallback callback;
        private ListCallback listCallback;
        private ListCallbackMulti listCallbackMulti;
        private Integer[] selectedIndices;
        private boolean alwaysCallMultiChoice;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(int itemsRes) {
            items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            listCallbackMulti = null;
            return this;
        }

        /**
         * Makes the list multiple-choice with the given indices checked at first.
         */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMulti callback) {
            this.selectedIndices = selectedIndices;
            listCallbackMulti = callback;
            listCallback = null;
            return this;
        }

        /**
         * Calls the multiple-choice callback on every check change rather than on the positive
         * button only.
         */
        public Builder alwaysCallMultiChoiceCallback() {
            alwaysCallMultiChoice = true;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    private final Builder builder;
    private ListView listView;

    private MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.items != null) {
            setView(buildList());
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.listCallbackMulti != null && !builder.alwaysCallMultiChoice) {
                        sendMultiChoice();
                    }
                    if (builder.callback != null) {
                        builder.callback.onPositive(MaterialDialog.this);
                    }
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.callback != null) {
                        builder.callback.onNegative(MaterialDialog.this);
                    }
                }
            });
        }
    }

    private ListView buildList() {
        final Context context = builder.context;
        listView = new ListView(context);
        final boolean multi = builder.listCallbackMulti != null;
        listView.setAdapter(new ArrayAdapter<CharSequence>(context, multi
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, builder.items));
        if (multi) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            if (builder.selectedIndices != null) {
                for (Integer index : builder.selectedIndices) {
                    if (index != null && index >= 0 && index < builder.items.length) {
                        listView.setItemChecked(index, true);
                    }
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (multi) {
                    if (builder.alwaysCallMultiChoice) {
                        sendMultiChoice();
                    }
                } else {
                    dismiss();
                    if (builder.listCallback != null) {
                        builder.listCallback.onSelection(MaterialDialog.this, view, position,
                                builder.items[position]);
                    }
                }
            }
        });
        return listView;
    }

    private void sendMultiChoice() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        List<Integer> which = new ArrayList<Integer>();
        List<CharSequence> text = new ArrayList<CharSequence>();
        for (int i = 0; i < builder.items.length; i++) {
            if (checked != null && checked.get(i)) {
                which.add(i);
                text.add(builder.items[i]);
            }
        }
        builder.listCallbackMulti.onSelection(this, which.toArray(new Integer[which.size()]),
                text.toArray(new CharSequence[text.size()]));
    }
}
