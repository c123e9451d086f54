/*
 * Builds a hierarchy model from an XBaseModel through a ModelProvider and then applies a
 * restructuring plan to it. buildView creates the model, computes two node states on its root, and
 * hands the model to attachRestructure. attachRestructure picks one of three plans: a throwaway
 * plan named "temp", the selected set of the given RestructureSetList, or a copy of that set.
 * attachSet applies the chosen plan with the provider's options and then tells the provider the
 * model was created.
 */
package com.miretra.foundation.restructuring.plan;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.ModelSettings;
import com.miretra.foundation.metric.TangleMeasurer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.job.Job;

/**
 * static utility for creating views
 */
public class ViewBuilder {

  public static final HierarchyModel buildView(
      XBaseModel xmodel, ModelProvider provider, ModelSettings settings ) {
    return buildView( xmodel, provider, settings, null, null, null );
  }

  public static final HierarchyModel buildView(
      XBaseModel xmodel,
      ModelProvider provider,
      ModelSettings settings,
      Job monitor,
      RestructureSetList parent, // might be null
      TangleMeasurer restructureLayout // might be null
  ) {

    // Callers may pass no job, in which case a PseudoJob is made from the lowercased provider
    // name, so a provider named "Packages" gives the message "Build packages view".
    if( monitor == null ) {
      String msg = "Build " + provider.getName().toLowerCase() + " view";
      monitor = new PseudoJob( msg, true, true );
    }

    HierarchyModel model = provider.createModel( xmodel, monitor, settings );
    // States 3 and 4 are computed on the root before any restructuring plan runs against the
    // model.
    model.root.computeState( 3, true );
    model.root.computeState( 4, true );

    attachRestructure( model, monitor, parent, restructureLayout );

    return model;

  }

  /** attach the current set or use default */
  private static void attachRestructure(
      final HierarchyModel model, Job monitor, RestructureSetList parent, TangleMeasurer restructureLayout ) {

    // determine if we have an active, applicable set to work with
    if( (parent == null) || !parent.hasSelectedSet() ) {
      // With no list or no selected set, a fresh "temp" plan for this provider goes through
      // attachSet, so onModelCreated still runs.
      attachSet( model, monitor, new RestructuringPlan( "temp", model.getProvider().getName() ) );
    } else if( parent.getSelectedSet().getView() == null ) {
      attachSet( model, monitor, new RestructuringPlan( "temp", model.getProvider().getName() ) );
    } else if( restructureLayout != null ) {
      // With a layout, the selected set itself is applied with that layout. This branch does not
      // call onModelCreated, unlike the other three.
      parent.getSelectedSet().applyAll( model, restructureLayout, monitor );
    } else  {
      // Without a layout, a copy made for this provider's name is applied through attachSet, not
      // the selected set itself.
      RestructuringPlan plan = parent.getSelectedSet().copyWithView( false, model.provider.getName() );
      attachSet( model, monitor, plan );
    }

  }

  private static void attachSet( final HierarchyModel model, Job monitor, RestructuringPlan rssBase ) {
    rssBase.applyAll( model, null, monitor, model.getProvider().getOptions() );
    model.getProvider().onModelCreated( model );
  }

}
