/*
 * Builds the main viewer window: a vertical split pane with the diagram panel on top and a tabbed
 * pane of violations, offenders and actions panels below, plus Browse, Refresh and Close buttons.
 * All panels read from one shared dataDir field, and refresh() passes it to each panel's load
 * method in turn. BrowseListener writes dataDir and then calls refresh(), and RefreshListener
 * calls refresh() alone. The panels must exist before the first refresh, so setupDiagrams and
 * setupTabs run first in the constructor.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.brands.Branding;
import com.miretra.util.ResourceLocation;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.icons.CachingIconFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Main window of the build data viewer: the diagrams on top, the data tabs below and a row of buttons.
 */
@SuppressWarnings("serial")
public class BuildDataFrame extends JFrame
{
    private String title;
    /**
     * Package-private so BrowseListener can replace it before calling refresh().
     */
    String dataDir = null;
    private IconFactory iconFactory = null;
    private DiagramPanel diagramPanel;
    private ViolationsPanel violationsPanel;
    private OffendersPanel offendersPanel;
    private ActionsPanel  actionsPanel;

    public BuildDataFrame(String title, String dataDir)
    {
        this.title = title;
        this.dataDir = dataDir;
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        // The listener logs a closing message and exits, alongside the EXIT_ON_CLOSE default set
        // just above.
        this.addWindowListener(new ExitOnCloseListener(this));
        getContentPane().setLayout(new BorderLayout());
        // Created eagerly here for the window icon; getIconFactory only rebuilds it if it is null.
        iconFactory = new CachingIconFactory(ResourceLocation.classPath("/images/"));
        setIconImage(iconFactory.getIconDef(Branding.getBrand().getSmallLogoPath("java")).getImageIcon(false).getImage());
        
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        getContentPane().add(splitPane, BorderLayout.CENTER);


        setupDiagrams(splitPane);

        setupTabs(splitPane);

        // Must follow setupDiagrams and setupTabs, because refresh() calls methods on the panel
        // fields they assign.
        refresh();


        JPanel buttonPanel = new JPanel(new FlowLayout());
        JButton b_Browse = new JButton("Browse", getIconFactory().getIconDef("folder.gif").getImageIcon());
        b_Browse.setToolTipText("Select a new data directory");
        b_Browse.addMouseListener(new BrowseListener(this));
        b_Browse.setMargin(new Insets(2,2,2,2));
        buttonPanel.add(b_Browse);

        JButton b_Refresh = new JButton("Refresh", getIconFactory().getIconDef("refresh.gif").getImageIcon());
        b_Refresh.setToolTipText("Update diagrams");
        b_Refresh.addMouseListener(new RefreshListener(this));
        b_Refresh.setMargin(new Insets(2,2,2,2));
        buttonPanel.add(b_Refresh);

        JButton b_Stop = new JButton("Close", getIconFactory().getIconDef("stop.gif").getImageIcon());
        b_Stop.setToolTipText("Close this window");
        b_Stop.addMouseListener(new CloseListener(this));
        b_Stop.setMargin(new Insets(2,2,2,2));
        buttonPanel.add(b_Stop);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        this.setSize(1200,850);
        DialogPositioner.centreOnScreen(this);

        // The upper diagram area takes 66% of any extra height when the window is resized, the
        // tabs the remaining 34%.
        splitPane.setResizeWeight(0.66);

        this.setVisible(true);
    }


    final void refresh() {

        // The directory is appended straight after the title, which already ends in ": ", so the
        // window shows which data is loaded.
        setTitle(title + dataDir);
        diagramPanel.loadDiagrams(dataDir);
        violationsPanel.loadViolations(dataDir);
        offendersPanel.loadOffenders(dataDir);
        actionsPanel.loadData(dataDir);
    }


    /**
     * Puts the diagram panel into the upper part of the split pane.
     *
     * @param splitPane
     */
        private void setupDiagrams(JSplitPane splitPane) {

        diagramPanel  = new DiagramPanel();
        // In a vertical split, the left component is the upper one.
        splitPane.setLeftComponent(diagramPanel);
    }     

    private void setupTabs(JSplitPane splitPane) {

        JTabbedPane tabbedPane = new JTabbedPane();
        // In a vertical split, the right component is the lower one.
        splitPane.setRightComponent(tabbedPane);

        violationsPanel = new ViolationsPanel();
        tabbedPane.addTab("Violations", violationsPanel);

        offendersPanel = new OffendersPanel();
        tabbedPane.addTab("XS Offenders", offendersPanel);

        actionsPanel = new ActionsPanel();
        tabbedPane.addTab("Actions", actionsPanel);

    }

	/**
	 * Builds the same class-path image factory lazily if the field is still null.
	 */
	protected IconFactory getIconFactory()
    {
        if (iconFactory == null) {
            iconFactory = new CachingIconFactory(ResourceLocation.classPath("/images/"));
        }
        return iconFactory;
    }
}
