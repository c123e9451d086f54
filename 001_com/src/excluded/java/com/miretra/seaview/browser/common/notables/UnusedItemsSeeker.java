/*
 * Searches the view tree for nodes accepted by a filter built from the scope attribute, and lists
 * those that have a zero relation count and no child of the driver type. The filter and the driver
 * name come from load, so load must run before any seek.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.cluster.PairRelation;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.browser.BrowserController;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Seeks the nodes accepted by the configured scope filter whose relation
 * count is zero and that have no child named by the driver-name setting.
 * 
 * Populates the model with HiViewNode objects.
 */
public class UnusedItemsSeeker extends AbstractSeeker {
	
	/**
	 * Built in load by the language pack's filter factory from the scope attribute; it decides
	 * which nodes are examined.
	 */
	private NodeFilter scope2;
	private String driverName = "";
	
	
	@Override
	public void load(Element root,BrowserController bc) {
		super.load(root,bc);
		String scopeString=root.getAttributeValue("scope");
		scope2=bc.getSession().getLanguagePack().getFilterFactory().createFilter(scopeString);
		if (root.getAttributeValue("driver-name")!=null) driverName = root.getAttributeValue("driver-name");
	}

	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NodeTableModel model) {
		model.addColumn(new com.miretra.seaview.browser.common.table.LabelColumn());
		model.sortBy(true,0);
	}

	@Override
	protected List findNotables(ViewTree scope) {
		ArrayList output = new ArrayList();
		// The walk starts at the tree's root field, not at its top node.
		collectUnused(scope.root, output);
		return output;
	}
	
	private void collectUnused(HiViewNode p, List output) {
		// Once a node is accepted, its subtree is not searched further; descent continues only
		// through rejected nodes.
		if (scope2.accepts(p)) {
			PairRelation r=new PairRelation(null,p,false);
			if (r.count()==0) {
				HiViewNode child;
				boolean isDriven = false;
				// The loop stops at the first child whose type name equals driverName, so a node
				// with such a child is left out even when its count is zero.
				for (java.util.Iterator children = p.getChildren().iterator();!isDriven && children.hasNext();) {
					child = (HiViewNode)children.next();
					if (child.getTypeName(false).equals(driverName)) isDriven = true;
				}
				if (!isDriven) output.add(p);
			}
		}
		else { 
			for (java.util.Iterator children = p.getChildren().iterator();children.hasNext();) {
				collectUnused((HiViewNode)children.next(),output);
			}
		}
	}

}
