/*
 * Pairs a prize tier's name with its match count.
 */
package com.jallevo.educatednumbers;

public class PrizeTier {
	public String name;
	public int matchCount;
}
