package com.miretra.foundation.restructuring.tangle;

import com.miretra.foundation.hiView.ItemSource;
import com.miretra.foundation.hiView.ViewDefinition;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.metrics.TangleCalculator;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.util.job.Job;
import com.miretra.util.job.NamedJob;

/**
 * Builds a view tree and then always applies a restructuring plan to it, falling back to an empty
 * plan when none is given.
 */
public class RestructureViews {

  public static final ViewTree createView( XSItemNode source, ViewDefinition viewDef, ItemSource itemSource ) {
    return createView( source, null, viewDef, itemSource, null, null, null );
  }


  // as above, plus an additional restructuring set
  public static final ViewTree createView( XSItemNode source, ViewDefinition viewDef, RestructuringPlan plan, ItemSource itemSource ) {
    return createView( source, null, viewDef, itemSource, null, plan, null );
  }


  /**
   * A non-null scratchView is cleared before viewDef.build, so a reused tree does not carry
   * content from an earlier build. viewDef must never be null.
   */
  public static final ViewTree createView( XSItemNode source, ViewTree scratchView, ViewDefinition viewDef, ItemSource itemSource, Job progress, RestructuringPlan plan, TangleCalculator calc ) {
    // The default job's name is taken from the view title, e.g. "Classes" gives "Build classes
    // view".
    if ( progress == null ) {
      String msg = "Build " + viewDef.getTitle().toLowerCase() + " view";
      progress = new NamedJob( msg, true, true );
    }
    // clear previous scratch view
    if ( scratchView != null )
      scratchView.clearCurrent();

    // build view 
    ViewTree view = viewDef.build( source, scratchView, progress, itemSource );

    view.root.resolveState( 3, true );
    view.root.resolveState( 4, true );

    // attach restructuring plan
    attachView( view, progress, plan, calc );

    return view;
  }


  /**
   * A plan that has a view name is applied directly when a calculator is given. Otherwise a copy
   * bound to this view's source title is applied. No plan, or a plan without a view name, gets an
   * empty "temp" plan.
   */
  private static void attachView( ViewTree view, Job progress, RestructuringPlan plan, TangleCalculator calculator ) {
    // apply a plan that's restricted to a specific view
    if ( plan != null && plan.getViewName() != null ) {
      if ( calculator != null ) {
        plan.applyWithProgress( view, calculator, progress );
        
      } else {
        // no calculator: apply a copy of the plan for this view
        RestructuringPlan tangleFree = plan.copyWithView( false, view.source.getTitle() );
        attachView( view, progress, tangleFree );
      }

    } else
      attachView( view, progress, new RestructuringPlan( "temp", view.getSource().getTitle() ) );

  }


  /**
   * The plan is applied before onAdd, so the source registers a view that is already restructured.
   */
  private static void attachView( ViewTree view, Job progress, RestructuringPlan plan ) {
    plan.applyAll( view, null, progress, view.getSource().getSelection() );
    view.getSource().onAdd( view );
  }

}
