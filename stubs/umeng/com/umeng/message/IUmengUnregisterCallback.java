// Stand-in for Umeng push's IUmengUnregisterCallback: told when push is turned off.
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String deviceToken);
}
