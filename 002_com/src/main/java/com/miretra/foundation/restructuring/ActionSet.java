/*
 * Keeps the ordered list of restructuring actions applied to a structure, together with two
 * derived lists: name mappings (MapAction) and human-readable refactoring entries
 * (DescriptionAction). A "set" XML element is read into these lists and written back in the same
 * shape: a version attribute, an optional "namemap" child of "map" entries, an optional
 * "refactorings" child of "entry" elements, then one "action" child per action. applyTo rebuilds
 * both derived lists from the model. It first walks the node tree between the provider's
 * beginUpdate and endUpdate calls, then walks the action list.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.scope.ExtensionNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A container for the list of restructuring actions that have been applied to a structure.
 */
public class ActionSet {
   
   /**
    * The current version of this class / xml. 
    */
   public static int CURRENT_VERSION = 3; 
   
   /**
    * The version of this class when written to xml. 
    */
   protected int version = CURRENT_VERSION; 

   /**
    * Public and returned by reference from getActions, so callers mutate this same list; its order
    * is the order actions are written to XML.
    */
   public List<RestructureAction> actions = new ArrayList<RestructureAction>();

   /** 
    * Identifies whether this action set has been modified.
    */
   protected boolean dirty = false;
   
   /**
    * Identifies if actions have been cancelled.
    */
   protected boolean cancelled = false;

   /**
    * Identifies whether name mappings should be applied (true) or not (false).
    */
   protected boolean applyMappings = true;
   
   /**
    * A list of <code>MapAction</code> objects.
    */
   protected final List<MapAction> nameMaps = new ArrayList<MapAction>();
   
   /**
    * A list of <code>DescriptionAction</code> objects.
    */
   protected final List<DescriptionAction> refactorings = new ArrayList<DescriptionAction>();
   
   /**
    * Instantiates an empty <code>ActionSet</code> object.
    */
   public ActionSet() {}
   
   /**
    * Creates a new <code>ActionSet</code> from an XML format.
    * @param element
    */
   public ActionSet(Element element) {
      readFrom(element);
   }
   
   protected void readFrom(Element xml) {
      String sVersion = xml.getAttributeValue("version");
      // A missing version attribute becomes 0, which the first check below rejects; a non-numeric
      // value makes Integer.parseInt throw NumberFormatException.
      this.version = (sVersion == null) ? 0 : Integer.parseInt(sVersion);
      
      // Accepted versions run from 1 to CURRENT_VERSION inclusive, so with CURRENT_VERSION 3 only
      // 1, 2 and 3 load.
      if (version < 1)
         throw new IllegalStateException("action set (invalide) version conflict ("
               + version + "/" + CURRENT_VERSION + ")");
      if (version > CURRENT_VERSION)
         throw new IllegalStateException("action set (too new) version conflict ("
               + version + "/" + CURRENT_VERSION + ")");
   
      // Read the name mappings, if they exist. 
      nameMaps.clear();
      
      Element mappings = xml.getChild("namemap");
      if(mappings != null){
         // When the attribute is absent, applyMappings keeps its current value, which is true for
         // a fresh set.
         String apply = mappings.getAttributeValue("applyMappings");
         if(apply != null){
            applyMappings = Boolean.parseBoolean(apply);
         }
         
         for(Iterator it = mappings.getChildren("map").iterator(); it.hasNext();) {
            Element child = (Element)it.next();
            // Each map element is wrapped first and only then parsed by loadFromElement; both
            // steps are needed before the mapping is usable.
            MapAction mapping = new MapAction(child);
            mapping.loadFromElement();
            nameMaps.add(mapping);
         }
      }
      
      // Read the description items, if they exist.
      refactorings.clear();
      // The refactorings block is optional; when it is absent the description list simply stays
      // empty after the clear above.
      Element summaries = xml.getChild("refactorings");
      if(summaries != null) {
         for(Iterator it = summaries.getChildren("entry").iterator(); it.hasNext();) {
            Element child = (Element)it.next();
            DescriptionAction descr = new DescriptionAction(child);
            descr.loadFromElement();
            refactorings.add(descr);
         }
      }
      
      // Read the rest of the actions
      for(Iterator it = xml.getChildren("action").iterator(); it.hasNext();) {
         Element child = (Element)it.next();
         // A failing action element is logged and skipped, so one unreadable action does not stop
         // the rest from loading; loaded actions are appended to whatever the list already holds.
         try {
            RestructureAction action = RSOpFactory.fromElement(child);
            actions.add(action);
         } catch(Exception ex) {
            HeadwayLogger.warning(ex.getMessage());
         }
      }
   }
   
   /**
    * With excludeExtras true, only the version attribute and the actions are written; name maps
    * and refactoring entries are left out.
    */
   public Element toXml(boolean excludeExtras) {
      Element xml = new Element("set");
      // Writes the version that was read, or CURRENT_VERSION for a set built in memory, not
      // necessarily the current one.
      xml.setAttribute("version", "" + getVersion());

      if(!excludeExtras){
         // Write out the mappings, if they exist
         if(this.hasNameMaps()) {
            Element mappings = new Element("namemap");
            // Written as "true" or "false", which readFrom turns back into a boolean with
            // Boolean.parseBoolean.
            mappings.setAttribute("applyMappings", new Boolean(this.applyMappings).toString());
            xml.getChildren().add(mappings);
            
            for(int i = 0; i < this.getNameMapCount(); i++) {
               // Each MapAction adds its own child under the namemap element, in list order.
               getNameMap(i).writeParams(mappings);      
            }
         }
         
         // Write out the description items, if they exist
         if(this.hasRefactorings()) {
            Element summaries = new Element("refactorings");
            xml.getChildren().add(summaries);
            for(int i = 0; i < this.refactorings.size(); i++) {
               refactorings.get(i).writeParams(summaries);
            }
         }
      }
      
      List<RestructureAction> elements = this.getActions();

      for (Iterator<RestructureAction> iter = elements.iterator(); iter.hasNext();) {
         RestructureAction action = iter.next();
         try {
            // storeTo either re-attaches the action's original element or builds a new one; a
            // failure is logged at info level and that action is omitted from the output.
            action.storeTo(xml);
         } catch(Exception ex) {
            HeadwayLogger.info("[Warning] Failed to store restructuring " + action.toString() + " (" + ex.getMessage() + ")");
         }
      }

      return xml;
   }

   public int getVersion() {
      return version;
   }

   /**
    * Only the actions count here; a set that holds name maps or refactoring entries but no actions
    * still reports empty.
    */
   public boolean isEmpty() {
      if(getActions().size() == 0)
         return true;
      else
         return false;
   }

   /**
    * The cancelled, dirty and applyMappings flags and the version are left unchanged.
    */
   public void clear() {
      this.actions.clear();
      this.nameMaps.clear();
      this.refactorings.clear();
   }

   public final boolean isDirty() {
      return dirty;
   }

   public List<RestructureAction> getActions() {
      return this.actions;
   }
   
   public List<MapAction> getNameMaps(){
      return this.nameMaps;
   }

   /**
    * The class mappings of this set: its name maps, each mapping a class to its container.
    */
   public List<MapAction> getClassMappings(){
      // Returns the same list object as getNameMaps, not a copy.
      return getNameMaps();
   }
   
   public List<DescriptionAction> getRefactorings(){
      return this.refactorings;
   }

   public final void addAction(RestructureAction action) {
      this.actions.add(action);
   }

   public final boolean isCancelled() {
      return cancelled;
   }

   public final void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
   }

   public final void setApplyMappings(boolean applyMaps) {
      this.applyMappings = applyMaps;
   }
   
   public final boolean isApplyMappings() {
      return this.applyMappings;
   }
   
   public boolean hasNameMaps(){
      if(this.getNameMapCount() > 0) 
         return true;
      
      return false;
   }
   
   public boolean hasRefactorings(){
      if(this.refactorings.size() > 0) 
         return true;
      
      return false;
   }
   
   public int getNameMapCount(){
      return this.nameMaps.size();
   }
   
   public MapAction getNameMap(int i){
      return this.nameMaps.get(i);
   }
   
   /**
    * Synchronized so that two rebuilds cannot interleave on the shared lists; the actions
    * themselves are left untouched.
    */
   public synchronized void applyTo(HierarchyModel model) {
      // Clear any previously loaded name maps & description items
      this.nameMaps.clear();
      this.refactorings.clear();
      
      try {
         model.provider.beginUpdate(model);
         // The tree walk runs before the action walk, so node-derived entries always come before
         // edge entries in the refactorings list.
         this.collectFromItem(model.getRoot());

         for(Iterator<RestructureAction> itActions = this.getActions().iterator(); itActions.hasNext(); ) {
            collectRefactorings(itActions.next());
         }
      }
      finally {
         // In a finally block, so endUpdate is reached even if the traversal throws.
         model.provider.endUpdate(model);
      }
   }
   
   /**
    * Only AddEdgeAction and RemoveEdge contribute their descriptions; a CompositeAction is
    * searched recursively through its nested set, and any other action type adds nothing.
    */
   private void collectRefactorings(RestructureAction action){
      if((action instanceof AddEdgeAction) || (action instanceof RemoveEdge)) { 
         this.refactorings.add(new DescriptionAction(action.description));
      } else if(action instanceof CompositeAction){
         for(Iterator<RestructureAction> itActions = ((CompositeAction)action).children.actions.iterator(); itActions.hasNext(); ) {
            collectRefactorings(itActions.next());
         }
      }
   }

   /**
    * Counted nodes are never described or mapped themselves and are only descended through; each
    * uncounted node is classified first, then its children, derived children and child list are
    * visited in that order.
    */
   private void collectFromItem(HiNode item) {
      if(!item.isCounted()) {
         boolean attached = item.isFullyAttached();
         
         // An uncounted node that is not fully attached, and is not an ExtensionNode, yields one
         // "Remove" entry and its subtree is skipped. A detached ExtensionNode yields nothing, but
         // its subtree is still visited.
         if(!attached && !(item instanceof ExtensionNode)) {
            this.refactorings.add(new DescriptionAction("Remove " + item.getLabel(true)));
            return;
         }
         
         if(attached) {
            // Name maps are made only for attached, unlocked nodes that can have children; the
            // cast below requires such a node to be a ModelNode.
            if(item.canHaveChildren() && !item.isLocked()) {
               if(item.hasNameChange(true) && !item.isOriginalParentChanged(true)) {//rename
                  MapAction map = new MapAction(item.getLabel(true), ((ModelNode)item).getQualifiedName(true), item.getPathName(true));
                  // Identity maps, where the name is unchanged, are dropped, so only real renames
                  // or moves are recorded.
                  if(!map.isIdentity()){
                     this.nameMaps.add(map);
                  }
               } else if(item.isOriginalParentChanged(true)) {//move
                  MapAction map = new MapAction(item.getLabel(true), ((ModelNode)item).getQualifiedName(true), item.getPathName(true));
                  if(!map.isIdentity()){
                     this.nameMaps.add(map);
                  }
               }
            }
            
            // Only the first matching case adds an entry: locked gives "Add", then moved gives
            // "Move", then renamed gives "Rename". A move or rename whose effective parent is
            // counted adds no entry.
            if(item.isLocked())
               this.refactorings.add(new DescriptionAction("Add " + item.getLabel(true)));
            else if(item.hasMovedFromOriginalParent() && !item.getEffectiveParent().isCounted())
               this.refactorings.add(new DescriptionAction("Move " + item.getLabel(true) + " to " + item.getPathName(true)));
            else if(item.isNameChanged() && !item.getEffectiveParent().isCounted())
               this.refactorings.add(new DescriptionAction("Rename " + item.getLabel(true) + " to " + item.getPathName(true)));
         }  
      }
      
      List<HiNode> children = item.getChildNodes();
      for(Iterator<HiNode> itAction = children.iterator(); itAction.hasNext(); ) {
         collectFromItem(itAction.next());
      }
      
      if(item.hasDerivedChildren()){
         List<HiNode> derivedChildren = item.getDerivedChildren();
         for(Iterator<HiNode> itAction = derivedChildren.iterator(); itAction.hasNext(); ) {
            collectFromItem(itAction.next());
         }        
      }
      
      if(item.getChildList() != null){
         for(HiNode listed : item.getChildList()) {
            collectFromItem(listed);
         }        
      } 
   }
}
