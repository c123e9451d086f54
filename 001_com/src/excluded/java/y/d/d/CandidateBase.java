/*
 * Base for a candidate that holds a y.b.B candidate list, a priority for subclasses to set and a
 * selected flag that starts false; each subclass supplies apply().
 */
package y.d.d;

abstract class CandidateBase {
    protected y.b.B candidates;
    protected int priority;
    private boolean selected;
    private int index;

    public CandidateBase(final int index) {
        this.index = index;
        selected = false;
    }

    public y.b.B getCandidates() {
        return candidates;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    void setCandidates(final y.b.B candidates) {
        this.candidates = candidates;
    }

    public abstract void apply();
}
