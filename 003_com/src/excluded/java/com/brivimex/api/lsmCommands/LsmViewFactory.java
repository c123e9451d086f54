/*
 * Holds the open views in one static set and relays each viewer action, such as refresh,
 * navigation, help, colours or IDE responses, by calling the matching LsmView method on every view
 * in it. openView is the only place a view enters the set, and it empties the set first. closeView
 * and closeSession take views out by their websocket Session. All state is static, so every caller
 * shares the same set and the same pending item node.
 */
package com.brivimex.api.lsmCommands;

import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.logging.HeadwayLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jetty.websocket.api.Session;

/**
 * Keeps the set of currently open LSM views and forwards commands to all of
 * them.
 */
public class LsmViewFactory
{
	/**
	 * Shared by every method here. Because openView clears it before its single add, it holds zero
	 * or one view, and an empty set makes the broadcast methods do nothing.
	 */
	private static Set<LsmView> views = new HashSet<LsmView>();

	/**
	 * Remember the last node and source type passed to showItemNodeAllViews while no view was
	 * open. Each such call overwrites both, and both start as null.
	 */
	private static NodeJson pendingNode = null;
	private static String pendingSourceType = null;

	public static boolean isViewOpen()
	{
		// True from the moment openView has run until a close call removes that view.
		return !views.isEmpty();
	}

	/**
	 * Same pattern as the other AllViews methods: the isEmpty check guards the loop, and with no
	 * view open the toggle is dropped rather than queued.
	 */
	public static void toggleHierarchyAllViews()
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.toggleHierarchy();
			}
		}
	}

	public static void toggleShowSizeAllViews()
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.toggleShowSize();
			}
		}
	}

	public static void collapseToRootAllViews()
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.collapseToRoot();
			}
		}
	}

	public static void refreshAllViews(boolean hard)
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				// The hard flag is passed unchanged to each view.
				view.refresh(hard);
			}
		}

	}
	
	public static void showItemNodeAllViews(NodeJson node, String sourceType)
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.showItemNode(node, sourceType);
			}
		} else {
			// Unlike the other broadcasts, a call with no open view is not dropped: node and
			// sourceType are kept in the pending fields, replacing any earlier pair.
			pendingNode = node;
			pendingSourceType = sourceType;
		}
	}
	
	@Deprecated
	public static void showTanglesAllViews(List<NodeJson> nodes)
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.showTangles(nodes);
			}
		}
	}

	@Deprecated
	public static void showTanglesAllViews(List<NodeJson> nodes, String hierarchy)
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.showTangles(nodes, hierarchy);
			}
		}
	}
	
	@Deprecated
	public static void showFatAllViews(String fqName)
	{
		// Delegates with a null hierarchy, so both fqName overloads end in the same loop.
		showFatAllViews(fqName, null);
	}

	@Deprecated
	public static void showFatAllViews(String fqName, String hierarchy)
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.showFat(fqName, hierarchy);
			}
		}
	}
	
	@Deprecated
	public static void showFatAllViews(NodeJson json)
	{
		// Same delegation for the NodeJson overload, with hierarchy null.
		showFatAllViews(json, null);
	}

	@Deprecated
	public static void showFatAllViews(NodeJson json, String hierarchy)
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.showFat(json, hierarchy);
			}
		}
	}
	
	public static void showViolationsAllViews(List<NodeJson> sourceNodes, List<Dependency> dependencies)
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				// Without a hierarchy argument, the view's two-argument showViolations is called,
				// not the three-argument one with null.
				view.showViolations(sourceNodes, dependencies);
			}
		}
	}

	public static void showViolationsAllViews(List<NodeJson> sourceNodes, List<Dependency> dependencies, String hierarchy)
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.showViolations(sourceNodes, dependencies, hierarchy);
			}
		}
	}

	public static void update(String overlay)
	{
	}

	public static void openView(ViewOptions viewOptions)
	{
		
		// The view is built before clear runs, so if the LsmView constructor throws, the
		// previously open view stays in the set.
		LsmView lsmView = new LsmView(viewOptions);
		views.clear(); // only one view is kept at a time
		views.add(lsmView);

		HeadwayLogger.info("LVF: View added. ");

		if (pendingNode != null) {
		}
	}

	public static void closeView(Session session)
	{
		// Every view that holds this session is removed from the set.
		Iterator<LsmView> viewsIterator = views.iterator();
		while (viewsIterator.hasNext()) {
			LsmView view = viewsIterator.next();
			if (view.hasSession(session)) {
				// Removing through the iterator keeps the loop valid. Calling views.remove here
				// would make the next iterator step throw ConcurrentModificationException.
				viewsIterator.remove();
			}
		}
		HeadwayLogger.info("LVF: View closed. ");
	}

	/**
	 * @param session the session that closed
	 */
	public static void closeSession(Session session)
	{
		// The loop records the last view found holding the session and does not stop early. If
		// none matches, match stays null and views.remove(null) leaves the set unchanged, so at
		// most one view is removed here, unlike closeView.
		LsmView match = null;
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				if (view.hasSession(session)) {
					match = view;
				}
			}
		}
		views.remove(match);
		HeadwayLogger.info("LVF: View closed for session " + session);
	}

	public static LsmView openNewIDEView()
	{

		return null;
	}

	/**
	 * Toggle the detail level for all open views
	 */
	public static void toggleDetailAllViews()
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.toggleDetail();
			}
		}
	}

	public static void backAllViews()
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.back();
			}
		}
	}

	public static void nextAllViews()
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.next();
			}
		}
	}

	public static void showHelp()
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.showHelp();
			}
		}
	}

	public static void hideHelp()
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.hideHelp();
			}
		}
	}

	public static void showLicenseActivation()
	{
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.showLicenseActivation();
			}
		}
	}
	
	/**
	 * The response text is forwarded unchanged to each view. As with the other send methods,
	 * nothing is kept when no view is open.
	 */
	public static void sendWhichIdeInUseResponse(String whichIdeInUseResponse){
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.sendWhichIdeInUse(whichIdeInUseResponse);
			}
		}
	}

	public static void sendStatusForPluginResponse(String statusForPluginResponse){
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.sendStatusForPluginResponse(statusForPluginResponse);
			}
		}
	}
	
	public static void sendShowSourceCodeResponse(String showSourceCodeResponse){
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.sendShowSourceCode(showSourceCodeResponse);
			}
		}
	}

	/**
	 * The three colour strings are handed to each view in the same order: background, dialog
	 * background, foreground.
	 */
	public static void setBackgroundColor(String backgroundColor, String backgroundColorDialogs, String foregroundColor){
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.setBackgroundColor(backgroundColor, backgroundColorDialogs, foregroundColor);
			}
		}
	}

	public static void sendUserMessage(String userMessage){
		if (!views.isEmpty()) {
			Iterator<LsmView> viewsIterator = views.iterator();
			while (viewsIterator.hasNext()) {
				LsmView view = viewsIterator.next();
				view.sendUserMessage(userMessage);
			}
		}
	}

}
