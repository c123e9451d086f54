package com.miretra.widgets.layering.connector;

import com.miretra.widgets.property.StringProperty;

/**
 * A text property which is only editable when the diagram is unlocked.
 *
 */
class UnlockedProperty extends StringProperty {
   final DiagramPropertiesModel owner;

   public UnlockedProperty(DiagramPropertiesModel owner, String displayText, boolean allowEmpty) {
      super(displayText, allowEmpty);
      this.owner = owner;
   }

   @Override
   public boolean isEditable() {
      // Without a diagram the row is read-only; with one, it is editable only while the diagram is
      // unlocked.
      return owner.diagram != null && !owner.diagram.isLocked();
   }
}
