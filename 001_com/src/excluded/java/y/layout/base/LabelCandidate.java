/*
 * Wraps label bounds, a model position value and the owning label into a candidate that can be
 * marked preferred; both constructors forward to LabelCandidateBase.
 */
package y.layout.base;

/**
 * Candidate position of a label.
 */
public class LabelCandidate extends LabelCandidateBase {

  public LabelCandidate(y.geom.LabelBounds labelModel, Object value,
      LabelLayoutInfo label, boolean preferred) {
    super(labelModel, value, label, preferred);
  }

  public LabelCandidate(y.geom.LabelBounds labelModel, Object value,
      LabelLayoutInfo label) {
    super(labelModel, value, label);
  }

}
