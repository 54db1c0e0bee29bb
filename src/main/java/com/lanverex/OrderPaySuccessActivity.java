/*
 * Shows a paid wash-card order from the extras that the payment screen forwarded, and offers a
 * coupon share. On open it fills the product, car and amount fields and then requests a share link
 * for the order id. The reply is parsed into a ShareBean and shown in a PopShareCoupon popup. The
 * share button repeats that request, and showShare opens a share dialog from a ShareBean.
 */
package com.lanverex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.CheckCode;
import com.base.common.SendActtionTool;
import com.lanverex.bean.CommitCardOrder;
import com.lanverex.bean.MyCarBean;
import com.lanverex.bean.ProductWash;
import com.lanverex.bean.ShareBean;
import com.lanverex.util.ApkUtil;
import com.lanverex.view.PopShareCoupon;
import com.lanverex.view.PopThreeShareDialog;
import com.lidroid.xutils.http.RequestParams;
import com.galvitia.istv.manager.ChangPayManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPaySuccessActivity extends BaseActivity {

	private TextView tv_name, tv_title;
	private ImageView iv_back, iv_car;
	private TextView tv_no, tv_brand, tv_orderId, tv_time;
	private MyCarBean myCarBean;
	private ProductWash productWash;
	private View shareView;
	private void initView() {
		shareView = getView(R.id.btn_share);
		shareView.setOnClickListener(this);
		getView(R.id.btn_backHome).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_orderName);
		tv_title.setText("订单详情");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
	}
	@SuppressLint("NewApi") 
	public void initData() {
		productWash = (ProductWash) getIntent().getSerializableExtra(ProductWash.class.getName());
		myCarBean = (MyCarBean) getIntent().getSerializableExtra(MyCarBean.class.getName());		
		// hongbao defaults to 0 when the payment screen added no coupon, and realMoney holds the
		// last payment amount set there.
		float hongBaoMoney = getIntent().getFloatExtra("hongbao", 0);	
		double realMoney = getIntent().getDoubleExtra("realMoney", 0);	
		tv_no.setText(myCarBean.getFamilyName());
		ApkUtil.shouCarView(iv_car, tv_brand, myCarBean.getFamilyPicture(), myCarBean.getAreaName() + " " + myCarBean.getNo(), getResources().getDrawable(R.drawable.wechat_s));
		tv_name.setText("商品名称：" + productWash.getName());
		tv_orderId.setText("有效日期："+ CheckCode.getFormTime(productWash.getEndTime()));
		tv_time.setText("适用门店：" + productWash.getUseShop());
		
		TextView leftMoney = (TextView) getView(R.id.tet_money);
		leftMoney.setText("支付价格：" + realMoney + "元");
		
		TextView mongyHongbao = (TextView) getView(R.id.tet_hongBaomoney);
		// A positive coupon amount shows the discount line, while zero or less hides it.
		if (hongBaoMoney > 0) {
			mongyHongbao.setVisibility(View.VISIBLE);
			mongyHongbao.setText("红包抵扣：" + hongBaoMoney + "元");
		}else {
			mongyHongbao.setVisibility(View.GONE);
		}
		
	}
	
	//获取数据
	private void getData() {
		showLoadingDialog();
		String id = getIntent().getStringExtra(CommitCardOrder.class.getName());
		RequestParams params = ApiUtil.getSingParams("orderId",id);
		SendActtionTool.get( "https://www.carwash.example/redpacket/weixin/getShareUrl.html", ServiceAction.Action_Comment, CommonAction.Action_CANCLE, this, params);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_share:			
			getData();
			break;
		case R.id.btn_backHome:
			startActivity(new Intent(getApplicationContext(),MainActivity.class));
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		super.onSuccess(service, action, value);
		JSONObject obj = (JSONObject) value;
		try {
			shareView.setVisibility(View.VISIBLE);
			ShareBean bean = JSON.parseObject(obj.getString("data"), ShareBean.class);
			final PopShareCoupon dialog = new PopShareCoupon(this, bean);
			dialog.showBototomPop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a share dialog filled with the bean's title, content, link and picture.
	 */
	public void showShare(ShareBean bean) {
		// 分享
		PopThreeShareDialog diaShareDialog = new PopThreeShareDialog(this);
		diaShareDialog.setShareUrl(bean.getShareTitle(), bean.getShareContent(), bean.getShareUrl(), bean.getSharePicture());
		diaShareDialog.showBototomPop();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_order_detail);
	}

	@Override
	public void findViewById() {
		// The fields are filled from the extras before getData runs, so the share popup appears
		// over a complete page.
		initView();
		initData();
		getData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChangPayManager.getInstance().getChangeHongBao();
	}
	
	
}
