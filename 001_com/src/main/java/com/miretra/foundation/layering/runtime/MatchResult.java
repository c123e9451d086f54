package com.miretra.foundation.layering.runtime;

/**
 * The outcome of testing whether a source match node and a target match node are placed in order:
 * whether they are, and the indexes of the source and target candidates that decided it (-1 when
 * none did).
 */
final class MatchResult {

    final boolean ordered;

    /**
     * -1 means no candidate on that side decided the outcome.
     */
    final int sourceIndex;

    final int targetIndex;

    MatchResult(boolean ordered, int sourceIndex, int targetIndex) {
        this.ordered = ordered;
        this.sourceIndex = sourceIndex;
        this.targetIndex = targetIndex;
    }

}
