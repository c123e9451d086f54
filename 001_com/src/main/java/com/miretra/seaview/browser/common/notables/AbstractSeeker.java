package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.LeafNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.table.NodeColumn;
import com.miretra.seaview.browser.common.table.NodeTableModel;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.table.MessageRow;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

/**
 * A partially implemented base for notables seekers that ties into the 
 * ui toolkit widgets (i.e. uses the models, etc). Subclasses implement
 * the search strategy and the column model construction.
 */
public abstract class AbstractSeeker implements NotablesSeeker {
	
	//Placeholder result used when a seek yields nothing, as an immutable list
	private final static List NOT_AVAILABLE;
	static {
		// MessageRow items let each column show a placeholder instead of casting it to a result
		// type.
		List tmp=new ArrayList(1);
		tmp.add(new MessageRow(" (not available for this hierarchy)"));
		NOT_AVAILABLE=Collections.unmodifiableList(tmp);
		
	}
	protected BrowserController controller;
	protected NodeTableModel model;
	protected HierarchyModel scope;
	//Config parameters, see load(...)
	protected String title;
	protected String description;
	protected String story;
	protected String help;
	protected String tooltip;

	protected abstract List<?> findNotables(HierarchyModel scope);
	protected abstract void buildColumns(NodeTableModel model);

	/** Seeks with a layering runtime; by default the runtime is ignored. */
	protected List<?> findNotables(HierarchyModel scope, LayeringRuntime runtime) {
		return findNotables(scope);
	}
	
	@Override
	public void load(Element root,BrowserController manager) {
		this.controller=manager;
		// Each attribute is optional; absent ones leave the field unchanged, so a second load
		// keeps earlier values.
		if (root.getAttributeValue("name")!=null) title=root.getAttributeValue("name");
		if (root.getAttributeValue("tooltip")!=null) tooltip=root.getAttributeValue("tooltip");
		
		if(root.getAttributeValue("description")!=null)description=root.getAttributeValue("description");
		
		Element st = root.getChild("story");
		// The story child is kept as serialised XML text rather than as an element.
		if(st!=null) story = XmlUtils.toXmlString(st);
		
		if(root.getAttributeValue("help")!=null) help = root.getAttributeValue("help");
		
	}

	
	@Override
	public String toString() {
		return getName();
	}
	
	/** {@inheritDoc} */
	@Override
	public final String getName() {return title!=null?title:"<untitled seeker>";  }
	
	/** {@inheritDoc} */
	@Override
	public final String getDescription() {return description; }
	@Override
	public final String getHelp() {return help; }
	
	
	/**
	 * {@inheritDoc}
	 * Creates the model on first use: a node column followed by the
	 * columns of the subclass. */
	@Override
	public final NodeTableModel getModel() {
		// Lazily built once; the node column always comes first, so subclasses that remove column
		// 0 remove it.
		if (model==null) {
			model=new NodeTableModel();
			model.addColumn(new NodeColumn(new NodeTextRenderer(this.controller,true,true)));
			this.buildColumns(model);
		}
		return model;
	}

	/**
	 * {@inheritDoc} Seeks again only when the scope has changed.
	 */
	@Override
	public final void refresh(HierarchyModel scope, LayeringRuntime runtime) {
		// Compared by identity: passing the same ViewTree again does nothing, even if the runtime
		// or the tree contents changed; use reset to force a new seek.
		if (this.scope!=scope) {
			this.scope=scope;

			List<?> o=findNotables(scope, runtime);
		
			// A null result shows the single not-available row; an empty list shows no rows.
			if (o==null) o=NOT_AVAILABLE;
			this.getModel().setRows(o);
		}

	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void refresh(HierarchyModel scope) {
		refresh(scope, null);
	}
	
	/** {@inheritDoc} */
	@Override
	public void reset() {
		this.clearCache();
	}
	
	/** Forgets the current scope and clears the model */
	public final void clearCache() {
		this.scope=null;
		// The model may not exist yet if getModel was never called.
		if (model!=null) model.clear();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public  String getCountLabel() {
		// Calling this creates the model if it does not exist yet; the not-available placeholder
		// counts as one row.
		int c=getModel().getRowCount();

		StringBuffer sb=new StringBuffer();
		sb.append('(');
		sb.append(NumberFormat.getInstance().format(c));
		sb.append(')');
		return sb.toString();
	}
	
	/**
	 * Whether this seeker currently holds results for a scope.
	 * @return True, if a scope has been seeked, false otherwise.
	 */
	@Override
	public final boolean isActive() {return scope!=null; }
	
	/**
	 * A helper function which determines whether a node meets the structural
	 * criteria used by most of the seekers.
	 */
	protected boolean isCandidate(HiNode p) {
		// Container, root-level or fixed nodes qualify (and the root, above several top-level
		// nodes); any one of them is enough.
		return p.isFolder() || p instanceof LeafNode || p.isLocked() || p.isRootNode();
	}
	
	/**
	 * A helper function which checks that a candidate node has at least one
	 * candidate child.
	 */
	protected boolean hasCandidateDescendant(HiNode p) {
		
		// Checks direct children only, despite the name, and requires p itself to be a candidate.
		if (p.canHaveChildren() && isCandidate(p)) {
			
			com.miretra.foundation.hinode.NodeIterator i=p.iterateChildren();
			while(i.hasNext()) {
				if (isCandidate(i.next())) return true;
			}
		}
		return false;
	}
	

	
}
