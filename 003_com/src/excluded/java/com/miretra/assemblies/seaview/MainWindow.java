/*
 * Builds the browser's main frame. The constructor takes the frame from the browser UI and builds
 * the menu bar and toolbar from named actions. It adds one tab per configured tab and hands each
 * tab's controller and model to the browser. Two flags, set once from the application handlers,
 * decide which repository and transformation items appear. After setup the window listens for
 * project and status events and rebuilds the frame title on each. The recent-projects submenu is
 * attached last, because it needs the finished menu bar.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.RecentItemsMenu;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

/**
 * Acting as both a project listener and a status listener lets the constructor register this one
 * object for both kinds of event.
 */
public class MainWindow implements com.miretra.seaview.browser.ProjectListener, com.miretra.common.status.StatusListener
  {
    
    
  /**
   * Supplies the UI, application handlers, source viewers and current project, and is the event
   * source this window registers with.
   */
  private final com.miretra.seaview.browser.Browser browser;
  
  private final JFrame frame;
  
  /**
   * Read only in the constructor; each entry gives a tab name and the perspectives shown in that
   * tab.
   */
  private final TabbedConfig model;
  
  /**
   * Named action registry, cast from the application's menus; every menu item and toolbar button
   * looks up its action here by key.
   */
  private final BrowserActions actions;
  
  private final com.miretra.widgets.frame.FrameSupport frameHelper;
      
  /**
   * True when the application has an XB reader/writer; it selects "open" over "open_local" and
   * adds the repository menu items and toolbar buttons.
   */
  private final boolean hasXbRepository;

  /**
   * True when a transformations factory exists; it adds the transformations item to the Model
   * menu.
   */
  private final boolean hasTransformations;
 
  private com.miretra.widgets.actions.ButtonItemList sourceItems;   
  
  /**
   * Holds one tab per configured tab and fills the centre of the content panel.
   */
  final JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);  
  

  

  public MainWindow(final com.miretra.seaview.browser.Browser browser,TabbedConfig model)
    {
      
    // record the browser to which this belongs    
    this.browser = browser;
    
    this.model = model;
    // Fails with a ClassCastException if the application's menus object is not a BrowserActions.
    this.actions = (BrowserActions)browser.getApplication().getMenus();
        
    // get the frame for placing tabbed panels etc.
    this.frame = browser.getUI().getFrame();
    
    // Both flags are set before createMenuBar and createToolBar run, because both methods read
    // them.
    this.hasXbRepository = browser.getApplication().getHandlers().getXBReaderWriter()!=null ;
    this.hasTransformations = browser.getApplication().getHandlers().getTransformationsFactory()!=null ;
    
    // closing the window goes through the exit action
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    // The default close is disabled above, so the frame never closes by itself; closing always
    // runs the same exit action as the File menu.
    frame.addWindowListener(
       new WindowAdapter() {
         public void windowClosing(WindowEvent e) 
         {
          // fire the exit action
          actions.getAction("exit").fire();
         }
       });  
   
    // create and set the menu bar 
    frame.setJMenuBar(createMenuBar());    
    
    // set the main frame's icon
    String iconPath = browser.getUI().getProductInfo().getIconPath();
    // Without an icon path the frame keeps its default icon.
    if (iconPath != null)
      frame.setIconImage(browser.getUI().getIconStore().getIconResource(iconPath).getIcon(false).getImage());
    
    // create the toolbar
    JToolBar toolbar = createToolBar();
    
    // panel for toolbar and tabs
    JPanel toolAndTabs = new JPanel(new BorderLayout());
    // Layout is the toolbar at the top, the tabs in the centre and the status bar at the bottom.
    toolAndTabs.add(toolbar,BorderLayout.NORTH);  
    toolAndTabs.add(tabs,BorderLayout.CENTER);
    
    // border for the tabs
    tabs.setBorder(new javax.swing.border.EtchedBorder());

    // create the status bar
    toolAndTabs.add(new com.miretra.seaview.browser.windowlets.StatusBar(browser),
        BorderLayout.SOUTH);
        
    // put panel with toolbar and tabs as content
    frame.setContentPane(toolAndTabs);

    // create the tabs
    for (int t = 0 ; t < model.tabs.size() ; t++) {
      // The perspective panel fills the tab, and its selector is added on the left only for two or
      // more perspectives; with a count of 1 the panel stands alone.
      TabbedConfig.Tab tabConfig = (TabbedConfig.Tab)model.tabs.get(t);
      JPanel tabPanel = new JPanel(new BorderLayout());
      tabPanel.add(tabConfig.perspectives.getPerspectivePanel(),BorderLayout.CENTER);
      if (tabConfig.perspectives.getPerspectiveCount()>1)
        tabPanel.add(tabConfig.perspectives.getPerspectivePanel().getSelectorPanel(),
          BorderLayout.WEST);
      tabs.add(tabConfig.tabName,tabPanel); 
      // Hands the browser to the panel, then gives the panel's controller to the browser and adds
      // its model, so the browser holds the controller and model of every tab.
      tabConfig.perspectives.getPerspectivePanel().setBrowser(browser);
      com.miretra.widgets.control.ViewController controller = tabConfig.perspectives.getPerspectivePanel().getController();
      browser.setController(null,controller);
      browser.addModel(controller.getModel());
    }
    
    // listen for project opens/compares/closes on the browser     
    browser.addProjectListener(this);
    
    // register as a general status listener 
    browser.addStatusListener((com.miretra.common.status.StatusListener)this); 
    
    frameHelper = new com.miretra.widgets.frame.FrameSupport(frame);

    // Registers the frame in the application lookup under its type.
    browser.getApplication().getLookup().register(frame);
    
    // create project list sub-menu
    JMenu fileMenu = frame.getJMenuBar().getMenu(0);
    // getMenu(0) is the File menu because createMenuBar adds it first; the recent-projects list is
    // attached there, with 5 passed as the size argument.
    new ProjectListMenu(fileMenu, 5);

    }

    
  /**
   * @return the menu bar
   */
  private JMenuBar createMenuBar() {

    // menubar to return 
    JMenuBar menuBar = new JMenuBar();

    // create menus
    com.miretra.widgets.actions.ImageResource r = browser.getUI().getImageResource();
                     
    // Menus appear in the order they are created: File, then any menus the project factory adds,
    // then Model, the optional Source menu, Navigate, Tag, the optional Tools menu and Help.
    JMenu fileMenu = r.addMenu(menuBar,"File",'F');      
      r.addItem(fileMenu, actions.getAction("new"),'N',
            KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));

      // With an XB repository the File menu opens through "open", otherwise through "open_local";
      // both keep the Ctrl+O shortcut.
      if (hasXbRepository)
        r.addItem(fileMenu,actions.getAction("open"),'O',
            KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
      else
        r.addItem(fileMenu,actions.getAction("open_local"),'O',
            KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
      
      r.addItem(fileMenu,actions.getAction("save"),'S',
            KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
      
      r.addItem(fileMenu,actions.getAction("save_as"),'A');      
        
      r.addItem(fileMenu,actions.getAction("close"),'C');      
        
      fileMenu.addSeparator();
      r.addItem(fileMenu,actions.getAction("exit"),'X');    

      // let the project factory add its menus
      browser.getApplication().getHandlers().getProjectFactory().addMenus(
          menuBar,r,browser.getUI().getActionBuilder());
      
      
    JMenu modelMenu = r.addMenu(menuBar,"Model",'M');

      r.addItem(modelMenu, actions.getAction("props"),'P',
          KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
      
      // Transformations uses Ctrl+F4, beside properties on plain F4.
      if (hasTransformations)
        r.addItem(modelMenu, actions.getAction("transformations"),'T',
            KeyStroke.getKeyStroke(KeyEvent.VK_F4,InputEvent.CTRL_MASK));
          
      r.addItem(modelMenu, actions.getAction("refresh"),'R',
          KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));      
      
      
      // Repository-only items: associate, compare, clear-compare, and publish on F12.
      if (hasXbRepository) {        
        modelMenu.addSeparator();
        r.addItem(modelMenu, actions.getAction("associate"),'A',null);                
        modelMenu.addSeparator();
        r.addItem(modelMenu, actions.getAction("compare"),'C',null);
        r.addItem(modelMenu, actions.getAction("clear-compare"),'L',null);        
        modelMenu.addSeparator();        
        r.addItem(modelMenu, actions.getAction("publish"),'B',
            KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
      }
      
      // findAction with false gives null for a missing key, so the null test alone decides whether
      // the Tools menu gets the seek and script items.
      boolean branchSeek = actions.findAction("publish_seek", false) != null;
      
   
      // src code source viewer menu
      boolean sourceViewer = actions.findAction("src_viewer", false) != null;
      
      // The Source menu exists only when a src_viewer action is registered.
      if (sourceViewer) { 
        JMenu srcMenu = r.addMenu(menuBar,"Source",'S');
        
        // toggle action for the source viewer
        com.miretra.widgets.actions.ToggleAction toggleViewSourceAction = 
            browser.getUI().getActionBuilder().createToggleAction("Show source viewer...",
            browser.getApplication().getHandlers().getViewSourceIconPath());          
        // The check item and the toolbar toggle button both join the browser's viewer toggle, so
        // the menu, the toolbar and the viewer state always show the same value.
        toggleViewSourceAction.setToggle(browser.getSourceViewers().getViewerToggle());            
        
        JCheckBoxMenuItem viewSourceRadio = 
          r.addCheckItem(srcMenu, toggleViewSourceAction);
                        
        // keep the check box in step with the viewer toggle
        browser.getSourceViewers().getViewerToggle().addButton(viewSourceRadio);
        
        // one radio item per source layer
        com.miretra.widgets.actions.ButtonItemList layerItems = browser.getSourceViewers().getLayerItems();
        // With no layers, both the separator and the radio group are left out.
        if (layerItems.size() > 0) {
          srcMenu.addSeparator();
          addRadioItems(srcMenu,r,layerItems,"");
        }
        
        // configuration of the external source viewer
        if (actions.findAction("src_cmdline_config", false) != null && 
            Branding.getBrand().externalSourceViewerAvailable()) {
          // Shown only when the config action exists and the brand offers an external viewer.
          srcMenu.addSeparator(); 
          r.addSimpleItem(srcMenu, actions.getAction("src_cmdline_config"));
        }
        
      }
            
      
      // Navigation shortcuts are Alt+Shift with Up, Left or Right.
      JMenu navigateMenu = r.addMenu(menuBar,"Navigate",'N');
      
        r.addItem(navigateMenu, actions.getAction("up"),'P',
            KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));      
        r.addItem(navigateMenu, actions.getAction("back"),'B',
            KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
        r.addItem(navigateMenu, actions.getAction("forward"),'F',
            KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));    
        
        
      // Tagging uses F8 alone to tag, Alt+F8 to untag and Ctrl+F8 to clear.
      JMenu tagMenu = r.addMenu(menuBar,"Tag",'T');
        
        r.addItem(tagMenu, actions.getAction("tag-contents"),'T',
            KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));   
        r.addItem(tagMenu, actions.getAction("untag-contents"),'U',
            KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.ALT_MASK)); 
        r.addItem(tagMenu, actions.getAction("tag-clear"),'A',
            KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.CTRL_MASK));  
        r.addItem(tagMenu, actions.getAction("tag-invert-nodes"),'M');
        r.addItem(tagMenu, actions.getAction("tag-invert-edges"),'Y');        
        tagMenu.addSeparator();
        r.addItem(tagMenu, actions.getAction("tag-hide"),'H',null);
        r.addItem(tagMenu, actions.getAction("tag-unhide"),'U',null);        
            
      // tools menu   
      if (hasXbRepository || branchSeek) {

        // The Tools menu exists only with a repository or a publish_seek action; the separator
        // between the two groups is added only when both are present.
        JMenu toolsMenu = r.addMenu(menuBar,"Tools",'O');
        
        if (hasXbRepository)
          r.addSimpleItem(toolsMenu,actions.getAction("repository-new"));
        
        if (branchSeek) {
          
          if (hasXbRepository)
            toolsMenu.addSeparator();
          
          r.addItem(toolsMenu,actions.getAction("publish_seek"),'G');
          
          // publish script 
          r.addItem(toolsMenu,actions.getAction("publish_script"),'S');
        }
      }
           
      JMenu helpMenu = r.addMenu(menuBar,"Help",'H');

        r.addHelpItem(helpMenu,actions.getAction("ihelp"),'C',
          KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK));

        r.addItem(helpMenu, actions.getAction("help"),'T',
            KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        
        // The developer guide, demos, tracker and update items appear only when the brand supplies
        // the matching URL; the tracker also needs an XB reader/writer.
        if (Branding.getBrand().getDevGuideURL() != null)     
          r.addItem(helpMenu, actions.getAction("devguide"),'G',null);
        
        if (Branding.getBrand().getTutorialURL() != null)
          r.addItem(helpMenu, actions.getAction("demos"),'D',null);
          
        // if branded for web app, then add tracker item ....
        if (Branding.getBrand().getWebAppProductURL() != null &&
            browser.getApplication().getHandlers().getXBReaderWriter() != null)
          r.addItem(helpMenu, actions.getAction("help_tracker"),'W',null);
        
        if (Branding.getBrand().getCheckForUpdatesURL() != null) {
          helpMenu.addSeparator();
          r.addItem(helpMenu, actions.getAction("help_check_for_updates"),'W',null);  
        }  
                
        helpMenu.addSeparator();
          
        r.addItem(helpMenu, actions.getAction("about"),'A',null);    
      
    return menuBar;    
  }

  /**
   * Adds one radio menu item per entry of items, each built from that entry's button action, and
   * records each radio item with the same item object in a new list; bind is called only after all
   * entries are added.
   */
  private void addRadioItems(JMenu parent,
      com.miretra.widgets.actions.ImageResource r,
      com.miretra.widgets.actions.ButtonItemList items,
      String extra) {
      
    // create ordered list to store radio buttons and their items 
    com.miretra.widgets.actions.ButtonItemList radioList = 
      new com.miretra.widgets.actions.ButtonItemList(items);
        
    int ict = items.size();
    
    for (int i = 0 ; i < ict ; i++) {
      Action action = items.getButton(i).getAction();
      Object item = items.getItem(i);
      
      JRadioButtonMenuItem radioItem = 
        new JRadioButtonMenuItem(action);
      // Appends extra to the action's own text; with the empty string passed by createMenuBar, the
      // label is unchanged.
      radioItem.setText(radioItem.getText() + extra);
      parent.add(radioItem);
      radioList.add(radioItem, item);
    }

    radioList.bind();
  }
    
 
  /**
   * @return the tool bar
   */
  private JToolBar createToolBar() {
    
    // create buttons
    com.miretra.widgets.actions.ImageResource r = browser.getUI().getImageResource();
    
    // Button order mirrors the menus: file actions, model actions, the optional source toggle,
    // navigation, tagging, the repository group, then context help.
    JToolBar toolBar = new JToolBar();
    
    toolBar.setFloatable(false);
    
    toolBar.add(r.createButton(actions.getAction("new")));    
    // Uses the same open or open_local choice as the File menu.
    if (hasXbRepository)
      toolBar.add(r.createButton(actions.getAction("open")));  
    else
      toolBar.add(r.createButton(actions.getAction("open_local")));
    toolBar.add(r.createButton(actions.getAction("save")));
    toolBar.add(r.createButton(actions.getAction("save_as")));    
    toolBar.addSeparator();
    toolBar.add(r.createButton(actions.getAction("props")));

    if (browser.getApplication().getHandlers().getTransformationsFactory()!=null)      
      toolBar.add(r.createButton(actions.getAction("transformations")));
    
    toolBar.add(r.createButton(actions.getAction("refresh")));
    
    // src code source viewer button
    toolBar.addSeparator();
     
    // Without a src_viewer action, only the separator above remains between the model and
    // navigation buttons.
    boolean sourceViewer = actions.findAction("src_viewer", false) != null;
        
    if (sourceViewer) {
                  
      // toggle action for the source viewer
      com.miretra.widgets.actions.ToggleAction toggleViewSourceAction = 
          browser.getUI().getActionBuilder().createToggleAction("Show source viewer",
          browser.getApplication().getHandlers().getViewSourceIconPath());         
      // Joins the same viewer toggle as the Source menu check item, so either control changes one
      // shared state.
      toggleViewSourceAction.setToggle(browser.getSourceViewers().getViewerToggle());            
      
      AbstractButton viewSourceCheck = 
        r.createToggleButton(toggleViewSourceAction);
      
      toolBar.add(viewSourceCheck);
      
      // keep the button in step with the viewer toggle
      browser.getSourceViewers().getViewerToggle().addButton(viewSourceCheck);
        
      toolBar.addSeparator();
    }
    
    toolBar.add(r.createButton(actions.getAction("up")));    
    toolBar.add(r.createButton(actions.getAction("back")));
    toolBar.add(r.createButton(actions.getAction("forward")));
    
    toolBar.addSeparator();
        
    toolBar.add(r.createButton(actions.getAction("tag-contents")));
    toolBar.add(r.createButton(actions.getAction("untag-contents")));
    toolBar.add(r.createButton(actions.getAction("tag-clear")));
    toolBar.add(r.createButton(actions.getAction("tag-invert-nodes")));
    toolBar.add(r.createButton(actions.getAction("tag-invert-edges")));    
    toolBar.add(r.createButton(actions.getAction("tag-hide")));
    toolBar.add(r.createButton(actions.getAction("tag-unhide")));
      
    // Besides mirroring the Model menu's repository items, this group adds a repository-tracker
    // button that no menu in this window offers.
    if (hasXbRepository) {
      
      toolBar.addSeparator();      
      toolBar.add(r.createButton(actions.getAction("associate")));      
      toolBar.addSeparator();            
      toolBar.add(r.createButton(actions.getAction("compare")));
      toolBar.add(r.createButton(actions.getAction("clear-compare")));      
      toolBar.addSeparator();      
      toolBar.add(r.createButton(actions.getAction("publish")));
            
      // repository tracker 
      toolBar.add(r.createButton(actions.getAction("repository-tracker")));
    }    
          
    // Context help gets a toggle button, unlike the plain buttons above.
    toolBar.addSeparator();
    
    // context sensitive help
    toolBar.add(r.createToggleButton(actions.getAction("ihelp")));
    
    return toolBar;    
  }
    
  
  // --- project listeners ---
  
  // whenever the project opens
  public void projectOpened(com.miretra.seaview.Project project) {
    // Every project event except projectLoaded rebuilds the title.
    updateTitle();
  }
  
  /**
   * Loading alone leaves the title as it is.
   */
  public void projectLoaded(com.miretra.seaview.Project project) {
    // nothing to do
  }
  
  public void projectCompared(com.miretra.seaview.Project project,
      Snapshot base) {
    updateTitle();     
  }
  
  public void projectDecorated(com.miretra.seaview.Project project) {
    updateTitle();     
  }

  public void projectUnloaded(com.miretra.seaview.Project project) {
    updateTitle();
  }

  public void projectUpdated(com.miretra.seaview.Project project) {
    updateTitle();
  }

  public void projectClosed(com.miretra.seaview.Project project) {
    updateTitle();
  }

    
  // --- general status listener ---
  
  /**
   * For various status updates we need to change the title bar
   */
  public void statusChanged(com.miretra.common.status.StatusChange changes) { 
    // Any status change rebuilds the title, whatever the change holds.
    updateTitle();   
  }


  /**
   * The title is the product name, then " - " and the display name when a project is open, "*"
   * when it is modified, and " compared to " with the snapshot's short name during a comparison.
   * For example, product "Tool" with a modified project "alpha" compared to "base" gives "Tool -
   * alpha* compared to base".
   */
  private void updateTitle() {
    
    // set the title      
    StringBuffer title = new StringBuffer(
        browser.getUI().getProductInfo().getProductName());    
    
    com.miretra.seaview.Project project = browser.getProject();
    if (project!=null) { 
      title.append(" - ").append(
          project.getDisplayName());
      if (project.isModified())
        title.append("*");
      
      // The compared snapshot is checked only when a project is open; with no project the title is
      // the product name alone.
      Snapshot snapshot = browser.getComparedSnapshot();
      if (snapshot != null) 
        title.append(" compared to ").
          append(snapshot.getShortName());
    }
    
    frame.setTitle(title.toString());
  } 

  
   
  /**
   * Recent-projects submenu, filled from the recent-projects list in the browser preferences.
   */
  private class ProjectListMenu extends RecentItemsMenu {
ProjectListMenu(JMenu menu,int ms) {
  super(browser.getPreferences().getRecentProjects(),menu,ms);
}

    
@Override
public void itemSelected(Object projectProxy) {
      
  // Clears the current project before opening the chosen one, so the open starts from an empty
  // browser.
  browser.setProject((com.miretra.seaview.Project)null);

  // The selected entry must be a ProjectProxy, or this cast fails.
  browser.openProject((com.miretra.seaview.ProjectProxy)projectProxy);

}
  }
  
}
