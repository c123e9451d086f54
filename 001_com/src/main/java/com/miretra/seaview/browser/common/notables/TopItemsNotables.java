package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.metric.MetricSeeker;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.columns.MeasureColumn;
import com.miretra.seaview.browser.common.table.NodeTableModel;

import java.text.NumberFormat;
import java.util.List;

import org.jdom2.Element;
import com.miretra.util.xml.XmlUtils;

/**
 * Seeker backed by a MetricSeeker, whose post-filter also drops items that the project excludes
 * from XS.
 */
public class TopItemsNotables extends AbstractSeeker {

    /**
     * the query that selects and marks the top items
     */
    public final MetricSeeker metricSeeker;


	private final String label;

	public TopItemsNotables(NodeFilter filter, Descriptor item, String descLabel) {
		metricSeeker = new MetricSeeker(filter, item);
		// The post-filter reads controller and metricSeeker back through this object, so it only
		// works once load has set the controller.
		this.metricSeeker.filter = new UnseenItemFilter(this);

		this.label = descLabel;
	}

	@Override
	public void load(Element el, BrowserController controller) {
		super.load(el, controller);
        metricSeeker.loadConfig(XmlUtils.toJdom(el));
	}

	
	
    @Override
    public String toString() {
        return metricSeeker.toString();
    }

	@Override
	protected void buildColumns(NodeTableModel schema) {
		MeasureColumn col = new MeasureColumn(metricSeeker.metric, 1, metricSeeker.ascending);

		if (label != null)
			col.setTitle(label);
		else
			col.setTitle(" ");

		schema.addColumn(col);
		schema.sortBy(1);
	}

	@Override
	public String getCountLabel() {
        // "(top N)" is shown only when the row count equals the query limit exactly, e.g. maxCount
        // 20 with 20 rows gives "(top 20)"; fewer rows or a zero limit fall back to the default
        // label.
        if (metricSeeker.maxCount>0 && metricSeeker.maxCount == this.getModel().getRowCount()) {

			StringBuffer sb = new StringBuffer();
			sb.append("(top ");
            sb.append(NumberFormat.getInstance().format(metricSeeker.maxCount));
			sb.append(')');
			return sb.toString();
		}
		return super.getCountLabel();

	}
	
	
	
	@Override
    public void reset() {
        // Matching nodes are marked before super.reset() runs, so the marks are already set when
        // the reset proceeds.
        if (this.scope != null && this.scope.root != null) {
            this.markItemsRecursive(this.scope.root);
        }
        super.reset();
    }
    
	
	// marks matching nodes with the query's view item, descending into containers
	// (or into every node when the seeker is recursive)
	private void markItemsRecursive(HiNode n) {
        
	    if(this.metricSeeker.scope.accepts(n)) {
            metricSeeker.metric.getEntry(n, true, true);
	    }

        // Non-containers are still checked themselves, but their children are visited only when
        // recursive is set.
        if (metricSeeker.recursive || n.isFolder()) {
			NodeIterator ni = n.iterateChildren();
			while (ni.hasNext()) {
				HiNode hvn = ni.next();
				markItemsRecursive(hvn);
			}
		}
	}

	@Override
	protected List findNotables(HierarchyModel view) {
		return metricSeeker.collectOffenders(view);
	}

}
