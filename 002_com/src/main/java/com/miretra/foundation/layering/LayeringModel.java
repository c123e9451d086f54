package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import com.miretra.foundation.context.Context;
import com.miretra.foundation.view.filter.RelationRule;
import com.miretra.util.job.Job;
import com.miretra.util.job.NamedJob;
import com.miretra.util.job.Task;
import com.miretra.util.xml.XmlUtil;

/**
 * Holds an ordered list of diagrams and creates all layering elements through the protected
 * factory methods below.
 */
public class LayeringModel extends LayeringItem implements GridSource, LayeringDelegate {

	protected final List diagrams = new ArrayList();
	private final List listeners = new ArrayList();
	private LayeringDelegate delegate = null;
	private boolean dirty = false;

	/**
	 * A model loaded with onlyEnforced drops unenforced diagrams and refuses to save, so the
	 * dropped diagrams cannot be lost by overwriting.
	 */
	private final boolean onlyEnforced;

	private char separator;

	protected boolean refreshOnUpdate = true;
	private boolean showModuleIcon = false;

	public LayeringModel(char separator, boolean onlyEnforced) {
		this.separator = separator;
		this.onlyEnforced = onlyEnforced;
	}

	public LayeringModel(char separator) {

		this(separator, false);

	}

	public LayeringModel(Element xml, boolean onlyDisplayEnforced) {
		this.onlyEnforced = onlyDisplayEnforced;
		String sepAtt = xml.getAttributeValue("sep");
		// The separator must be exactly one character; otherwise '.' is used.
		this.separator = sepAtt != null && sepAtt.length() == 1 ? sepAtt.charAt(0) : '.';
		String strShowModuleIcon = xml.getAttributeValue("show-module-icon");
		this.showModuleIcon = strShowModuleIcon != null ? Boolean.parseBoolean(strShowModuleIcon) : false;
		loadDiagrams(xml);
	}

	/**
	 * The Layouter option bits the layouters of this model's diagrams use; by default a drilled
	 * cell keeps its pattern and only nodes with included children break out.
	 */
	private int layoutOptions = Layouter.KEEP_DRILLED_PATTERN;

	public final int getLayoutOptions() {
		return layoutOptions;
	}

	public final void setLayoutOptions(int layoutOptions) {
		this.layoutOptions = layoutOptions;
	}

	public final boolean isShowModuleIcon() {
		return showModuleIcon;
	}

	// ---------------- GridSource IMPLEMENTATION ----------------

	/* GridSource */public final int getCount() {

		return diagrams.size();

	}

	/* GridSource */public final Diagram getRow(int index) {

		return (Diagram) diagrams.get(index);

	}

	// ----------------

	public final boolean isOnlyEnforced() {
		return onlyEnforced;
	}

	/**
	 * The argument is not read; every diagram is disposed.
	 */
	public void clearDiagrams(boolean onlyEnforced) {

		for (int g = 0; g < getCount(); g++)
			getRow(g).dispose();

		diagrams.clear();

	}

	public final char getSeparator() {

		return separator;

	}

	public final void setSeparator(char separator) {
		this.separator = separator;
	}

	// ---------------- CONTEXT RELATED PROPERTIES ----------------

	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Whether a runtime looks for a dependency in reverse when none is found forward; a system
	 * that shows reverse dependencies overrides it.
	 */
	public boolean showsReverseDependencies() {
		return false;
	}

	/**
	 * Whether a runtime links cells whatever their selectability; by default it links only
	 * selectable cells.
	 */
	public boolean ignoresSelection() {
		return false;
	}

	/**
	 * Whether this system holds the physical layering; a physical runtime overrides it.
	 */
	public boolean isPhysical() {
		return false;
	}

	/**
	 * The element name toElement writes; the physical runtime's is "physical-grid-set", the name
	 * project settings load it back from.
	 */
	protected String getTypeName() {
		return "grid-set";
	}

	public Context getContext() {
		return null;
	}

	public RelationRule getHandler() {
		return null;
	}

	// ---------------- DIAGRAM TRANSACTIONS ----------------

	public final Diagram addDiagram() {

		Diagram grid = createDiagram();
		diagrams.add(grid);

		return grid;

	}

	public final Diagram addDiagramFromXml(boolean add, Element xml) {

		Diagram grid = createDiagram();

		if (add)
			diagrams.add(grid);

		// The diagram is added before its rows load, so it is in the list even if loading throws.
		grid.loadRows(xml);

		return grid;

	}

	public final boolean canMoveDiagram(Diagram diagram, boolean moveUp) {

		int index = diagrams.indexOf(diagram);
		// indexOf returns -1 for a diagram not in the list. Moving up is then refused, but moving
		// down passes this check.
		if ((index > 0) && moveUp) // can move up
			return true;
		else if ((index < diagrams.size() - 1) && !moveUp) // can move down
			return true;

		return false;

	}

	public final void moveDiagram(Diagram diagram, boolean moveUp) {

		if (moveUp && canMoveDiagram(diagram, moveUp)) { // can move up

			int index = diagrams.indexOf(diagram);
			// Removing first and reinserting at index±1 swaps the diagram with its neighbour. For
			// example, at index 2, moving up places it at 1.
			diagrams.remove(diagram);
			diagrams.add(index - 1, diagram);

		} else if (!moveUp && canMoveDiagram(diagram, moveUp)) { // can move down

			int index = diagrams.indexOf(diagram);
			diagrams.remove(diagram);
			diagrams.add(index + 1, diagram);

		}

	}

	// ---------------- FACTORIES ----------------

	protected Diagram createDiagram() {

		return new Diagram(this);

	}

	protected Row createRow(Grid grid) {

		return new Row(grid);

	}

	protected LayeringCell createCell(Row row) {

		return new LayeringCell(this, row);

	}

	protected ModelNode createSubGrid(LayeringCell cell) {

		return new ModelNode(cell);

	}

	protected Override createOverride(LayeringCell source, LayeringCell target) {

		return new Override(source, target);

	}

	protected LayeringCell createRootCell() {

		return new LayeringCell(this, null);

	}

	// ---------------- ACTIONS ----------------

	/* LayeringDelegate */public final String update(LayeringNode node) {

		// When a delegate is set, it takes over the update and the model is not marked dirty here.
		return (delegate == null ? updateModel(node) : delegate.update(node));

	}

	public final String updateModel(LayeringNode rootNode) {

		String message = applyUpdate(new NamedJob("Editing model", false, false), rootNode);
		markDirty(rootNode);

		return message;

	}

	public final void markDirty(LayeringNode node) {

		dirty = true;
		// Only the owning diagram is flagged as changed; listeners are then notified in the order
		// they were added.
		if (node.getRowSource() != null)
			node.getRowSource().changed = true;

		for (int l = 0; l < listeners.size(); l++)
			((LayeringListener) listeners.get(l)).nodeChanged(node);

	}

	/**
	 * Marks the model dirty and the given diagram changed, for edits the runtime makes itself (no
	 * node to report to the listeners).
	 */
	public final void markModified(Diagram diagram) {

		dirty = true;
		if (diagram != null)
			diagram.changed = true;

	}

	public void setDelegate(LayeringDelegate delegate) {

		this.delegate = delegate;

	}

	protected String applyUpdate(Job opMonitor, LayeringNode root) {

		Task jobMonitor = new Task(opMonitor, "Updating model");
		opMonitor.onTaskStart(jobMonitor);

		// save grid state
		Diagram diagram = null;
		// A snapshot is taken before and after the update, but only for read-only nodes that have
		// a diagram. The after-snapshot is skipped when the node is not visible.
		if (refreshOnUpdate) {
			diagram = (root.isReadOnly() ? root.getRowSource() : null);
			if (diagram != null)
				diagram.refresh();
		}

		// update model
		String message = root.getLabel();

		// save new grid state
		if (refreshOnUpdate && diagram != null && root.isVisible())
			diagram.saveState();

		opMonitor.onTaskEnd(jobMonitor);

		return message;

	}

	public void markClean() {

		dirty = false;

		for (int g = 0; g < getCount(); g++)
			getRow(g).changed = false;

	}

	// ---------------- LISTENERS ----------------

	public void addListener(LayeringListener listener) {
		// Adding the same listener twice has no effect, so it is notified once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(LayeringListener listener) {
		listeners.remove(listener);
	}

	public void clearListeners() {

		listeners.clear();

	}

	// ---------------- IO ----------------

	public void loadDiagrams(Element root) {

		// when only enforced diagrams are wanted, the others are dropped after loading

		Iterator diagrams = root.getChildren("grid").iterator();
		while (diagrams.hasNext()) {

			Diagram diagram = addDiagramFromXml(true, (Element) diagrams.next());
			// Unenforced diagrams are loaded fully and then removed.
			if (isOnlyEnforced() && !diagram.isEnforced())
				this.diagrams.remove(diagram);
		}

	}

	public Element toElement(int saveMode, String version) {

		// Saving is refused so that diagrams dropped when only enforced ones were loaded are not
		// lost by overwriting.
		if (isOnlyEnforced())
			throw new RuntimeException("Cannot save a layering system loaded as onlyEnforced");

		Element model = new Element(getTypeName());

		// write attributes and properties to the root element

		XmlUtil.setAttribute(model, "sep", String.valueOf(separator));

		if (version != null)
			XmlUtil.setAttribute(model, "version", version);
		else
			XmlUtil.setAttribute(model, "version", "unknown");

		// write all the diagrams
		for (int g = 0; g < getCount(); g++)
			model.getChildren().add(getRow(g).toElement(saveMode));

		return model;

	}

	/**
	 * The XML of one diagram for export, under a root element like toElement's that also names the
	 * project it comes from; a null diagram exports all of them.
	 */
	public Element exportDiagram(Diagram diagram, int saveMode, String projectName) {

		Element model = new Element(getTypeName());

		XmlUtil.setAttribute(model, "sep", String.valueOf(separator));

		if (projectName != null)
			XmlUtil.setAttribute(model, "project", projectName);

		if (diagram != null)
			model.getChildren().add(diagram.toElement(saveMode));
		else
			for (int g = 0; g < getCount(); g++)
				model.getChildren().add(getRow(g).toElement(saveMode));

		return model;

	}

	// ---------------- HELPERS ----------------

	public final void removeDiagram(Diagram diagram) {

		diagrams.remove(diagram);

	}

	public String generateDefaultName() {

		return generateUniqueName((String) null);

	}

	public String generateUniqueName(String rootName) {

		if (rootName == null)
			rootName = "Diagram ";

		// Counts up from 1 until no diagram has the name. For example, with "Diagram 1" and
		// "Diagram 2" taken, the result is "Diagram 3". A diagram with a null name never collides.
		int x = 1;
		while (true) {

			String newName = new StringBuilder().append(rootName).append(x).toString();

			// check for name uniqueness
			boolean unique = true;

			for (int d = 0; d < getCount(); d++)
				if (newName.equals(getRow(d).getName())) {
					unique = false;
					break;
				}

			if (unique)
				return newName;

			x++;

		}

	}

	public boolean isValid() {

		return true;

	}

	public boolean isEditable() {

		return true;

	}

}
