/*
 * Sets a model node's display name to a stored comment text, and on undo restores the previous
 * display name or clears it. The node is located through an FqnReference, so the action can be
 * rebuilt from XML and applied again to a freshly loaded model. The target node and the previous
 * name are runtime state filled in by apply and cleared by reset; only the comment and the source
 * reference are serialized.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

public class CommentAction extends RestructureAction {

   public static String TYPE_NAME = "comment";
   
   private FqnReference sourceRef;
   private String comment = null;
   
   /**
    * Set by apply and read by undo, so undo depends on a successful apply.
    */
   private HiNode target = null;
   private String originalComment = null;
   
   CommentAction(Element root) {
      super(root);
      loadFromElement();
   }
   
   CommentAction(HiNode item, String value) {
      // The description pairs the comment with the node path, giving "value [path]".
      super(value + " [" + item.getPathName(true) + "]");
      
      this.target = item;
      this.sourceRef = new FqnReference(item);
      this.comment = value;
   }

   @Override
   public void reset(){
      super.reset();
      this.target = null;
      this.originalComment = null;
   }
   
   @Override
   public NavigatableItem getNavigatable(){
      return this.sourceRef.toNavigatableItem();
   }

   @Override
   public String getType() {
      return TYPE_NAME;
   }

   @Override
   public HiNode getModelItem(){
      return this.target;
   }

   @Override
   protected Element writeParams(Element e) {
      Element params = new Element("params");
      e.addContent(params);
      
      // A null comment is replaced by the literal "<empty>" in the field itself, so after writing,
      // getDescriptionText no longer reports a null comment.
      if(this.comment == null){
         this.comment = "<empty>";
      }
      
      params.setAttribute("comment", this.comment);
      sourceRef.writeTo("source", params);
      
      return params;
   }

   @Override
   public String getDescriptionText() {
      if(sourceRef == null)
         return "Source cannot be null";
      
      if(comment == null)
         return "Comment cannot be null";
      
      return null;
   }

   @Override
   void loadFromElement() {
      Element params = element.getChild("params");
      comment = params.getAttributeValue("comment");
      sourceRef = new FqnReference(params, "source");
   }

   @Override
   protected String apply(HierarchyModel m, int rolePos) {
      // A failed lookup returns a message and leaves the model untouched; the base execute then
      // keeps the action unapplied.
      target = sourceRef.findNode(m, rolePos, false);
      if(target == null)
         return "Source not found.";
      
      if(!target.isNonBlank(comment))
         return "Invalid annotation: " + comment + ".";
      
      // Captured before the change; if it is null, undo clears the display name instead of
      // restoring one.
      originalComment = target.getDisplayName();
      
      target.setDisplayName(comment);
      return null;
   }
   
   @Override
   public boolean equals(Object o) {
      if(super.equals(o)) {
         if(o instanceof CommentAction) {
            // Two comment actions match only when both comments are non-null and equal; the source
            // references are compared only when both are present.
            boolean match = false;
            if(comment != null && ((CommentAction)o).comment != null)
               match = comment.equals(((CommentAction)o).comment);
            
            if(match && sourceRef != null && ((CommentAction)o).sourceRef != null)
               match = sourceRef.equals(((CommentAction)o).sourceRef);
            
            return match;
         }else {
            return true;
         }
      } else
         return false;
   }

   @Override
   protected String undo(int rolePos, boolean forRestore) {
      // Refused for nodes inside a derived subtree; the base revert then leaves the action marked
      // applied.
      if(target.isInDerivedSubtree()) {
         return "Cannot undo \"" + description + "\".";
      }
      
      if(originalComment == null) {
         this.target.clearDisplayName();
         return null;
      }
      
      if(target.setDisplayName(originalComment))
         return null;
      
      return "Undo annotate failed.";
   }
   
}
