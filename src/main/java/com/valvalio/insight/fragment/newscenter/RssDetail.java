/*
 * Shows one RSS item passed as the serializable "rss" argument: its title, a relative date, HTML
 * content, any images and a link. Tapping an image or the link opens WebActivity with the item
 * title and that URL. The view fields must already be bound before setupUI uses them.
 */
package com.valvalio.insight.fragment.newscenter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.WebActivity;
import com.valvalio.insight.module.rss.RssInfo;
import com.cocosw.accessory.utils.DateUtils;
import com.cocosw.framework.core.BaseFragment;
import com.squareup.picasso.Picasso;

import java.util.Date;

import javax.inject.Inject;

public class RssDetail extends BaseFragment<Void> {
    TextView mTitle;
    TextView mSubtitle;
    TextView mContent;
    TextView mLink;
    LinearLayout mImages;


	@Inject Picasso picasso;
	private RssInfo feed;

	@Override
	public int layoutId() {
		return R.layout.ui_rssdetail;
	}
	
	@Override
	protected void setupUI(View view, Bundle savedInstanceState) throws Exception {
		// Fills picasso, which the image loop below needs.
		inject();
	    // setupUI requires this argument to be present and to hold an RssInfo.
	    feed = (RssInfo) getArguments().getSerializable("rss");
	    getActionBar().setDisplayShowHomeEnabled(false);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(feed.getTitle());
	    q.v(mTitle).text(feed.getTitle());
	    // timestamp() is treated as epoch milliseconds when the Date is built.
	    q.v(mSubtitle).text(DateUtils.getRelativeDate(new Date(feed.timestamp())));
	    q.v(mContent).html(feed.content);
	    if(feed.imgs!=null&&feed.imgs.length>0){
		    // Each image fills the width and is 300 px tall, centred horizontally.
		    LinearLayout.LayoutParams mLayoutParams =  new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.MATCH_PARENT, 300);
		            mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		    for(final String img:feed.imgs){
		    	ImageView imageView = new ImageView(context);
		    	// Tagging with this fragment groups these loads under one tag in Picasso.
		    	picasso.load(img).placeholder(R.drawable.img_business_default).tag(this).into(imageView);
		        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		        imageView.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
		            	WebActivity.open(getActivity(), feed.title, img);			
					}
				});
		        mImages.addView(imageView, mLayoutParams);    		    			    
		    }
	    }else q.v(mImages).gone();
	    
	    q.v(mLink).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
            	WebActivity.open(getActivity(), feed.title, feed.link);				
			}
		});
	}
}
