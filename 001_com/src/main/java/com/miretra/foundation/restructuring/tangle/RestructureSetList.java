/*
 * Keeps an ordered list of restructuring plans, built empty, with defaults, or from XML children
 * named set, and each constructor leaves at least one plan in it. resetOthers and applyActive
 * switch which plan is active or enabled. The lookups return the first match in list order.
 * serialize writes each plan back as a child element, and uniqueName numbers default names so that
 * new plans do not repeat an existing name.
 */
package com.miretra.foundation.restructuring.tangle;

import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.api.ActionAdapter;
import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

// represents a list of multiple restructure sets, one of which is active

public class RestructureSetList {

  /**
   * List order follows the order in which plans were added or loaded, and it decides which plan
   * the first-match lookups return.
   */
  protected final List<RestructuringPlan> sets = new ArrayList<RestructuringPlan>();


  public RestructureSetList() {
    resetOthers( addNewSet() );
  }


  /**
   * Builds the same single active plan as the no-argument constructor.
   */
  public RestructureSetList( String contextExpression, String tangleFreeExpression ) {
    resetOthers( addNewSet() );
  }


  public RestructureSetList( Element root ) {
    loadSets( root );
    if ( sets.size() == 0 )
      resetOthers( addNewSet() );

  }


  public RestructureSetList( Element root, String contextExpression, String tangleFreeExpression ) {
    loadSets( root );
    if ( sets.size() == 0 ) {
      // This runs only when the XML held no loadable plan: the default plan is activated first, so
      // the two named flatten plans added after it keep the state their constructor gave them.
      resetOthers( addNewSet() );
      addNamedSet( contextExpression ).addAction( RSOpFactory.createFlatten( true ) );
      addNamedSet( tangleFreeExpression ).addAction( RSOpFactory.createFlatten( false ) );

    }
  }


  //Add a created set to the list

  public final RestructuringPlan addSet( RestructuringPlan set ) {
    sets.add( set );
    return set;
  }


  //Add a new empty set

  public final RestructuringPlan addNewSet() {
    return addNamedSet( newName() );
  }


  //Add a named new empty set

  public final RestructuringPlan addNamedSet( String setName ) {
    // A null name falls back to a generated one; the name is not checked against existing plans
    // here.
    RestructuringPlan newSet = new RestructuringPlan( setName != null ? setName : newName() );
    sets.add( newSet );
    return newSet;
  }


  public final void removeSet( RestructuringPlan set ) {
    sets.remove( set );
  }


  //Activates the given set and deactivates the other enabled sets;
  //returns true if a deactivated set had actions
  public final boolean resetOthers( RestructuringPlan except ) {
    boolean sel = false;
    for ( int i = 0; i < this.size(); i++ ) {
      // Plans are compared by identity, so a plan that is not in the list is never activated.
      if ( this.getSet( i ) == except ) {
        except.activate();

      } else if ( getSet( i ).isEnabled() ) {
        getSet( i ).deactivate();

        if ( getSet( i ).getActions().size() > 0 ) {
          sel = true;
          //Resets all actions
          for ( int x = 0; x < getSet( i ).getActions().size(); x++ ) {
            // Each action's applied flag is cleared, marking the deactivated plan's actions as not
            // applied.
            getSet( i ).getActions().get( x ).applied = false;
          }
        }
      }
    }
    return sel;
  }


  public final void applyActive( RestructuringPlan set, boolean active ) {
    for ( int i = 0; i < size(); i++ ) {
      if ( getSet( i ) == set ) {
        // When active is false, only this plan is disabled; when it is true, any other plan that
        // is active also loses its enabled flag.
        set.setEnabled( active );
      } else if ( getSet( i ).isActive() && active )
        getSet( i ).setEnabled( false );
    }
  }


  // load sets into list, building action instances among them
  private void loadSets( Element root ) {
    // Existing plans are dropped first, and children not named set are ignored.
    this.sets.clear();
    if ( root != null ) {
      for ( Element child : ( List<Element> ) root.getChildren( "set" ) ) {
        // loadSet has already appended the plan, so setupActions runs on a plan that is in the
        // list; a plan that fails to build is logged and skipped.
        RestructuringPlan set = loadSet( child );
        if ( set != null )
          set.setupActions();
      }
    }
  }


  private final RestructuringPlan loadSet( Element root ) {
    try {
      RestructuringPlan set = new RestructuringPlan( root );
      sets.add( set );
      return set;

    } catch ( Exception e ) {
      HeadwayLogger.info( "[Error] Could not load restructure set: " + e.getMessage() );
      return null;
    }
  }


  public final Element serialize( final String rootName, boolean full ) {
    Element root = new Element( rootName );

    for ( int i = 0; i < this.size(); i++ )
      root.getChildren().add( getSet( i ).toXml( full ) );

    return root;
  }


  public final int size() {
    return sets.size();
  }


  public final RestructuringPlan getSet( int i ) {
    return sets.get( i );
  }


  public RestructuringPlan getActiveSet() {
    for ( int i = 0; i < this.size(); i++ )
      if ( getSet( i ).isActive() )
        return getSet( i );
    return null;
  }


  public RestructuringPlan findSet( String name ) {
    for ( int i = 0; i < this.size(); i++ )
      if ( getSet( i ).getName().equals( name ) )
        return getSet( i );
    return null;
  }


  public RestructuringPlan getEnabledSet() {
    for ( int i = 0; i < this.size(); i++ )
      if ( getSet( i ).isEnabled() )
        return getSet( i );
    return null;
  }


  /**
   * Whether a set is enabled, i.e. there is a restructuring model being edited.
   */
  public boolean hasModel() {
    return hasEnabled();
  }


  /**
   * The restructuring model being edited: the enabled set, null when none is enabled.
   */
  public RestructuringPlan getModel() {
    return getEnabledSet();
  }


  public boolean hasActive() {
    for ( int i = 0; i < this.size(); i++ )
      if ( getSet( i ).isActive() )
        return true;
    return false;
  }


  public boolean hasEnabled() {
    for ( int i = 0; i < this.size(); i++ )
      if ( getSet( i ).isEnabled() )
        return true;
    return false;
  }


  public String newName() {
    return uniqueName( null );
  }


  public String uniqueName( String aName ) {
    if ( aName == null ) aName = "Action list ";
    String template;
    int incr = 1;
    while ( true ) {
      boolean newName = true;
      // The counter starts at 1 and no separator is added. With plans named Action list 1 and
      // Action list 2, the default prefix yields Action list 3, while uniqueName of Copy yields
      // Copy1.
      template = aName + incr++;
      for ( int i = 0; i < this.size(); i++ ) {
        if ( template.equals( getSet( i ).name ) ) {
          newName = false;
          break;
        }
      }
      if ( newName ) {
        return template;
      }
    }
  }


  public List<IAction> getActions() {
    List<IAction> actions = new ArrayList<IAction>();
    if( hasActive() ){
      RestructuringPlan set = getActiveSet();
      if ( set.getActionsForList( true ).size() > 0 ) {
        int i = 1;
        for ( RestructureAction action : set.getActionsForList( true ) ) {
          // Actions are numbered from 1 in the order the active plan lists them; with no active
          // plan the result is empty.
          actions.add( new ActionAdapter( action, i++ ) );          
        }
      }
    }
    return actions; 
  }

}
