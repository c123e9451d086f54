/*
 * Dependency column model that turns a dependency row into one of its endpoints, using the column
 * kind to choose the source or the target, and installs a class-icon renderer for the cells.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.widgets.layering.views.DependencyColumnTableModel;

public class DependencyEndpointNode extends DependencyColumnTableModel {

   final DependencyLayeringModel model;

   public DependencyEndpointNode(DependencyLayeringModel model,
                                 String column) {
      super(model, column);
      this.model = model;

      setCellRenderer(new ClassNodeRenderer(this));
   }

   @Override
   public Object getEndpoint(Object value) {
      // A source column returns the dependency's source and a target column returns its target.
      // Non-dependencies, other column kinds and null endpoints all fall through and return the
      // value unchanged.
      if (value instanceof LSRDependency) {
         Object endpoint = null;

         if (getColumnKind().equals(DependencyLayeringModel.SOURCE_COLUMN))
            endpoint = ((LSRDependency) value).getSource();
         else if (getColumnKind().equals(DependencyLayeringModel.TARGET_COLUMN))
            endpoint = ((LSRDependency) value).getTarget();

         if (endpoint != null)
            return endpoint;
      }

      return value;

   }

}
