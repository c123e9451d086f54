/*
 * Builds one composite deletion from a mixed selection: each Item still in the tree becomes a node
 * action and each Relationship becomes an edge action, both queued on the inherited actions list.
 * The two factory methods are the hooks subclasses override to turn the same loop into another
 * group operation, and a null from either drops that element.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Relationship;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Creates a delete action on a group
 */
public class GroupDeleteAction extends CompositeAction {
    
	public static String GROUP_DELETE_TYPE = "group-delete";

    GroupDeleteAction(Element el) {
        super(el);
    }

    GroupDeleteAction(String description) {
        super(description);
    }

    GroupDeleteAction(List items) {
        this("Remove ", items);
    }

    GroupDeleteAction(String group, List items) {        
        // The count covers every element of the list, skipped ones included, e.g. three elements
        // give "Remove 3 items".
        super(group + items.size() + " items");

        for (Iterator i = items.iterator(); i.hasNext();) {
        	Object o = i.next();
        	 
        	if (o instanceof Item) {
            	Item item = (Item) o;
                
            	// Items no longer in the tree are skipped, as are elements that are neither Item
            	// nor Relationship.
            	if (!item.isInTree()) continue;

                // This overridable call runs during construction, so a subclass override runs
                // before that subclass's own field initialisers and constructor body.
                Action2 ca = createNodeAction(item);
                
                if (ca != null) actions.addAction(ca);	
            } else if (o instanceof Relationship) {
            	Relationship edge = (Relationship) o;

                Action2 ca = createDependencyAction(edge);
                
                if (ca != null) actions.addAction(ca);
            }                    
        }
    }
    
    /**
     * @see com.miretra.foundation.action.Action2#getType()
     */
    @Override
	public String getType() {
        return GroupDeleteAction.GROUP_DELETE_TYPE;
    }
    
    /**
     * @see com.miretra.foundation.action.CompositeAction#writeExtras(org.jdom.Element)
     */
    @Override
	protected Element writeExtras(Element element) throws Exception {
        // super.writeParams always resolves to CompositeAction's version, even in subclasses that
        // override writeParams.
        return super.writeParams(element);
    }

    /**
     * Create an action that actually does the work on the node
     */
    protected Action2 createNodeAction(Item node) {
    	return new RemoveAction(node);
    }

    /**
     * Create an action that actually does the work on the edge 
     */
    protected Action2 createDependencyAction(Relationship edge) {
    	return new RemoveGroupEdgesAction(edge);
    }
}
