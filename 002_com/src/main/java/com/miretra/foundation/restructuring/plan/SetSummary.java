/*
 * Connects a hierarchy model, a RestructureSetList and a measuring layout, so callers can run the
 * active set's operations and plot their effect. Each describe method checks hasActiveSet, calls
 * the prepare hook and then forwards to one operation on the active set, returning its message or
 * "No active set". populatePoints fills a MetricsPanel either from the locations recorded by the
 * active set's actions or from a fresh measurement of the model.
 */
package com.miretra.foundation.restructuring.plan;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.metric.MetricProvider;
import com.miretra.foundation.metric.TangleMeasurer;
import com.miretra.foundation.metric.TangleResult;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;

import java.util.Iterator;
import java.util.List;

public class SetSummary {

  /** layout used for measuring */
  protected final TangleMeasurer layout;

  /** parent container of restructure sets */
  protected RestructureSetList setList;

  /**
   * Must be set through setModel and populated before any describe method does work.
   */
  protected HierarchyModel model;

  public SetSummary( RestructureSetList setList, MetricProvider provider, boolean nested ) {
    this.setList = setList;
    layout = provider.createGraph( nested );
  }

  public final HierarchyModel getModel() {
    return model;
  }

  public final void setModel( HierarchyModel m ) {
    model = m;
  }

  public final RestructureSetList getSetList() {
    return setList;
  }

  public final TangleMeasurer getLayout() {
    return layout;
  }

  /**
   * Returns <code>true</code> if there is a model and it is populated.
   */
  public final boolean isModelActive() {
    return model != null && model.isPopulated();
  }

  public final boolean hasActiveSet() {
    // Needs a populated model and a non-null list. Otherwise every describe method returns "No
    // active set".
    return (isModelActive() && (setList != null)) ? setList.hasActive() : false;
  }

  public final String describeItem( RestructureAction action ) {
    return describeWith( action, true, false );
  }

  public final String describeDefault() {
    return describeWith( null, false, false );
  }

  public final String describeDetailed() {
    return describeWith( null, true, true );
  }

  public final String describeTo( HiNode target ) {
    if( hasActiveSet() ) {
      prepare( model );
      return setList.getActiveSet().paste( model, layout, target );
    } else {
      return "No active set";
    }
  }

  /**
   * Runs before every forwarded call, so subclasses can ready the model first.
   */
  protected void prepare( HierarchyModel model ) {
    // hook for subclasses, does nothing by default
  }

  /**
   * The flags pick the call: describeItem adds the action, describeDetailed redoes, and
   * describeDefault undoes. autoApply only matters when describeAction is true.
   */
  private String describeWith( RestructureAction action, boolean describeAction, boolean autoApply ) {
    if( hasActiveSet() ) {
      prepare( model );
      if( describeAction ) {
        if( autoApply ) {
          return setList.getActiveSet().redo( model, layout );
        } else {
          return setList.getActiveSet().addAction( model, action, layout );
        }
      } else {
        return setList.getActiveSet().undo( model, layout );
      }
    } else {
      return "No active set";
    }
  }

  public final String describeDeletion() {
    if( hasActiveSet() ) {
      prepare( model );
      return setList.getActiveSet().undoFilter( model );
    } else {
      return "No active set";
    }
  }

  public final String describeUpdate() {
    if( hasActiveSet() ) {
      prepare( model );
      return setList.getActiveSet().redoFilter( model, layout );
    } else {
      return "No active set";
    }
  }

  /**
   * fills the panel with the points of the selected set's actions, or with the
   * measurement of the model if there are none, and returns the current result
   */
  public TangleResult populatePoints( MetricsPanel panel ) {
    TangleResult current = null;
    // Without a layout, or with a layout that has no filters, the panel is left alone and null is
    // returned.
    if( getLayout() != null && getLayout().hasFilters() ) {
      RestructureSetList setList = getSetList();
      if( setList.hasActive() && !setList.getActiveSet().isEmpty() ) {
        List actions = setList.getActiveSet().getActions();
        panel.clearPoints();

        TangleResult tr = setList.getActiveSet().getContext();
        // The set's context becomes the "Initial" point and is placed first in the list.
        panel.setCurrentPoint( tr.getTanglicity(), tr.getComplexity() );
        Iterator i = actions.iterator();
        while( i.hasNext() ) {
          RestructureAction action = (RestructureAction) i.next();
          TangleResult tresult = action.getLocation();
          // Actions with no recorded location are left off the plot.
          if( tresult == null ) continue;
          panel.addPoint( new GraphPoint( tresult.getTanglicity(), tresult.getComplexity(), action.toString() ) );
        }
        // The fallback context is added as "current" unless an equal point, with the same
        // coordinates and label, is already present. It is also the value returned.
        current = setList.getActiveSet().getFallbackContext();
        if( current != null ) {
          GraphPoint currentP = new GraphPoint( current.getTanglicity(), current.getComplexity(), "current" );
          if( !panel.getPoints().contains( currentP ) ) {
            panel.addPoint( currentP );
          }
        }
      } else if( getLayout() != null ) {
        panel.clearPoints();
        // With no active set, or an empty one, the whole model is measured and shown as a single
        // initial point.
        current = getLayout().measure( model, null );
        panel.setCurrentPoint( current.getTanglicity(), current.getComplexity() );
      }
    }
    return current;
  }

}
