/*
 * Hides every item of the tree that is neither one of the selected items, inside one of them, nor
 * on the way down to one, by queuing a HideNodeAction for each. The constructor keeps the selected
 * items still in the tree, walks the whole tree of the first one from its root through
 * collectIsolated, and turns each collected item into a child action. Relationships in the
 * selection are ignored, the group may be empty, and the action reports itself as not undoable.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.Relationship;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Hides everything except the items matched in the group, their
 * descendants and their ancestors.
 */
public class GroupIsolateAction extends GroupDeleteAction implements Hidable {

    public static String GROUP_ISOLATE_TYPE = "group-isolate";
	
    /**
     * First selected item still in the tree; getNode returns it, and it stays null when no
     * selected item is in the tree.
     */
    private Item firstNode;

    GroupIsolateAction(Element el) {
        super(el);
        firstNode = null;
    }

    GroupIsolateAction(String description) {
        super(description);
        firstNode = null;
    }
    
    GroupIsolateAction(List items) {
        // Uses the description-only parent constructor so GroupDeleteAction's removal loop does
        // not run; the count includes skipped elements.
        super("Isolate " + items.size() + " items");
        firstNode = null;
                
        List isolated = new ArrayList();
        
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            Object o = i.next();
            
            if (o instanceof Item) {
                Item item = (Item) o;
                
                if (!item.isInTree()) continue;
                
                isolated.add(item);
            }
        }
        
        if (isolated.size() == 0) return;
        
        firstNode = (Item) isolated.get(0);
        
        // The whole walk uses the first item's view, so selected items from another view are only
        // compared against nodes of this one.
        ItemTree view = ((Item) isolated.get(0)).getView();
        List candidates = new ArrayList();
        
        collectIsolated(view.root, candidates, isolated);
        
        /* add to the actions */
        for (Iterator i = candidates.iterator(); i.hasNext(); ) {
            Item item = (Item) i.next();
            
            if (!item.isInTree()) continue;

            Action2 ca = createNodeAction(item);
            
            if (ca != null) actions.addAction(ca);
        }
    }

    private void collectIsolated(Item item, List c, List i) {
        // A selected item for which isNestedIn finds no other selected item keeps its whole
        // subtree; a selected item or one that isNestedIn accepts is walked child by child;
        // anything else is collected without visiting its subtree. With R holding A (children A1,
        // A2) and B, A1 selected, and isDescendantOf true for items below its argument, R and A
        // are walked, A1 is kept, and A2 and B are hidden.
        if (i.contains(item) && !isNestedIn(item, i)) {
            /* do nothing */
        } else if (i.contains(item) || isNestedIn(item, i)) {
            for (Iterator it = item.getChildren().iterator(); it.hasNext(); ) {
                collectIsolated((Item) it.next(), c, i);
            }
        } else {
            c.add(item);
        }
    }
    
    private boolean isNestedIn(Item item, List c) {
        for (Iterator i = c.iterator(); i.hasNext(); ) {
            Item p = (Item) i.next();
            
            // True when some other listed item reports being a descendant of item; item itself is
            // excluded so a selected leaf does not match itself.
            if (p != item && p.isDescendantOf(item)) return true;
        }
        
        return false;
    }

    @Override
	public Item getNode() { return firstNode; }
    
    @Override
	protected boolean allowsEmpty() { return true; }
    
    /**
     * @see com.miretra.foundation.action.Action2#isUndoable()
     */
    @Override
	public boolean isUndoable() { return false; }
    
    /**
     * @see com.miretra.foundation.action.Action2#getType()
     */
    @Override
	public String getType() {
        return GROUP_ISOLATE_TYPE;
    }
        
    /**
     * @see com.miretra.foundation.action.GroupDeleteAction#createNodeAction(Item)
     */
    @Override
	protected Action2 createNodeAction(Item item) {
        return new HideNodeAction(item);
    }
    
    /**
     * @see com.miretra.foundation.action.GroupDeleteAction#createDependencyAction(Relationship)
     */
    @Override
	protected Action2 createDependencyAction(Relationship edge) {
        // Null, so relationships never yield child actions here.
        return null;
    }



}
