/*
 * Exercises the home screen and its side menu from a signed-in start. open signs in, sets the
 * guide flag and starts LoginActivity, then builds MainActivity from the intent that LoginActivity
 * fired, so home gets the same extras the app passes. Each test then reads texts and visibility,
 * clicks buttons and names the screen each click started, or looks at dialogs, popups and toasts.
 * comeBack drives the activity through a restart so that it asks the server again after the test
 * has changed server.state.
 */
package com.lanverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.common.BitmapTool;
import com.base.common.PreferencesUtils;
import com.galvitia.istv.manager.BaseApplication;
import com.galvitia.istv.manager.CurrentData;
import com.lanverex.widget.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home screen (MainActivity) and its side menu. */
public class HomeJobsTest extends JobTest {
	/** A phone with no car. */
	private static final String NEW_TEL = "13900000001";

	/** JobTest resets BitmapTool after the application's onCreate gave it its context. */
	/** Home as LoginActivity opens it for a signed-in phone. */
	private ActivityController<MainActivity> open(String tel, boolean guideSeen) throws Exception {
		signIn(tel);
		// false makes home show the three-page guide; true skips it.
		PreferencesUtils.saveBooleanPreferences("lanverex_guide", guideSeen);
		start(LoginActivity.class);
		// setup runs create, start and resume; settle then lets the first requests answer.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
				nextStarted()).setup();
		settle();
		return home;
	}

	private MainActivity home(String tel) throws Exception {
		return open(tel, true).get();
	}

	/** Back from another screen: onRestart asks the server again. */
	private void comeBack(ActivityController<MainActivity> home) throws Exception {
		// Both the pause and the stop are needed before restart, so that onRestart runs just as it
		// does after another screen returns.
		home.pause().stop().restart().start().resume();
		settle();
	}

	private static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String click(Activity a, int id) {
		return click(a.getWindow().getDecorView(), id);
	}

	/** Clicks the view and names the screen it started (null if none). */
	private String click(View root, int id) {
		// Runs the click's posted work before asking which screen started.
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only one intent is taken from the queue per click.
		Intent next = nextStarted();
		// The short class name begins with a dot, which substring(1) drops: ".ConsumeActivity"
		// gives "ConsumeActivity".
		return next == null ? null : next.getComponent().getShortClassName().substring(1);
	}

	/** Where the menu stands once its scroll ran (Robolectric draws no frames to run it). */
	private static int scrolled(SlidingMenu menu) {
		// One second of looper time lets the scroll finish before computeScroll moves the menu to
		// its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		menu.computeScroll();
		// 0 means the menu is fully open; a positive value means it is closed.
		return menu.getScrollX();
	}

	private static Dialog updateDialog() {
		// Of the shown dialogs, the first that is still showing and holds pop_update_msg; null
		// when there is none.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.pop_update_msg) != null) return d;
		return null;
	}

	// ---- the jobs ----

	@Test
	public void homeShowsTheCurrentCarItsCardAndTheBanners() throws Exception {
		MainActivity main = home(TEL);
		assertEquals("京A12345", text(main, R.id.main_tetCarNo));
		assertEquals("奥迪 A4L", text(main, R.id.main_tetCarName));
		// the 10-wash card used 3 times and the unused 5-wash card
		assertEquals("剩余12次卡", text(main, R.id.main_tetTypeTip));
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// One page per banner the server returns.
		assertEquals(server.state.banners.size(), pager.getAdapter().getCount());
		// Waits until both pages exist and each has its image loaded.
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (((ImageView) pager.getChildAt(i)).getDrawable() == null) return false;
			return pager.getChildCount() == 2;
		});
	}

	@Test
	public void nearestOpenShopShowsWithItsLogo() throws Exception {
		final MainActivity main = home(TEL);
		// One second of looper time lets the located position and the shop request come through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(visible(main, R.id.main_areaChongzhi_childe));
		assertFalse(visible(main, R.id.main_childTitle));
		assertEquals("蓝威洗车（王府井店）", text(main, R.id.main_tet_shopName));
		assertEquals("北京市东城区王府井大街200号", text(main, R.id.main_tet_shopAddress));
		// The shop's logo arrives by a separate load, so the test waits for it.
		waitFor(() -> ((ImageView) main.findViewById(R.id.main_selectShopImg)).getDrawable() != null);
	}

	@Test
	public void withoutAPositionWashAndNavigationSayLocating() throws Exception {
		// With no position, both buttons only toast and start no screen.
		System.clearProperty("amap.location");
		MainActivity main = home(TEL);
		assertNull(click(main, R.id.main_btnFastWashCar));
		assertEquals("正在定位..", toast());
		// Cleared so the second toast is checked on its own.
		ShadowToast.reset();
		assertNull(click(main, R.id.main_areaChongzhi));
		assertEquals("正在定位..", toast());
		// Without a position the shop panel stays hidden.
		assertFalse(visible(main, R.id.main_areaChongzhi_childe));
	}

	@Test
	public void sideMenuOpensClosesAndShowsCarWashesPacketsAndMessages() throws Exception {
		MainActivity main = home(TEL);
		SlidingMenu menu = (SlidingMenu) main.findViewById(R.id.id_menu);
		// The menu starts closed, scrolled off to the side.
		assertTrue(scrolled(menu) > 0);
		main.findViewById(R.id.main_menuBtn).performClick();
		assertTrue(menu.isOpen());
		assertEquals(0, scrolled(menu));
		assertEquals("京A12345", text(main, R.id.menu_tet_carNo));
		assertEquals("奥迪 A4L", text(main, R.id.menu_tet_carname));
		assertEquals("您已经3天没有洗车了", text(main, R.id.menu_tet_washDate));
		// two valid packets, the sooner one ends in 10 days
		assertEquals("2", text(main, R.id.menu_tet_coupon));
		// The days count comes from the packet that ends first.
		assertEquals("红包还有10天过期", text(main, R.id.menu_tetoutDate));
		assertFalse(visible(main, R.id.menu_right_view));
		// Both message dots show while the seeded messages are unread.
		assertTrue(visible(main, R.id.menu_msg_tip));
		assertTrue(visible(main, R.id.main_img_msg_tip));
		// while it is open, a click on home only closes it
		assertNull(click(main, R.id.main_btnShop));
		assertFalse(menu.isOpen());
		assertTrue(scrolled(menu) > 0);
		// Two presses open the menu and close it again.
		main.findViewById(R.id.main_menuBtn).performClick();
		main.findViewById(R.id.main_menuBtn).performClick();
		assertFalse(menu.isOpen());
	}

	@Test
	public void sideMenuEntriesOpenTheirScreens() throws Exception {
		MainActivity main = home(TEL);
		assertEquals("SelectCarActivity", click(main, R.id.menu_btn_nowCar));
		assertEquals("SelectCarActivity", click(main, R.id.menu_area_left));
		assertEquals("ConsumeActivity", click(main, R.id.menu_area_his));
		assertEquals("NotifyActivity", click(main, R.id.menu_area_notify));
		assertEquals("SettingActivity", click(main, R.id.menu_area_set));
		main.findViewById(R.id.couponArea).performClick();
		Intent coupons = nextStarted();
		assertEquals(WebAllCoupon.class.getName(), coupons.getComponent().getClassName());
		// The coupon page gets the current car's server id as its "id" extra.
		assertEquals(server.state.currentCar(TEL).getString("id"), coupons.getStringExtra("id"));
	}

	@Test
	public void withoutACarHomeAndMenuLeadToAddCar() throws Exception {
		// A phone with no car: the tip asks for one and the car entries are hidden.
		MainActivity main = home(NEW_TEL);
		assertEquals("请添加车辆", text(main, R.id.main_tetTypeTip));
		assertFalse(visible(main, R.id.main_areaMycar));
		assertFalse(visible(main, R.id.menu_area_left));
		assertEquals("AddCarActivity", click(main, R.id.menuaddCarArea));
		assertEquals("AddCarActivity", click(main, R.id.main_btnFastWashCar));
		assertEquals("AddCarActivity", click(main, R.id.main_content));
		// These entries do not open their screens; they ask first and lead to AddCarActivity on
		// confirm.
		for (int entry : new int[] { R.id.menu_area_his, R.id.couponArea }) {
			assertNull(click(main, entry));
			Dialog ask = ShadowDialog.getLatestDialog();
			assertTrue(shown(ask.getWindow().getDecorView()).contains("提示\n是否添加车辆?\n取消\n确定"));
			// Confirming starts AddCarActivity and closes the dialog.
			assertEquals("AddCarActivity", click(ask.getWindow().getDecorView(), R.id.btn_sure));
			assertFalse(ask.isShowing());
		}
		click(main, R.id.menu_area_his);
		// Cancel starts nothing and only closes the dialog.
		assertNull(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_cancle));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		MainActivity main = home(TEL);
		assertEquals("TakeMeWashCarActivity", click(main, R.id.main_btnFastWashCar));
		assertEquals("ShoplocalActivity", click(main, R.id.main_btnShop));
		assertEquals("ShoplocalActivity", click(main, R.id.main_areaShop));
		// With a position set, this opens navigation instead of toasting.
		assertEquals("SimpleGPSNaviActivity", click(main, R.id.main_areaChongzhi));
		assertEquals("MyCarListActivity", click(main, R.id.main_content));
	}

	@Test
	public void anotherVersionOnTheServerShowsTheUpdateDialog() throws Exception {
		// A version that differs from the app's own brings up the dialog with the server's text.
		server.state.version.put("version", "2.0");
		server.state.version.put("updateContent", "新增红包功能");
		home(TEL);
		Dialog update = updateDialog();
		assertEquals("新增红包功能", ((TextView) update.findViewById(R.id.pop_update_msg)).getText().toString());
		// Without a forced update, cancel closes the dialog.
		update.findViewById(R.id.pop_login_cancle).performClick();
		assertFalse(update.isShowing());
	}

	@Test
	public void guideShowsThreePagesThenNeverAgain() throws Exception {
		open(TEL, false);
		PopupWindow one = popup();
		assertTrue(one.isShowing());
		one.getContentView().findViewById(R.id.btn_next).performClick();
		PopupWindow two = popup();
		// Each next press closes the page shown and opens a new popup.
		assertTrue(two != one && two.isShowing() && !one.isShowing());
		two.getContentView().findViewById(R.id.btn_next).performClick();
		PopupWindow three = popup();
		assertTrue(three != two && three.isShowing() && !two.isShowing());
		// The flag stays unset until the last page is done.
		assertFalse(PreferencesUtils.getBooleanPreferences("lanverex_guide"));
		three.getContentView().findViewById(R.id.btn_next).performClick();
		assertFalse(three.isShowing());
		assertTrue(PreferencesUtils.getBooleanPreferences("lanverex_guide"));
		// A fresh home with the guide seen creates no popup, so the latest one is still the third
		// page.
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertSame(three, popup());
	}

	@Test
	public void backTwiceWithinASecondClosesTheApp() throws Exception {
		MainActivity main = home(TEL);
		// The first press only toasts and keeps the screen open.
		main.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	// ---- the rules and branches these jobs rest on ----

	@Test
	public void homeFollowsTheServersCurrentCarWhenComingBack() throws Exception {
		ActivityController<MainActivity> home = open(TEL, true);
		MainActivity main = home.get();
		// the second car's cards are used up or expired
		for (JSONObject car : server.state.cars.toJavaList(JSONObject.class))
			car.put("iscurrent", car.getString("no").equals("B67890") ? 1 : 0);
		// After the restart, home and menu both show the car the server now marks as current.
		comeBack(home);
		assertEquals("沪B67890", text(main, R.id.main_tetCarNo));
		assertEquals("沪B67890", text(main, R.id.menu_tet_carNo));
		assertEquals("您没有次卡哦～", text(main, R.id.main_tetTypeTip));
		// With no cars left, the next return brings back the add-car state.
		server.state.cars.clear();
		comeBack(home);
		assertEquals("请添加车辆", text(main, R.id.main_tetTypeTip));
		assertFalse(visible(main, R.id.main_areaMycar));
		assertTrue(visible(main, R.id.menuaddCarArea));
	}

	@Test
	public void nearestShopSkipsTheClosedOnes() throws Exception {
		// standing at the closed 西单 shop: 王府井 is the nearest open one, 东单 the next
		System.setProperty("amap.location", "39.9097,116.3740");
		MainActivity main = home(TEL);
		assertEquals("蓝威洗车（王府井店）", text(main, R.id.main_tet_shopName));
		// The shop chosen is also stored in CurrentData.
		assertEquals("蓝威洗车（王府井店）", CurrentData.getInstance().getShopBean().getName());
	}

	@Test
	public void menuShowsTodaysWashNoPacketsAndNoUnreadMessages() throws Exception {
		JSONObject card = server.state.cards.getJSONObject(1);
		// A wash on card 1 stamped with the current time.
		server.state.addWash(card, "1", System.currentTimeMillis());
		// With every packet marked used, none counts as valid.
		for (int i = 0; i < server.state.redpackets.size(); i++)
			server.state.redpackets.getJSONObject(i).put("used", true);
		// lanverex_time saved as the current time; with it, both message dots stay hidden.
		PreferencesUtils.savePreferences("lanverex_time", String.valueOf(System.currentTimeMillis()));
		ActivityController<MainActivity> home = open(TEL, true);
		MainActivity main = home.get();
		assertEquals("您今天已经洗过车了", text(main, R.id.menu_tet_washDate));
		// no valid red packet: the arrow instead of the count, and the page still opens
		assertFalse(visible(main, R.id.menu_tet_coupon_state));
		assertFalse(visible(main, R.id.menu_tet_coupon));
		assertTrue(visible(main, R.id.menu_right_view));
		assertEquals("WebAllCoupon", click(main, R.id.couponArea));
		assertFalse(visible(main, R.id.menu_msg_tip));
		assertFalse(visible(main, R.id.main_img_msg_tip));
		// never washed: the line goes
		server.state.washes.clear();
		// comeBack makes home fetch the washes again, now empty.
		comeBack(home);
		assertFalse(visible(main, R.id.menu_tet_washDate));
	}

	@Test
	public void aForcedUpdateStaysAndTheSameVersionShowsNothing() throws Exception {
		server.state.version.put("version", "2.0");
		server.state.version.put("isForcedUpdate", true);
		home(TEL);
		Dialog update = updateDialog();
		// A forced update hides the cancel button.
		assertFalse(update.findViewById(R.id.pop_login_cancle).getVisibility() == View.VISIBLE);
		update.onBackPressed();
		// Back does not close a forced update either; the test closes it by hand so that the next
		// check starts clean.
		assertTrue(update.isShowing());
		update.dismiss();
		// When the server's version equals the app's own, no dialog is shown.
		server.state.version.put("version", BaseApplication.mVersionName);
		home(TEL);
		assertNull(updateDialog());
	}

	@Test
	public void skippingTheGuideOnAnyPageMarksItSeen() throws Exception {
		// Each pass opens a fresh home with the guide unseen; on pass 2 the first page is passed
		// before skipping.
		for (int page = 1; page <= 2; page++) {
			open(TEL, false);
			if (page == 2) popup().getContentView().findViewById(R.id.btn_next).performClick();
			PopupWindow shown = popup();
			// btn_pass closes the guide on whichever page is shown and sets the flag.
			shown.getContentView().findViewById(R.id.btn_pass).performClick();
			assertFalse(shown.isShowing());
			assertTrue("page " + page, PreferencesUtils.getBooleanPreferences("lanverex_guide"));
		}
	}

	@Test
	public void aSecondBackAfterMoreThanASecondAsksAgain() throws Exception {
		MainActivity main = home(TEL);
		main.onBackPressed();
		ShadowToast.reset();
		Thread.sleep(1100); // the screen times the presses with the wall clock
		main.onBackPressed();
		// After more than a second the second press counts as a first one again and only toasts.
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}
}
