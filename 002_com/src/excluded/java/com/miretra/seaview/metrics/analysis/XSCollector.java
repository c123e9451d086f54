package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.MetricList;
import com.miretra.foundation.metrics.MetricsModel;
import com.miretra.foundation.hinode.AttributeKey;
import com.miretra.foundation.hinode.AttributeSortKey;
import com.miretra.foundation.hinode.AttributeValue;
import com.miretra.foundation.hinode.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.collectors.AbstractNodeCollector;
import com.miretra.util.MultiKeySorter;

import java.util.List;

import org.jdom.Element;

/**
 * Writes an "xs-summary" element into the page: either an "unavailable" marker, or the summary,
 * the overall offender list and context information.
 */
public class XSCollector extends AbstractNodeCollector {

	@Override
	public void collect(final PageContext context) {
		
		final Element xsElement = addChildElement(context.getRootElement(), "xs-summary");
				
		// get compatible view
		MetricsModel model = context.getMetricsModel(true);

		Graph graph = context.getGraph(true);
		HiNode root = context.getRoot(true);

		// check the settings contain the graph's attribute
		if (! context.getSettings(true).contains(graph.attribute)) {
			addChildElement(xsElement, "unavailable");
			return;
		}// if

		// compute metrics
		model.computeFor(root, true, true);

		// The analysis is built with a null navigatable map, so no nodes are annotated and no
		// extra offenders are collected.
		final AnalysisContext ac = new AnalysisContext(root, model);
		final XSAnalysis xsa = new XSAnalysis(ac, null, graph, true);
		context.session.reset();
		
		// The view root is treated as a MetricList here; a root of any other type would fail this
		// cast.
		MetricList ml = (MetricList)xsa.getContext().getView().getRoot();
		
		// summary
		addSummary(xsa, xsElement, getProperties().getInt("max-violators-per-slice", 5));
		
		// all violators
		List violators = xsa.getOffenders();
		// Every offender is listed against the whole metric list, with its own limit of 10 by
		// default, separate from the per-slice limit of 5.
		addOffenders(violators, ml, xsElement, getProperties().getInt("max-violators-all", 10));
		
		// context information
		addContextInfo(context, xsElement);
		
	}// collect()
	
	/**
	 * Add a summary element.
	 */
	private void addSummary(XSAnalysis xsa, Element xsElement, int topViolators) {
		Element summaryElement = addChildElement(xsElement, "summary");
		
		setLongAttribute(summaryElement, "size", xsa.getContext().getNode().getWeight());
		setDoubleAttribute(summaryElement, "cumulative-xs", xsa.getTotalContribution());
		setDoubleAttribute(summaryElement, "average-xs", xsa.getAverageContribution());

		// There is one slice element per metric in the view root, in the order of the list.
		for (int i = 0; i < xsa.getSliceCount(); i++) {
			XSSlice slice = xsa.getSlice(i);
			Element sliceElement = addChildElement(summaryElement, "slice");
			Metric metric = slice.getMetric();
		
			setAttribute(sliceElement, "metric", metric.getAttributeKey().getName());
			setAttribute(sliceElement, "threshold", metric.getThreshold());
			setAttribute(sliceElement, "scope", metric.getScope());
			setLongAttribute(sliceElement, "num-contributors", slice.getContributorCount());
			setLongAttribute(sliceElement, "num-offenders", slice.getOffenderCount());
			setDoubleAttribute(sliceElement, "cumulative-xs", slice.getContribution());
			setDoubleAttribute(sliceElement, "proportion-of-xs", slice.getContributionProportion());

			// These are the slice's own violators, sorted by that slice's single metric.
			addOffenders(slice.violators, metric, sliceElement, topViolators);
		}// for
	}// addSummary()
	

	/**
	 * Add details of a list of offending nodes.
	 * 
	 * @param violators
	 *            the offending nodes
	 * @param metric
	 *            the metric
	 * @param result
	 *            the parent element
	 * @param maxMarked
	 *            the maximum number of offending nodes to list, or 0 or less
	 *            for no limit - if the maximum is reached then the list is
	 *            truncated
	 */
	private void addOffenders(List violators, AttributeKey metric, Element result, int maxMarked) {
		
		/* sort offender list */
		MultiKeySorter offenderSorter = new MultiKeySorter(new AttributeSortKey(
				metric));
		// The sort is descending, so the largest values come first and survive truncation.
		offenderSorter.setAscending(false);
		// The sorted result replaces the list that was passed in, and both the count and the loop
		// use it.
		violators = offenderSorter.sort(violators);

		Element offendersElement = addChildElement(result, "offenders");
		// The count is the full number of offenders, even when fewer entries are written.
		setLongAttribute(offendersElement, "count", violators.size());
		
		/* add entries */
		for (int i = 0; i < violators.size(); i++) {
			
			/* bail out */
			if((maxMarked > 0) && (i == maxMarked)) {
				// For example, with maxMarked 5 and 8 offenders, entries 0 to 4 are written and
				// "truncated-at" is set to 5.
				setLongAttribute(offendersElement, "truncated-at", i);
				break;
			}// if
			
			HiNode node = (HiNode) violators.get(i);
			
			Element ne = addHiNode(offendersElement, node);
			setLongAttribute(ne, "size", node.getWeight());

			if (metric instanceof MetricList) {
				// This assumes every listed node has a value for the metric list; a missing value
				// would throw here.
				setAttribute(ne, "xs", node.getAttribute(metric).getValue());
				
				// add metric values in order
				MetricList ml = (MetricList) metric;
			
				for (int j = 0; j < ml.size(); j++) {
					Metric m = ml.get(j);
					
					// ensure metric applies to this node
					if(! m.getScope().matches(node)) {
						// Metrics whose scope does not match the node are skipped.
						continue;
					}// if
					
					AttributeKey ak = m.getAttributeKey();
					AttributeValue av = node.getAttribute(ak);
					
					// Metrics that have no value on this node are left out instead of being
					// written empty.
					if (av !=  null) {
						// add subelement
						Element me = addChildElement(ne, "metric");
						setAttribute(me, "name", ak.getName());
						setAttribute(me, "value", av.getValue());
						setAttribute(me, "threshold", m.getThreshold());
					}// if
				}// for
				
			} else if (metric instanceof Metric) {
				Metric m = (Metric) metric;
				// A single metric writes only its value, with no sub-elements.
				setAttribute(ne, "value", node.getAttribute(m.getAttributeKey()).getValue());
			} else {
				HeadwayLogger.info("Unexpected case in XSCollector::attachViolatorsInfo");
			}// if
		}// for
	}// addOffenders()
}// class XSCollector
