package com.miretra.foundation.views.structure;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.views.DefaultRelationshipType;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.views.NodeCounter;
import com.miretra.foundation.views.ViewBuilder;
import com.miretra.foundation.views.ViewContext;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.util.ReferenceComparator;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * View builder that creates a view from the nodes of a graph using a HiDicer
 * and then applies a structure builder to it.
 * 
 *
 */
public class HiDicerViewBuilder extends ViewBuilder implements StructureContext {

	/**
	 * The HiDicer providing the token separator and the node type
	 */
	protected final NodeCounter hiDicer;

	/**
	 * The structure builder used in group phase
	 */
	private StructureBuilderBase structureBuilder = null;

	/**
	 * Whether the structure builder creates a meta structure, in which case
	 * items are nested under the item of their parent path
	 */
	private boolean metaStructure;

	/**
	 * Sets the HiDicer for the builder.
	 * 
	 * @param hiDicer
	 *            HiDicer
	 * @throws IllegalArgumentException
	 *             if no hidicer is provided or it does not provide a single
	 *             character String representation for its token
	 */
	public HiDicerViewBuilder(NodeCounter hiDicer) {
		// The separator must be exactly one character because getSeparator uses only its first
		// char.
		if ((hiDicer == null) || (hiDicer.getTokenSeparator() == null) || (hiDicer.getTokenSeparator().length() != 1)) {
			throw new IllegalArgumentException(
					"HiDicerViewBuilder requires a valid HiDicer that provides a token separator one character long!");
		} else {
			this.hiDicer = hiDicer;
		}
	}

	public ViewSettings getSettings() {
		return new DefaultRelationshipType();
	}

	public String describe() {
		return "ViewBuilder for HiDicer";
	}

	public String getName() {
		return describe();
	}
	
	public void accepts(StructureBuilderBase structureBuilder) {
		this.structureBuilder = structureBuilder;
		// metaStructure decides node sorting, nesting under the previous node, group names and
		// whether ViewNodes accept children.
		this.metaStructure = structureBuilder instanceof MetaStructureBuilder;
	}

	/**
	 * Builds the view from the request and then applies the structure builder
	 * to it.
	 * 
	 * @param view
	 *            If not null, only nodes found in this view are included.
	 * @param req
	 *            The request to build from.
	 * 
	 * @throws java.lang.RuntimeException
	 *             if no structure builder has been set.
	 * @return The built view.
	 */
	@Override
	protected ItemTree buildViewImpl(ItemTree view, final ViewRequest req, Job monitor, final ViewContext context)
			throws Exception {

		this.context = context;

		if (structureBuilder == null) {
			throw new RuntimeException("StructureBuilder not set in HiDicerViewBuilder");
		}

		final ItemTree ret = new ItemTree(req, this);

		// Sorting this copy leaves the graph's own node collection in its order.
		ArrayList nodes = new ArrayList(req.graph.getNodes());
		// sorted so that a parent path comes directly before its children
		if(metaStructure) Collections.sort(nodes, new ReferenceComparator());
		ArrayList created = new ArrayList();
		
		
		// The total counts every graph node, but skipped nodes do not tick, so progress can end
		// short of it.
		ProgressTask progress = new ProgressTask(monitor, "Generating view", req.graph.getNodes().size());
		monitor.onProgressStart(progress);
		ViewNode prev = null;
		for (Node node : (List<Node>) nodes) {
			// Nodes missing from the filtering view are skipped and do not become prev.
			if(view != null && view.findNodeFor(node.getKey(), false) == null) continue;
			ViewNode item = new ViewNode(node);

			
			Item parent = ret.root;
			// The node created just before and its ancestors are checked. For a.b, a.b.c, a.b.d,
			// both a.b.c and a.b.d nest under a.b.
			if(metaStructure && prev != null) {
				String path = item.getParentPath();
				Item candidate = prev;
				while(path != null && candidate instanceof ViewNode) {
					if(path.equals(((ViewNode) candidate).getPath(true))) {
						parent = candidate;
						break;
					}
					candidate = candidate.getParent2();
				}
			}
			parent.addChild(item);
			
			created.add(item);
			prev = item;
			
			monitor.tick(progress, true);
		}
		
		prev = null;
		monitor.onProgressEnd(progress);

		Task subTask = new Task(monitor, "Applying structure");
		monitor.onTaskStart(subTask);
		// The filtering view is passed as the request, which may be null, and ret is the tree
		// being structured.
		structureBuilder.build(view, ret);
		
		// HACK: remove package nodes that contain only one child
		if(structureBuilder instanceof MetaPackageGrouper) {
			// A created item that is its parent's only child replaces that parent under the
			// grandparent. This assumes each item has a parent that itself has a parent.
			for(Iterator it = created.iterator(); it.hasNext();) {
				Item item = (Item) it.next();
				Item parent = item.getParent2();
				if(parent.getChildren().size() == 1) {
					item.detachFromParent();
					parent.getParent2().addChild(item);
					parent.detachFromParent();
				}
			}
		}
		
		monitor.onTaskEnd(subTask);

		return ret;
	}

    public int getGroupingMode(Object arg0) {
        return 0;
    }

	@Override
	public char getSeparator() {
		// The constructor ensures the separator has exactly one character.
		return hiDicer.getTokenSeparator().charAt(0);
	}

	/**
	 * In meta mode a node is grouped by its parent path, e.g. "a.b" for "a.b.c", which is null for
	 * a name without a separator. Otherwise it is grouped by its own full path.
	 */
	public String getNodeGroupName(ModelNode node) {
		
		if(metaStructure) 
			return ((ViewNode)node).getParentPath(); 
		else 
			return node.getPath(false); 
	}

	public String getRootGroupName() {
		return null;
	}

	public Object createState() {
		return null;
	}

	/**
	 * Always resolves to the root of the child's view, whatever the group name.
	 */
	public Item findNode(ModelNode child, String groupName, Object state) {
    	return child.getView().root; 
	}

	/**
	 * Stands as item in hierarchical model representation, does the minimal
	 * item implementation. Wraps a Node object from the Graph.
	 */
	private class ViewNode extends ModelNode {

		ViewNode(Node node) {
			super(node);
		}

		@Override
		public String getPath(boolean brief) {
			return getTooltip(brief);
		}

		/**
		 * @return string representation of the underlying Element
		 */
		@Override
		public String getTooltip(boolean brief) {
			return getElement().toString();
		}

		@Override
		public String getShortName(boolean brief) {
			String tooltip = getTooltip(false);
			// With separator '.', "a.b.c" gives short name "c" and parent path "a.b". A name
			// without the separator is its own short name and has no parent path.
			int i = tooltip.lastIndexOf(HiDicerViewBuilder.this.getSeparator()); 
			return i == -1 ? tooltip : tooltip.substring(i + 1);
		}
		
		public String getParentPath() {
			String tooltip = getTooltip(false);
			int i = tooltip.lastIndexOf(HiDicerViewBuilder.this.getSeparator()); 
			return i == -1 ? null : tooltip.substring(0, i);
		}

		/**
		 * @return The type of the node retrieved from the HiDicer.
		 */
		@Override
		public String getType() {
			return hiDicer.getNodeType();
		}

		/**
		 * @return 27 always
		 */
		@Override
		public int getBaseWeight() {
			return 27;
		}

		/**
		 * @return true only when the builder creates a meta structure
		 */
		@Override
		public boolean acceptsChildren() {
			// Only meta mode lets a ViewNode hold children, which the nesting in buildViewImpl
			// needs.
			return HiDicerViewBuilder.this.metaStructure;
		}
	}

	
}
