/*
 * Picker that loads CityBean entries from the server into one grid and then asks for a letter from
 * a second grid. Tapping an entry stores it in selectBean, puts its name on btnArea and slides in
 * the A–Z overlay. Tapping a letter hands the name, the letter and the entry id to AddCityManager
 * and closes the screen. Tapping the overlay or pressing back hides it again.
 */
package com.lanverex;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.CommonAdapter;
import com.base.common.SendActtionTool;
import com.base.common.ViewHolder;
import com.lanverex.bean.CityBean;
import com.lanverex.bean.CityResponse;
import com.lidroid.xutils.http.RequestParams;
import com.galvitia.istv.manager.AddCityManager;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {
    private GridView gv_city;
    private GridView gv_az;
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Set by a tap in gv_city and read by a tap in gv_az, so a letter tap needs an entry to have
     * been picked first.
     */
    private CityBean selectBean;
    private Button btnArea;
    private View viewAzArea;

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.city_title));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        gv_city = (GridView) findViewById(R.id.gv_city);
        viewAzArea = getView(R.id.city_area_az);
        viewAzArea.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        btnArea = getView(R.id.city_btn_select);
        gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // convert tags each cell with its CityBean, so the tapped view yields the entry
                // without indexing the list.
                selectBean = (CityBean) view.getTag();
                Animation anim = AnimationUtils.loadAnimation(CityActivity.this, R.anim.push_right_in);
                btnArea.setText(selectBean.getName());
                viewAzArea.startAnimation(anim);
                viewAzArea.setVisibility(View.VISIBLE);
            }
        });
        initAzData();
    }

    private void initAzData(){
        gv_az = getView(R.id.gv_az);
        gv_az.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewAzArea.setVisibility(View.GONE);
                // The name is read back from btnArea, where the entry tap put it; the letter is
                // the tag set in the letter adapter.
                AddCityManager.getInstance().updateMsg(btnArea.getText().toString(), view.getTag().toString(),selectBean.getId());
                finish();
            }
        });
		List<String> data = new ArrayList<String>();
		char letter = 'A';
		// Builds the 26 strings A to Z by incrementing a char; a char plus an empty string gives a
		// one-letter String.
		for (int i = 0; i < 26; i++) {
			data.add(letter + "");
			letter++;
		}						
		gv_az.setAdapter(new CommonAdapter<String>(this, data, R.layout.city_item) {
			@Override
			public void convert(ViewHolder helper, String bean) {
				TextView tv_name = helper.getView(R.id.tv_name);
				ViewGroup.LayoutParams laParams = tv_name.getLayoutParams();
				// LayoutParams sizes are in pixels, so the cells are 90 by 90 px at any screen
				// density; setLayoutParams applies the change.
				laParams.width = 90;
				laParams.height = 90;
				tv_name.setLayoutParams(laParams);
				tv_name.setBackgroundResource(R.drawable.shape_hdpi);
				tv_name.setText(bean);
				helper.getConvertView().setTag(bean);				
			}
		});
	} 

    /**
     * 请求网络
     */
    private void setData() {
        showLoadingDialog();
        RequestParams params = ApiUtil.getSingParams(null);
        // Action_CANCLE only tags the request; onSuccess ignores the action and treats any success
        // as the city list.
        SendActtionTool.get("https://www.appserver.example/terminal/carplate/list.json", ServiceAction.Action_Comment, CommonAction.Action_CANCLE, this, params);
    }

    @Override
    public void onBackPressed() {
        // On back, a visible overlay is hidden without animation and the screen stays open.
        if(viewAzArea.getVisibility() == View.VISIBLE){
            viewAzArea.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.city_area_az://隐藏地区
                Animation anim = AnimationUtils.loadAnimation(CityActivity.this, R.anim.push_right_out);
                viewAzArea.startAnimation(anim);
                viewAzArea.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.city);
    }

    @Override
    public void findViewById() {
        initView();
        // Requested after initView so that gv_city exists by the time the result reaches
        // onSuccess.
        setData();
    }

    @Override
    public void onSuccess(ServiceAction service, Object action, Object value) {
        CityResponse response = JSON.parseObject(value.toString(), CityResponse.class);
        // Expects the response to parse into CityResponse; getData supplies the grid items, and a
        // new adapter replaces any earlier one.
        gv_city.setAdapter(new CommonAdapter<CityBean>(this, response.getData(), R.layout.city_item) {
            @Override
            public void convert(ViewHolder helper, CityBean bean) {
                TextView tv_name = helper.getView(R.id.tv_name);
                tv_name.setText(bean.getName());
                helper.getConvertView().setTag(bean);
            }
        });
    }
}
