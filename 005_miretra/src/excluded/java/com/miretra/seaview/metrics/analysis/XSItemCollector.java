/*
 * Lists the XS violators of a whole item tree for an item-list page. The constructor re-roots the
 * model at the tree root and runs the analysis once, so each getItems call returns the same
 * violators, and writeItem describes each one with its identity, overall XS, size and per-metric
 * details.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.metrics.CompoundMetric;
import com.miretra.foundation.metrics.MetricModel;
import com.miretra.foundation.metrics.ThresholdMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.seaview.pages.collectors.ItemListCollector;
import com.miretra.util.xml.XmlWriter;

import java.util.List;

/**
 * Lists all items for condition level threshold metrics
 */
public class XSItemCollector extends ItemListCollector {

	final MetricModel model;
	
	final MetricAnalysis analysis;

	public XSItemCollector(MetricModel model, ItemTree tree) throws Exception {

		this.model = model;
		
		// set the origin before analysing
		model.setOrigin(tree.getRoot(), true, true);
		AnalysisContext analysisContext = new AnalysisContext(tree.getRoot(), model);
		// The single-argument constructor passes no navigation map and no tree, so no suggested
		// pages are set and no extra items join the violators.
		analysis = new MetricAnalysis(analysisContext);
	}

	@Override
	public List getItems() {
		return analysis.getViolators();
	}

	@Override
	protected void writeItem(XmlWriter ser, Item item) {
		ser.attribute("xs-name", item.getName(true));
		ser.attribute("xs-type", item.getTypeName());

		String path = item.getPath();
		// Path and signature are optional and are written only when present.
		if (path != null) {
			ser.attribute("path", path);
		}

		String sig = item.getSignature();
		if (sig != null) {
			ser.attribute("sig", sig);
		}
		
		ser.attribute("xs", item.getMetricValue(model.getMetric()).getValue());
			
		ser.attribute("size", item.getSize());
		
		// add sub-metric details
		if (model.getMetric() instanceof CompoundMetric) {		
			// One metric element per sub-metric whose scope accepts the item and whose base value
			// is non-null, giving name, raw value and threshold.
			CompoundMetric metrics = (CompoundMetric)model.getMetric();
		
			for (int c=0; c<metrics.getMetricCount(); c++) {
				
				ThresholdMetric metric = metrics.getMetric(c);
				
				if (metric.getScope().accept(item)) {
		            MetricSpec simpleMetric = metric.getBaseMetric();
		        	ItemValue v = item.getMetricValue(simpleMetric);
		        	if (v!=null) {
		        		ser.startElement("metric");
		    			ser.attribute("name", simpleMetric.getSourceName());
		    			ser.attribute("value", v.getValue());
		    			ser.attribute("threshold", metric.getThreshold());
		    			ser.endElement("metric");
		        	}
				}
				
			}
		} else if (model.getMetric() instanceof ThresholdMetric) {
			// A plain threshold model gets a single metric element holding only the raw base
			// value.
			ThresholdMetric metric = (ThresholdMetric)model.getMetric();
		    ser.startElement("metric");
		    ser.attribute("value", item.getMetricValue(metric.getBaseMetric()).getValue());
		    ser.endElement("metric");
			
		}
	}

}
