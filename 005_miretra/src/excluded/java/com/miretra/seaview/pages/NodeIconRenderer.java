package com.miretra.seaview.pages;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.views.DefinitionItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LangPack;
import com.miretra.util.NumberUtil;
import com.miretra.widgets.icons.IconEntry;
import com.miretra.widgets.icons.IconSource;
import com.miretra.widgets.layering.CellRenderer;
import com.miretra.widgets.layering.cells.DiagramUIFactory;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Chooses an icon for each diagram cell. Any icon the language pack gives is used first. Otherwise
 * icons are loaded by node type name, cached per name, and optionally varied by tangle level.
 */
public class NodeIconRenderer extends DiagramUIFactory implements IconLoader {
	
	final Color tagColor = new Color(253, 177, 2);
	
	public final LangPack seaview;
	
	private final boolean decorateTangles;
	private final IconEntry taggedIcon;
	private final Map iconCache = new HashMap();
	private IconLoader delegate = null;
	
	private boolean enabled = true;
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	
	/**
	 * The tagged overlay is looked up once here, and getIcon relies on it for every cache entry it
	 * builds.
	 */
	public NodeIconRenderer(LangPack seaview, IconSource iconSource, boolean decorateTangles) {
		this.seaview = seaview;
		this.decorateTangles = decorateTangles;
		
		setIconSource(iconSource);
		
		taggedIcon = iconSource.lookup("tagged.gif");
		
		setDecorated(true);
	}
	
	public void setDelegate(IconLoader delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Falls back to this object, so loadIcon below is the default loader.
	 */
	public IconLoader getEffectiveDelegate() {
		return delegate!=null ? delegate : this;
	}
	
	@Override
	public CellRenderer createRenderer() {
		return new BaseCellRenderer(this);
	}
	
	@Override
	public Icon getIcon(Cell node, ItemTree hint) {
		
		// The language pack is asked only when a tree hint is present. It is given the cell's own
		// item, or else the item its pattern provider maps the node to in that tree.
		if (seaview instanceof LangPack && hint != null) {
			Item item = null;
			if (node.getNode() != null && node.getNode().getItem() != null) item = node.getNode().getItem();
			if (item == null) item = seaview.getPatternProvider().getHiNodeFor(node.getNode(), hint);
			if (item != null) {
				Icon seaviewIcon = seaview.getIconFor(item, node.isExpanded());
				if (seaviewIcon != null) return seaviewIcon;
			}
		}
		 
		String iconName = getNodeTypeName(node);
		// The cache key is the type name only, so every cell of a type shares one CachedIcon,
		// whatever the delegate later set.
		CachedIcon ci = (CachedIcon)iconCache.get(iconName);
		if (ci == null) {
			ImageIcon icon = getEffectiveDelegate().loadIcon(iconName);
			ci = new CachedIcon(icon, taggedIcon.getImageIcon(false).getImage());
			iconCache.put(iconName, ci);
		}
		
		if (decorateTangles && node instanceof LayerNode) {
			// The tangle level is passed through NumberUtil.limit with a bound of 2 before
			// choosing the icon variant.
			return ci.getIcon(NumberUtil.limit(((LayerNode)node).getTangleLevel(), 2));
		} else {
			return ci.getIcon();
		}
	}
	
	public ImageIcon loadIcon(String iconName) {
		if (iconFactory!=null) {
			// A null name loads "error.gif". Any other name resolves under the pack's icon folder,
			// e.g. folder "java" and name "tangle" give "java/tangle.gif".
			String name = iconName==null ? ("error.gif") : (seaview.getIconFolder() + '/' + iconName + ".gif");
			return iconFactory.lookup(name).getImageIcon();
		}
		else {
			HeadwayLogger.info("SeaviewDiagramUIFactory.iconFactory is null - cannot return image icon.");
			return null;
		}
	}
	
	/**
	 * Returns the name of the icon for the supplied cell.
	 * <ul>
	 * <li>For an aggregate cell the name is derived from its type; a tangle whose children are all
	 * definitions gets the amber tangle icon, and a cluster containing a tangle gets the cluster-tangle icon.</li>
	 * <li>For any other cell the type given by the view's pattern provider is used, or "bundle" if there is none.</li>
	 * </ul>
	 * 
	 * @param cell the cell whose icon to obtain
	 * @return the name of the icon to use in representing the supplied <code>Cell</code>
	 */
	private String getNodeTypeName(Cell cell) {
		if (cell.isAggregate()) {
			if (cell.getTypeName().equals("Tangle")) {
				if (!hasNonDefinitionChildren(cell)) {
					return "Tangle".toLowerCase() + "-amber";
				} else {
					return "Tangle".toLowerCase();
				}
			} else if (cell.getTypeName().equals("Cluster") && cell.containsType(true, "Tangle", false)) {
				return "ClusterTangle".toLowerCase();
			} else {
				return cell.getTypeName().toLowerCase();
			}
		} else {
			String type = seaview.getPatternProvider().getTypeFor(cell.getNode());
			return type!=null ? type : "bundle";
		}
	}

	
	
	/**
	 * Returns false only when the cell has at least one child cell and every child's item is a
	 * DefinitionItem. A cell with no children, or with an empty subgraph, counts as having
	 * non-definition children.
	 */
	public boolean hasNonDefinitionChildren(Cell cell){
		
		if(cell.hasChildren())
		{
			List kids = cell.getSubgraph().getCells(false);
			
			for (int i = 0; i < kids.size(); i++) {
				Item kid = ((Cell)kids.get(i)).getNode().getItem();
				
				if(!(kid instanceof DefinitionItem))
				{
					return true;
				}
			}		
			
			if(kids.size() > 0)
			{
				return false;
			}
		}
			
	
		return true;
		
	} 

}
