/*
 * Runs the payment screen for a wash-card purchase. It reads the car and product from the intent,
 * commits an order to the server, offers a default or picked coupon, and then pays through Alipay
 * or WeChat. Every server call goes through SendActtionTool and comes back to onSuccess,
 * onException or onFaile, keyed by a CommonAction value, and each reply starts the next step:
 * Action_HEART (order committed) leads to Action_CANCLE (coupon lookup), Action_NEAR (coupon
 * bound) resumes the chosen channel, Action_DATA (WeChat prepay) sends the pay request, and
 * Action_NOTITY (payment reported) opens the success screen. commitCardOrder and couponBean are
 * shared across these callbacks, and the activity's own intent collects the extras that the
 * success screen later reads.
 */
package com.lanverex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.CheckCode;
import com.base.common.MD5Util;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ShowToastUtil;
import com.lanverex.bean.CommitCardOrder;
import com.lanverex.bean.CommitCardOrderResponse;
import com.lanverex.bean.CouponBean;
import com.lanverex.bean.MyCarBean;
import com.lanverex.bean.PayResponse;
import com.lanverex.bean.ProductWash;
import com.lanverex.util.ApkUtil;
import com.lanverex.wxapi.WXpayManager;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class OrderPayActivity extends BaseActivity implements WXpayManager.WXpayListener {
	/**
	 * Used both to register with WeChat and as the appid inside the signed pay request, so the
	 * same value must reach both places.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private TextView tv_name, tv_title;
	private ImageView iv_back, iv_car;
	private TextView tv_no, tv_brand, tv_money, tv_orderId, tv_time;
	private MyCarBean myCarBean;
	private ProductWash productWash;
	private RelativeLayout rl_wechat;
	/**
	 * Order returned by the commit call. It stays null until the Action_HEART reply arrives, and
	 * every coupon-binding and payment request reads its id.
	 */
	private CommitCardOrder commitCardOrder;
	private View areaHongbao;
	/**
	 * Coupon currently applied, either the server default or one picked on the coupon page; null
	 * means the full price is paid. Its redpacketId is also reused to remember which payment row
	 * was tapped.
	 */
	private CouponBean couponBean;
	/**
	 * Created when the field is initialised, with this activity as context; it is registered with
	 * APP_ID in initData and again just before each send.
	 */
	final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
	
	/**
	 * Routes clicks on back, both payment rows and the coupon area to onClick, and subscribes to
	 * WeChat payment results; onDestroy drops that subscription.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_orderName);
		tv_title.setText(getString(R.string.pay_title));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
		findViewById(R.id.rl_alipay).setOnClickListener(this);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);
		WXpayManager.getInstance().addListener(this);
		areaHongbao = getView(R.id.ar_hongbao);
		areaHongbao.setOnClickListener(this);
	}
	
	private void initData() {
		// Both extras are looked up by class name and must be present, because their getters are
		// called without a null check.
		myCarBean = (MyCarBean) getIntent().getSerializableExtra(MyCarBean.class.getName());
		productWash = (ProductWash) getIntent().getSerializableExtra(ProductWash.class.getName());
		api.registerApp(APP_ID);
		// A null or empty family name is replaced by a fixed fallback text.
		tv_no.setText(myCarBean.getFamilyName() == null || myCarBean.getFamilyName().length() == 0 ? "微信添加" : myCarBean.getFamilyName());
		
		ApkUtil.shouCarView(iv_car, tv_brand, myCarBean.getFamilyPicture(), myCarBean.getAreaName() + " " + myCarBean.getNo() , getResources().getDrawable(R.drawable.wechat_s));
		tv_name.setText("商品名称：" + productWash.getName() );
		tv_money.setText("适用门店：" + productWash.getUseShop());
	}

	/**
	 * Runs only after the order is committed, so these fields stay empty until the Action_HEART
	 * reply.
	 */
	private void initOrderData() {
		tv_orderId.setText("支付价格：" + productWash.getPrice() + "元(原价" + productWash.getOrgPrice() + ")");
		tv_time.setText("有效日期："+ CheckCode.getFormTime(productWash.getEndTime()));
	}
	
	/**
	 * Commits a new card order for this car and wash card, with the reply arriving as
	 * Action_HEART. It runs on start and again after a WeChat payment fails or is cancelled, which
	 * replaces commitCardOrder with a fresh order.
	 */
	private void getOrderMessage() {
		showLoadingDialog();
		RequestParams param = ApiUtil.getSingParams("userCarId", myCarBean.getUserCarId(),
				"washCardId", productWash.getId());
		SendActtionTool.get("https://www.carwash.example/terminal/order/commitCardOrder.html", ServiceAction.Action_Comment, CommonAction.Action_HEART, this, param);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ar_hongbao:
			Intent intent = new Intent(getApplicationContext(), WebCouponCanUseActivity.class);
			// The product price lets the coupon page list usable coupons; its result returns
			// through onActivityResult with request code 0.
			intent.putExtra(WebCouponCanUseActivity.class.getName(), productWash.getPrice());
			startActivityForResult(intent, 0);
			break;
			
		case R.id.rl_wechat:
			// With a coupon, the tapped row's id is stored in couponBean so that the Action_NEAR
			// reply knows which channel to resume once the coupon is bound to the order; without a
			// coupon the channel starts at once.
			if (couponBean != null) {
				couponBean.setRedpacketId(v.getId());
				setBungCoupon();
			}else {
				regionWechat();
			}			
			break;
			
		case R.id.rl_alipay:
			if (couponBean != null) {
				couponBean.setRedpacketId(v.getId());
				setBungCoupon();
			}else {
				// -1 keeps the order amount that the server set, because regionAlichat only
				// overrides a positive amount.
				regionAlichat(-1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A positive money replaces the order amount before paying; for example, a coupon-adjusted
	 * payment of 18.5 replaces the committed amount, while 0 or -1 leave it unchanged. When the
	 * pay call finishes, the payment is reported as Action_NOTITY.
	 */
	private void regionAlichat(double money) {
		if (money > 0)commitCardOrder.setAmount(money);
		AliPayUtils pay = new AliPayUtils(this, commitCardOrder,tv_name.getText().toString());
		pay.pay(new AliPayUtils.PayBack() {
			@Override
			public void back() {
				updateAli();
			}	
		});
	}

	private void regionWechat() {
		// minimum WeChat API level that supports payment
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (isPaySupported) {
			showLoadingDialog();
			// Asks the server for a prepay id for the committed order; the reply arrives as
			// Action_DATA.
			RequestParams param = ApiUtil.getSingParams("orderId", commitCardOrder.getId());
			SendActtionTool.get("https://www.carwash.example/terminal/pay/weixin/prepay.html", ServiceAction.Action_Comment, CommonAction.Action_DATA, this, param);
		}else {
			ShowToastUtil.showToast(this, "该版本不支持微信支付");
		}
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		JSONObject obj = (JSONObject) value;
		switch ((CommonAction) action) {
			case Action_NEAR:
				double money = 0;
				try {
					// payment is the amount left after the coupon, and it is also stored as
					// realMoney for the success screen. If parsing fails, money stays 0, so the
					// Alipay path keeps the original amount.
					money = obj.getJSONObject("data").getDouble("payment");
					getIntent().putExtra("realMoney", money);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Routes on the view id stored in onClick; any other value ends the flow here.
				switch (couponBean.getRedpacketId()) {
				case R.id.rl_wechat:
					regionWechat();
					break;
				case R.id.rl_alipay:
					regionAlichat(money);
					break;
				default:
					break;
				}
				break;
			case Action_HEART:
				// The order id and amount go onto this activity's own intent, which is later
				// forwarded whole to the success screen.
				CommitCardOrderResponse commitCardOrderResponse = JSON.parseObject(value.toString(), CommitCardOrderResponse.class);
				commitCardOrder = commitCardOrderResponse.getData();
				getIntent().putExtra(CommitCardOrder.class.getName(), commitCardOrder.getId());
				getIntent().putExtra("realMoney", commitCardOrder.getAmount() );
				initOrderData();
				// The coupon lookup starts only here, once an order exists to bind a coupon to.
				getUseCoupon();
				break;
			case Action_NOTITY:
				// Reusing the incoming intent carries the car, product, order id and realMoney
				// extras over; hongbao is added only when a coupon was applied.
				Intent intent = getIntent();
				if (couponBean != null) {
					intent.putExtra("hongbao", couponBean.getMoney());
				}
				intent.setClass(getApplicationContext(), OrderPaySuccessActivity.class);
				startActivity(intent);
				finish();
				break;
				
			case Action_CANCLE:
				//获取可以使用的红包
				try {
					couponBean = JSON.parseObject(obj.getString("data"), CouponBean.class);
					// Only a non-null coupon is shown; otherwise couponBean stays null and the
					// full price is paid.
					if (couponBean != null) {
						updateCoupon();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case Action_DATA:
				// Builds the WeChat request from the prepay reply. The six fields signed below
				// must match the ones sent, and the key in the reply is used to sign them.
				PayResponse payResponse = JSON.parseObject(value.toString(), PayResponse.class);
				PayReq req = new PayReq();
				req.appId = APP_ID;
				req.partnerId = payResponse.getData().getMch_id();
				req.prepayId = payResponse.getData().getPrepay_id();
				req.nonceStr = genNonceStr();
				req.timeStamp = String.valueOf(genTimeStamp());
				req.packageValue = "Sign=WXPay";
				// The parameters are added in ascending name order, and genAppSign keeps that
				// order when it builds the string to hash.
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				params.add(new BasicNameValuePair("appid", req.appId));
				params.add(new BasicNameValuePair("noncestr", req.nonceStr));
				params.add(new BasicNameValuePair("package", req.packageValue));
				params.add(new BasicNameValuePair("partnerid", req.partnerId));
				params.add(new BasicNameValuePair("prepayid", req.prepayId));
				params.add(new BasicNameValuePair("timestamp", req.timeStamp));
				req.sign = genAppSign(params, payResponse.getData().getKey());
				api.registerApp(APP_ID);
				api.sendReq(req);
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void onException(ServiceAction service, Object action, Object value) {
		super.onException(service, action, value);
		// Only a failed order commit closes the screen, since nothing can be paid without an
		// order.
		switch ((CommonAction) action) {
		case Action_HEART:
			ShowToastUtil.showToast(getApplicationContext(), "获取订单失败，请重新选择下单！");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFaile(ServiceAction service, Object action, Object value) {		
		super.onFaile(service, action, value);
		switch ((CommonAction) action) {
		case Action_HEART:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the coupon area with the coupon's amount, name, minimum spend and validity range.
	 */
	private void updateCoupon() {
		areaHongbao.setVisibility(View.VISIBLE);
		TextView money = (TextView) getView(R.id.coupon_money);
		TextView allowMoney = (TextView) getView(R.id.coupon_allow_money);
		TextView name = (TextView) getView(R.id.coupon_name);
		TextView time = (TextView) getView(R.id.coupon_use_time);
		
		money.setText(String.valueOf(couponBean.getMoney()));
		name.setText(couponBean.getName());
		allowMoney.setText("满" + couponBean.getEnough() + "元可以使用红包");
		time.setText(CheckCode.getFormTime(couponBean.getCreateTime()) + "至" + CheckCode.getFormTime(couponBean.getEndTime()));
		
	}
	
	
	/**
	 * Joins the params in list order as name=value pairs, each followed by &, then appends key=
	 * and the key and returns the MD5 digest. For example, [a=1, b=2] with key K hashes
	 * a=1&b=2&key=K.
	 */
	private String genAppSign(List<NameValuePair> params,String key) {
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<params.size();i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(key);
		String appSign = MD5Util.getMD5(sb.toString());
		Log.e("orion", appSign);
		return appSign;
	}
	
	/**
	 * Seconds since the epoch, using integer division: 1,234,567,890 ms becomes 1,234,567.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}
	
	/**
	 * The MD5 digest of a random integer from 0 to 9999.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5Util.getMD5(String.valueOf(random.nextInt(10000)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WXpayManager.getInstance().removeListener(this);
	}

	@Override
	public void wxpay(int status) {
		if (status == 0) {
			updateServer();
		}else if(status == -1){
			ShowToastUtil.showToast(this, "支付错误");
			getOrderMessage();
		} else if (status == -2) {
			ShowToastUtil.showToast(this, "取消支付");
			getOrderMessage();
		}
	}

	/**
	 * Reports the WeChat payment as successful; the Action_NOTITY reply opens the success screen.
	 */
	private void updateServer() {
		RequestParams params = ApiUtil.getSingParams("orderId", commitCardOrder.getId(),
				"payResult", "1");
		SendActtionTool.get("https://www.carwash.example/terminal/pay/weixin/handle.html", ServiceAction.Action_Comment, CommonAction.Action_NOTITY, this, params);
	}
	
	/**
	 * Same report for Alipay, with an app id added to the parameters.
	 */
	private void updateAli() {
		RequestParams params = ApiUtil.getSingParams("orderId", commitCardOrder.getId(),
				"payResult", "1","appId","YOUR_ALIPAY_APP_ID");
		SendActtionTool.get("https://www.carwash.example/terminal/pay/ali/handle.html", ServiceAction.Action_Comment, CommonAction.Action_NOTITY, this, params);
	}
	
	/**
	 * Looks up the default coupon for the saved phone number and the product price; the reply
	 * arrives as Action_CANCLE.
	 */
	private void getUseCoupon() {
		String value = PreferencesUtils.getPreferences("lanverex_tel");
		RequestParams param = ApiUtil.getSingParams("tel", value,"orderAmount",productWash.getPrice());
		SendActtionTool.get("https://www.carwash.example/redpacket/weixin/getDefaultRedpacket.html", ServiceAction.Action_Comment, CommonAction.Action_CANCLE, this, param);
	}
	
	/**
	 * Binds couponBean to the committed order; the Action_NEAR reply carries the amount left to
	 * pay.
	 */
	private void setBungCoupon() {
		showLoadingDialog();
		RequestParams param = ApiUtil.getSingParams("orderId", commitCardOrder.getId(),"redpacketId",couponBean.getId() + "");
		SendActtionTool.get("https://www.carwash.example/redpacket/weixin/useRedpacket.html", ServiceAction.Action_Comment, CommonAction.Action_NEAR, this, param);
	}
	
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_orderpay);
	}

	@Override
	public void findViewById() {
		// The order of calls matters: views must exist before initData fills them, and the order
		// request needs the myCarBean and productWash values that initData sets.
		initView();
		initData();
		getOrderMessage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data leaves the current coupon as it is. A result without a CouponBean clears the
		// coupon and hides its area, so the full price is paid.
		if (data != null) {
			if (data.getSerializableExtra(CouponBean.class.getName()) == null) {
				areaHongbao.setVisibility(View.GONE);
				couponBean = null;
			}else {
				couponBean = (CouponBean) data.getSerializableExtra(CouponBean.class.getName());
				updateCoupon();
			}
		}
	}
}
