/*
 * Shared base for the app's screens: onCreate registers the activity on a screen stack, reports
 * lifecycle to Umeng analytics, calls the subclass hooks setContentView() and findViewById() in
 * that order, and then starts Umeng push. It is also the listener for network requests. Subclasses
 * pass it to the request helpers and show the loading dialog before sending, and onFinish hides
 * that dialog. onFaile and onException show toasts, while onSuccess is left for subclasses to fill
 * in. Push aliases use the phone number stored under the preferences key lanverex_tel, which the
 * alias methods read each time they are called.
 */
package com.lanverex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.action.ServiceAction;
import com.base.common.CommonListener;
import com.base.common.DavikActivityManager;
import com.base.common.DialogComon;
import com.base.common.LodingDialog;
import com.base.common.LogUtil;
import com.base.common.PreferencesUtils;
import com.base.common.ShowToastUtil;
import com.lanverex.params.ThreeAppParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;

import org.json.JSONException;

/**
 * Subclasses must implement both layout hooks; clicks on views wired through iniClickView arrive
 * at onClick, which does nothing unless overridden.
 */
public abstract class BaseActivity extends Activity implements CommonListener, View.OnClickListener {
    /**
     * Created lazily on first show and then reused, so repeated show calls never stack several
     * dialogs.
     */
    private LodingDialog lodingDialog;
	PushAgent mPushAgent;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
        DavikActivityManager.getScreenManager().pushActivity(this);
		// The layout has to be inflated before findViewById() runs, because subclasses look up
		// their views in it; both hooks are no-argument overloads of the Activity methods.
		this.setContentView();
        this.findViewById();
		initUmengPush();
	}
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	public abstract void setContentView();

    public abstract void findViewById();

    @Override
	public void onClick(View v) {

	}

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }
    public void showLoadingDialog(String message) {
        if (lodingDialog == null) lodingDialog = DialogComon.createLoadingDialog(this);
        // Showing only when not already visible keeps overlapping requests from calling show
        // twice.
        if ( ! lodingDialog.isShowing()) {
            lodingDialog.show();
        }
    }

    public void hideLodingDialog() {
        if (lodingDialog != null && lodingDialog.isShowing()) lodingDialog.dismiss();
    }

    @Override
    public void onSuccess(ServiceAction service, Object action, Object value) {

    }

    @Override
    public void onFaile(ServiceAction service, Object action, Object value) {
        // Expects a non-null value; its toString() becomes the toast text directly.
        ShowToastUtil.showToast(getApplicationContext(), value.toString());
    }

    @Override
    public void onException(ServiceAction service, Object action, Object value) {
        ShowToastUtil.showToast(getApplicationContext(), "网络不通畅哦～亲");
    }

    @Override
    public void onStart(ServiceAction service, Object action) {
    }

    @Override
    public void onFinish(ServiceAction service, Object action) {
        // Subclasses show the dialog before sending and rely on this callback to hide it.
        hideLodingDialog();
    }

	@Override
	protected void onDestroy() {
        // Dismissing before super.onDestroy avoids leaving the dialog attached to a window that is
        // being torn down.
        hideLodingDialog();
		super.onDestroy();
        // Removed from the screen stack here, balancing the push in onCreate.
        DavikActivityManager.getScreenManager().popActivity(this);
	}
    protected <T extends View> T getView(int viewId) {
        // Unchecked cast: T is inferred from the assignment, so a wrong view type fails with
        // ClassCastException at the caller.
        return (T) findViewById(viewId);
    }  
    public <T extends View> T iniClickView(int id) {
        // The id must exist in the current layout, otherwise v is null and the next line throws;
        // the view is forced visible and its clicks go to onClick.
        View v = findViewById(id);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(this);
        return (T) v;
    }
    public TextView iniTextView(int id,String content) {
        TextView v = (TextView) findViewById(id);
        v.setVisibility(View.VISIBLE);
        v.setText(content);
        return v;
    }

    @Override
    public void haiBo304(ServiceAction servce, Object action) {
        
    }

    /**
     * 从底部进入 （动画效果）
     */
    protected void showBottomEnter(){
        overridePendingTransition(R.anim.slide_in_from_bottom, android.R.anim.fade_out);
    }

    private void initUmengPush(){
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // umToken is static, so registration happens once per process; later activities only log
        // the stored id.
        if(ThreeAppParams.umToken == null){
            mPushAgent.enable(new IUmengRegisterCallback() {
                @Override
                public void onRegistered(final String registrationId) {
                    // Set from the callback, so an activity created before it fires also calls
                    // enable.
                    ThreeAppParams.umToken = registrationId;
                    LogUtil.Show("umeng 推送注册成功", "RegistrationId:" + registrationId);
                }
            });
        }else{
            LogUtil.Show("umeng 推送注册","已经注册成功_" + ThreeAppParams.umToken);
        }
    }

    protected void removePushAlish(){
        mPushAgent = PushAgent.getInstance(this);
        // The phone saved at bind time is read before the thread starts and used as the alias
        // value.
        final String tel = PreferencesUtils.getPreferences("lanverex_tel");
        // The alias call runs off the UI thread, and errors are only logged, so callers learn
        // nothing about the outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    mPushAgent.removeAlias(tel,"kxs_umeng_push2ol5");
                    LogUtil.Show("消息推送", "注册成功");
                }
                catch (k.e e) {
                    LogUtil.Show("umeng 推送 catch", "catch():" + e.toString());
                    e.printStackTrace();
                }catch (JSONException e){
                    LogUtil.Show("umeng 推送 JSONException", "catch():" + e.toString());
                }catch (Exception e1) {
                    e1.printStackTrace();
                    LogUtil.Show("umeng 推送 Exception", "catch():" + e1.toString());
                }
            }
        }).start();
    }

    protected void addPushAlish(){
        mPushAgent = PushAgent.getInstance(this);
        // Same stored phone as removePushAlish; BundActivity saves it just before calling this
        // method.
        final String tel = PreferencesUtils.getPreferences("lanverex_tel");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    mPushAgent.addAlias(tel, "kxs_umeng_push2ol5");
                    LogUtil.Show("消息推送", "注册手机号成功");

                }
                catch (k.e e) {
                    LogUtil.Show("[BaseActivity.addPushAlish().catch()_1]", e.toString());
                    e.printStackTrace();
                }catch (JSONException e){
                    LogUtil.Show("[BaseActivity.addPushAlish().catch()_2]", e.toString());
                }catch (Exception e1){
                    e1.printStackTrace();
                    LogUtil.Show("[BaseActivity.addPushAlish().catch()_3]", e1.toString());
                }
            }
        }).start();

    }

    private void distrotyUmengPush(){
        mPushAgent = PushAgent.getInstance(this);

        // Turns push off for this device; the callback only logs.
        mPushAgent.disable(new IUmengUnregisterCallback() {
            @Override
            public void onUnregistered(final String deviceToken) {
                LogUtil.Show("umeng 推送 onUnregistered", "退出Umeng推送");
            }
        });
    }

}
