package com.miretra.foundation.restructuring.plan;

import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.api.ActionAdapter;
import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * pairs a slot for the selected set of actions to restructure by before
 * building the view, with a list of all possible sets for display
 */
public class RestructureSetList {

  /**
   * Sets are kept in insertion order. getSet, toXml and the first-match lookups all follow that
   * order.
   */
  protected final List sets;

  public RestructureSetList() {
    sets = new ArrayList();
    // A new list always starts with one default set activated.
    activateSet( newSet() );
  }

  public RestructureSetList( String modelName, String extType ) {
    sets = new ArrayList();
    activateSet( newSet() );
  }

  public RestructureSetList( Element modelEl ) {

    sets = new ArrayList();
    loadSets( modelEl );

    // create default set (if required)
    if( sets.size() == 0 ) {
      activateSet( newSet() );
    }

  }

  public RestructureSetList( Element modelEl, String summaryName, String detailedName ) {

    sets = new ArrayList();
    loadSets( modelEl );

    // create default set (if required)
    if( sets.size() == 0 ) {
      activateSet( newSet() );
      // The summary and detailed sets are added but not activated. Only the first default set is.
      newSet( summaryName ).addAction( RSOpFactory.create( true ) );
      newSet( detailedName ).addAction( RSOpFactory.create( false ) );
    }

  }

  /**
   * adds the given restructuring set.
   */
  public final RestructuringPlan addSet( RestructuringPlan set ) {

    sets.add( set );
    return set;

  }

  /**
   * creates an empty restructuring set with the next unused name.
   */
  public final RestructuringPlan newSet() {

    return newSet( nextName() );

  }

  public final RestructuringPlan newSet( String name ) {

    // A null name is replaced by the next unused name.
    RestructuringPlan set = new RestructuringPlan( name != null ? name : nextName() );
    sets.add( set );
    return set;

  }

  /**
   * remove the given set
   */
  public final void removeSet( RestructuringPlan set ) {

    sets.remove( set );

  }

  /**
   * activates the given set and deactivates the others.
   * 
   * @param set
   * @return boolean indicating if other sets need refreshing because they may
   *         need undoing
   */
  public final boolean activateSet( RestructuringPlan set ) {

    // Other selected sets are deactivated and all their actions are marked not applied. Returns
    // true if any of them had actions. A set not in the list is not activated.
    boolean requiresRefresh = false;
    for( int i = 0; i < size3(); i++ ) {
      if( getSet( i ) == set ) {
        set.activate();
      } else if( getSet( i ).isSelected() ) {
        getSet( i ).deactivate();
        if( getSet( i ).getActions().size() > 0 ) {
          for( int x = 0; x < getSet( i ).getActions().size(); x++ ) {
            requiresRefresh = true;
            ( (RestructureAction) getSet( i ).getActions().get( x ) ).applied = false;
          }
        }
      }
    }
    return requiresRefresh;

  }

  /**
   * sets the flag of the given set; setting it clears the flag of the others.
   */
  public final void selectSet( RestructuringPlan set, boolean select ) {

    for( int i = 0; i < size3(); i++ ) {
      if( getSet( i ) == set ) {
        // Selecting clears the flag of every other active set. Deselecting only changes the given
        // set.
        set.setActive( select );
      } else if( getSet( i ).isActive() && select ) {
        getSet( i ).setActive( false );
      }
    }

  }

  /**
   * try to load structure sets from document
   */
  private void loadSets( Element modelEl ) {

    // Loading replaces any sets already held.
    sets.clear();
    if( modelEl != null ) {
      List setEls = modelEl.getChildren( "set" );
      for( Iterator i = setEls.iterator(); i.hasNext(); ) {
        Element setEl = (Element) i.next();
        RestructuringPlan set = loadSet( setEl );
        if( set != null ) {
          // setup runs only for sets that loaded. A set that fails to load is logged and left out.
          set.setup();
        }
      }
    }

  }

  /**
   * turn element into restructure set, or null if it could not be loaded.
   */
  private final RestructuringPlan loadSet( Element setEl ) {
    try {
      RestructuringPlan set = new RestructuringPlan( setEl );
      // The set joins the list only after its constructor succeeds.
      sets.add( set );
      return set;
    } catch( Exception ex ) {
      HeadwayLogger.info( "[Error] Could not load restructure set: " + ex.getMessage() );
      return null;
    }
  }

  public final Element toXml( String containerName, boolean applyActions ) {
    Element allSets = new Element( containerName );
    for( int i = 0; i < size3(); i++ ) {
      allSets.getChildren().add( getSet( i ).toXml( applyActions ) );
    }
    return allSets;
  }

  /**
   * number of available sets
   */
  public final int size3() {
    return sets.size();
  }

  /**
   * indexed by ordinal
   */
  public final RestructuringPlan getSet( int i ) {
    return (RestructuringPlan) sets.get( i );
  }

  /**
   * retrieve the active set or null if none
   */
  public RestructuringPlan getActiveSet() {
    for( int i = 0; i < size3(); i++ ) {
      if( getSet( i ).isActive() ) return getSet( i );
    }
    return null;
  }

  /**
   * retrieve set directly from list
   */
  public RestructuringPlan findSet( String name ) {
    for( int i = 0; i < size3(); i++ ) {
      if( getSet( i ).getName().equals( name ) )
        return getSet( i );
    }
    return null;
  }

  /**
   * retrieve the selected set or null if none
   */
  public RestructuringPlan getSelectedSet() {
    for( int i = 0; i < size3(); i++ ) {
      if( getSet( i ).isSelected() ) return getSet( i );
    }
    return null;
  }

  public boolean hasActiveSet() {
    for( int i = 0; i < size3(); i++ ) {
      if( getSet( i ).isActive() ) return true;
    }
    return false;
  }

  public boolean hasSelectedSet() {
    for( int i = 0; i < size3(); i++ ) {
      if( getSet( i ).isSelected() ) return true;
    }
    return false;
  }

  /**
   * returns an unused name as a name fragment followed by a number.
   */
  public String nextName() {
    return nextName( null );
  }

  /**
   * @see nextName()
   */
  public String nextName( String prefix ) {

    if( prefix == null ) prefix = "Model ";

    // Returns the first prefix+n not used by any set. For example, with "Model 1" and "Model 3"
    // present, the result is "Model 2".
    for( int n = 1;; n++ ) {

      String name = prefix + n;

      boolean available = true;
      for( int j = 0; j < size3(); j++ )
        if( name.equals( getSet( j ).name ) ) {
          available = false;
          break;
        }

      if( available ) return name;

    }

  }

  public List<IAction> getActions() {
    List<IAction> actions = new ArrayList<IAction>();

    // Uses the active set, not the selected one. Actions are numbered from 1 in filtered order,
    // and the list is empty when there is no active set or it has no actions.
    if( hasActiveSet() ) {

      RestructuringPlan set = getActiveSet();

      if( set.getFilteredActions( true ).size() > 0 ) {

        int order = 1;

        for( RestructureAction action : set.getFilteredActions( true ) ) {
          actions.add( new ActionAdapter( action, order++ ) );
        }

        return actions;
      }
    }

    return actions;
  }

}
