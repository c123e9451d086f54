/*
 * Reads, builds and adjusts per-edge collections of port constraints. getPortConstraints copies an
 * edge end's collection from the graph's provider, and addPortConstraint appends a constraint
 * derived from the edge's current port side. shiftPortSides rewrites a self-loop's two end
 * constraints so that their sides no longer overlap. It converts side masks to four boolean slots
 * with decodeSides, counts them, removes or moves slots, and rebuilds constraints with encodeSides
 * and withSides.
 */
package port.constraint;

import java.util.ArrayList;
import java.util.Collection;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Graph;
import y.geom.Point;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;
import y.layout.PortSide;

final class PortRotation {
   /**
    * The source flag selects SOURCE_KEY or TARGET_KEY. The result is a new ArrayList, so later
    * changes to it leave the provider's collection alone. Null comes back when there is no
    * provider or no value for the edge.
    */
   public static Collection getPortConstraints(Graph graph, Edge edge, boolean source) {
      DataProvider provider = graph.getDataProvider(source ? PortConstraint.SOURCE_KEY : PortConstraint.TARGET_KEY);
      Object constraints = null;
      if (provider != null) {
         constraints = (Collection)provider.get(edge);
         if (constraints != null) {
            constraints = new ArrayList((Collection)constraints);
         }
      }

      return (Collection)constraints;
   }

   // For a self-loop, moves sides so that the source and target constraints no longer share one.
   public static void shiftPortSides(LayoutGraph graph, Edge edge, Collection sourceConstraints, Collection targetConstraints) {
      boolean flag = Switches.enabled;
      // Edges that are not self-loops leave both collections untouched.
      if (edge.isSelfLoop()) {
         if (sourceConstraints == null) {
            sourceConstraints = new ArrayList(1);
         }

         PortConstraint sourceConstraint;
         // Only the first constraint of each collection is used. An empty collection stands in
         // with one built by PortConstraint.create(255).
         if (sourceConstraints.isEmpty()) {
            sourceConstraint = PortConstraint.create(255);
            if (flag) {
               sourceConstraint = (PortConstraint)sourceConstraints.iterator().next();
            }
         } else {
            sourceConstraint = (PortConstraint)sourceConstraints.iterator().next();
         }

         if (targetConstraints == null) {
            targetConstraints = new ArrayList(1);
         }

         PortConstraint targetConstraint;
         if (targetConstraints.isEmpty()) {
            targetConstraint = PortConstraint.create(255);
            if (flag) {
               targetConstraint = (PortConstraint)targetConstraints.iterator().next();
            }
         } else {
            targetConstraint = (PortConstraint)targetConstraints.iterator().next();
         }

         // With no shared side the constraints keep their sides, but each collection is still
         // reduced to that one constraint below.
         if (sharesSide(sourceConstraint, targetConstraint)) {
            // Slots are treated as a ring, so moving to slot (i+1) mod 4 or (i-1) mod 4 steps to
            // an adjacent slot.
            boolean[] sourceSides = decodeSides(sourceConstraint.getSides());
            boolean[] targetSides = decodeSides(targetConstraint.getSides());
            rotate: {
               // The end with more sides gives up the shared ones. When the source has more, its
               // overlap with the target is cleared and the target branch below is skipped.
               // Example: source slots 0, 1 and 3 against target slot 3 leave source 0 and 1,
               // which encode to masks 5 and 8.
               if (countSides(sourceSides) > countSides(targetSides)) {
                  int index = 0;

                  while(true) {
                     int remaining;
                     if (index < targetSides.length) {
                        remaining = sourceSides[index] ? 1 : 0;
                        if (!flag) {
                           if (remaining != 0 && targetSides[index]) {
                              sourceSides[index] = false;
                           }

                           ++index;
                           if (!flag) {
                              continue;
                           }

                           remaining = countSides(sourceSides);
                        }
                     } else {
                        remaining = countSides(sourceSides);
                     }

                     if (remaining == 0) {
                        int sideIndex = 0;

                        do {
                           if (sideIndex >= targetSides.length) {
                              break rotate;
                           }

                           boolean set = targetSides[sideIndex];
                           if (flag) {
                              return;
                           }

                           if (set) {
                              int previous = (targetSides.length + sideIndex - 1) % targetSides.length;
                              sourceSides[previous] = true;
                              targetSides[previous] = false;
                              if (!flag) {
                                 break rotate;
                              }
                           }

                           ++sideIndex;
                        } while(!flag);

                        break;
                     }

                     break rotate;
                  }
               }

               // Reached when the source has no more sides than the target; each side the source
               // holds is cleared from the target.
               int index = 0;

               int remaining;
               while(true) {
                  if (index < sourceSides.length) {
                     remaining = sourceSides[index] ? 1 : 0;
                     if (flag) {
                        break;
                     }

                     if (remaining != 0 && targetSides[index]) {
                        targetSides[index] = false;
                     }

                     ++index;
                     if (!flag) {
                        continue;
                     }
                  }

                  remaining = countSides(targetSides);
                  break;
               }

               // The target is left empty only when both held the same sides. Then the slot after
               // the source's first side moves to the target. Example: both hold slots 0, 1 and 2,
               // so the target gets slot 1 and the source keeps 0 and 2, which encode to masks 4
               // and 3.
               if (remaining == 0) {
                  int sideIndex = 0;

                  do {
                     if (sideIndex >= sourceSides.length) {
                        break;
                     }

                     boolean set = sourceSides[sideIndex];
                     if (flag) {
                        return;
                     }

                     if (set) {
                        int next = (sideIndex + 1) % sourceSides.length;
                        targetSides[next] = true;
                        sourceSides[next] = false;
                        if (!flag) {
                           break;
                        }
                     }

                     ++sideIndex;
                  } while(!flag);
               }
            }

            // withSides keeps each constraint's fixed point and strength and replaces only the
            // side mask.
            int sourceMask = encodeSides(sourceSides);
            sourceConstraint = withSides(sourceConstraint, sourceMask);
            targetConstraint = withSides(targetConstraint, encodeSides(targetSides));
         }

         // Each collection ends with exactly one constraint, so any further ones it held are
         // dropped.
         sourceConstraints.clear();
         sourceConstraints.add(sourceConstraint);
         targetConstraints.clear();
         targetConstraints.add(targetConstraint);
      }
   }

   // Side bits 1, 4, 2 and 8 map to array slots 0 to 3 in turn.
   private static int encodeSides(boolean[] sides) {
      int mask = 0;
      if (sides[0]) {
         mask |= 1;
      }

      if (sides[1]) {
         mask |= 4;
      }

      if (sides[2]) {
         mask |= 2;
      }

      if (sides[3]) {
         mask |= 8;
      }

      return mask;
   }

   /**
    * Reverses encodeSides. Bits outside those four are ignored, so decoding and re-encoding keeps
    * only them. Example: mask 5 sets slots 0 and 1.
    */
   private static boolean[] decodeSides(int mask) {
      boolean[] sides = new boolean[4];
      if ((mask & 1) != 0) {
         sides[0] = true;
      }

      if ((mask & 4) != 0) {
         sides[1] = true;
      }

      if ((mask & 2) != 0) {
         sides[2] = true;
      }

      if ((mask & 8) != 0) {
         sides[3] = true;
      }

      return sides;
   }

   /**
    * Counts the set slots, which is 0 to 4 for the arrays used here.
    */
   private static int countSides(boolean[] sides) {
      boolean flag = Switches.enabled;
      int count = 0;
      int index = 0;

      int value;
      do {
         if (index < sides.length) {
            value = sides[index] ? 1 : 0;
            if (flag) {
               break;
            }

            if (value != 0) {
               ++count;
            }

            ++index;
            if (!flag) {
               continue;
            }
         }

         value = count;
         break;
      } while(!flag);

      return value;
   }

   /**
    * True when any of the four side bits is set in both constraints.
    */
   private static boolean sharesSide(PortConstraint first, PortConstraint second) {
      return first.hasSide(1) && second.hasSide(1) || first.hasSide(2) && second.hasSide(2) || first.hasSide(4) && second.hasSide(4) || first.hasSide(8) && second.hasSide(8);
   }

   /**
    * A fixed constraint keeps its x and y, and both branches carry over isStrong.
    */
   private static PortConstraint withSides(PortConstraint constraint, int sides) {
      return constraint.isFixed() ? PortConstraint.createFixedWithStrength(constraint.getX(), constraint.getY(), sides, constraint.isStrong()) : PortConstraint.createWithStrength(sides, constraint.isStrong());
   }

   /**
    * Returns the collection it used, creating a one-slot list when constraints is null. A null
    * side adds nothing, and the input comes back as given, which may still be null.
    */
   public static Collection addPortConstraint(LayoutGraph graph, Edge edge, Collection constraints, boolean source) {
      PortSide side;
      if (source) {
         side = PortSide.ofSource(graph, edge);
         graph.getEdgeLayout((Object)edge).getSourcePoint();
         if (Switches.enabled) {
            side = PortSide.ofTarget(graph, edge);
            graph.getEdgeLayout((Object)edge).getTargetPoint();
         }
      } else {
         side = PortSide.ofTarget(graph, edge);
         graph.getEdgeLayout((Object)edge).getTargetPoint();
      }

      if (side != null) {
         PortConstraint constraint = PortConstraint.fromPortSide(side);
         // A fixed side becomes a fixed constraint at the edge layout's current source or target
         // point. It keeps the sides that fromPortSide produced.
         if (side.isFixed()) {
            Point point = source ? graph.getEdgeLayout((Object)edge).getSourcePoint() : graph.getEdgeLayout((Object)edge).getTargetPoint();
            constraint = PortConstraint.createFixed(point.x, point.y, constraint.getSides());
         }

         if (constraints == null) {
            constraints = new ArrayList(1);
         }

         ((Collection)constraints).add(constraint);
      }

      return (Collection)constraints;
   }
}
