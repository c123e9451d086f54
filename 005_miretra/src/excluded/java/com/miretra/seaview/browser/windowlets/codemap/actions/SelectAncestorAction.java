package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.LayeringSource;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.views.Item;

import java.util.Iterator;
import java.util.List;

/**
 * Selects the nearest ancestor of a node having a matching pattern.
 * The ancestor chain is expanded so this node can be highlighted.
 */
public class SelectAncestorAction extends ModelPathWalker {

  private final Item node;
  private final boolean markChildren;
  private final boolean keepParent;
  private final boolean includeTop;
  
  // Results
  private LayerNode target = null;

	/** An object to store the results of our search loop */
	class PatternMatch {
		public final String pattern; // A pattern to search for
		public final LayerNode node; // a grid node having that pattern
		public final Item model;	// the model that had that pattern
		public PatternMatch(String pattern, LayerNode node, Item model) {
			this.pattern = pattern;
			this.node = node;
			this.model = model;
		}
	}
	
	/**
	 * Canvas action to select the nearest ancestor of the given node having a matching pattern.
	 * @param node	Node to find from, can be stateful
	 * @param root 	the layer resolver
	 * @param graph 	the graph
	 * @param markChildren if TRUE then the named-pattern cells of the ancestor are expanded
	 * @param keepParent 	TRUE to preserve the existing parent of this node (if known)
	 * @param includeTop expand the top match itself
	 * @param problems 	passed to the superclass
	 */
  public SelectAncestorAction(
      Item node, 
      LayerResolver root,
      Graph2 graph,
      boolean markChildren, 
      boolean keepParent, 
      boolean includeTop,
      LayeringSource problems
  ) {
    super(root, null, graph, problems, false);   
    this.node = node;
    this.markChildren = markChildren;
    this.keepParent = keepParent;
    this.includeTop = includeTop;
  }

  @Override
  public boolean isKeepParent() {
    return keepParent;
  }

  @Override
  public Component2 getTarget() {
    return target;
  }
  
  @Override
  public boolean allowsEmpty() {
    return true;
  }
  
  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public boolean isUndoable() {
    return false;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  // overriden
  @Override
  public void execute() {
	
	// Go up to the first model whose parent is traversable
	Item model = node;
	// Climbs past ancestors whose parent is not traversable. The loop stops at an item whose
	// parent is null.
	while (model.getParent2() != null && !model.getParent2().isTraversable() ) {
		model = model.getParent2();
	}
	
	// Now search the nearest matching pattern going up the folder hierarchy,
	// expanding each match until the model itself is reached.
	String pattern = CodeMapAction.getPatternProvider().getPatternFor(model);
    // A null match means no pattern resolved to a grid node on the way up from model.
    PatternMatch stuff = findMatch(pattern, model);
	Item pModel = null;
    // Each expansion can expose a deeper match. The loop stops when the match reaches model
    // itself, or when two rounds in a row return the same model, which is then treated as no
    // match.
    while (stuff != null && stuff.model != model) {
      expandNode(stuff.node, true);
      stuff = findMatch(pattern, model);
      
      if (stuff != null) {
      	if (pModel == stuff.model) {
    		stuff = null;
    		break;
      	}
      	else {
      		pModel = stuff.model;
      	}
      }
    }
	
	// Expand top pattern for viewing
    if (includeTop && stuff != null)
    	expandNode(stuff.node, true);
	
    // With a match, the parent cells of the target are marked expanded. Without one, done is set
    // and there is no target.
    if (stuff != null) {
      target = stuff.node;
      
      if (target.getParentCell() != null) {
        markExpanded(target.getParentCell());
      } else {
    	  target.expandAncestors();
      }
    } 
    else {
      target = null;
      done = true;
    }
  	
    // Descend into the target while its grid holds a single non-stateful cell
    if (target != null && target.hasGrid()) {
    	// Descends while the grid holds exactly one cell whose item is not stateful, so a chain of
    	// single folders ends at the innermost one.
    	List cells = target.getGrid().getCells(false);
  	    while (cells != null && cells.size() == 1) {
  	    	Item cellModel = findData((Cell) cells.get(0));
  	    	if (cellModel == null || cellModel.isStateful()) {
  	    		// This cell is stateful, so stop here
  	    		break;
  	    	}
  	    	else {
  	    		// Navigate into target node and do same for child cells
  	    		target = (LayerNode) cells.get(0);
  	    		if (target.hasGrid())
  	      			cells = target.getGrid().getCells(false);
  	    		else
  	    			break;
  	    	}
  	    }
    }

    // Expand the named-pattern cells of the target's grid
    if (markChildren && target!=null) {
      // Only direct cells with a named pattern are expanded.
      if (target.hasGrid()) {
        Iterator it = target.getGrid().getCells(true).iterator();
        while (it.hasNext()) {
          LayerNode cur = (LayerNode) it.next();
          if (cur.hasNamedPattern()) {
            cur.setExpanded(true);
          }
        }
      }
    }
    
    // Only a target that has a pattern adds its item to collected.
    if (target != null && target.getPattern() != null)
    	collected.add(findData((Cell) target));
    
  }

  /**
   * Marks the cell and every ancestor cell expanded. done is set if any of them was collapsed
   * before.
   */
  private void markExpanded(Cell cl) {
    if (!cl.isExpanded()) {
      done = true;
    }
    cl.setExpanded(true);
    // Also mark all parents
    if (cl.getParentCell() != null) { 
      markExpanded(cl.getParentCell());
    }
  }
  
  /**
   * Resolves the pattern through CodeMapActions.undo. On a miss it retries with each parent's
   * pattern. A null pattern returns null at once, without climbing.
   */
  private PatternMatch findMatch(String pattern, Item model) {
    	if (pattern!=null) {
        LayerNode node = CodeMapActions.undo(pattern);
        if (node==null) {
        	// Try upwards
        	Item parent = model.getParent2();
        	// Stops below the root, so the root itself is never tried.
        	if (parent!=model.getRoot() && parent!=null) {
        		pattern = CodeMapAction.getPatternProvider().getPatternFor(parent);
        		return findMatch(pattern, parent);
        	}
        	else {
        		return null;
        	}
        }
        else {
        	return new PatternMatch(pattern, node, model);
        }
    }
    return null;
  }
  
}
