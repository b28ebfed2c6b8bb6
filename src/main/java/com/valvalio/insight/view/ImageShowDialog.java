/*
 * Shows one image from a URL full screen in a dialog fragment. open puts the URL in the fragment's
 * arguments and shows it. onCreateDialog drops the title bar. onCreateView builds a black frame
 * holding the image and a centred spinner, then starts the Picasso load. onStart stretches the
 * window over the whole screen. A tap anywhere on the frame dismisses it.
 */
package com.valvalio.insight.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * A dialog showing one image, loaded from a URL, over a dark background. A tap closes it.
 */
public class ImageShowDialog extends DialogFragment {

    /**
     * Key of the URL in the arguments bundle; open writes it and onCreateView reads it.
     */
    private static final String URL = "url";

    /**
     * The tag given to show is the class's simple name, so a shown instance can be looked up by
     * that name.
     */
    public static void open(FragmentManager manager, String url) {
        ImageShowDialog dialog = new ImageShowDialog();
        Bundle args = new Bundle();
        args.putString(URL, url);
        dialog.setArguments(args);
        dialog.show(manager, ImageShowDialog.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested here because a window feature must be set before the dialog's content view is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        final ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar progress = new ProgressBar(getActivity());
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The fragment must have been made by open, since the URL comes only from its arguments.
        Picasso.with(getActivity()).load(getArguments().getString(URL)).into(image, new Callback() {
            @Override
            public void onSuccess() {
                // Success and error both only hide the spinner, so a failed load leaves a black
                // frame that still closes on a tap.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progress.setVisibility(View.GONE);
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Done after super.onStart, which shows the dialog, so the full-screen size and
            // transparent background replace the dialog theme's defaults.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
