package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

/**
 * Lists every depot for navigation; only the selected depot has its snapshots listed with a
 * status.
 */
public class NavigationCollector extends PageCollectorBase {

	public void collect(ProjectContext context) {
		
		// Work out the current depot
		Depot depot = context.getDepot(false);
		
		Element nodes = addElement(context.getElement(), "nav");
		
		// Iterate over depots
		Repository r = context.getRepository(true);
		for (int idx = 0 ; idx < r.getNumDepots() ; idx++) {
			
			// Get the nextDepot
			Depot nextDepot = r.getDepotAt(idx);
			
			// Add depot to nodes
			Element e = nextDepot.asElement();
			nodes.getChildren().add(e);
			
			// See which is selected
			if(nextDepot == depot) {
				setAttribute(e, "selected", true);
				
				// Write out snapshots
				boolean gotCurrent = false;
				for (int sIdx = 0 ; sIdx < nextDepot.getNumSnapshots() ; sIdx++) {
					
					// Create snapshot element
					DepotEntry entry = nextDepot.getSnapshotAt(sIdx);
					Element ed = entry.getXmlElement();
					synchronized (SnapshotCollector.dateFormat) {
						setAttribute(ed, "date", SnapshotCollector.dateFormat.format(entry.getTimestamp()));
					}

					// Find out if it's the current snapshot
					String status = null;
					// Snapshots listed after the current one are marked candidate baselines,
					// unless they are the baseline itself. Earlier ones get no status.
					if(context.getSnapshot(false) == entry) {
						status = "current";
						gotCurrent = true;
					} else if(context.getBaseline(false) == entry) {
						status = "baseline";
					} else if(gotCurrent){
						status = "candidate-baseline";
					}
					setAttribute(ed, "status", status);
					e.getChildren().add(ed);
				}
			}
			
		}

	}

}
