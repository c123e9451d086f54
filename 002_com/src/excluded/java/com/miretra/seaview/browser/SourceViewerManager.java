/*
 * Drives the source viewer from selection events: each change or removal stores the new target
 * and, while the viewer toggle is on, picks one node from it and queues a view request. Requests
 * are scheduled on a DelayedRunner that later calls invoke with this manager as the callback,
 * which passes the request to the project's language pack and then notifies visibility listeners.
 * The viewer toggle, show action and viewer menu are built on first use, and the chosen default
 * viewer is stored in the source-viewers options section.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.ResourceBundles;
import com.miretra.util.properties.Options;
import com.miretra.widgets.Callback;
import com.miretra.widgets.DelayedRunner;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.ActionFactory;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.ButtonGroupListener;
import com.miretra.widgets.action.ComponentFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;

public class SourceViewerManager implements SelectionListener,
		ButtonGroupListener, Callback {
	final BrowserController controller;

	final BrowserView viewerLookup;

	/**
	 * Filled on the first call to getViewerProperties; code that reads this field directly sees
	 * null before that call.
	 */
	Options viewerProperties = null;

	/**
	 * Told of each pending request in invoke and hidden by the toggle action when it turns off.
	 */
	final List<ViewerVisibilityListener> listeners = new ArrayList<ViewerVisibilityListener>();

	private final DelayedRunner debouncer = new DelayedRunner(50);

	private ActionButtonGroup viewerMenu = null;

	SourceViewerToggleAction toggleAction = null;

	private ShowSourceViewerAction showAction = null;

	ResourceBundle resources = ResourceBundles.getBundle(this.getClass(),
			"SourceViewerManager");

	public SourceViewerManager(BrowserController controller) {
		this.controller = controller;
		this.viewerLookup = controller.getWorkspace().getBrowserView();
		// Registers during construction, so selection events can arrive before any viewer action
		// exists.
		controller.getSelectionHandler().addSelectionListener(this);
	}

	public void addListener(ViewerVisibilityListener listener) {
		this.listeners.add(listener);
	}

	private SelectionTarget selection = null;

	/**
	 * This is called when the selected content is modified.
	 */
	@Override
	public void selectionChanged(SelectionTarget newSelection) {
		// A change is handled exactly like a removal: the given target replaces the stored one and
		// the view refreshes.
		onSelectionChanged(newSelection, null);
	}

	private void onSelectionChanged(SelectionTarget newSelection,
			ViewerVisibilityListener requester) {
		selectionRemoved(newSelection);
	}

	@Override
	public void selectionRemoved(SelectionTarget target) {
		// Stores the given target, not null, so the stored selection matches the most recent
		// event.
		setSelectionAndRefresh(target, null);
	}

	private void setSelectionAndRefresh(SelectionTarget target,
			ViewerVisibilityListener requester) {
		this.selection = target;
		this.refreshSource();
	}

	final void refreshSource() {
		// Does nothing without a stored selection or while the toggle is off; getToggleAction
		// creates the toggle, inactive, when needed.
		if (this.selection != null && getToggleAction().isActive()) {
			// if there's exactly one element(node) selected, then show it
			HiNode element = null;
			Contents cs = this.selection.getContents();

			if (cs != null) {
				// A single selected node is used as it is, leaf or not.
				element = cs.getSingle();

				if (element == null) {
					// otherwise look for a source object in the selection
					try {
						// Otherwise the first origin node of the collected selection is used only
						// when it is a leaf; any exception here means no node is shown.
						SourceSelection sc = new SourceSelection(
								controller.getProject());
						sc.collectSelection(selection);

						if (sc.hasSourceObject()) {
							element = sc.firstSourceObject();
							if (!element.isLeaf()) {
								element = null;
							}
						}
					} catch (Exception e) {
						element = null;
					}
				}

				if (element != null) {
					// The chosen node goes through nodeSelected with direction 1, as if it had
					// been picked directly.
					nodeSelected(this.selection, element, 1);
				}
			}
		}
	}

	/**
	 * This is fired when a single node is selected. This informs the view that
	 * it should change to the specified node.
	 */
	@Override
	public void nodeSelected(SelectionTarget newSelection, HiNode newNode,
			int direction) {
		queueRequest(newSelection, newNode, direction, null);
	}

	private void queueRequest(SelectionTarget newSelection, HiNode newNode,
			int direction, ViewerVisibilityListener requester) {
		SourceViewRequest req = new SourceViewRequest(this, newNode, direction,
				requester);
		enqueueRequest(req);
	}

	public void enqueueRequest(SourceViewRequest req) {
		// The runner later calls invoke on this manager with the request as its argument.
		debouncer.schedule(req, this, true);
	}

	// //////////////////////////////////////////////////////
	// //// Callback interface
	// implementation/////////////////////////////
	//
	@Override
	public void invoke(Object o) {
		SourceViewRequest req = (SourceViewRequest) o;
		try {
			// The cast or the call may throw; the failure is logged only while the viewer is on,
			// and listeners are still notified below.
			BrowserView browser = (BrowserView) controller.getProject()
					.getLanguagePack();
			browser.setModel(req);
		} catch (Exception e) {
			// don't bother telling the user there is no source view if its not
			// visible
			if (getToggleAction().isActive()) {
				HeadwayLogger.severe(" SourceViewerManager problem "
						+ e.getMessage());
				HeadwayLogger.logStackTrace(e);
			}
		}

		// now (at last) notify listeners
		if (req.pending) {
			// Listeners hear of a request only while it is pending; a request naming a listener
			// reaches that one alone, otherwise every listener receives it.
			for (int i = 0; i < listeners.size(); i++) {
				ViewerVisibilityListener l = (ViewerVisibilityListener) listeners
						.get(i);
				if (req.listener != null && l != req.listener) {
					continue;
				}
				l.setTarget(req);
			}
		}
	}

	@Override
	public void selectionHighlighted(SelectionTarget newSelection) {
	}

	public SourceViewerToggleAction getToggleAction() {
		// Created inactive on first use, so the viewer stays hidden until it is switched on.
		if (toggleAction == null) {
			toggleAction = new SourceViewerToggleAction(this);
			toggleAction.setActive(false);
		}

		return toggleAction;
	}

	public BoundActionHandler getViewerAction(String actionID) {
		// src_viewer returns one shared show action when either viewer action exists;
		// src_cmdline_config returns a new configure action on each call when the command-line
		// viewer exists; anything else gives null.
		if ("src_viewer".equals(actionID)) {
			if (viewerLookup.getAction("src_langpack_viewer") != null
					|| viewerLookup
							.getAction("src_cmdline_viewer") != null) {
				if (showAction == null) {
					showAction = new ShowSourceViewerAction(this, controller);
				}
				return showAction;
			}
		} else if ("src_cmdline_config".equals(actionID)) {
			if (viewerLookup.getAction("src_cmdline_viewer") != null) {
				return new ConfigureExternalViewerAction(this, controller);
			}
		}

		// unrecognised...
		return null;
	}

	public Options getViewerProperties() {
		if (viewerProperties == null) {
			viewerProperties = controller.getApplication().getOptions()
					.section("source-viewers");

			String defaultViewer = viewerProperties
					.getString("default-viewer");
			// A default is filled only when none is stored, preferring the language-pack viewer;
			// e.g. with only the command-line viewer available it becomes src_cmdline_viewer, and
			// with neither it stays null.
			if (defaultViewer == null
					&& viewerLookup
							.getAction("src_langpack_viewer") != null) {
				viewerProperties.putString("default-viewer",
						"src_langpack_viewer");
			} else if (defaultViewer == null
					&& viewerLookup.getAction("src_cmdline_viewer") != null) {
				viewerProperties.putString("default-viewer",
						"src_cmdline_viewer");
			}
		}

		return viewerProperties;
	}

	public ActionButtonGroup getViewerMenu() {
		if (viewerMenu == null) {
			viewerMenu = new ActionButtonGroup(this);

			String defaultViewer = (String) getViewerProperties().getValue(
					"default-viewer");
			// With no default viewer the menu is returned without buttons.
			if (defaultViewer != null) {
				ComponentFactory fac = new ComponentFactory();
				ActionFactory af = controller.getApplication()
						.getActionFactory();

				if (viewerLookup.getAction("src_langpack_viewer") != null) {
					AbstractButton button = fac.createToggleButton(af
							.createAction(resources
									.getString("use.internal.viewer.text")));
					viewerMenu.addButton(button,
							"src_langpack_viewer");
				}

				if (viewerLookup.getAction("src_cmdline_viewer") != null) {
					// The external viewer button also needs the current brand to allow an external
					// source viewer.
					if (Branding.getBrand().externalSourceViewerAvailable()) {
						AbstractButton button = fac.createToggleButton(af
								.createAction(resources
										.getString("use.external.viewer.text")));
						viewerMenu.addButton(button,
								"src_cmdline_viewer");
					}
				}

				try {
					// If selecting the stored default throws, the language-pack viewer is selected
					// instead.
					viewerMenu.select(defaultViewer);
				} catch (Exception e) {
					viewerMenu.select("src_langpack_viewer");
				}
			}
		}

		return viewerMenu;
	}

	@Override
	public void selectViewer(Object target) {
		if (target != null) {
			// The chosen button key becomes the stored default; the show action, once created,
			// then opens that viewer.
			viewerProperties.putString("default-viewer", target.toString());
		}

		if (showAction != null) {
			showAction.execute((Action) null);
		}
	}

}
