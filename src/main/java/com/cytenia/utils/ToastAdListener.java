/*
 * An AdListener that stores a Context but overrides none of its callbacks.
 */
package com.cytenia.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {

	private Context mContext;

	public ToastAdListener(Context context) {
		this.mContext = context;
	}
}
