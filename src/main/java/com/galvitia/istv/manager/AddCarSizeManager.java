/*
 * Singleton that stores the latest CarSizeBean and pushes it to each registered
 * AddCarSizeListener. addCar saves the bean in a field, then addCarSize sends it to a copy of the
 * weakly held listeners, so a listener drops out once nothing else references it.
 */
package com.galvitia.istv.manager;

import com.lanverex.bean.CarSizeBean;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class AddCarSizeManager {
	
	private static AddCarSizeManager instance =null;

	private WeakHashMap<AddCarSizeListener,Void> mListeners;//使用弱引用，activity onDestroy()时注销
	private CarSizeBean carSizeBean;
	
	private AddCarSizeManager() {
		mListeners = new WeakHashMap<AddCarSizeListener, Void>();
		loadCachedUserBean();
	}

	public static AddCarSizeManager getInstance() {
		if (instance == null)
			instance = new AddCarSizeManager();
		return instance;
	}

	
	private void loadCachedUserBean() {
	}

	public void addListener(AddCarSizeListener listener) {
		mListeners.put(listener, null);
	}

	public void removeListener(AddCarSizeListener listener) {
		mListeners.remove(listener);
	}
	
	public void addCar(CarSizeBean carBean){
		// Kept in a field because addCarSize takes no argument; it always sends the last bean
		// given to addCar.
		carSizeBean = carBean;
		addCarSize();
	}
	
	protected void addCarSize() {
		ArrayList<AddCarSizeListener> allListeners = new ArrayList<AddCarSizeListener>(mListeners.keySet());

		for(AddCarSizeListener aListener : allListeners)
            aListener.addCarSize(carSizeBean);
	}
	
	
	public interface AddCarSizeListener {
		public void addCarSize(CarSizeBean carSizeBean);

	}

	public void setData(){
		
	}
	
	
	
}
