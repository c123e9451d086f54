/*
 * Answers questions about the enabled restructuring plan against a flat hierarchy view, using a
 * measurer made by the metric provider. Each summary checks for a flat view and an enabled plan,
 * calls the prepare hook, then queries the plan; otherwise it returns No active set. summarizeSet
 * turns the plan's context and each action's location into chart points and sets the chart tooltip
 * from the resulting metrics.
 */
package com.miretra.foundation.restructuring.tangle;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.MetricProvider;
import com.miretra.foundation.metric.TangleMeasurer;
import com.miretra.foundation.metric.TangleResult;
import com.miretra.foundation.restructuring.RestructureAction;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

public class TangleMetrics {

  protected final TangleMeasurer graph;
  protected RestructureSetList setList;
  protected HierarchyModel view;


  public TangleMetrics( RestructureSetList setList, MetricProvider metricResult, boolean dynamic ) {
    this.setList = setList;
    this.graph = metricResult.createGraph( dynamic );
  }


  public final HierarchyModel getView() {
    return view;
  }


  public final void setView( HierarchyModel view ) {
    this.view = view;
  }


  public final RestructureSetList getSetList() {
    return setList;
  }


  public final TangleMeasurer getGraph() {
    return graph;
  }


  public final boolean hasView() {
    // A view that is not flat counts as no view at all, which blocks every summary.
    return view != null && view.isFlat();
  }


  public final boolean hasActiveSet() {
    // Checks for an enabled plan, and only once a flat view and a set list exist.
    if ( hasView() && setList != null )
      return setList.hasEnabled();
    else
      return false;
  }


  /**
   * The enabled set: the restructuring edits of the current session, with the composition
   * (slicer) chosen while editing. Null without a set list or an enabled set.
   */
  public final RestructuringPlan getEditSession() {
    return setList != null ? setList.getEnabledSet() : null;
  }


  // summarize the enabled set
  public final String summary() {
    return buildSummary( (RestructureAction) null, false, false );
  }


  public final String fullSummary() {
    return buildSummary( (RestructureAction) null, true, true );
  }


  // summarize with undo filter
  public final String tangleSummary() {
    if ( this.hasActiveSet() ) {
      prepare( view );
      return setList.getEnabledSet().undoFilter( view );
    }

    return "No active set";
  }


  // summarize with redo filter
  public final String fatSummary() {
    if ( this.hasActiveSet() ) {
      prepare( view );
      return setList.getEnabledSet().redoFilter( view, graph );
    }

    return "No active set";
  }


  // summarize the enabled set for a single node
  public final String summarizeWith( HiNode node ) {
    if ( this.hasActiveSet() ) {
      prepare( view );
      return setList.getEnabledSet().paste( view, graph, node );
    }

    return "No active set";
  }


  // summary of action op
  public final String summarizeAction( RestructureAction action ) {
    return buildSummary( action, true, false );
  }


  // for subclasses to prepare the view
  protected void prepare( HierarchyModel view ) {
  }


  // build summary description & calc metrics, for specified action or whole set
  private String buildSummary( RestructureAction action, boolean testAction, boolean flagDynamism ) {
    if ( this.hasActiveSet() ) {
      prepare( view );

      // summary asks the plan to undo, fullSummary asks it to redo, and summarizeAction asks it to
      // add the given action, each against the view and the measurer.
      if ( testAction ) {
        if ( flagDynamism ) {
          return setList.getEnabledSet().redo( view, graph );
        }
        return setList.getEnabledSet().addAction( view, action, graph );
        
      }
      return setList.getEnabledSet().undo( view, graph );
    }
    return "No active set";
  }
  
  public TangleResult summarizeSet(TangleChart tangleChart) {
    TangleResult result = null;
    // summarize set
    if ( getGraph() != null && getGraph().hasFilters() ) {

      RestructureSetList setList = getSetList();

      if ( setList.hasEnabled() && !setList.getEnabledSet().isEmpty() ) {
        List actions = setList.getEnabledSet().getActions();

        //Clear chart
        tangleChart.clear();
        // The chart was just cleared, so this starting point becomes the first in the list.
        TangleResult tangleResult = setList.getEnabledSet().getContext();
        //Plot start (just view)
        tangleChart.setCurrent( tangleResult.getTanglicity(), tangleResult.getComplexity() );

        Iterator itr = actions.iterator();
        while ( itr.hasNext() ) {
          RestructureAction action = ( RestructureAction ) itr.next();

          TangleResult own = action.getLocation();
          // Actions without a location add no point, so the chart can hold fewer points than the
          // plan has actions.
          if ( own == null ) continue;
          DataPoint p = new DataPoint( own.getTanglicity(), own.getComplexity(), action.toString() );

          tangleChart.addPoint( p );

        }
        result = setList.getEnabledSet().getFallbackContext();
        if ( result != null ) {
          DataPoint tailPoint = new DataPoint( result.getTanglicity(), result.getComplexity(), "current" );
          // contains matches the label as well as the coordinates, so the tail is skipped only
          // when a point labelled current already sits there.
          if ( !tangleChart.getPoints().contains( tailPoint ) )
            tangleChart.addPoint( tailPoint );

        }
      } else if ( getGraph() != null ) {
        tangleChart.clear();
        // With no enabled plan, or an empty one, the view is measured directly and plotted as a
        // single point.
        result = getGraph().measure( view, null );
        tangleChart.setCurrent( result.getTanglicity(), result.getComplexity() );
      }
    }
    showMetrics( tangleChart, result );
    return result;
  }


  private void showMetrics( TangleChart tangleChart, TangleResult result ) {
    if ( result != null ) {
      StringBuffer tip = new StringBuffer();
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits( 1 );
      // With at most one fraction digit, 12.34 and 40 give 12.3% Tangled, 40% Fat, with digits in
      // the default locale.
      tip.append( nf.format( result.getTanglicity() ) );
      tip.append( "% Tangled, " );
      tip.append( nf.format( result.getComplexity() ) );
      tip.append( "% Fat" );
      tangleChart.setTooltip( tip.toString() );
    } else {
      // no result available
      tangleChart.setTooltip( ( String ) null );
    }
  }
}
