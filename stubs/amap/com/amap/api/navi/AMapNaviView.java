// Stand-in for AMap Navi 1.x's AMapNaviView: no map, a plain view with the route length and an
// exit button that tells the listener onNaviCancel().
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;

public class AMapNaviView extends FrameLayout {
	private final TextView lengthView;
	private AMapNaviViewListener listener;

	public AMapNaviView(Context context) {
		this(context, null);
	}

	/**
	 * Only the exit button reports; no other AMapNaviViewListener call is ever made here.
	 */
	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		lengthView = new TextView(context);
		Button exit = new Button(context);
		exit.setText("退出导航");
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNaviCancel();
				}
			}
		});
		box.addView(lengthView);
		box.addView(exit);
		addView(box);
	}

	public void onCreate(Bundle savedInstanceState) {
		showLength();
	}

	public void onResume() {
		showLength();
	}

	/**
	 * Empty here; the SDK's view pauses its map.
	 */
	public void onPause() {
	}

	public void onDestroy() {
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		this.listener = listener;
	}

	private void showLength() {
		AMapNaviPath path = AMapNavi.getInstance(getContext()).getNaviPath();
		lengthView.setText(path == null ? "暂无路线" : "全程" + path.getAllLength() + "米");
	}
}
