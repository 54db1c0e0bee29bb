// Stand-in for Umeng push's PushAgent: registers with an id made once per process and keeps the
// aliases it is given (an alias goes only with the type it was added with).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.k;

import org.json.JSONException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Unlike Umeng's PushAgent, the context is ignored and nothing is sent to a push server.
 */
public class PushAgent {
	private static PushAgent instance;
	private String registrationId;
	// alias -> type
	private final Map<String, String> aliases = new HashMap<String, String>();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable(IUmengRegisterCallback callback) {
		synchronized (this) {
			if (registrationId == null) {
				// Random and kept only for this process, not issued by Umeng's push service.
				registrationId = UUID.randomUUID().toString().replace("-", "");
			}
		}
		callback.onRegistered(registrationId);
	}

	public void disable(IUmengUnregisterCallback callback) {
		callback.onUnregistered(registrationId);
	}

	public synchronized boolean addAlias(String alias, String type) throws k.e, JSONException {
		// Kept locally only; Umeng's addAlias sends it to its server.
		aliases.put(alias, type);
		return true;
	}

	public synchronized boolean removeAlias(String alias, String type) throws k.e, JSONException {
		if (type != null && type.equals(aliases.get(alias))) {
			aliases.remove(alias);
			return true;
		}
		return false;
	}

	public synchronized Set<String> getAliases() {
		return new HashSet<String>(aliases.keySet());
	}
}
