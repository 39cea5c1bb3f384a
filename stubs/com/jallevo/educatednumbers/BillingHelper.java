package com.jallevo.educatednumbers;

/** Stand-in for the app store's billing service, which can't be had here: nothing is ever paid. */
public class BillingHelper {
	public boolean isPaid(String option) {
		return false;
	}
}
