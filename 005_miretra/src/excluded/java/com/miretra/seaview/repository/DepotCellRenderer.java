package com.miretra.seaview.repository;

import com.miretra.seaview.Depot;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.LabelRenderer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Utility class for handling display of various (open source server) repository
 * objects in list cell renderers.
 * 
 */
public class DepotCellRenderer implements LabelRenderer {
      
  private final ClientContext context;

  private ImageIcon repositoryIcon;
  private ImageIcon projectIcon;
  private ImageIcon snapshotIcon;
  
  public DepotCellRenderer(ClientContext context) {
    this.context = context;
  }
  
  
   /**
    * The icon is chosen by object type. Other types get no icon, and their text comes from
    * toString.
    */
   public void render(JLabel renderer, Object value, boolean isSelected) {
    
    // note: subclasses can override to get their own icons
    if (value instanceof OpenSourceRepository) {
      renderer.setIcon(getRepositoryIcon());
    
    } else if (value instanceof Depot) {
      renderer.setIcon(getProjectIcon());
    
    } else if (value instanceof Snapshot) {
      renderer.setIcon(getSnapshotIcon());
     
    } else {
      renderer.setIcon(null);
    }
    
    renderer.setText(format2(value));
  }
 
 
 /**
  * Return display string for the object passed, which might be a repository, 
  * project or snapshot.
  * @param obj <code>OpenSourceRepository</code>, <code>Depot</code> or <code>Snapshot</code>
  * @return String to display in model
  */
 public String format2(Object obj) {
   
   if (obj instanceof OpenSourceRepository) {
     return ((OpenSourceRepository)obj).getDisplayName();
   
   } else if (obj instanceof Depot) {
     return ((Depot)obj).getName();
   
   } else if (obj instanceof Snapshot) {
     return ((Snapshot)obj).getLabel();
   
   } else { 
     // A null value sets null text on the label.
     return (obj == null) ? null : obj.toString();
   }
 }
 
 /**
  * Icons are loaded on first use and then cached for the life of this renderer.
  */
 public ImageIcon getRepositoryIcon() {
   if (repositoryIcon == null) {
     // The repository icon uses a shared resource name. The snapshot icon lives under the
     // product's symbolic-name folder.
     repositoryIcon = context.resources.getIcon("repository.gif").getImageIcon();
   }
   return repositoryIcon;
 }
 
 
 public ImageIcon getProjectIcon() {
   if (projectIcon == null) {
   }
   return projectIcon;
 }
 
 
 public ImageIcon getSnapshotIcon() {
   if (snapshotIcon == null) {
     // The resource path is "<symbolic name>/snapshot.gif".
     snapshotIcon = 
         context.resources.getIcon(
           context.product.getSymbolicName() + "/snapshot.gif").getImageIcon();
   }
   return snapshotIcon;
 }
 
 
 private ImageIcon loadIcon(String name) {
   return context.resources.getIcon(context.product.getSymbolicName() + "/" + name).getImageIcon();
  }
}
