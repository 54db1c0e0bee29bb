/*
 * Exercises the shop grid (ShoplocalActivity) and the navigation screen (SimpleGPSNaviActivity)
 * under Robolectric, against the inherited server whose state.shops supplies the expected shops.
 * located() copies the amap.location property into the static AppKeyFile fields the screens read.
 * The second test skips that step and checks that the shop screen fills those fields itself. The
 * chosen shop travels through the CurrentData singleton: a grid click stores it, and the
 * navigation test sets it directly before building the activity. The marker test draws
 * MarkerShowCmpt into a real bitmap and checks the colour of one pixel.
 */
package com.lanverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.galvitia.istv.manager.CurrentData;
import com.lanverex.bean.ShopBean;
import com.lanverex.params.AppKeyFile;
import com.lanverex.view.MarkerShowCmpt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Callable;

/** The shops (ShoplocalActivity) and navigation to a shop (SimpleGPSNaviActivity). */
public class ShopJobsTest extends JobTest {
	/** The position as MainActivity keeps it once the location stand-in answered. */
	private void located() {
		// An unset amap.location throws NullPointerException here, so every test calling this
		// needs the property; parseDouble accepts spaces around each number, as in "lat, lng".
		String[] at = System.getProperty("amap.location").split(",");
		// Parsing and printing again gives the canonical double text, e.g. "39.90870" becomes
		// "39.9087", so the string matches what a parsed position prints as.
		AppKeyFile.LATITUDE = String.valueOf(Double.parseDouble(at[0]));
		AppKeyFile.LONGTITUDE = String.valueOf(Double.parseDouble(at[1]));
		// Built from the two strings just stored, so LATLNG and the strings never disagree.
		AppKeyFile.LATLNG = new LatLng(Double.parseDouble(AppKeyFile.LATITUDE), Double.parseDouble(AppKeyFile.LONGTITUDE));
	}

	private ShoplocalActivity shops() throws Exception {
		return start(ShoplocalActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShoplocalActivity.class));
	}

	@Test
	public void shopsFromTheServerNearestFirst() throws Exception {
		located();
		ShoplocalActivity screen = shops();
		final AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.gridView);
		// Shops load asynchronously, so the checks wait until the grid holds all five.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getCount() == 5;
			}
		});
		settle();
		// Each cell reads the name and then the hours; the server sorts shops by great-circle
		// distance from the position sent, so cell 0 is the shop nearest amap.location.
		assertEquals("蓝威洗车（王府井店）\n09:00—21:00\n", shown(grid.getChildAt(0)));
		// Cell 2 is a shop marked 未开通; its background and centre icon differ from an open shop's,
		// and cell 0's icon shows the open one.
		View closed = grid.getChildAt(2);
		assertEquals("蓝威洗车（西单店）\n未开通\n", shown(closed));
		// Robolectric's shadow reports which resource a drawable was inflated from.
		assertEquals(R.drawable.rectangle75_nor_hdpi, shadowOf(closed.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.triangle123_hdpi, image(closed, R.id.center));
		assertEquals(R.drawable.oval548_hdpi, image(grid.getChildAt(0), R.id.center));

		// Tapping a closed shop only toasts; no screen is started.
		grid.performItemClick(closed, 2, 2);
		assertEquals("该店暂未营业", toast());
		assertNull(nextStarted());
		// Tapping an open shop starts navigation and leaves that shop in CurrentData for the
		// navigation screen.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(SimpleGPSNaviActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("蓝威洗车（东单店）", CurrentData.getInstance().getShopBean().getName());
	}

	@Test
	public void withoutAPositionTheScreenLocatesAndHeldShopsAreShown() throws Exception {
		final AdapterView<?> grid0 = (AdapterView<?>) shops().findViewById(R.id.gridView);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid0.getCount() == 5;
			}
		});
		// No position was set beforehand, yet loading the shops leaves one in AppKeyFile.LATITUDE.
		assertEquals("39.9087", AppKeyFile.LATITUDE);

		// a server that can't be reached would show the network toast if anything were asked
		System.setProperty("server.url", "http://127.0.0.1:1");
		// Entries 3 and 4 of the server's shops, converted through their JSON text into ShopBean.
		List<ShopBean> held = JSON.parseArray(server.state.shops.subList(3, 5).toString(), ShopBean.class);
		CurrentData.getInstance().setShopBeans(held);
		AdapterView<?> grid = (AdapterView<?>) shops().findViewById(R.id.gridView);
		// Held shops show at once, with no waiting, and the toast check below shows that no
		// request failed.
		assertEquals(2, grid.getCount());
		assertEquals("蓝威洗车（崇文门店）\n07:30—22:00\n", shown(grid.getChildAt(0)));
		assertNull(toast());
	}

	@Test
	public void naviRoutesToTheShopAndExitCloses() throws Exception {
		located();
		ShopBean shop = JSON.parseObject(server.state.shops.getString(0), ShopBean.class);
		CurrentData.getInstance().setShopBean(shop);
		// setup() takes the activity through create, start and resume.
		ActivityController<SimpleGPSNaviActivity> navi = Robolectric.buildActivity(SimpleGPSNaviActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SimpleGPSNaviActivity.class)).setup();
		// AMapNavi posts the route result and the navigation start to the main looper, so the
		// checks come after settle().
		settle();
		final SimpleGPSNaviActivity screen = navi.get();
		assertTrue(AMapNavi.getInstance(screen).isNaviStarted());
		// Expected length: the straight distance from LATLNG to the shop, rounded. For a two-point
		// route AMapNavi rounds the same float value, so the two match exactly.
		int length = Math.round(AMapUtils.calculateLineDistance(AppKeyFile.LATLNG, new LatLng(shop.getLatitude(), shop.getLongitude())));
		assertEquals(length, AMapNavi.getInstance(screen).getNaviPath().getAllLength());
		String seen = shown(screen.getWindow().getDecorView());
		// The view prints the length as 全程<length>米; the assertion message carries all of the
		// screen's text.
		assertTrue(seen, seen.contains("全程" + length + "米"));

		// The exit button reports onNaviCancel, and the activity must finish in answer to it.
		exit(screen.getWindow().getDecorView()).performClick();
		assertTrue(screen.isFinishing());
		navi.pause().stop().destroy();
		// Passes whether the activity stops navigation or destroys AMapNavi, since destroy() drops
		// the singleton and getInstance then builds a fresh one that has not started.
		assertFalse(AMapNavi.getInstance(screen).isNaviStarted());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aShopMarkerDrawsInItsColour() {
		// NATIVE graphics mode makes Robolectric really rasterise into the bitmap, which the pixel
		// check needs.
		FrameLayout map = new FrameLayout(RuntimeEnvironment.getApplication());
		map.addView(new MarkerShowCmpt(RuntimeEnvironment.getApplication(), "#277cfa"), 300, 100);
		// Measured and laid out at exactly the bitmap's size, so view and pixel coordinates line
		// up.
		map.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 300, 100);
		Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(bitmap));
		// The pixel at (200, 40) must be the colour given to MarkerShowCmpt, 0x277cfa, fully
		// opaque.
		assertEquals(0xff277cfa, bitmap.getPixel(200, 40));
	}

	/**
	 * Depth-first search for the first Button labelled 退出导航, the label AMapNaviView gives its exit
	 * button. It returns null if there is none, and the click then fails the test with a
	 * NullPointerException.
	 */
	private static Button exit(View view) {
		if (view instanceof Button && "退出导航".equals(((Button) view).getText().toString())) return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = exit(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	/**
	 * Resource id of the drawable in the cell's view with that id; the cast fails if that view
	 * isn't an ImageView.
	 */
	private static int image(View cell, int id) {
		return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
