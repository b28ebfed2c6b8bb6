/* Stand-in for the wizard-pager library's SlideFragment: a support Fragment showing a slide page's image, title and description. */
package co.dalbeto.libwizardpager.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalbeto.libwizardpager.R;
import co.dalbeto.libwizardpager.wizard.model.SlidePage;

/**
 * Shows the SlidePage with the key given to {@link #create(String)}. The view is built in code: a
 * frame coloured with the page's colour, holding one group whose children are, in order, the
 * image, the title and the description (the host's page transformer moves them by index).
 */
public class SlideFragment extends Fragment {

    private static final String ARG_KEY = "key";

    private PageFragmentCallbacks mCallbacks;

    private SlidePage mPage;

    public static SlideFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = (SlidePage) mCallbacks.onGetPage(getArguments().getString(ARG_KEY));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        if (mPage.getColorRes() != 0) {
            frame.setBackgroundColor(getResources().getColor(mPage.getColorRes()));
        }

        int pad = dp(24);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        ImageView image = new ImageView(getActivity());
        image.setId(R.id.image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageDrawable(mPage.getDrawable());
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView title = new TextView(getActivity());
        title.setId(R.id.title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xffffffff);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setPadding(0, pad, 0, dp(8));
        title.setText(mPage.getTitle());
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView description = new TextView(getActivity());
        description.setId(R.id.descript);
        description.setGravity(Gravity.CENTER);
        description.setTextColor(0xddffffff);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        description.setPadding(0, 0, 0, dp(96));
        description.setText(mPage.getDescription());
        root.addView(description, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        frame.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
