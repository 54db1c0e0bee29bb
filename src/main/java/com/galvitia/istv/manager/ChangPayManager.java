/*
 * Singleton shared state for payment: it holds a coupon-usable flag, sends a "change car" event to
 * all weakly held ChangCurrentCarListener instances, and sends a hongbao update to a single
 * ChangHongBaoCarListener. The two listener kinds are stored differently, so only the change-car
 * listeners can drop out on their own.
 */
package com.galvitia.istv.manager;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ChangPayManager {
	
	private static ChangPayManager instance =null;

	private WeakHashMap<ChangCurrentCarListener,Void> mListeners;//使用弱引用，activity onDestroy()时注销
	
	private boolean isCanUseCoupon;
	/**
	 * One strongly held listener; setting another replaces it, and getChangeHongBao does nothing
	 * while it is null.
	 */
	private ChangHongBaoCarListener listener;
	
	public boolean isCanUseCoupon() {
		return isCanUseCoupon;
	}

	public void setCanUseCoupon(boolean isCanUseCoupon) {
		this.isCanUseCoupon = isCanUseCoupon;
	}
	
	
	public void setChangHongBaoCarListener(ChangHongBaoCarListener couponListener) {
		this.listener = couponListener;
	}

	public void getChangeHongBao() {
		if(listener!=null)
			listener.updateHongbao();
	}

	private ChangPayManager() {
		mListeners = new WeakHashMap<ChangCurrentCarListener, Void>();
		loadCachedUserBean();
	}

	public static ChangPayManager getInstance() {
		if (instance == null)
			instance = new ChangPayManager();
		return instance;
	}

	
	private void loadCachedUserBean() {
	}

	public void addListener(ChangCurrentCarListener listener) {
		mListeners.put(listener, null);
	}

	public void removeListener(ChangCurrentCarListener listener) {
		mListeners.remove(listener);
	}
	
	public void changeCar(){
		ChangeCar();
	}
	protected void ChangeCar() {
		// Copying the keys first lets a callback add or remove listeners without changing the set
		// being looped over.
		ArrayList<ChangCurrentCarListener> allListeners = new ArrayList<ChangCurrentCarListener>(mListeners.keySet());

		for(ChangCurrentCarListener aListener : allListeners)
            aListener.changeCar();
	}
	
	
	public interface ChangCurrentCarListener {
		public void changeCar();

	}
	public interface ChangHongBaoCarListener {
		public void updateHongbao();
	}
	
	
}
