/*
 * Builds a hierarchy view from a source model through a model provider, computes its root state,
 * then applies a restructuring plan to it. The short overloads pass nulls into the full one, and
 * the full one chooses how to apply the plan from whether the plan names a view and whether a
 * calculator is given.
 */
package com.miretra.foundation.restructuring.tangle;

import com.miretra.foundation.hinode.ModelSettings;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.TangleMeasurer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.util.job.Job;
import com.miretra.util.job.NamedJob;

public class RestructureViews {

  public static final HierarchyModel createView( XBaseModel source, ModelProvider viewDef, ModelSettings itemSource ) {
    return createView( source, null, viewDef, itemSource, null, null, null );
  }


  // as above, plus an additional restructuring set
  public static final HierarchyModel createView( XBaseModel source, ModelProvider viewDef, RestructuringPlan plan, ModelSettings itemSource ) {
    return createView( source, null, viewDef, itemSource, null, plan, null );
  }


  public static final HierarchyModel createView( XBaseModel source, HierarchyModel scratchView, ModelProvider viewDef, ModelSettings itemSource, Job progress, RestructuringPlan plan, TangleMeasurer calc ) {
    if ( progress == null ) {
      // The job title is Build, then the lower-cased provider name, then view.
      String msg = "Build " + viewDef.getName().toLowerCase() + " view";
      progress = new NamedJob( msg, true, true );
    }
    // clear previous scratch view
    if ( scratchView != null )
      scratchView.clearCollapsedRoot();

    // build view 
    HierarchyModel view = viewDef.createModel( source, progress, itemSource );

    view.root.computeState( 3, true );
    view.root.computeState( 4, true );

    // attach restructuring plan
    attachView( view, progress, plan, calc );

    return view;
  }


  private static void attachView( HierarchyModel view, Job progress, RestructuringPlan plan, TangleMeasurer calculator ) {
    // apply a plan that's restricted to a specific view
    if ( plan != null && plan.getViewName() != null ) {
      if ( calculator != null ) {
        // This path skips the three-argument attachView, so onModelCreated is not called here.
        plan.applyWithProgress( view, calculator, progress );
        
      } else {
        // no calculator: apply a copy of the plan for this view
        RestructuringPlan tangleFree = plan.copyWithView( false, view.provider.getName() );
        attachView( view, progress, tangleFree );
      }

    } else
      attachView( view, progress, new RestructuringPlan( "temp", view.getProvider().getName() ) );

  }


  private static void attachView( HierarchyModel view, Job progress, RestructuringPlan plan ) {
    plan.applyAll( view, null, progress, view.getProvider().getOptions() );
    view.getProvider().onModelCreated( view );
  }

}
