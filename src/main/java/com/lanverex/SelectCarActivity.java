/*
 * Shows the user's saved cars and lets them pick the current one. On open and on every restart it
 * requests the car list for the stored phone number. The reply fills the list and scrolls to the
 * car marked current. Tapping a row moves the check mark to that row and sends its car id. A
 * successful reply to that request notifies ChangPayManager and closes the screen.
 */
package com.lanverex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.galvitia.istv.manager.ChangPayManager;
import com.lanverex.bean.MyCarBean;
import com.lanverex.bean.OrderResponse;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * @类说明: 我的车辆，选择当前车辆
 */
public class SelectCarActivity extends BaseActivity {
	
	/**
	 * Check-mark image of the row shown as selected; it is swapped to the unselected drawable when
	 * another row is tapped.
	 */
	private ImageView imgTag;
	private ListView listView;
	
    
    @Override
    public void setContentView() {
    	setContentView(R.layout.activity_select_car);
    }

    @Override
    public void findViewById() {
    	 View backView= getView(R.id.iv_back);
         backView.setVisibility(View.VISIBLE);
         backView.setOnClickListener(this);
         TextView tvTitle = (TextView) getView(R.id.tv_title);
         tvTitle.setText("我的车辆");
    	 // The car list is looked up by the id R.id.iv_logo.
    	 listView= (ListView) getView(R.id.iv_logo);
    	 // The first load shows the loading dialog; the reply arrives in onSuccess under
    	 // Action_CANCLE.
    	 getMyCarData(true);
    	 getView(R.id.select_btn_addCar).setOnClickListener(this);
    }
	
	//获取车辆数据
	private void getMyCarData(boolean isShow){
		// The phone number saved under "lanverex_tel" identifies whose cars are listed.
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		RequestParams params = ApiUtil.getSingParams("tel", tel);
		if(isShow){
			showLoadingDialog();
		}
		SendActtionTool.get("https://api.carwash.example/terminal/car/newMyCar.html",ServiceAction.Action_Comment,CommonAction.Action_CANCLE,SelectCarActivity.this, params);
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads silently, so a car added in AddCarActivity shows when the user comes back.
		getMyCarData(false);
	}
    
    //切换当前车辆
    private void updateCurrent(String userCarId){
    	showLoadingDialog();
    	RequestParams requestParams =ApiUtil.getSingParams("userCarId", userCarId);
    	// The Action_DATA tag routes the reply to the branch that closes this screen.
    	SendActtionTool.get("https://api.carwash.example/terminal/car/setCurrent.html",ServiceAction.Action_Comment,CommonAction.Action_DATA,SelectCarActivity.this, requestParams);
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	//返回
		case R.id.iv_back:
			finish();
			break;
			//添加爱车
		case R.id.select_btn_addCar:
			startActivity(new Intent(getApplicationContext(),AddCarActivity.class));
			break;

		default:
			break;
		}
    	
    }

    @Override
    public void onSuccess(ServiceAction service, Object action, Object value) {
    	switch ((CommonAction) action) {
		case Action_CANCLE:
			OrderResponse orderResponse= JSON.parseObject(value.toString(), OrderResponse.class);
			// A reply with no data leaves the current list and listener as they are.
			if (orderResponse.getData() != null)
				updateMyCar(orderResponse);
			break;
		case Action_DATA:
			// The screen closes only after the server accepts the change.
			ChangPayManager.getInstance().changeCar();
			finish();
			break;
		default:
			break;
		}
    }
    
    
    private  void updateMyCar(OrderResponse orderResponse){
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The old mark is cleared before the new one is drawn, so only one row looks
				// selected.
				ImageView iv_select=(ImageView) view.findViewById(R.id.item_addCar);
				if(imgTag!=null){
				      imgTag.setImageResource(R.drawable.path_8_hdpi_nor);
				 }
				iv_select.setImageResource(R.drawable.path_8_hdpi);
				imgTag=iv_select;
				// The row tag holds the userCarId set in convert.
				updateCurrent(view.getTag().toString());
			}
		});
    	
    	List<MyCarBean> list = orderResponse.getData().getMyCarList();
    	listView.setAdapter(new CommonAdapter<MyCarBean>(SelectCarActivity.this,list, R.layout.item_my_car_14_) {

			@Override
			public void convert(ViewHolder helper,MyCarBean item) {
      			ImageView iv_select=(ImageView) helper.getView(R.id.item_addCar);
				TextView tet_name=(TextView) helper.getView(R.id.main_tetCarName);
				TextView tet_number=(TextView) helper.getView(R.id.main_tetCarNo);
		        ImageView iv_logo =(ImageView) helper.getView(R.id.item_imgCar);
		        
		        // A car with no family name shows the fixed label and WeChat icon in place of a
		        // brand.
		        if(TextUtils.isEmpty(item.getFamilyName())){
		          	tet_name.setText("微信添加");
		        	iv_logo.setImageResource(R.drawable.wechat_s);
		        }else{
		        	tet_name.setText(item.getFamilyName());
					BitmapTool.getInstance().getBitmapUtils().display(iv_logo,item.getFamilyPicture());
		        }
		        // Area name and number are joined with no separator, e.g. "A" and "12345" give
		        // "A12345".
		        tet_number.setText(item.getAreaName()+item.getNo());
		        if (item.getIscurrent() == 1){
		              iv_select.setImageResource(R.drawable.path_8_hdpi);
		              // Remembers the current car's image so the next tap can clear it.
		              imgTag=iv_select;
		        }else{
		        	  iv_select.setImageResource(R.drawable.path_8_hdpi_nor);
		        }
		       
		        helper.getConvertView().setTag(item.getUserCarId());

			}
		});
    	
    	// Scrolls to the first car with iscurrent 1; for flags [0, 1, 0] tag reaches 1 and row 1
    	// is selected. If no car is current, the list stays at the top.
    	int tag=0;
    	for (MyCarBean mCarBean : list) {
			if(mCarBean.getIscurrent()==1){
				listView.setSelection(tag);
				 break;
			}
			tag++;
		}
    	
    }

}
