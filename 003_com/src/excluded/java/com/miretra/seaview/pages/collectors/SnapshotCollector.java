package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.PageRegistry;

import java.text.DateFormat;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Collects snapshots for a single project repository <i>depot</i>, and selects
 * one snapshot in preparation for the next stages.
 *
 */
public class SnapshotCollector extends CollectorBase {

  public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT), TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT);

  /**
   * single snapshot we can handle (if not, will handle all)
   */
  private final Snapshot onlySnapshot;

  private final boolean includeSummary;

  private final boolean includeSettings;

  /**
   * Collects all snapshots in the current repository depot, including settings
   * and summary data if requested.
   *
   */
  public SnapshotCollector(boolean loadSettings, boolean loadSummary) {
    this(loadSettings, loadSummary, null);
  }

  /**
   * Collects given snapshot in the current repository depot, including
   * settings and summary data if requested.
   */
  public SnapshotCollector(boolean loadSettings, boolean loadSummary, Snapshot onlySnapshot) {
    this.includeSummary = loadSummary;
    this.includeSettings = loadSettings;
    this.onlySnapshot = onlySnapshot;
  }

  /**
   * Retrieves the depot's snapshots and sets details for them as required.
   * Child elements will be added (if any) for each snapshot added (once a
   * snapshot is selected).
   */
  public void collect(PageRegistry registry) throws Exception {

    Depot depot = registry.getDepot(true);
    Snapshot current = registry.getCurrent(false);
    Snapshot baseline = registry.getBaseline(false);

    isDetailed(false);

    // now cycle thru snapshots
    for (int i = 0; i < depot.getNumSnapshots(); i++) {

      // what's here?
      Snapshot snapshot = depot.getSnapshotAt(i);

      // any good?
      if (!accepts(snapshot, i+1) || onlySnapshot != null && onlySnapshot != snapshot)
        continue;

      // element for this snapshot
      Element snapEle = snapshot.asElement();

      // add stuff
      synchronized (DATE_FORMAT) {
        addProperty(snapEle, "date", DATE_FORMAT.format(snapshot.getTimestamp()));
      }
      synchronized (TIME_FORMAT) {
        addProperty(snapEle, "time", TIME_FORMAT.format(snapshot.getTimestamp()));
      }
      addProperty(snapEle, "index", snapshot.getDepot().indexOf(snapshot));
      addProperty(snapEle, "days-old", (System.currentTimeMillis() - snapshot.getTimestamp().getTime())
          / (1000 * 60 * 60 * 24));

      // status
      if (snapshot == current)
        addProperty(snapEle, "status", "current");
      else if (snapshot == baseline)
        addProperty(snapEle, "status", "baseline");

      // add snapshot element to output; make a result
      registry.getOutput().getChildren().add(snapEle);

      registry.setCurrent(snapshot);

      if (includeSettings)
        addComponent(snapEle, snapshot, "settings.hsx");

      if (includeSummary)
        addComponent(snapEle, snapshot, "summary.hsx");

      collectChildren(registry, snapEle);

    }

  }

  /**
   * Adds the root element of the snapshot component named <tt>filename</tt>
   * as a child of <tt>snapEle</tt>
   */
  private void addComponent(Element snapEle, Snapshot snapshot, String filename) throws Exception {

    Document doc = snapshot.getComponent(filename).readDocument();
    snapEle.getChildren().add(doc.getRootElement().detach());

  }

}
