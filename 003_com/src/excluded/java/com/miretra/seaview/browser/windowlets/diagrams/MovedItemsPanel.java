/*
 * Shows the moved items found by MovedItemFinder in a two-column table of item and destination. A
 * toolbar copies the list or turns the items into transformation rules, and radio buttons choose
 * between all diagrams and the tracker's current diagram. refresh collects items for the chosen
 * scope, or none when the panel is disabled. setItems then swaps the centre between the table and
 * an empty-message label. The panel can sit inside a dialog that is created on first use, is not
 * modal, hides instead of closing and reports its visibility. Creating transformations can write
 * new rules into the project settings and reload the project.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.ProjectSettings;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.Equality;
import com.miretra.wildcard.ParseContext;
import com.miretra.wildcard.RuleSet;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.actions.UiFactory;
import com.miretra.widgets.export.TableCopyAction;
import com.miretra.widgets.layering.LayeringConfig;
import com.miretra.widgets.pattern.RulePairDialog;
import com.miretra.widgets.pattern.RulesPanel;
import com.miretra.widgets.panel.PanelDialog;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.SelectableList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * A fully fledged moved items table in a panel. Used for the moved items dialog.
 */
public class MovedItemsPanel extends JPanel implements ItemSelectionListener {

	/**
	 * These names serve as column headers and also as the keys that getValue compares to decide
	 * which half of a MovedItem a column shows, so changing one changes both.
	 */
	public static String fromColumn = "From";

	public static String toColumn = "To";

	private JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	private final JScrollPane scrollPane;
	private final JLabel emptyLabel;

	protected final ColumnTableModel tableModel;
	private final SelectableList table;

	/**
	 * Records which of scrollPane and emptyLabel is currently in the centre; it starts true
	 * because the constructor adds the scroll pane.
	 */
	private boolean hasItems = false;
	/**
	 * Created by the first showDialog call and reused after that, since closing only hides it.
	 */
	private JDialog dialog = null;

	private final LayeringConfig iconProvider;
	private final PatternProvider patternProvider;
	private final String title;

	final VisibilityListener visibilityListener;
	final UiFactory actionFactory;
	final DiagramSelectionTracker diagramSelector;

	final RegionalController context;

	private JRadioButton allDiagramsButton, currentDiagramButton;

	/**
	 * When false, refresh passes null to setItems, so the empty label is shown whatever moved
	 * items exist.
	 */
	private boolean enabled = true;	
	
	public MovedItemsPanel(RegionalController context, 
			LayeringConfig iconProvider, 
			DiagramSelectionTracker diagramSelector, 
			String title, 
			VisibilityListener visibilityListener) {

		super(new BorderLayout());

		this.iconProvider = iconProvider;
		this.actionFactory = context.getHost().getFrame().getUiFactory();
		this.patternProvider = context.getHost().getContext().getServices().getPatternProvider();
		this.title = title;
		this.visibilityListener = visibilityListener;
		this.diagramSelector = diagramSelector;
		this.context = context;

		tableModel = new ColumnTableModel(false);
		initColumns();

		table = new SelectableList(false);
		table.setModel(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		scrollPane = new JScrollPane(table);
		scrollPane.setBackground(Color.WHITE);
		// The viewport takes the table's background so that the area below the last row matches
		// the rows.
		scrollPane.getViewport().setBackground(table.getBackground());
		hasItems = true;
		add(scrollPane, BorderLayout.CENTER);

		emptyLabel = new JLabel("<html>No moved items found.</html>");
		emptyLabel.setBackground(Color.WHITE);
		emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		emptyLabel.setVerticalAlignment(SwingConstants.CENTER);
		emptyLabel.setOpaque(true);

		// Built after actionFactory and the other fields are set, because the toolbar actions
		// create their Swing actions from actionFactory.
		initToolbar();

		add(optionsPanel, BorderLayout.NORTH);
	}

	private void initToolbar() {

		optionsPanel.setOpaque(false);
		optionsPanel.setBorder(null);

		JToolBar toolbar = new JToolBar();
		toolbar.setOpaque(false);
		toolbar.setBorder(null);
		toolbar.setFloatable(false);

		toolbar.add(new CopyItemsAction().getAction());
		toolbar.addSeparator();
		toolbar.add(new CreateTransformsAction().getAction());
		toolbar.addSeparator();

		optionsPanel.add(toolbar);

		optionsPanel.add(new JLabel("Show moved items in "));

		RadioGroup rg = new RadioGroup(this);
		allDiagramsButton = new JRadioButton("all diagrams");
		rg.addButton(allDiagramsButton, allDiagramsButton);
		optionsPanel.add(allDiagramsButton);

		currentDiagramButton = new JRadioButton("current diagram");
		rg.addButton(currentDiagramButton, currentDiagramButton);
		optionsPanel.add(currentDiagramButton);

		// The panel starts out covering all diagrams.
		rg.selectValue(allDiagramsButton);
	}

	protected void initColumns() {
		MovedItemsTableModel from = createColumn(fromColumn);
		MovedItemsTableModel to = createColumn(toColumn);

		tableModel.addColumn(from);
		tableModel.addColumn(to);
	}

	/**
	 * A protected hook, so a subclass can supply a different column spec for each named column.
	 */
	protected MovedItemsTableModel createColumn(String name) {
		return new MovedItemsTableModel(name);
	}

	public JComponent asComponent() {
		return this;
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Mouse listeners go to the table instead of the panel, so clicks on rows reach callers but
	 * clicks elsewhere on the panel do not.
	 */
	@Override
	public void addMouseListener(MouseListener listener) {
		table.addMouseListener(listener);
	}

	public List getSelectedItems() {
		List<Object> selObjects = new ArrayList<Object>();

		int[] selRows = table.getSelectedRows();
		if (selRows != null)
			for (int i = 0; i < selRows.length; i++)
				selObjects.add(table.getRowObject(selRows[i]));

		return selObjects;
	}

	public LSRDependency getSelectedDependency() {
		int selRow = table.getSelectedRow();

		// Returns null when nothing is selected or the row object is not an LSRDependency.
		if (selRow >= 0 && selRow < table.getRowCount()) {
			Object selObject = table.getRowObject(selRow);

			if (selObject instanceof LSRDependency)
				return (LSRDependency) selObject;
		}

		return null;
	}

	public void setItems(List list) {

		// set the row objects
		tableModel.setRows(list);

		// The centre is swapped only on a transition. A null or empty list while the table is
		// showing brings up the label, and a non-empty list while the label is showing brings the
		// table back. add without a constraint places the component in BorderLayout's centre.
		if (hasItems && (list == null || list.size() == 0)) {
			hasItems = false;
			remove(scrollPane);
			add(emptyLabel);
			revalidate();
			repaint();
		} else if (!hasItems && list != null && list.size() > 0) {
			hasItems = true;
			remove(emptyLabel);
			add(scrollPane);
			revalidate();
			repaint();
		}
	}

	private List collectAllDiagramItems() {

		MutableRuntime runtime = context.getHost().getCollaborationView().getMutableRuntime();

		List<MovedItemFinder.MovedItem> moved = new ArrayList<MovedItemFinder.MovedItem>();
		// A null runtime ends the loop at once, which gives an empty list. Each diagram gets a
		// fresh finder because a finder keeps the diagram it scanned in a field.
		for (int i = 0; runtime != null && i < runtime.getCount(); i++) {
			ModelDiagram diagram = runtime.getNode(i);
			moved.addAll(new MovedItemFinder(context).findMovedItems(diagram));
		}

		// Sorting uses MovedItem.compareTo, so rows come out in descending order of item pattern
		// text.
		Collections.sort(moved);

		return moved;

	}

	private List collectCurrentDiagramItems() {

		List<MovedItemFinder.MovedItem> moved = new ArrayList<MovedItemFinder.MovedItem>();

		// With no diagram selected in the tracker, the list stays empty and the empty label is
		// shown.
		if (diagramSelector.getSelectedItem() != null)
			moved.addAll(new MovedItemFinder(context).findMovedItems(diagramSelector.getSelectedItem()));

		Collections.sort(moved);

		return moved;
	}

	private List collectItems() {
		if (allDiagramsButton.isSelected())
			return collectAllDiagramItems();
		else
			return collectCurrentDiagramItems();
	}

	public void refresh() {
		setItems(enabled ? collectItems() : null);
	}

	public void enablePanel() {
		setPanelEnabled(true);
	}

	public void disablePanel() {
		setPanelEnabled(false);
	}

	/**
	 * Each component is checked for null before it is enabled or disabled; the flag also decides
	 * what the next refresh shows.
	 */
	public void setPanelEnabled(boolean b) {
		enabled = b;
		if (optionsPanel != null)
			optionsPanel.setEnabled(enabled);
		if (scrollPane != null)
			scrollPane.setEnabled(enabled);
		if (emptyLabel != null)
			emptyLabel.setEnabled(enabled);
		if (table != null)
			table.setEnabled(enabled);
		if (dialog != null)
			dialog.setEnabled(enabled);
		if (allDiagramsButton != null)
			allDiagramsButton.setEnabled(enabled);
		if (currentDiagramButton != null)
			currentDiagramButton.setEnabled(enabled);
	}

	public class MovedItemsTableModel extends ColumnSpec implements CellDecorator {

		public MovedItemsTableModel(String name) {
			setName(name);
			setWidth(400);
			setRenderer(new DelegatingCellRenderer(this));
		}

		@Override
		public Object getValue(Object obj) {
			if (obj instanceof MovedItemFinder.MovedItem) {
				// The column is chosen by comparing its name with the shared column names, so a
				// column with any other name falls through to the string form.
				if (getName().equals(fromColumn)) {
					return ((MovedItemFinder.MovedItem) obj).getItem();
				} else if (getName().equals(toColumn)) {
					return ((MovedItemFinder.MovedItem) obj).getDestination();
				}
			}
			return String.valueOf(obj);
		}

		@Override
		public String getText(Object obj) {
			return toDisplayString(obj);
		}

		@Override
		public Comparable getSortKey(Object obj) {
			return toDisplayString(obj);
		}

		public void formatLabel(JLabel label, Object colValue, boolean isSelected) {

			label.setText(toDisplayString(colValue));

			// Only cells get an icon, taken from the layering config for the controller's current
			// hierarchy view.
			if (colValue instanceof Cell) {
				Cell cell = (Cell) colValue;
				label.setIcon(iconProvider.getIcon(cell, context.getHiView()));
			}
		}

		public String toDisplayString(Object obj) {
			// Every value shown must be an LSRCell; any other object makes this cast throw
			// ClassCastException.
			return ((LSRCell) obj).getPattern().toString();
		}
	}

	////////////////////////////////////////////////////////////////
	// selection listener

	public void itemSelected(Object item) {
		// called when all items or current diagram is selected
		refresh();
	}

	////////////////////////////////////////////////////////////////////
	// actions

	public class CopyItemsAction extends BoundActionHandler {

		public CopyItemsAction() {
			super(actionFactory.createAction("Copy items to clipboard...", "copy.gif"));
		}

		@Override
		public void handle(Action action) {
			// Copies the table's rows in their current order, then confirms with a message box.
			new TableCopyAction(table, "Copy to clipboard").copy();
			JOptionPane.showMessageDialog(MovedItemsPanel.this, "Moved items list copied to clipboard.", "Copied...", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public class CreateTransformsAction extends BoundActionHandler {

		public CreateTransformsAction() {
			super(actionFactory.createAction("Create transformations...", "transforms.gif"));
		}

		@Override
		public void handle(Action action) {

			RulesPanel rp = context.getHost().getContext().getServices().getProjectFactory().createRulesPanel();

			// Relabels the rule dialog's two fields. Any failure is swallowed, so the rules panel
			// still opens with its default labels.
			try {
				RulePairDialog dialog = (RulePairDialog) rp.ruleTable.createDialog();
				dialog.getLabel(0).setText("<html>Pattern to match:");
				dialog.getLabel(1).setText("<html>Output pattern to apply to matches:");
			} catch (Exception ex) {

			}

			ProjectModel proj = context.getHost().getProject();
			ProjectSettings settings = null;
			try {
				settings = proj.getSettings();
			} catch (Exception ex) {}

			if (settings != null) {
				// Existing rules are loaded first. The copy collects both old and newly added
				// rules, so duplicates are caught across both groups.
				List<ParseContext> existingTransforms = settings.getHiddenItems();
				rp.ruleTable.getModel().setRules(existingTransforms);

				List<ParseContext> transforms = new ArrayList<ParseContext>(existingTransforms);
				RuleSet rs = context.getHost().getContext().getServices().getTransformationsFactory();
				for (MovedItemFinder.MovedItem item : (List<MovedItemFinder.MovedItem>) collectItems()) {
					// Each moved item becomes a rule from the item's pattern to its destination's
					// pattern. makeWellFormed may return null, and such items are skipped.
					ParseContext pc = new ParseContext(rs, item.getItemName(), item.getDestinationName());
					pc = patternProvider.makeWellFormed(pc);
					
					if (pc != null && !isDuplicate(transforms, pc)) {
						rp.ruleTable.getModel().addRule(pc);
						transforms.add(pc);
					}
				}

				PanelDialog pd = new PanelDialog(context.getHost().getFrame().getWindow(), rp);
				pd.setDefaultCloseOperation(PanelDialog.DISPOSE_ON_CLOSE);
				pd.show(null);

				// Settings are written only if the dialog was not cancelled and the rule list
				// differs from the one loaded. A LocalProject is marked modified, any other
				// project is treated as a Snapshot and marked very dirty, and the project is then
				// reloaded.
				if (!pd.isCancelled()) {
					List<ParseContext> newRules = rp.ruleTable.getModel().getRules();
					if (!newRules.equals(existingTransforms)) {
						settings.setHiddenItems(newRules);

						if (proj instanceof LocalProject)
							proj.setModified(true);
						else
							((Snapshot) proj).setVeryDirty(true);

						context.getHost().reloadProject(false);
					}
				}
			}
		}

		private boolean isDuplicate(List transforms, ParseContext pc) {
			for (int i = 0; i < transforms.size(); i++) {
				ParseContext existing = (ParseContext) transforms.get(i);
				// Two rules count as the same when both their input and their output are equal,
				// with null compared as Equality.equal allows.
				if (Equality.equal(pc.getInput(), existing.getInput()) && Equality.equal(pc.getOutput(), existing.getOutput()))
					return true;
			}

			return false;
		}
	}

	////////////////////////////////////////////////////////////////////        
	// dialog class

	class MovedItemsDialog extends JDialog {

		public MovedItemsDialog(JFrame owner) {
			super(owner, title, false);

			// The dialog takes 60% of the owner's size; for example, a 1000 by 800 frame gives a
			// 600 by 480 dialog.
			setSize((int) (getOwner().getWidth() * .6), (int) (getOwner().getHeight() * .6));
			setLocationRelativeTo(getOwner());
			// Closing is turned into hiding, so the same dialog and its panel survive for the next
			// showDialog call.
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					dialog.setVisible(false);
				}
			});

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(MovedItemsPanel.this, BorderLayout.CENTER);
		}

		@Override
		public void setVisible(boolean vis) {
			// Showing the dialog moves focus to the table, and every change, shown or hidden, is
			// passed on to the visibility listener.
			super.setVisible(vis);

			if (vis)
				table.grabFocus();

			if (visibilityListener != null)
				visibilityListener.visibilityChanged(vis);
		}
	}

	public boolean isDialogVisible() {
		if (dialog != null && dialog.isVisible())
			return true;

		return false;
	}

	public void hideDialog() {
		if (isDialogVisible())
			dialog.setVisible(false);
	}

	/**
	 * The owner is used only when the dialog is first built; later calls keep the first owner. The
	 * list is refreshed before each showing.
	 */
	public void showDialog(JFrame owner) {
		if (dialog == null)
			dialog = new MovedItemsDialog(owner);

		refresh();
		dialog.setVisible(true);
	}

	interface VisibilityListener {
		public void visibilityChanged(boolean vis);
	}	
}
