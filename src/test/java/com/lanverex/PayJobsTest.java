/*
 * Drives the car-wash purchase flow under Robolectric against the server whose state the tests
 * seed and read through server.state: home, then the wash screen, then the card list, then
 * payment, then the success screen. The helpers at the bottom build on one another, so pay(card)
 * signs in, opens home, the wash screen and the card list, and then picks a card. Navigation is
 * followed by taking the intent the app last started and building that activity from it. Every
 * click is followed by settle() before anything is asserted. The home and washing fields keep
 * screens that later steps return to, and the WeChat and Alipay answers are preset through their
 * test hooks before the pay click.
 */
package com.lanverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.callback.JscallBack;
import com.base.common.BitmapTool;
import com.base.common.CheckCode;
import com.galvitia.istv.manager.CurrentData;
import com.lanverex.bean.MyCarBean;
import com.lanverex.bean.ProductWash;
import com.lanverex.widget.DrawTextView;
import com.lanverex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMSocial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Every test reaches its screen the way a user would, signed in as TEL, so the cards, orders and
 * red packets it checks are the ones seeded for that phone plus what the test adds.
 */
public class PayJobsTest extends JobTest {

	/** JobTest drops BitmapTool after the application gave it its context: give it again */
	@Test
	public void washAtTheShop() throws Exception {
		// Adds a third car for TEL with no card, so the pager has three cars to step through; its
		// number C11111 is what the buy step checks at the end.
		server.state.addCar(TEL, "京", "C11111", "301");
		final TakeMeWashCarActivity wash = wash();
		String screen = shown(wash.getWindow().getDecorView());
		assertTrue(screen, screen.contains("京A12345\n"));
		// Each card renders as remaining washes, name, shops, expiry and state; day(365 - 30)
		// expects an expiry 335 days from today.
		assertTrue(screen, screen.contains("剩余7次\n10次普洗卡\n全部门店\n有效期：" + day(365 - 30) + "\n使用中\n"));
		assertTrue(screen, screen.contains("剩余5次\n5次精洗卡\n全部门店\n有效期：" + day(180 - 2) + "\n未使用\n"));
		ListView cards = (ListView) wash.findViewById(R.id.carstate_listView);
		// The ring angle is read from the private field, with a 0.01 tolerance as float comparison
		// needs.
		assertEquals(108f, angle(cards.getChildAt(0).findViewById(R.id.item_product_tetDraw)), 0.01f);
		// The distance suffix appears only after the location work finishes, so the test polls for
		// it before checking the full button text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(wash, R.id.fastwash_btnShopName).endsWith("公里)");
			}
		});
		assertEquals("蓝威洗车（王府井店）(1.0公里)", text(wash, R.id.fastwash_btnShopName));
		// the second car: its expired card; the server makes it current
		click(wash, R.id.fast_btnRight);
		screen = shown(wash.getWindow().getDecorView());
		assertTrue(screen, screen.contains("3次体验卡\n东单店、王府井店\n有效期：" + day(90 - 120) + "\n已过期\n"));
		assertEquals("沪", server.state.currentCar(TEL).getString("areaName"));
		// the third car has no card
		click(wash, R.id.fast_btnRight);
		assertEquals(View.VISIBLE, wash.findViewById(R.id.fastwash_areaNone).getVisibility());
		assertEquals(View.GONE, wash.findViewById(R.id.carstate_listView).getVisibility());
		// tips: the red dot goes once seen, for good
		ImageView tip = (ImageView) wash.findViewById(R.id.iv_right);
		// getCreatedFromResId gives the drawable resource the image was set from, so the red dot
		// and the question mark are told apart by resource id.
		assertEquals(R.drawable.hongdian_hdpi, shadowOf(tip.getDrawable()).getCreatedFromResId());
		tip.performClick();
		assertTrue(dialogText().startsWith("提示：凡购买洗车次卡的用户"));
		assertEquals(R.drawable.wenhao_hdpi, shadowOf(tip.getDrawable()).getCreatedFromResId());
		ShadowDialog.getLatestDialog().dismiss();
		// A fresh instance also shows the question mark, so the seen state outlives the first
		// screen instead of living in its fields.
		TakeMeWashCarActivity again = start(TakeMeWashCarActivity.class);
		assertEquals(R.drawable.wenhao_hdpi,
				shadowOf(((ImageView) again.findViewById(R.id.iv_right)).getDrawable()).getCreatedFromResId());
		// After the tip has been seen, the note button still opens it.
		click(wash, R.id.fast_note);
		assertTrue(dialogText().startsWith("提示：凡购买洗车次卡的用户"));
		// navigation to the shop, and buying for the shown car
		click(wash, R.id.fastwash_btnShopName);
		// Each click's started intent is taken right after the click, so it is not mixed up with
		// the next click's intent.
		assertEquals(SimpleGPSNaviActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(wash, R.id.mycar_areaNav);
		Intent select = nextStarted();
		assertEquals(SelectOrderActivity.class.getName(), select.getComponent().getClassName());
		// The card list receives the car on screen, the third car C11111, not the server's current
		// car.
		assertEquals("C11111", ((MyCarBean) select.getSerializableExtra(SelectOrderActivity.class.getName())).getNo());
	}

	@Test
	public void washScreenTakesAnAddCarSlotAndAReplyWithoutData() throws Exception {
		TakeMeWashCarActivity wash = wash();
		// Feeds the screen a success reply that has only a status, as if the server answered
		// without data, and the screen must stay usable afterwards.
		wash.onSuccess(ServiceAction.Action_Comment, CommonAction.Action_CANCLE, new org.json.JSONObject("{\"status\":200}"));
		click(wash, R.id.mycar_areaNav); // no cars known: nothing to buy for
		assertEquals(null, nextStarted());
		// the server's list may end in null, the slot that adds a car
		wash.onSuccess(ServiceAction.Action_Comment, CommonAction.Action_CANCLE, new org.json.JSONObject(
				"{\"status\":200,\"data\":{\"myCarList\":[" + server.state.currentCar(TEL) + ",null],\"washCardList\":[]}}"));
		((ViewPager) wash.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Page 1 is the trailing null slot, which shows the no-card area; paging there does not
		// change the server's current car.
		assertEquals(View.VISIBLE, wash.findViewById(R.id.fastwash_areaNone).getVisibility());
		assertEquals("A12345", server.state.currentCar(TEL).getString("no"));
	}

	@Test
	public void chooseAWashCard() throws Exception {
		SelectOrderActivity select = select();
		String screen = shown(select.getWindow().getDecorView());
		assertTrue(screen, screen.contains("奥迪 A4L\n京A12345\n"));
		// Prices show two decimals with the original price beneath, and the expiry is the card's
		// term counted from today.
		assertTrue(screen, screen.contains("10次普洗卡\n全部门店\n有效期：" + day(365) + "\n199.00元\n原价300.00元\n"));
		assertTrue(screen, screen.contains("3次体验卡\n东单店、王府井店\n有效期：" + day(90) + "\n39.90元\n原价90.00元\n"));
		ListView list = (ListView) select.findViewById(R.id.gv_num);
		TextView old = (TextView) list.getChildAt(0).findViewById(R.id.tv_oldPrice);
		// A mask tests only the strike-through bit, since the paint may carry other flags as well.
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// Position 2, the third row, is the 3-wash trial card; the intent carries the product and
		// the car under their class names as keys.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent pay = nextStarted();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("3次体验卡", ((ProductWash) pay.getSerializableExtra(ProductWash.class.getName())).getName());
		assertEquals("A12345", ((MyCarBean) pay.getSerializableExtra(MyCarBean.class.getName())).getNo());
	}

	@Test
	public void payWithARedPacket() throws Exception {
		// pay(1) takes the second row, the 5-wash card, and opening the payment screen creates the
		// first order on the server.
		OrderPayActivity pay = pay(1);
		assertEquals(1, server.state.orders.size());
		String screen = shown(pay.getWindow().getDecorView());
		// The preselected packet is 20 off orders of 100 or more, which the 149.00 price reaches.
		assertTrue(screen, screen.contains("商品名称：5次精洗卡\n适用门店：全部门店\n支付价格：149.00元(原价200.00)\n有效日期：" + day(180) + "\n"));
		assertTrue(screen, screen.contains("20.0\n满100减20红包\n满100元可以使用红包\n"));
		// another red packet, then none, chosen on the page
		choose(pay, "满50减10红包");
		screen = shown(pay.getWindow().getDecorView());
		// The chosen packet's dates run from 20 days ago to 10 days ahead.
		assertTrue(screen, screen.contains("10.0\n满50减10红包\n满50元可以使用红包\n" + day(-20) + "至" + day(10) + "\n"));
		// null keeps the page's first entry, whose id is 0, so no packet applies and its row
		// hides.
		choose(pay, null);
		assertEquals(View.GONE, pay.findViewById(R.id.ar_hongbao).getVisibility());
		// WeChat and Alipay answer unpaid
		click(pay, R.id.rl_wechat);
		// The WeChat reply arrives through the pay entry activity; answered unpaid, it toasts a
		// cancellation, and the attempt has left a second order.
		payEntry();
		assertEquals("取消支付", toast());
		assertEquals(2, server.state.orders.size());
		click(pay, R.id.rl_alipay);
		// The Alipay answer comes back asynchronously, so the toast is polled for.
		waitFor(toastIs("用户取消"));
		assertFalse(server.state.orders.getJSONObject(1).getBooleanValue("paid"));
		// the default red packet is back with the fresh order; paid through WeChat
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ar_hongbao).getVisibility());
		// Presets 0 as the WeChat answer for the next payment, and the order below is then paid.
		WXAPIFactory.setPayAnswerForTest(0);
		click(pay, R.id.rl_wechat);
		payEntry();
		JSONObject order = server.state.orders.getJSONObject(1);
		assertTrue(order.getBooleanValue("paid"));
		// 149.00 less the 20 packet gives 129.0, compared with a 0.001 tolerance for doubles.
		assertEquals(129.0, order.getDoubleValue("payment"), 0.001);
		assertEquals(packet("满100减20红包"), order.getIntValue("redpacketId"));
		// Three cards for A12345: the two seeded ones the wash screen showed, plus the one just
		// paid.
		assertEquals(3, cardsOf("A12345"));
		Intent done = nextStarted();
		assertEquals(OrderPaySuccessActivity.class.getName(), done.getComponent().getClassName());
		// Success starts the result screen and finishes payment, so back does not return to a paid
		// order.
		assertTrue(pay.isFinishing());
	}

	@Test
	public void thePaidOrder() throws Exception {
		OrderPayActivity pay = pay(1);
		// Presets the Alipay answer that this test expects to mark the order paid.
		com.alipay.sdk.app.PayTask.setAnswerForTest("9000");
		click(pay, R.id.rl_alipay);
		// The Alipay result is handled asynchronously, so the test polls the server until order 0
		// is paid before following the next screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.state.orders.getJSONObject(0).getBooleanValue("paid");
			}
		});
		settle();
		ActivityController<OrderPaySuccessActivity> controller = next(OrderPaySuccessActivity.class);
		OrderPaySuccessActivity done = controller.get();
		// payWay records the channel that paid, here Alipay.
		assertEquals("ali", server.state.orders.getJSONObject(0).getString("payWay"));
		String screen = shown(done.getWindow().getDecorView());
		assertTrue(screen, screen.contains("奥迪 A4L\n京 A12345\n商品名称：5次精洗卡\n有效日期：" + day(180)
				+ "\n适用门店：全部门店\n支付价格：129.0元\n红包抵扣：20.0元\n"));
		// share: the server's share, sent through WeChat
		PopupWindow pop = popup();
		// A popup is already showing when the success screen opens; dismissing it makes the share
		// button's popup the next one found.
		pop.dismiss();
		click(done, R.id.btn_share);
		pop = popup();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.coupon_send).performClick();
		PopupWindow share = popup();
		// coupon_send opens a second popup with the share choices, a different window from the
		// first.
		assertTrue(share != pop && share.isShowing());
		share.getContentView().findViewById(R.id.wechat).performClick();
		settle();
		// UMSocial.shares() keeps each share as a string array: platform first, title second, and
		// at index 3 the link ending in the order id.
		assertEquals(1, UMSocial.shares().size());
		String[] sent = UMSocial.shares().get(0);
		assertEquals("WEIXIN", sent[0]);
		assertEquals("洗车红包送给你", sent[1]);
		assertTrue(sent[3], sent[3].endsWith("?orderId=" + server.state.orders.getJSONObject(0).getString("id")));
		assertEquals("分享成功", toast());
		// back home; leaving the order, the home screen shows one red packet left
		click(done, R.id.btn_backHome);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("2", text(home, R.id.menu_tet_coupon));
		// The home count drops from 2 to 1 only once the success screen is destroyed and the work
		// queued by that is settled.
		controller.destroy();
		settle();
		assertEquals("1", text(home, R.id.menu_tet_coupon));
	}

	@Test
	public void noRedPacketReachesACheapCard() throws Exception {
		// 3次体验卡 costs 39.90: 满20减3 has expired, 满30减5 is used, the others need more
		OrderPayActivity pay = pay(2);
		assertEquals(View.GONE, pay.findViewById(R.id.ar_hongbao).getVisibility());
		WXAPIFactory.setPayAnswerForTest(0);
		click(pay, R.id.rl_wechat);
		payEntry();
		JSONObject order = server.state.orders.getJSONObject(0);
		assertTrue(order.getBooleanValue("paid"));
		assertEquals(39.9, order.getDoubleValue("payment"), 0.001);
		// A redpacketId of 0 means no packet was applied, so the whole 39.9 was paid.
		assertEquals(0, order.getIntValue("redpacketId"));
		OrderPaySuccessActivity done = next(OrderPaySuccessActivity.class).get();
		assertEquals("支付价格：39.9元", text(done, R.id.tet_money));
		assertEquals(View.GONE, done.findViewById(R.id.tet_hongBaomoney).getVisibility());
		// back on the wash screen, the car shows its new card
		washing.pause().stop().restart().resume();
		settle();
		String screen = shown(washing.get().getWindow().getDecorView());
		assertTrue(screen, screen.contains("剩余3次\n3次体验卡\n东单店、王府井店\n有效期：" + day(90) + "\n未使用\n"));
	}

	@Test
	public void anOrderTheServerRefusesClosesThePayment() throws Exception {
		SelectOrderActivity select = select();
		// Removes the first product from the server after the list has been drawn, so clicking row
		// 0 orders something the server no longer has.
		server.state.washCards.remove(0);
		ListView list = (ListView) select.findViewById(R.id.gv_num);
		list.performItemClick(list.getChildAt(0), 0, 0);
		OrderPayActivity pay = next(OrderPayActivity.class).get();
		assertEquals("订单信息有误", toast());
		assertTrue(pay.isFinishing());
		// The refused order is never stored.
		assertEquals(0, server.state.orders.size());
	}

	// ---------- the way the app gets to these screens ----------

	private MainActivity home;
	/**
	 * Set by wash(), so a test can bring the wash screen back after leaving it.
	 */
	private ActivityController<TakeMeWashCarActivity> washing;

	/**
	 * Signs in and waits until home has put the current shop into CurrentData before any click is
	 * made.
	 */
	private MainActivity home() throws Exception {
		signIn(TEL);
		home = start(MainActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CurrentData.getInstance().getShopBean() != null;
			}
		});
		return home;
	}

	private TakeMeWashCarActivity wash() throws Exception {
		click(home(), R.id.main_btnFastWashCar);
		washing = next(TakeMeWashCarActivity.class);
		return washing.get();
	}

	private SelectOrderActivity select() throws Exception {
		click(wash(), R.id.mycar_areaNav);
		SelectOrderActivity select = next(SelectOrderActivity.class).get();
		// Runs delayed main-looper work for 200 ms so the card list is filled before tests read
		// its rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return select;
	}

	private OrderPayActivity pay(int card) throws Exception {
		SelectOrderActivity select = select();
		ListView list = (ListView) select.findViewById(R.id.gv_num);
		// Position and id are both the card index, which is also the row's place among the list's
		// children.
		list.performItemClick(list.getChildAt(card), card, card);
		return next(OrderPayActivity.class).get();
	}

	/**
	 * Opens the red packet page and picks the packet named so (null: none) the way the page does:
	 * its own pick handed to the JS bridge; the page's result goes back to the payment.
	 */
	private void choose(OrderPayActivity pay, String name) throws Exception {
		click(pay, R.id.ar_hongbao);
		Intent page = nextStarted();
		WebCouponCanUseActivity web = start(WebCouponCanUseActivity.class, page);
		WebView view = (WebView) web.findViewById(R.id.webView);
		// Swaps the https scheme and host of the loaded URL for the server's address so the page
		// can be fetched here.
		String url = shadowOf(view).getLastLoadedUrl().replaceFirst("^https://[^/]+", server.url());
		// With \A as the delimiter, the whole stream is read as one token.
		String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The packets sit as a JSON array literal between var c= and ;function; adding 6 skips the
		// six characters of var c=.
		JSONArray picks = JSON.parseArray(html.substring(html.indexOf("var c=") + 6, html.indexOf(";function")));
		JSONObject pick = picks.getJSONObject(0);
		// The first entry stays the pick when name is null or no entry matches it.
		for (int i = 0; i < picks.size(); i++)
			if (name != null && name.equals(picks.getJSONObject(i).getString("name"))) pick = picks.getJSONObject(i);
		// Choosing none expects the first entry's id to be 0; a named pick must carry the server's
		// id for that packet.
		assertEquals(name == null ? 0 : packet(name), pick.getIntValue("redpacketId"));
		((JscallBack) shadowOf(view).getJavascriptInterface("lanverex")).setCoupon(pick.toJSONString());
		assertTrue(web.isFinishing());
		// Hands the web screen's result code and intent to the payment screen, as the system would
		// on return, with the intent that started it.
		shadowOf(pay).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		settle();
	}

	/** WeChat answers by starting the pay entry, as Android would create it */
	private void payEntry() throws Exception {
		// Settling first lets the pay request finish and the reply intent be started.
		settle();
		Intent answer = nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// setup takes the entry activity through create, start and resume like a launched
		// activity, and settle then lets the app react to it.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		settle();
	}

	/** builds the activity the app just started, from its intent */
	private <T extends Activity> ActivityController<T> next(Class<T> cls) throws Exception {
		Intent intent = nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the screen has made its first requests before
		// settle.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return controller;
	}

	/**
	 * Each click is followed by settle, so work queued by the click is done before the caller
	 * asserts.
	 */
	private void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return shown(dialog.getWindow().getDecorView());
	}

	private static String day(int days) {
		// 24L keeps the product in long: day(365) adds 365 × 86,400,000 = 31,536,000,000 ms, which
		// would overflow an int.
		return CheckCode.getFormTime(System.currentTimeMillis() + days * 24L * 3600 * 1000);
	}

	private static float angle(View view) throws Exception {
		// Reads the private field by reflection; a renamed field throws NoSuchFieldException and
		// fails the test.
		Field angle = DrawTextView.class.getDeclaredField("mAngle");
		angle.setAccessible(true);
		return angle.getFloat(view);
	}

	private int packet(String name) {
		for (int i = 0; i < server.state.redpackets.size(); i++)
			if (name.equals(server.state.redpackets.getJSONObject(i).getString("name")))
				return server.state.redpackets.getJSONObject(i).getIntValue("id");
		// -1 matches no server id, so an unknown name fails the assertions that compare ids.
		return -1;
	}

	/** the cards the server holds for the car with that number */
	private int cardsOf(String no) {
		// Joins each card's usercarid to the cars' id and counts the cards whose car has that
		// number.
		int n = 0;
		for (int i = 0; i < server.state.cards.size(); i++) {
			String car = server.state.cards.getJSONObject(i).getString("usercarid");
			for (int j = 0; j < server.state.cars.size(); j++)
				if (server.state.cars.getJSONObject(j).getString("id").equals(car)
						&& no.equals(server.state.cars.getJSONObject(j).getString("no"))) n++;
		}
		return n;
	}
}
