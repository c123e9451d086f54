/*
 * Per-type counts of offender statuses, indexed 0 to 4, plus their total.
 */
package com.miretra.seaview.pages.collectors;

class XsTypeSummary {
	int total;
	int[] counts;

	final XsComparer owner;

	public XsTypeSummary(XsComparer owner, String type) {
		this.owner = owner;
		this.total = 0;
		this.counts = new int[5];
	}
}
