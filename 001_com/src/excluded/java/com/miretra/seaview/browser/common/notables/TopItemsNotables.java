package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.ViewItem;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.query.TopItemsQuery;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.columns.ColumnSchema;
import com.miretra.seaview.browser.common.columns.HierarchyColumn;

import java.text.NumberFormat;
import java.util.List;

import org.jdom2.Element;

/**
 * Seeker backed by a TopItemsQuery, whose post-filter also drops items at locations already seen.
 */
public class TopItemsNotables extends AbstractSeeker {

    /**
     * the query that selects and marks the top items
     */
    public final TopItemsQuery model2;


	private final String label;

	public TopItemsNotables(NodeFilter filter, ViewItem item, String descLabel) {
		model2 = new TopItemsQuery(filter, item);
		// The post-filter reads controller and model2 back through this object, so it only works
		// once load has set the controller.
		this.model2.postFilter = new UnseenItemFilter(this);

		this.label = descLabel;
	}

	@Override
	public void load(Element el, BrowserController controller) {
		super.load(el, controller);
        model2.load(el);
	}

	
	
    @Override
    public String toString() {
        return model2.toString();
    }

	@Override
	protected void buildColumns(ColumnSchema schema) {
		HierarchyColumn col = new HierarchyColumn(model2.viewItem, 1, model2.expanded);

		if (label != null)
			col.setTitle(label);
		else
			col.setTitle(" ");

		schema.addColumn(col);
		schema.setHierarchical(true, 1);
	}

	@Override
	public String getCountLabel() {
        // "(top N)" is shown only when the row count equals the query limit exactly, e.g. topCount
        // 20 with 20 rows gives "(top 20)"; fewer rows or a zero limit fall back to the default
        // label.
        if (model2.topCount>0 && model2.topCount == this.getModel().getRowCount()) {

			StringBuffer sb = new StringBuffer();
			sb.append("(top ");
            sb.append(NumberFormat.getInstance().format(model2.topCount));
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
	// (or into every node when the query searches all)
	private void markItemsRecursive(HiViewNode n) {
        
	    if(this.model2.filter.matches(n)) {
            n.mark(model2.viewItem);
	    }

        // Non-containers are still checked themselves, but their children are visited only when
        // searchAll is set.
        if (model2.searchAll || n.isContainer()) {
			NodeIterator ni = n.childIterator();
			while (ni.hasNext()) {
				HiViewNode hvn = ni.next();
				markItemsRecursive(hvn);
			}
		}
	}

	@Override
	protected List findNotables(ViewTree view) {
		return model2.find(view);
	}

}
