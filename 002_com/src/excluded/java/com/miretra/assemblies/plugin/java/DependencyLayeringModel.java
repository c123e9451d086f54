/*
 * Violations panel that builds its columns from this package's classes: each titled column is an
 * endpoint column, and the new-column marker flags new elements.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.util.ResourceLocation;
import com.miretra.widgets.icons.ImageSourceImpl;
import com.miretra.widgets.layering.views.DependencyColumnTableModel;
import com.miretra.widgets.layering.views.NewColumnTableModel;
import com.miretra.widgets.layering.views.ViolationsPanel;

public class DependencyLayeringModel extends ViolationsPanel {

   /**
    * Images are loaded from the classpath under /images/. ClassNodeRenderer reads this field
    * through the node's model to get the class icon.
    */
   ImageSourceImpl imageSource = new ImageSourceImpl(ResourceLocation.ofClasspathPrefix("/images/"));

   @Override
   protected DependencyColumnTableModel createColumn(String title) {
      return new DependencyEndpointNode(this, title);
   }

   @Override
   protected NewColumnTableModel createNewColumn() {
      return new NewDependencyMarker(this);
   }

}
