package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.foundation.gui.util.ComponentUtils;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.classmodel.JavaSourcePane;
import com.miretra.lang.java.classmodel.TabSizeAction;
import com.miretra.lang.java.nodes.ClassNodeKind;
import com.miretra.lang.java.nodes.LangNodeKind;
import com.miretra.lang.java.nodes.NodeTypes;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.SourceViewRequest;
import com.miretra.seaview.browser.ViewerVisibilityListener;
import com.miretra.widgets.SplitPane;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.ComponentFactory;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.carousel.MessageOverlay;
import com.miretra.widgets.dialogs.MessageDialogs;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.BorderLayout;

import javax.swing.JDialog;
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
public class SourceViewerDialog extends JDialog implements ProjectListener, ViewerVisibilityListener {  

    private final BrowserController browser;

    private final JavaSourcePane sourceComponent;
    private final HierarchyTree tree;
    private final MessageOverlay cardPanel;

    private SourceViewRequest currentSelection = null;
    
        
    public SourceViewerDialog(BrowserController browser) {
        // Non-modal, so the main frame stays usable while the dialog is open.
        super(browser.getApplication().getMainFrame(), "Source Viewer", false);

        this.browser = browser;
        
        // Sized to 60% of the main frame, e.g. a 1000 by 800 frame gives a 600 by 480 dialog.
        setSize((int)(getOwner().getWidth()*.6d), (int)(getOwner().getHeight()*.6d));

        setLocationRelativeTo(getOwner());
        // Hiding instead of disposing keeps the listeners registered below and the last request
        // for the next show.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        sourceComponent = new JavaSourcePane();
            
        tree = new HierarchyTree(browser, this);

        browser.getApplication().getWorkspace().register(sourceComponent);

        JSplitPane splitPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(new JScrollPane(tree));
        splitPane.setRightComponent(sourceComponent.getComponent());
        // The tree starts 200 pixels wide; a resize weight of 0 gives all extra width to the
        // source pane.
        splitPane.setDividerLocation(200);
        splitPane.setResizeWeight(0d);

        cardPanel = new MessageOverlay(false);
        cardPanel.add(splitPane, new Integer(0));
        cardPanel.showMessage("");

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(createOptionsMenu());
        setJMenuBar(menuBar);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(cardPanel, BorderLayout.CENTER);    
        
        validate();

        browser.addProjectListener(this);

        // The listener only hears later events, so a project and snapshot that are already open
        // are handled here.
        if(browser.getProject()!=null) {
            projectOpened(browser.getProject());
            if(browser.getProject().getSnapshot()!=null) {
                snapshotLoaded(browser.getProject());
            }
        }
        
        // Registered last, so setTarget calls arrive only after the dialog is fully built.
        browser.getDecorator().addViewerListener(this);
    }    
    
    private JMenu createOptionsMenu() {
        JMenu menu = new JMenu("Options");

        ComponentFactory compFac = new ComponentFactory();

        compFac.addCheckBoxMenuItem(menu, createMenuItem("Show line numbers", sourceComponent.getToggleSupport()));
        
        JMenu styleMenu = new JMenu("Style");
        
        for (int i = 0; i < sourceComponent.getStyleCount(); i++) {
            styleMenu.add(sourceComponent.getStyleButton(i));
        }
        
        menu.add(styleMenu);
        
        menu.add(createMenuItem("Tab size...", new TabSizeAction(sourceComponent)));

        return menu;
    }
    
    private HandledAction createMenuItem(String label, ActionHandler handler) {
        HandledAction ha = new HandledAction(label);
        ha.setHandler(handler);
        return ha;
    }
    
    //-------------------------------------------------
    // Project listener support.
    //-------------------------------------------------
    
    @Override
    public void projectOpened(ModelRegistry u) {
        // Only ProjectFile registries supply settings here, and their model must be
        // JavaAssemblySettings.
        if(u instanceof ProjectFile) {
            JavaAssemblySettings jas = (JavaAssemblySettings)((ProjectFile)u).getModel();
            this.sourceComponent.setClasspath(jas.getProjectClasspath());
        }
    }

    @Override
    public void projectSaved(ModelRegistry u) {
    }

    @Override
    public void perspectiveChanged(PerspectiveFrame view) {
    }

    @Override
    public void snapshotLoaded(ModelRegistry u) {
        // This message stays until the first source is shown.
        cardPanel.showMessage("Please select a class or member to view");
    }

    @Override
    public void snapshotChanged(ModelRegistry u, Snapshot snap) {
        ComponentUtils.refresh(tree);
    }

    @Override
    public void projectChanged(ModelRegistry u) {           
        ComponentUtils.refresh(tree);
    }

    @Override
    public void projectClosing(ModelRegistry u) {
    }

    @Override
    public void projectClosed(ModelRegistry u) {            
        // Forgetting the request means a refresh after the project closes shows nothing.
        currentSelection = null;

        // clear the source view
        if(u instanceof ProjectFile) {
            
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
        super.setVisible(v);
        // Showing the dialog shows the last request again; hiding it resets the decorator's source
        // handler.
        if(v) {
            refresh();
        }
        else {
            browser.getDecorator().getSourceHandler().reset();
        }
        
    }
    
    @Override
    public void setTarget(SourceViewRequest e) {

        this.currentSelection = e;

        // While hidden the request is only stored; refresh shows it once the dialog becomes
        // visible.
        if(isVisible()) showForNode(e.model, e);
    }    
    
    public void refresh() {
        if(this.currentSelection!=null) {
            setTarget(this.currentSelection);
        } else {
            showForNode((HiNode)null, null);
        }  
    }
    
    private void showForNode(HiNode target, SourceViewRequest selection) {
        // Only language nodes are shown; any other target leaves the view as it was.
        if(target==null || !(target instanceof LangNodeKind)) return;

        // Walks up to the enclosing outer class, so a member shows its whole top-level source with
        // the member selected in the tree; with no such ancestor nothing is shown.
        for(HiNode cur = target; cur!=null; cur = cur.getParentNode()) {
            if (NodeTypes.getInstance().outerClassType.accepts(cur)) {
                showSource(cur, target, selection);
                return;
            }

        }
    }
    
    
    private void showSource(HiNode rootNode, HiNode selectedNode, SourceViewRequest selection) {
        tree.setRootObject(rootNode);
        tree.selectObject(selectedNode);

        // The title names the top-level class of the root node.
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
        
        // With no request the pane is given null as its source file.
        this.sourceComponent.setSourceFile(selection!=null ? selection.currentSourceFile() : null);
        
        //inform user if the analyser failed in some way
        if(selection!=null && selection.getErrorMessage()!=null) {
            // The error is reported after the source pane has been updated, so whatever source was
            // found is already set.
            new MessageDialogs(Branding.getBrand().getAppName()+" - Source viewer", this)
                .showUnlessDismissed(selection.getErrorMessage(), browser.getApplication().getWorkspace(), selection.getActionName());
        } 
        
    }
    
}
