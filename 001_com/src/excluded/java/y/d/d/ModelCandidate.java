/*
 * Candidate of priority 1 whose apply() sets on info the parameter its model's no-argument a()
 * returns.
 */
package y.d.d;

class ModelCandidate extends CandidateBase {
    y.d.y_2 info;

    public ModelCandidate(final int index, final y.d.y_2 info) {
        super(index);
        priority = 1;
        this.info = info;
    }

    public void apply() {
        info.a(info.a().a());
    }

    public String toString() {
        return info.toString();
    }
}
