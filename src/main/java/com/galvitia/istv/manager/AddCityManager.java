/*
 * Singleton relay that passes a chosen province, city and city id to one listener; addListener
 * replaces any earlier listener, and updateMsg does nothing while none is set.
 */
package com.galvitia.istv.manager;

public class AddCityManager {
	
	private static AddCityManager instance =null;

	private SelectMsgListener selectMsg;

	public static AddCityManager getInstance() {
		if (instance == null)
			instance = new AddCityManager();
		return instance;
	}

	
	public void addListener(SelectMsgListener listener) {
		selectMsg = listener;
	}
	
	public void updateMsg(String provinceInfo,String city,String cityId){
		if(selectMsg!=null)
			selectMsg.setMsg(provinceInfo, city, cityId);
	}
	
	public interface SelectMsgListener {
		public void setMsg(String provinceInfo,String city,String cityId);

	}

	
}
