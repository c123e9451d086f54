package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.metrics.MetricList;
import com.miretra.foundation.metrics.MetricsModel;
import com.miretra.foundation.hinode.AttributeValue;
import com.miretra.foundation.hinode.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.navigatable.NavigatableEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulates metrics violator and offender details.
 */
public class XSAnalysis {

	// The basic context (node and metrics).
	private final AnalysisContext context;

	// Slices (1::1 relation to the summary list).
	private final XSSlice[] slices;

	// Global contribution for this XS.
	private final double totalContribution;

	// Navigatables used for annotation.
	private final Map navigatables;

	// Extra offenders (see ctor).
	private final List extras = new ArrayList();

	/**
	 * Create violators and offenders info from the specified analysis context
	 * (summary and context data). This constructor does not annotate the
	 * offenders with navigation information.
	 *  
	 */
	public XSAnalysis(AnalysisContext context) {
		this(context, null, null, false);
	}// ctor

	/**
	 * Constructor. If annotation is requested and both a graph and a
	 * navigatable map are specified, then nodes with a navigatable entry are
	 * annotated and collected as extra offenders.
	 * 
	 * @param context Analysis context.
	 * @param navigatables Navigatable set or <code>null</code>.
	 * @param graph A compatible graph or <code>null</code>.
	 * @param annotate Whether to add metric information to nodes.
	 */
	public XSAnalysis(AnalysisContext context, Map navigatables, Graph graph,
			boolean annotate) {
		this.context = context;
		this.navigatables = navigatables;
		MetricsModel view = context.getView();

		// initialise metric slice structures
		if (view != null) {
			MetricList tree = (MetricList) view.getRoot();
			// There is one slice for each top-level metric of the view root.
			slices = new XSSlice[tree.size()];

			for (int i = 0; i < tree.size(); i++) {
				slices[i] = new XSSlice(this, tree.get(i));
			}// for

			// perform first analysis pass
			if (context.getView() != null) {
				// One pass over the tree fills the contribution, contributor count and violators
				// of every slice.
				annotateRecursive(context.getNode(), context.getView());
			}// if
		} else {
			slices = new XSSlice[0];
		}// if

		// count total contribution
		double t = 0.0;

		for (int i = 0; i < slices.length; i++) {
			// The total is the sum of the slice contributions, so slice proportions add up to 1
			// when the total is non-zero.
			t += slices[i].contribution;
		}// for

		this.totalContribution = t;

		// final processing - if annotation has been specified
		if (! (annotate && graph != null && navigatables != null)) {
			return;
		}// if

		// This list is built before anything is added to extras, so it holds only real violators.
		List violators = getOffenders();

		// construct uid->node map
		Map uidToNode = new HashMap();

		for (int i = 0; i < violators.size(); i++) {
			HiNode node = (HiNode) violators.get(i);
			uidToNode.put(node.getKey(), node);
		}// for

		// check for "extra" offenders
		for (Object uid : navigatables.keySet()) {
			// check where node is not already a violator
			if (uidToNode.get(uid) != null) {
				// Nodes that are already violators are not added a second time as extras.
				continue;
			}// if

			HiNode node = graph.findNode(uid, false);

			if (node != null) {
				// attach additional metric information
				AttributeValue av = node.getAttribute(view.getRoot());

				if (av != null) {
					// set navigatable in contrib slot
					int index = ((NavigatableEntry) navigatables.get(uid)).index;
					// Slot 8 stores the navigatable index for the node.
					av.setSlot(8, new Integer(index));
				}// if

				// note as "extra"
				extras.add(node);
			}// if
		}// for
	}// ctor

	/**
	 * Recursively analyse and cache metric information in the specified node
	 * and its descendents.
	 */
	private void annotateRecursive(HiNode node, MetricsModel view) {
		for (int i = 0; i < slices.length; i++) {
			// A node can violate several metrics, so it can be annotated once per slice.
			if (slices[i].addIfViolator(node)) {
				AttributeValue av = node.getAttribute(view.getRoot());

				if (navigatables != null && av != null) {
					// set navigatable in contribution slot
					NavigatableEntry nav = ((NavigatableEntry) navigatables
							.get(node.getKey()));

					if (nav != null) {
						av.setSlot(8, new Integer(nav.index));
					} else {
						// no navigatable entry for this node
						av.setSlot(8, null);
					}// if
				}// if
			}// if
		}// for

		// perform for all children
		NodeIterator nodes = node.iterateChildren();

		while (nodes.hasNext()) {
			annotateRecursive(nodes.next(), view);
		}// while
	}// annotateRecursive()

	public AnalysisContext getContext() {
		return context;
	}// getContext()

	/**
	 * Retrieves the number of metric slices.
	 */
	public int getSliceCount() {
		return slices.length;
	}// getSliceCount()

	/**
	 * Retrieves the metric slice with the specified offset.
	 */
	public XSSlice getSlice(int index) {
		return slices[index];
	}// getSlice()

	/**
	 * Retrieves the nodes that violate at least one metric.
	 */
	public List getOffenders() {
		// The set removes duplicates among nodes that violate more than one metric, but the
		// resulting order is not defined.
		Set offenders = new HashSet();

		for (int i = 0; i < slices.length; i++) {
			offenders.addAll(slices[i].getViolators());
		}// for

		// append additional nodes
		List list = new ArrayList(offenders);
		// Extras are appended without checking for duplicates.
		list.addAll(extras);
		return list;
	}// getOffenders()

	/**
	 * Retrieves the total cumulative XS for this node.
	 */
	public double getTotalContribution() {
		return totalContribution;
	}// getTotalContribution()

	/**
	 * Retrieves the average XS, i.e., the total XS divided by the weight of
	 * the context node.
	 */
	public double getAverageContribution() {
		int aw = context.getNode().getWeight();
		// A zero weight gives an average of 0 instead of a division by zero.
		return aw == 0 ? 0.0 : totalContribution / aw;
	}// getAverageContribution()
	
}// class XSAnalysis
