/*
 * Lets the user pick a car brand, then a car type, for adding a car. The brand list loads from the
 * server into an alphabetical list with a pinned letter header, a hot-brand grid as its first row
 * and a side letter bar that jumps to a section. Choosing a brand opens a right-hand drawer and
 * requests that brand's car types. The reply fills the drawer. Choosing a type hands it to
 * AddCarSizeManager and closes the screen. While the drawer is shown, viewShade is visible, and
 * onBackPressed and the brand tap listener use it to close the drawer.
 */
package com.lanverex;

import android.graphics.Color;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.BitmapTool;
import com.base.common.CommonAdapter;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ViewHolder;
import com.lanverex.adapter.BrandsAdapter;
import com.lanverex.adapter.CarSizeAdapter;
import com.lanverex.bean.BrandBean;
import com.lanverex.bean.BrandResponse;
import com.lanverex.bean.CarSizeResponse;
import com.lanverex.interfaces.OnRootListener;
import com.lanverex.interfaces.OnTapListener;
import com.lanverex.widget.CustomerDrawerLayout;
import com.lanverex.widget.NoScrollGridView;
import com.lanverex.widget.PinnedHeaderListView;
import com.lanverex.widget.SideBar;
import com.lidroid.xutils.http.RequestParams;
import com.galvitia.istv.manager.AddCarSizeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明: 车品牌选择
 */
public class SelectCarTypeActivity extends BaseActivity implements  AdapterView.OnItemClickListener{
	
    /**
     * Stays null until the brand list arrives; the side bar and the row click check it first.
     */
    private  BrandsAdapter adapter;
	private PinnedHeaderListView lv_brand;
	private CustomerDrawerLayout dl_brand;
	private ActionBarDrawerToggle toogle;
	private View viewShade;
	private TextView tv_title;
	private TextView tv_dl;
    private SideBar sideBar;
    private RelativeLayout rl_carSize;
	private ListView listView;
	private CarSizeAdapter carSizeAdapter;
	private ImageView iv_back;
	private View areaHotView;
	/**
	 * Set to whether any hot brand exists when the list loads.
	 */
	private boolean isReduce;
	
	private void initView(){
		viewShade = getView(R.id.shade);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.addcar_title));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_brand = (PinnedHeaderListView) findViewById(R.id.lv_brand);
		dl_brand = (CustomerDrawerLayout) findViewById(R.id.dl_brand);
		// The drawer starts locked closed, so it cannot be swiped open before a brand is chosen.
		dl_brand.setDrawerShadow(R.color.half_trans, Gravity.START);
		dl_brand.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		rl_carSize = (RelativeLayout) findViewById(R.id.rl_carSize);
		listView =(ListView) findViewById(R.id.lv_carSize);
		//热门车
		areaHotView= getLayoutInflater().inflate(R.layout.hot_car, null);
		// The hot-brand header takes list position 0, which shifts every brand row down by one.
		lv_brand.addHeaderView(areaHotView);
		// 置顶的字母栏：brands_item里的字母栏
		View pinned = getLayoutInflater().inflate(R.layout.brands_item, lv_brand, false).findViewById(R.id.tv_classify);
		((ViewGroup) pinned.getParent()).removeView(pinned);
		// The letter bar is taken out of its inflated parent first, because a view that already
		// has a parent cannot be attached elsewhere.
		lv_brand.setPinnedHeaderView(pinned);
		
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		tv_dl = (TextView) findViewById(R.id.tv_dl);
		sideBar.setTextView(tv_dl);
		// This second title replaces the one set above.
		tv_title.setText(getString(R.string.brand_title));
		lv_brand.setOnItemClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					// Only the first character of the touched letter is looked up.
					int position = adapter.getPositionForSection(s.charAt(0));
					// -1 means no brand under that letter, so the list does not move. The
					// hot-brand header row comes before the brands.
					if (position != -1) {
						lv_brand.setSelection(position + lv_brand.getHeaderViewsCount());
					}
				}
			}
		});
		
		toogle = new ActionBarDrawerToggle(this, dl_brand, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher) {
			@Override
			public void onDrawerClosed(View view) {
				// The shade follows the drawer: hidden when it closes, shown when it opens.
				viewShade.setVisibility(View.GONE);
			}

			@Override
			public void onDrawerOpened(View view) {
				viewShade.setVisibility(View.VISIBLE);
			}
		};
		dl_brand.setDrawerListener(toogle);
	}
	//获取车品牌列表
	public void setData(){
		showLoadingDialog();
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		RequestParams params = ApiUtil.getSingParams("tel", tel);
		// The reply comes back in onSuccess under ACTION_VERSION.
		SendActtionTool.get("https://api.carwash.example/terminal/carbrand/android/list.html",ServiceAction.Action_Comment,CommonAction.ACTION_VERSION,SelectCarTypeActivity.this, params);
	}
	
	//初始化热门车品牌
	private void initHotCar(List<BrandBean> list) {
		List<BrandBean> carHotList = new ArrayList<BrandBean>();
		for (BrandBean brand : list) {
			// Only brands with isHot equal to 1 go into the grid.
			if (brand.getIsHot() == 1) {
				carHotList.add(brand);
			}
		}
		if (carHotList.size() == 0) {
			isReduce = false;
			// With no hot brands the header is hidden but stays in the list, so the one-row offset
			// for brand clicks still holds.
			areaHotView.setVisibility(View.GONE);
		} else {
			isReduce = true;
			areaHotView.setVisibility(View.VISIBLE);
			NoScrollGridView gridView = (NoScrollGridView) areaHotView.findViewById(R.id.hot_gv_car_);
			gridView.setAdapter(new CommonAdapter<BrandBean>(SelectCarTypeActivity.this, carHotList, R.layout.city_item) {
				@Override
				public void convert(ViewHolder helper, BrandBean item) {
					// 显示品牌图片
					TextView textView = (TextView) helper.getView(R.id.tv_name);
					BitmapTool.getInstance().getBitmapUtils().display(textView, item.getPicture());
					// Each grid cell carries its BrandBean, so the click handler reads the brand
					// from the view.
					helper.getConvertView().setTag(item);
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BrandBean bean = (BrandBean) view.getTag();
					setCarSizeData(bean.getId());
				}
			});
		}
	
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_root:
				//输入键盘取消
				ApiUtil.KeyBoardCancle(SelectCarTypeActivity.this);
				break;
			case R.id.iv_back:
				finish();
				break;
		}
	}

	//点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Row 1 maps to brand index 0 because the header sits at position 0; the header row itself
		// is no brand.
		if(adapter!=null && pos > 0){
		  	  // For example, row 3 reads brand index 2.
		  	  setCarSizeData(adapter.getBrandBean(pos - 1).getId());
		 }
	};
	
	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		switch ((CommonAction) action) {
		case ACTION_VERSION:
			BrandResponse response =JSON.parseObject(value.toString(), BrandResponse.class);
			// Any status other than 200 leaves the list empty and adapter null.
			if(response.getStatus()==200){
				// The adapter is built before initHotCar, and the hot grid reads the same list.
				adapter = new BrandsAdapter(response.getData(),SelectCarTypeActivity.this);
				//初始化热门汽车
			 	initHotCar(response.getData());
				lv_brand.setAdapter(adapter);
				// The adapter also receives the list's scroll events.
				lv_brand.setOnScrollListener(adapter);
				//listview点击汽车类型事件
				adapter.setOnTapListener(new OnTapListener() {
					@Override
					public void onTapView(int pos) {
						// A tap on the brand list while the type panel shows slides it out, closes
						// the drawer and locks it again.
						if(rl_carSize.getVisibility()==View.VISIBLE){
							rl_carSize.setAnimation(AnimationUtils.loadAnimation(SelectCarTypeActivity.this, R.anim.slide_right_out));
							rl_carSize.setVisibility(View.GONE);
							dl_brand.closeDrawer(rl_carSize);
							viewShade.setVisibility(View.GONE);
							dl_brand.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
						}
					}
					@Override
					public void onDabai(int pos) {}
				});
			}
			break;
		//汽车类型集合
		case Action_NOTITY:
			CarSizeResponse mResponse =JSON.parseObject(value.toString(), CarSizeResponse.class);
			// The new type adapter replaces the previous brand's types only when this reply
			// succeeds.
			if(mResponse.getStatus()==200){
				carSizeAdapter =new CarSizeAdapter(mResponse.getData(),this);
				listView.setAdapter(carSizeAdapter);
				viewShade.setVisibility(View.VISIBLE);
				carSizeAdapter.setOnRootListener(new OnRootListener() {
					@Override
					public void onRootView(int pos) {
						// The chosen type is passed on before the screen closes.
						AddCarSizeManager.getInstance().addCar(carSizeAdapter.getCarSizeBean(pos));
						finish();
					}
				});
			}
			break;
		default:
			break;
		}	
	}
	
	
	//获取对应的车品牌的汽车类型数据
	private void setCarSizeData(String id){
		// The drawer opens before the request, so it shows the previous types, if any, until the
		// reply comes back as Action_NOTITY.
		openCarSizeDrawer();
		RequestParams mParams =ApiUtil.getSingParams("brandId", id);
		SendActtionTool.get("https://api.carwash.example/terminal/cartype/android/list.html",ServiceAction.Action_Comment,CommonAction.Action_NOTITY,SelectCarTypeActivity.this, mParams);
	}
	
	/**
	 * 打开右侧的车型抽屉
	 */
	private void openCarSizeDrawer(){
		// A tap on the brand list hid the panel; it shows again with the drawer.
		rl_carSize.setVisibility(View.VISIBLE);
		dl_brand.openDrawer(Gravity.END);//打开dl
		dl_brand.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);//解锁dl
		// The drawer draws no scrim; viewShade dims the list behind it.
		dl_brand.setScrimColor(Color.TRANSPARENT);//去阴影

	}
	

	@Override
	public void setContentView() {
		setContentView(R.layout.brand);
	}

	@Override
	public void findViewById() {
		initView();
		// Views are set up first, because the reply handler writes to them.
		setData();
	}
	
	@Override
	public void onBackPressed() {
		// While the drawer is shown, Back closes it; otherwise it leaves the screen.
		if(viewShade.getVisibility() == View.VISIBLE){
			dl_brand.closeDrawer(rl_carSize);
			viewShade.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}	
}
