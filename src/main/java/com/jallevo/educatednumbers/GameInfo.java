/*
 * Groups a game's configuration, version features and ad manager as public fields that are filled
 * in elsewhere.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

/** A game: its configuration, the installed version's features and its ads. */
public class GameInfo {
	public Config config;
	public VersionFeatures features;
	public AdManager adManager;

	public static class Config {
		public Map<String, String> defaults;
		public boolean bonusEnabled, requiredDrawsTabEnabled, hostedInMainActivity, chooseDataTabEnabled,
				searchDataTabEnabled;
		public int[] numbersScreenResources;
		/**
		 * drawnNumbers and maxNumber bound the add-draw check, and maxNumber also sizes the
		 * statistics count array.
		 */
		public int startYear, startMonthIndex, drawsPerPage, prizeTierCount, drawnNumbers, minChosenNumbers,
				maxChosenNumbers, bonusNumbers, maxBonusNumber, maxNumber, extraNumbers;
		public PrizeTier[] prizeTiers;
		public Object customRules;
		public Map<String, Integer> versionCodes;
	}
}
