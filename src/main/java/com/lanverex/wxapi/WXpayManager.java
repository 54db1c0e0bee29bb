/*
 * Singleton that records the latest payment status and sends it to every weakly held
 * WXpayListener. status is -1 until wxpay is first called; wxpay stores the value, then wxPay
 * passes it to a copy of the listener set.
 */
package com.lanverex.wxapi;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class WXpayManager {
	
	private static WXpayManager instance =null;
	private int status;

	private WeakHashMap<WXpayListener,Void> mListeners;//使用弱引用，activity onDestroy()时注销
	
	private WXpayManager() {
		status =-1;
		mListeners = new WeakHashMap<WXpayListener, Void>();
		loadCachedUserBean();
	}

	public static WXpayManager getInstance() {
		if (instance == null)
			instance = new WXpayManager();
		return instance;
	}

	private void loadCachedUserBean() {

	}

	public void addListener(WXpayListener listener) {
		mListeners.put(listener, null);
	}

	public void removeListener(WXpayListener listener) {
		mListeners.remove(listener);
	}
	
	public void wxpay(int status){
		
		this.status = status;
		wxPay();
	}
	
	protected void wxPay() {
		// Copying the keys lets a listener unregister inside its callback without changing the set
		// being looped over.
		ArrayList<WXpayListener> allListeners = new ArrayList<WXpayListener>(mListeners.keySet());

		for(WXpayListener aListener : allListeners)
            aListener.wxpay(status);
	}
	
	public interface WXpayListener {
		public void wxpay(int status);

	}
	
}
