package y.layout.base;

import y.geom.Direction;
import y.geom.LabelBounds;
import y.geom.Point;
import y.geom.SegmentCursor;
import y.geom.Size;

/**
 * Edge label model with up to nine candidate positions, selected by a bit mask
 * of the flags 1, 2, 4, ..., 256.
 */
public class PlacementModel implements EdgeLabelModel {
  /**
   * The index of each flag is its bit position, for example index 3 is 8.
   */
  static final Integer[] PLACEMENT_FLAGS = new Integer[] {
      new Integer(1),
      new Integer(2),
      new Integer(4),
      new Integer(8),
      new Integer(16),
      new Integer(32),
      new Integer(64),
      new Integer(128),
      new Integer(256),
  };

  private static final Object FLAG_VALUE_128 = new Integer(128);
  private static final Object FLAG_VALUE_64 = new Integer(64);
  private static final Object FLAG_VALUE_16 = new Integer(16);
  private static final Object FLAG_VALUE_8 = new Integer(8);

  /**
   * The default mask 63 enables the flags 1 to 32, so it includes neither 64, 128 nor 256.
   */
  private int placementMask = 63;
  private LabelPlacer strategy;
  private double offset = 2.0d;

  /**
   * Creates a new instance with default candidate positions.
   * @see #PlacementModel(int)
   */
  public PlacementModel() {
    this(63);
  }

  /**
   * Creates a new instance with given candidate positions.
   */
  public PlacementModel(int placementMask) {
    this.placementMask = placementMask;
    // Only the masks 128 and 448 (64 + 128 + 256) use placer kind 0; every other mask uses kind 1.
    if ((placementMask == 128) || (placementMask == 448)) {
      strategy = new LabelPlacer((byte) 0);
      if (!LayoutGraph.flag) {
        return;
      }
    }
    strategy = new LabelPlacer((byte) 1);
  }

  /**
   * Returns the default position for the placement mask.
   */
  public Object getDefaultValue() {
    // Priority is 128, then 64, then 16, then 8; for the default 63 this returns 16.
    if ((placementMask & 0x80) != 0) {
      return FLAG_VALUE_128;
    }
    if ((placementMask & 0x40) != 0) {
      return FLAG_VALUE_64;
    }
    if ((placementMask & 0x10) != 0) {
      return FLAG_VALUE_16;
    }
    if ((placementMask & 8) != 0) {
      return FLAG_VALUE_8;
    }
    // The fallback is 128 even when the mask does not contain it.
    return FLAG_VALUE_128;
  }

  /**
   * Returns the position value of the best candidate for the given label bounds.
   */
  public Object computeValue(LabelBounds labelBounds, EdgeLayout path, NodeLayout src, NodeLayout tgt) {
    // Invalid bounds are rejected before any candidate is built.
    if (LayoutTool.isInvalid(labelBounds)) {
      throw new IllegalArgumentException("Invalid label bounds: " + labelBounds);
    }
    DefaultLabelLayoutInfo info = new DefaultLabelLayoutInfo();
    info.setBox(labelBounds);

    // create possible candidate positions for this label, pick best
    y.base.ItemList candidates = createCandidates(info, path, src, tgt);
    // With a mask of 0 no candidate exists, so the default value is returned.
    if (candidates.isEmpty()) {
      return getDefaultValue();
    }
    return CandidateSelector.best(candidates, labelBounds.getAngle()).getValue();
  }

  /**
   * Places the label at the given position value, or at the default position if it is <code>null</code>.
   */
  public LabelBounds placeLabel(y.geom.BoxSpec labelModel, EdgeLayout path, NodeLayout src,
      NodeLayout tgt, Object data) {
    // A null value means the default position, so a label without stored data is still placed.
    int position = (data != null)
        ? ((Number) data).intValue()
        : ((Number) getDefaultValue()).intValue();
    return computePosition(labelModel, path, src, tgt, position);
  }

  /**
   * Returns a list of available label candidates for the given label.
   * @return a collection of {@link LabelCandidate}s
   */
  public y.base.ItemList createCandidates(LabelLayoutInfo label, EdgeLayout edgePath, NodeLayout src, NodeLayout tgt) {
    boolean abort = LayoutGraph.flag;
    y.base.ItemList candidates = new y.base.ItemList();

    y.geom.BoxSpec labelSpec = label.getBox().getSpec();

    // setup candidates for the position masks set
    int i = 0;
    while (i < PLACEMENT_FLAGS.length) {
      // The Integer is auto-unboxed, so bit tests and comparisons use the int value.
      int position = PLACEMENT_FLAGS[i];
      if ((placementMask & position) != 0) {
        boolean match = false;
        // Flags 64, 128 and 256 mark the candidate as preferred.
        if (position == 128) {
          match = true;
        }
        if (position == 64) {
          match = true;
        }
        if (position == 256) {
          match = true;
        }

        LabelBounds bounds = computePosition(labelSpec, edgePath,
            src, tgt, position);
        // The candidate value is the shared Integer from PLACEMENT_FLAGS, so getValue returns that
        // boxed flag.
        LabelCandidate candidate = new LabelCandidate(bounds, PLACEMENT_FLAGS[i], label, match);
        candidates.add(candidate);
      }
      i++;
      if (abort) {
        break;
      }
    }
    return candidates;
  }

  /**
   * Computes the label bounds for the given position flag.
   * @param position one of the flags 1, 2, 4, ..., 256
   */
  protected LabelBounds computePosition(y.geom.BoxSpec model, EdgeLayout edgePath, NodeLayout src, NodeLayout tgt,
      int position) {
    boolean abort = LayoutGraph.flag;
    // The polyline includes the source and target ends, so a path without bends still has one
    // segment.
    y.geom.Polyline poly = LayoutTool.toPolyline(edgePath, src, tgt, 0.0d);

    // find the longest segment; i ends as the index of the last segment
    double distance = 0.0d;
    int index = 0;
    int i = -1;
    SegmentCursor polyIt = poly.segments();
    int cmp;
    while (true) {
      if (polyIt.ok()) {
        i++;
        double length = polyIt.segment().length();
        // A strict greater test keeps the first of several equally long segments.
        cmp = length > distance ? 1 : length == distance ? 0 : -1;
        if (abort) {
          break;
        }
        if (cmp > 0) {
          distance = length;
          index = i;
        }
        polyIt.next();
        if (!abort) {
          continue;
        }
      }
      cmp = 0;
      break;
    }
    // segment is reset by every known flag; an unknown flag keeps this value with orientation 3.
    int segment = cmp;
    int orientation = 3;
    double ratio = 0.0d;

    switch (position) {
      default: {
        break;
      }
      // Each flag picks an orientation and a point along a segment: the start of the first
      // segment, the middle of the longest, or the end of the last. For example, 4 selects the
      // last segment with ratio 1.
      case 1: {
        orientation = 2;
        segment = 0;
        ratio = 0.0d;
        if (!abort) {
          break;
        }
      }
      case 2: {
        orientation = 2;
        segment = index;
        ratio = 0.5d;
        if (!abort) {
          break;
        }
      }
      case 4: {
        orientation = 2;
        segment = i;
        ratio = 1.0d;
        if (!abort) {
          break;
        }
      }
      case 64: {
        orientation = 0;
        segment = 0;
        ratio = 0.0d;
        if (!abort) {
          break;
        }
      }
      case 128: {
        orientation = 0;
        segment = index;
        ratio = 0.5d;
        if (!abort) {
          break;
        }
      }
      case 256: {
        orientation = 0;
        segment = i;
        ratio = 1.0d;
        if (!abort) {
          break;
        }
      }
      case 8: {
        orientation = 1;
        segment = 0;
        ratio = 0.0d;
        if (!abort) {
          break;
        }
      }
      case 16: {
        orientation = 1;
        segment = index;
        ratio = 0.5d;
        if (!abort) {
          break;
        }
      }
      case 32: {
        orientation = 1;
        segment = i;
        ratio = 1.0d;
      }
    }

    y.geom.Segment seg = poly.getSegment(segment);
    LabelBounds result = new LabelBounds(new Point(0.0d, 0.0d), model);
    Size size = result.getSize();

    // A polyline with no segment puts the label at the source corner, shifted by half its size.
    if (seg == null) {
      // no segment: position the label relative to the source node
      result.setCenter(src.getX() + size.width * 0.5d, src.getY() - size.height * 0.5d);
      return result;
    }

    Point p1 = seg.getStart();
    Point p2 = seg.getEnd();

    // now compute the direction of the segment
    double dx = p2.getX() - p1.getX();
    double dy = p2.getY() - p1.getY();
    // For a zero-length segment the direction is taken from the node centers plus their ports.
    if (dx == 0.0d && dy == 0.0d) {
      dx = src.getX() + src.getWidth() * 0.5d
           + edgePath.getSourcePort().x
           - (tgt.getX() + tgt.getWidth() * 0.5d
              + edgePath.getTargetPort().x);
      dy = src.getY() + src.getHeight() * 0.5d
           + edgePath.getSourcePort().y
           - (tgt.getY() + tgt.getHeight() * 0.5d
              + edgePath.getTargetPort().y);
      // Coincident centers still need a direction, so a tiny x component keeps normalize() from
      // dividing by zero.
      if (dx == 0.0d && dy == 0.0d) {
        dx = 0.000001d;
      }
    }
    Direction dirVector = strategy.computeDirection(dx, dy,
        size.getWidth(), size.getHeight(), (byte) orientation);
    dirVector.normalize();
    // The offset scales the unit direction, so the label lies 2.0 away from the edge by default.
    dirVector.scale(offset);
    // The ratio is passed twice, once for each of the two ratio parameters of the constructor.
    SegmentPlacement modelData = new SegmentPlacement(segment, ratio, dirVector,
        (byte) orientation, ratio);

    return strategy.place(model, edgePath, src, tgt, modelData);
  }
}
