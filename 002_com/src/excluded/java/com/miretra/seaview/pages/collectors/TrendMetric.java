/*
 * Holds one named figure as a string; getNumericValue parses it, so it throws until setValue has
 * been given a number.
 */
package com.miretra.seaview.pages.collectors;

public class TrendMetric {

	public TrendMetric(SnapshotTrendCollector owner, String name) {
		this.owner = owner;
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public double getNumericValue() {
		return Double.parseDouble(value);
	}
	private String name;
	private String value;
	final SnapshotTrendCollector owner;

}
