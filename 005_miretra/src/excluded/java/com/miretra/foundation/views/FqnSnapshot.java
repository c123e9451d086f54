package com.miretra.foundation.views;

import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A snapshot of a Node's Fully Qualified Name, with
 * enough information to relocate a Node in a later View.
 * Note: Nodes in snapshots may be in a different view to
 * that in which they were taken.
 */
public class FqnSnapshot {
	/** The actual fqn. */
    public final String fqn;
    /** The actual type of the fqn. */
    public final String type;
    /** The names of the nodes in the fqn, starting from the root. */
    public final String[] nodeNames;
    /** The types (as reported by getType) of the nodes in the fqn, starting from the root. */
    public final String[] nodeTypes;
    /** The states (if any) of the nodes in the fqn, starting from the root. */
    public final String[] nodeStates;
	/** The model path of the item. */
    final String path;
	/** This snapshot represents the root item of the view. */
	final boolean isRoot;

    /**
     * Reads the element named name + "-fqn" that writeTo produces; the element must exist, since
     * its children and attributes are read without a check.
     */
    public FqnSnapshot(Element parent, String name) {
    	Element ele = parent.getChild(name + "-fqn");
    	this.nodeNames = new String[ele.getChildren("node").size()];
    	this.nodeTypes = new String[ele.getChildren("node").size()];
    	this.nodeStates = new String[ele.getChildren("node").size()];
        List nodes = ele.getChildren("node");
    	// The three arrays are filled index by index in document order, so node i of the saved
    	// path keeps the same position in names, types and states.
    	for(int i = 0; i < nodes.size(); i++) {
    		Element node = (Element)nodes.get(i);
			this.nodeNames[i] = node.getAttributeValue("name");
			this.nodeTypes[i] = node.getAttributeValue("type");
			if (node.getAttributeValue("state") != null)
				this.nodeStates[i] = node.getAttributeValue("state");
			else
				this.nodeStates[i] = null;
		}
    	this.fqn = ele.getAttributeValue("fqn");
        this.type = ele.getAttributeValue("type");
		// A missing path attribute gives a null path, matching writeTo, which omits the attribute
		// when path is null.
		if (ele.getAttributeValue("path") != null) this.path = ele.getAttributeValue("path"); else this.path = null;
		// Only the presence of "isroot" matters; any value, even "false", yields true.
		if (ele.getAttributeValue("isroot") != null) this.isRoot = true; else this.isRoot = false;
    }

    /**
     * Snapshot of a view root: empty node arrays, so findItem takes the isRoot branch and never
     * does a path lookup.
     */
    public FqnSnapshot() {
    	this.fqn = "root";
        this.type = "root";
        this.nodeNames = new String[0];
        this.nodeTypes = new String[0];
        this.nodeStates = new String[0];
    	this.path = "";
    	this.isRoot = true;
    }

    /**
     * Uses the symbol of the item's view spec as separator.
     */
    public FqnSnapshot(Item n) {
        this(n, n.getView().graph.getSymbol());
    }
    
    /**
     * Non-strict, enclosing-item path.
     */
    public FqnSnapshot(Item n, char separator) {
    	this(n, separator, false, false);
    }

    /** This can be taken from another view,
     * it may not exist in this views tree.
     * @param separator The separator to use for the fqn String
     * @param n The Item for which this snapshot is taken
     * @param strict If true, items without a namespace are named by
     * their long name and the path continues with their container
     * @param up Whether the path starts at the item's container
     * instead of its enclosing item
     */
    public FqnSnapshot(Item n, char separator, boolean strict, boolean up) {
        // Get an array of all the nodes we want to include
        Item[] uplist = this.collectPath(n, strict, up);
        
        // Empty arrays for the totals
        this.nodeNames = new String[uplist.length - 1];
        // uplist[0] is the topmost item and is left out, so a path of 3 items gives 2 node names.
        this.nodeTypes = new String[uplist.length - 1];
        this.nodeStates = new String[uplist.length - 1];

        // We will build the fqn String
        StringBuffer buf = new StringBuffer();

        // Start from the root element and get the names we need
        for(int i = 1; i < uplist.length; i++) {
        	Item g = uplist[i];
    		if (strict) {
    			// In strict mode an item with no namespace is named by its long name, matching how
    			// collectPath walks to its container.
    			if (g.getNamespace(true) != null) this.nodeNames[i - 1] = g.getName(true);
    			else this.nodeNames[i - 1] = g.getLongName(true);
    		} else
    			this.nodeNames[i - 1] = g.getName(true);
    		this.nodeTypes[i - 1] = g.getType();
    		this.nodeStates[i - 1] = null;
    		// The separator goes between names only, e.g. names a, b with '.' give "a.b".
    		if (i > 1) buf.append(separator);
    		buf.append(this.nodeNames[i - 1]);
    	}

        // fqn is the joined node names, or the item's own qualified name
        // when the path is empty
        this.fqn = this.nodeNames.length != 0 ? buf.toString() : n.getQualifiedName(true);
        this.type = n.getType();
        this.path = n.getPath();
        this.isRoot = n.isRoot();
	}
	
	/** Collects the path from the topmost item down to item n.
	 */
	private Item[] collectPath(Item n, boolean strict, boolean up) {
        if (n.isRoot())
            return new Item[] { n };
        
    	// Starting point of the walk: the container when up is set, else the enclosing item.
    	Item lookup = up ? n.getContainer() : n.getEnclosingItem(); 
    	
    	// Walk upwards until there is no further item
    	List path = new ArrayList();
		path.add(n);
    	// Items are gathered from n upwards; the loop ends only when a lookup returns null.
    	while (lookup != null) {
			path.add(lookup);
			// Strict mode steps to the container for items without a namespace, the same rule the
			// constructor uses to pick long names.
			if (strict) lookup = lookup.getNamespace(true) == null ? lookup.getContainer() : lookup.getEnclosingItem();
			else lookup = lookup.getEnclosingItem();
    	}

		// Reverse path list
		Item[] ret = new Item[path.size()];
		// Reverses the leaf-first list so index 0 is the topmost item and the last index is n.
		for (int i = 0; i < path.size(); i++)
			ret[i] = (Item)path.get(path.size() - (i + 1));

    	return ret;
    }

	/** Creates a navigatable item from this fqn.
	 */
	public NavigatableItem toNavigatableItem() {
		// Only fqn, type and path carry over; node arrays and isRoot are not used.
		return new NavigatableItem(this.fqn, this.type, this.path, null);
	}

	/**
	 * Writes the snapshot as an element with the given name.
	 * @param name The prefix of the element name.
	 */
	public void writeTo(String name, Element parent) {
		// Create node containing the fqn
		Element ele = new Element(name + "-fqn");
		// Element name is name + "-fqn", the name the Element constructor reads back.
		parent.addContent(ele);
		for (int i = 0; i < this.nodeNames.length; i++) {
			Element k = new Element("node");
			ele.addContent(k);
			k.setAttribute("name", this.nodeNames[i]);
			k.setAttribute("type", this.nodeTypes[i]);
			// A null state is written as no attribute, which reading turns back into null.
			if (this.nodeStates[i] != null) k.setAttribute("state", this.nodeStates[i]);
		}
		// add other details
		ele.setAttribute("fqn", this.fqn);
		ele.setAttribute("type", this.type);
		if (this.path != null) ele.setAttribute("path", this.path);
		// Written only when true; reading treats any presence as true.
		if (this.isRoot) ele.setAttribute("isroot", "true");
	}
    
    /**
     * Resolves this snapshot to an item of the given view.
     * @param view The view to look in. It does not need to be
     * the view in which this fqn was taken.
     * @param amount Passed on to the view's lookup
     * @param strict Passed on to the view's lookup
     * @return Item or null.
     */
    public Item findItem(ItemTree view, int amount, boolean strict) {
    	// Root snapshots resolve to the view's root regardless of the node arrays.
    	if (this.isRoot) return view.getRoot();
		return view.findItem(this.nodeNames, this.nodeTypes, this.nodeStates, amount, strict);
    }

	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object o) {
		// Object.equals is identity, so this returns true only for the same instance.
		if (super.equals(o)) {
			if (o instanceof FqnSnapshot) {
			    boolean ret = (this.nodeNames == null || ((FqnSnapshot)o).nodeNames == null) ?
			                  false : this.nodeNames.equals(((FqnSnapshot)o).nodeNames);
				return ret ? this.isRoot == ((FqnSnapshot)o).isRoot : false;
			} else return true;
		} else return false;
	}
    
    public String toString() {
        return this.fqn + " [" + this.type + "]";
    }
}
