/*
 * Lists the notable nodes found by configured seekers in one table, with a menu of radio items for
 * choosing among them. The constructor builds a seeker from each seeker element of the config,
 * registers each one with seekerModel, and selects the first. The chosen seeker is held in seeker,
 * and its table model is what the table shows. reseek starts a background NotablesQueryTask for a
 * seeker that has no results yet and tracks it in seekJob; it refuses to start while that job is
 * alive. Dirty runtime changes and project saves reset all seekers and reseek, and navigation
 * requests select the matching row. The last seeker's name is saved and restored through Options.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hiView.groups.NodeGroup;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.metric.MetricSeeker;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.ViewChange;
import com.miretra.seaview.browser.common.actions.ControllerAction;
import com.miretra.seaview.browser.common.notables.CompositeNotables;
import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.seaview.browser.common.notables.TopItemsNotables;
import com.miretra.seaview.browser.common.table.NodeTableModel;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.util.xml.XmlUtils;
import com.miretra.util.xml.node.XmlConfigException;
import com.miretra.widgets.SelectionHandler;
import com.miretra.widgets.SelectionSource;
import com.miretra.widgets.commands.ActionGroup;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.commands.CommandTarget;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Codemap Windowlet: List to show the notables.
 * 
 */
public class CodemapNotablesWindowlet extends Windowlet implements ModelListener, ProjectLifecycleListener, Optionable, CommandTarget, SelectionSource, ListSelectionListener {

  private final JPanel panel;

  private CodemapTable table;

  /**
   * Maps each radio menu item to its seeker, in config order. The constructor requires at least
   * one entry.
   */
  final ActionGroup seekerModel;

  final SelectionHandler selectionHandler;
  
  /**
   * Current seeker. It is null until setSeeker first assigns it, and setSeeker is the only place
   * it changes.
   */
  NotablesSeeker seeker;
  
  /**
   * Last started seek job. isSeeking tests whether it is still alive.
   */
  private NotablesQueryTask seekJob;

  /**
   * Constructor with added seekers and selection mechanism
   * 
   * @param opts
   *          options with the seeker list
   */
  @SneakyThrows
  public CodemapNotablesWindowlet(RegionalController controller, Element opts) {
    super(controller, opts);
   
    controller.getBrowserController().addLifecycleListener(this);
    // The table gets this windowlet and a WindowletSelectionListener as listeners, and gets a
    // LeftClickListener in the second list.
    List listeners=new ArrayList();
    listeners.add(this);
    listeners.add(new WindowletSelectionListener(this, true));   
    List columns=new ArrayList();
    columns.add(new LeftClickListener(this));
    this.table = new CodemapTable(false,2,listeners,columns);
    selectionHandler=new SelectionHandler(200);
    panel = new JPanel(new BorderLayout());
    panel.add(table.createScrollPane(), BorderLayout.CENTER);
          
    seekerModel = new ActionGroup(this);
    // The menu is named from the config's name attribute, or "Notables" when that attribute or its
    // value is missing.
    addSeekers(opts, createMenu(opts.getAttribute("name") != null && opts.getAttribute("name").getValue() != null ? opts.getAttribute("name").getValue() : "Notables"));
    
    table.getSelectionModel().addListSelectionListener(
    new WindowletSelectionListener(this, true));
    table.addMouseListener(new DoubleClickListener(this));
    // A config whose seeker elements all failed to build also ends up here, because failed seekers
    // are logged and skipped.
    if(seekerModel.size() < 1)
      throw new XmlConfigException(
          "No seekers defined for NotablesWindowlet!?");
    seekerModel.select(seekerModel.get(0));
    
    providers.addContributor(new CopyPopupMenuProvider());
    providers.installOnTable(table);
    providers.addContributor(new ControllerAction(controller,this));
    
    this.getGoToProvider().setMask(63);

  }

  private void addSeekers(Element opts, JMenu menu) {
    for(Iterator it = opts.getChildren("seeker").iterator(); it.hasNext();) {
      Element seekerOpts = (Element) it.next();
      // A seeker is built from its metric and scope when given,
      // otherwise from its class name
      String metricName = seekerOpts.getAttributeValue("metric");
      String scopeName = seekerOpts.getAttributeValue("scope");
      String label=seekerOpts.getAttributeValue("colname");


      // Both metric and scope present: the seeker is a TopItemsNotables over that scope, labelled
      // by colname.
      if(metricName != null && scopeName != null) {
        try {
          Descriptor metric = browser.getSettings().getLanguagePack()
              .getClassifier().getMetric(metricName);
          NodeFilter scope = browser.getSettings().getLanguagePack()
              .getViewFactory().createFilter(scopeName);
          
          addSeeker(new TopItemsNotables(scope, metric, label),
              seekerOpts, menu);
        } catch(Exception e) {
          HeadwayLogger.info("Failed to instantiate seeker on scope "
              + scopeName + " and metric " + metricName);
          HeadwayLogger.logStackTrace(e);
        }
      } else if(metricName != null) {
        // Metric only: the seeker is a CompositeNotables whose sources are one MetricSeeker per
        // delegate child, each with its own scope and that delegate's settings.
        try {
          Descriptor metric = browser.getSettings().getLanguagePack().getClassifier().getMetric(metricName);
          CompositeNotables composite = new CompositeNotables(metric);
          composite.load(seekerOpts, browser);
          for(Iterator it2 = seekerOpts.getChildren("delegate").iterator(); it2.hasNext();) {
            Element delegate = (Element) it2.next();

            // scopeName is overwritten for each delegate, so a failure message names the scope of
            // the last delegate reached.
            scopeName = delegate.getAttributeValue("scope");
            NodeFilter scope = browser.getSettings().getLanguagePack().getViewFactory().createFilter(scopeName);
            MetricSeeker source = new MetricSeeker(scope, metric);
            source.loadConfig(XmlUtils.toJdom(delegate));
            composite.addSource(source);
          }
          // The composite is loaded with the seeker's own element.
          addSeeker(composite, seekerOpts, menu);
        } catch(Exception e) {
          HeadwayLogger.info("Failed to instantiate seeker on scope "
              + scopeName + " and metric " + metricName);
          HeadwayLogger.logStackTrace(e);
        }
      } else {

        // use the class name to create seeker:
        String cls = seekerOpts.getAttributeValue("classname");
        // Neither attribute present: the classname is loaded reflectively. It must have a
        // no-argument constructor and be a NotablesSeeker. Any failure, including a missing
        // attribute, is logged and the seeker is skipped.
        Class seekerClass;
        try {
          seekerClass = Class.forName(cls);
          Object seekerObj = seekerClass.newInstance();

          addSeeker((NotablesSeeker) seekerObj, seekerOpts, menu);
        } catch(Exception e) {
          HeadwayLogger.info("Failed to instantiate seeker " + cls);
          HeadwayLogger.logStackTrace(e);
        }

      }
    } /* loop seekers */
  }

  /**
   * Loads the seeker from its element, then adds a radio menu item named after the seeker and
   * showing its description. Names come from the load, so two seekers with the same name get two
   * items, but restore only ever finds the first.
   */
  private void addSeeker(NotablesSeeker s, Element opts, JMenu menu) {    
    s.load(opts, browser);

    String name = s.getName();
    CommandAction c = browser.getApplication().getActionFactory()
        .createAction(name, null, s.getDescription());
    JRadioButtonMenuItem a = browser.getApplication().getMenuFactory()
        .addRadioMenuItem(menu, c, -1, null);
    seekerModel.register(a, s);
  }

  @Override
  public String getTitle() {
    return seeker.getName();
  }

  @Override
  public Component getComponent() {
    return panel;
  }

  @Override
  public String getName() {
    // The current seeker's help text serves as the name; otherwise the inherited name is used.
    if(seeker != null && seeker.getHelp() != null) {
      return seeker.getHelp();
    } else
      return super.getName();
  }

  /**
   * When a change resets the visible nodes we can reseek
   */
  @Override
  public void onChange(LayeringNode c) {
	// Only dirty nodes trigger work. Every seeker is reset, not just the current one, so each
	// seeks afresh when it is next chosen.
	if(c.isDirty()) {  
		if(null!=seeker) {
			if(!this.isSeeking()) {
			  for(int i = 0; i < seekerModel.size(); i++) {
			    NotablesSeeker s = (NotablesSeeker) seekerModel.get(i);
			    s.reset();
			  }
			  reseek();
			} else 
				HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as job already in progress.");
		  } else
		      HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as seeker not set.");
	}
  }
  
  @Override
  protected void onSelect(HierarchyModel viewTree) {
	// Registered here and removed again in onChange(HierarchyModel).
	browser.getModelNavigator().getRuntime().addModelListener(this);
	reseek();
	
  }
	
	@Override
	protected void onChange(HierarchyModel viewTree) {
	  // A new view tree makes every seeker's results stale, so all are reset and the title is
	  // refreshed.
	  for(int i = 0; i < seekerModel.size(); i++) {
	    NotablesSeeker s = (NotablesSeeker) seekerModel.get(i);
	    s.reset();
	  }
	  updateTitle(getTitle());
	  if(browser.getModelNavigator().getRuntime()!=null)
		  browser.getModelNavigator().getRuntime().removeModelListener(this);
	}
	
	
	@Override
	protected void onChanged(HierarchyModel viewTree, ViewChange c) {
		// The repaint happens immediately. Structure and tag changes are handled later on the
		// event thread through RepaintRunnable and RefreshRunnable.
		getComponent().repaint();
		if(c.isStructureChanged()) {
			this.scheduleRepaint();
		}
		//Check Tags status changed
		if(c.isTagsChanged()) { 
			this.scheduleRefresh();		
		}	
		
	}
	
	private void scheduleRefresh() {
	     SwingUtilities.invokeLater(new RefreshRunnable(this));  
	}
	
	private void scheduleRepaint() {
	     SwingUtilities.invokeLater(new RepaintRunnable(this));  
	}
	
	
	
	/**
	 * Selects and scrolls to the row whose node is the broadcast item. This windowlet and its
	 * WindowletSelectionListeners are detached while it does so, so the change is not broadcast again. Failures are ignored.
	 */
	@Override
	public void onNavigate(GraphRequest s) {
	
		if(s.getSource() != this) {
			try {
				NodeTableModel model=seeker.getModel();
				for(int i = 0; i < model.getRowCount(); i++) {
				      // Rows are matched by identity of their origin node with the request's
				      // primary node, and only the first match is selected.
				      if(OriginResolver.findOrigin(model.getRow(i)) == s.getPrimary()) {
				        List<ListSelectionListener> held = new ArrayList<ListSelectionListener>();
				        // The cast requires a DefaultListSelectionModel. If the table uses another
				        // model, the exception is swallowed and nothing is selected.
				        for(ListSelectionListener l : ((javax.swing.DefaultListSelectionModel) table.getSelectionModel()).getListSelectionListeners())
				          if(l == this || l instanceof WindowletSelectionListener) held.add(l);
				        held.forEach(table.getSelectionModel()::removeListSelectionListener);
				        table.getSelectionModel().setSelectionInterval(i, i);
				        held.forEach(table.getSelectionModel()::addListSelectionListener);
				        Rectangle cellRect = table.getCellRect(i, 0, true);
				        table.scrollRectToVisible(cellRect);
				        break; 
				      }
				    }
			} catch(Exception e) {}
		}
		
	}

  @Override
  public void save(Options opts) {
    // Settings are stored under CodemapNotablesWindowlet. With no seeker set, nothing is written.
    Options wOpts = opts.getOptions("CodemapNotablesWindowlet");

    if(seeker != null) {
    	wOpts.setProperty("last-seeker", seeker.getName());
    }
  }

  @Override
  public void restore(Options opts) {
    Options wOpts = opts.getOptions("CodemapNotablesWindowlet");
    String lastSeek = wOpts.getString("last-seeker");

    // The first seeker whose name equals the saved one is chosen later on the event thread. An
    // unknown name leaves the current choice in place.
    if(lastSeek != null) {

      for(int i = 0; i < seekerModel.size(); i++) {
        NotablesSeeker s = (NotablesSeeker) seekerModel.get(i);
        if(s.getName().equals(lastSeek)) {
          final NotablesSeeker o = (NotablesSeeker) seekerModel.get(i);

          SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                setSeeker(o);
              }
            });
          break;
        }
      }
    }
  }
  
  /**
   * Selects the given seeker and starts a new seek.
   * 
   * @param seekerObj
   */
  @Override
  public void setSeeker(Object seekerObj) {
	NotablesSeeker selectedSeeker=(NotablesSeeker)seekerObj;
    // Choosing the current seeker or null does nothing. While a job runs, the request is dropped
    // with a warning and the old seeker stays.
    if(seeker == selectedSeeker || selectedSeeker == null) return;
    if(!isSeeking()) {
    	seeker = selectedSeeker;
    	// This windowlet is detached while reseek replaces the table model, so the selection
    	// changes that causes do not reach selectionHandler.
    	table.getSelectionModel().removeListSelectionListener(this);
    	reseek();
    	table.getSelectionModel().addListSelectionListener(this);
    } else {
    	HeadwayLogger.warning("Codemap notable itemSelected-reseek skipped as job already in progress.");
    }
  }
  
  
  /**
	 * listener to the selection of the table
	 * @param e
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
	    // Adjusting events are skipped, so only the settled selection is handed on.
	    if(!e.getValueIsAdjusting()) {
	        selectionHandler.handle(e, this, true);
	    }
	}
	
	@Override
	public void activate(Object object) {
		try {
			HiNode item = getSelectedNode();
			if(item != null) {
				// Sent with this windowlet as its source, so this windowlet's onNavigate ignores
				// it.
				regionalController.broadcast(new GraphRequest(this, item));
			}
		} catch(Exception e) {}
	}
	
	public HiNode getSelectedNode() {
		try {
			// Origin node of the lead selected row. Any failure gives null.
			return(OriginResolver.findOrigin(table.getRowObject(table.getSelectionModel().getLeadSelectionIndex())));
		} catch(Exception e) {return null;}
	}
  
  
	@Override
	public ViewRecordList getViewModel() {
		try {
			Object selObj=null;
			// One selected row gives its own object. Otherwise all selected rows are fetched
			// together, including when none are selected. A List becomes a collection of its
			// elements, a NodeGroup a collection of its nodes, and anything else falls back to the
			// lead row's origin node.
			if(table.getSelectedRowCount()==1) {
				selObj=table.getRowObject(table.getSelectionModel().getLeadSelectionIndex());
			} else {
				int[] sels=table.getSelectedRows();
				selObj=table.getRowObjects(sels);
			}
			if(selObj instanceof List) {
				return new ChildCollection((List)selObj);
			} else if (selObj instanceof NodeGroup){
				return new ChildCollection(((NodeGroup)selObj).nodes);
			} else {
			return (ChildCollection.of(getSelectedNode()));
			}
		} catch(Exception e) {return null;}
	}
  
	

  /**
   * A new seek has started only if it is not disrupted and not is there is
   * already a seek in progress
   */
  final void reseek() {

    // Seeks only while active and the region shows a view. An active seeker already has results,
    // so only its count is shown; otherwise a background job is started with a callback.
    if(isActive() && regionalController.getHiView() != null) {
			if(!(null==seeker || isSeeking())) {
		    	NodeTableModel model=seeker.getModel();
		    	// The table is switched to the seeker's model before any job is started.
		    	table.setModel(model);
		    	if(!seeker.isActive()) {
		    		this.updateTitle(seeker.getName());
		    		// The job is handed NotablesSeekTask as its callback, and isSeeking reports
		    		// the job as running until it is no longer alive.
		    		NotablesSeekTask sCallback = new NotablesSeekTask(this);
		    		seekJob = new NotablesQueryTask(this, sCallback);
		    		seekJob.start();
		    	} else {
		    		updateTitle(seeker.getName() + " "+ seeker.getCountLabel());	        
		    	}
	        } else {
	        	HeadwayLogger.warning("Codemap notable reseek skipped as job already in progressm, or seeker null.");
	        }
	
    }
    
  }
  
  private boolean isSeeking() {
	  // Only the last started job is checked. No job, or one that has finished, counts as idle.
	  if(null != seekJob && seekJob.isAlive()) {
		return true;
	  }
	  return false;
	}

  // Project lifecycle, by the controller's events: opened, closed, compared, loaded, perspective
  // broadcast, decorated (an edit performed), unloaded (reset), updated (refresh)

  @Override
  public void onProjectLoaded(ModelHolder holder) {
  }

  @Override
  public void onHiViewRefactored(ModelHolder holder) {
  }

  @Override
  public void onProjectUpdated(ModelHolder holder, DepotEntry entry) {
  }

  @Override
  public void onProjectUnloaded(ModelHolder holder) {
  }

  @Override
  public void onBroadcast(PerspectiveFrame source) {
  }

  @Override
  public void onProjectSaved(ModelHolder holder) {
    // Saving does what a dirty runtime change does, and also detaches this windowlet during the
    // reset. It is skipped with a warning when no seeker is set or a job is running.
    if(null != seeker) {
if(		!this.isSeeking()) {
  // Detached while the seekers' lists are cleared, so the cleared selection does not schedule a call back.
  table.getSelectionModel().removeListSelectionListener(this);
  for(int i = 0; i < seekerModel.size(); i++) {
    NotablesSeeker s = (NotablesSeeker) seekerModel.get(i);
    s.reset();
  }
  reseek();
  table.getSelectionModel().addListSelectionListener(this);
			} else
				HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as job already in progress.");
		} else
			HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as seeker not set.");    
  }

  @Override
  public void onHiViewOpened(ModelHolder holder) {
  }

  @Override
  public void onHiViewClosed(ModelHolder holder) {
    // reseek only runs while the region still has a view, so after a close it may do nothing.
    reseek();
  }


  
}
