package com.miretra.seaview.pages;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.seaview.ProjectContext;
import com.miretra.util.TriStateMask;
import com.miretra.widgets.icon.IconFactory;
import com.miretra.widgets.icon.ImageHandle;
import com.miretra.widgets.layering.ElementRenderer;
import com.miretra.widgets.layering.actions.DefaultUiFactory;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Supplies the icons for cells in layering diagrams. It keeps one cached TaggableIcon per type
 * name and serves as its own IconImageLoader until another provider is set.
 */
public class PageIconFactory extends DefaultUiFactory implements IconImageLoader {

	public final ProjectContext seaview;

	private final boolean tagged;

	private final ImageHandle taggedIcon;

	private final Map iconCache = new HashMap();

	private IconImageLoader imageProvider = null;

	public PageIconFactory(ProjectContext seaview, IconFactory w, boolean tagged) {
		this.seaview = seaview;
		this.tagged = tagged;
		setHost(w);
		taggedIcon = w.getImage("tagged.gif");
	}

	public void setImageProvider(IconImageLoader imageFactory) {
		this.imageProvider = imageFactory;
	}

	public IconImageLoader getImageProvider() {
		// Falls back to this factory's own loadIcon, so callers always get a loader.
		return imageProvider != null ? imageProvider : this;
	}

	@Override
	public ElementRenderer createLayoutAdapter() {
		return new LayeringLabel(this);
	}

	@Override
	public Icon getIcon(Cell c, Graph toTag) {
		/*
		 * First pick the icon type to use. If we have pattern that points to
		 * some scope and that scope has node info on it, then get an icon for
		 * that. Otherwise get a generic icon for this type of cell.
		 */
		Icon icon = null;

		// A scope-specific icon is only tried when a graph to tag is passed. The pattern's own
		// hierarchy node takes precedence over the one the pattern provider resolves.
		if (seaview instanceof ProjectContext && toTag != null) {

			HierarchyNode hn = null;
			if (c.getPattern() != null && c.getPattern().getHiNode() != null) {
				hn = c.getPattern().getHiNode();
			}
			if (hn == null) {
				hn = seaview.getPatternProvider().getHiNodeFor(c.getPattern(),
						toTag);
			}
			if (hn != null) {
				icon = seaview.getIcon(hn);
			}
		}

		if (icon != null) {
			return icon;

		}

		String iconType = getTypeName(c);

		/*
		 * Extract cached icons, creating and adding if necessary
		 */
		TaggableIcon iconBuilder = (TaggableIcon) iconCache.get(iconType);

		// Built once per type name. A provider set later does not change the types already cached.
		if (iconBuilder == null) {

			ImageIcon typeIcon = getImageProvider().loadIcon(iconType);
			Image tIcon = taggedIcon.getIcon(false).getImage();

			iconBuilder = new TaggableIcon(typeIcon, tIcon);
			iconCache.put(iconType, iconBuilder);
		}

		/*
		 * Now choose the appropriate Icon for the current cell state
		 */

		if (tagged && c instanceof LSRCell) { // tagging the cell
			// Only an LSRCell carries the flags the tag state is read from. Other cells always get
			// the plain icon.
			return iconBuilder.getIcon(TriStateMask
					.stateOf(((LSRCell) c).getFlags(), 2));

		} else { // not tagging
			return iconBuilder.getIcon();
		}
	}

	/*
	 * Base implementation - load from our local images folder. Can be
	 * overridden
	 */
	public ImageIcon loadIcon(String name) {
		// A null name maps to "error.gif". Otherwise the path is the project key, then the name,
		// then ".gif": key "p1" and name "bundle" give "p1/bundle.gif". Without a host this logs
		// and returns null.
		if (host != null) {

			String path;
			if (name == null) {
				path = "error.gif";
			} else {
				path = seaview.getProjectKey() + "/" + name + ".gif";
			}
			return host.getImage(path).getScaledIcon();

		} else {
			System.err
					.println("SeaviewDiagramUIFactory.iconFactory is null - cannot return image icon.");
			return null;
		}
	}

	/**
	 * A named pattern maps to "tangle" only when named exactly "Tangle", and to "partition"
	 * otherwise. Other cells take the provider's type, defaulting to "bundle".
	 */
	public String getTypeName(Cell c) {
		if (c.isNamePattern()) {

			if (c.getNewName().equals("Tangle")) {
				return "Tangle".toLowerCase();
			} else {
				return "Partition".toLowerCase();
			}

		} else {
			String iconType = seaview.getPatternProvider().getTypeFor(
					c.getPattern());
			if (iconType != null) {
				return iconType;
			}
			return "bundle";
		}
	}
}
