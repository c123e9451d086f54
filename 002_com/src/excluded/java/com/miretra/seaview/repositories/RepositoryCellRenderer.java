/*
 * Formats the mixed items of the repository views, which are repository locations, project series
 * and snapshots, as an icon plus text on a label. format2 picks the icon from the item's type and
 * then takes the text from toText. toText gives the display path, the project name or the snapshot
 * label, or toString for anything else. Icons come from the context's icon factory on first use
 * and are then cached in fields.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.widgets.LabelRenderer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A cell renderer that lists the context of the repository - this is a 'mixed'
 * list of repository locations and projects within those locations
 */
public class RepositoryCellRenderer implements LabelRenderer {

  private final ProjectContext context;
  private ImageIcon repositoryIcon;
  private ImageIcon projectIcon;
  private ImageIcon snapshotIcon;

  public RepositoryCellRenderer(ProjectContext context) {
    this.context = context;
  }

  @Override
  public void format2(JLabel label, Object o, boolean isSelected) {

    if (o instanceof RepositoryLocation) {

      label.setIcon(getRepositoryIcon());

    }
    else if (o instanceof SnapshotSeries) {

      label.setIcon(getProjectIcon());

    }
    else if (o instanceof Snapshot) {

      label.setIcon(getSnapshotIcon());

    }
    else {

      // Clearing the icon keeps a reused label from showing the previous item's icon.
      label.setIcon(null);

    }

    label.setText(toText(o));

  }

  @Override
  public String toText(Object o) {

    if (o instanceof RepositoryLocation) {

      return ((RepositoryLocation) o).getDisplayPath();

    }
    else if (o instanceof SnapshotSeries) {

      return ((SnapshotSeries) o).getName();

    }
    else if (o instanceof Snapshot) {

      return ((Snapshot) o).getLabel();

    }

    // Null stays null rather than becoming the text "null".
    return o == null ? null : o.toString();
  }

  public ImageIcon getRepositoryIcon() {
    if (repositoryIcon == null) {
      
      this.repositoryIcon = context.toolkit.getIcon("repository.gif").getImageIcon();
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
      
      // The snapshot icon is looked up under the application's icon directory, whereas the
      // repository icon uses a bare name.
      this.snapshotIcon = context.toolkit.getIcon(context.project.getIconDirectory() + "/snapshot.gif").getImageIcon();
    }
    
    return snapshotIcon;
  }
}
