/*
 * Gives list and combo cells an icon and text chosen by the runtime type of the shown item,
 * testing SourceLocation first, then Depot, then Snapshot. Icons are fetched on first request
 * through the context's image loader and kept in fields, so one renderer instance reuses them for
 * every cell it decorates.
 */
package com.miretra.seaview.repochooser;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SourceLocation;
import com.miretra.widgets.CellDecorator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Decorates cells showing a repository, a depot or a snapshot with an icon and
 * a label.
 * 
 */
public class DepotIconRenderer implements CellDecorator {

	private final PanelContext context;

	private ImageIcon repositoryIcon;

	private ImageIcon depotIcon;

	private ImageIcon snapshotIcon;

	public DepotIconRenderer(PanelContext context) {
		this.context = context;
	}

	/**
	 * Icon and text follow the same type order, so an item matching none of the three gets no icon
	 * and its toString text, and a null item ends up with null text.
	 */
	public void decorate(JLabel cell, Object item, boolean isSelected) {
		if (item instanceof SourceLocation)
			cell.setIcon(getRepositoryIcon());
		else if (item instanceof Depot)
			cell.setIcon(getDepotIcon());
		else if (item instanceof Snapshot)
			cell.setIcon(getSnapshotIcon());
		else
			cell.setIcon(null);
		cell.setText(getLabelText(item));
	}

	public String getLabelText(Object item) {
		if (item instanceof SourceLocation)
			return ((SourceLocation) item).toDisplayString();
		else if (item instanceof Depot)
			return ((Depot) item).getName();
		else if (item instanceof Snapshot)
			return ((Snapshot) item).getLabel();
		else
			return item == null ? null : item.toString();

	}

	/**
	 * The repository icon is loaded from the image root, while the snapshot icon below is looked
	 * up under a folder named by the language pack's symbolic name.
	 */
	public ImageIcon getRepositoryIcon() {
		if (repositoryIcon == null)
			repositoryIcon = context.imageLoader.getImage("repository.gif").toImageIcon();
		return repositoryIcon;
	}

	public ImageIcon getDepotIcon() {
		if (depotIcon == null) {
		}
		return depotIcon;
	}

	public ImageIcon getSnapshotIcon() {
		if (snapshotIcon == null) {
			snapshotIcon = context.imageLoader.getImage(context.language.getSymbolicName() + "/snapshot.gif").toImageIcon();
		}
		return snapshotIcon;
	}

	@SuppressWarnings("unused")
	private ImageIcon loadIcon(String path) {
		return context.imageLoader.getImage(context.language.getSymbolicName() + "/" + path).toImageIcon();
	}

}
