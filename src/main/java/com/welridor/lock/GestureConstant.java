/*
 * Holds the name a recognised gesture must carry to unlock.
 */
package com.welridor.lock;

public class GestureConstant {

	public static final String GestureName = "applock_gesture";
}
