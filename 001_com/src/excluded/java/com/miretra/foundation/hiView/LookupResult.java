package com.miretra.foundation.hiView;

/**
 * Encapsulates the results of a real name lookup.
 */
public class LookupResult {
	public HiViewNode node;
	public boolean foundExact;
	final ViewTree owner;
	
	/**
	 * isExact is false when the lookup fell back to the root.
	 */
	public LookupResult(ViewTree owner, HiViewNode root, boolean isExact) {
		this.owner = owner;
		this.node = root;
		this.foundExact = isExact;
	}
	
	
	@Override
	public String toString() {
		return "foundExact: " + this.foundExact + "; " + this.node;
	}

}
