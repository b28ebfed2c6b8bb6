/* Stand-in for the colour-picker library's ColorPickerDialog: a support DialogFragment showing a grid of colour swatches. */
package com.fourmob.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Shows the colours given to {@link #initialize} as swatches, so many per row, the selected one
 * checked. Picking one tells the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    private static final int SIZE_LARGE = 1;

    private static final String KEY_TITLE_ID = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED_COLOR = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private ColorPickerSwatch.OnColorSelectedListener mListener;

    public ColorPickerDialog() {
    }

    /**
     * @param size 1 for large swatches, 2 for small ones
     */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED_COLOR, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        setArguments(args);
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onColorSelected(int color) {
        if (mListener != null) {
            mListener.onColorSelected(color);
        }
        getArguments().putInt(KEY_SELECTED_COLOR, color);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int[] colors = args.getIntArray(KEY_COLORS);
        int selected = args.getInt(KEY_SELECTED_COLOR);
        int columns = Math.max(1, args.getInt(KEY_COLUMNS));
        float density = getResources().getDisplayMetrics().density;
        int swatchSize = (int) ((args.getInt(KEY_SIZE) == SIZE_LARGE ? 64 : 48) * density);
        int margin = (int) ((args.getInt(KEY_SIZE) == SIZE_LARGE ? 8 : 4) * density);

        LinearLayout table = new LinearLayout(getActivity());
        table.setOrientation(LinearLayout.VERTICAL);
        table.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * density);
        table.setPadding(pad, pad, pad, pad);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                table.addView(row);
            }
            ColorPickerSwatch swatch = new ColorPickerSwatch(getActivity(), colors[i], colors[i] == selected, this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(swatch, lp);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(KEY_TITLE_ID))
                .setView(table)
                .create();
    }
}
