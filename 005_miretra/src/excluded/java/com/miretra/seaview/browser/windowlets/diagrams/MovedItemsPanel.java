/*
 * Lists moved items as a two-column From/To table, collected either for every resolver in the
 * collaboration runtime or for the node behind the selected diagram, as chosen by two radio
 * buttons. refresh gathers records through MoveFinder, sorts them and passes them to setItems,
 * which swaps between the table and an empty-list label. Radio selection, showDialog and
 * itemSelected all end in refresh. The same panel can be hosted in a lazily built non-modal dialog
 * whose visibility changes go to the VisibilityListener. Two toolbar actions copy the table to the
 * clipboard or turn the collected moves into transformation patterns, which are edited in a dialog
 * and saved into the model settings.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.Project;
import com.miretra.seaview.SeaviewModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.pattern.Format;
import com.miretra.util.pattern.FormatSpec;
import com.miretra.widgets.LabelConfigurer;
import com.miretra.widgets.LabelConfigurerRenderer;
import com.miretra.widgets.actions.HeadwayAction;
import com.miretra.widgets.actions.IconLoader;
import com.miretra.widgets.actions.RadioButtonGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.dialogs.ModelEditDialog;
import com.miretra.widgets.layering.LayeringIconFactory;
import com.miretra.widgets.table.ColumnTableModel;
import com.miretra.widgets.table.ObjectTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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

public class MovedItemsPanel extends JPanel implements SelectionListener {

	/**
	 * Callback for when the standalone dialog is shown or hidden; MovedItemsDialog.setVisible
	 * calls it in both directions, including when the window's close button hides the dialog.
	 */
	interface VisibilityListener {
		void visibilityChanged(boolean visible);
	}
	
    /**
     * Column titles double as keys: MovedItemsModel.getValue compares a column's title with these
     * fields to choose the record's from or to side, so changing them after the columns exist
     * makes getValue fall back to String.valueOf.
     */
    public static String fromTitle = "From";
    public static String toTitle = "To";
	
	private JPanel optionsBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JScrollPane scrollPane;
    private final JLabel emptyLabel;  // shown when table is empty
    protected final ColumnTableModel model;
    private final ObjectTable table;
    
    /**
     * True while the scroll pane, not emptyLabel, fills the centre; setItems keeps this in step so
     * it only swaps components on an empty/non-empty transition.
     */
    private boolean showingTable = false;  // auto-managed
    
    /**
     * Built on the first showDialog call and reused afterwards; it is null before that, which is
     * why isDialogShowing and setControlsEnabled check it.
     */
    private JDialog dialog = null;  // for viewing in a standalone dialog
    
    
    private final LayeringIconFactory iconFactory;
    private final PatternProvider patternProvider;
    
    private final String dialogTitle;
    final VisibilityListener listener;
    
    
    final IconLoader iconLoader;
    final DiagramSelectionSync diagram;
    final RegionalController browser;
    
    
    private JRadioButton allDiagramsButton, currentDiagramButton;
    private boolean controlsEnabled = true;  // don't rely on options bar

    /**
     * Builds the column model before the table so the table starts with both columns; the scroll
     * pane is added first and showingTable is set to match, while emptyLabel is only prepared here
     * and swapped in later by setItems.
     */
    public MovedItemsPanel(RegionalController browser, LayeringIconFactory iconFactory, DiagramSelectionSync diagram,
		    String dialogTitle, VisibilityListener listener)  {
		
    	super(new BorderLayout());
    	
		this.iconFactory = iconFactory;
		iconLoader = browser.getHost().getApp().getIconLoader();
		patternProvider = browser.getHost().getContext().getServices().getPatternProvider();
		
		this.dialogTitle = dialogTitle;
		this.listener = listener;
		
		this.diagram = diagram;
		this.browser = browser;
	
		model = new ColumnTableModel(false);
		initModel();
		
        table = new ObjectTable(false);
        table.setModel(model);
        // With single selection, getSelectedItems returns at most one row object.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	

        scrollPane = new JScrollPane(table);
        scrollPane.setBackground(Color.WHITE);
        // The viewport takes the table's background so the space below the last row matches the
        // rows.
        scrollPane.getViewport().setBackground( table.getBackground() );
        
        showingTable = true;
	
        add(scrollPane, BorderLayout.CENTER);
        
        emptyLabel = new JLabel("<html>No moved items found.</html>");
        emptyLabel.setBackground(Color.WHITE);
        emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        emptyLabel.setVerticalAlignment(SwingConstants.CENTER);
        emptyLabel.setOpaque(true);
        
        buildOptions();
        add(optionsBar, BorderLayout.NORTH);
    }


	private void buildOptions() {
		optionsBar.setOpaque(false);
		optionsBar.setBorder(null);
		
        // toolbar.
        JToolBar bar = new JToolBar();
        bar.setOpaque(false);
        bar.setBorder(null);
        bar.setFloatable(false);
        bar.add(new CopyAction().createToolBarItem());
        bar.addSeparator();
        bar.add(new TransformAction().createToolBarItem());
        bar.addSeparator();        
        optionsBar.add(bar);
        
        // radio options: whether to show items from current diagram or whole model.
        optionsBar.add( new JLabel("Show moved items in ") );
        
	    // The panel is handed to the group as its SelectionListener; its itemSelected refreshes
	    // the list for the newly chosen scope.
	    RadioButtonGroup group = new RadioButtonGroup(this);
	    allDiagramsButton = new JRadioButton("all diagrams");
	    group.add(allDiagramsButton, allDiagramsButton);
	    optionsBar.add(allDiagramsButton);
	    currentDiagramButton = new JRadioButton("current diagram");
	    group.add(currentDiagramButton, currentDiagramButton);
	    optionsBar.add(currentDiagramButton);
	    // All diagrams is the default scope; collectItems reads allDiagramsButton.isSelected, so
	    // this choice decides what the first refresh collects.
	    group.select(allDiagramsButton);
	}
    
    
    /**
     * From becomes column 0 and To column 1. This runs from the constructor, so an override in a
     * subclass runs before that subclass's own fields are assigned.
     */
    protected void initModel()  {
		MovedItemsModel fromColumn = createColumn(fromTitle);
		MovedItemsModel toColumn = createColumn(toTitle);
		
		model.addColumn(fromColumn);
		model.addColumn(toColumn);
    }
    
    
    /**
     * Subclasses can override this hook to supply a different column type for each title.
     */
    protected MovedItemsModel createColumn(String title)  {
    	return new MovedItemsModel(title);
    }
	
    /**
	 * Just returns <em>this</em>.
	 */
    public JComponent asComponent()  {
    	return this;
    }
	
    public JTable getTable()  {
    	return table;
    }
    
    /**
     * Listeners are attached to the table rather than the panel, so a caller can map click points
     * to table rows.
     */
    @Override
    public void addMouseListener(MouseListener listener)  {
    	table.addMouseListener(listener);
    }

	public List getSelectedItems() {
		List list = new ArrayList();
		
		// get all selected rows.
		int[] rows = table.getSelectedRows();
		if (rows != null) {
			
			// convert to row objects.
			for (int i=0; i<rows.length; i++) {
				list.add(table.getRowObject(rows[i]));
			}
		}
		
		return list;		
	}

    
    public LSRDependency getSelectedDependency() {
    	int row = table.getSelectedRow();
    	// getSelectedRow returns -1 when nothing is selected, and the upper check guards against
    	// an index beyond the current rows; null is returned for no selection or for a row object
    	// that is not an LSRDependency.
    	if (row >= 0 && row < table.getRowCount()) {
    		Object item = table.getRowObject(row);
    		if (item instanceof LSRDependency) {
    			return (LSRDependency) item;
    		}
    	}
    	
    	// can't find it.
    	return null;
    } 
   

    /**
     * Rows are always replaced, but the centre component changes only on a transition. For
     * example, a showing table given an empty list switches to the label; the label given 3 items
     * switches to the table; a table given 3 items stays as it is. A null list counts as empty.
     */
    public void setItems(List items) {
    	model.setRows(items);
    	
    	// toggle empty label/table?
    	if (showingTable && (items == null || items.size() == 0)) {
    		showingTable = false;
    		
	    	remove(scrollPane);
	        // add without a constraint places the label in BorderLayout's centre, where the scroll
	        // pane was.
	        add(emptyLabel);
	        // revalidate and repaint are needed because changing a visible container's children
	        // does not by itself lay it out again or redraw it.
	        revalidate();
	        repaint();			
    	} else if (!showingTable && items != null && items.size() > 0) {
    		showingTable = true;
    		
	    	remove(emptyLabel);
	        add(scrollPane);
	        revalidate();
	        repaint();			
    	}
    }
    
    


    private List collectAllItems() {
    	// The runtime may be null; in that case the loop does not run and an empty list is
    	// returned.
    	MutableRuntime runtime = browser.getHost().getCollaborationView().getRuntime();
    	
    	List list = new ArrayList();
    	for (int i=0; runtime != null && i<runtime.getResolverCount(); ++i) {
    		LayerResolver resolver = runtime.getResolver(i);
    		
    		MoveFinder f = new MoveFinder(browser);
    		list.addAll( f.findMovedItems(resolver) );
    	}
    	
    	// sort and return.
    	Collections.sort(list);
    	return list;    	
    }
    
    
    private List collectDiagramItems() {
    	List list = new ArrayList();
    	
    	// find items for node behind current selected diagram.
    	if (diagram.getSelectedNode() != null) {
    		MoveFinder f = new MoveFinder(browser);
     		list.addAll( f.findMovedItems(diagram.getSelectedNode()) );		
    	}
    	
    	// sort and return.
    	Collections.sort(list);
    	return list;    	
    }
    
    
    /**
     * Collects and returns items appropriate for current configuration (current diagram/model).
     */
    private List collectItems()  {
    	if (allDiagramsButton.isSelected())  {
    		return collectAllItems();
    	} else {
    		return collectDiagramItems();
    	}
    }
    
    
   /**
    * Collects new items via {@link #collectItems()} and updates display.
    */
    public void refresh() {
    	// With controls disabled nothing is collected; the null makes setItems show the empty
    	// label instead of the old rows.
    	List items = (controlsEnabled? collectItems() : null);
        setItems(items);
    }
    

    public void enableControls()  {
    	setControlsEnabled(true);
    }
    
    public void disableControls()  {
    	setControlsEnabled(false);
    }

    
    /**
     * JPanel.setEnabled does not cascade to child components, so each control, including the radio
     * buttons inside optionsBar, is set on its own; the null checks matter for dialog, which
     * exists only after showDialog.
     */
    public void setControlsEnabled(boolean on) {
        this.controlsEnabled = on;
            	
        if (optionsBar != null) {
        	optionsBar.setEnabled(controlsEnabled);
        }
        
        if (scrollPane != null) {
        	scrollPane.setEnabled(controlsEnabled);
        }
        
        if (emptyLabel != null) {
        	emptyLabel.setEnabled(controlsEnabled);
        }
        
    	if (table != null) {
    		table.setEnabled(controlsEnabled);
    	}
    	
        if (dialog != null) {
        	dialog.setEnabled(controlsEnabled);
        }
        
        if (allDiagramsButton != null) {
        	allDiagramsButton.setEnabled(controlsEnabled);
        }
        
        if (currentDiagramButton != null) {
        	currentDiagramButton.setEnabled(controlsEnabled);
        }
    }
    

    public boolean isDialogShowing() {
    	if (dialog != null && dialog.isVisible())  return true;
    	else  return false;
    }
    
    public void hideDialog() {
    	if (isDialogShowing()) {
    		dialog.setVisible(false);
    	}
    }
    
    
    /**
     * The owner passed on the first call is kept, and later calls reuse the same dialog whatever
     * owner they pass. Refreshing before showing makes the dialog open on current data.
     */
    public void showDialog(JFrame owner) {
    	// build?
		if (dialog == null) {
			dialog = new MovedItemsDialog(owner);
		}
	
		refresh();
		dialog.setVisible(true);
    }
    
    
    /**
     * @see com.miretra.widgets.actions.SelectionListener#itemSelected(java.lang.Object)
     */
    public void itemSelected(Object src)  {
    	refresh();
    }
    
    
    
    
    
    
    /**
     * Non-modal dialog hosting this panel; closing it only hides it, so showDialog can reopen the
     * same instance.
     */
    class MovedItemsDialog extends JDialog {
    	
    	public MovedItemsDialog(JFrame frame)  {
    		super(frame, dialogTitle, false);
    		
    		// more reasonable size and location.
            setSize( (int) (getOwner().getWidth() * 0.6),  (int) (getOwner().getHeight() * 0.6) );
            // The size set just above is 60% of the owner's, so a 1000x800 frame gives a 600x480
            // dialog, and centring on the owner uses that size.
            setLocationRelativeTo( getOwner() );
                       
            // The default close action is disabled and the listener hides the dialog through
            // dialog.setVisible(false), so the overridden setVisible runs and the
            // VisibilityListener hears about the close.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            addWindowListener( new WindowAdapter() {
            	@Override
            	public void windowClosing(WindowEvent e) {
            		dialog.setVisible(false);
            	}
            });

            // add window.
            getContentPane().setLayout(new BorderLayout());
            // Adding the panel here takes it out of any container it was in before, since a Swing
            // component has only one parent.
            getContentPane().add(MovedItemsPanel.this, BorderLayout.CENTER);
    	}
    	
    	
    	@Override
    	public void setVisible(boolean on)  {
    		super.setVisible(on);
    		
    		// give table focus.
    		if (on) {
    			// Focus moves to the table so key presses go to its rows.
    			table.grabFocus();
    		}
    		
    		if (listener != null) {
    			listener.visibilityChanged(on);
    		}
    	}
    }
    
    
    
    
    
    /**
     * Column for either From or To items in move table.
     */
    public class MovedItemsModel extends com.miretra.widgets.table.ObjectColumn implements LabelConfigurer {

        /**
         * The renderer calls back into configureLabel, so cell text comes from describe, and Cell
         * values also get an icon.
         */
        public MovedItemsModel(String name)  {
        	setTitle(name);
            setPreferredWidth(400);
            setRenderer( new LabelConfigurerRenderer(this) );
        }


		/**
    	 * Converts, via <code>MoveFinder.MoveRecord</code>, to 'from' or 'to' item.
    	 * Returns <code>String.valueOf(value)</code> for anything else. 
    	 */
        @Override
        public Object getValue(Object value)  {
        	// Each row holds one record, and the column's title picks which side of it the column
        	// shows; a title matching neither fromTitle nor toTitle also reaches the
        	// String.valueOf fallback.
        	if (value instanceof MoveFinder.MoveRecord) {
        	
	        	if (getTitle().equals(fromTitle))
		    		return ((MoveFinder.MoveRecord) value).getFrom();
		    	
	        	else if (getTitle().equals(toTitle))
		    		return ((MoveFinder.MoveRecord) value).getTo();
        	}
        	
    		return String.valueOf(value);
        }
        
        
        /**
         * Just calls describe().
         */
        @Override
	    public String getText(Object obj)  {
	    	return describe(obj);
	    }



    	/* (non-Javadoc)
    	 * @see com.miretra.widgets.table.ObjectColumn#getSortKey(java.lang.Object)
    	 */
        @Override
    	public Comparable getSortKey(Object obj) {
     		// Rows sort by the same descriptor text that describe produces for display.
     		return describe(obj);
    	}
    	
    	
        /**
         * Sets the text of the renderer and, for cells, its icon.
         */
	    public void configureLabel(JLabel renderer, Object value, boolean sel) {
	    	renderer.setText( describe(value) );	    
	        
	        // Only Cell values get an icon, taken for the browser's current view; for other values
	        // setIcon is not called, so the renderer keeps whatever icon it already had.
	        if (value instanceof Cell) {
	        	Cell cell = (Cell) value;
	        	renderer.setIcon(iconFactory.getIcon(cell, browser.getCurrentView()));
	        }
	    }

	
		/**
		 * Describes an item, which must be a <code>LayerNode</code>.
		 */
		public String describe(Object obj)  {
			// Precondition: obj must be a LayerNode; any other value throws ClassCastException
			// here.
			return ((LayerNode) obj).getDescriptor().toString();
		}	
    }
	
    
    
    
    
    
    public class TransformAction extends HeadwayAction {
	    
    	public TransformAction()  {
    		super( iconLoader.createActionSpec("Create transformations...",  "transforms.gif"));
    	}


    	/**
    	 * <ol>
    	 * <li>create a Transformations dialog from scratch with pre-configured
    	 *     pattern and output patterns
    	 * <li>show it
    	 * <li>if OK, save updates and reload diagram
		 * </ol>
    	 */
        @Override
		public void execute(Action which)  {
	    	
	        // create a new transformations model.
	        com.miretra.widgets.transforms.TransformationsModel transDlgModel = browser.getHost().getContext().getServices().getProjectFactory().createTransformationsModel();
	        
	        // configure new model with custom labels.
	        try {
		        // Relabelling relies on the editor being a TransformationsPanel with at least two
		        // labels; if anything fails, the default labels stay and the action carries on.
		        com.miretra.widgets.transforms.TransformationsPanel transDlgPanel = (com.miretra.widgets.transforms.TransformationsPanel) transDlgModel.editor.getComponent();
		        transDlgPanel.getLabel(0).setText("<html>Pattern to match:");
		        transDlgPanel.getLabel(1).setText("<html>Output pattern to apply to matches:");
	        } catch (Exception consumed) {}
        
        
	        ModelSettings settings = null;
	        SeaviewModel model = browser.getHost().getCurrentModel();
	        try {
	        	// A failure reading settings leaves settings null, which skips everything below,
	        	// so no dialog appears.
	        	settings = model.getSettings();
	        } catch (Exception x)  {
	        	// do nothing; will cancel below.
	        }
	        
        
	        // abort if can't get settings for this model.
        	if (settings != null)  {
       		        	        	
	        	// set transformations from model/settings.
	        	List transforms = settings.getTransformations();
	        	// The table starts with the model's existing transformations, so the user edits
	        	// the full set.
	        	transDlgModel.editor.getTableModel().setItems(transforms);
        	
        	
		        // add in new transformations, avoiding duplicates.
	        	List all = new ArrayList(transforms);
	        	
        		// get Moved items.
        		Format transFmt = browser.getHost().getContext().getServices().getTransformationsFactory();
        		// Records come from the scope chosen by the radio buttons, and each must be a
        		// MoveFinder.MoveRecord. The list all, copied from transforms just above, tracks
        		// every spec already in the table, so transforms itself stays unchanged for the
        		// later comparison.
        		List items = (List) collectItems();
        		for (Iterator iter = items.iterator(); iter.hasNext();) {
        			// Each record becomes a spec mapping its from-name to its to-name;
        			// makeWellFormed returning null marks a spec the patterns cannot express, and
        			// that spec is skipped.
        			MoveFinder.MoveRecord rec = (MoveFinder.MoveRecord) iter.next();

        			// convert to format spec, then make compatible with patterns.
        			FormatSpec formatSpec = patternProvider.makeWellFormed(new FormatSpec(
        					transFmt, rec.getFromName(), rec.getToName()));

        			// verify compatible and add to table if not duplicate.
        			if (formatSpec != null && !isDuplicate(all, formatSpec))  {        				
		        		transDlgModel.editor.getTableModel().addItem(formatSpec);
		        		
		        		// track so we don't create duplicates.
		        		all.add(formatSpec);
        			}
        		}
        	
		    
		        // show dialog to edit all transformations, then update settings and model if necessary.
		        ModelEditDialog dlg = new ModelEditDialog(browser.getHost().getApp().getFrame(), transDlgModel);
		        dlg.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		        dlg.display(null);
		        // isCancelled is read after display returns; only a dialog that was not cancelled
		        // leads to saving.
		        boolean cancelled = dlg.isCancelled();
		        
		        if (!cancelled)  {
		        	
		        	// get updated transformations; save to model.
		        	List newDefs = transDlgModel.editor.getTableModel().getItems();
		        	// List equality compares element by element, so a reordering alone also counts
		        	// as a change; an unchanged list skips both the save and the reload.
		        	if (!newDefs.equals(transforms))  {
		        		settings.setTransformations(newDefs);
		        		
		        		// mark model as changed (but unsaved) and reload.
		        		if (model instanceof Project) {
		        			// A Project is marked dirty; any other model is cast to Snapshot and
		        			// marked very dirty before the model is reloaded.
		        			model.setDirty(true);	
		        		} else {
			        		((Snapshot) model).setVeryDirty(true);
		        		}
		        		
		        		browser.getHost().reloadModel(false);
		        	}
		        }
        	}
		}
		
		
		/**
		 * Whether two transformation settings match in content (not identity).
		 */
		private boolean isDuplicate(List list, FormatSpec formatSpec)  {
			// Linear scan comparing input and output with ObjectUtil.equal. For example, two
			// distinct spec objects that both map the same input to the same output count as
			// duplicates, while the same input with a different output does not.
			for (int i=0; i<list.size(); i++) {
				FormatSpec tmp = (FormatSpec) list.get(i);
				if (com.miretra.util.ObjectUtil.equal(formatSpec.getInput(), tmp.getInput()) &&
					com.miretra.util.ObjectUtil.equal(formatSpec.getOutput(), tmp.getOutput()))  {
					
					return true;
				}
			}
			
			return false;
		}
    }
    
    
    
    
    
    public class CopyAction extends HeadwayAction {
	    
    	public CopyAction()  {
    		super( iconLoader.createActionSpec("Copy items to clipboard...",
				    							  "copy.gif"));
    	}


        @Override
		public void execute(Action which)  {
	    	// do copy text.
    		new com.miretra.widgets.clipboard.TableCopier(table, "Copy to clipboard").copy();
	    	
	    	// The copier takes the table's current rows, so what is copied follows the last
	    	// refresh; the message appears whenever copy returns without throwing.
	    	JOptionPane.showMessageDialog(MovedItemsPanel.this,
	    			"Moved items list copied to clipboard.",
	    			"Copied...",
	    			JOptionPane.INFORMATION_MESSAGE);
		}		
    }
    
}
