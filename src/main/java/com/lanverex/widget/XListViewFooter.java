/*
 * List footer that inflates a layout holding a hint text and a progress indicator and switches
 * between them. setState chooses among three states, while normal and loading are two-state
 * shortcuts that use GONE instead of INVISIBLE. hide and show collapse or restore the inner
 * footer's height, and the bottom margin methods let a caller stretch it. initView runs from both
 * constructors and must come first, because it sets the view fields the other methods use.
 */
package com.lanverex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanverex.R;

public class XListViewFooter extends LinearLayout{
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private Context mContext;
    private TextView mHintView;
    private View mProgressBar,rl_footer;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

    public void setState(int state) {
        // Both views are hidden first so each branch only turns on what it needs; any value other
        // than READY or LOADING falls through to the normal hint text.
        mHintView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mHintView.setVisibility(View.INVISIBLE);
        if(state==STATE_READY){//松开加载更多
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.footer_load);
        } else if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.footer_normal);
        }
    }
    public void setBottomMargin(int height) {
        // A negative height is ignored and the margin stays as it was.
        if (height < 0) return ;
        // The cast requires rl_footer to sit inside a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rl_footer.getLayoutParams();
        lp.bottomMargin = height;
        rl_footer.setLayoutParams(lp);
    }
    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rl_footer.getLayoutParams();
        return lp.bottomMargin;
    }

    //正常状态
    public void normal(){
        mHintView.setVisibility(View.VISIBLE);
        // GONE, unlike INVISIBLE in setState, frees the hidden view's space.
        mProgressBar.setVisibility(View.GONE);
    }
    //加载状态
    public void loading(){
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }
	/**
	 * hide footer
	 */
    public void hide(){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rl_footer.getLayoutParams();
        // Height 0 collapses the footer while the view stays attached; show sets WRAP_CONTENT
        // back.
        lp.height = 0;
        rl_footer.setLayoutParams(lp);
    }
	/**
	 * show footer
	 */
    public void show(){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rl_footer.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        rl_footer.setLayoutParams(lp);
    }

	private void initView(Context context) {
		mContext = context;
        // Inflated with a null root, so the layout's own root params are dropped; the next lines
        // add the view and set width and height explicitly.
        LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext)
                .inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rl_footer = moreView.findViewById(R.id.rl_footer);
        mProgressBar = moreView.findViewById(R.id.pb_footer);
        mHintView = (TextView)moreView.findViewById(R.id.tv_footer);
	}
}
