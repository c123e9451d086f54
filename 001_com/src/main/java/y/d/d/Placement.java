/*
 * One way to put a box relative to an edge segment: a kind (LEFT 0, ON_PATH 1, RIGHT 2) and a flag
 * from construction, plus scale, shift and offset that CandidateFactory writes later through the
 * static setters, which return the stored value. Until set, these three read as 0.
 */
package y.d.d;

class Placement {
    /**
     * On segment type.
     */
    static final byte ON_PATH = 1;
    /**
     * left segment type.
     */
    static final byte LEFT = 0;
    /**
     * right segment type.
     */
    static final byte RIGHT = 2;
    private byte kind;
    private boolean flagged;
    private double scale;
    private int shift;
    private int offset;

    private Placement(final byte kind, final boolean flagged) {
        this.kind = kind;
        this.flagged = flagged;
    }

    /**
     * The marker argument is ignored; it only selects this package-visible constructor.
     */
    Placement(final byte kind, final boolean flagged, SyntheticMarker marker) {
        this(kind, flagged);
    }

    static int setOffset(Placement i, int offset) {
        i.offset = offset;
        return offset;
    }

    static double setScale(Placement i, double scale) {
        i.scale = scale;
        return scale;
    }

    static int setShift(Placement i, int shift) {
        i.shift = shift;
        return shift;
    }

    static int getOffset(final Placement i) {
        return i.offset;
    }

    static byte getKind(final Placement i) {
        return i.kind;
    }

    static boolean isFlagged(final Placement i) {
        return i.flagged;
    }

    static double getScale(Placement i) {
        return i.scale;
    }

    static int getShift(Placement i) {
        return i.shift;
    }
}
