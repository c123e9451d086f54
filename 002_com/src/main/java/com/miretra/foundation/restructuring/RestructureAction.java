package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.TangleResult;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.xml.XmlUtil;

import org.jdom.Element;

/**
 * Base class for actions that modify a hierarchy model.
 * <p>An action can be applied to a model and undone, and can be stored to
 * and restored from XML.</p>
 */
public abstract class RestructureAction {

   /** global id generator */
   private static int nextId = 1;
   
   /**
    * Each instance takes the next value of a class-wide counter. Because equals compares ids, two
    * separately constructed actions are never equal.
    */
   private final int id;
   
   /** holds the xml element that was used to create this action -- null if created dynamically */
   protected Element element = null;
   
   /**
    * Contains a description of the action.
    */
   public String description;

   /**
    * Identifies whether the action is active.
    */
   protected boolean active = false;

   /**
    * Whether we may undo the action ...
    */
   protected boolean undoable = true;

   /**
    * Indicates whether this action has been applied to the model.
    */
   public boolean applied = false;

   private boolean lastApplied = false;

   /**
    * Whether the action runs silently, as a planning step that is rolled back (SmartMove).
    */
   protected boolean silent = false;

   /**
    * The explanation message from the last execution that failed.
    */
   protected String failureMessage = null;
   
   /**
    * The location associated with this action.
    */
   protected TangleResult location = null;
   
   /**
    * Constructs the <code>RestructureAction</code> object from an XML format.
    * @param root
    */
   RestructureAction(Element root) {
      element = root;
      description = root.getAttributeValue("description");
      // A missing attribute, or any value other than "true", reads as inactive.
      active = Boolean.valueOf(root.getAttributeValue("active")).booleanValue();

      id = nextId++;
   }
   
   RestructureAction(String description) {
      this.description = description;
      // Actions created in code start out active; actions read from XML take their state from the
      // attribute.
      active = true;
      
      id = nextId++;
   }

   /**
    * Allows you to specify if this action is active.
    * A given action may be active but not applied.
    */
   public void setActive(boolean active) {
      this.active = active;
   }

   /**
    * Allows you to state that this action has (or has not) been applied.
    */
   public void setApplied(boolean flag) {
      this.applied = flag;
   }

   public void setSilent(boolean silent) {
      this.silent = silent;
   }

   public boolean isSilent() {
      return silent;
   }

   /**
    * Is this action transient: a transient composite is listed by its children. Actions are not
    * transient by default.
    */
   public boolean isTransient() {
      return false;
   }

   /**
    * This indicates if the action is active. It can be active,
    * even if it has not yet been applied.
    */
   public boolean isActive() {
      return active;
   }

   /**
    * This indicates whether the action has been applied.
    * See 'wasLastApplied' for additional details.
    */
   public boolean isApplied() {
      return applied;
   }

   /**
    * This indicates whether the action was applied when it was last stored,
    * as read from the "last-applied" attribute.
    */
   public boolean wasLastApplied() {
      return lastApplied;
   }

   /**
    * Returns whether the action can (or should) be undone.
    */
   public boolean isUndoable() {
      return undoable;
   }

   /**
    * If an action failed during it's execution method, then invoking this
    * method might return a non-null string.
    */
   public String getFailureMessage() {
      return failureMessage;
   }

   /**
    * Override this to provide a message which describes what, if anything,
    * is invalid about the action parameters.
    * @return <code>null</code> if the state of this action is valid
    */
   public abstract String getDescriptionText();
   
   /**
    * Returns a <code>NavigatableItem</code> object identifying the locatable behaviour of the action.
    * @return NavigatableItem
    */
   public NavigatableItem getNavigatable(){
      return new NavigatableItem("unknown", "unknown", null, null);
   }
   
   /**
    * Only valid for actions built from XML. If the "last-applied" attribute is missing,
    * lastApplied stays false.
    */
   public void loadState() {
      
      if(this.element == null) {
         throw new IllegalStateException("element cannot be null");
      }
      
      if(element.getAttributeValue("last-applied") != null) {
         lastApplied = Boolean.parseBoolean(element.getAttributeValue("last-applied"));
      }
 
      loadFromElement();
   }
   
   abstract void loadFromElement();
   
   /**
    * Invokes the sub-class's apply method, and if it passes,
    * marks the action as having been applied. If the action is invalid or
    * has already been applied, a message is returned instead.
    * @return <code>null</code> on success, otherwise an error message
    */
   public String execute(HierarchyModel m, int rolePos) {

      // The validity check runs before the applied check, so its message takes precedence.
      String msg = getDescriptionText();
      if(msg != null)
         return msg;

      if(applied)
         return "Action already applied. Cannot apply.";

      // The failure message is cleared before every attempt so that an old one is not reported.
      failureMessage = null;
      msg = apply(m, rolePos);
      // The flags change only on success; a failed apply leaves both as they were.
      if(msg == null) {
         applied = true;
         active = true;
      }

      return msg;
   }

   /**
    * Sub-classes override this to implement their apply.
    */
   abstract String apply(HierarchyModel m, int rolePos);

   /**
    * Invokes the sub-class's undo method, and if it passes,
    * marks the action as having NOT been applied. If the action is invalid or
    * has not yet been applied, a message is returned instead.
    * @return <code>null</code> on success, otherwise an error message
    */
   public String revert(int rolePos, boolean forRestore) {

      String msg = getDescriptionText();
      if(msg != null)
         return msg;

      if(!applied)
         return "Action not yet applied. Cannot undo.";

      failureMessage = null;
      msg = undo(rolePos, forRestore);
      if(msg == null) {
         // A successful undo also marks the action inactive.
         applied = false;
         active = false;
      }

      return msg;

   }

   /**
    * Sub-classes override this to implement their undos.
    */
   abstract String undo(int rolePos, boolean forRestore);
   
   /**
    * Writes this action to an XML element.
    * @param parent
    * @return Element
    */
   public Element storeTo(Element parent) {
      // An action read from XML reuses its original element and updates only active and
      // last-applied. writeParams is not called on this path.
      if(element != null) {
         element.setAttribute("active", String.valueOf(active));
         element.setAttribute("last-applied", String.valueOf(applied));
         // JDOM rejects adding an element that still has a parent, so it is detached first.
         element.detach();
         parent.getChildren().add(element);
         return element;
      } else
         return buildElement(parent);
   }
   
   public Element buildElement(Element parent){
      Element root = XmlUtil.addChild(parent, "action");
      
      // Set its attributes
      XmlUtil.setAttribute(root, "type", this.getType());
      XmlUtil.setBooleanAttribute(root, "active", active);
      XmlUtil.setBooleanAttribute(root, "last-applied", applied);      
      XmlUtil.setAttribute(root, "description", description);

      // Write out the parameters
      writeParams(root);

      // For other param writing support
      writeParams3(root);
      
      return root;
   }

   /**
    * Gets the description of this action.
    * @return
    */
   public String getDescription() {
      return this.description;
   }
  
   /**
    * Writes out the params for this action to the root element
    * @param parent
    */
   protected abstract Element writeParams(Element parent);
   
   /**
    * Writes out additional params for this action to the root element
    * @param parent
    */
   protected Element writeParams3(Element parent) {
      return null;
   }
    
   /**
    * Returns the type of this <code>RestructureAction</code>.
    * @return String
    */
   public abstract String getType(); 

   @Override
   public String toString() {
      return description;
   }

   @Override
   public boolean equals(Object o) {
      if(o == null || !(o instanceof RestructureAction))
         return false;
      else {
         RestructureAction r = (RestructureAction)o;
         // A null description on this action throws NullPointerException here.
         if(this.active == r.active && this.description.equals(r.description) && this.id == r.id)
            return true;
         else
            return false;
      }

   }

   public void setLocation(TangleResult location){
      this.location = location;
   }
   
   public TangleResult getLocation(){
      return this.location;
   }
   
   public HiNode getModelItem(){
      return null;
   }
   
   /**
    * The applied and active flags are not touched.
    */
   public void reset(){
      this.location = null;
      this.failureMessage = null;
   }
   
}
