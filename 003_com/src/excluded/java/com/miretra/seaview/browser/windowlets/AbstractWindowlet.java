/*
 * Builds the common frame of a windowlet and registers the new instance with its host. The frame
 * is a header panel holding a flat toolbar and menu bar, an optional maximize button, and a
 * provider list with go-to and tag popup support. The host drives the content through the final
 * refresh, refreshContent, updateData, updateView and reloadModel methods, which delegate to the
 * subclass hooks prepareView, updateView2, repaintContent and onDataUpdated. Frame-dependent calls
 * rely on setFrame having attached a dock frame, and clearFrame detaches it. Tasks such as
 * maximizing start in a background task that hands off to the windowlet manager through the Swing
 * event queue.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.HiSelectionProvider;
import com.miretra.seaview.browser.HostListener;
import com.miretra.seaview.browser.Windowlet;
import com.miretra.seaview.browser.WindowletHost;
import com.miretra.seaview.browser.common.tag.TagPopupMenu;
import com.miretra.util.options.Persistable;
import com.miretra.widgets.Startup;
import com.miretra.widgets.icon.ColorTriangleIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * Default implementation of {@link Windowlet}.
 * <p>
 * A windowlet is set up from a configuration element. The element must not
 * carry an <code>id</code> attribute; it should carry a <code>help</code>
 * attribute giving the help id (the frame id is used when it is missing).</p>
 */
public abstract class AbstractWindowlet implements com.miretra.widgets.frames.FrameClient, HiSelectionProvider, com.miretra.seaview.browser.ModelListener, Windowlet {

    protected final com.miretra.seaview.browser.BrowserContext browserContext;
    protected final WindowletHost host;
    /**
     * The toolbar sits at the west of contentPanel and the menu bar fills the centre; subclasses
     * add their own buttons and menus to these.
     */
    protected final JToolBar toolBar;
    protected final JMenuBar menuBar;

    /** the button toggling between maximized and restored frame */
    private final JButton maximizeButton;

    /** the toolbar, menu and maximize button combined */
    private final JPanel contentPanel;

    /** a provider list for dealing with popups, etc. */
    protected final com.miretra.seaview.browser.common.ProviderList providers;

    private final Element configElement;

    /**
     * Set by setFrame and cleared by clearFrame. While it is null, getFrame returns null,
     * setWindowTitle does nothing and getFrameId throws.
     */
    protected com.miretra.widgets.frames.WindowFrame windowFrame = null;

    /**
     * Delegates with bordered false, so the maximize button bar is not placed in the panel.
     */
    public AbstractWindowlet(WindowletHost host, Element configElement) {
        this(host, configElement, false);
    }

    /**
     * @param host          the windowlet host
     * @param configElement the configuration element
     * @param bordered      flag indicating if the maximize button is added to the panel
     */
    public AbstractWindowlet(WindowletHost host, Element configElement, boolean bordered) {

        this.host = host;
        this.browserContext = host.getBrowserContext();
        this.configElement = configElement;

        // A configuration carrying an id attribute is rejected before any component is built.
        if (configElement.getAttributeValue("id") != null)
            throw new IllegalStateException("Id attribute IS set in configuration!");

        // A missing help id only logs a warning; getHelpId then falls back to the frame id.
        if (configElement.getAttributeValue("help") == null) {
            System.err.println("Warning: Help id not defined for frame " + configElement.getAttributeValue("classname"));
        }

        this.toolBar = createToolBar();
        this.menuBar = new JMenuBar();
        this.menuBar.setBorder(null);
        this.maximizeButton = new JButton();
        // setMaximized reads images through browserContext and sets the button's icon, so both
        // must be assigned before this call; the button starts in its Maximize state.
        setMaximized(false);
        maximizeButton.addActionListener(new FrameActionListener());

        // The button gets its own flat bar, so it can sit at the east edge apart from the subclass
        // toolbar.
        JToolBar btnBar = createToolBar();
        btnBar.add(maximizeButton);

        contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(toolBar, BorderLayout.WEST);
        contentPanel.add(menuBar, BorderLayout.CENTER);
        if (bordered) {
            contentPanel.add(btnBar, BorderLayout.EAST);
        }

        //set up providers and register

        providers = new com.miretra.seaview.browser.common.ProviderList(browserContext);
        providers.add(new com.miretra.seaview.browser.common.GoToProvider(browserContext));
        providers.add(new TagPopupMenu(browserContext, this));

        // Registration comes after the toolbar, menu bar, panel and providers exist. The
        // HostListener check lets a subclass receive host events just by implementing that
        // interface.
        host.addModelListener((com.miretra.seaview.browser.ModelListener) this);
        host.addWindowlet(this);

        if (this instanceof HostListener)
            host.addHostListener((HostListener) this);
    }

    /**
     * A click does nothing unless a dock frame is attached and allows toggling. Otherwise the
     * frame's maximize task is started through startTask rather than run inside the click handler.
     */
    private class FrameActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            com.miretra.widgets.docking.DockFrame f = getFrame();
            if (f != null && f.canToggleMaximize())
                startTask(f.getMaximizeTask());
        }
    }

    /**
     * The subclass toolbar and the button bar both come from here, so both are non-floating,
     * transparent and borderless.
     */
    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setOpaque(false);
        toolBar.setBorder(null);
        return toolBar;
    }

    /**
     * refreshModel and reloadModel call prepareView before updateView2; updateView calls only
     * prepareView, and refresh calls only updateView2.
     */
    protected abstract void updateView2(com.miretra.foundation.filter.Graph model);

    protected abstract void prepareView(com.miretra.foundation.filter.Graph model);

    /**
     * Refresh the content drawing as an event-response. Default implementation repaints the content.
     */
    protected void repaintContent(com.miretra.foundation.filter.Graph model, com.miretra.seaview.browser.ModelEvent selection) {
        getContent().repaint();
    }

    /**
     * Data updates default to a plain repaint; a subclass overrides this to react to the event's
     * contents.
     */
    protected void onDataUpdated(com.miretra.foundation.filter.Graph model, com.miretra.seaview.browser.ModelEvent data) {
        repaintContent(model, data);
    }

    protected void refreshModel(com.miretra.foundation.filter.Graph model) {
        prepareView(model);
        updateView2(model);
    }

    public abstract HiSelection getHiSelection();
    // windowlet instance methods

    public final Element getConfigElement() {
        return configElement;
    }

    public final com.miretra.widgets.docking.DockFrame getFrame() {
        // Only a frame that is a DockFrameHolder yields a dock frame. Any other WindowFrame, or
        // none, gives null, which hides the maximize button and makes getFrameId throw.
        return windowFrame != null && windowFrame instanceof com.miretra.widgets.docking.DockFrameHolder ?
               (((com.miretra.widgets.docking.DockFrameHolder) windowFrame)).getDockFrame()
               : null;
    }

    public final com.miretra.seaview.browser.BrowserContext getBrowserContext() {
        return browserContext;
    }

    public final String getFrameId() {
        com.miretra.widgets.docking.DockFrame frame = getFrame();
        // Throws IllegalStateException until a dock frame with an id is attached, so callers must
        // wait until after setFrame.
        if (frame != null && frame.hasId())
            return frame == null ? null : frame.getId();
        else throw new IllegalStateException("Attempt to access windowlet frame id before it is available");
    }

    public final String getHelpId() {
        String help = configElement.getAttributeValue("help");
        // When the help attribute is missing, this falls back to getFrameId, which throws if no
        // frame is attached yet.
        return help != null ? help : getFrameId();
    }

    public final JToolBar getToolBar() {
        return toolBar;
    }

    public final JMenuBar getMenuBar() {
        return menuBar;
    }

    public final JComponent getComponent() {
        return contentPanel;
    }

    /**
     * Does nothing when no frame is attached. Otherwise the title change is handed to
     * Startup.runInUi.
     */
    public final void setWindowTitle(final String title) {
        if (windowFrame != null) {
            Startup.runInUi(new Runnable() {
                public void run() {
                    windowFrame.setTitle(title);
                }
            });
        }
    }

    public final com.miretra.foundation.filter.Graph getModel() {
        return host.getModel();
    }

    public final com.miretra.seaview.browser.common.GoToProvider getGoToProvider() {
        // Throws rather than returning null, so callers can use the result directly; the
        // constructor puts a GoToProvider into the list.
        com.miretra.seaview.browser.common.GoToProvider ld = providers.find(com.miretra.seaview.browser.common.GoToProvider.class);
        if (ld == null) throw new IllegalStateException("Windowlet failed to find the GoTo Provider");
        return ld;
    }

    public final com.miretra.widgets.providers.PopupProvider getPopupProvider() {
        com.miretra.widgets.providers.PopupProvider ld = providers.find(com.miretra.widgets.providers.PopupProvider.class);
        if (ld == null) throw new IllegalStateException("Windowlet failed to find the Popup Provider");
        return ld;
    }

    public final com.miretra.widgets.providers.ProviderRegistry getProviders() {
        return providers;
    }

    public String getStatusText() {
        return null;
    }

    /**
     * The menu shows a coloured triangle icon with its text placed to the left of it, and a light
     * grey triangle when disabled.
     */
    public JMenu addMenu(String menuName) {
        JMenu result = new JMenu();
        getMenuBar().add(result);
        result.setIcon(new ColorTriangleIcon());
        result.setDisabledIcon(new ColorTriangleIcon(Color.LIGHT_GRAY));
        result.setHorizontalTextPosition(SwingConstants.LEFT);
        result.setText(menuName);
        return result;
    }

    // distribute change event (default impl)

    public final void refresh(com.miretra.foundation.filter.Graph model) {
        Startup.checkUiThread(true); //ensure in ui thread
        updateView2(model);
    }

    public final void refreshContent(com.miretra.foundation.filter.Graph model, com.miretra.seaview.browser.ModelEvent selection) {
        Startup.checkUiThread(true); //ensure in ui thread
        repaintContent(model, selection);
    }

    public final void updateData(com.miretra.foundation.filter.Graph model, com.miretra.seaview.browser.ModelEvent data) {
        Startup.checkUiThread(true); //ensure in ui thread
        onDataUpdated(model, data);
    }

    /**
     * Unlike reloadModel, this only prepares the view and never calls updateView2; both
     * re-register with the windowlet manager afterwards.
     */
    public final void updateView(com.miretra.foundation.filter.Graph model) {
        Startup.checkUiThread(true); //ensure in ui thread
        prepareView(model);
        //ensure its registered for events
        registerWindowlet();
    }

    public final void reloadModel(com.miretra.foundation.filter.Graph model) {
        Startup.checkUiThread(true); //ensure in ui thread
        refreshModel(model);
        //ensure its registered for events
        registerWindowlet();
    }

    /**
     * The maximize button is shown only when the new frame is a dock frame that supports
     * maximizing; a non-dock frame or null hides it.
     */
    public final void setFrame(com.miretra.widgets.frames.WindowFrame frame) {
        this.windowFrame = frame;
        com.miretra.widgets.docking.DockFrame f = getFrame();
        maximizeButton.setVisible(f != null && f.supportsMaximize());
    }

    public final void registerListener(String frameId) {
        // Only windowlets that implement Persistable are added to the environment options.
        if (this instanceof Persistable) {
            browserContext.getEnvironment().getOptions()
                    .addPersistable((Persistable) this);
        }
    }

    /**
     * Detaches whatever frame is attached, after which getFrame returns null.
     */
    public final void clearFrame(com.miretra.widgets.frames.WindowFrame wf) {
        windowFrame = null;
    }

    /**
     * Only swaps the button's icon and tooltip; the frame itself is not resized here.
     */
    public final void setMaximized(boolean b) {
        if (b) {
            maximizeButton.setIcon(browserContext.getEnvironment().getImages().getImage("restore.gif").getIcon());
            maximizeButton.setToolTipText("Restore");
        } else {
            maximizeButton.setIcon(browserContext.getEnvironment().getImages().getImage("maximize.gif").getIcon());
            maximizeButton.setToolTipText("Maximize");
        }
    }

    public final void registerWindowlet() {
        browserContext.getWindowletManager().register(this);
    }

    public final void unregisterWindowlet() {
        browserContext.getWindowletManager().unregister(this);
    }

    /**
     * Passes a fixed begin mode of 1 to startTaskWithMode.
     */
    public final void startTask(HierarchyNode task) {
        startTaskWithMode(task, 1);
    }

    public final void startTaskWithMode(HierarchyNode task, int beginMode) {
        // A null task, such as a frame with no maximize task, is ignored.
        if (task != null) {
            new DeferredTask(task, beginMode).start();
        }
    }

    /**
     * Runs in two hops: execute queues a second task with SwingUtilities.invokeLater, so the
     * windowlet manager's startTask call is made from the Swing event queue rather than from the
     * caller's stack.
     */
    private class DeferredTask extends com.miretra.util.threads.BackgroundTask {

        final HierarchyNode task;
        final int beginMode;

        DeferredTask(HierarchyNode task, int beginMode) {
            this.task = task;
            this.beginMode = beginMode;
        }

        @Override
        protected void execute() {
            SwingUtilities.invokeLater(new com.miretra.util.threads.BackgroundTask() {
                @Override
                protected void execute() {
                    browserContext.getWindowletManager().startTask(AbstractWindowlet.this, task, beginMode);
                }
            });
        }
    }
}
