/*
 * Finds the tangles and clusters of a graph and wraps each one as a labelled GraphletWrapper with
 * the same origin item. The constructor uses a shared empty graph when given null. It builds each
 * list only if asked, otherwise leaving it null. Building sets tangleCoverage and clusterSpread.
 * refresh re-applies every wrapper in whichever lists exist.
 */
package com.miretra.seaview.browser.tangles;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Graphlet;
import com.miretra.foundation.graph.TangleFinder;
import com.miretra.foundation.views.Item;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TangleModel {

	public static final NumberFormat integerFormat = NumberFormat.getIntegerInstance();

	protected static final NumberFormat percentFormat = NumberFormat.getPercentInstance();

	/**
	 * Used in place of a null graph.
	 */
	private final static Graph2 defaultGraph = new Graph2();

	public final Graph2 graph;

	public final Item origin;

	public final List clusters, tangles;

	public final boolean labelled;

	public double tangleCoverage, clusterSpread;

	public TangleModel(Graph2 graph, Item origin) {
		this(graph, origin, true, true, true);
	}

	public TangleModel(Graph2 graph, Item origin, boolean includeTangles,
			boolean includeClusters, boolean labelled) {

		this.graph = graph == null ? defaultGraph : graph;
		this.origin = origin;
		this.labelled = labelled;

		// buildTangles sets tangleCoverage and buildClusters sets clusterSpread, so each metric is
		// set only when its list is requested.
		tangles = includeTangles ? buildTangles() : null;

		clusters = includeClusters ? Collections.unmodifiableList(buildClusters()) : null;
	}

	private List buildTangles() {
		TangleFinder finder = new TangleFinder(graph);

		List tangleList = new ArrayList(finder.count());

		for (int i = 0; i < finder.count(); i++) {
			// nature 3: tangle
			Graphlet glet = new Graphlet(graph, finder.getMembers(i), 3);

			GraphletWrapper wrapper = new GraphletWrapper(glet, origin);

			// Tangle labels ignore the labelled flag, for example "Tangle of 1,200" with the
			// default locale's grouping.
			wrapper.setLabel("Tangle of "
					+ integerFormat.format(wrapper.getSize()));

			tangleList.add(wrapper);
		}

		tangleCoverage = finder.getCoverage();

		return tangleList;

	}

	private List buildClusters() {
		Graphlet[] glets = Graphlet.getClusters(graph, true);

		GraphletWrapper mainCluster = null;
		GraphletWrapper orphans = null;
		List clusterList = new ArrayList(glets.length);

		// At most one orphans graphlet is allowed; a second one throws. Orphans add their size to
		// clusterSpread, and every other cluster adds its size squared. Of those other clusters
		// the largest becomes the main cluster; on a tie the first one seen stays.
		for (int i = 0; i < glets.length; i++) {
			GraphletWrapper w = new GraphletWrapper(glets[i], origin);
			clusterList.add(w);

			// nature 2: orphans
			if (glets[i].getNature() == 2) {
				if (orphans != null)
					throw new IllegalStateException(
							"Graphlet.getClusters returned more "
									+ "than one Graphlet with nature=NATURE_ORPHANS");

				orphans = w;
				clusterSpread += w.getSize();
			} else {
				clusterSpread += Math.pow(w.getSize(), 2);
				if (mainCluster == null || w.getSize() > mainCluster.getSize())
					mainCluster = w;
			}

		}

		/*
		 * Square root of the summed squared sizes, relative to the node count.
		 */
		if (clusterSpread > 0) {
			// Example: clusters of 6 and 2 plus 2 orphans in a 10-node graph give sqrt(36 + 4 + 2)
			// / 10 ≈ 0.648. The guard skips the division when nothing was summed.
			clusterSpread = Math.pow(clusterSpread, 0.5)
					/ graph.getNodes().size();
		}

		for (Iterator it = clusterList.iterator(); it.hasNext();) {
			GraphletWrapper wrapper = (GraphletWrapper) it.next();

			String use = integerFormat.format(wrapper.getSize());

			// Orphans and the main cluster get their own labels, and every other cluster is
			// labelled as an orphan group. With labelled false, every cluster shows only its
			// formatted size in parentheses, such as "(4)".
			if (wrapper == orphans) {
				if (labelled)
					wrapper.setLabel("Orphans (" + use + ")");
				else
					wrapper.setLabel("(" + use + ")");
				continue;
			} else if (wrapper == mainCluster) {
				if (labelled)
					wrapper.setLabel("Main cluster (" + use + ")");
				else
					wrapper.setLabel("(" + use + ")");
				continue;
			}

			if (labelled)
				wrapper.setLabel("Orphan group of " + use);
			else
				wrapper.setLabel("(" + use + ")");
		}

		int main = mainCluster == null ? 0 : mainCluster.getSize();

		int orphan = graph.getNodes().size() - main;

		int orphanCount = orphans == null ? 0 : orphans.getSize();

		int groups = clusterList.size();
		if (mainCluster != null)
			groups--;
		if (orphans != null)
			groups--;

		return clusterList;
	}

	public void refresh() {
		refreshList(clusters);
		refreshList(tangles);
	}

	/**
	 * A list left null by a constructor flag is skipped.
	 */
	private void refreshList(List wrappers) {
		if (wrappers == null)
			return;
		for (Iterator it = wrappers.iterator(); it.hasNext();) {
			GraphletWrapper glet = (GraphletWrapper) it.next();
			glet.reset();
		}
	}

}
