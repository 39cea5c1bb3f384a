/*
 * Holds a flat list of numbers, with one entry for each time a number was drawn.
 */
package com.jallevo.educatednumbers;

import java.util.ArrayList;
import java.util.List;

public class NumbersBlock {
	public final List<Integer> numbers = new ArrayList<>();
}
