/*
 * Holds one layering diagram: a grid of rows and cells, its name, description and flags, and a
 * root cell whose pattern is the universal exclusion. Its state is written and read as XML.
 * toElement writes the rows, overrides, attributes and description, and loadRows reads them back,
 * resolving each override's end paths against the cells it has just loaded. The same XML snapshots
 * feed the undo history: refresh stores the first one, saveState pushes later ones, and undo and
 * redo empty the rows before they reload a snapshot. The owning model supplies the root cell and,
 * through Grid, the rows and cells.
 */
package com.miretra.foundation.layering;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.UndoHistory;
import com.miretra.util.properties.ElementPropertyMap;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import com.miretra.util.xml.XmlUtil;

public class Diagram extends Grid {

	private final LayeringModel model;

	private String name = null;
	private String description = null;

	private boolean enforce = true;
	private boolean locked = true;

	/**
	 * Set by the model when an edit touches this diagram and cleared by markClean; it is
	 * package-visible so the model can write it directly.
	 */
	boolean changed = false;

	private final LayeringCell root;

	private final UndoHistory history = new UndoHistory(5);

	/**
	 * Makes refresh push a snapshot only on its first call, so the history starts from the state
	 * before the first edit.
	 */
	private boolean refreshed = false;

	protected boolean strict = false;
	
	public Diagram(LayeringModel model) {

		// The root cell comes from the model's createRootCell factory, so a model subclass decides
		// its type.
		this.model = model;
		root = model.createRootCell();

	}
	
	public void copyFrom(LayeringItem source) {
		
		// The cast throws ClassCastException for any other item; rows, cells, the locked flag and
		// the history are not copied.
		Diagram diagram = (Diagram)source;
		name = diagram.name;
		description = diagram.description;
		enforce = diagram.enforce;
		root.copyFrom(diagram.getRootCell());
		strict = diagram.strict;
		
	}

	public void refresh() {

		if (!refreshed) {
			saveState();
			refreshed = true;
		}

	}

	public void saveState() {

		// Pushes a full XML snapshot in save mode 0, holding the rows, overrides, attributes and
		// description.
		if (history != null)
			history.push(toElement(0));

	}

	public void undo() {

		if (history != null) {
			// dispose empties the rows first because loadRows appends rows and would otherwise add
			// the snapshot after the current ones; the attributes, exclusion, description and
			// overrides are reread from the snapshot as well.
			Element element = (Element) history.undo();
			dispose();
			loadRows(element);
		}

	}

	public void redo() {

		if (history != null) {
			Element element = (Element) history.redo();
			dispose();
			loadRows(element);
		}

	}

	public boolean canUndo() {

		return (history != null ? history.canUndo() : false);

	}

	public boolean canRedo() {

		return (history != null ? history.canRedo() : false);

	}

	/**
	 * The undo history of this diagram's saved states.
	 */
	public final UndoHistory getHistory() {
		return history;
	}

	/* override */public final Diagram getDiagram() {

		return this;

	}

	public final LayeringModel getModel() {

		return model;

	}

	public final String getName() {

		return name;

	}

	public final void setName(String name) {

		this.name = name;

	}

	public final String getDescription() {

		return description;

	}

	public final void setDescription(String description) {

		this.description = description;

	}

	public final boolean isEnforced() {
		return enforce;
	}

	public final void setEnforced(boolean enforced) {
		this.enforce = enforced;
	}

	public final boolean isLocked() {

		return locked;

	}

	public final void setLocked(boolean locked) {

		this.locked = locked;

	}

	/**
	 * A diagram that is not editable is a locked one.
	 */
	public final void setEditable(boolean editable) {

		setLocked(!editable);

	}

	public boolean isChanged() {

		return changed;

	}

	public final LayeringCell getRootCell() {

		return root;

	}

	public final void setStyle(LayerSource pattern) {

		root.pattern = pattern;

	}

	/**
	 * Brings a cell's shown state up to date after it was expanded (collapse false) or collapsed:
	 * an expanded cell is opened together with its ancestors, so it shows; a collapsed cell is
	 * closed. A group (literal pattern) cell keeps its own state, as groups open by highlighting.
	 * With recursive the same goes down through the sub-grids of the non-group cells.
	 */
	public void updateVisibility(LayeringCell cell, boolean collapse, boolean recursive) {

		if (cell == null)
			return;

		if (!cell.hasLiteralPattern()) {
			if (collapse) {
				if (cell.isExpanded())
					cell.setExpanded(false);
			} else {
				cell.expandAncestors();
				if (!cell.isExpanded())
					cell.setExpanded(true);
			}

			if (recursive && cell.hasSubGrid()) {
				// collectCells(false) lists only this sub-grid's own cells, and deeper levels are
				// reached by the recursive call, which applies the same rules at each level.
				for (LayeringCell child : cell.getSubGrid().collectCells(false)) {
					updateVisibility(child, collapse, true);
				}
			}
		}

	}

	public boolean isStrict() {

		return strict;

	}

	public final void setStrict(boolean strict) {

		this.strict = strict;

	}

	// ---------------- IO ----------------

	protected void loadRows(Element parent) {

		// Rows are loaded first because the overrides read below are resolved with findCell
		// against these cells.
		super.loadRows(parent);

		name = parent.getAttributeValue("name");

		// A missing attribute takes the default given here (enforce false, locked true, strict
		// false), so a missing enforce differs from the field's initial true.
		enforce = new ElementPropertyMap(parent).getBoolean("enforce", false);
		locked = new ElementPropertyMap(parent).getBoolean("locked", true);
		strict = new ElementPropertyMap(parent).getBoolean("strict", false);

		// read the universal exclusion
		root.clearPattern();
		// The exclusion is cleared first so that a snapshot without an excludes attribute does not
		// keep the previous pattern.
		String excludes = new ElementPropertyMap(parent).getString("excludes");
		if (excludes != null)
			root.setPatternText(excludes);

		// read the description
		description = null;
		Element descElementHolder = parent.getChild("description");
		if (descElementHolder != null) {
			// A missing or whitespace-only description leaves the field null; otherwise the
			// trimmed text is stored.
			String descElementText = descElementHolder.getTextTrim();
			if (descElementText.length() > 0)
				description = descElementText;
		}

		// read the overrides
		Iterator gates = parent.getChildren("override").iterator();
		while (gates.hasNext()) {

			Element gateElement = (Element) gates.next();

			String sourcePath = gateElement.getAttributeValue("source");
			String targetPath = gateElement.getAttributeValue("target");
			// The paths are searched through every level of nested sub-grids; if either end is not
			// found, the override is logged and skipped, not created.
			LayeringCell sourceCell = findCell(sourcePath);
			LayeringCell targetCell = findCell(targetPath);
			if (sourceCell != null && targetCell != null) {
				Override link = sourceCell.linkTo(targetCell);
				try {
					String allowedValue = gateElement.getAttributeValue("allowed");
					// linkTo supplies the allowed value derived by the Override constructor from
					// the cells' positions. It is replaced only by "true" or "false" in any letter
					// case, so any other value, or none, keeps that default.
					if (allowedValue != null && allowedValue.toLowerCase().equals("true"))
						link.allowed = true;
					else if (allowedValue != null && allowedValue.toLowerCase().equals("false"))
						link.allowed = false;
				} catch (Exception e) {
					// keep going with default
				}
			} else {

				HeadwayLogger.info("[Warning] LayeringModel.init(Element) - unresolved override. Ignoring... ");
				HeadwayLogger.info("  Override Source: " + sourceCell);
				HeadwayLogger.info("  Override Target: " + targetCell);

			}

		}

	}

	public Element toElement(int saveMode) {

		// the element
		Element grid = super.toElement(saveMode);

		// overrides as children

		List cells = getCells();
		// One override child is added per link of every cell at any depth, in cell walk order,
		// after the row children written by Grid.
		for (int i = 0; i < cells.size(); i++) {
			LayeringCell cell = (LayeringCell) cells.get(i);
			Iterator links = cell.linkIterator();
			while (links.hasNext()) {
				Override gate = (Override) links.next();
				Element gateElement = gate.toElement2(saveMode);
				if (gateElement != null)
					grid.getChildren().add(gateElement);
			}
		}

		// attributes

		XmlUtil.setAttribute(grid, "name", getName());
		XmlUtil.setBooleanAttribute(grid, "enforce", enforce);
		XmlUtil.setBooleanAttribute(grid, "locked", locked);
		XmlUtil.setBooleanAttribute(grid, "strict", strict);
		// The root pattern is written as excludes, which loadRows hands back to setPatternText.
		XmlUtil.setAttribute(grid, "excludes", root.getPattern());

		// the description
		if (description != null) {
			Element descriptionNode = new Element("description");
			descriptionNode.setText(description);
			grid.getChildren().add(descriptionNode);
		}

		return grid;

	}

}
