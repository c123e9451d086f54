/*
 * Moves one item under another in an ItemTree, optionally renaming it, and moves it back on undo.
 * Source and target are kept as FqnSnapshots, each optionally with a child name and type looked up
 * under the snapshot item when the action is applied; the XML form stores the same fields. doApply
 * resolves both ends, checks the target can hold children, records the original parent and, when a
 * rename happens, the original name, and doUndo uses those two values to drop the item back. reset
 * clears the found nodes and the parent, so undo only works after an apply since the last reset.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

public class MoveAction extends Action2 {

    public static String MOVE_TYPE = "move";
    
    /**
     * Snapshot of the item to move
     */
    private FqnSnapshot source;
    /**
     * Name of a child under the source snapshot's item; when set, that child is moved rather than
     * the snapshot item itself.
     */
    private String sourceChild;
    /**
     * Passed with sourceChild to ActionUtils.findChild.
     */
    private String sourceChildType;
    /**
     * Snapshot of the item to move into
     */
    private FqnSnapshot target;
    /**
     * Name of a child under the target snapshot's item; when set, the item is moved into that
     * child.
     */
    private String targetChild;
    /**
     * Passed with targetChild to ActionUtils.findChild.
     */
    private String targetChildType;
    /**
     * Optional parameter for renaming the item during move
     */
    private String newName;
    
    /* cached values */
    private Item sourceNode;
    /**
     * Parent before the move, taken in doApply; doUndo fails without it.
     */
    private Item originalParent;
    private Item targetNode;
    /**
     * Name before a rename in doApply; stays as it was when no rename was needed, and doUndo
     * passes it to performDrop.
     */
    private String originalName;
    
    MoveAction(Element el) {
    	// Fields start null and are filled by loadParams once Action2.load runs.
    	super(el);
    	
    	source = null;
        sourceChild = null;
        sourceChildType = null;
        target = null;
        targetChild = null;
        targetChildType = null;
        newName = null;
        
        sourceNode = null;
        originalParent = null;
        targetNode = null;
        originalName = null;        
    }
    
    MoveAction(Item sourceItem, String sourceChild, String sourceChildType, Item targetItem, String targetChild, String targetChildType) {
    	// Snapshots are taken of the given items by the private constructor, so with child names
    	// set they describe the parents, e.g. "Move X in P to Y in Q".
    	this("Move " + sourceChild + " in " + sourceItem.getPath(true) + " to " + targetChild + " in " + targetItem.getPath(true), sourceItem, targetItem);
    
    	this.targetChild 		= targetChild;
    	this.targetChildType 	= targetChildType;
    	this.sourceChild 		= sourceChild;
    	this.sourceChildType 	= sourceChildType;
    }
    
    MoveAction(Item sourceItem, Item targetItem, String targetChild, String targetChildType) {
    	this("Move " + sourceItem.getPath(true) + " to " + targetChild + " in " + targetItem.getPath(true), sourceItem, targetItem);
   
    	this.targetChild 		= targetChild;
    	this.targetChildType	= targetChildType;
    }
    
    MoveAction(Item sourceItem, String sourceChild, String sourceChildType, Item targetItem) {
    	this("Move " + sourceChild + " in " + sourceItem.getPath(true) + " to " + targetItem.getPath(true), sourceItem, targetItem);
    	
    	this.sourceChild 		= sourceChild;
    	this.sourceChildType 	= sourceChildType;
    }
    
    MoveAction(Item sourceItem, Item targetItem) {
    	this("Move " + sourceItem.getPath(true) + " to " + targetItem.getPath(true), sourceItem, targetItem);
    }
    
    MoveAction(FqnSnapshot source, FqnSnapshot target, String newName) {
    	// Built only from snapshots, so no live nodes are held until doApply resolves them.
    	super ("Move " + source.fqn + " to " + target.fqn + " as " + newName);
    	
    	this.sourceChild = null;
        this.sourceChildType = null;
        this.targetChild = null;
        this.targetChildType = null;
    	
    	this.source = source;
        this.target = target;
        this.newName = newName;
    	
        this.sourceNode = null;
        this.originalParent = null;
        this.targetNode = null;
        this.originalName = null;        
    }
    
    /**
     * Keeps the live items as sourceNode and targetNode until the next doApply or reset, and
     * snapshots both so the action can be replayed or saved.
     */
    private MoveAction(String description, Item sourceItem, Item targetItem) {
    	super(description);
    	
    	sourceNode = sourceItem;
    	targetNode = targetItem;
    	    
        sourceChild = null;
        sourceChildType = null;
        targetChild = null;
        targetChildType = null;
        originalParent = null;
        originalName = null;
        
        source = new FqnSnapshot(sourceItem);
    	target = new FqnSnapshot(targetItem);
    }
    
    @Override
	public void reset() {
    	super.reset();
    	sourceNode = null;
    	originalParent = null;
    	targetNode = null;
	}
    
    @Override
	public NavigatableItem getNavigatableItem() {
		return source.toNavigatableItem();
	}
    
    public Item getSourceNode() {
    	return sourceNode;
    }
    
    public Item getTargetNode() {
    	return targetNode;
    }
    
    @Override
	public String getType() {
        return MoveAction.MOVE_TYPE;
    }

    @Override
	public Item getNode(){
        return sourceNode;
    }
    
    
    @Override
	protected Element writeParams(Element el) throws Exception {
    	// Attribute names here must match those read in loadParams; optional ones are written only
    	// when set.
    	Element e;
    	        
    	e = new Element("params");
        el.addContent(e);
    	
    	source.writeTo("source", e);
        
        if (sourceChild != null) {
        	e.setAttribute("sourceChild", sourceChild);
        }
        
        if (sourceChildType != null) {
        	e.setAttribute("sourceChildType", sourceChildType);
        }
        
        target.writeTo("to", e);
        
        if (targetChild != null) {
        	e.setAttribute("toChild", targetChild);
        }
        
        if (targetChildType != null) {
        	e.setAttribute("toChildType", targetChildType);
        }
        
        if (newName != null) {
            e.setAttribute("newName", newName);
        }
        
        return e;
    }

    /**
     * Overridden to check if the params for this action is valid.
     */
    @Override
	public String validate() {        	        	
        if (source == null) {
            return "Source cannot be null";
        }
        
        if (target == null) {
            return "To's parent cannot be null";
        }
        
        return null;
    }
    
    @Override
	void loadParams() throws Exception {
        Element e = element.getChild("params");
        String tmpStr;
        
        // Absent optional attributes leave the fields null, so a saved move without children or
        // rename reads back as a plain move.
        source = new FqnSnapshot(e, "source");
        tmpStr = e.getAttributeValue("sourceChild");
        
        if (tmpStr != null) {
        	sourceChild = tmpStr;
        }
        
        tmpStr = e.getAttributeValue("sourceChildType");
        
        if (tmpStr != null) {
        	sourceChildType = tmpStr;
        }
        
        target = new FqnSnapshot(e, "to");
        tmpStr = e.getAttributeValue("toChild");
        
        if (tmpStr != null) {
        	targetChild = tmpStr;
        }
        
        tmpStr = e.getAttributeValue("toChildType");
        
        if (tmpStr != null) {
        	targetChildType = tmpStr;
        }
        
        tmpStr = e.getAttributeValue("newName");
        
        if (tmpStr != null) {
        	newName = tmpStr;
        }
    }

    @Override
	protected String doApply(com.miretra.foundation.views.ItemTree view, int offset) throws Exception {
        
    	// Both ends are resolved afresh from the snapshots on every apply, replacing any nodes
    	// kept from construction.
    	sourceNode = source.findItem(view, offset, false);
    	
    	if (sourceNode == null) {
            // The message tells whether the missing piece was the parent of a named child or the
            // item itself.
            if (sourceChild != null) {
            	return "Source's parent not found.";
            } else {
            	return "Source not found.";
            }
        } else if (sourceChild != null) {
        	sourceNode = ActionUtils.findChild(sourceNode, sourceChild, sourceChildType);
        	            
        	if (sourceNode == null) {
        		return "Could not find child " + sourceChild + " in " + source;
        	}
        }
    	
    	targetNode = target.findItem(view, offset, false);

        if (targetNode == null) {
            if (targetChild != null) {
            	return "To's parent not found.";
            } else {
            	return "To not found.";
            }
        } else if (targetChild != null) {
        	targetNode = ActionUtils.findChild(targetNode, targetChild, targetChildType);
        	
        	if (targetNode == null) {
        		return "Could not find child " + targetChild + " in " + target;
        	}
        }

        // Checked before anything changes, so a refusal leaves both the tree and originalParent
        // untouched.
        if (!targetNode.acceptsChildren()) {
        	return "To node cannot contain children";
        }
        
    	/* save original parent so that we can undo the action */
        originalParent = sourceNode.getParent2();
    
    	/* Now perform the move */
        String s = sourceNode.performDrop(targetNode, newName);
        
        // A non-null result from performDrop is the error and is returned as is, skipping the
        // rename. The rename runs only when newName is given and differs from the name after the
        // drop; e.g. newName "B" for an item still named "A" saves "A" in originalName and renames
        // to "B", while an item already named "B" leaves originalName unchanged.
        if (s != null) {        	
        } else if (newName != null && !newName.equals(sourceNode.getName(true))) {
			originalName = sourceNode.getName(true);
			
			if (!sourceNode.rename(newName)) {
				s = "Rename failed.";
			}
        }
        
        return s;
    }

    /**
     * Undo's the change.
     */
    @Override
	protected String doUndo(int offset) throws Exception {
        // Undo is refused while the moved item reports isAttached.
        if (sourceNode != null && sourceNode.isAttached()) { return "Cannot undo \"" + description + "\"."; }
    	
    	// Both values come from doApply, so this fails after a reset or when an apply never got as
    	// far as recording them.
    	if ((sourceNode == null) || (originalParent == null)) {
        	return "Undo move failed.";
        }
    	
    	// Drops the item back under its old parent, passing originalName, which is null when no
    	// rename happened since construction.
    	String s = sourceNode.performDrop(originalParent, originalName);
    	    	
    	// The name is restored only if the drop back succeeded; otherwise the drop's error is
    	// returned.
    	if (s == null) {
    		/* restore the original name if the move renamed the item */
    		if (originalName != null) {
    			if (!sourceNode.rename(originalName)) {
    				s = "Rename failed.";
    			}
    		}
    	}
    	
    	return s;
    }
    
}
