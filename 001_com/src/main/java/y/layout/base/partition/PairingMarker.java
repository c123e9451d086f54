package y.layout.base.partition;

/**
 * Marker type of the package-private {@link NodeEdgePair} constructor.
 */
class PairingMarker {
}
