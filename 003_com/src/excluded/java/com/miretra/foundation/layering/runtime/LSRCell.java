package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A cell in the layering model <b>Runtime</b> - supports the storage/calc of extra info
 * such as members, flags and violation counts.
 * <p>
 * Is always linked against an {@link LSRuntime}.
 * 
 * @see LSRuntime
 * @see Cell
 */

public class LSRCell extends Cell implements ViolationContainer {

	/**
	 * The class objects that are actually in this cell, according to the layering engine.
	 */
	private final Set members = new HashSet();
	
	/** cached result of <code>getIndexInRow()</code> */
	private int depthCache = -1;

	/**
	 * Cached lineage of cells, beginning with this and ending with the root.
	 */
	private LSRCell[] pathCache;
	
	/**
	 * Property bucket for internal computations.
	 */
	private int flags = 0;
	
	/**
	 * The number of members in this cell and its descendants.
	 */
	private int violationCount = 0;

	public LSRCell(LSRuntime engine, RuntimeGroup parentRow) {
		super(engine, parentRow);
	}

	/**
	 * Overriden to cache the call.
	 * @see com.miretra.foundation.layering.Cell#getIndexInRow()
	 */
	@Override
	public final int getIndexInRow() {
		// -1 marks the cache as empty; only reset2 restores it, so the cached index stays as is
		// until the cell is reset.
		if (depthCache==-1)
			depthCache = super.getIndexInRow();
		
		return depthCache;
	}

	public final DependencyLink getLink2(int index) {
		return (DependencyLink) getLink(index);
	}
	
	/**
	 * Returns this cell through to the root, as an array.
	 */
	public final LSRCell[] getPath() {
		// Built once and kept until reset2; e.g. a cell two levels deep yields [this, parent,
		// grandparent]. Every ancestor must be an LSRCell, or storing it in the LSRCell array
		// fails.
		if (pathCache == null) {
			List h = new ArrayList(1);
			h.add(this);
			Cell n = this;
			while (n.getParentCell() != null) {
				h.add(n.getParentCell());
				n = n.getParentCell();
			}

			pathCache = new LSRCell[h.size()];
			h.toArray(pathCache);
		}

		return pathCache;
	}
	
	/**
	 * Returns the nearest ancestor-or-self whose ancestors are expanded, or null.
	 */
	public final LSRCell findRootCell() {
		
		LSRCell[] h = getPath();
		
		// Scans from this cell upward, so the deepest qualifying cell is returned.
		for (int i = 0; i < h.length; i++)
			if (h[i].areAncestorsExpanded())
				return h[i];
		
		return null;
	}
	
	/**
	 * Returns the total weight of all dependencies affecting this cell.
	 */
	public final int getTotalWeight() {
		int n = 0;
		// Links add their weighted counts, and the sub grid adds its groups' affected counts.
		for (int i = 0; i < getLinkCount(); i++)
			n += getLink2(i).getWeightedCount();
		
		if (hasSubGrid())
			n += ((GroupLink)getSubGrid()).getTotalWeight();
		
		return n;
	}
	
	/**
	 * Returns the total number of dependencies affecting this cell, and all child cells.
	 */
	public final int countViolations() {
		
		int n = 0;
		for (int i = 0; i < getLinkCount(); i++)
			n += getLink2(i).countViolations();
		
		if (hasSubGrid())
			n += ((GroupLink)getSubGrid()).countViolations();
		
		return n;
	}
	
	/**
	 * Returns all dependencies affecting this cell, and all child cells.
	 */
	public final List getViolations() {
		
		ArrayList h = new ArrayList();
		
		for (int i = 0; i < getLinkCount(); i++)
			h.addAll(getLink2(i).getViolations());
		
		if (hasSubGrid())
			h.addAll(((GroupLink)getSubGrid()).getViolations());
		
		return h;
	}

	/**
	 * Removes all dependencies from the given source in the links of
	 * this cell and its ancestors, dropping links that become removable.
	 */
	final void removeSource(Object sourceNode) {
		
		// Removal goes through the iterator so the list can shrink during the loop; the same
		// removal then repeats at each ancestor up to the root.
		for (Iterator it = links.iterator(); it.hasNext();) {
			DependencyLink link = (DependencyLink) it.next();
			
			link.removeDependenciesFrom(sourceNode);
			if (link.isRemovable())
				it.remove();
		}
		
		LSRCell parent  = (LSRCell)getParentCell();
		if (parent !=null)
			parent.removeSource(sourceNode);
	}
	
	/**
	 * Removes the dependencies between source and target in the links of
	 * this cell and its ancestors, dropping links that become removable.
	 */
	final void removePair(Object source, Object target) {
		
		for (Iterator it = links.iterator(); it.hasNext();) {
			DependencyLink link = (DependencyLink) it.next();
			
			link.removeDependency(source, target);
			if (link.isRemovable())
				it.remove();
		}
		
		LSRCell parent  = (LSRCell)getParentCell();
		if (parent !=null)
			parent.removePair(source, target);
	}

	/**
	 * Empties out the set of members in this cell and updates
	 * the counts of its ancestors.
	 */
	public final void clearMembers() {
		
		// The size is read before clearing so the ancestors drop by exactly that amount; passing
		// true skips the success check.
		int count = members.size();
		members.clear();
		
		updateCount(null, -count, true);
	}
	
	public final void addMember(Object member) {
		// Set.add returns false for a duplicate, so a repeated member changes no count and prints
		// the warning instead.
		updateCount(member, 1, members.add(member));
	}
	
	final void removeMember(Object member) {
		// Removing an absent member likewise changes no count and prints the warning.
		updateCount(member, -1, members.remove(member));
	}
	
	/**
	 * Adjusts the count of this cell, and all
	 * ancestors by the specified amount.
	 * 
	 * @param member Used in error reporting only
	 * @param by the amount to add
	 * @param success if true did the change succeed
	 */
	private void updateCount(Object member, int by, boolean success) {
		
		// Each change is forwarded to every ancestor, so a count covers the cell and all its
		// descendants; e.g. adding one member to a grandchild raises three counts.
		if (success){
			violationCount += by;
			if (getParentCell() !=null)
				((LSRCell)getParentCell()).updateCount(member, by, true);
		}
		else
			System.err.println("[LSRCell] Warning: Possible state problem in LSRCell '" 
					+ getDisplayName() + "'");
	}
	
	/**
	 * Returns true if the given object is a member of this cell.
	 */
	public final boolean containsMember(Object e) {
		return members.contains(e);
	}
	
	/**
	 * Returns a live, unmodifiable set of the Java Classes contained by 
	 * (or violating) this cell.
	 */
	public final Set getMembers() {
		// A view, not a copy: later adds and removes show through it.
		return Collections.unmodifiableSet(members);
	}
	
	/**
	 * Returns true if there are no members in this cell or its descendants.
	 */
	public final boolean isClean(){
		// The counter tracks members of this cell and its descendants, so zero means none anywhere
		// below.
		return violationCount==0;
	}
	
	public final void setFlags(int val){
		flags = val;
	}
	
	public final int getFlags(){
		return flags;
	}
	
	/**
	 * Counts are zeroed directly rather than through updateCount, so ancestors are not adjusted;
	 * every cell must be reset for the totals to stay consistent. Links are emptied, and removable
	 * ones are dropped.
	 */
	void reset2() {
		depthCache = -1;
		pathCache = null;
		
		members.clear();
		
		violationCount=0;
		flags=0;
		
		for (Iterator it = links.iterator(); it.hasNext();) {
			DependencyLink link = (DependencyLink) it.next();
			link.clearDependencies();
			if (link.isRemovable())
				it.remove();
		}
		
		if (hasSubGrid())
			((GroupLink)getSubGrid()).resetCells();
	}

}
