/*
 * Keeps a static registry of open views and broadcasts each display or navigation command to every
 * registered view. PluginComm drives the registry: a new WebSocket connection reaches openView,
 * and a closed session reaches closeSession. Each broadcast method does nothing when the registry
 * is empty; otherwise it calls one method on each view in HashSet iteration order.
 * showItemNodeAllViews is the one broadcast that keeps its argument, as pending state, when no
 * view is registered.
 */
package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.logging.HeadwayLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jetty.websocket.api.Session;

/**
 * Maintains a list of all views, and provides access to all views,
 * rather than to a specific instance.
 */
public class LsmViewFactory {

	/**
	 * Views are added only in openView, which clears the set first, so the set holds at most one
	 * view.
	 */
	private static Set<b> views = new HashSet<>();
	/**
	 * Set only by showItemNodeAllViews when no view is registered. A call made while a view is
	 * present leaves these unchanged.
	 */
	private static NodeJson pendingNode= null;
	private static String pendingName= null;
	
	public static boolean isViewOpen(){
		// True once a connection has opened a view, until closeView or closeSession removes it.
		return !views.isEmpty();
	}	
	
	/**
	 * Toggle graph/hierarchy view
	 */
	public static void toggleHierarchyAllViews(){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().a();}
			}			
	}
	
	/**
	 * Turn toggle show/hide node sizes
	 */
	public static void toggleShowSizeAllViews(){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().b();}
			}			
	}	
	
	/**
	 * collapse all and show only Root
	 */
	public static void collapseToRootAllViews(){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().d();}
			}			
	}	
	
	/**
	 * (reset LSM)
	 */
	public static void refreshAllViews(boolean resetViewportToDefaults){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  // The flag is passed unchanged to every view.
			  while(k.hasNext())  {k.next().a(resetViewportToDefaults);}
			}	
	}		
	
	/**
	 * draw node view; if no view is open, the node is kept as pending
	 */
	public static void showItemNodeAllViews(NodeJson underscorejson, String nodeViewId){
		if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().a(underscorejson, nodeViewId);}
			}else {
				pendingNode = underscorejson;
				pendingName = nodeViewId;
			}
	}		
	

	/**
	 * tangles view
	 */
	@Deprecated
	  public static void showTanglesAllViews(java.util.List<NodeJson> underscorejson){
		  if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().a(underscorejson);}
			}
	  }
	  
	/**
	 * tangles view, given root name
	 */
	@Deprecated
	  public static void showTanglesAllViews(java.util.List<NodeJson> underscorejson, String rootnname){
		  if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().a(underscorejson, rootnname);}
			}
	  }	  
	 
	/**
	 * fat view
	 */ 
	@Deprecated	
	  public static void showFatAllViews(String fatV2VName){
		  // Delegates with a null item id, so each view receives null as the item.
		  showFatAllViews (fatV2VName, null);
	  	  	}		
	 	  
	/**
	 * fat view, specified item
	 */ 
	@Deprecated	
	  public static void showFatAllViews(String fatV2VName, String itemNodeId){
		  if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().a(fatV2VName, itemNodeId);}
			}
	  	}
	  
	/**
	 * fat structure view
	 */
	@Deprecated
	  public static void showFatAllViews(NodeJson underscorejson){
		  // Delegates with a null item, like the name-based overload above.
		  showFatAllViews (underscorejson, null);
	  	}

	/**
	 * fat structure view, specified item
	 */
	@Deprecated
	  public static void showFatAllViews(NodeJson underscorejson, String item){
		  if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().b(underscorejson, item);}
			}
	  	}	 	
	
		public static void showViolationsAllViews(List<NodeJson> nodes, List<Dependency> deps){
			  if(!views.isEmpty()){
				  Iterator<b> k = views.iterator();
				  while(k.hasNext())  {k.next().a(nodes, deps);}
				}
	  	}
		
		/**
		 * Same as the two-argument overload, with the rules name passed on to each view.
		 */
		public static void showViolationsAllViews(List<NodeJson> nodes, List<Dependency> deps, String archRulesName){
			  if(!views.isEmpty()){
				  Iterator<b> k = views.iterator();
				  while(k.hasNext())  {k.next().a(nodes, deps, archRulesName);}
				}
	  	}		
	  		  
	public static void update(String message){
	}
	
	public static void openView(c viewConnection){
		b view = new b(viewConnection) ;
		// The clear makes a new connection replace any earlier view, so broadcasts reach only the
		// most recent session.
		views.clear();
		views.add(view);
		HeadwayLogger.info("LVF: View added. ");
		if (pendingNode!=null){
		}		
	}
	
	public static void closeView(Session viewConnection){
		// Every view whose connection matches this session is removed from the set.
		Iterator<b> k = views.iterator();
		// Removal goes through the iterator, because removing from the set inside this loop would
		// throw ConcurrentModificationException.
		while (k.hasNext()) {
			if (k.next().a(viewConnection)) {
				k.remove();
			}
		}
		HeadwayLogger.info("LVF: View closed. ");
	}	
	
	public static void closeSession(Session viewConnection){
		b view = null;
		if(!views.isEmpty()){
		  // Only the last matching view found in iteration order is removed.
		  for (b vd : views){
		    if (vd.a(viewConnection)){
		       view=vd;
		    }
		  }
		}
		// If nothing matched, view is null and the set is unchanged, since it never holds null.
		views.remove(view);				
		HeadwayLogger.info("LVF: View closed for session "+viewConnection);		
	}		

	public static b openNewIDEView() {
		return null;
	}

	/**
	 * toggle details
	 */
	public static void toggleDetailAllViews(){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().c();}
			}			
	}	
		
	/**
	 * back one
	 */
	public static void backAllViews(){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().e();}
			}			
	}	
			
	/**
	 * forward one
	 */
	public static void nextAllViews(){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().f();}
			}			
	}	
	
	public static void showHelp(){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().g();}
			}			
	}	

	public static void hideHelp(){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().h();}
			}			
	}	

	public static void sendWhichIdeInUseResponse (String whichIDE){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().a(whichIDE);}
			}			
	}	

	public static void sendShowSourceCodeResponse (String response){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().b(response);}
			}			
	}	
		
		
	/**
	 * The three colours are passed to each view in the same order they were received.
	 */
	public static void setBackgroundColor (String iconColor, String backgroundColor, String hilightColor){
		 if(!views.isEmpty()){
			  Iterator<b> k = views.iterator();
			  while(k.hasNext())  {k.next().a(iconColor, backgroundColor, hilightColor);}
			}						
	}
	
}
