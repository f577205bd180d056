// Stand-in for com.bzutils.model.BZPeriod of the BZUtils helper library: the time between two
// dates broken down into whole years, months, days, hours and minutes.
package com.bzutils.model;

public class BZPeriod {

	private int years;
	private int months;
	private int days;
	private int hours;
	private int minutes;

	public BZPeriod(int years, int months, int days, int hours, int minutes) {
		this.years = years;
		this.months = months;
		this.days = days;
		this.hours = hours;
		this.minutes = minutes;
	}

	public int getYears() {
		return years;
	}

	public int getMonths() {
		return months;
	}

	public int getDays() {
		return days;
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}
}
