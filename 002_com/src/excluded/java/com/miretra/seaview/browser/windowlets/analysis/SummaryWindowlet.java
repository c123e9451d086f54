/*
 * Shows summary statistics for the current model in a status panel, preferring a SummaryView
 * filled with HTML from StatsPage. If that view cannot be built, a scrolling HTML pane shows the
 * welcome page instead. A report template loaded from conf/report.xml and conf/report.xsl gates
 * the options menu and export buttons, and together with a non-null summaryView and current model
 * it gates every rebuild. Rebuilds run on a SummaryBuilder thread, started on project change, on a
 * change of the metrics-exclusion setting, or when a summary refresh or layering job finishes. The
 * tips and XS-exclusion toggles are saved under the "overview" property node.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.ProjectEvent;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelBuildJob;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.LayeringUpdateJob;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ExportImageAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.pages.ReportTemplate;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;
import com.miretra.util.properties.PropertiesListener;
import com.miretra.util.properties.PropertyNode;
import com.miretra.widgets.action.ActionItem;
import com.miretra.widgets.events.WidgetEvent;
import com.miretra.widgets.status.StatusPanel;
import com.miretra.widgets.toolbar.ActionToolBar;
import com.miretra.widgets.toolbar.ToolBarFactory;

import java.awt.Component;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import org.jdom.Document;
import org.jdom.Element;

public class SummaryWindowlet extends Windowlet implements ProjectListener, JobListener, PropertiesListener, HyperlinkListener {

  /**
   * Returned by getComponent; it holds whichever view was built and shows job status text.
   */
  final StatusPanel panel;
  Document document=null;
  
  private final JEditorPane htmlPane;
    
  /**
   * The base for image url's, null if not loaded yet
   */
  String imageBaseUrl = null;
      
  /**
   * Its selected state is stored as "show-tips" by saveProperties.
   */
  final ActionItem showTipsItem;
  
  /**
   * Its selected state is stored as "disable-metrics" by saveProperties.
   */
  final ActionItem excludeXsItem;
  
  final ActionToolBar toolbar;
  
  
    final SummarySettings settings;

    private ExportImageAction actions;
    private final ExportReportAction exportAction;
    
  
  public SummaryWindowlet(RegionalController regionalController,Element configNode){
    
    super(regionalController,configNode);
    
    // Set before SummaryView and the report template are built below.
    ReportContext.setController(regionalController);
    
    htmlPane = new JEditorPane();
    
    htmlPane.setEditable(false);
    
    htmlPane.setContentType("text/html");
    
    htmlPane.setEditorKit(new HTMLEditorKit());

    initLayout();
    
    panel = new StatusPanel();
	// If SummaryView fails, the stack trace is logged and summaryView is left null, which later
	// selects the welcome page and blocks rebuilds.
	try {

		summaryView = new SummaryView(regionalController);

        panel.add(summaryView);
	    
	} catch (Exception e1) {

		HeadwayLogger.logStackTrace(e1);
		summaryView = null;
		panel.add(new JScrollPane(htmlPane));
	}    

	try {

		// Any failure loading either resource leaves report null, which skips the menu setup below
		// and blocks rebuilds in onProjectChanged and onJobFinished.
		InputStream xml = regionalController.getApplication().openResource("conf/report.xml");
		URL xsl = regionalController.getApplication().getResource("conf/report.xsl");

        report = new ReportTemplate(xml, xsl);

	} catch (Exception e1) {
		
		report = null;
	}    
    
		
	showTipsItem = new ActionItem("Show notes and tips");
	
    showTipsItem.setHandler(new ShowTipsHandler(this));
    
    excludeXsItem = new ActionItem("Exclude XS metrics");
    
    excludeXsItem.setHandler(new ExcludeMetricsHandler(this,regionalController));
    
    toolbar = ToolBarFactory.getInstance().createToolBar();
    
    toolbar.setRollover(true);
    toolbar.setFloatable(false);
    
    this.settings = new SummarySettings(this);
    
    this.actions = new SummaryExportImageAction(this,regionalController);
    
    this.exportAction = new ExportReportAction(this);
    
    // Options menu entries and the image export button exist only when the report template loaded.
    if (report!=null) {

        JMenu mnuOptions = 
            getMenu("Options");
        
        regionalController.getApplication().getMenuHelper().addCheckBoxItem(mnuOptions,showTipsItem);       

        actionBar.add(actions.getButton());
        
        actionBar.add(new JToolBar.Separator(null));

        mnuOptions.add(exportAction.getMenuItem());
        
        mnuOptions.addSeparator();

        regionalController.getApplication().getMenuHelper().addCheckBoxItem(mnuOptions,excludeXsItem);

    }
    
    // The cast picks the updateProject overload that takes a ProjectEvent.
    updateProject((ProjectEvent)null);
    
    // Listeners are registered only after all fields are assigned, so no callback sees a
    // half-built windowlet.
    regionalController.getWorkbench().getProjectEvents().addListener(this);
    
    this.controller.addJobListener(this);

    refreshContent();
	    
  }
  
  SummaryView summaryView;
  
  /*
   * Reload all of the content, resetting.
   */
  private void refreshContent() {
	  
	try {
        
		if (this.summaryView == null) {
            htmlPane.setPage(this.controller.getApplication().getResource("conf/welcome.html"));
		}
		else {
			StringBuffer stats = 
	            new StatsPage(viewController.getSummaryData()).build();
	        summaryView.setHtml(stats.toString()); 
		}
		
        this.panel.showContent();
        
	}
	catch (ContentException e1) {
			
		// On a ContentException the panel is still switched to its content; only if that also
		// fails is anything logged.
		try {
            
			this.panel.showContent();
            
		} catch (Exception e) {
            HeadwayLogger.logStackTrace(e1);
		}
		
	}
	catch (Exception e1) {
        HeadwayLogger.logStackTrace(e1);
	}

	

  }


  @Override
  public Component getComponent() { return panel; }


  @Override
  public String getTitle() { return ""; }

    
  
  @Override
  public Contents getSelection() { return null; }


  @Override
  protected void onProjectChanged(ProjectEvent event) {
    
     // abort if no project
    
    if (viewController.getCurrentModel()==null)
      return ;

    if (this.report==null)
        return ;
    
    if (this.summaryView==null)
      return ;

    // refresh using builder thread
    
    new SummaryBuilder(this,viewController.getCurrentModel()).start();
    
  }

  @Override
  protected void onProjectClosed(ProjectEvent event) {
  
    // Clears the document, disables the options and blanks the status text; content is not
    // reloaded here.
    document = null;
    
    setOptionsEnabled(false);
    
    panel.setStatus(null);
    
  }
  
  
  @Override
  public void onJobStarted(Job job) {
     
    if (viewController.getCurrentModel()==null)
      return ;
    
    // Only model builds report progress here; other jobs that start leave the status as it is.
    if (job instanceof ModelBuildJob) {
      
      panel.setStatus("Creating model...");
      
    }
    
  }
  
  
  
  @Override
  public void onJobFinished(Job job,boolean success) {
    
    if (viewController.getCurrentModel()==null)
        return ;
    
    if (this.report==null)
        return ;
        
      if (this.summaryView==null)
        return ;
    
    // Summary refresh and layering jobs start a rebuild on the session's model and mark the panel
    // busy. The status shows "Refreshing..." and then "Collecting summary info...".
    if (job instanceof SummaryRefreshJob || job instanceof LayeringUpdateJob) {
      
       panel.setStatus("Refreshing...");
       
       new SummaryBuilder(this,controller.getSession().getModel()).start();
       
       panel.setBusy(true);

       panel.setStatus("Collecting summary info...");

    } else if (job instanceof ModelBuildJob && success) {
      
       panel.setStatus("Collecting summary info...");
       
    } else if (job instanceof ModelBuildJob && !success) {
      
       panel.setStatus("Job cancelled");
       
    }
    
  }


  @Override
  public void onItemChanged(GraphRequest request) {}

  /**
   * Starts false, so a first call with exclusion off does nothing, while a first call with
   * exclusion on rebuilds.
   */
  private boolean lastMetricsState = false; 

  @Override
  public void onModelLoaded(Project project) {

	refreshContent();
	  
  }

  @Override
  public void onModelOpened(Project item,Snapshot version) {}

  @Override
  public void onMetricsChanged(Project item) { 
	  
      // lastMetricsState holds the last setting seen, so only a change of the setting rebuilds.
      boolean excluded = this.controller.getWorkbench().getSettings().isMetricsExcluded();
      if (lastMetricsState != excluded) {
          lastMetricsState = excluded;
          // Passes null, which onProjectChanged does not read.
          onProjectChanged(null);
      }
  }
  @Override
  public void onModelAdded(Project item) {}

  @Override
  public void onModelActivated(Project item) {}
  @Override
  public void onModelSaved(Project item) {}
  @Override
  public void onModelClosed(Project item) {}
  @Override
  public void onWidgetEvent(WidgetEvent event) {}  

    
  
  final String getImageBase() {

      // Computed once: for a resource URL ending ".../images/missing.gif", the 11-character file
      // name is cut off, leaving ".../images/", and the settings' image path is appended. On
      // failure "" is cached, so the lookup is not retried.
      if (imageBaseUrl==null) 
      
          try {
              
          String pic = "missing.gif";
          
          String missing = getClass().getResource("/images/"+pic).
              toString();
          
          imageBaseUrl = missing.substring(0,missing.length()-pic.length())+controller.getWorkbench().getSettings().getImagePath();
          
      } catch (Exception e) {
        
          imageBaseUrl = "";
          
      }
        
        // Reached whether or not the guarded try ran, since the if controls only the try
        // statement.
        return imageBaseUrl;
        
  }
      
    
  /** 
   * Build the layout for the reports page
   */
  final void initLayout() {
	  
    initComponents();

  }



  
  private void initComponents() {
  }

  
  
  
  private void setOptionsEnabled(boolean flag) {
    
  // options
    
  showTipsItem.setEnabled(flag);
  this.settings.setActionEnabled(flag);
  this.exportAction.setActionEnabled(flag);
  this.actions.setActionEnabled(flag);
  
  }
    
    
    
  ReportTemplate report;
  

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {

     if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

         if (e.getURL()==null)
             return;
         
         // URLs containing "command_" or "recent_" are left alone; others go to the help action
         // when their host is "help", or to the system browser.
         if (!e.getURL().toString().contains("command_") && !e.getURL().toString().contains("recent_")) {
        	 
          	if (e.getURL().getHost().equalsIgnoreCase("help")) {
          		controller.getWorkbench().getActions().getAction("help").perform();
          	}
          	else {
                BrowserLauncher.openUrl(controller.getApplication().getFrame(),e.getURL().toString());
            }
         }
         
     }

  }


  @Override
  public void saveProperties(PropertyNode p) {

    PropertyNode summary = p.getChild("overview");

    summary.putBoolean("show-tips",showTipsItem.getToggleModel().isSelected());
    summary.putBoolean("disable-metrics",excludeXsItem.getToggleModel().isSelected());

  }


  @Override
  public void loadProperties(PropertyNode p) {

    PropertyNode summary = p.getChild("overview");

    // When the keys are absent, tips default to shown and XS exclusion to off.
    showTipsItem.getToggleModel().setSelected(summary.getBoolean("show-tips",true));
    excludeXsItem.getToggleModel().setSelected(summary.getBoolean("disable-metrics",false));

  }


}
