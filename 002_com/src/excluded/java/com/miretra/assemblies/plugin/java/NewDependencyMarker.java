/*
 * Column model that marks new elements.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.foundation.graph.vol.Element2;
import com.miretra.widgets.layering.views.NewColumnTableModel;

public class NewDependencyMarker extends NewColumnTableModel {
   final DependencyLayeringModel model;

   public NewDependencyMarker(DependencyLayeringModel model) {
      super(model);
      this.model = model;
   }

   @Override
   public Object getMarker(Object value) {
      // Returns Boolean.TRUE only for an Element2 flagged new. Other values and elements that are
      // not new return null, so their cell stays blank.
      if (value instanceof Element2) {
         return ((Element2) value).isNew() ? Boolean.TRUE : null;
      }

      return null;
   }

}
