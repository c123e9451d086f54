/*
 * Holds the open viewer views in a static set and relays each broadcast call to every view in it.
 * A websocket connect reaches openView, which clears the set before adding the new view, so at
 * most one view is held at a time. closeView and closeSession remove that view by session
 * identity. Each broadcast method does nothing when no view is open, except showItemNodeAllViews,
 * which stores its node and hierarchy in static fields instead.
 */
package com.miretra.assemblies.server.websockets.lsmapi;

import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.logging.HeadwayLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jetty.websocket.api.Session;

/*
 * Keeps the open views and broadcasts commands to them.
 * Only a single view is kept at a time.
 */
public class LsmViewFactory {
  
  /**
   * LsmView does not override equals or hashCode, so membership in this set is by object identity.
   */
  private static Set<LsmView> views = new HashSet<LsmView>();
  /**
   * Last node requested by showItemNodeAllViews while no view was open; each such call overwrites
   * the previous one.
   */
  private static NodeJson pendingNode=null;
  private static String pendingNodeHierarchy=null;
	
	/**
	 * True when at least one view is registered, that is after a connect and before its close.
	 */
	public static boolean isViewOpen() {
    return( ! views.isEmpty() );
  }
  
  public static void update(String lsmout) {
  }
  
  public static LsmView openNewIDEView() {
    return null;
  }
  
  /**
   * Clearing first drops any previous view without closing its session, so a second viewer that
   * connects replaces the first as the broadcast target.
   */
  public static void openView(ViewerConnection conn) {
    LsmView view = new LsmView(conn);
    //multi sessions not implemented
    views.clear();
    
    views.add(view);
    HeadwayLogger.info("LVF: View added. ");
    
    if( pendingNode != null) {
    }
		
  }
  
  /**
   * Removes every view whose connection holds this exact session object, and logs even when
   * nothing matched.
   */
  public static void closeView(Session session) {
    views.removeIf(view -> view.matchesSession(session));
    HeadwayLogger.info("LVF: View closed. ");
   }
  
  /**
   * Scans for the last view matching the session and removes it; when none matches, remove(null)
   * leaves the set unchanged.
   */
  public static void closeSession(Session sess) {
    LsmView matchingView=null;
    
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        if (view.matchesSession(sess)) {
          matchingView = view;
        }
      }
    }
    
    views.remove(matchingView);
    HeadwayLogger.info("LVF: View closed for session "+ sess);
   }
  
  /*
   * Broadcast commands to all views
   */
  public static void toggleHierarchyAllViews() {
    // Each broadcast below sends the same command to every view; with no view open the command is
    // dropped, not queued.
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.toggleHierarchy();
      }
    }
  }
  
  public static void toggleShowSizeAllViews() {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.toggleShowSize();
      }
    }
  }
  
  public static void toggleDetailAllViews() {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.toggleDetail();
      }
    }
  }
  
  public static void collapseToRootAllViews() {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.collapseToRoot();
      }
    }
  }
  
  public static void backAllViews() {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.back();
      }
    }
  }
  
  public static void nextAllViews() {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.next();
      }
    }
  }
  
  public static void showHelp() {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.showHelp();
      }
    }
  }
  
  public static void hideHelp() {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.hideHelp();
      }
    }
  }
  
  public static void showLicenseActivation() {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.showLicenseActivation();
      }
    }
  }
  
  public static void sendWhichIdeInUseResponse(String ideId) {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.sendWhichIdeInUseResponse(ideId);
      }
    }
  }
  
  public static void sendShowSourceCodeResponse(String status) {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.sendShowSourceCodeResponse(status);
      }
    }
  }
  
  public static void setBackgroundColor(String backgroundColor, String backgroundColorDialog, String foregroundColor) {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.setBackgroundColor(backgroundColor, backgroundColorDialog, foregroundColor);
      }
    }
  }
  
  public static void sendUserMessage(String message) {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.sendUserMessage(message);
      }
    }
  }
  
  public static void refreshAllViews(boolean hard) {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.refresh(hard);
      }
    }
  }
  /**
   * Only this broadcast keeps its argument when no view is open: node and hierarchy go into
   * pendingNode and pendingNodeHierarchy, replacing any earlier pending pair.
   */
  public static void showItemNodeAllViews(NodeJson node, String hierarchy) {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.showItemNode(node, hierarchy);
      }    
    } else {
      pendingNode=node;
      pendingNodeHierarchy=hierarchy;
    }
  }
  /**
   * Calls the two-argument showViolations, which sends a null hierarchy mode.
   */
  public static void showViolationsAllViews(List<NodeJson> nodes, List<Dependency> dependencies) {
    if(!views.isEmpty()){
      for(LsmView view : views){
        view.showViolations(nodes,dependencies);
      }
    }
  }
  /**
   * Mode is forwarded to each view as the hierarchy field of the command.
   */
  public static void showViolationsAllViews(List<NodeJson> nodes, List<Dependency> dependencies, String mode) {
    if(!views.isEmpty()){
      for(LsmView view : views){
        view.showViolations(nodes,dependencies,mode);
      }
    }
  }

  @Deprecated
  public static void showTanglesAllViews(List<NodeJson> nodes) {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.showTangles(nodes);
      }
    }
  }

  @Deprecated
  public static void showTanglesAllViews(List<NodeJson> nodes, String mode) {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.showTangles(nodes, mode);
      }
    }
  }

  /**
   * Delegates with a null mode; each view then builds a fresh node from the pattern string.
   */
  @Deprecated
  public static void showFatAllViews(String pattern) {
    showFatAllViews(pattern, null);
  }

  @Deprecated
  public static void showFatAllViews(String pattern, String mode) {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.showFat(pattern, mode);
      }
    }
  }

  @Deprecated
  public static void showFatAllViews(NodeJson node) {
    showFatAllViews(node, null);
  }

  /**
   * The same node object is passed to every view, which rewrites its pattern in place before
   * sending.
   */
  @Deprecated
  public static void showFatAllViews(NodeJson node, String mode) {
    if( ! views.isEmpty()) {
      for (LsmView view : views) {
        view.showFat(node, mode);
      }
    }
  }
}
