package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.LayerSource;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.TriMask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A runtime representation of a Cell.
 */
public class RuntimeNode extends LSRCell implements LayerMarker {
	
	private final Set<Object> associatedObjects = new HashSet<Object>();

	/**
	 * -1 means not yet computed. reset sets it back to -1.
	 */
	private int cachedLevel = -1;

	/**
	 * Built on first use and cleared by reset.
	 */
	private RuntimeNode[] path;

	private int state = 0;

	private int pendingCount = 0, ownCount = 0;

	protected Map<RuntimeNode, Tally> counts = new HashMap<RuntimeNode, Tally>();

	/**
	 * The ordering found between this node, as a source match node, and each target match node;
	 * filled by the runtime's matching and cleared by resetMatches.
	 */
	final Map<RuntimeNode, MatchResult> matchResults = new HashMap<RuntimeNode, MatchResult>();

	/**
	 * Order in which this node was made ready (see initialize); -1 until then.
	 */
	protected long sequence = -1;

	public RuntimeNode( LSRuntime model, LayerSlice parent ) {
		super( model, parent );
	}

	public final long getSequence() {
		return sequence;
	}

	/**
	 * Makes a node built outside a grid (a dragged diagram, a newly created node) ready once its
	 * name and pattern are set: it takes its sequence and builds its contents.
	 */
	public void initialize() {
		initSequence();
		buildContents();
	}

	/**
	 * By default the sequence is the node's id (its pattern node's timestamp, or a fresh id).
	 */
	protected void initSequence() {
		this.sequence = getId();
	}

	/**
	 * Builds what the node stands for: a named pattern that has no view node yet is resolved to its
	 * node in the runtime's view (resolveModel), so the node carries that node. A node without a
	 * pattern, or outside a runtime with a view, is left as it is.
	 */
	public void buildContents() {
		LayerSource p = getPattern();
		if ( p != null && p.getModel() == null && !p.isEmpty() && getLayering() instanceof LayeringRuntime ) {
			HiNode node = resolveModel( p );
			if ( node != null )
				setPatternFor( p.getName(), node );
		}
	}

	/**
	 * Lets go of the cells of the child grid: each removable child drops its objects, and unless
	 * the manual entries are kept, its links and its own children too.
	 */
	protected void disposeChildren( boolean keepManual ) {
		if ( !hasSubGrid() )
			return;

		for ( LayeringCell cell : getSubGrid().collectCells( false, false ) ) {
			RuntimeNode child = (RuntimeNode)cell;
			if ( !child.isRemovable() )
				continue;
			child.clearObjects();
			if ( !keepManual ) {
				child.disposeChildren( false );
				child.clearLinks();
			}
		}
	}

	/**
	 * True when the item stands for the same cell as this node: the node itself, or a cell with the
	 * same qualified name (exact) or the same name (not exact). Unnamed cells match only
	 * themselves.
	 */
	public boolean matches( LayeringItem item, boolean exact ) {
		if ( item == this )
			return true;
		if ( !(item instanceof LayeringCell) )
			return false;
		LayeringCell other = (LayeringCell)item;
		if ( exact )
			return getQualifiedName() != null && getQualifiedName().equals( other.getQualifiedName() );
		return getName() != null && getName().equals( other.getName() );
	}

	/**
	 * Any node but the root cell may be removed.
	 */
	protected boolean isRemovable() {
		return !isRoot();
	}

	/**
	 * Caches the superclass index on first call. Later index changes go unseen until reset.
	 */
	public final int getIndex() {
		if ( cachedLevel == -1 )
			cachedLevel = super.getIndex();
		return cachedLevel;
	}

	/**
	 * This node comes first, then each parent up to the root. For C under B under root A, the
	 * result is [C, B, A].
	 */
	public final RuntimeNode[] getPath2() {
		if ( path == null ) {
			List<RuntimeNode> l = new ArrayList<RuntimeNode>( 1 );
			l.add( this );
			RuntimeNode curr = this;
			while ( true ) {
				if ( curr.getParentCell() == null ) {
					break;
				}
				l.add( (RuntimeNode)curr.getParentCell() );
				curr = (RuntimeNode)curr.getParentCell();
			}
			path = new RuntimeNode[l.size()];
			l.toArray( path );
		}
		return path;
	}

	/**
	 * Nearest node on the path, starting with this one, that has all ancestors expanded or sits
	 * under a drillable parent. Null if there is none.
	 */
	public final RuntimeNode getMarkedAncestor() {
		RuntimeNode[] path = getPath2();
		for ( int i = 0; i < path.length; i++ ) {
			RuntimeNode cell = path[i];
			if ( cell.hasAllAncestorsExpanded() || cell.getParentCell() != null && cell.getParentCell().isDrill() ) {
				return cell;
			}
		}

		return null;
	}

	/**
	 * Like getMarkedAncestor, but only the all-ancestors-expanded test counts.
	 */
	public final RuntimeNode getFirstMarked() {
		RuntimeNode[] path = getPath2();
		for ( int i = 0; i < path.length; i++ ) {
			RuntimeNode cell = path[i];
			if ( cell.hasAllAncestorsExpanded() )
				return cell;
		}

		return null;
	}

	/**
	 * True only when slot 2 of the state mask holds 1.
	 */
	public boolean isForced() {
		if ( TriMask.getState( getState(), 2 ) == 1 )
			return true;
		else
			return false;
	}

	/**
	 * True when slot 2 of the state mask holds 1 or 3.
	 */
	public boolean isShown( boolean lm ) {
		int state = TriMask.getState( getState(), 2 );
		if ( state == 3 || state == 1 )
			return true;
		else
			return false;
	}

	/**
	 * Weighted violation total of this cell, its directives and its child grid.
	 */
	public final int totalWeight() {
		int total = 0;

		// An illegal cell adds its whole weight here. getDirectDependencyCount adds only 1 for the
		// same case.
		if ( isIllegal() )
			total += getWeight();

		Iterator it = linkIterator();
		while ( it.hasNext() ) {
			total += ((RuntimeEdge)it.next()).getWeightedViolations();
		}

		if ( hasSubGrid() )
			total += ((LayeringGroup)getSubGrid()).getTotalBackward();

		return total;
	}

	/**
	 * Total size including all children
	 */
	public final int getBaseSize() {
		int total = getWeight();
		if ( hasSubGrid() ) {
			// Adds the weight of each cell in the child grid on top of this cell's own weight.
			for ( LayeringCell cell : getSubGrid().collectCells( true, false ) ) {
				total += cell.getWeight();
			}
		}

		return total;
	}

	/**
	 * Number of objects directly associated with this cell.
	 */
	public final int getWeight() {
		return ownCount;
	}
	
	/**
	 * @return true if this RuntimeNode has either direct or indirect dependencies.
	 */
	public boolean hasDependencies() {
		if (hasDirectDependencies()) {
			return true;
		} else {
			// Only directives that are RuntimeEdges are checked; others are skipped.
			for (int i = 0; i < directives.size(); ++i)	{
				Override o = directives.get(i);
				if (o instanceof RuntimeEdge) {
					if (hasDependencyIn((RuntimeEdge)o)) {
						return true;
					}
				}
			}
			return false;
		}
	}      
	
	/**
	 * @return true if this RuntimeNode has a positive direct dependency count.
	 */
	protected boolean hasDirectDependencies() {
		if (getDirectDependencyCount() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @return true if the specified RuntimeEdge has any violations.
	 */
	protected boolean hasDependencyIn(RuntimeEdge re) {
		if (re.getViolationCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Number of direct dependencies: one if this cell is illegal, plus the
	 * violations of its directives and the forward total of its child grid.
	 */
	public final int getDirectDependencyCount() {
		int total = 0;
		if ( isIllegal() )
			total++;

		Iterator it = linkIterator();
		while ( it.hasNext() ) {
			total += ((RuntimeEdge)it.next()).getViolationCount();
		}

		if ( hasSubGrid() )
			total += ((LayeringGroup)getSubGrid()).getTotalForward();

		return total;
	}

	/**
	 * Returns the violations of all directives, plus the dependencies of the
	 * child grid.
	 */
	public final List<LSRDependency> getDependencies() {
		ArrayList<LSRDependency> result = new ArrayList<LSRDependency>();

		Iterator it = linkIterator();
		while ( it.hasNext() ) {
			result.addAll( ((RuntimeEdge)it.next()).getViolations() );
		}

		if ( hasSubGrid() )
			result.addAll( ((LayeringGroup)getSubGrid()).getDependencies() );

		return result;
	}

	/**
	 * Null obj makes adjust take the whole negative total into ownCount and push it to every
	 * ancestor.
	 */
	public final void clearObjects() {
		int total = associatedObjects.size();
		associatedObjects.clear();
		adjust( null, -total, true, false );
	}

	/**
	 * Null objects are ignored. A duplicate object makes push false, so nothing reaches the
	 * parents and a warning is logged.
	 */
	public final void addObject( Object obj ) {
		if ( obj == null )
			return;
		adjust( obj, 1, associatedObjects.add( obj ), false );
	}

	protected boolean propagates() {
		return true;
	}

	/**
	 * Only the originating cell changes ownCount; ancestors are called with parent true and change
	 * only pendingCount. A cell whose propagates returns false stops the push before its own
	 * pendingCount.
	 */
	private void adjust( Object obj, int delta, boolean push, boolean parent ) {
		if ( !parent ) {
			// A resolved object counts only if its node's parent is included. Objects that do not
			// resolve always count.
			if ( obj != null ) {
				HiNode n = OriginResolver.findOrigin( obj );
				if ( n != null ) {
					if ( n.getParent2().isCounted() )
						ownCount += delta;
				} else {
					ownCount += delta;
				}
			} else {
				ownCount += delta;
			}
		}

		if ( push ) {
			if ( !propagates() )
				return;

			pendingCount += delta;

			if ( getParentCell() != null )
				((RuntimeNode)getParentCell()).adjust( obj, delta, true, true );
		} else {
			HeadwayLogger.info( "[LSRCell] Warning: Possible state problem in LSRCell '" + getDisplayName() + "'" );
		}
	}

	public final boolean containsObject( Object obj ) {
		return associatedObjects.contains( obj );
	}

	/**
	 * Returns a copy made while holding the set's lock, so callers may modify it.
	 */
	public final List<Object> getObjects() {
		synchronized ( associatedObjects ) {
			return new ArrayList<Object>( associatedObjects );
		}
	}

	/**
	 * The graph nodes among the objects associated with this node, in the order of getObjects.
	 */
	public final List<Node> getGraphNodes() {
		List<Node> nodes = new ArrayList<Node>();
		for ( Object o : getObjects() ) {
			if ( o instanceof Node )
				nodes.add( (Node)o );
		}
		return nodes;
	}

	public final boolean hasNoPending() {
		return pendingCount == 0;
	}

	public final void setState( int state ) {
		this.state = state;
	}

	public final int getState() {
		return state;
	}

	/**
	 * The built cell keeps one open/closed state, so a cell that is not collapsed is expanded.
	 */
	public final void setCollapsed( boolean collapsed ) {
		setExpanded( !collapsed );
	}

	/**
	 * Clears caches, objects, counts and state. Then it recurses into the child grid.
	 */
	void reset() {
		cachedLevel = -1;
		path = null;

		associatedObjects.clear();
		counts.clear();
		pendingCount = ownCount = state = 0;

		for ( Iterator it = links.values().iterator(); it.hasNext(); ) {
			RuntimeEdge e = (RuntimeEdge)it.next();
			e.clearDependencies();

			// Synthetic-only directives are removed from both ends. The iterator's remove keeps
			// the map iteration valid.
			if ( e.isSyntheticOnly() ) {
				it.remove();
				e.getTarget().getDirectives().remove( e );
			}
		}

		directives.clear();

		if ( hasSubGrid() )
			((LayeringGroup)getSubGrid()).resetAll();
	}

	/**
	 * True when the model node of this node's pattern has been moved away from its original
	 * parent in the view, so the node no longer sits where its item is.
	 */
	public boolean isMisplaced() {
		LayerSource p = getPattern();
		return p != null && p.getModel() != null && p.getModel().hasMovedFromOriginalParent();
	}

	/**
	 * Forgets the match results of this node and of every node in its child grid.
	 */
	void resetMatches() {
		matchResults.clear();
		if ( hasSubGrid() ) {
			for ( LayeringCell cell : getSubGrid().collectCells( true, false ) ) {
				((RuntimeNode)cell).matchResults.clear();
			}
		}
	}

	/**
	 * True when this node and another node use each other: one of its edges leads to a node that
	 * has an edge back to it.
	 */
	public boolean isCyclic() {
		for ( Iterator it = linkIterator(); it.hasNext(); ) {
			Override o = (Override)it.next();
			if ( o.getTarget().getLink( this ) != null )
				return true;
		}
		return false;
	}

	/**
	 * Null when the model has no view provider.
	 */
	protected HiNode resolveModel( final LayerSource p ) {
		LayeringRuntime model = (LayeringRuntime)getLayering();

		if ( model.viewProvider != null ) {
			return model.layering.getModel().resolveView( p, model.viewProvider );
		}

		return null;
	}

}
