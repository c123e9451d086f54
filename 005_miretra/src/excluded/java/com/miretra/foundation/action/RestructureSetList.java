package com.miretra.foundation.action;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Manages a list of restructure sets.
 */
public class RestructureSetList {
	
	public static final String LIST_PREFIX = "List ";

	/**
	 * Holds ActionSet instances; list order is the order used for lookup, naming and
	 * serialization.
	 */
	protected final List sets;
	
	/**
	 * Creates this folder model with one empty selected set that is ready for
	 * use.
	 */
	public RestructureSetList() {

		this.sets = new ArrayList();
		// The first set is named "List 1" and is selected.
		deselectOthers(createSet());
	}
	
	/**
	 * Creates this list with one empty selected set; the arguments are not used.
	 */
	public RestructureSetList(String prefix, String title) {
		this.sets = new ArrayList();
		deselectOthers(createSet());
	}
	
	/**
	 * Loads the set list from the given xml.
	 * 
	 * @param elem
	 *          with set list
	 */
	public RestructureSetList(Element elem) {

		this.sets = new ArrayList();
		// Sets that fail to parse are logged and skipped; if none survive, one default set is
		// created.
		loadSets(elem);

		if (this.sets.size() == 0) {
			deselectOthers(createSet());
		}
	}
	
	/**
	 * Loads the set list from the given xml.
	 * 
	 * @param aElement
	 *          with set list
	 */
	public RestructureSetList(Element aElement, String abstractElementRemovals, String packageRenames) {
		this.sets = new ArrayList();
		loadSets(aElement);
		if (this.sets.size() == 0) {
			// Seeding happens only when nothing loaded. Only the first set goes through
			// deselectOthers, and the two named sets get default actions built with true and
			// false. A null name falls back to the next free "List N".
			deselectOthers(createSet());
			createNamedSet(abstractElementRemovals).addAction(ActionFactory.createDefaultAction(true) );
			createNamedSet(packageRenames).addAction(ActionFactory.createDefaultAction(false));
		}
	}
	
	/**
	 * Adds a pre-existing set to the end of the list.
	 * 
	 * @param set
	 *          to add
	 */
	public final ActionSet addSet(ActionSet set) {

		this.sets.add(set);
		return set;
	}
	
	/**
	 * Adds a new set to the end of the list.
	 * 
	 * @return created set
	 */
	public final ActionSet createSet() {

		return createNamedSet(newName());
	}
	
	/**
	 * Adds a new set to the end of the list with the given name.
	 * 
	 * @param name
	 *          for set
	 * @return created set
	 */
	public final ActionSet createNamedSet(String name) {

		ActionSet set = new ActionSet(name == null ? newName() : name);
		this.sets.add(set);
		return set;
	}
	
	/**
	 * Removes the given set.
	 * 
	 * @param set
	 *          to remove
	 */
	public final void removeSet(ActionSet set) {

		this.sets.remove(set);
	}
	
	/**
	 * Clears all sets.
	 */
	public final void clearAll(boolean aDumpHistory) {

		// Each set is cleared before the list itself is emptied.
		for (int i = 0; i < size2(); i++) {
			getSet(i).clear();
		}
		this.sets.clear();
	}
	
	/**
	 * Set the given set selected, de-selecting all others.
	 * 
	 * @param set
	 *          to select
	 * @return flag indicating if other set were de-selected
	 */
	public final boolean deselectOthers(ActionSet set) {
		
		boolean selectedActionSet = false;
		// Selects the given set. Any other selected set has its history compacted and all its
		// actions marked not applied; true is returned only if such a set had actions. A set not
		// in the list is not selected.
		for (int i = 0; i < size2(); i++) {
			
			if (getSet(i) == set) {
				set.select();
			}
			else {
				if (getSet(i).isSelected()) {
					
					getSet(i).compactHistory();

					// mark all the actions of the other set as not applied
					if (getSet(i).getActions().size() > 0) {
						
						selectedActionSet = true;
						for (int i2 = 0; i2 < getSet(i).getActions().size(); i2++) {
							Action2 op = (Action2) getSet(i).getActions().get(i2);
							op.applied = false;
						}
					}
				}
			}
		}
		return selectedActionSet;
	}
	
	/**
	 * Sets the status on the given set.
	 * 
	 * @param set
	 *          to set status on
	 * @param selected
	 *          to set
	 */
	public final void setSelected(ActionSet set, boolean selected) {

		for (int i = 0; i < size2(); i++) {
			if (getSet(i) == set) {
				// Activating a set deactivates all others; deactivating one leaves the others
				// untouched.
				set.setActive(selected);
			}
			else {
				if (getSet(i).isActive() && selected) {
					getSet(i).setActive(false);
				}
			}
		}
	}
	
	private void loadSets(Element elem) {

		this.sets.clear();

		for (Iterator it = elem.getChildren("set").iterator(); it.hasNext();) {

			Element set = (Element) it.next();
			ActionSet aSet = loadSet(set);
			
			// loadSet already appended the set; only successfully loaded sets store their
			// restructurings.
			if(aSet != null) {
				aSet.storeRestructurings();
			}
		}
	}
	
	private final ActionSet loadSet(Element elem) {

		try {
			ActionSet set = new ActionSet(elem);
			this.sets.add(set);
			return set;
		}
		catch (Exception e) {
			// Any failure is logged and yields null, so the set stays out of the list.
			HeadwayLogger.info("[Error] Could not load restructure set: " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Builds and XML element for this list using the given tag.
	 * 
	 * @param andTag
	 *          XML tag to use with elem
	 * @return new element for model
	 */
	public final Element toElement(String andTag) {
		Element elem = new Element(andTag);
		for (int i = 0; i < size2(); i++) {
			elem.getChildren().add(getSet(i).toElement());
		}
		return elem;
	}
	
	/**
	 * @return number of sets
	 */
	public final int size2() {

		return this.sets.size();
	}
	
	/**
	 * @param pos
	 *          to get set at
	 * @return set
	 */
	public final ActionSet getSet(int pos) {

		return (ActionSet) this.sets.get(pos);
	}
	
	/**
	 * @return active set (<code>null</code> if none)
	 */
	public ActionSet findActive() {

		// Returns the first match in list order; the other finders below behave the same way.
		for (int i = 0; i < size2(); i++) {
			if (getSet(i).isActive()) {
				return getSet(i);
			}
		}

		return null;
	}

	/**
	 * @return set with the given name (<code>null</code> if none)
	 */
	public ActionSet findByName(String name) {

		for (int i = 0; i < size2(); i++) {
			if (getSet(i).getName().equals(name)) {
				return getSet(i);
			}
		}

		return null;
	}
	
	/**
	 * @return selected set (<code>null</code> if none)
	 */
	public ActionSet findSelected() {

		for (int i = 0; i < size2(); i++) {
			if (getSet(i).isSelected()) {
				return getSet(i);
			}
		}

		return null;
	}
	
	/**
	 * @return index of the selected set (-1 if none)
	 */
	public int indexOfSelected() {

		for (int i = 0; i < size2(); i++) {
			if (getSet(i).isSelected()) {
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * @return true if one of the sets is active
	 */
	public boolean hasActive() {

		for (int i = 0; i < size2(); i++) {
			if (getSet(i).isActive()) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * @return true if one of the sets is selected
	 */
	public boolean hasSelected() {

		for (int i = 0; i < size2(); i++) {
			if (getSet(i).isSelected()) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * @return new set name
	 */
	public String newName() {

		return newNameWithPrefix(null);
	}
	
	/**
	 * @return new set name
	 */
	public String newNameWithPrefix(String prefix) {

		if (prefix == null) {
			prefix = LIST_PREFIX;
		}

		// Picks the smallest i from 1 whose name is unused, e.g. with "List 1" and "List 3"
		// present it returns "List 2".
		int i = 1;

		while (true) {
			String name = prefix + i;
			boolean unique = true;
			for (int index = 0; index < size2(); index++) {
				if (name.equals(getSet(index).name)) {
					unique = false;
					break;
				}
			}
			if (unique) {
				return name;
			}
			else {
				i++;
			}
		}
	}
	
}
