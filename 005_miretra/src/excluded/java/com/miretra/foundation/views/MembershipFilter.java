package com.miretra.foundation.views;

/**
 * ItemFilter that matches any item contained in the provided ItemSet.
 */
public class MembershipFilter extends ItemFilter {
	
	protected final ItemSet members;

	public MembershipFilter(ItemSet members) {
		this.members = members;
	}

	protected boolean matches(Item template, Item toApply) {
		// Only the first item is tested; the second is ignored.
		return members.contains(template);
	}
}
