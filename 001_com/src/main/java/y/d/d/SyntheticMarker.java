package y.d.d;

/**
 * Marker type of the package visible {@link Placement} constructor.
 */
class SyntheticMarker {
}
