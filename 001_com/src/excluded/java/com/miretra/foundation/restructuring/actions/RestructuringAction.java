package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.metrics.TangleResult;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.xml.XmlUtils;

import org.jdom2.Element;

/**
 * Base class of any action that can be applied to modify a tree model.
 */
public abstract class RestructuringAction {
    /**
     * Ids follow construction order and are never saved, so a reloaded action gets a new id.
     */
    private static int nextId = 1;

    private final int id;

    /**
     * The description of the action.
     */
    public String description;

    /**
     * Optional xml description from which this action was loaded.
     */
    protected Element element = null;

    /**
     * Is this action active.
     */
    protected boolean active = false;

    /**
     * Can this action be undone.
     */
    protected boolean undoable = true;

    /**
     * Is this action currently applied to its model. Used to refuse applying
     * an applied action again or undoing an action that is not applied.
     */
    public boolean applied = false;

    /**
     * Was this action in an active/applied state when we last persisted.
     */
    private boolean lastApplied = false;

    /**
     * Can optionally be set to provide a short and up to date identification of any
     * particular problems that hinder this actions application (or unapplication).
     */
    protected String statusMessage = null;

    /**
     * Our parent tangle result (null if unknown).
     */
    protected TangleResult owner = null;

    /**
     * New action from description. Used when adding, rather than loading operations.
     */
    RestructuringAction(String newDescription) {
        this.description = newDescription;
        // Actions built in code start active; loaded ones take active from the XML.
        this.active = true;
        this.id = nextId++;
    }

    /**
     * Create action from xml element.
     * @param actionElement the xml descriptor.
     */
    RestructuringAction(Element actionElement) {
        this.element = actionElement;
        this.description = actionElement.getAttributeValue("description");
        // A missing attribute, or any value other than "true", makes a loaded action inactive.
        this.active = Boolean.valueOf(actionElement.getAttributeValue("active")).booleanValue();
        this.id = nextId++;
    }

    /**
     * Set the state of this action.
     *
     * @param active a boolean flag to indicate if this action is active.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Set whether this action is currently applied to its model.
     *
     * @param applied a boolean flag to indicate if this action is applied.
     */
    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    /**
     * Is this action currently active?
     *
     * @return true if this action is active.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Is this action currently applied to its model.
     *
     * @return true if this action is applied.
     */
    public boolean isApplied() {
        return applied;
    }

    /**
     * Was this action in an active/applied state when we last persisted.
     *
     * @return true if the last applied flag was set when we were written (will be
     *         true if this action was applied at the time).
     */
    public boolean isLastApplied() {
        return lastApplied;
    }

    /**
     * Can this action be undone.
     *
     * @return the undoable flag (true by default).
     */
    public boolean isUndoable() {
        return undoable;
    }

    /**
     * Is this action transient.
     *
     * @return this action is flagged as not transient by default.
     */
    public boolean isTransient() {
        return false;
    }

    /**
     * Can optionally be provided to describe any particular problems that hinder
     * this actions application (or unapplication).
     *
     * @return null if no specific message has been specified.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Is this action well formed.
     *
     * @return an error string that describes any particular errors with the
     * form of this operation or null if this action is valid.
     */
    public abstract String validate();

    /**
     * Produce a Navigatable item that represents the source of the action.
     *
     * @return a reference to the source component; a placeholder item by default.
     */
    public NavigatableItem getNavigatable() {
        return new NavigatableItem("unknown", "unknown", null, null);
    }

    /**
     * Restores the action from its xml element.
     */
    public void load() {
        if (element == null) {
            // Only actions built from XML can be loaded.
            throw new IllegalStateException("element cannot be null");
        }

        if (element.getAttributeValue("last-applied") != null) {
            // lastApplied stays false when the attribute is absent.
            this.lastApplied = Boolean.parseBoolean(element.getAttributeValue("last-applied"));
        }
        // Subclass parameters are read after the common attributes.
        readParams();
    }

    /**
     * Sub-class specific data loading from xml.
     */
    abstract void readParams();

    /**
     * Applies this action to a view state.
     *
     * @param model the view state to manipulate.
     * @param view  refers to the view identifier.
     * @return a user readable error message, or null if no error occurred.
     */
    public String apply(ViewTree model, int view) {
        // can this action even stand on its own feet as a well formed action?
        String errMsg = validate();
        // Validation comes first, so a malformed action reports that error even when already
        // applied.
        if (errMsg != null) return errMsg;

        // ignore multiple attempts to apply this action to any model
        if (applied) {
            return "Action already applied. Cannot apply.";
        }

        // do apply
        this.statusMessage = null;
        // statusMessage is cleared first so doApply can set a fresh one.
        String errorString = doApply(model, view);

        // if apply was successful, flag action as applied
        if (errorString == null) {
            // On failure, applied and active are left unchanged.
            applied = true;
            active = true;
        }

        return errorString;
    }

    /**
     * Find the nodes that we need to modify in the supplied view state.
     *
     * @param model the view state to look in.
     * @param view  refers to the view state to look in.
     * @return a non null, user readable error message if any problems are
     *         encountered.
     */
    public abstract String resolveSource(ViewTree model, int view);

    /**
     * Sub-class specific application ot this action to a view state.
     *
     * @param model the view state to manipulate.
     * @param view  refers to the view state that will be modified.
     * @return a user friendly error message, or null if everything was successful.
     */
    abstract String doApply(ViewTree model, int view);

    /**
     * Undo any changes made to the model
     *
     * @param view  refers to the view state that will be modified.
     * @param async flag passed on to the sub-class specific undo.
     * @return an error message if the undo fails.
     */
    public String undo(int view, boolean async) {
        // the action must be well formed
        String errorString = validate();
        if (errorString != null) return errorString;

        // rules on all actions to be undone
        if (!applied) {
            return "Action not yet applied. Cannot undo.";
        }

        // ok now we can undo
        this.statusMessage = null;
        // Same order as apply: validate, check state, clear the status, then run the subclass
        // undo.
        String err = doUndo(view, async);

        // if undo was successful, flag action as not applied
        if (err == null) {
            // A successful undo also makes the action inactive.
            applied = false;
            active = false;
        }

        return err;
    }

    /**
     * Sub-class specific undo.
     *
     * @param view     refers to the view state that has been modified and needs to be undone.
     * @param detached flag passed on from undo.
     * @return a user readable error message, or null if no error occurred.
     */
    abstract String doUndo(int view, boolean detached);

    /**
     * Store this action in the supplied element as xml.
     *
     * @param setElement a JDOM element representing a set of actions.
     * @return the created element.
     */
    public Element save(Element setElement) {
        // if possible use our last known loaded xml data
        if (element != null) {
            element.setAttribute("active", String.valueOf(active));
            element.setAttribute("last-applied", String.valueOf(applied));
            // A JDOM element can have only one parent, so it is detached before being added. Only
            // active and last-applied are refreshed on this path. storeParams and storeExtra are
            // not called, so the parameters keep the values first loaded.
            element.detach();
            setElement.getChildren().add(element);

            return element;
        } else {
            // Actions built in code are written as a fresh element.
            return writeTo(setElement);
        }
    }

    /**
     * Write this action as a new xml element under the supplied element.
     */
    public Element writeTo(Element setElement) {
        Element ace = XmlUtils.addChildElement(setElement, "action");

        XmlUtils.setAttribute(ace, "type", getType());
        XmlUtils.setAttribute(ace, "active", active);
        // last-applied records whether the action is applied at save time.
        XmlUtils.setAttribute(ace, "last-applied", applied);
        XmlUtils.setAttribute(ace, "description", description);

        // storeParams runs before storeExtra, and both write into the same action element.
        storeParams(ace);
        storeExtra(ace);

        return ace;
    }

    /**
     * Returns the description of this action.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Store unique action data in the supplied xml element.
     *
     * @param ace an element representing this action.
     */
    protected abstract Element storeParams(Element ace);

    /**
     * Optionally store additional data in the supplied xml element. This does
     * nothing in the default implementation.
     *
     * @param ace an element representing this action.
     */
    protected Element storeExtra(Element ace) {
        return null;
    }

    /**
     * Returns the enumerated type name of this action.
     *
     * @return the enumerated type name of this action.
     */
    public abstract String getType();

    @Override
    public String toString() {
        return description;
    }

    /**
     * Checks if this action is logically equivalent to another one.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof RestructuringAction) {
            RestructuringAction ra = (RestructuringAction) obj;
            // The id takes part in the comparison, so two separate instances are never equal, even
            // with the same description and state.
            return active == ra.active && description.equals(ra.description) && this.id == ra.id;
        }

        return false;
    }

    /**
     * Set the tangle result this action is associated with.
     */
    public void setOwner(TangleResult owner) {
        this.owner = owner;
    }

    /**
     * The tangle result that this object is associated with.
     */
    public TangleResult getOwner() {
        return owner;
    }

    /**
     * Returns the main node impacted by this action. This can be null.
     */
    public HiViewNode getSourceNode() {
    	return null;
    }

    /**
     * Returns additional information relating to this action. This can be null.
     *
     * @return null by default.
     */
    public String getDetail() {
    	return null;
    }

    /**
     * Returns a hint for this action.
     *
     * @return null by default.
     */
    public String getHint() {
    	return null;
    }

    /**
     * Clears the owner and the status message of this action.
     */
    public void reset() {
        // applied and active are left as they are.
        owner = null;
        statusMessage = null;
    }
}
