package com.miretra.widgets.feedback;

/**
 *  A selection change in a feedback state, raised by the view that made it.
 */
public class FeedbackEvent {

    private final FeedbackView source;

    private final FeedbackState state;

    /**
     * A preview is transient, so handling it must leave the stored selection as it was.
     */
    private final boolean preview;


    /**
     *@param  source   the view that triggered the change, or null
     *@param  state    the state whose selection changed
     *@param  preview  true for a mouse-over preview that leaves the stored selection alone
     */
    public FeedbackEvent(FeedbackView source, FeedbackState state, boolean preview) {
        // source may be null when no view triggered the change.
        this.source = source;
        this.state = state;
        this.preview = preview;
    }


    public FeedbackView getSource() {
        return source;
    }


    public FeedbackState getState() {
        return state;
    }


    public boolean isPreview() {
        return preview;
    }
}
