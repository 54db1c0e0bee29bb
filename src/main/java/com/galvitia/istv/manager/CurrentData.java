/*
 * Singleton holding the selected shop and the shop list in memory. It also keeps an unread message
 * count and a list of pushed messages in preferences, under keys built from the saved
 * "lanverex_tel" value, so each phone number has its own store. The count methods reread the
 * stored value each time rather than relying on the field.
 */
package com.galvitia.istv.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.common.LogUtil;
import com.base.common.PreferencesUtils;
import com.lanverex.bean.MsgBean;
import com.lanverex.bean.ShopBean;

import java.util.ArrayList;
import java.util.List;

public class CurrentData {

    static CurrentData instance;
    private ShopBean shopBean;
    private int currentNewMsg;
    private List<ShopBean> shopBeans;
    public ShopBean getShopBean() {
		return shopBean;
	}
    
    
    public List<ShopBean> getShopBeans() {
		return shopBeans;
	}

	public void setShopBeans(List<ShopBean> shopBeans) {
		// An existing list is refilled in place so holders of the old reference see the new shops;
		// the first call keeps the caller's list object itself.
		if(this.shopBeans!=null){
			this.shopBeans.clear();
			this.shopBeans.addAll(shopBeans);
		}else
			this.shopBeans = shopBeans;
	}

	public void setShopBean(ShopBean bean){
		this.shopBean = bean;
    }
	
    private CurrentData() {
    }
    
    
    public int getCurrentNewMsg() {
    	String tel = PreferencesUtils.getPreferences("lanverex_tel");
    	// The field is overwritten from preferences on every call, so it only mirrors the stored
    	// count.
    	currentNewMsg = PreferencesUtils.getIntPreferences(tel+"_msgCount");
    	LogUtil.Show("getCurrentNewMsg()___", "currentNewMsg_"+currentNewMsg);
		return currentNewMsg;
	}
	public void setCurrentNewMsg(int currentNewMsg) {
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		// The argument is added to the stored count, not the field: stored 3 plus 2 saves 5.
		this.currentNewMsg =  PreferencesUtils.getIntPreferences(tel+"_msgCount")+currentNewMsg;
		LogUtil.Show("setCurrentNewMsg()___", "currentNewMsg_"+this.currentNewMsg);
		PreferencesUtils.saveIntPreferences(tel+"_msgCount", this.currentNewMsg);
	}
	public void setCurrentNewReduce(){
		// Decrements the saved count. There is no floor: 0 becomes -1.
		this.currentNewMsg = getCurrentNewMsg() - 1;
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		LogUtil.Show("__setCurrentNewReduce()___", "currentNewMsg_"+this.currentNewMsg);
		PreferencesUtils.saveIntPreferences(tel+"_msgCount", this.currentNewMsg);
	}
	
	public void setCurrentNewMsgO() {
		this.currentNewMsg = 0;
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		// Clears both the field and the stored count for the current phone number.
		PreferencesUtils.saveIntPreferences(tel+"_msgCount", 0);
	}
	
	public static CurrentData getInstance(){
    	instance = instance == null ? new CurrentData():instance;
        return instance;
    }
    
    public static List<MsgBean> getCurrentMsg(){
    	String tel = PreferencesUtils.getPreferences("lanverex_tel");
    	// Returns an empty list when no phone number is saved or nothing has been stored for it.
    	if(!TextUtils.isEmpty(tel)){
    		// This key is the phone number followed directly by "notify_msg", with no underscore,
    		// unlike the count key.
    		String strBuf = PreferencesUtils.getPreferences(tel+"notify_msg");
			if(!TextUtils.isEmpty(strBuf)){
				return JSON.parseArray(strBuf, MsgBean.class);
			}
    	}return new ArrayList<MsgBean>();
    }
    
    public static void setPushMsg(List<MsgBean> list){
		// A null or empty list is ignored and leaves stored messages as they were; a non-empty
		// list replaces the stored JSON completely.
		if(list!=null&&list.size()!=0&&list!=null&&list.size()>0){
			String tel = PreferencesUtils.getPreferences("lanverex_tel");
			PreferencesUtils.savePreferences(tel+"notify_msg",JSON.toJSONString(list));
		}
	}
}
