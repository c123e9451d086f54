/*
 * A collapsible side panel for the code-map browser that stacks an Actions table, one tab per
 * configured seeker and four layering tables in an accordion, with a metrics summary on top.
 * Seeker results are computed on a separate thread through the job runner and shown in a single
 * grid table. Selection in that grid is debounced into navigation events, and incoming navigation
 * selects matching rows. Diagram navigation events supply the layering whose visible items, tagged
 * items and links fill the layering tables. Row selection in a layering tab navigates back with a
 * LayeringSelectionEvent. Edits, tree lifecycle callbacks and project events reset seekers or mark
 * them dirty, and start a background thread that refills the metrics panel; currentSeeker,
 * layering and navigationSource are the state these paths share.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import com.miretra.foundation.calculation.Calculation;
import com.miretra.foundation.calculation.CalculationEntry;
import com.miretra.foundation.calculation.CalculationStats;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.FeedbackLink;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.TreeChange;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.common.notables.CollaborationTanglesSeeker;
import com.miretra.seaview.browser.common.notables.CompositeSeeker;
import com.miretra.seaview.browser.common.notables.MetricSeeker;
import com.miretra.seaview.browser.common.notables.NotableTagMenu;
import com.miretra.seaview.browser.common.notables.Seeker;
import com.miretra.seaview.browser.common.notables.SnapshotSeeker;
import com.miretra.seaview.browser.common.tags.TagMenu;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.codemap.CodemapDiagramViewerWindowlet;
import com.miretra.seaview.browser.windowlets.codemap.CodemapNavigationEvent;
import com.miretra.seaview.browser.windowlets.codemap.ComponentNavigationEvent;
import com.miretra.seaview.browser.windowlets.codemap.DiagramNavigationEvent;
import com.miretra.seaview.browser.windowlets.codemap.LayeringSelectionEvent;
import com.miretra.seaview.browser.windowlets.codemap.LayeringTableView;
import com.miretra.seaview.browser.windowlets.codemap.MetricsPanel;
import com.miretra.seaview.browser.windowlets.codemap.MetricsRow;
import com.miretra.seaview.pages.NodeIconRenderer;
import com.miretra.util.Comparisons;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.state.ViewState;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.xml.config.ConfigException;
import com.miretra.widgets.EventBouncer;
import com.miretra.widgets.ItemWrapper;
import com.miretra.widgets.SwingHelper;
import com.miretra.widgets.accordion.AccordionListener;
import com.miretra.widgets.accordion.AccordionPane;
import com.miretra.widgets.dialogs.ErrorDialog;
import com.miretra.widgets.grid.EmptyRow;
import com.miretra.widgets.grid.GridModelListener;
import com.miretra.widgets.grid.GridTable;
import com.miretra.widgets.menus.MenuSeparator;
import com.miretra.widgets.perspectives.Perspective;
import com.miretra.widgets.tables.ActionTableModel;
import com.miretra.widgets.tables.NavigableTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * Implements several listener roles at once: selection on its own grid, debounced selection
 * callbacks, workspace edits, accordion events and project lifecycle events, so most behaviour is
 * driven from outside through these callbacks.
 */
public class AccordionWindowlet extends BaseWindowlet implements ListSelectionListener,
        EventBouncer.Listener, EditListener, AccordionListener, ProjectListener {
    
    /**
     * Grid that shows the current seeker's row model; single selection, placed in the accordion's
     * main area.
     */
    private final GridTable table;
    
    private final JPanel panel = new JPanel(new BorderLayout());
    
    /**
     * Collapses bursts of grid selection events into a single eventBounced call, which is what
     * turns a selection into a navigation.
     */
    private final EventBouncer selectionHandler;

    /**
     * currentSeeker is the seeker whose view is in the grid; it is null while the panel is hidden.
     * previousSeeker is only written and read in treeChanged.
     */
    private Seeker currentSeeker, previousSeeker;
    
    /**
     * Thread of the last seeker load; isLoading checks it so only one load runs at a time.
     */
    private ProcessingTask seekingThread;
    
    private final AccordionPane tabs;

    /**
     * Seekers keyed by getName, the same text used as their tab titles, which is how selectSeeker
     * finds a seeker from a tab name. A duplicate name replaces the map entry but still adds a
     * second tab.
     */
    private Map seekers = new HashMap();

    private final NodeIconRenderer pageModel;
    
    /**
     * True while selectRows changes view selections programmatically, so the view listeners do not
     * turn those changes into navigation.
     */
    private boolean suppressSelection = false;
    
    private final LayeringTableView visibleItemsView;
    private final LayeringTableView dependenciesView;
    private final LayeringTableView feedbackView;
    /**
     * Layering views keyed by tab title; selectSeeker looks up selectedView here, so it is null
     * whenever a seeker tab or the Actions tab is selected.
     */
    private Map viewsByName = new HashMap();
    private LayeringTableView selectedView = null;
    
    private final LayeringTableView taggedItemsView;
    /**
     * Last diagram or component navigation event received; editPerformed replays it so the views
     * follow the edited layering.
     */
    private CodemapNavigationEvent navigationSource;
    /**
     * Layering from the last DiagramNavigationEvent; null until one arrives, or after
     * clearViews(true).
     */
    protected Container2 layering = null;
    protected JScrollPane scrollPane;
    private MetricsLoader calculatorThread;
    private MetricsPanel metricsPanel;
    private CollapsiblePanel accordion;
    private NavigableTable actionsTable = new NavigableTable();
    /**
     * Only the first seeker tab gets true for the fourth addTab argument; addSeeker clears this
     * flag afterwards.
     */
    private boolean firstSeeker = true;
    private ActionTableModel actionsModel = new ActionTableModel();

    /**
     * Constructor
     */
    public AccordionWindowlet(RegionalController c, Element configurationOrNull, CodemapDiagramViewerWindowlet diagramViewer) throws ConfigException {
        // The order below fixes the tab order: Actions first, then one tab per seeker, then the
        // four layering tabs.
        super(c, configurationOrNull);

        c.getProjectSupport().addProjectListener(this);

        this.pageModel = new NodeIconRenderer(app.getEnvironment().getLanguage(), app.getUi().getIcons(), true);

        // The third argument is true only for the two link tables (dependencies and feedback).
        visibleItemsView = new LayeringTableView(c, pageModel, false, this);
        dependenciesView = new LayeringTableView(c, pageModel, true, this);
        feedbackView = new LayeringTableView(c, pageModel, true,
                this);
        taggedItemsView = new LayeringTableView(c, pageModel, false, this);

        table = new GridTable(false);

        tabs = new AccordionPane(table.getScrollPane(), this);
        
        metricsPanel = new MetricsPanel();
        JPanel buttonPanel = new JPanel(new BorderLayout  ());
        
        actionsTable.getScrollPane().setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Double clicks on an action row navigate to that action's item; see handleDoubleClick.
        actionsTable.addMouseListener(new MouseAdapter(){

            public void mouseClicked(MouseEvent arg0) {
                super.mouseClicked(arg0);
                handleDoubleClick(arg0);
            }
            
        });
        
        actionsTable.addKeyListener(new KeyAdapter(){

            public void keyPressed(KeyEvent arg0) {
                // Delete or Backspace runs the diagram viewer's delete command directly, whatever
                // row of the actions table is selected.
                if(arg0.getKeyCode() == KeyEvent.VK_DELETE || arg0.getKeyCode() == KeyEvent.VK_BACK_SPACE){
                 	diagramViewer.getStructuralActions().deleteAction.getCommand().execute();   
                }
            }
            
        });
        
        tabs.addTab("Actions",actionsTable.getScrollPane(),false,false,true,false);
        
        panel.add(metricsPanel.getComponent(), BorderLayout.PAGE_START);
        panel.add(tabs,BorderLayout.CENTER);
        // The whole panel (metrics on top, accordion below) is wrapped in a collapsible panel;
        // hiding and showing it is handled by PanelHiddenListener.
        accordion = new CollapsiblePanel(null,CollapsiblePanel.Side.LEFT,panel,app);
        accordion.getChangeSupport().addPropertyChangeListener("PANEL_IS_HIDDEN",new PanelHiddenListener());
        
        // SelectionSync is built on the grid table; its model-change hooks detach and reattach
        // this windowlet as selection listener around model swaps.
        SelectionSync selectionSync = new SelectionSync();

        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.selectionHandler = new EventBouncer(200);

        // This listener only feeds the bouncer; navigation happens later in eventBounced.
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(new DoubleClickListener());

        // A null configuration adds no seekers.
        configureSeekers(configurationOrNull);
        // Views are added after the seekers, so layering tabs always come after seeker tabs.
        addViews();

        // A second selection listener, separate from the bounced one, so it also fires when
        // navigated temporarily detaches this windowlet.
        table.getSelectionModel().addListSelectionListener(new SelectionRefresher(this, true));

        // add configuration options etc
        popupMenu.install(table);
    }

    /**
     * Configure seekers.
     */
    private void configureSeekers(Element configurationOrNull) {
        // Without configuration no seekers exist and currentSeeker stays null, so loadSeeker does
        // nothing.
        if (configurationOrNull == null) {
            return;
        }
        // Each seeker element takes one of three forms: metric and scope give a MetricSeeker;
        // metric alone gives a CompositeSeeker built from delegate children; no metric means a
        // class named by classname. A scope without a metric falls into the classname form.
        for (Iterator i = configurationOrNull.getChildren("seeker").iterator(); i.hasNext();) {
            Element element = (Element) i.next();
            String metricName = element.getAttributeValue("metric");
            String scopeName = element.getAttributeValue("scope");
            String colName = element.getAttributeValue("colname");
            if (metricName == null || scopeName == null) {
                if (metricName != null) {
                    try {
                        // Failure to look up the metric or any delegate scope lands in the catch
                        // below and drops the whole composite.
                        MetricSpec metric = app.getEnvironment().getLanguage().getMetricFactory().getMetric(metricName);
                        CompositeSeeker compositeSeeker = new CompositeSeeker(metric);
                        compositeSeeker.configure(element, app);
                        // Kept because the delegate loop below reuses the element variable for
                        // each delegate child.
                        Element seekerForm = element;

                        // add the delegates
                        for (Iterator j = element.getChildren("delegate").iterator(); j.hasNext();) {
                            element = (Element) j.next();
                            scopeName = element.getAttributeValue("scope");
                            NodePredicate scope = app.getEnvironment().getLanguage().getScopeFactory().getScope(scopeName);
                            // Every delegate takes its scope from its own element but shares the
                            // composite's metric and the colname of the outer seeker element.
                            MetricSeeker delegate = new MetricSeeker(scope, metric,colName);
                            delegate.configure(element, app);

                            compositeSeeker.addDelegate(delegate);
                            
                            // Delegates, not the composite, are registered with the calculator,
                            // and only when a calculator exists.
                            if (app.getCalculations().getCalculator()!=null)
                                app.getCalculations().getCalculator().addSeeker(delegate);

                        }

                        // The composite is configured again inside addSeeker, from its own seeker element.
                        addSeeker(compositeSeeker, seekerForm);

                    } catch (Exception ex) {

                        HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeName + " and metric " +
                                metricName);
                        HeadwayLogger.logStackTrace(ex);

                    }
                } else {
                    // A missing classname makes Class.forName throw a NullPointerException, which
                    // the catch logs like any other failure.
                    String className = element.getAttributeValue("classname");
                    try {
                        // Needs a public no-argument constructor; the instance is then configured
                        // from its element in addSeeker.
                        addSeeker((Seeker) Class.forName(className).newInstance(), element);
                    } catch (Exception ex) {
                        HeadwayLogger.info("Failed to instantiate seeker " + className);
                        HeadwayLogger.logStackTrace(ex);
                    }
                }
            } else {
                try {
                    MetricSpec metric = app.getEnvironment().getLanguage().getMetricFactory().getMetric(metricName);
                    NodePredicate scope = app.getEnvironment().getLanguage().getScopeFactory().getScope(scopeName);
                    MetricSeeker metricSeeker = new MetricSeeker(scope,metric,colName);
                    // The seeker is added as a tab before calculator registration, so a calculator
                    // failure still leaves the tab.
                    addSeeker(metricSeeker, element);
                    if (app.getCalculations().getCalculator()!=null)
                        app.getCalculations().getCalculator().addSeeker(metricSeeker);
                } catch (Exception ex) {
                    System.err.println("Failed to instantiate Accordion on scope " + scopeName + " and metric " +
                            metricName);
                    HeadwayLogger.logStackTrace(ex);

                }
            }
        }
    }

    /**
     * Add the seeker.
     */
    private void addSeeker(Seeker seeker, Element config) {
        // Every seeker, composites included, is configured here from its element.
        seeker.configure(config, app);
        // The first seeker that is added becomes current, so the grid starts on it.
        if (null == currentSeeker) {
            currentSeeker = seeker;
        }
        seekers.put(seeker.getName(), seeker);
        // The tab holds an empty placeholder panel; the results are shown in the shared grid
        // table.
        tabs.addTab(seeker.getName(), new JPanel(new BorderLayout()), true, firstSeeker, true, true);
        firstSeeker = false;
    }
    
    private void addViews() {

        // All four views are added with isEnabled false.
        addView("Visible items", this.visibleItemsView, false);  
        addView("Visible tagged items", this.taggedItemsView, false);  
        addView("Visible dependencies", this.dependenciesView, false);         
        addView("Visible feedback dependencies", this.feedbackView, false);

	}
    
    private void addView(String name, final LayeringTableView view, boolean isEnabled) {
    	viewsByName.put(name, view);
        view.getTable().getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        if (e.getSource() == this) {
                            return;    // ignore our own selection change
                        }
                        // Set during selectRows, so programmatic selection does not navigate.
                        if (suppressSelection) {
                            return;
                        }

                        // Navigation only happens while a layering tab is selected, and it uses
                        // that selected view's rows, not necessarily those of the view whose
                        // listener fired.
                        if (null != selectedView) {
                            // Null or empty selections become an empty array, so the event always
                            // carries an array.
                            Component2[] selection = toLayeringArray(selectedView.getSelectedItems());
                            Item treeNode = null;

                            if (selection != null && selection.length > 0) {
                                treeNode = findAnnotation(selection);
                            }

                            // The event source is this anonymous listener, so navigated in this
                            // windowlet does not treat it as its own request.
                            controller.navigate(new LayeringSelectionEvent(this, treeNode,
                                    layering, selection));
                        }

                    }

                    // Walks from the first selected cell up through parent cells until a pattern
                    // has an item, falling back to the tree root; an empty selection also gives
                    // the root, and a first element that is not a Cell gives null.
                    private Item findAnnotation(Component2[] selection) {
                        Item treeNode = null;// if empty selection -> select the top
                                    // node
                        if (selection != null && selection.length > 0) {
                            if (selection[0] instanceof Cell) {
                                Cell cell = (Cell) selection[0];
                                treeNode = null;
                                // get the top-most cell
                                while (null == treeNode && cell != null) {
                                    treeNode = cell.getPattern().getItem();
                                    cell = cell.getParentCell();
                                }
                                if (treeNode == null) {
                                    treeNode = controller.getTree().root;
                                }
                            }
                        } else {
                            treeNode = controller.getTree().root;
                        }
                        return treeNode;
                    }
                });
        // Layering tabs pass false for the third and fourth addTab flags and true for the sixth.
        tabs.addTab(name, view.getComponent(), isEnabled, false, false, true);
    }

    public String getDefaultTitle() {
        return "Accord";
    }

    public Component getContent() {
        // The border is set again on every call before returning the collapsible panel.
        accordion.setBorder(BorderFactory.createEmptyBorder(4,0,0,0));
        return accordion;
    }

    public CollapsiblePanel getAccordion() {
        return accordion;
    }
    
    
	/**
	 * Enabled edits mark every seeker dirty and reload the current one. The stored navigation is
	 * then replayed and the calculation restarted whether or not the edit was enabled.
	 */
	public void editPerformed(LayerAction ea) {
		if (ea.isEnabled()) {
			
			for (Iterator i = this.seekers.values().iterator(); i.hasNext(); ) {
				((Seeker)i.next()).markDirty();
			}
			
			this.loadSeeker();
		}
		
		if(navigationSource!=null) {
			// The stored event's source is never this windowlet, so it passes navigated's
			// self-check and rebuilds the views.
			navigated(navigationSource);
		}
		
		this.startCalculation();
		refreshActions(app.getCalculations().getTree(),false);
	}
    
    @Override
    protected void treeLoaded(ItemTree tree) {

        // reload below first removes and then re-adds this listener, so after loading it is
        // registered exactly once by this path.
        app.getWorkspace().getEditNotifier().addEditListener(this);

        loadSeeker();
        reload(tree);
        // Recalculates the actions for the new tree before the tabs refresh their titles.
        this.refreshActions(tree, true);
        tabs.refresh();

        // update layering based on tree
        if(layering != null){
        	this.taggedItemsView.setItems(layering.getTaggedItems());
        	this.updateViews();
        }
    }

    @Override
    protected void treeReloaded(ItemTree tree) {
        // reloadState removes the edit listener, adds it back and restarts the metrics
        // calculation.
        this.reloadState(tree);
        this.refreshActions(tree,false);
    }
    
    @Override
    protected void treeReleased(ItemTree tree) {
        // Resets every seeker so the next tree starts with fresh results.
        for (Iterator i = seekers.values().iterator(); i.hasNext();) {
            ((Seeker) i.next()).reset();
        }

        setTitle(getDefaultTitle());

        // false keeps the layering field, unlike treeUnloaded, so treeLoaded can refill the tagged
        // items.
        clearViews(false);
        tabs.refresh();

        navigationSource = null;
    }

    /**
     * Recalculates the actions for the tree and shows them in the actions table.
     */
    private void refreshActions(ItemTree tree, boolean loading) {
        // Calculations are updated for the tree first; the model then reads the action source and
        // the result entries from them.
        app.getCalculations().update(tree);
        actionsModel.setSource(app.getCalculations().getActionSource());
        actionsModel.setRows(app.getCalculations().getCalculation().getResult().getEntries());
        actionsTable.setModel(actionsModel);
        // The row count becomes the Actions tab suffix, for example 12 rows show as " (12)".
        tabs.setTitleSuffix(" (" + actionsTable.getRowCount() + ")", "Actions");
    }

    /**
     * Navigates to the item of a double-clicked action.
     */
    private void handleDoubleClick(MouseEvent event) {
        // Needs a double click and a selected row; the row is taken from the table selection, not
        // from the click position.
        if (event.getClickCount() == 2 && actionsTable.getSelectedRowCount() > 0) {
            Item item = actionsModel.getActionAt(actionsTable.getSelectedRow()).getItem();
            // Actions without an item or with a non-navigable item are ignored.
            if (item != null && item.isNavigable()) {
                controller.navigate(new NavigationEvent(actionsTable, item));
            }
        }
    }

    @Override
    protected void treeUnloaded(ItemTree tree) {

        for (Iterator i = seekers.values().iterator(); i.hasNext();) {
            ((Seeker) i.next()).reset();
        }

        setTitle(getDefaultTitle());

        // The notifier is checked for null because unloading can happen without one.
        if (app.getWorkspace().getEditNotifier() != null)
            app.getWorkspace().getEditNotifier().removeEditListener(this);

        // true also drops the layering, unlike treeReleased.
        clearViews(true);
        metricsPanel.clear();

        tabs.refresh();
        navigationSource = null;
    }

    @Override
    protected void treeChanged(ItemTree tree, TreeChange r) {
        // Every change repaints; only structural ones touch the seekers.
        this.getContent().repaint();

        if (r.isStructural()) {
            // reset all snapshot seekers, remembering the first one

            Seeker firstSnapshot = null;
            // Resets every snapshot seeker and remembers the first one in HashMap iteration order,
            // which is not the order of configuration.
            for (Iterator i = seekers.values().iterator(); i.hasNext();) {
                Seeker seeker = (Seeker) i.next();
                if (seeker instanceof SnapshotSeeker) {
                    seeker.reset();
                    if (firstSnapshot == null) {
                        firstSnapshot = seeker;
                    }
                }
            }

            // Acts when a snapshot is being compared or when previousSeeker was never set.
            if (app.getComparedSnapshot() != null || null == previousSeeker) {
                // reload if working with snapshot seekers
                if (currentSeeker instanceof SnapshotSeeker) {
                    // A current snapshot seeker is reloaded at once because it was just reset.
                    loadSeeker();
                }
                else if (app.getComparedSnapshot() != null
                        && firstSnapshot != null) {
                    previousSeeker = currentSeeker;
                }
            }
        } 
        
        if(null != this.layering){
        	this.taggedItemsView.setItems(layering.getTaggedItems());
        }
        
    }

    /**
     * First tries to select the target in the grid, then updates the layering views; both parts
     * skip events raised by this windowlet.
     */
    public void navigated(NavigationEvent nav) {
        if (nav.getSource() != this) {
            try {
                // If the panel is hidden currentSeeker is null and this throws; the catch below
                // silently skips the grid selection.
                ItemRowModel model = currentSeeker.getView();
                for (int i = 0; i < model.getRowCount(); i++) {
                    Object el = model.itemAt(i);
                    // Linear search by equality; only the first matching row is selected.
                    if (Comparisons.areEqual(el, nav.getTarget())) {
                        // select an item - suppressing selection
                        // events
                        table.getSelectionModel().removeListSelectionListener(this);
                        // This windowlet is detached while selecting, so the change is not bounced
                        // back into a navigation; the other selection listeners still fire.
                        table.getSelectionModel().setSelectionInterval(i, i);
                        table.getSelectionModel().addListSelectionListener(this);
                        break;

                    }
                }

            } catch (Exception ex) {

            }
        }

        // do not interpret our own requests...
        if (nav.getSource() == this) {
            return;
        }
        
        if (nav != null && nav instanceof DiagramNavigationEvent) {
        	
        	final DiagramNavigationEvent diagramNavigation = (DiagramNavigationEvent)nav; 
        	this.navigationSource = diagramNavigation;
        	
        	// The layering is taken from every diagram event, even a null one, which clears all
        	// views.
        	this.layering = diagramNavigation.getLayering();
            if (layering != null) {
            	this.updateViews();
            	this.selectInViews(diagramNavigation.getSelectedComponents());
            } else {
                this.clearViews(true);
            }

        } else if (nav != null && nav instanceof ComponentNavigationEvent) {
        	// Component events only change selection; the layering stays the one from the last
        	// diagram event.
        	this.navigationSource = (ComponentNavigationEvent)nav;
            this.selectInViews(((ComponentNavigationEvent)nav).getSelectedComponents());
        }
    }
    
    private void updateViews() {
    	
    	// set up visible items view
    	this.visibleItemsView.setItems(this.layering.getVisibleItems(true, true));
    	
    	// set up dependencies view
    	List dependencies = new ArrayList();
    	List feedbackEdges = new ArrayList();
    	
    	// Dependency and feedback links go to the dependencies table; feedback links are also
    	// listed in the feedback table; other link types are skipped.
    	List allEdges = this.layering.getLinks();
        if (allEdges != null) {
        	for (Iterator j = allEdges.iterator(); j.hasNext();) {
        		Link el2 = (Link)j.next();
                
                if (el2 instanceof DependencyLink) {
                    dependencies.add(el2);
                } else if (el2 instanceof FeedbackLink) {
                	dependencies.add(el2);
                	feedbackEdges.add(el2);
                }
            }
        }
        this.dependenciesView.setItems(dependencies);
        
        this.feedbackView.setItems(feedbackEdges);
    }
    
    private void selectInViews(Component2[] toSelect) {

        if (this.layering != null) {
            // Tagged items are refreshed but never row-selected.
            taggedItemsView.setItems(this.layering.getTaggedItems());
        }
        
    	selectRows(this.visibleItemsView, toSelect);
    	selectRows(this.dependenciesView, toSelect);
    	selectRows(this.feedbackView, toSelect);
    	
    }
    
    private void selectRows(LayeringTableView view, Component2[] toSelect) {
    	// Programmatic selection begins here and ends at the last line; the flag is reset only if
    	// no exception occurs in between.
    	this.suppressSelection = true;
    	view.getTable().getSelectionModel().clearSelection();
        int firstRow = -1;
        for (int i = 0; toSelect != null && i < toSelect.length; i++) {
            Component2 element = toSelect[i];
            for (int j = 0; j < view.getModel().getRowCount(); j++) {
                // Matches by identity, comparing each component with every row. The scroll target
                // is the row of the first component in the array that matched, not the lowest row:
                // components found at rows 7 and 3, in that order, scroll to row 7.
                if (element == (Component2) view.getModel().itemAt(j)) {
                    view.getTable().getSelectionModel().addSelectionInterval(j, j);
                    if (firstRow == -1)
                        firstRow = j;
                }
            }
        }
        // Nothing is scrolled when no component was found.
        if (firstRow >= 0) {
            view.getTable().scrollRectToVisible(view.getTable().getCellRect(firstRow, 0, true));
        }
        view.getTable().repaint();
        this.suppressSelection = false;
    }

    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e) {
        // Adjusting events during a drag are ignored; only the final selection is bounced.
        if (!e.getValueIsAdjusting()) {
            selectionHandler.bounce(e, this, true);
        }
    }

    /**
     * Copies the list into an array; null or empty lists give an empty array.
     */
    private Component2[] toLayeringArray(List list) {
        Component2[] components;
        if (list != null && !list.isEmpty()) {
            components = new Component2[list.size()];
            list.toArray(components);
        } else {
            components = new Component2[0];
        }
        return components;
    }

    /**
     * @see com.miretra.widgets.EventBouncer.Listener#eventBounced(java.lang.Object)
     */
    public void eventBounced(Object eventSource) {

        // The argument is ignored; the current grid selection is read instead, so a double click
        // (which passes null) uses the same path. Exceptions are swallowed.
        try {
            Item selection = getSelectedAnnotation();
            if (selection != null) {
                controller.navigate(new NavigationEvent(this, selection));
            }

        } catch (Exception ex) {}

    }

    public Item getSelectedAnnotation() {
        // Rows are either items or item wrappers; any other row object, such as an inserted empty
        // row, gives null.
        Object userObject = getSelection();
        Item selection = null;
        if (userObject instanceof Item) {
            selection = (Item) userObject;
        } else if (userObject instanceof ItemWrapper) {
            selection = ((ItemWrapper) userObject).item;
        }
        return selection;
    }
    
    @Override
    public Object getSelection() {
        try {
            // Uses the lead index, which is -1 without a selection; any exception from the lookup
            // yields null.
            return table.getRowObject(table.getSelectionModel().getLeadSelectionIndex());
        } catch (Exception ex) {
            return null;
        }
    }
    
    @Override
    public HighlightSelection getHiSelection() {
        // A singleton of the selected annotation, which may be null.
        return SelectionSet.singleton(getSelectedAnnotation());
    }

    /**
     * Creates an appropriate model for the selected seeker and loads it into
     * the table
     */
    private void loadSeeker() {
        // get current seeker
        if (currentSeeker != null) {
            // While a previous load is still running the request is dropped, not queued, so a fast
            // tab switch can leave the earlier seeker's results in the grid.
            if (!isLoading()) {
                setTitle(currentSeeker.getName());
                ItemRowModel model = currentSeeker.getView();

                // The view is installed before the search runs; SeekingTask fills it later.
                table.setModel(model);
                // Collaboration tangle seekers get the notable tag menu; all others get the plain
                // tag menu, and both end with the exclude action.
                if (currentSeeker instanceof CollaborationTanglesSeeker) {
                    popupMenu.clearItems();

                    popupMenu.addItem(new NotableTagMenu(app, this));
                    popupMenu.addItem(new MenuSeparator());
                    popupMenu.addItem(new ExcludeAction(controller,this));
                } else {
                    
                    popupMenu.clearItems();
                    popupMenu.addItem(new TagMenu(app, this));
                    popupMenu.addItem(new MenuSeparator());
                    popupMenu.addItem(new ExcludeAction(controller,this));
                }

                // A seeker without a root is given the current tree as root by the task before
                // searching.
                seekingThread = new ProcessingTask(new SeekingTask(!currentSeeker.hasRoot()));
                seekingThread.start();

            }
        }
    }

    private boolean isLoading() {
        if (seekingThread != null && seekingThread.isAlive()) {
            return true;
        }
        return false;
    }
    
    /**
     * Clears the displayed layering
     */
    private void clearViews(boolean resetLayering) {
    	// Empties all four views; resetLayering additionally forgets the layering so later edits
    	// cannot replay it.
    	this.visibleItemsView.setItems(null);
    	this.dependenciesView.setItems(null);
    	this.feedbackView.setItems(null);
    	this.taggedItemsView.setItems(null);
    	if (resetLayering) {
        	layering = null;
        }
    }
    
    /**
     * Switches to the seeker and view registered under the given tab name.
     */
    public void selectSeeker(String text) {
        // A seeker tab switches the grid to that seeker and loads it.
        Seeker seeker = (Seeker) seekers.get(text);
        if (seeker != null) {
            currentSeeker = seeker;
            loadSeeker();
        }
        // Set on every tab change; it is null for seeker and Actions tabs, which stops layering
        // selections from navigating.
        selectedView = (LayeringTableView) viewsByName.get(text);
    }

    /**
     * @see com.miretra.seaview.browser.ProjectListener#projectOpened(com.miretra.seaview.Project)
     */
    public void projectOpened(Project project) {

    }

    /**
     * @see com.miretra.seaview.browser.ProjectListener#projectLoaded(com.miretra.seaview.Project)
     */
    public void projectLoaded(Project project) {

    }

    /**
     * @see com.miretra.seaview.browser.ProjectListener#projectCompared(com.miretra.seaview.Project,
     *      com.miretra.seaview.Snapshot)
     */
    public void projectCompared(Project project, Snapshot snapshot) {
        
        // Comparing against a snapshot only restarts the metrics calculation here; the seekers
        // react in treeChanged.
        startCalculation();
    }

    public void projectDecorated(Project p) {

    }

    /**
     * @see com.miretra.seaview.browser.ProjectListener#projectUnloaded(com.miretra.seaview.Project)
     */
    public void projectUnloaded(Project project) {
        // Clears the actions table by giving it an empty row list.
        actionsModel.setRows(new ArrayList());
        actionsTable.setModel(actionsModel);
    }

    /**
     * @see com.miretra.seaview.browser.ProjectListener#projectUpdated(com.miretra.seaview.Project)
     */
    public void projectUpdated(Project project) {
        // Every seeker is reset before the metrics are recalculated.
        for (Iterator i = seekers.values().iterator(); i.hasNext();) {
            Seeker element = (Seeker) i.next();
            element.reset();
        }

        this.startCalculation();

    }
    
    public void projectPerspectiveChanged(Perspective as) {

    }

    /**
     * @see com.miretra.seaview.browser.ProjectListener#projectClosed(com.miretra.seaview.Project)
     */
    public void projectClosed(Project project) {
        for (Iterator i = seekers.values().iterator(); i.hasNext();) {
            Seeker element = (Seeker) i.next();
            element.reset();
        }

        // The panel is reset, then handed to SwingHelper.invokeLater, the same way MetricsLoader
        // publishes its results.
        this.metricsPanel.reset();
        SwingHelper.invokeLater(metricsPanel);

    }
	
	/**
     * Re-registers as edit listener and restarts the calculation.
     */
    private void reload(ItemTree tree) {
       // Removes the listener first so the add below cannot register it twice.
       registerListener(tree);
       app.getWorkspace().getEditNotifier().addEditListener(this);
        this.startCalculation();

    }

    private void registerListener(ItemTree tree) {
	    	// Only removes this windowlet as an edit listener, and only when a notifier exists;
	    	// callers add it back themselves.
	    	if (app.getWorkspace().getEditNotifier()!=null)
	        app.getWorkspace().getEditNotifier().removeEditListener(this);
    }

    /**
     * Delegates to treeChanged.
     */
    private void onRefresh(ItemTree tree, TreeChange r) {
        treeChanged(tree, r);

    }

    private void reloadState(ItemTree tree) {
        // reload removes the listener again before adding it, so the extra removal here is
        // harmless.
        registerListener(tree);
        reload(tree);
    }
    
    private boolean isCalculating() {
        if (calculatorThread != null && calculatorThread.isAlive()) {
            return true;
        }
        return false;
    }

    private void startCalculation() {
	        // Nothing is calculated unless a calculator exists and is configured.
	        if (app.getCalculations().getCalculator()!=null && app.getCalculations().getCalculator()
	                .isConfigured()) {
	            
	        	// don't spawn new calculations when we do one...
	            if (!this.isCalculating()) {
	            	// A request made while a calculation thread is alive is dropped, so that run
	            	// may miss the latest change.
	            	calculatorThread = new MetricsLoader();
	            	calculatorThread.start();
	            }
	        }
	    }
    
    /*
     * The seeker load sequence
     */
    private class SeekingTask extends Job {
        private final boolean reselect;

        /**
         * Captured at construction so a later change of currentSeeker does not change which seeker
         * this job searches.
         */
        private final Seeker loadedSeeker;

        SeekingTask(boolean reselect) {
            super("Seeking...", false, false);
            this.reselect = reselect;
            this.loadedSeeker = currentSeeker;
        }

        @Override
        protected Object execute() throws Exception {

            // Without a tree the job ends at once and no task start or end is reported.
            if (controller.getTree() != null) {
                // The seeker that was current when the job was created is the one searched.
                final Task task = new Task(this, "Looking for " + loadedSeeker.getName().toLowerCase() + "...");
                // Started here on the job's thread and ended on the event thread below; the two
                // calls always come as a pair once a tree exists.
                onTaskStart(task);

                tabs.markBusy(loadedSeeker.getName());
                // reset the root to work in the new region
                if (reselect) {
                    // Setting the root is what starts the search in the new region.
                    loadedSeeker.setRoot(controller.getTree());
                }

                // Reading the results and updating the tab title run later on the event thread.
                SwingHelper.invokeLater(new CancellableThread() {

                    @Override
                    protected void execute() throws Exception {
                        ItemRowModel model = loadedSeeker.getView();
                        // An empty result gets one placeholder row so the grid is not blank;
                        // selecting it gives no annotation.
                        if (model.getRowCount() == 0) {
                            List rows = new ArrayList(1);
                            rows.add(EmptyRow.create());
                            model.setRows(rows);
                        }

                        tabs.setTitleSuffix(loadedSeeker.describeCount(), loadedSeeker.getName());
                        SeekingTask.this.onTaskEnd(task);
                    }
                });

            }
            return null;

        }

    }

    private class ProcessingTask extends CancellableThread {
        final Job task;

        ProcessingTask(Job task) {
            this.task = task;
        }

        @Override
        protected void execute() throws Exception {
            try {
               // The job runs on this thread; isLoading treats the load as running until it
               // returns.
               app.getEnvironment().getJobRunner().run(task);
            } catch (final Exception ex) {
                // Failures are reported in an error dialog on the event thread instead of being
                // rethrown.
                SwingHelper.invokeLater(new CancellableThread() {

                    @Override
                    protected void execute() throws Exception {
                        new ErrorDialog("Notables error", app.getUi().getFrame())
                            .showError("An error occurred during processing", ex);
                    }
                });

            }

        }
    }

    
    
    /**
     * Listens for double clicks on the seeker table.
     */
    private class DoubleClickListener extends MouseAdapter {
        /**
         * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
         */
        public void mouseClicked(MouseEvent e) {
            // Only left double clicks navigate, using the current grid selection.
            if (e.getClickCount() == 2) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    eventBounced(null);
                }
            }
        }
    }

    private class SelectionSync extends GridModelListener {

        private Item selectedAnnotation = null;

        SelectionSync() {
            super(AccordionWindowlet.this.table);
        }

        @Override
        protected void beforeModelChange(JTable sel) {
            // The annotation is remembered and this windowlet detached before the model swap, so
            // the swap does not start a navigation.
            selectedAnnotation = getSelectedAnnotation();
            sel.getSelectionModel().removeListSelectionListener(AccordionWindowlet.this);
        }

        @Override
        protected void afterModelChange(JTable sel) {
            if (this.selectedAnnotation != null) {
                // The remembered item is only logged and then forgotten; it is not reselected.
                HeadwayLogger.info("Ought to reselect " + selectedAnnotation);
                selectedAnnotation = null;
            }
            sel.getSelectionModel().addListSelectionListener(AccordionWindowlet.this);

        }

    }
    
    private class MetricsLoader  extends CancellableThread {
  
    	@Override
    	protected void execute() throws Exception {
    		try {
	    		// Description text is gathered here, and a note is added when no calculator is
	    		// configured.
	    		StringBuffer infoBuffer = new StringBuffer();
	                    
	            infoBuffer.append(app.getCalculations().getCalculator().getDescription());
	            
	    		// Without a tree the panel is left untouched apart from the final publish.
	    		if (controller.getTree() != null) { 
	    			if (app.getCalculations().getCalculator().isConfigured()) {
	    				Calculation calculation = app.getCalculations().getCalculation();
	    				
	    				// A stored, non-empty result gives totals plus one row per entry;
	    				// otherwise only totals are computed directly from the tree.
	    				if (calculation.isAvailable()
	    						&& !calculation.getResult().isEmpty()) {
	    					List entries = calculation.getResult().getEntries();
	    					metricsPanel.clear();
	    					CalculationStats stats = calculation.getResult().getStats();
	    					metricsPanel.setTotals(stats.getValue(),stats.getTotal());
							for (Iterator j = entries.iterator(); j.hasNext();) {
								CalculationEntry prompType = (CalculationEntry) j.next();
								CalculationStats prompStats = prompType.getStats();
								
								// do not add null stats as rows.
								if (prompStats==null)
									continue;
								// Each row shows value, total and the entry's text.
								MetricsRow row = new MetricsRow(prompStats.getValue(),prompStats.getTotal(),prompType.toString()); 
								metricsPanel.addRow(row);
								
							}
						} else {
							metricsPanel.clear();
							// Direct calculation on the whole tree with null as second argument;
							// only totals are shown, with no rows.
							CalculationStats stats = app.getCalculations().getCalculator().calculate(controller.getTree(),null);
							metricsPanel.setTotals(stats.getValue(),stats.getTotal());
						}
					} else {
						infoBuffer.append(
								"\n----------CALCULATOR NOT CONFIGURED------------------------\n\n");
					}
				}
	    		
	            // Published even when nothing was computed, so the panel shows its current state.
	            SwingHelper.invokeLater(metricsPanel);
	        } catch (Exception ex) {
	            HeadwayLogger.logStackTrace(ex);
	        }
		}
	}
    
    // view state
    
    public void saveState(ViewState i) {
        // Only the hidden state of the panel is saved.
        i.putBoolean("accordion.panel.hidden",accordion.isHidden());
    }
    
    public void restoreState(ViewState i) {
       // A missing key counts as not hidden, so a new state keeps the panel open.
       if (i.getBoolean("accordion.panel.hidden",false)) {
    	   accordion.setActive(false);
       }
    }
    
    private class PanelHiddenListener implements PropertyChangeListener {

        /**
         * Seeker that was current when the panel was hidden; it is restored when the panel is
         * shown.
         */
        private Seeker savedSeeker = null;

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the hidden property with a non-null new value is handled; the value is cast to
            // Boolean.
            if (evt.getPropertyName().equals("PANEL_IS_HIDDEN") && evt.getNewValue() != null) {
                if ((Boolean) evt.getNewValue()) {
                    // Clearing currentSeeker makes loadSeeker and editPerformed skip seeker
                    // loading while the panel is hidden.
                    savedSeeker = currentSeeker;
                    currentSeeker = null;
                    
                } else {
                	currentSeeker = savedSeeker;
                	// If the panel is shown without having been hidden, savedSeeker is null and
                	// nothing loads.
                	loadSeeker();
                }

            }
        }

    }
    
}
