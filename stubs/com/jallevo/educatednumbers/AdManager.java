package com.jallevo.educatednumbers;

import android.view.View;

/** Stand-in for the ad service, which can't be had here: it shows no ads. */
public class AdManager {
	public static AdManager create(AdCallback callback) {
		return new AdManager();
	}

	public static void showAds(boolean forceAds, AdManager adManager, View rootView) {
	}
}
