/*
 * Singleton that keeps the current wash product list and sends a no-argument "add car" event to
 * registered listeners. Listeners are weak keys in a WeakHashMap, so one that nothing else
 * references can drop out without removeListener being called. addCar and addMyCar both notify a
 * copy of the listener set.
 */
package com.galvitia.istv.manager;

import com.lanverex.bean.ProductWash;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class AddCarManager {
	
	private static AddCarManager instance =null;

	private WeakHashMap<AddCarListener,Void> mListeners;//使用弱引用，activity onDestroy()时注销
	private List<ProductWash> washData;
	
	private AddCarManager() {
		mListeners = new WeakHashMap<AddCarListener, Void>();
		washData = new ArrayList<ProductWash>();
		loadCachedUserBean();
	}

	public static AddCarManager getInstance() {
		if (instance == null)
			instance = new AddCarManager();
		return instance;
	}

	public List<ProductWash> getWashData() {
		return washData;
	}

	public void setWashData(List<ProductWash> mWashData) {
		// The same list object is cleared and refilled, so a list returned earlier by getWashData
		// shows the new contents; passing null makes addAll throw.
		washData.clear();
		washData.addAll(mWashData);
	}
	
	private void loadCachedUserBean() {
	}

	public void addListener(AddCarListener listener) {
		mListeners.put(listener, null);
	}

	public void removeListener(AddCarListener listener) {
		mListeners.remove(listener);
	}
	
	public void addCar(){
		addMyCar();
	}
	public void addMyCar() {
		// Iterating a copy of the keys lets a listener add or remove listeners inside its callback
		// without changing the set being looped over.
		ArrayList<AddCarListener> allListeners = new ArrayList<AddCarListener>(mListeners.keySet());

		for(AddCarListener aListener : allListeners)
            aListener.addCar();
	}
	
	
	public interface AddCarListener {
		public void addCar();

	}
	
	
	
}
