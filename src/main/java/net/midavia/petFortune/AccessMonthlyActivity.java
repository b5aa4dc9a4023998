/*
 * Reuses the daily ranking screen unchanged and only points it at the monthly ranking JSON.
 */
package net.midavia.petFortune;

/**
 * The ranking of this month: the daily screen fed by the monthly JSON.
 */
public class AccessMonthlyActivity extends AccessDailyActivity {

	public AccessMonthlyActivity() {
		jsonName = "fortuneAccessMonthlyJSON.htm";
	}
}
