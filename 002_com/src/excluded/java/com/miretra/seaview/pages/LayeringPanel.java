package com.miretra.seaview.pages;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.util.TriMask;
import com.miretra.widgets.icons.IconDef;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.CellRenderer;
import com.miretra.widgets.layering.connector.AbstractLayeringOptions;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class to control the icons in SeaView's layering panel.
 */

public class LayeringPanel extends AbstractLayeringOptions
		implements IconFactory {

	/** the accent color for Tangles */
	final Color accentColor = new Color(253, 177, 2);
	
	/** the Seaview application */
	
	public final Application app;
	
	/** Whether the drill-down state is rendered on runtime cells */
	
	private final boolean showBadge;
	
	/** the image used to badge tagged items */
	
	private final IconDef taggedIcon;
	
	/** cache of items to icons */
	
	private final Map iconCache = new HashMap();

	/** the icon factory to use - this instance is used if none is set */
	
	private IconFactory iconFactory = null;
	
	/** whether icons are enabled for this component */
	private boolean iconsEnabled = true;
	
	/***************************************************
	 * Standard constructor.
	 */

	public LayeringPanel(Application app, IconFactory factory,
			boolean renderClosedCells) {
		
		// The constructor keeps the app, badge flag and registry, then loads the shared badge
		// image.
		this.app = app;
		this.showBadge  = renderClosedCells;
		// setFactory runs first because getIcon(String) reads the inherited factory field.
		setFactory(factory);
		// This is loaded once. Its unbadged image is the overlay for every StateIcon this panel
		// builds.
		taggedIcon = factory.getIconDef("tagged.gif");

		// PlainDiagramUIFactory turns edge highlighting off again after this constructor.
		setHighlightEdges(true);
		
	}

	/** @return the iconsEnabled */
	public boolean getIconsEnabled() {
		return iconsEnabled;
	}
	
	/** set whether icons should be rendered */
	public void setIconsEnabled(boolean quiet) {
		// Despite the parameter name, true enables icons.
		this.iconsEnabled = quiet;
	}
	
	public void setIconFactory(IconFactory iconFactory) {
		this.iconFactory = iconFactory;
	}
	
	public IconFactory getIconFactory() {
		// With no icon factory set, this panel serves as its own factory through getIcon(String).
		return iconFactory != null ? iconFactory : this;
	}
	
	/***************************************************
	 *
	 * @see
	 *      com.miretra.widgets.layering.connector.AbstractLayeringOptions#getRenderer()
	 */

	@Override
	public CellRenderer getRenderer() {
		return new IconNodeRenderer(this);
	}

	/***************************************************
	 * Return an icon from the icon bundle, for a cell, based on its pattern
	 */

	@Override
	public Icon getIcon(LayeringCell cell, HierarchyModel hv) {

		//
		// custom handling for pattern "*"
		//

		if (cell != null && cell.getPattern() != null
				&& cell.getPattern().getText() != null
				&& cell.getPattern().getText().equals("*")) {
			// A "*" pattern skips both the custom lookup and the cache, building a fresh StateIcon
			// each call.
			return bundleIcon(cell);
		}

		// try client custom icon provider
		Icon customizedIcon = null;
		// A custom icon takes priority over the cached default and is never cached.
		customizedIcon = lookupIcon(cell, hv);	
		if (customizedIcon!=null) return customizedIcon;

		//
		// default implementation
		//
		//

		String key = iconKey(cell);
		// The cache is keyed by icon name only, so cells sharing a key share one StateIcon.
		// Entries are never removed, so setting a new icon factory later does not change icons
		// already cached.
		StateIcon icon = (StateIcon) iconCache.get(key);

		if (icon == null) {
			ImageIcon baseIcon = getIconFactory().getIcon(key);
			icon = new StateIcon(baseIcon, taggedIcon.getImageIcon(false).getImage());
			iconCache.put(key, icon);
		}

		// The badge uses TriMask slot 2, and only for runtime cells when showBadge is set. The
		// renderers read slot 3 for depth.
		if (showBadge && cell instanceof LSRCell) {
			return icon.forState(TriMask.getState(
					((LSRCell) cell).getState(), 2));
		} else
			return icon.asIcon();

	}

	/** 
	 * Ask the resolver and provider to return an icon for the given cell. 
	 */
	protected Icon lookupIcon(LayeringCell cell, HierarchyModel hv) {
		Icon customizedIcon = null; 
		// This is false only when app is null. A null app or hv skips the custom lookup.
		if (app instanceof Application && hv!=null) {
			HiNode node = null;
			// A node attached to the pattern is preferred over the resolver.
			if (cell.getPattern()!=null && cell.getPattern().getNode()!=null) {
				node = cell.getPattern().getNode();
			}
			if (node == null) {
				node = app.getResolver().resolve(cell.getPattern(), hv);
			}
			if (node!=null) {
				customizedIcon = app.getNodeIcon(node, cell.isExpanded());
			}
		}
		return customizedIcon;
	}
	
	/** from IconFactory interface */
	@Override
	public ImageIcon getIcon(String name) {
		if (factory!=null) {
			// A name becomes "<iconPath>/<name>.gif", e.g. "tangle" gives "<iconPath>/tangle.gif".
			// A null name maps to "error.gif" with no path prefix.
			String imageName = (name==null)?"error.gif":
				app.getIconPath()+"/"+name+".gif";
			return factory.getIconDef(imageName).getImageIcon(true);
		} else {
			HeadwayLogger.info("SeaviewDiagramUIFactory.iconFactory is null - cannot return image icon.");
			return null;
		}
	}

	/**
	 * Get the images key for a cell's render type.
	 */
	private String iconKey(LayeringCell cell) {

		// Literal patterns map to their lowercased text, e.g. "OrphanGroup" gives "orphangroup".
		// Tangles give "tangle" or "tangle-amber".
		if (cell.hasLiteralPattern()) {

			// icon for tangle depends on whether it is a plain tangle
			if( cell.getLiteralText().equals( "Tangle" ) ) {
				// Tangles that are not plain get the amber icon.
				if( !this.isPlainTangle(cell) ) {
					return "Tangle-Amber".toLowerCase();
				}
				else {
					return "Tangle".toLowerCase();
				}
			}
			// icon for cluster is only the special one if its sub-grid matches a Tangle
			if( cell.getLiteralText().equals( "Cluster" ) ) {
				if( cell.matchesSubGrid( true, "Tangle", false ) ) {
					return "ClusterTangle".toLowerCase();
				}
				else return cell.getLiteralText().toLowerCase();
			}
			// icon for Orphan group is only the special one if its sub-grid matches a Tangle
			else if( cell.getLiteralText().equals( "OrphanGroup" ) ) {
				if( cell.matchesSubGrid( true, "Tangle", false ) ) {
					return "ClusterTangle".toLowerCase();
				}
				else return cell.getLiteralText().toLowerCase();
			}
			// for other literal patterns
			else return cell.getLiteralText().toLowerCase();
		} else if (	(app.isShowAllModules() || cell.getLayering().isShowModuleIcon()) 
				&&
			(cell.getPattern().getText().endsWith("*")||cell.getPattern().getText().endsWith("?"))) {

			// Wildcard patterns ending in "*" or "?" share one generic module icon when module
			// icons are shown.
			return "module_general";
		} else {

			String key = app.getResolver().resolveName(cell.getPattern());
			// "bundle" is used when the resolver has no name for the pattern.
			return key != null ? key : "bundle";

		}

	}

	/***************************************************
	 * Return a bundle icon
	 */

	private Icon bundleIcon(LayeringCell cell) {
		ImageIcon i = getIcon("bundle");
		StateIcon icon = new StateIcon(i, taggedIcon
				.getImageIcon(false).getImage());
		if (showBadge && cell instanceof LSRCell) {
			return icon.forState(TriMask.getState(
					((LSRCell) cell).getState(), 2));
		} else
			return icon.asIcon();
	}

	/**
	 * Return false only if the cell has a sub-grid with cells, none of whose nodes are
	 * counted.
	 */
	public boolean isPlainTangle( LayeringCell cell ) {
		// Returns true with no sub-grid, an empty sub-grid, or any counted child, and false only
		// when children exist and none is counted. Every child pattern must have a node.
		if( cell.hasSubGrid() ) {
			List children = cell.getSubGrid().getCells(false);
			for( int i = 0; i < children.size(); ++i ) {
				if( ( (LayeringCell)children.get( i ) ).getPattern().getNode().isCounted() ) return true;
			}
			if( children.size() > 0 ) return false;
			else return true;
		}
		else return true;
	}
	
}
