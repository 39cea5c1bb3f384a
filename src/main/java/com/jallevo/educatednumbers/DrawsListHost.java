/*
 * Lets the draws list reach its screen: keep the list's controller, store an entered draw, and
 * reload the list.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public interface DrawsListHost {
	void setController(DrawsList.Controller controller);

	DrawsList.Controller getController();

	void onDrawEntered(Map<Integer, String> selectedNumbers, String selectedDateMillis, String selectedDateFull,
			String selectedDrawID, String savedUserID, boolean addToOwnState);

	void loadDraws();
}
