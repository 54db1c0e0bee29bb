/*
 * Collects a plate and a car type, then sends them to add a car. The province and letter come from
 * CityActivity, and the car type from SelectCarTypeActivity. Those pickers report back through the
 * AddCityManager and AddCarSizeManager listeners registered in findViewById, which fill the fields
 * submit() checks; both registrations are undone in onDestroy. On success, AddCarManager is
 * notified and the screen closes.
 */
package com.lanverex;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ShowToastUtil;
import com.galvitia.istv.manager.AddCarManager;
import com.galvitia.istv.manager.AddCarSizeManager;
import com.galvitia.istv.manager.AddCityManager;
import com.lanverex.bean.CarSizeBean;
import com.lidroid.xutils.http.RequestParams;

/**
 * 添加车辆：车牌省份和字母在CityActivity选择，品牌车型在SelectCarTypeActivity选择
 */
public class AddCarActivity extends BaseActivity implements AddCityManager.SelectMsgListener,
		AddCarSizeManager.AddCarSizeListener {
	private TextView tv_city, tv_brand;
	private EditText et_no;
	private String province, letter;
	private CarSizeBean carSizeBean;

	@Override
	public void setContentView() {
		setContentView(R.layout.addcar);
	}

	@Override
	public void findViewById() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.addcar_title));
		iniClickView(R.id.iv_back);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		et_no = (EditText) findViewById(R.id.et_no);
		tv_city.setOnClickListener(this);
		findViewById(R.id.rl_brand).setOnClickListener(this);
		findViewById(R.id.rl_submit).setOnClickListener(this);
		AddCityManager.getInstance().addListener(this);
		AddCarSizeManager.getInstance().addListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_city://车牌省份
				startActivity(new Intent(this, CityActivity.class));
				break;
			case R.id.rl_brand://品牌车型
				startActivity(new Intent(this, SelectCarTypeActivity.class));
				break;
			case R.id.rl_submit:
				submit();
				break;
		}
	}

	@Override
	public void setMsg(String provinceInfo, String city, String cityId) {
		province = provinceInfo;
		letter = city;
		tv_city.setText(province + letter);
	}

	@Override
	public void addCarSize(CarSizeBean bean) {
		carSizeBean = bean;
		tv_brand.setText(bean.getName());
	}

	/**
	 * 提交车辆
	 */
	private void submit() {
		// Trimmed and upper-cased before the checks, so " ab123 " is checked and sent as AB123.
		String no = et_no.getText().toString().trim().toUpperCase();
		// Checks run in order and only the first failure is shown; province stays null until the
		// city picker answers.
		if (province == null) {
			ShowToastUtil.showToast(this, getString(R.string.addcar_city_empty));
		} else if (no.equals("")) {
			ShowToastUtil.showToast(this, getString(R.string.addcar_no_empty));
		} else if (!no.matches("^[A-Z0-9]{5,6}$")) {
			ShowToastUtil.showToast(this, getString(R.string.addcar_no_error));
		} else if (carSizeBean == null) {
			ShowToastUtil.showToast(this, getString(R.string.addcar_brand_empty));
		} else {
			showLoadingDialog();
			String tel = PreferencesUtils.getPreferences("lanverex_tel");
			// The plate sent as no is the picked letter followed by the typed text: letter A and
			// AB123 give AAB123.
			RequestParams params = ApiUtil.getSingParams("tel", tel, "areaName", province, "no", letter + no,
					"carTypeId", carSizeBean.getId());
			SendActtionTool.get("https://www.appserver.example/terminal/car/add.html", ServiceAction.Action_Comment, CommonAction.Action_SEND, this, params);
		}
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		// Tells the AddCarManager listeners that a car was added before this screen closes.
		AddCarManager.getInstance().addCar();
		finish();
	}

	@Override
	protected void onDestroy() {
		AddCityManager.getInstance().addListener(null);
		AddCarSizeManager.getInstance().removeListener(this);
		super.onDestroy();
	}
}
