package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.feedback.FeedbackChange;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackEvent;
import com.miretra.widgets.feedback.FeedbackObserver;
import com.miretra.widgets.feedback.FeedbackState;

import javax.swing.Action;

/**
 * The graph's link to the region's explorer views: a tool button that shows the item selected in
 * the graph in the other views of the region (the composition tree, the explorer), by broadcasting
 * it as the region's item. It is enabled only while the graph has exactly one selected item that
 * stands for a node of the model; its tooltip names that item.
 */
public class ExplorerLinkControl extends ButtonAction implements FeedbackObserver {

  private static final String TEXT = "Show selection in explorer";

  private final RegionalController regional;

  private final FeedbackController selectionModel;

  private final NodeTextRenderer names;

  /**
   * The model node of the graph's single selected item; null while there is none.
   */
  private HiNode selected = null;

  public ExplorerLinkControl(RegionalController regional, FeedbackController selectionModel,
      NodeTextRenderer names) {

    super(regional.getBrowserController().getApplication().getActionFactory().createAction(TEXT, "composition.gif"));

    this.regional = regional;
    this.selectionModel = selectionModel;
    this.names = names;

    // Registers first and then reads the current selection, so the button and tooltip are right
    // from the start without waiting for an event.
    selectionModel.addListener(this);
    update(selectionModel.getCurrentSelection());
  }

  /**
   * Broadcasts the selected item to the region, so its explorer views go to it.
   */
  @Override
  public void performAction(Action action) {
    // Re-reads the selection before acting, so the broadcast uses the selection at the moment of
    // the click, not only the last event seen.
    update(selectionModel.getCurrentSelection());
    if (selected != null) {
      regional.broadcast(new GraphRequest(this, selected));
    }
  }

  /**
   * Follows the graph's selection: the single selected item's model node, or none.
   */
  private void update(FeedbackState state) {

    // A null state, as passed on detach, counts as no selection.
    Object single = state == null ? null : state.getSelectedEdges().getSingle();
    // An item with no model node leaves selected null, which disables the button and restores the
    // plain tooltip.
    selected = OriginResolver.findOrigin(single);

    setActionEnabled(selected != null);
    getAction().putValue(Action.SHORT_DESCRIPTION,
        selected == null ? TEXT : "Show " + names.format(selected) + " in explorer");
  }

  // FeedbackObserver

  @Override
  public void attachState(FeedbackState state) {
    update(state);
  }

  @Override
  public void detachState(FeedbackState oldState) {
    // Without a state nothing is selected, so the button is disabled.
    update(null);
  }

  @Override
  public void refreshState(FeedbackState state) {
    update(state);
  }

  @Override
  public void feedbackChanged(FeedbackChange chg) {
  }

  @Override
  public void onFeedbackEvent(FeedbackEvent event) {
    // Preview events are skipped; only non-preview events change the button and tooltip.
    if (!event.isPreview()) {
      update(event.getState());
    }
  }

}
