/*
 * Derives a version's features from its version code and the config's codes.
 */
package com.jallevo.educatednumbers;

public class VersionFeatures {
	public int requiredUpgradeVersion;
	public int[] lockedViews = {};
	public boolean forceAds;

	public static int[] layouts(int... layoutIds) {
		return layoutIds;
	}

	/** The upgrade is the lowest version code above the installed one, else 0. */
	public static VersionFeatures forVersion(int versionCode, GameInfo.Config config) {
		VersionFeatures features = new VersionFeatures();
		// A value of 0 means not yet set. Example: codes {10, 14, 12} with installed 11 give 12;
		// installed 14 gives 0.
		for (int code : config.versionCodes.values())
			if (code > versionCode && (features.requiredUpgradeVersion == 0 || code < features.requiredUpgradeVersion))
				features.requiredUpgradeVersion = code;
		return features;
	}
}
