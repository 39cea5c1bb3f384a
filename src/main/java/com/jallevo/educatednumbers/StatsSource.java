/*
 * Captures the game's highest number for sizing count arrays.
 */
package com.jallevo.educatednumbers;

public class StatsSource {
	public final int maxNumber;

	public StatsSource(GameInfo game) {
		maxNumber = game.config.maxNumber;
	}
}
