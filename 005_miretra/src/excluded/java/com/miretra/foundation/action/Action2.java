package com.miretra.foundation.action;

import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;

import com.miretra.util.xml.XmlUtils;

import org.jdom.Element;

/**
 * Base class for actions that change an item tree.
 */
public abstract class Action2 {

    /**
     * One counter is shared by all actions, and each constructor takes the next value. Serials are
     * never written to XML, so a reloaded action gets a fresh one.
     */
    private static int nextId = 1;

    private final int serial;
    protected Element element;
    protected final String description;
    protected boolean active;
    protected boolean applied;
    protected boolean undoable;
    protected String message;
    protected Location score;

    /**
     * Params are not read here; load() fills them later. applied starts false.
     */
    Action2(Element el) {
        element = el;
        description = el.getAttributeValue("description");
        // Boolean.valueOf yields true only for "true" in any case, so a missing or other value
        // loads as inactive.
        active = Boolean.valueOf(el.getAttributeValue("active")).booleanValue();
        undoable = true;
        serial = nextId++;
    }

    Action2(String desc) {
        element = null;
        description = desc;
        active = true;
        applied = false;
        undoable = true;
        message = null;
        score = null;
        serial = nextId++;
    }

    /**
     * Mark the action as active, i.e. included as part of the evaluation.
     */
    public void setActive(boolean b) {
        active = b;
    }

    /**
     * Mark the action as applied, i.e. you can assume that it should be undone
     * in order to restore the model to its pre-action state.
     */
    public void setApplied(boolean b) {
        applied = b;
    }

    /**
     * Returns whether or not this objects is active.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Returns whether or not this action has been applied.
     */
    public boolean isApplied() {
        return applied;
    }

    public boolean isUndoable() {
        return undoable;
    }

    /**
     * Return the action message -- error or success message. Returns <code>null
     * </code> if no message set yet.
     */
    public String getMessage() {
        return message;
    }
    
    /**
     * Log the message for the action.
     */
    protected void logMessage(String message) {    	
    	// A null message is ignored and the previous one is kept.
    	if (message != null) {
    		this.message = message;
    		HeadwayLogger.info("[INFO] " + this.message);
    	}
    }
    
    /**
     * Validates this action; if an error found, returns one and the action will not
     * be applied.
     */
    public abstract String validate();

    /**
     * Should be overridden to provide an item that can be navigated to if something
     * goes wrong with the action.
     */
    public NavigatableItem getNavigatableItem() {
        return new NavigatableItem("unknown", "unknown", null, null);
    }

    /**
     * Only actions built from XML have an element; actions built from items throw here.
     */
    void load() throws Exception {
        if ( element != null ) loadParams(); else throw new IllegalStateException("element cannot be null");
    }

    abstract void loadParams() throws Exception;

    abstract String doApply(ItemTree view, int offset) throws Exception;
    abstract String doUndo(int offset) throws Exception;

    /**
     * Apply the Action to the tree passed in.
     */
    String apply(ItemTree view, int offset) throws Exception {
        // Validation runs first, then the applied check, and the message is cleared only when both
        // pass, so a rejected call keeps the previous message. A null from doApply marks the
        // action applied and active; an error string leaves both flags unchanged.
        String s = validate();
        if (s != null) return s;
        if (applied) { return "Action already applied. Cannot apply."; }
        message = null;
        s = doApply(view, offset);
        if (s == null) applied = active = true;
        return s;
    }

    /**
     * Undo the Action from the tree passed in.
     */
    String undo(int offset) throws Exception {
        // This mirrors apply. A successful undo clears both applied and active, so an undone
        // action drops out of the evaluation.
        String s = validate();
        if (s != null) return s;
        if (!applied) { return "Action not yet applied. Cannot undo."; }
        message = null;
        s = doUndo(offset);
        if (s == null) applied = active = false;
        return s;
    }

    /******************************************************************************
     * XML IO
     ******************************************************************************/
    public Element writeTo(Element el) throws Exception {
        // A loaded action reuses its original element: only "active" is refreshed, and it is
        // detached first because an element can have just one parent. Description and params are
        // not rewritten.
        if ( element != null ) {
            element.setAttribute("active", String.valueOf(active));
            element.detach();
            el.getChildren().add(element);
            return element;
        } else {
            return buildXml(el);
        }
    }

    public Element buildXml(Element el) throws Exception {
        Element e = XmlUtils.createChild(el, "action");
        XmlUtils.setAttribute(e, "type", getType());
        XmlUtils.setAttribute(e, "active", active);
        XmlUtils.setAttribute(e, "description", description);
        writeParams(e);
        writeExtras(e);
        return e;
    }

    protected abstract Element writeParams(Element e) throws Exception;

    /**
     * Called if an extension needs to write something more than just params.
     */
    protected Element writeExtras(Element e) throws Exception {
        return null;
    }

    /******************************************************************************
     * SPECIAL
     ******************************************************************************/
    public abstract String getType();

    /**
     * Returns a user-friendly description of this Action.
     */
    public String toString() {
        return description;
    }

    /**
     * Equal when the active flag, the description and the serial match.
     */
    public boolean equals(Object obj) {
        // The serial is compared, so two separate instances are never equal. The description is
        // dereferenced and must be non-null.
        boolean b = false;

        if (obj != null && obj instanceof Action2) {
            Action2 a = (Action2) obj;

            b = (active == a.active) &&
                (description.equals(a.description)) &&
                serial == a.serial ;
        }

        return b;
    }

    /**
     * Set the score for the action.
     */
    public void setScore(Location score) {
        this.score = score;
    }

    /**
     * Return the score for the action.
     */
    public Location getScore() {
        return score;
    }

    /**
     * Returns the node this action works on, if any.
     */
    public Item getNode() {
        return null;
    }

    /**
     * Clears cached state; subclasses override this to clear their own.
     */
    public void reset() {
        // The applied and active flags are left unchanged.
        score = null;
        message = null;
    }

}
