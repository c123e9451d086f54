/*
 * Holds an immutable navigation target: a primary node, an optional secondary node, an opaque
 * supplemental object and a selectable flag, under a source that must not be null. matches
 * compares another event field by field with Equality.equal and checks only the fields whose bits
 * are set in the mask. equals and the one-argument matches use all four bits. withSource gives the
 * same target under another source.
 */
package com.miretra.seaview.browser;

import com.miretra.util.Equality;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;

import java.util.EventObject;

/**
 * An event describing navigation to a primary and an optional secondary node.
 */
public class NavigationEvent extends EventObject {
	
	/**
	 * The masks are distinct bits that combine with |. PRIMARY_MASK | SECONDARY_MASK (6) compares
	 * only those two fields.
	 */
	public static final int SOURCE_MASK = 1;
	public static final int PRIMARY_MASK = 2;
	public static final int SECONDARY_MASK = 4;
	public static final int SUPPLEMENTAL_MASK = 8;
	
	private final HierarchyNode primary;
	private final HierarchyNode secondary;
	private final Object supplemental;
	private final boolean selectable;
	
	public NavigationEvent(Object source, HierarchyNode primary) {
		// Leaves secondary and supplemental null; the chained constructor then sets selectable to
		// true.
		this(source, primary, null, null);
	}
	
	public NavigationEvent(Object source, HierarchyNode primary, 
						HierarchyNode secondary, Object supplemental) {
		this(source, primary, secondary, supplemental, true);
	}
	
	public NavigationEvent(Object source, HierarchyNode primary, 
						HierarchyNode secondary, Object supplemental, boolean selectable) {
		
		super(source);
		
		if (source == null) throw new IllegalArgumentException(
									"Event source cannot be null!");
		
		this.primary = primary;
		this.secondary = secondary;
		this.supplemental = supplemental;
		this.selectable = selectable;
	}
	
	public NavigationEvent withSource(Object newSource) {
		// The copy keeps this event's selectable flag.
		return new NavigationEvent(newSource, primary, secondary, supplemental, selectable);
	}
	
	public HierarchyNode getPrimary() {
		return primary;
	}
	
	public HierarchyNode getSecondary() {
		return secondary;
	}
	
	public boolean isSelectable() {
		return selectable;
	}
	
	/**
	 * Prefers the primary node's tree, falls back to the secondary's, and returns null when both
	 * are null.
	 */
	public Graph getNode() {

		if (primary != null) {
			return primary.getTree();
		}
		else if (secondary != null) {
			return secondary.getTree();
		}
		else return null;
	}
	
	public Object getSupplemental() {
		return supplemental;
	}
	
	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("[NavigationEvent");
		sb.append(" Primary: ").append(primary);
		sb.append("; Secondary: ").append(secondary);
		sb.append("; Supplemental: ").append(supplemental);
		// The selectable flag is not printed, just as equals ignores it.
		sb.append("; Source: ").append(this.getSource());
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Compares source, primary, secondary and supplemental; selectable is not compared.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof NavigationEvent)) {
			return false;
		}
		
		return matches((NavigationEvent)object);
	}
	
	public boolean matches(NavigationEvent other) {
		return matches(other, SOURCE_MASK | PRIMARY_MASK | 
				SECONDARY_MASK | SUPPLEMENTAL_MASK);
	}
	
	public boolean matches(NavigationEvent other, int mask) {
	
		// A null other never matches, even with mask 0. A non-null other with mask 0 always
		// matches, because every field test below is skipped.
		if (other == null) return false;
		
		// Each test runs only when its bit is set. With mask 5 (SOURCE_MASK | SECONDARY_MASK), two
		// events that differ only in primary still match. source is the field inherited from
		// EventObject.
		if ((mask & SOURCE_MASK) != 0 && !Equality.equal(source, other.source)) {
			return false;
		}
		
		if ((mask & PRIMARY_MASK) != 0 && !Equality.equal(primary, other.primary)) {
			return false;
		}
		
		if ((mask & SECONDARY_MASK) != 0 && !Equality.equal(secondary, other.secondary)) {
			return false;
		}
		
		if ((mask & SUPPLEMENTAL_MASK) != 0 && !Equality.equal(supplemental, other.supplemental)) {
			return false;
		}
		
		return true;
	}
}
