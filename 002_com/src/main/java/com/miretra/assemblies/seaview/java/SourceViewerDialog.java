/*
 * Non-modal dialog that shows the Java source of the class that holds the node chosen in the
 * browser, beside a HierarchyTree of that class's nodes. Project lifecycle events set the source
 * pane's classpath and the placeholder messages. Viewer requests are stored in currentSelection
 * and shown only while the dialog is visible, and setVisible(true) replays the stored request
 * through refresh. showForNode climbs from the requested node to its outer class. showSource then
 * roots the tree there, selects the node, sets the title and loads the source file.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.classmodel.JavaSourcePane;
import com.miretra.lang.java.classmodel.TabSizeAction;
import com.miretra.lang.java.nodes.ClassNodeKind;
import com.miretra.lang.java.nodes.LangNodeKind;
import com.miretra.lang.java.nodes.NodeTypes;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.ViewerListener;
import com.miretra.seaview.browser.ViewerRequest;
import com.miretra.widgets.SplitPane;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.ComponentFactory;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.carousel.MessageOverlay;
import com.miretra.widgets.application.MessageDialog;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * <p>Title: Source Viewer dialog </p>
 * <p/>
 * <p>Description: A dialog containing a Java source viewer and a tree for
 * navigating between the classes and members of the viewed source.</p>
 */
public class SourceViewerDialog extends JDialog implements ProjectLifecycleListener, ViewerListener {  

    /**
     * Supplies the owner frame, application options, lifecycle events and the control panel that
     * viewer requests come from.
     */
    private final BrowserController browser;

    private final JavaSourcePane sourceComponent;
    private final HierarchyTree tree;
    /**
     * Message layer over the split pane. It starts with an empty message, changes to a prompt when
     * a view opens, and is hidden once a source is shown.
     */
    private final MessageOverlay cardPanel;

    /**
     * Last viewer request received. It is kept while the dialog is hidden so refresh can show it
     * later, and cleared when a project unloads.
     */
    private ViewerRequest currentSelection = null;
    
        
    public SourceViewerDialog(BrowserController browser) {
        // The last argument is false, so the dialog is non-modal and the browser stays usable
        // while it is open.
        super(browser.getApplication().getFrame(), "Source Viewer", false);

        this.browser = browser;
        
        // Takes 60% of the owner's size; for example, an owner of 1000 by 800 gives 600 by 480,
        // with fractions cut off by the int cast.
        setSize((int)(getOwner().getWidth()*.6d), (int)(getOwner().getHeight()*.6d));

        setLocationRelativeTo(getOwner());
        // Closing only hides the dialog, through setVisible(false), so it keeps its listeners and
        // is reused.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        sourceComponent = new JavaSourcePane();
            
        tree = new HierarchyTree(browser, this);

        browser.getApplication().getOptions().addOptionable(sourceComponent);

        JSplitPane splitPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(new JScrollPane(tree));
        splitPane.setRightComponent(sourceComponent.getComponent());
        splitPane.setDividerLocation(200);
        // A resize weight of 0 gives all extra width to the source pane and keeps the tree at its
        // 200 divider position.
        splitPane.setResizeWeight(0d);

        cardPanel = new MessageOverlay(false);
        cardPanel.add(splitPane, JLayeredPane.DEFAULT_LAYER);
        cardPanel.showMessage("");

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(createOptionsMenu());
        setJMenuBar(menuBar);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(cardPanel, BorderLayout.CENTER);    
        
        validate();

        browser.addLifecycleListener(this);

        // The listener only hears later events, so a project and model that are already open
        // are handled here.
        if(browser.getCurrentModel()!=null) {
            // Applies the current project's classpath at once instead of waiting for the next load
            // event.
            onProjectLoaded(browser.getCurrentModel());
            if(browser.getCurrentModel().getModel()!=null) {
                onHiViewOpened(browser.getCurrentModel());
            }
        }
        
        // Registered last, so setRequest calls arrive only after the dialog is fully built.
        browser.getControlPanel().addViewerListener(this);
    }    
    
    private JMenu createOptionsMenu() {
        JMenu menu = new JMenu("Options");

        ComponentFactory compFac = new ComponentFactory();

        // The line-number item is a checkbox that uses the source pane's toggle support as its
        // handler.
        compFac.addCheckBoxMenuItem(menu, createMenuItem("Show line numbers", sourceComponent.getToggleSupport()));
        
        JMenu styleMenu = new JMenu("Style");
        
        // One Style entry for each style button the source pane offers.
        for (int i = 0; i < sourceComponent.getStyleCount(); i++) {
            styleMenu.add(sourceComponent.getStyleButton(i));
        }
        
        menu.add(styleMenu);
        
        menu.add(createMenuItem("Tab size...", new TabSizeAction(sourceComponent)));

        return menu;
    }
    
    /**
     * Wraps a handler in a labelled HandledAction so it can be placed in the menu.
     */
    private HandledAction createMenuItem(String label, ActionHandler handler) {
        HandledAction ha = new HandledAction(label);
        ha.setHandler(handler);
        return ha;
    }
    
    //-------------------------------------------------
    // Project listener support.
    //-------------------------------------------------
    
    @Override
    public void onProjectLoaded(ModelHolder u) {
        // Only Java projects supply settings here, and their settings must be
        // JavaAssemblySettings.
        if(u.getSettings() instanceof JavaAssemblySettings) {
            JavaAssemblySettings jas = (JavaAssemblySettings)u.getSettings();
            // Gives the source pane the project's classpath.
            this.sourceComponent.setClassPath(jas.getProjectClasspath());
        }
    }

    @Override
    public void onProjectSaved(ModelHolder u) {
    }

    @Override
    public void onBroadcast(PerspectiveFrame view) {
    }

    @Override
    public void onHiViewOpened(ModelHolder u) {
        // Prompts for a selection once a view is open, since there is nothing to show yet.
        cardPanel.showMessage("Please select a class or member to view");
    }

    @Override
    public void onProjectUpdated(ModelHolder u, DepotEntry snap) {
        // Only repaints, so node text is redrawn; the tree's node structure is not rebuilt.
        tree.repaint();
    }

    @Override
    public void onHiViewRefactored(ModelHolder u) {           
        tree.repaint();
    }

    @Override
    public void onHiViewClosed(ModelHolder u) {
    }

    @Override
    public void onProjectUnloaded(ModelHolder u) {            
        // Cleared so a later refresh cannot show a node from the unloaded project.
        currentSelection = null;

        // clear the source view
        if(u.getSettings() instanceof JavaAssemblySettings) {
            
            // Only unloads of Java projects clear the source pane and message.
            sourceComponent.clear();
            
            cardPanel.showMessage("");
            showForNode((HiNode)null, null);
        }

    }

    //-------------------------------------------------
    // End project listener support.
    //-------------------------------------------------

    
    @Override
    public void setVisible(boolean v) {
        // The super call comes first so isVisible is already true when refresh reaches setRequest.
        super.setVisible(v);
        if(v) {
            refresh();
        }
        else {
            // Unticks the browser's toggle action so it matches the hidden dialog, including when
            // the window is closed.
            browser.getControlPanel().getToggleAction().setSelected(false);
        }
        
    }
    
    @Override
    public void setRequest(ViewerRequest e) {

        // Stored even while hidden; refresh shows it when the dialog next becomes visible.
        this.currentSelection = e;

        if(isVisible()) showForNode(e.node, e);
    }    
    
    public void refresh() {
        if(this.currentSelection!=null) {
            // Replays the stored request, which now passes the isVisible check.
            setRequest(this.currentSelection);
        } else {
            showForNode((HiNode)null, null);
        }  
    }
    
    private void showForNode(HiNode target, ViewerRequest selection) {
        // Only LangNodeKind nodes are shown; any other request leaves the current view as it is.
        if(target==null || !(target instanceof LangNodeKind)) return;

        // Walks up through getParent2 to the first ancestor, or the node itself, that is accepted
        // as an outer class. For example, a method node climbs to its class. If no ancestor
        // matches, nothing changes.
        for(HiNode cur = target; cur!=null; cur = cur.getParent2()) {
            if (NodeTypes.getInstance().outerClassType.accepts(cur)) {
                showSource(cur, target, selection);
                return;
            }

        }
    }
    
    
    private void showSource(HiNode rootNode, HiNode selectedNode, ViewerRequest selection) {
        // When the root is the same node as before, setRootObject keeps the tree as it is, so
        // moving within one class keeps the tree's state.
        tree.setRootObject(rootNode);
        // selectObject removes the tree's listener while selecting, so this selection is not sent
        // back to the control panel.
        tree.selectObject(selectedNode);

        // The title uses the key from getTopLevel, not the key of the selected node itself.
        ClassKey key = rootNode==null ? null : ((ClassNodeKind)rootNode).getClassKey().getTopLevel();
                
        // --- set title ---

        StringBuffer sb;

        sb = new StringBuffer("Source Viewer");

        if(key != null) {
            sb.append(": ").append(key.getDottedName());
        }
        setTitle(sb.toString());
        
        // --- messages and control ---

        cardPanel.hideMessage();
        
        // With no request, the source pane is given a null file.
        this.sourceComponent.showSource(selection!=null ? selection.getSourceFile() : null);
        
        //inform user if the analyser failed in some way
        if(selection!=null && selection.getFailure()!=null) {
            // Reports the analyser failure through a dialog that is passed the application options
            // and the request key, so it may not be shown if already dismissed.
            new MessageDialog(Branding.getBrand().getAppName()+" - Source viewer", this)
                .showUnlessDismissed(selection.getFailure(), browser.getApplication().getOptions(), selection.getKey());
        } 
        
    }
    
}
