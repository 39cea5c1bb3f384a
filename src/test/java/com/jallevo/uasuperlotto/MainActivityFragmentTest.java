/*
 * Checks that the start screen lists the six shipped draws newest first under the title Draws, and
 * that each navigation item swaps in its own screen.
 */
package com.jallevo.uasuperlotto;

import static org.junit.Assert.*;
import org.junit.*;

public class MainActivityFragmentTest extends AppTestBase {
	@Test
	public void opensOnShippedDrawsAndMenuOpensEachScreen() {
		// Prints the title and rows to the test output; it asserts nothing.
		System.out.println(activity.getTitle() + ":\n" + String.join("\n", rows(shown(), R.id.drawsList)));
		assertEquals("Draws", activity.getTitle().toString());
		assertEquals("2301 · 10/12/2025 · 3,4,15,26,37,38", rows(shown(), R.id.drawsList).get(0));
		assertEquals(6, rows(shown(), R.id.drawsList).size());

		assertNotNull(menu(R.id.navAllocations).findViewById(R.id.statsList));
		assertEquals("Allocations", activity.getTitle().toString());
		assertNotNull(menu(R.id.navCombinations).findViewById(R.id.statsList));
		// navItem records the chosen item: 6 after combinations, 9 after data.
		assertEquals(6, activity.navItem);
		assertNotNull(menu(R.id.navData).findViewById(R.id.btnBackup));
		assertEquals(9, activity.navItem);
		assertNotNull(menu(R.id.navDraws).findViewById(R.id.drawsList));
	}
}
