/*
 * A text row whose editability ignores its constructor flag and follows the owning model. It is
 * editable only while a diagram is loaded and not locked.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.widgets.properties.TextProperty;

// editable only while the diagram is unlocked
class UnlockedProperty extends TextProperty {
    
    final DiagramPropertiesModel owner;
    
    public UnlockedProperty(DiagramPropertiesModel model, String name, boolean isEditable) {
        super(name, isEditable);
        this.owner = model;
    }

    @Override
    public boolean isEditable() {
        return owner.model != null && !owner.model.isLocked();
      }    
  }
