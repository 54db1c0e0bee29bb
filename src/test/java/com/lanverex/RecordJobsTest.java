/*
 * Exercises the screens that read records back from the server: the cards list grouped by state,
 * one card's washes, the messages with their unread count, and a plain web page. Each test seeds
 * server.state, signs in as a phone, starts a screen and polls with waitFor until its list has
 * rows. Rows are made straight from each list's adapter rather than from laid-out children, so
 * every row is checked even when it would be off screen. The unread count is read from
 * CurrentData, which keeps it per signed-in phone across screens.
 */
package com.lanverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.BitmapTool;
import com.base.common.CheckCode;
import com.galvitia.istv.manager.CurrentData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Consumption records, a card's washes, messages, web pages. */
public class RecordJobsTest extends JobTest {

	/** JobTest's reset drops the context BaseApplication gave BitmapTool; give it back */
	/** the rows the list's adapter makes, in order */
	private static List<View> rows(final ListView list) {
		// getView with a null convertView builds a fresh row for each position; with no adapter
		// set, the result is empty.
		List<View> rows = new ArrayList<View>();
		if (list.getAdapter() != null)
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				rows.add(list.getAdapter().getView(i, null, list));
		return rows;
	}

	/** a screen whose controller the test keeps, to end it (NotifyActivity saves its messages then) */
	private ActivityController<NotifyActivity> openMessages() throws Exception {
		ActivityController<NotifyActivity> c = Robolectric.buildActivity(NotifyActivity.class).setup();
		// Waits until the list has rows, since the messages load asynchronously.
		waitFor(listed((ListView) c.get().findViewById(R.id.notyfi_listView)));
		return c;
	}

	private static int dot(View row) {
		// The title image's background resource tells a read row from an unread one.
		return shadowOf(row.findViewById(R.id.item_notify_title_img).getBackground()).getCreatedFromResId();
	}

	private JSONObject card(String name) {
		for (Object o : server.state.cards)
			if (((JSONObject) o).getString("cardname").equals(name)) return (JSONObject) o;
		// Returns the first card with that name, or null when none has it.
		return null;
	}

	private Callable<Boolean> listed(final ListView list) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an adapter that has at least one row, since the lists fill only after
				// the server answers.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		};
	}

	@Test
	public void consumptionRecordsListCardsByStateAndOpenTheirWashes() throws Exception {
		signIn(TEL);
		ConsumeActivity screen = start(ConsumeActivity.class);
		// The list's id is iv_logo on this screen.
		ListView list = screen.findViewById(R.id.iv_logo);
		waitFor(listed(list));
		List<View> rows = rows(list);
		String[] names = { "10次普洗卡", "5次精洗卡", "新人体验卡", "3次体验卡" };
		int[] badges = { R.drawable.copy3_hdpi, R.drawable.zhuangtai_hdpi, R.drawable.copy2_hdpi, R.drawable.copy_hdpi };
		assertEquals(4, rows.size());
		for (int i = 0; i < 4; i++) {
			// Each row must name its card, and its state badge is matched by resource id in the
			// order of badges.
			assertTrue(shown(rows.get(i)), shown(rows.get(i)).contains(names[i]));
			assertEquals(badges[i], shadowOf(((ImageView) rows.get(i).findViewById(R.id.order_img)).getDrawable()).getCreatedFromResId());
		}
		JSONObject first = card(names[0]);
		String row = shown(rows.get(0));
		// The expected dates are formatted with CheckCode.getFormTime from the seeded card's
		// endtime and createtime, the same way the row formats them.
		for (String part : new String[] { "奥迪 A4L", "京A12345", "剩余\n7\n次", "订单号：" + first.getString("orderno"),
				"购买价格：¥199\n", "有效期:" + CheckCode.getFormTime(first.getLongValue("endtime")), "全部门店",
				"购买时间：" + CheckCode.getFormTime(first.getLongValue("createtime")) })
			assertTrue(part + " in " + row, row.contains(part));
		String gift = shown(rows.get(2));
		// A gift card shows a gift time, and neither a price nor remaining washes.
		assertTrue(gift, gift.contains("赠送时间：") && !gift.contains("购买价格") && !gift.contains("剩余"));

		list.performItemClick(rows.get(1), 1, 1); // unused: nothing opens
		assertNull(nextStarted());
		list.performItemClick(rows.get(0), 0, 0);
		Intent washes = nextStarted();
		assertEquals(ConsumeDetaiActivity.class.getName(), washes.getComponent().getClassName());
		assertEquals("10次普洗卡", washes.getStringExtra("name"));
		// The washes screen is given the card's name and its server id as extras.
		assertEquals(first.getString("id"), washes.getStringExtra("id"));
	}

	@Test
	public void recordsKeepNewestFirstWithinAStateAndShowNoDataWhenNone() throws Exception {
		JSONObject car = server.state.currentCar(TEL);
		JSONObject older = card("10次普洗卡");
		JSONObject wash = new JSONObject().fluentPut("name", "新卡").fluentPut("count", 2).fluentPut("days", 30);
		// Adds a card bought now for the current car, with one wash on it, so it shares a state
		// with the seeded 10-wash card and, being newer, must be listed first.
		server.state.addWash(server.state.addCard(car, wash, 10, 1, "N1", System.currentTimeMillis()), "1", System.currentTimeMillis());
		signIn(TEL);
		ListView list = start(ConsumeActivity.class).findViewById(R.id.iv_logo);
		waitFor(listed(list));
		assertTrue(shown(rows(list).get(0)).contains("新卡"));
		assertTrue(shown(rows(list).get(1)).contains(older.getString("cardname")));

		signIn("13900000001"); // a user without cards
		ConsumeActivity none = start(ConsumeActivity.class);
		assertEquals(View.VISIBLE, none.findViewById(R.id.area).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.iv_logo).getVisibility());
		// A success reply with null data leaves the no-data area shown.
		none.onSuccess(ServiceAction.Action_Comment, CommonAction.Action_CANCLE, new org.json.JSONObject("{\"status\":200,\"data\":null}"));
		assertEquals(View.VISIBLE, none.findViewById(R.id.area).getVisibility());

		// 32 cards bought at two times in turn: equal times must compare equal, or the sort throws
		JSONObject mine = server.state.addCar("13900000002", "京", "E12345", "602");
		// i % 2 alternates the buying time between 1700000000000 and 1700000000001, sixteen cards
		// each.
		for (int i = 0; i < 32; i++)
			server.state.addCard(mine, wash, 10, 1, "E" + i, 1700000000000L + i % 2);
		signIn("13900000002");
		ListView many = start(ConsumeActivity.class).findViewById(R.id.iv_logo);
		waitFor(listed(many));
		assertEquals(32, many.getAdapter().getCount());

		System.setProperty("server.url", "http://127.0.0.1:1"); // no server
		signIn(TEL);
		ConsumeActivity down = start(ConsumeActivity.class);
		// Nothing answers on port 1 of the local host, so loading fails with the network toast and
		// the no-data area stays.
		waitFor(toastIs("网络不通畅哦～亲"));
		assertEquals(View.VISIBLE, down.findViewById(R.id.area).getVisibility());
	}

	@Test
	public void aCardsWashesAreNumberedNewestFirst() throws Exception {
		JSONObject card = card("10次普洗卡");
		Intent intent = new Intent().putExtra("name", "10次普洗卡").putExtra("id", card.getString("id")).putExtra("type", "1");
		ConsumeDetaiActivity screen = start(ConsumeDetaiActivity.class, intent);
		ListView list = screen.findViewById(R.id.iv_logo);
		waitFor(listed(list));
		assertTrue(shown(screen.getWindow().getDecorView()).contains("10次普洗卡消费记录"));
		List<View> rows = rows(list);
		assertEquals(3, rows.size());
		JSONObject last = (JSONObject) server.state.washes.get(2); // seeded oldest first
		String time = last.getString("serviceTime");
		// The newest wash is numbered 1 at the top, and its time drops the last three characters
		// of serviceTime.
		assertEquals("1\n10次普洗卡消费一次\n订单号：" + last.getString("orderNo") + "\n消费门店：蓝威洗车（东单店）\n消费时间："
				+ time.substring(0, time.length() - 3) + "\n", shown(rows.get(0)));
		// The oldest of the three is numbered 3.
		assertTrue(shown(rows.get(2)).startsWith("3\n"));
		// A reply with null data hides the list and shows the no-data area in its place.
		screen.onSuccess(ServiceAction.Action_Comment, CommonAction.Action_CANCLE, new org.json.JSONObject("{\"status\":200,\"data\":null}"));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.area).getVisibility());

		// Reuses the intent with the 5-wash card, which has no washes, so the no-data area shows.
		intent.putExtra("name", "5次精洗卡").putExtra("id", card("5次精洗卡").getString("id"));
		ConsumeDetaiActivity none = start(ConsumeDetaiActivity.class, intent);
		assertEquals(View.VISIBLE, none.findViewById(R.id.area).getVisibility());
	}

	@Test
	public void messagesJoinTheSavedOnesAndOpenByType() throws Exception {
		signIn(TEL);
		ActivityController<NotifyActivity> screen = openMessages();
		ListView list = screen.get().findViewById(R.id.notyfi_listView);
		// All three seeded messages are unread after the first load.
		assertEquals(3, CurrentData.getInstance().getCurrentNewMsg());
		List<View> rows = rows(list);
		assertTrue(shown(rows.get(0)).contains("冬季洗车小贴士"));
		assertEquals(R.drawable.ova502_xhdpi, dot(rows.get(0)));

		list.performItemClick(rows.get(0), 0, 0); // web page
		// Opening a message marks its dot read and lowers the unread count by one.
		assertEquals(R.drawable.oval552_hdpi, dot(rows.get(0)));
		assertEquals(2, CurrentData.getInstance().getCurrentNewMsg());
		Intent web = nextStarted();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("冬季洗车小贴士", web.getStringExtra("title"));
		list.performItemClick(rows.get(1), 1, 1); // red packets
		assertEquals(WebAllCoupon.class.getName(), nextStarted().getComponent().getClassName());
		list.performItemClick(rows.get(2), 2, 2); // a card's washes
		Intent washes = nextStarted();
		assertEquals(ConsumeDetaiActivity.class.getName(), washes.getComponent().getClassName());
		assertEquals(card("10次普洗卡").getString("id"), washes.getStringExtra("id"));
		assertTrue(shown(rows.get(2)).contains("您已成功为京A12345购买10次普洗卡"));
		// Each of the three was opened once, so the count went from 3 to 0.
		assertEquals(0, CurrentData.getInstance().getCurrentNewMsg());
		list.performItemClick(rows.get(0), 0, 0); // read already: the count stays
		assertEquals(0, CurrentData.getInstance().getCurrentNewMsg());
		// Ending the screen saves the now-read messages for the next visit.
		screen.pause().stop().destroy();

		// the next visit fetches only what came since; it joins the saved, read ones
		server.state.addMessage(TEL, 2, "新消息", "", null, "https://www.washcar.example/news/2.html", System.currentTimeMillis());
		NotifyActivity again = openMessages().get();
		list = again.findViewById(R.id.notyfi_listView);
		rows = rows(list);
		// Four rows: the saved three plus the one fetched, which comes first and is the only one
		// unread.
		assertEquals(4, rows.size());
		assertEquals(1, CurrentData.getInstance().getCurrentNewMsg());
		assertEquals(R.drawable.ova502_xhdpi, dot(rows.get(0)));
		assertEquals(R.drawable.oval552_hdpi, dot(rows.get(1)));
		// iv_right marks every message read.
		again.findViewById(R.id.iv_right).performClick();
		assertEquals(R.drawable.oval552_hdpi, dot(rows(list).get(0)));
		assertEquals(0, CurrentData.getInstance().getCurrentNewMsg());
	}

	@Test
	public void homeDotFollowsTheUnreadCountPerPhone() throws Exception {
		signIn(TEL);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		View dot = home.get().findViewById(R.id.main_img_msg_tip);
		assertEquals(View.VISIBLE, dot.getVisibility()); // the server has 3 new
		home.pause().stop();
		ActivityController<NotifyActivity> notify = openMessages();
		notify.get().findViewById(R.id.iv_right).performClick();
		notify.pause().stop().destroy();
		// Back on home after everything was read, the dot hides.
		home.restart().resume();
		assertEquals(View.GONE, dot.getVisibility());
		// another phone keeps its own messages and count
		signIn("13900000001");
		// The other phone has no saved messages and no unread count.
		assertEquals(0, CurrentData.getCurrentMsg().size());
		assertEquals(0, CurrentData.getInstance().getCurrentNewMsg());
		signIn(TEL);
		// Signing back in as TEL brings back its three saved messages.
		assertEquals(3, CurrentData.getCurrentMsg().size());
	}

	@Test
	public void webPageShowsItsTitleAndRefreshReloads() throws Exception {
		String url = "https://www.washcar.example/news/1.html";
		WebActivity screen = start(WebActivity.class, new Intent().putExtra("title", "冬季洗车小贴士").putExtra("url", url));
		assertTrue(shown(screen.getWindow().getDecorView()).contains("冬季洗车小贴士\n刷新"));
		WebView web = screen.findViewById(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Loading a blank page first shows that refresh loads the original URL again rather than
		// whatever was loaded last.
		web.loadUrl("about:blank");
		screen.findViewById(R.id.title_btn_refresh).performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
