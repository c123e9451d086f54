package com.miretra.widgets.feedback;

/**
 *  Receives the feedback state and selection changes of a FeedbackController.
 */
public interface FeedbackObserver {

    /**
     *  A new state became current
     *
     *@param  state  the new state
     */
    void attachState(FeedbackState state);


    /**
     *  The state is no longer current
     *
     *@param  oldState  the state being dropped
     */
    void detachState(FeedbackState oldState);


    /**
     *  The current state is to be re-rendered
     *
     *@param  state  the current state
     */
    void refreshState(FeedbackState state);


    /**
     *  A feedback option changed
     *
     *@param  chg  describes the change
     */
    void feedbackChanged(FeedbackChange chg);


    /**
     *  The selection of the current state changed
     *
     *@param  event  describes the change
     */
    void onFeedbackEvent(FeedbackEvent event);
}
