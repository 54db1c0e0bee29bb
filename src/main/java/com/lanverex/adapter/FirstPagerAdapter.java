/*
 * Serves a fixed list of views to a ViewPager. Each view is added to the container when its page
 * is created and removed when it is destroyed, and the view itself serves as the page key.
 */
package com.lanverex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.BitmapTool;
import com.lanverex.bean.BannerBean;

import java.util.List;

/**
 * Pages of a ViewPager; with banners, each page is an ImageView showing its banner's picture.
 */
public class FirstPagerAdapter extends PagerAdapter {
	private List<View> pages;
	private List<BannerBean> banners;

	public FirstPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	public FirstPagerAdapter(List<View> imageViews, List<BannerBean> banners) {
		this.pages = imageViews;
		this.banners = banners;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// banners needs an entry at every page position; the picture loads again each time the
		// page is created.
		if (banners != null) {
			BitmapTool.getInstance().getBitmapUtils()
					.display(page, banners.get(position).getPicture());
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
