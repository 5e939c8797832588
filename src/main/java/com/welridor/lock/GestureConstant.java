package com.welridor.lock;

public class GestureConstant {

	public static final String GesterName = "applock_gesture";
}
