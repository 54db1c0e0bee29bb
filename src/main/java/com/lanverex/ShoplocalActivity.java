/*
 * Shows nearby shops in a grid and starts GPS navigation to a shop that is open. On start, a shop
 * list already in CurrentData is drawn at once. Otherwise the server is asked if a longitude is
 * known; if not, AMap location updates begin. The first good fix stores the coordinates in
 * AppKeyFile, stops the updates and then asks the server. onSuccess parses the reply's "data"
 * array into the grid but does not store it in CurrentData. The chosen shop reaches
 * SimpleGPSNaviActivity only through CurrentData.setShopBean.
 */
package com.lanverex;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.CommonAdapter;
import com.base.common.ShowToastUtil;
import com.base.common.ViewHolder;
import com.lanverex.bean.ShopBean;
import com.lanverex.params.AppKeyFile;
import com.lanverex.send.ApiSend;
import com.galvitia.istv.manager.CurrentData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoplocalActivity extends BaseActivity implements AMapLocationListener {
	private TextView tv_title;
	private ImageView iv_back;
	/**
	 * Set only when a location request was started; onDestroy checks it for null.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_shop);
	}

	/**
	 * 初始化
	 */
	@Override
	public void findViewById() {
		initView();
		// A cached list needs neither a location fix nor a network call.
		if (CurrentData.getInstance().getShopBeans()==null) {
			// Only longitude is checked here and only latitude in onClick; onLocationChanged sets
			// both together.
			if (AppKeyFile.LONGTITUDE !=null) {
				ApiSend.getShopList(this, CommonAction.Action_CANCLE);
				showLoadingDialog();
			} else {
				// 还没有定位：先定位，定位后再取门店
				mLocationManagerProxy = LocationManagerProxy.getInstance(this);
				mLocationManagerProxy.setGpsEnable(false);
				// Uses the "lbs" network provider with GPS off, asking for updates at least 60 000
				// ms and 15 m apart.
				mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
			}
		}else{
			updateGridView(CurrentData.getInstance().getShopBeans());
		}
	}
	
	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.shop_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.shop_btnNavi://导航
			// Navigation needs the user's own position, so it waits until a fix has filled
			// LATITUDE.
			if (AppKeyFile.LATITUDE == null) {
				ShowToastUtil.showToast(getApplicationContext(), "正在定位请稍等");
				return;
			}
			//启动导航
			CurrentData.getInstance().setShopBean((ShopBean)v.getTag());
			startActivity(new Intent(getApplicationContext(), SimpleGPSNaviActivity.class));
			break;
		default:
			break;
		}
	}
	
	private void updatelistView(List<ShopBean> datas) {
		ListView listView = (ListView) getView(R.id.listView);
		listView.setAdapter(new CommonAdapter<ShopBean>(this, datas, R.layout.item_shop) {
			@Override
			public void convert(ViewHolder helper, ShopBean item) {
				TextView tetHome = (TextView) helper.getView(R.id.shop_tetHome);
				TextView tetLocal = (TextView) helper.getView(R.id.shop_tetlocal);
				TextView tetTime = (TextView) helper.getView(R.id.shop_tetTime);
				Button button = (Button) helper.getView(R.id.shop_btnNavi);
				tetHome.setText(item.getName());
				tetLocal.setText("地址："+item.getAddress());
				if (item.getIsbusiness()==1) {
					// substring(0, 5) keeps the first five characters, e.g. "08:30:00" and
					// "20:00:00" give "08:30—20:00"; a value shorter than five characters throws
					// StringIndexOutOfBoundsException.
					tetTime.setText("营业时间："+item.getBusihourssta().substring(0, 5)+"—"+item.getBusihoursend().substring(0, 5));
					button.setOnClickListener(ShoplocalActivity.this);
					button.setTag(item);
				}else{
					tetTime.setText("未开通");
					button.setBackgroundResource(R.drawable.common_round_gray);
				}
				
			}
		});
	}
	
	
	
	private void updateGridView(List<ShopBean> datas) {
		
		GridView gridView = (GridView) getView(R.id.gridView);
		gridView.setAdapter(new CommonAdapter<ShopBean>(this, datas, R.layout.item_shop_9) {
			@Override
			public void convert(ViewHolder helper, ShopBean item) {
				TextView tetHome = (TextView) helper.getView(R.id.shop_tetHome);
				TextView tetTime = (TextView) helper.getView(R.id.shop_tetTime);
				tetHome.setText(item.getName());
				if (item.getIsbusiness()==1) {
					// Same trimming as in the list rows, e.g. "09:00:00" becomes "09:00".
					tetTime.setText(item.getBusihourssta().substring(0, 5)+"—"+item.getBusihoursend().substring(0, 5));
					helper.getConvertView().setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle75_hdpi));
					helper.setImageResource(R.id.center, R.drawable.oval548_hdpi);
					
				}else{
					helper.getConvertView().setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle75_nor_hdpi));
					tetTime.setText("未开通");
					helper.setImageResource(R.id.center, R.drawable.triangle123_hdpi);
				}
				// The tag on the cell is how the grid's click listener gets the shop back.
				helper.getConvertView().setTag(item);
				ImageView view = (ImageView) helper.getView(R.id.item_shop_Img);
				
				helper.setImageByUrl(R.id.item_shop_Img, item.getLogo());
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The view is the cell tagged in convert, so the shop comes from the tag and not
				// from the position.
				ShopBean shopBean =(ShopBean) view.getTag();
				// Only isbusiness == 1 counts as open; any other value shows a toast.
				if (1 == shopBean.getIsbusiness()) {
					CurrentData.getInstance().setShopBean(shopBean);
					startActivity(new Intent(getApplicationContext(),SimpleGPSNaviActivity.class));
				}else{
					ShowToastUtil.showToast(getApplicationContext(), "该店暂未营业");
				}
				
			}
		});
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		// Every reply is treated as a shop list, whatever its action tag; only a JSONException is
		// caught, and then the grid is left unchanged.
		JSONObject object = (JSONObject) value;
		try {
			List<ShopBean> datas = JSON.parseArray(object.getString("data").toString(), ShopBean.class);
			updateGridView(datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 marks a successful fix; anything else is ignored and updates
		// continue.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// Updates stop after the first good fix, so the shop list is requested once.
			mLocationManagerProxy.removeUpdates(this);
			AppKeyFile.LATITUDE = String.valueOf(amapLocation.getLatitude());
			AppKeyFile.LONGTITUDE = String.valueOf(amapLocation.getLongitude());
			AppKeyFile.LATLNG = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			ApiSend.getShopList(this, CommonAction.Action_CANCLE);
			showLoadingDialog();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops updates here when no good fix arrived to stop them earlier.
		if (mLocationManagerProxy != null) mLocationManagerProxy.removeUpdates(this);

	}
}
