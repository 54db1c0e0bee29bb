// Stand-in for Umeng push's IUmengRegisterCallback: told the device's push id.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
