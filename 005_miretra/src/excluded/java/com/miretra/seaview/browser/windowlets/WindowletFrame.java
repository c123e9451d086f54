/*
 * Abstract base for panels shown in the project browser. The constructor registers the object with
 * its RegionalController for model and navigation events and sets up GoTo and tagging popup
 * providers. Model events arrive on final handlers that call the subclass hooks, and the opened,
 * closed and updated events then ask the toolbar handler to update for this frame. The host that
 * displays the panel is kept in frame via setListener, and an optional floating dialog in dialog
 * via showDialog.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.ModelChange;
import com.miretra.seaview.browser.ModelEventListener;
import com.miretra.seaview.browser.NavigationHandler;
import com.miretra.seaview.browser.NavigationListener;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.common.BrowserMouseHandler;
import com.miretra.seaview.browser.common.GoToMenuProvider;
import com.miretra.seaview.browser.common.tagging.TagMenuBuilder;
import com.miretra.util.options.OptionsStore;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.Updatable;
import com.miretra.widgets.o.ContentSource;
import com.miretra.widgets.o.PanelHost;
import com.miretra.widgets.frame.DockableFrame;
import com.miretra.widgets.frame.WindowletFrameComponent;
import com.miretra.widgets.icons.DropDownIcon;
import com.miretra.widgets.popup.PopupProvider;
import com.miretra.widgets.popup.ProviderList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdom.Element;

/**
 * Base class for windowlets. Holds the toolbar, menu bar and maximize button,
 * and dispatches model events to subclasses.
 */
public abstract class WindowletFrame implements ContentSource,
		SourceSelection, ModelEventListener, NavigationListener, Updatable {

	public WindowletFrame(RegionalController host, Element config) {
		this(host, config, false);
	}

	/**
	 * If addCommonButtonsOnRight is set, the toolbar holding the maximize
	 * button is added at the East end.
	 */
	public WindowletFrame(RegionalController host, Element config,
			boolean addCommonButtonsOnRight) {
		this.host = host;
		// browser must be set before setExpanded below, which uses it to load the button icons.
		browser = host.getHost();
		this.config = config;

		// A config must not carry an id attribute. A missing help attribute only logs a warning,
		// and getHelpId then falls back to the frame id.
		if (config != null && config.getAttributeValue("id") != null) {
			throw new IllegalStateException("Id attribute IS set in configuration!");
		}

		if (config != null && config.getAttributeValue("help") == null) {
			HeadwayLogger.info("Warning: Help id not defined for frame "
					+ config.getAttributeValue("classname"));
		}

		toolBar = createToolBar();

		menuBar = new JMenuBar();
		menuBar.setBorder(null);

		maximizeButton = new JButton();
		setExpanded(false);
		maximizeButton.addActionListener(new ActivateListener());

		// The maximize button gets its own toolbar, which is placed at the East end only when
		// addCommonButtonsOnRight is set. Otherwise the button exists but is not placed in
		// contentPanel.
		JToolBar ct = createToolBar();
		ct.add(maximizeButton);

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(toolBar, BorderLayout.WEST);
		contentPanel.add(menuBar, BorderLayout.CENTER);
		if (addCommonButtonsOnRight)
			contentPanel.add(ct, BorderLayout.EAST);

		// getGoToProvider relies on the GoToMenuProvider registered here and throws without it.
		providers = new BrowserMouseHandler(browser);
		providers.addProvider(new GoToMenuProvider(browser));
		providers.addProvider(new TagMenuBuilder(browser, this));

		host.addListener((ModelEventListener) this);
		host.addNavigationListener(this);
		// A subclass that implements NavigationHandler also becomes the host's navigation policy.
		if (this instanceof NavigationHandler) {
			host.setNavigationPolicy((NavigationHandler) this);
		}

	}

	private JToolBar createToolBar() {
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.setOpaque(false);
		tb.setBorder(null);
		return tb;
	}

	protected abstract void onModelChanged(ItemTree element);

	protected abstract void onModelLoaded(ItemTree element);

	/**
	 * Default behavior repaints the content component.
	 */
	protected void repaintContent(ItemTree te, ModelChange change) {
		getContent().repaint();
	}

	/**
	 * Called when the model is decorated. Defaults to repaintContent.
	 */
	protected void scheduleRepaint(ItemTree te, ModelChange change) {
		repaintContent(te, change);
	}

	/**
	 * Called by onModelClosed.
	 */
	protected void dispatchChange(ItemTree element) {
		// The model is reported as loaded before it is reported as changed.
		onModelLoaded(element);
		onModelChanged(element);

	}

	/**
	 * Called by onModelUpdated. Does nothing by default.
	 */
	protected void onChanged(ItemTree element) {
	}

	public abstract HighlightSelection getHiSelection();

	public Object getSelection() {
		return getHiSelection();
	}

	public String getTitle() {
		return getDefaultTitle();
	}

	/**
	 * Returns the configuration of this frame.
	 */
	public final Element getConfig() {
		return config;
	}

	/**
	 * Returns the frame of the current host, if the host is a windowlet frame
	 * component.
	 */
	public final DockableFrame getFrame() {
		// Only a WindowletFrameComponent host yields a DockableFrame. Any other host, or no host,
		// gives null.
		if (frame != null && frame instanceof WindowletFrameComponent) {
			WindowletFrameComponent wfc = (WindowletFrameComponent) frame;
			return wfc.getFrame();
		} else
			return null;
	}

	/**
	 * Returns the controller used to drive this frame.
	 */
	public final ProjectBrowser getBrowser() {
		return browser;
	}

	/**
	 * Throws until a WindowletFrameComponent host has been attached through setListener and its
	 * frame already has an id.
	 */
	public final String getFrameId() {
		DockableFrame wf = getFrame();
		if (wf != null && wf.hasFrameId())
			return wf == null ? null : wf.getFrameId();
		throw new IllegalStateException("Attempt to access windowlet frame id before it is available");
	}

	/**
	 * Needs a non-null config. Without a help attribute it falls back to getFrameId and so throws
	 * while the frame id is not yet available.
	 */
	public String getHelpId() {
		String helpId = config.getAttributeValue("help");
		return (helpId != null) ? helpId : getFrameId();
	}

	public final JToolBar getToolBar() {
		return toolBar;
	}

	public final JMenuBar getMenuBar() {
		return menuBar; 
	}
	
	public final JComponent getExtraComponent() {
		return contentPanel;
	}

	/**
	 * The title goes to whichever of the docked frame and the dialog exist, each applied through
	 * SwingThreads.runOnEdt.
	 */
	public final void setTitle2(final String title) {
		if (frame != null)
			SwingThreads.runOnEdt(new Runnable() {
				public void run() {
					frame.setTitle(title);
				}
			});
		if (dialog != null)
			SwingThreads.runOnEdt(new Runnable() {
				public void run() {
					dialog.setTitle(title);
				}
			});
	}

	public final ItemTree getTargetElement() {
		return host.getCurrentView();
	}

	public final GoToMenuProvider getGoToProvider() {
		GoToMenuProvider gmp = (GoToMenuProvider) providers.getProvider(GoToMenuProvider.class);
		if (gmp == null) {
			throw new IllegalStateException("Windowlet failed to find the GoTo Provider");
		}
		return gmp;
	}

	public final PopupProvider getPopupProvider() {
		PopupProvider eapg = providers.getProvider(PopupProvider.class);
		if (eapg == null) {
			throw new IllegalStateException("Windowlet failed to find the "
					+ "Popup Provider");
		}
		return eapg;
	}

	public final ProviderList getProviders() {
		return providers;
	}

	public String getStatusText() {
		return null;
	}

	/**
	 * Appends a drop-down menu to the menu bar. The text sits left of the arrow icon, and a light
	 * grey arrow is used while the menu is disabled.
	 */
	public javax.swing.JMenu createMenu(String title) {
		javax.swing.JMenu m = new javax.swing.JMenu();
		getMenuBar().add(m);
		m.setOpaque(true);
		m.setIcon(new DropDownIcon());
		m.setDisabledIcon(new DropDownIcon(Color.LIGHT_GRAY));
		m.setHorizontalTextPosition(SwingConstants.LEFT);
		m.setText(title);
		return m;
	}

	/**
	 * Only a WindowletFrameComponent host is asked to handle a click with argument true; other
	 * hosts are left alone.
	 */
	public void refresh() {
		if (frame != null && frame instanceof WindowletFrameComponent)
			((WindowletFrameComponent) frame).onClick(true);
	}

	/**
	 * Each model event handler first calls SwingThreads.assertThread(true). Selected then calls
	 * onModelChanged, compared calls repaintContent, decorated calls scheduleRepaint, opened calls
	 * onModelLoaded, closed calls dispatchChange and updated calls onChanged. The last three then
	 * call close.
	 */
	public final void onModelSelected(ItemTree te) {
		SwingThreads.assertThread(true);
		onModelChanged(te);
	}

	public final void onModelCompared(ItemTree te, ModelChange change) {
		SwingThreads.assertThread(true);
		repaintContent(te, change);
	}

	/**
	 * Called when the model's decoration has been updated.
	 */
	public final void onModelDecorated(ItemTree te, ModelChange change) {
		SwingThreads.assertThread(true);
		scheduleRepaint(te, change);
	}

	public final void onModelOpened(ItemTree element) {
		SwingThreads.assertThread(true);
		onModelLoaded(element);
		close();
	}

	public final void onModelClosed(ItemTree element) {
		SwingThreads.assertThread(true);
		dispatchChange(element);
		close();
	}

	public final void onModelUpdated(ItemTree element) {
		SwingThreads.assertThread(true);
		onChanged(element);
		close();
	}

	/**
	 * The maximize button is shown only when the new host wraps a DockableFrame that can maximize.
	 */
	public final void setListener(PanelHost listener) {
		this.frame = listener;
		DockableFrame wf = getFrame();
		maximizeButton.setVisible(wf != null && wf.canMaximize());
	}

	/**
	 * Registers this frame with the application options when it implements OptionsStore; the
	 * subtitle argument is not read.
	 */
	public final void setSubtitle(String subtitle) {
		if (this instanceof OptionsStore)
			browser.getApp().getOptions().register((OptionsStore) this);
	}

	/**
	 * Clears the host whatever listener is passed.
	 */
	public final void clearListener(PanelHost listener) {
		this.frame = null;
	}

	public final void setExpanded(boolean value) {
		if (value) {
			maximizeButton.setIcon(browser.getApp().getImageLoader().load(
					"restore.gif").getIcon());
			maximizeButton.setToolTipText("Restore");
		} else {
			maximizeButton.setIcon(browser.getApp().getImageLoader().load(
					"maximize.gif").getIcon());
			maximizeButton.setToolTipText("Maximize");
		}
	}

	/**
	 * Only asks the toolbar handler to update for this frame; nothing is hidden or disposed here.
	 */
	public final void close() {
		browser.getToolbarHandler().update(this);
	}

	public final void notifyToolbar() {
		browser.getToolbarHandler().notifyChanged(this);
	}

	/**
	 * Runs the item with mode 1. A null item is ignored by runTaskWithMode.
	 */
	public final void runTask(Item node) {
		runTaskWithMode(node, 1);
	}

	public final void runTaskWithMode(Item node, int mode) {
		if (node != null) {
			new TaskRunner(node, mode).start();
		}
	}

	private class TaskRunner extends CancellableThread {
		final Item task;
		final int mode;

		TaskRunner(Item task, int mode) {
			this.task = task;
			this.mode = mode;
		}

		@Override
		protected void execute() {
			// hands the task over to the toolbar handler on the event thread
			SwingUtilities.invokeLater(new CancellableThread() {

				@Override
				protected void execute() {
					browser.getToolbarHandler().runTask(WindowletFrame.this, task, mode);
				}
			});
		}
	}

	private class ActivateListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			DockableFrame wf = getFrame();
			// The icon is refreshed only when toggleMaximize returns true. It then follows
			// isPrioritized: the restore icon when prioritized, the maximize icon otherwise.
			if (wf != null && wf.toggleMaximize()) {
				setExpanded(wf.isPrioritized());
			}
		}
	}

	/**
	 * Common dialog for windowlet to use if desired.
	 *
	 */
	private class WindowletDialog extends JDialog {

		public WindowletDialog(JFrame parent) {
			super(parent, WindowletFrame.this.getTitle(), false);
			// The dialog starts at 40% of its owner's size and centred on it. Example: an owner of
			// 1000x800 gives 400x320.
			setSize( (int)(getOwner().getWidth() * 0.4), (int)(getOwner().getHeight() * 0.4)); // default size
			setLocationRelativeTo(getOwner());
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); 

			// Closing only hides the dialog, so showDialog can show the same instance again.
			this.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					dialog.setVisible(false);
				}

			});

			getContentPane().setLayout(new BorderLayout());
			// Adding the toolbar and the content component here moves them into this dialog, since
			// a Swing component has only one parent.
			getContentPane().add(getToolBar(), BorderLayout.NORTH);
			getContentPane().add(getContent(), BorderLayout.CENTER);
		}

	}

	/**
	 * references to the main frame or possibly dialog displaying this windowlet
	 */
	protected PanelHost frame = null;
	protected JDialog dialog = null;

	public boolean isDialogVisible() {
		if (dialog != null && dialog.isVisible())
			return true;
		return false;
	}

	public void hideDialog() {
		if (isDialogVisible()) {
			dialog.setVisible(false);
		}
	}

	/**
	 * The dialog is created once, with the first parent given. Later calls reuse it and ignore
	 * their parent argument.
	 */
	public void showDialog(JFrame parent) {
		if (dialog == null)
			dialog = new WindowletDialog(parent);
		dialog.setVisible(true);
	}

	protected final RegionalController host;
	protected final ProjectBrowser browser;
	protected final JToolBar toolBar;
	protected final JMenuBar menuBar;
	private final JButton maximizeButton;
	private final JPanel contentPanel;
	protected final BrowserMouseHandler providers;
	private final Element config;

}
