/*
 * Builds a selectable project entry from a depot. The constructor wraps each depot snapshot, then
 * puts a depot-level entry at the front of the list as the most recent one. It also records the
 * depot name and a diagram count, which comes from XML depots only and is zero for any other kind.
 * The selection flag is the only state that can change after construction.
 */
package com.miretra.assemblies.plugin.settings;

import com.miretra.seaview.storage.Depot;
import com.miretra.seaview.storage.services.xml.XmlDepot;

import java.util.ArrayList;
import java.util.List;

/**
 * Project entry built from a repository depot.
 *
 */
@Deprecated
public class ProjectData implements IProjectData {

  private boolean selected = false;
  private List<ISnapShotData> snapShots = new ArrayList<ISnapShotData>();
  final ISnapShotData mostRecent;
  private final String displayName;
  private final int numArchDiagrams;

  public ProjectData(Depot depot) {
    int numSnapshots = depot.getNumSnapshots();
    for (int i = 0; i < numSnapshots; i++) {
      snapShots.add(new SnapShotData(depot.getSnapshotAt(i)));
    }

    mostRecent = new DepotSnapShotData(depot);
    // Inserting at index 0 shifts the wrapped snapshots back by one, so a depot with 3 snapshots
    // gives a list of 4 with mostRecent first.
    snapShots.add(0, mostRecent);
    this.displayName = depot.getName();

    if (depot instanceof XmlDepot) {
      this.numArchDiagrams = ((XmlDepot) depot).getNumberOfDiagrams();
    } else {
      this.numArchDiagrams = 0;
    }
  }

  /**
   * @return the depot name
   */
  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  @Override
  public int getNumArchDiagrams() {
    return numArchDiagrams;
  }

  @Override
  public List<ISnapShotData> getSnapShots() {
    // Returns the field itself, so changes a caller makes to the list change this entry.
    return snapShots;
  }

  @Override
  public ISnapShotData getMostRecent() {
    return mostRecent;
  }

}
