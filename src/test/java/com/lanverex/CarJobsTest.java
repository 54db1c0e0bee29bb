/*
 * Drives the car screens end to end under Robolectric: choosing the current car, adding a car
 * through the city, brand and type pickers, and the car home with its pager, cards and wash
 * history. Each test first seeds server.state and calls signIn, so the phone is in preferences
 * before a screen is built. It then opens a screen and pumps the main looper with waitFor or
 * settle until background requests have answered. Finally it checks visible texts, drawable
 * resources, started intents and the server's records. The shared Heard listener feeds
 * `announced`, so a test can require exactly one notification, or none.
 */
package com.lanverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.base.common.CheckCode;
import com.galvitia.istv.manager.AddCarManager;
import com.galvitia.istv.manager.AddCarSizeManager;
import com.galvitia.istv.manager.AddCityManager;
import com.galvitia.istv.manager.ChangPayManager;
import com.lanverex.adapter.BrandsAdapter;
import com.lanverex.adapter.CartTypeAdapter;
import com.lanverex.bean.BrandBean;
import com.lanverex.bean.CarSizeBean;
import com.lanverex.bean.MyCarBean;
import com.lanverex.widget.DrawTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Choosing the current car, adding a car (plate, brand, type) and the car home. */
public class CarJobsTest extends JobTest {
	/** Announcements heard from ChangPayManager and AddCarManager (held here: they keep listeners weakly). */
	private int announced;
	/**
	 * JUnit builds a new test instance for every method, so each test starts with its own listener
	 * and with `announced` at zero.
	 */
	private final Heard heard = new Heard();

	/**
	 * One object is registered with both managers. A test that registers it with only one manager
	 * counts only that manager's calls.
	 */
	private class Heard implements ChangPayManager.ChangCurrentCarListener, AddCarManager.AddCarListener {
		@Override
		public void changeCar() {
			// Incremented on the main thread when the chosen car changes; the tests expect 1 after
			// a switch and 0 after a refused one.
			announced++;
		}

		@Override
		public void addCar() {
			announced++;
		}
	}

	@Test
	public void selectCarTicksTheCurrentOneAndSwitches() throws Exception {
		signIn(TEL);
		// Added to the two seeded cars, this gives ten rows; the plates run from C10000 to C10007.
		for (int i = 0; i < 8; i++) server.state.addCar(TEL, "京", "C1000" + i, "601");
		// Takes the id of the last added car so that setCurrent can make it the current one.
		String last = server.state.cars.getJSONObject(server.state.cars.size() - 1).getString("userCarId");
		setCurrent(last);
		// Registered before the screen opens, so a switch made by the click is counted.
		ChangPayManager.getInstance().addListener(heard);
		final SelectCarActivity screen = open(SelectCarActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.iv_logo);
		waitForRows(list, 10);
		// The screen scrolls its list to the current car, so the first visible position has moved
		// past 0.
		assertTrue(list.getFirstVisiblePosition() > 0);
		// Position 9 is the tenth row, the last car added, which row() maps to a visible child.
		View row = row(list, 9);
		assertTrue(shown(row), shown(row).contains("京C10007"));
		// path_8_hdpi is the ticked icon of the current car; the other rows use path_8_hdpi_nor.
		assertEquals(R.drawable.path_8_hdpi, imageOf(row, R.id.item_addCar));
		list.setSelection(0);
		// settle lets the list lay out its top rows again before row 0 is read as a child.
		settle();
		View first = row(list, 0);
		assertTrue(shown(first), shown(first).contains("奥迪 A4L\n京A12345"));
		assertEquals(R.drawable.path_8_hdpi_nor, imageOf(first, R.id.item_addCar));

		list.performItemClick(first, 0, 0);
		waitFor(finished(screen));
		// The clicked row's tick flips at once, while the request then closes the screen.
		assertEquals(R.drawable.path_8_hdpi, imageOf(first, R.id.item_addCar));
		assertEquals("A12345", server.state.currentCar(TEL).getString("no"));
		// Exactly one changeCar call follows a switch the server accepted.
		assertEquals(1, announced);

		screen.findViewById(R.id.select_btn_addCar).performClick();
		// nextStarted takes the add button's intent off the queue of started activities.
		assertEquals(AddCarActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void addCarPicksPlateBrandTypeAndSubmits() throws Exception {
		// A phone with no cars, so the new car becomes its current one.
		signIn("13900000001");
		AddCarManager.getInstance().addListener(heard);
		AddCarActivity add = open(AddCarActivity.class);
		add.findViewById(R.id.tv_city).performClick();
		// Robolectric records the picker's intent without launching it, so start builds the
		// CityActivity from that intent.
		CityActivity city = start(CityActivity.class, nextStarted());
		AdapterView<?> grid = (AdapterView<?>) city.findViewById(R.id.gv_city);
		// The grid holds one cell for each entry in server.state.plates.
		waitForRows(grid, server.state.plates.size());
		click(grid, "粤");
		View panel = city.findViewById(R.id.city_area_az);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// With the letter panel open, the first back press only hides the panel and keeps the
		// picker open.
		city.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(city.isFinishing());
		click(grid, "粤");
		click((AdapterView<?>) city.findViewById(R.id.gv_az), "B");
		assertTrue(city.isFinishing());
		// The province and the letter picked are joined into the field's text.
		assertEquals("粤B", text(add, R.id.tv_city));

		add.findViewById(R.id.rl_brand).performClick();
		SelectCarTypeActivity type = start(SelectCarTypeActivity.class, nextStarted());
		ListView brands = (ListView) type.findViewById(R.id.lv_brand);
		waitForRows(brands, 7);
		AdapterView<?> hot = (AdapterView<?>) type.findViewById(R.id.hot_gv_car_);
		assertEquals(3, hot.getCount());
		// Each hot-brand cell carries its BrandBean as the view tag.
		assertEquals("奥迪", ((BrandBean) hot.getChildAt(0).getTag()).getName());
		// A touch on F's band of the side bar shows the letter in tv_dl and selects the matching
		// brand.
		touchLetter(type, "F");
		assertEquals("F", text(type, R.id.tv_dl));
		assertEquals("丰田", ((BrandBean) brands.getSelectedItem()).getName());
		click(brands, "丰田");
		// The shade appears once the brand's types have come back from the server.
		waitFor(visible(type, R.id.shade));
		type.onBackPressed();
		assertEquals(View.GONE, type.findViewById(R.id.shade).getVisibility());
		assertFalse(type.isFinishing());
		click(brands, "丰田");
		waitFor(visible(type, R.id.shade));
		settle();
		ListView types = (ListView) type.findViewById(R.id.lv_carSize);
		// Each type row shows its section letter and then the type's name, hence "K\n卡罗拉\n".
		assertEquals("K\n卡罗拉\n", shown(row(types, 0)));
		// The click goes to the row's rl_root, not through performItemClick, and picking a type
		// closes the picker.
		row(types, 1).findViewById(R.id.rl_root).performClick();
		assertTrue(type.isFinishing());
		assertEquals("凯美瑞", text(add, R.id.tv_brand));

		((EditText) add.findViewById(R.id.et_no)).setText("d1234");
		// The plate is typed in lowercase; the stored car below shows it upper-cased.
		add.findViewById(R.id.rl_submit).performClick();
		waitFor(finished(add));
		JSONObject car = server.state.currentCar("13900000001");
		// Joined fields of the stored car: "粤B" + "D1234" + " " + "602".
		assertEquals("粤BD1234 602", car.getString("areaName") + car.getString("no") + " " + car.getString("carTypeId"));
		assertEquals(1, announced);
	}

	@Test
	public void carHomePagesCarsCardsAndHistory() throws Exception {
		signIn(TEL);
		// home is final so the anonymous conditions below can read it.
		final MyCarListActivity home = open(MyCarListActivity.class);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		ListView cards = (ListView) home.findViewById(R.id.carstate_listView);
		waitForRows(cards, 2);
		// One page per car of the seeded phone; the first page is current, so only the right arrow
		// shows.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, home.findViewById(R.id.fast_btnLeft).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.fast_btnRight).getVisibility());
		JSONObject card = server.state.cards.getJSONObject(0);
		// The expected date goes through CheckCode.getFormTime on the card's endtime, the same
		// format the row uses.
		assertEquals("剩余7次\n10次普洗卡\n全部门店\n有效期：" + CheckCode.getFormTime(card.getLongValue("endtime")) + "\n使用中\n",
				shown(row(cards, 0)));
		// mAngle of the row's DrawTextView is 108 for the card in use and 0 for the unused one.
		assertEquals(108f, angle(row(cards, 0)), 0.01);
		assertEquals(0f, angle(row(cards, 1)), 0.01);
		assertTrue(shown(row(cards, 1)).endsWith("未使用\n"));

		// A card that was never used only toasts and opens no history.
		cards.performItemClick(row(cards, 1), 1, 1);
		assertEquals("您还没有进行消费", toast());
		cards.performItemClick(row(cards, 0), 0, 0);
		// The history dialog opens after its request answers, so the test polls until the latest
		// dialog is showing.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		settle();
		String history = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The entry numbered 3 comes before the entry numbered 1, under the dialog's title.
		assertTrue(history, history.startsWith("洗车记录\n3\n蓝威洗车（东单店）\n"));
		assertTrue(history, history.contains("1\n蓝威洗车（东单店）\n"));

		home.findViewById(R.id.mycar_areaNav).performClick();
		// The order button passes the current car on to SelectOrderActivity.
		assertEquals("A12345", bought().getNo());

		// The right arrow moves the pager to the next car, and the screen makes that car current
		// on the server; the wait polls the server's record.
		home.findViewById(R.id.fast_btnRight).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "B67890".equals(server.state.currentCar(TEL).getString("no"));
			}
		});
		assertEquals(View.GONE, home.findViewById(R.id.fast_btnRight).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.fast_btnLeft).getVisibility());
		settle();
		// The second car has a single card, which has expired.
		assertEquals(1, cards.getCount());
		assertTrue(shown(row(cards, 0)).contains("3次体验卡"));
		assertTrue(shown(row(cards, 0)).endsWith("已过期\n"));
		home.findViewById(R.id.mycar_areaNav).performClick();
		assertEquals("B67890", bought().getNo());

		server.state.addCar(TEL, "津", "C33333", "601");
		// A new car in server.state is not seen until AddCarManager announces it, which makes the
		// home reload its list.
		AddCarManager.getInstance().addCar();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pager.getAdapter().getCount() == 3;
			}
		});
		pager.setCurrentItem(2);
		settle();
		assertTrue(shown(pager), shown(pager).contains("津C33333"));
		// A car with no cards hides the card list and shows mycarlist_offLineImg.
		assertEquals(View.GONE, cards.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.mycarlist_offLineImg).getVisibility());
	}

	@Test
	public void addCarChecksThePlateAndTheServersAnswer() throws Exception {
		signIn(TEL);
		AddCarManager.getInstance().addListener(heard);
		AddCarActivity add = open(AddCarActivity.class);
		EditText no = (EditText) add.findViewById(R.id.et_no);
		View submit = add.findViewById(R.id.rl_submit);
		submit.performClick();
		// The checks run in a fixed order: city, plate, plate format, brand; each failure only
		// toasts.
		assertEquals(add.getString(R.string.addcar_city_empty), toast());
		// Fills the city as the picker would, without opening it.
		AddCityManager.getInstance().updateMsg("津", "C", "4");
		assertEquals("津C", text(add, R.id.tv_city));
		submit.performClick();
		assertEquals(add.getString(R.string.addcar_no_empty), toast());
		// One too short and one with a dash; the message names the plate that failed.
		for (String bad : new String[] { "1234", "12-45" }) {
			no.setText(bad);
			submit.performClick();
			assertEquals(bad, add.getString(R.string.addcar_no_error), toast());
		}
		no.setText("12345");
		submit.performClick();
		assertEquals(add.getString(R.string.addcar_brand_empty), toast());
		// None of the refused inputs reached the server, which still holds the two seeded cars.
		assertEquals(2, server.state.cars.size());

		// Sets the type as the type picker would; the server refuses id 999, and the screen stays
		// open with the server's toast.
		AddCarSizeManager.getInstance().addCar(type("999", "无"));
		submit.performClick();
		waitFor(toastIs("请选择车型"));
		assertFalse(add.isFinishing());
		AddCarSizeManager.getInstance().addCar(type("301", "雅阁"));
		submit.performClick();
		waitFor(finished(add));
		// Only the accepted submit is announced.
		assertEquals(1, announced);
		JSONObject car = server.state.cars.getJSONObject(2);
		// The third car is stored with iscurrent 0, and the current car stays A12345: adding a car
		// to a phone that has one does not switch it.
		assertEquals("津C12345 0", car.getString("areaName") + car.getString("no") + " " + car.getIntValue("iscurrent"));
		assertEquals("A12345", server.state.currentCar(TEL).getString("no"));
	}

	@Test
	public void brandHeaderRowAndHotBrands() throws Exception {
		signIn(TEL);
		SelectCarTypeActivity type = open(SelectCarTypeActivity.class);
		ListView brands = (ListView) type.findViewById(R.id.lv_brand);
		waitForRows(brands, 7);
		// Position 0 is the list's header row; a click on it opens no type panel.
		brands.performItemClick(row(brands, 0), 0, 0);
		settle();
		assertEquals(View.GONE, type.findViewById(R.id.shade).getVisibility());
		touchLetter(type, "R");
		assertEquals("日产", ((BrandBean) brands.getSelectedItem()).getName());
		touchLetter(type, "Z");
		// A touch on Z leaves the selection on 日产.
		assertEquals("日产", ((BrandBean) brands.getSelectedItem()).getName());
		AdapterView<?> hot = (AdapterView<?>) type.findViewById(R.id.hot_gv_car_);
		// A hot brand opens its types just as a row in the brand list does.
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		waitFor(visible(type, R.id.shade));
		settle();
		assertEquals("S\n3系\nX\nX3\n", shown(type.findViewById(R.id.lv_carSize)));
		// a touch on the brand list slides the types out; the next brand brings them back
		View panel = type.findViewById(R.id.rl_carSize);
		panel.setVisibility(View.VISIBLE); // as the open drawer lays it out on a device
		((BrandsAdapter) ((HeaderViewListAdapter) brands.getAdapter()).getWrappedAdapter())
				.onScrollStateChanged(brands, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// The touch-scroll state reaches the wrapped BrandsAdapter, which hides the panel.
		assertEquals(View.GONE, panel.getVisibility());
		click(brands, "丰田");
		assertTrue(panel.getVisibility() != View.GONE);
	}

	@Test
	public void carListsFollowAReload() throws Exception {
		signIn("13900000001");
		server.state.addCar("13900000001", "京", "C12345", "602");
		final MyCarListActivity home = open(MyCarListActivity.class);
		// With a single car there is no next page, so the right arrow is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.fast_btnRight).getVisibility());
		server.state.addCar("13900000001", "京", "D12345", "602");
		// The announcement makes the home reload and gain the second page and the right arrow.
		AddCarManager.getInstance().addCar();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount() == 2;
			}
		});
		assertEquals(View.VISIBLE, home.findViewById(R.id.fast_btnRight).getVisibility());

		// a shorter list without a current car leaves nothing selected
		CartTypeAdapter cars = new CartTypeAdapter(home);
		MyCarBean first = new MyCarBean(), second = new MyCarBean();
		second.setIscurrent(1);
		cars.bindList(Arrays.asList(first, second));
		// Position 1 is rendered before getCarBean is read; there the bean with iscurrent 1
		// becomes the adapter's car.
		cars.getView(1, null, null);
		assertEquals(second, cars.getCarBean());
		cars.bindList(Arrays.asList(first));
		// Binding a list that holds no current car clears the adapter's car to null.
		assertEquals(null, cars.getCarBean());
	}

	@Test
	public void aRefusedSwitchKeepsTheCarList() throws Exception {
		signIn(TEL);
		ChangPayManager.getInstance().addListener(heard);
		SelectCarActivity screen = open(SelectCarActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.iv_logo);
		waitForRows(list, 2);
		// The car is removed only on the server, so the list still shows it and the switch is
		// refused.
		server.state.cars.remove(1);
		list.performItemClick(row(list, 1), 1, 1);
		waitFor(toastIs("车辆不存在"));
		assertFalse(screen.isFinishing());
		// A refused switch keeps the screen open and announces nothing.
		assertEquals(0, announced);
	}

	/**
	 * A type bean with only an id and a name, as the tests hand it to AddCarSizeManager.
	 */
	private static CarSizeBean type(String id, String name) {
		CarSizeBean bean = new CarSizeBean();
		bean.setId(id);
		bean.setName(name);
		return bean;
	}

	/**
	 * Takes the next started intent, checks that it opens SelectOrderActivity and returns the car
	 * stored under that class's name.
	 */
	private MyCarBean bought() {
		Intent next = nextStarted();
		assertEquals(SelectOrderActivity.class.getName(), next.getComponent().getClassName());
		return (MyCarBean) next.getSerializableExtra(SelectOrderActivity.class.getName());
	}

	/**
	 * Reads the private mAngle of the row's DrawTextView by reflection, since the view has no
	 * getter for it.
	 */
	private static float angle(View row) throws Exception {
		Field field = DrawTextView.class.getDeclaredField("mAngle");
		field.setAccessible(true);
		return field.getFloat(row.findViewById(R.id.item_product_tetDraw));
	}

	/** As MainActivity and its menu start these screens. */
	private <T extends Activity> T open(Class<T> cls) throws Exception {
		// The intent is built against the application context with no extras.
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/**
	 * Sets iscurrent to 1 on the car with a matching userCarId and 0 on every other car; with no
	 * match, no car is current.
	 */
	private void setCurrent(String userCarId) {
		for (int i = 0; i < server.state.cars.size(); i++) {
			JSONObject c = server.state.cars.getJSONObject(i);
			c.put("iscurrent", c.getString("userCarId").equals(userCarId) ? 1 : 0);
		}
	}

	/**
	 * getChildAt counts only the children on screen, so the adapter position is shifted by the
	 * first visible one: with position 3 first, position 9 is child 6. Off-screen positions give
	 * null.
	 */
	private static View row(AdapterView<?> list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the shown row whose texts contain text. */
	private void click(AdapterView<?> list, String text) throws Exception {
		// Only rows on screen are searched, and the first row whose shown text contains the text
		// is the one tapped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (shown(row).contains(text)) {
				int pos = list.getFirstVisiblePosition() + i;
				// The adapter position and id are passed through, so the listener sees the same
				// values a real tap gives.
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				settle();
				return;
			}
		}
		// Fails with everything the list shows, so a missing row is easy to read in the report.
		throw new AssertionError(text + " not in " + shown(list));
	}

	private static int imageOf(View row, int id) {
		// Robolectric's shadow gives the resource id the drawable was loaded from.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void touchLetter(Activity screen, String letter) throws Exception {
		View bar = screen.findViewById(R.id.sidrbar);
		// Treats the bar as 26 equal bands from A to Z and touches the middle of the letter's
		// band: for F, 5.5 × height / 26.
		float y = (letter.charAt(0) - 'A' + 0.5f) * bar.getHeight() / 26;
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, at x 5; the selection happens on that first touch.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		settle();
	}

	private void waitForRows(final AdapterView<?> list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count must match exactly, so a list that holds more rows also waits until
				// the deadline.
				return list.getCount() == count;
			}
		});
		settle();
	}

	private static Callable<Boolean> finished(final Activity screen) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		};
	}

	private static Callable<Boolean> visible(final Activity screen, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}
}
