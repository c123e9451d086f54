/*
 * Fills a context popup with "Go to" actions that open another perspective on the clicked element.
 * The constructor builds five GoToProvider entries, one per bit flag, each with a message pattern,
 * an icon and a perspective name. populate adds the composition, suppliers and consumers items for
 * any clicked element; it adds the callgraph and class hierarchy items only for a graph-backed
 * node whose first view builder's settings support them. enabledMask gates each item, and choosing
 * an action shows the target perspective and hands a NavigationEvent to its navigator.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Settings;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalControllerWidget;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuPopulator;

import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class GoToMenuProvider implements PopupMenuPopulator {

	/**
	 * These are bit flags, one per provider, combined in enabledMask; ALL sets all five of them,
	 * giving 31.
	 */
	public static final int COMPOSITION = 1;
	public static final int SUPPLIERS = 2;
	public static final int CONSUMERS = 4;
	public static final int CALLGRAPH = 8;
    public static final int HIERARCHY = 16;
	public static final int ALL =  COMPOSITION | SUPPLIERS | CONSUMERS | CALLGRAPH | HIERARCHY;

	private final ProjectBrowser browser;

	public GoToMenuProvider(ProjectBrowser browser) {
		this.browser = browser;

		// Field initializers run before the constructor body, so the providers array declared
		// below already exists here.
		providers[0] = new GoToProvider(COMPOSITION, new MessageFormat("Go to composition of \"{0}\""), "go-comp.gif", "composition");
		providers[1] = new GoToProvider(SUPPLIERS, new MessageFormat("Go to suppliers of \"{0}\""), "go-collab.gif", "collaboration");
		providers[2] = new GoToProvider(CONSUMERS, new MessageFormat("Go to consumers of \"{0}\""), "go-collab.gif", "collaboration");
		providers[3] = new GoToProvider(CALLGRAPH, new MessageFormat("Go to callgraph of \"{0}\""), "go-method.gif", "callgraph");
        providers[4] = new GoToProvider(HIERARCHY, new MessageFormat("Go to class hierarchy of \"{0}\""), "go-class.gif", "classhierarchy");
	}

	/**
	 * Indexes 0 to 4 match COMPOSITION, SUPPLIERS, CONSUMERS, CALLGRAPH and HIERARCHY, and
	 * populate addresses the providers by position.
	 */
	private final GoToProvider[] providers = new GoToProvider[5];
	/**
	 * A provider is shown only if its bit is set; for example, a mask of 5 keeps only composition
	 * and consumers.
	 */
	private int enabledMask = ALL;

	public int getEnabledMask() {
		return this.enabledMask;
	}

	public void setEnabledMask(int m) {
		this.enabledMask = m;
	}

	public void populate(
	        final JPopupMenu popup, PopupContext context) {

		// The context must be a BrowserClickEvent or the cast throws. Nothing is added when the
		// click has no cluster origin.
		BrowserClickEvent bce = (BrowserClickEvent) context;
		final HierarchyNode clicked = bce.getClusterOrigin();
		if(clicked == null)
			return;

		providers[0].addItem(popup, clicked, new NavigationEvent(this, clicked));
		providers[1].addItem(popup, clicked, new NavigationEvent(this, clicked));
		// The consumers event uses the four-argument NavigationEvent with the element in third
		// position, unlike the other items.
		providers[2].addItem(popup, clicked, new NavigationEvent(this, null, clicked, null));
		if(clicked instanceof GraphBackedNode) {

			// Callgraph and hierarchy support is checked against the first view builder's
			// settings, for the element's graph node.
			Settings builder =
			        browser.getContext().getProject().getViewBuilders()[0].getSettings();

			if(builder.supportsCallgraph(((GraphBackedNode) clicked).getGraphNode()))
				providers[3].addItem(popup, clicked, new NavigationEvent(this, clicked));

            if(clicked instanceof GraphBackedNode)
                if(builder.supportsClassHierarchy(((GraphBackedNode)clicked).getGraphNode()))
                    providers[4].addItem(popup, clicked, new NavigationEvent(this, clicked));
		}
	}

	private class GoToProvider {

		final MessageFormat format;
		final String icon;
		final String perspectiveName;

		RegionalControllerWidget perspective;
		final int flag;

		GoToProvider(int val, MessageFormat format, String icon, String pname) {
			this.flag = val;
			this.format = format;
			this.icon = icon;
			this.perspectiveName = pname;
		}

		void addItem(JPopupMenu popup, HierarchyNode clicked, NavigationEvent e) {

			// Returns before building anything when this provider's bit is clear in the enclosing
			// enabledMask.
			if((enabledMask & flag) == 0)
				return;

			Object[] args = new Object[]{ clicked.getLabel(false) };
			BoundAction act =
			        browser.getFrame().getActionFactory().createAction(format.format(args), this.icon);
			act.setLongDescription(null);

			// The perspective is looked up once and cached. A failed lookup leaves it null, so it
			// is retried the next time the menu is built.
			if(perspective == null)
				resolvePerspective();

			// The item is still added when no perspective is found, but disabled. It is enabled
			// only when the perspective's navigator reports it can perform the event.
			act.setEnabled(perspective != null && e != null && perspective.getController().getNavigator().canPerformExternal(e));
			act.setHandler(new PerspectiveAction(perspective, e));
			popup.add(act );
		}

		void resolvePerspective() {
			// Any exception from the lookup counts as a missing perspective and is reported below.
			try {
				perspective =
				        (RegionalControllerWidget) browser.getContext().findPerspective(perspectiveName);
			} catch(Exception ignored) {

			}

			if(perspective == null)

				System.err.println(
				        "[GoToProvider] Failed to find perspective called " + perspectiveName);
		}
	}

	private class PerspectiveAction extends ActionHandler {

		final RegionalControllerWidget perspective;
		final NavigationEvent target;

		PerspectiveAction(RegionalControllerWidget perspective, NavigationEvent e) {
			this.perspective = perspective;
			this.target = e;
		}

		public void handle(Action act) {

			// The perspective is shown before the navigation event is performed on its navigator.
			browser.getContext().showPerspective(this.perspective);
			this.perspective.getController().getNavigator().performExternal(	target);
		}
	}

}
