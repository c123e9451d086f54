package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserViewManager;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.NavigationEventListener;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.NavigationHandler;
import com.miretra.seaview.browser.NavigationObserver;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewChange;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.CompositionLauncher;
import com.miretra.seaview.browser.common.TablePanel;
import com.miretra.util.properties.Optionable;
import com.miretra.widgets.AppToolBar;
import com.miretra.widgets.ComponentMapDialog;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.frames.WindowletFrame;
import com.miretra.widgets.frames.WindowletFrameComponent;
import com.miretra.widgets.windowlet.WindowletComponent;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.jdom2.Element;

/**
 * Base class for a browser windowlet that is registered with a regional
 * controller.
 * 
 */
public abstract class Windowlet
		implements	NavigationObserver,
        			NavigationEventListener,
        			HelpTopicProvider,
        			ComponentMapDialog,
        			com.miretra.widgets.windowlet.Windowlet {

    /**
     * The browser controller.
     */
    public final BrowserController browser;

    /**
     * The regional controller to which this windowlet is registered.
     */
    public final RegionalController regionalController;

    /**
     * The tool bar on the left of the panel.
     */
    protected final AppToolBar sideBar;

    /**
     * The menu bar in the centre of the panel.
     */
    protected final WindowletMenuBar menuBar;

    /**
     * The button that alternates between "Restore" and "Maximize".
     */
    private final JButton restoreButton;

    /**
     * The panel holding the tool bar, the menu bar and, if requested, the
     * bar with the restore button.
     */
    protected final JPanel panel;

    /**
     * The provider map, holding the GoTo provider among others.
     */
    public final TablePanel providers;

    /**
     * The windowlet's configuration element.
     */
    private final Element configElement;

    /**
     * The host displaying this windowlet, if any.
     */
    protected WindowletComponent content = null;

    /**
     * The dialog in which this windowlet is shown, if any.
     */
    protected JDialog dialog = null;

    /**
     * Convenience constructor, without a restore button.
     *
     * @param regionalController the controller with which this windowlet is
     *        associated.
     * @param element            the windowlet's configuration element.
     */
    public Windowlet(RegionalController regionalController, Element element) {

        // Delegates with showRestoreButton false; the restore button and its bar are still created
        // but not added to the panel.
        this(regionalController, element, false);

    }

    /**
     * Constructor.
     *
     * @param regionalController the controller with which this windowlet is
     *        associated.
     * @param element            the windowlet's configuration element.
     * @param showRestoreButton  true to add the bar with the restore button to
     *                           the panel.
     */
    public Windowlet(RegionalController regionalController,
                     Element element,
                     boolean showRestoreButton) {

        // set fields
        this.regionalController = regionalController;
        // The browser must be set before setRestoreMode and the provider map below, since both use
        // it.
        this.browser = regionalController.getBrowserController();
        this.configElement = element;

        // A non-null element with an id attribute is rejected. A null element skips both checks.
        if (element!=null && element.getAttributeValue("id")!=null)
        	throw new IllegalStateException("Id attribute IS set in configuration!");

        // A missing help id is only logged; getName then falls back to the frame id.
        if (element!=null && element.getAttributeValue("help")==null)
        	HeadwayLogger.info("Warning: Help id not defined for frame " + element.getAttributeValue("classname"));
        
        // create tool bar and menu bar
        this.sideBar = createToolBar();
        // The menu bar copies the side bar's background, so sideBar must be created first.
        this.menuBar = new WindowletMenuBar(this);
        menuBar.setBorder(null);
        menuBar.setBackgroundColor(sideBar.getBackground());

        // create restore button
        this.restoreButton = new JButton();
        // Needs restoreButton and browser already assigned; the button starts in "Maximize" mode.
        setRestoreMode(false);
        restoreButton.setBorderPainted(false);
        restoreButton.addActionListener(new RestoreButtonListener(this));
        // Built even when not shown; setContentHost later hides the button unless the frame is
        // maximizable.
        AppToolBar buttonBar = createToolBar();
        buttonBar.add(restoreButton);

        // assemble
        this.panel = new JPanel(new BorderLayout());
        panel.add(sideBar, BorderLayout.WEST);
        panel.add(menuBar, BorderLayout.CENTER);
        if (showRestoreButton) panel.add(buttonBar, BorderLayout.EAST);

        // create provider map
        providers = new TablePanel(browser);
        // getGoToProvider looks this provider up by class and throws if it is absent.
        providers.addContributor(new CompositionLauncher(browser));
        providers.addContributor(new com.miretra.seaview.browser.common.providers.WindowletProvider(browser, this));

        // register for certain events from regional controller
        regionalController.addRegionListener((NavigationObserver)this);
        regionalController.addChangeListener((NavigationEventListener)this);
        // Subclasses that also implement NavigationHandler are registered as handlers with no
        // further code.
        if (this instanceof NavigationHandler)
            regionalController.setStrategy((NavigationHandler)this);

    }

    /**
     * Constructs a new tool bar with consistent configuration.
     */
    private AppToolBar createToolBar() {

        // Not opaque and without a border, so each tool bar shows the panel behind it.
        AppToolBar buttonBar = new AppToolBar();
        buttonBar.setOpaque(false);
        buttonBar.setBorder(null);

        return buttonBar;

    }

    /**
     * Called from {@link #onOpen} on the event thread.
     *
     * @param view the view passed to {@link #onOpen}.
     */
    protected abstract void onSelect(HierarchyModel view);

    /**
     * Called from {@link #onClose} on the event thread, before the windowlet
     * is registered with the browser.
     *
     * @param view the view passed to {@link #onClose}.
     */
    protected abstract void onChange(HierarchyModel view);

    /**
     * Repaints the view component. Called while navigating.
     */
    protected void repaintItem(HierarchyModel view, NavigationFlags flags) {

        // The default ignores view and flags and repaints the whole view component.
        getComponent().repaint();

    }

    /**
     * Called after the item has been navigated to. The default
     * implementation repaints the item.
     */
    protected void onItemChanged(HierarchyModel item, NavigationFlags flags) {

        repaintItem(item, flags);

    }

    /**
     * Called when the model of the view has changed (its structure or the tags of its items).
     * The default implementation does nothing.
     */
    protected void onChanged(HierarchyModel view, ViewChange change) {

    }

    /**
     * Called from {@link #onUpdate} while the regional controller of this
     * windowlet is active. The default implementation does nothing.
     */
    protected void onHide(HierarchyModel view) {

    }

    /**
     * Gets the view model of this windowlet.
     */
    @Override
    public abstract ViewRecordList getViewModel();

    /**
     * Same as {@link #getViewModel}
     */
    public Object getModel() {

        return getViewModel();

    }

    /**
     * Gets the title of this windowlet.
     */
    public String getTitle3() {

        return getTitle();

    }

    /**
     * Gets the windowlet's configuration element.
     *
     * @return the configuration element, which may be null.
     */
    public final Element getConfig() {

        return configElement;

    }

    /**
     * Gets the frame containing this windowlet. this method will return
     * <code>null</code> if this windowlet does not exist within a frame.
     */
    public final WindowletFrame getFrame() {

        // Hosts that are not frame components yield null even when set.
        if (content!=null && content instanceof WindowletFrameComponent)
            return ((WindowletFrameComponent)content).getFrame();
        else
            return null;

    }

    /**
     * Gets the browser controller.
     */
    public final BrowserController getBrowser() {

        return browser;

    }

    /**
     * Gets the id of the frame containing this windowlet.
     * 
     * @throws IllegalStateException if called before frame is available
     */
    public final String getFrameId() {

        WindowletFrame frame = getFrame();
        
        // Throws both when there is no frame and when the frame has no id yet.
        if (frame==null || !frame.hasId()) 
        	throw new IllegalStateException("Attempt to access windowlet frame id before it is available");
        else
        	return frame==null ? null : frame.getId2();

    }

    /**
     * Gets the help id from the configuration element, or the id of the
     * containing frame if none is set (see {@link #getFrameId()}).
     * 
     * @return the help id or the frame id
     */
    @Override
    public String getName() {

        // Without a configuration element or a help attribute this throws until the frame id
        // exists.
        String id = configElement!=null ? configElement.getAttributeValue("help") : null;
        return id!=null ? id : getFrameId();

    }

    /**
     * Gets the tool bar.
     */
    public final AppToolBar getSideBar() {

        return sideBar;

    }

    /**
     * Gets the menu bar.
     */
    public final JMenuBar getMenuBar() {

        return menuBar;

    }

    /**
     * Gets the main component to display.
     */
    @Override
    public final JComponent getContentComponent() {

        return panel;

    }

    /**
     * Updates the windowlet's title.
     */
    public final void updateTitle(String title) {

        // synchronize on event thread
        if (content!=null)
            SwingInvoker.invokeOnEdt(new WindowletStatusUpdate(this, title));

        // One call can update both host and dialog. Each update is queued on the event thread and
        // reads its field again when it runs.
        if (dialog!=null)
            SwingInvoker.invokeOnEdt(new WindowletTitleUpdate(this, title));

    }

    /**
     * Gets the current view of the regional controller.
     */
    public final HierarchyModel getCurrentView() {

        return regionalController.getHiView();

    }

    /**
     * Gets the GoTo provider for the current view.
     */
    public final CompositionLauncher getGoToProvider() {

        // The lookup is by class, so only the CompositionLauncher added in the constructor
        // matches.
        CompositionLauncher result =
        	(CompositionLauncher) providers.findContributor(CompositionLauncher.class);
        if (result==null)
            throw new IllegalStateException(
                    "Windowlet failed to find the GoTo Provider");
        else
            return result;

    }

    /**
     * Returns null by default.
     */
    @Override
    public String getTitle() {
      return null;
    }  

    /**
     * The name of the item selected in this windowlet, for the status display; null by default.
     */
    public String getSelectionName() {
      return null;
    }
    
    /**
     * Installs a new menu in the menu bar having the specified title.
     * 
     * @return the new menu
     */
    public JMenu createMenu(String title) {
        JMenu menu = new JMenu();
        getMenuBar().add(menu);
        // The menu bar background is reset to the side bar's on every new menu.
        getMenuBar().setBackground(getSideBar().getBackground());
        // Not opaque, so the menu bar's fill shows through.
        menu.setOpaque(false);
        menu.setIcon(new com.miretra.widgets.icon.ColorTriangleIcon());
        menu.setDisabledIcon(new com.miretra.widgets.icon.ColorTriangleIcon(Color.LIGHT_GRAY));
        // Places the title text to the left of the menu icon.
        menu.setHorizontalTextPosition(JMenu.LEFT);
        menu.setText(title);

        return menu;        
    }
        
    
    /**
     * Selects the frame component hosting this windowlet, if any.
     */
    @Override
    public void activate() {

        // Only frame components can be selected; other hosts ignore activation.
        if (content!=null && content instanceof WindowletFrameComponent)
            ((WindowletFrameComponent) content).setSelected(true);

    }

    /**
     * Called when the mouse is pressed on this windowlet's canvas; activates
     * the windowlet.
     */
    @Override
    public void notifyPressed() {

        activate();

    }

    /**
     * Checks the event thread and passes the view to {@link #onSelect}.
     */
    @Override
    public final void onOpen(HierarchyModel ti) {

        // Each callback checks the event thread before any subclass hook runs.
        SwingInvoker.checkEventThread(true);

        onSelect(ti);

    }

    /**
     * Called while navigating; repaints the item.
     */
    @Override
    public final void onNavigate(HierarchyModel item, NavigationFlags flags) {

        SwingInvoker.checkEventThread(true);

        repaintItem(item, flags);

        // Sent when the project is decorated: the tags of the items changed.
        onChanged(item, new ViewChange(false, true));

    }

    /**
     * Called when the user has navigated to a new item.
     */
    @Override
    public final void onNavigated(HierarchyModel item, NavigationFlags flags) {

        SwingInvoker.checkEventThread(true);

        onItemChanged(item, flags);

        // Sent when the project is refreshed: the structure of the view changed.
        onChanged(item, new ViewChange(true, false));

    }

    /**
     * Passes the view to {@link #onChange} and registers this windowlet with
     * the browser.
     */
    @Override
    public final void onClose(HierarchyModel item) {

        SwingInvoker.checkEventThread(true);

        // onChange runs before registration, so the subclass handles the view before the
        // navigation history holds this windowlet.
        onChange(item);

        // register with browser
        registerWindowlet();

    }

    /**
     * Passes the view to {@link #onHide} and registers this windowlet with
     * the browser, but only while the regional controller is active.
     */
    @Override
    public final void onUpdate(HierarchyModel item) {

    	// only active windowlets care
    	if (!isActive()) return;
    	
        // The activity check comes first, so inactive windowlets return without the thread check.
        SwingInvoker.checkEventThread(true);

        onHide(item);

        // register with browser
		    registerWindowlet();

    }

    /**
     * Sets the host displaying this windowlet and shows the restore button
     * only if the containing frame supports maximizing.
     * 
     * @param content  the host.
     */
    @Override
    public final void setContentHost(WindowletComponent content) {

        // Must be set before getFrame, which reads content.
        this.content = content;

        WindowletFrame frame = getFrame();
        // Recomputed on every host change; a null host or a non-maximizable frame hides the
        // button.
        restoreButton.setVisible(frame!=null && frame.canToggle());

    }

    /**
     * Adds this windowlet to the application's options if it is
     * {@link Optionable}.
     *
     * @param id the id, not used here.
     */
    @Override
    public final void onInstalled(String id) {

        // Registered on each install call; the id plays no part.
        if (this instanceof Optionable)
            browser.getApplication().getOptions().addOptionable((Optionable) this);

    }

    /**
     * Sets the icon and tool tip of the restore button.
     *
     * @param isRestore true to show "Restore", false to show "Maximize".
     */
    @Override
    public final void setRestoreMode(boolean isRestore) {

        if (isRestore) {
            restoreButton.setIcon(
                    browser.getApplication().getIconFactory().getIconDef("restore.gif").getImageIcon());
            restoreButton.setToolTipText("Restore");
        } else {
            restoreButton.setIcon(
                    browser.getApplication().getIconFactory().getIconDef("maximize.gif").getImageIcon());
            restoreButton.setToolTipText("Maximize");
        }

    }

    /**
     * Registers the windowlet with the browser's navigation history.
     */
    public final void registerWindowlet() {

        // Called on every onClose and active onUpdate, so repeat calls reach the navigation
        // history each time: a windowlet that is current already tells of its changed view.
        BrowserViewManager history = browser.getNavigationHistory();
        ViewRecordList records = history.getCurrentView() == this ? getViewModel() : null;
        if (records != null)
            history.notifyViewChanged(this, records.getRoot(), 1);
        history.setCurrentView(this);

    }

    /**
     * Unregisters this windowlet.
     */
    public final void unregisterWindowlet() {

        browser.getNavigationHistory().notifyViewRemoved(this);

    }

    /**
     * Loads the given view in a separate thread with a depth of 1.
     */
    public final void openView(HiNode view) {

        // An extendLevels of 1, as in startViewLoad(view, 1).
        startViewLoad(view, 1);

    }

    /**
     * Loads up the given view in a separate thread, which hands it over to
     * the event thread. Does nothing for a null view.
     */
    public final void startViewLoad(HiNode view, int extendLevels) {

        // Starts a new thread on each call; earlier loads are not cancelled here.
        if (view!=null)
            new WindowletViewLoader(this, view, extendLevels).start();

    }

    /**
     * Whether the dialog exists and is visible.
     */
    public boolean isDialogVisible() {

        if (dialog!=null && dialog.isVisible())
            return true;
        else
            return false;

    }
    
    /**
     * Called to determine if the parent regional controller is active.
     */
    public boolean isActive() {

    	try {
	    	// Compares by identity. Any exception from the lookup counts as inactive.
	    	if (browser.getActiveRegionalController()==regionalController)
	    		return true;	    	
	    	else
	    		return false;
    	} catch (Exception e) {
    		return false;
    	}

    }


    /**
     * Shows this windowlet in a dialog owned by the given frame, creating
     * the dialog on first use.
     *
     * @param overComponent  the owner of the dialog.
     */
    public void showDialog(JFrame overComponent) {

        // Created once and reused; later calls keep the first owner frame.
        if (dialog==null)
            dialog = new ContentDialog(this, overComponent);

        dialog.setVisible(true);

    }


}
