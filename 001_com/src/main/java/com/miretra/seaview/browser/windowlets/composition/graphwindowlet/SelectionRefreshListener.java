/*
 * Feedback observer that passes only refreshState on to the graph windowlet and ignores every
 * other notice. As a result, the windowlet's refreshState hook runs each time the shared model
 * refreshes a state.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.feedback.FeedbackChange;
import com.miretra.widgets.feedback.FeedbackEvent;
import com.miretra.widgets.feedback.FeedbackObserver;
import com.miretra.widgets.feedback.FeedbackState;

class SelectionRefreshListener implements FeedbackObserver {

  final GraphWindowlet windowlet;

  SelectionRefreshListener(GraphWindowlet graphWindowlet) {

    this.windowlet = graphWindowlet;

  }

  @Override
  public void refreshState(FeedbackState v) {

    // The state argument is not passed on.
    windowlet.refreshState();

  }

  @Override
  public void feedbackChanged(FeedbackChange e) {
  }

  @Override
  public void detachState(FeedbackState v) {
  }

  @Override
  public void attachState(FeedbackState v) {
  }

  @Override
  public void onFeedbackEvent(FeedbackEvent e) {
  }

}
