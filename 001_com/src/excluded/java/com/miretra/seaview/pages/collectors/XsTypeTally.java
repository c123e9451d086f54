package com.miretra.seaview.pages.collectors;

/**
 * <p>Tallies up numbers of offenders cleared/unchanged etc.</p>
 *
 */

class XsTypeTally {
	
	public XsTypeTally(XsComparer owner, String type) {
		
		this.owner = owner;
		this.total = 0;
		// Indexed by the category numbers documented on XsComparer.tally.
		this.counts = new int[] {
			0, 0, 0, 0, 0
		};
		
		
		
	}
	
	
	int total;
	int counts[];
	final XsComparer owner;
	
	
}
