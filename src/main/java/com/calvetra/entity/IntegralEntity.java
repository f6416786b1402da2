/*
 * Pairs a double bonus with its formatted String; the two are set separately, so nothing keeps
 * them in step.
 */
package com.calvetra.entity;

public class IntegralEntity {

	private String      bonus_formated;
	private double      bonus;

	public void setBonus_formated(String bonus_formated) {
		this.bonus_formated = bonus_formated;
	}

	public void setBonus(double bonus) {
		this.bonus = bonus;
	}

	public String getBonus_formated() {
		return bonus_formated;
	}

	public double getBonus() {
		return bonus;
	}


}
