/*
 * Counts each number's appearances, and every number must lie within 0..maxNumber. Example: block
 * [3, 3, 7] with maxNumber 7 gives count 2 at index 3 and 1 at index 7.
 */
package com.jallevo.educatednumbers;

public class StatsCalculator {
	/** How often each number came, indexed by the number. */
	public static int[] calculate(NumbersBlock block, StatsSource source, boolean unused) {
		int[] counts = new int[source.maxNumber + 1];
		for (int number : block.numbers)
			counts[number]++;
		return counts;
	}
}
