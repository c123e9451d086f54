/*
 * Adds a confirmation step in front of unlocking. Only a change to false with change events
 * enabled can show the dialog, and only while the owner's Options flag allows it. The dialog's
 * result can switch that flag off for later unlocks and can cancel this change. Every other value,
 * and any call with fireChangeEvent false, goes straight to the superclass.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.widgets.dialogs.MessageDialogs;
import com.miretra.widgets.property.BooleanProperty;

/**
 * Override a default boolean property to use a confirm once dialog when switching this property from locked to unlocked.
 *
 */
class LockedProperty extends BooleanProperty {

   final DiagramPropertiesModel owner;


   public LockedProperty(DiagramPropertiesModel owner, String displayName) {
      super(displayName);
      this.owner = owner;
   }


   @Override
   public boolean setValue(Object aValue, boolean fireChangeEvent) {

      if (fireChangeEvent && aValue instanceof Boolean && !((Boolean) aValue).booleanValue()) {

         if (owner.properties.getBoolean("show-unlocking-diagram-message", true)) {
            MessageDialogs messenger = new MessageDialogs("Unlock diagram", owner.table);
            int option = messenger.confirmOnce("Are you sure? Unlocking lets you create diagrams whose compositional structure diverges from the structural model. "
                  + "This may be exactly what you want, or it may wreck your head.");
            // Bit 0x40 in the result turns the preference off, so later unlocks skip the dialog.
            if ((option & 0x40) != 0) {
               owner.properties.setBoolean("show-unlocking-diagram-message", false);
            }

            // Bit 2 rejects the change: the value stays locked and false is returned. A result of
            // 0x42 does both.
            if ((option & 2) != 0) {
               return false;
            }
         }
      }
      return super.setValue(aValue, fireChangeEvent);
   }
}
