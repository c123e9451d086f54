package com.miretra.seaview.pages.collectors;

/**
 * A named figure of a summary collector: the value last recorded for it, which the collector
 * compares with the same figure of the baseline.
 */
class MetricValue {

	private final String name;

	private double value;

	MetricValue(PageCollectorBase collector, String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	void record(String value) {
		// Non-numeric text throws NumberFormatException. Until the first record, the value is 0.0.
		this.value = Double.parseDouble(value);
	}

	double getValue() {
		return value;
	}
}
