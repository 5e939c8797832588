package com.lorvirio.service;

import android.content.Context;
import android.content.SharedPreferences;

// the "Lock" value of the "pref" file that LockActivity and AppService1 keep: "True" = unlocked
public class ServicePreference {

	private SharedPreferences sharedPreferences;

	public ServicePreference(Context context) {
		sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	public boolean GetLockUnlockOrNot() {
		return sharedPreferences.getString("Lock", "0").equalsIgnoreCase("True");
	}

	public void SetLockUnlock(boolean unlocked) {
		sharedPreferences.edit().putString("Lock", unlocked ? "True" : "False").commit();
	}
}
