/*
 * Builds lists of candidate placements for a node label. placeCandidates starts from the label's
 * current box, resolved through the label's own model and parameter. When a different model is
 * given, candidates found with that model are snapped back onto the label's own model, and the
 * own-model candidates follow. A null model, a free model, or any model that reproduces the fixed
 * sample boxes gets a ring of synthetic boxes around the node's bounding box; every other model
 * supplies its own candidates. The number of boxes per side shrinks as the graph grows.
 */
package y.d.d;

import y.b.Node;
import y.b.PlacementIterator;
import y.b.PlacementList;
import y.c.Bounds;
import y.c.LabelBox;
import y.c.Point2;
import y.c.Size;
import y.layout.base.FreeLabelModel;
import y.layout.base.Insets2;
import y.layout.base.LabelModel;
import y.layout.base.LayoutGraph;
import y.layout.base.NodeLabel;
import y.layout.base.NodeLabelImpl;
import y.layout.base.Placement;
import y.layout.base.Rectangle2;

class LabelPlacer {
   private static final Rectangle2 sampleBox;
   private static final LabelBox[] sampleLabels;

   /**
    * The current placement always comes first; with currentOnly the list normally ends there,
    * otherwise relocated and own-model candidates are appended.
    */
   static PlacementList placeCandidates(LayoutGraph graph, Node node, NodeLabel label, LabelModel model, boolean currentOnly) {
      boolean stop = Flags.stop;
      PlacementList result = new PlacementList();
      Rectangle2 nodeLayout = graph.getNodeLayout((Object)node);
      LabelModel currentModel = label.getLabelModel();
      // A missing parameter falls back to the model's default; without any model the parameter
      // stays null and the stored box is used unchanged.
      Object param = label.getModelParameter() == null && currentModel != null ? currentModel.getDefaultParameter() : label.getModelParameter();
      LabelBox box = currentModel == null ? label.getLabelBox() : currentModel.getLabelPlacement(label.getLabelBox().getSize(), nodeLayout, param);
      if (currentOnly) {
         result.add(new Placement(box, param, label, false));
         if (!stop) {
            return result;
         }
      }

      // The second model is consulted only when it differs from the label's own; its parameter is
      // derived from the current box, so the wrapped copy starts at the same spot.
      if (model != null && model != currentModel) {
         Object modelParam = model.createModelParameter(box, nodeLayout);
         // The wrapper carries the other model, so placeWithModel asks that model, not the
         // label's, for candidates.
         NodeLabel wrapped = wrapAsNodeLabel(label.getLabelBox(), model, modelParam);
         PlacementList candidates = placeWithModel(graph, node, wrapped, model);
         PlacementIterator it = candidates.cursor();

         // candidates found with the other model, mapped back onto the label's own model
         Placement candidate;
         do {
            if (!it.ok()) {
               return result;
            }

            candidate = (Placement)it.current();
            if (stop) {
               return result;
            }

            // Each foreign candidate is re-expressed in the label's own model, so its box may
            // shift to the nearest position that model allows.
            result.add(relocate(candidate, label, currentModel, nodeLayout));
            it.next();
         } while(!stop);
      }

      // Resulting order: current placement, relocated foreign candidates, then the label's own
      // candidates.
      PlacementList own = placeWithModel(graph, node, label, currentModel);
      result.addAll(own);
      return result;
   }

   private static PlacementList placeAroundNode(LayoutGraph graph, Node node, NodeLabel label) {
      // 4.0 is the gap between the node's bounds and the nearest label edge.
      return placeAroundBounds(graph, node, label, 4.0);
   }

   private static PlacementList placeWithModel(LayoutGraph graph, Node node, NodeLabel label, LabelModel model) {
      Rectangle2 nodeLayout = graph.getNodeLayout((Object)node);
      // Null or position-free models get the ring of boxes around the node instead of the model's
      // own candidate set.
      if (model == null || isSimpleModel(model)) {
         return placeAroundNode(graph, node, label);
      }

      return model.getLabelCandidates(label, nodeLayout);
   }

   private static PlacementList placeAroundBounds(LayoutGraph graph, Node node, NodeLabel label, double gap) {
      boolean stop = Flags.stop;
      PlacementList result = new PlacementList();
      LabelBox box = label.getLabelBox();
      Size size = label.getSize();
      LabelModel model = label.getLabelModel();
      Rectangle2 nodeLayout = graph.getNodeLayout((Object)node);
      Bounds bounds = graph.getBoundingBox(node);
      int maxCount = maxCandidates(graph);
      // Left/right rows: at least 3, at most maxCandidates, which is never below 5, so count - 1
      // is never zero. E.g. bounds 100 high and a label 20 high give 5 rows spaced (100 - 20) / 4
      // = 20 apart; the top row is flush with the top of the bounds and the bottom row with the
      // bottom.
      int count = Math.min((int)Math.max(3.0, bounds.height / size.height), maxCount);
      double step = (bounds.height - size.height) / (double)(count - 1);
      // The left column ends gap short of the left bound; the right column starts gap past the
      // right bound.
      double leftX = bounds.getX() - gap - size.width;
      double rightX = bounds.getX() + bounds.width + gap;
      double y = bounds.getY();
      int i = 0;

      Point2 corner;
      LabelBox candidate;
      Object param;
      Placement first;
      Placement second;
      // candidates left and right of the node
      while(true) {
         if (i < count) {
            corner = new Point2(leftX, y);
            candidate = new LabelBox(box);
            // The corner is the box's top-left, so the center is offset by half the label size.
            candidate.setCenter(corner.getX() + size.getWidth() * 0.5, corner.getY() + size.getHeight() * 0.5);
            // The parameter is derived from the candidate box through the label's model; it is
            // null when the label has no model.
            param = model == null ? null : model.createModelParameter(candidate, nodeLayout);
            first = new Placement(candidate, param, label, false);
            result.add(first);
            corner = new Point2(rightX, y);
            candidate = new LabelBox(box);
            candidate.setCenter(corner.getX() + size.getWidth() * 0.5, corner.getY() + size.getHeight() * 0.5);
            param = model == null ? null : model.createModelParameter(candidate, nodeLayout);
            second = new Placement(candidate, param, label, false);
            result.add(second);
            y += step;
            ++i;
            if (stop) {
               break;
            }

            if (!stop) {
               continue;
            }
         }

         // Top/bottom columns use width / labelWidth + 2, capped at 15 rather than at
         // maxCandidates. E.g. width 60 and a label 30 wide give count 4 and step (60 + 30) / 3 =
         // 30, so x runs -30, 0, 30, 60 from the left bound: the first box ends at the left edge
         // and the last starts at the right edge.
         count = Math.min((int)Math.max(3.0, bounds.width / size.width + 2.0), 15);
         step = (bounds.width + size.width) / (double)(count - 1);
         break;
      }

      // The top row sits gap above the bounds; the bottom row sits gap below them.
      double topY = bounds.getY() - gap - size.height;
      double bottomY = bounds.getY() + bounds.height + gap;
      double x = bounds.getX() - size.width;
      i = 0;

      // candidates above and below the node
      while(true) {
         if (i < count) {
            corner = new Point2(x, topY);
            candidate = new LabelBox(box);
            candidate.setCenter(corner.getX() + size.getWidth() * 0.5, corner.getY() + size.getHeight() * 0.5);
            param = model == null ? null : model.createModelParameter(candidate, nodeLayout);
            first = new Placement(candidate, param, label, false);
            result.add(first);
            corner = new Point2(x, bottomY);
            candidate = new LabelBox(box);
            candidate.setCenter(corner.getX() + size.getWidth() * 0.5, corner.getY() + size.getHeight() * 0.5);
            param = model == null ? null : model.createModelParameter(candidate, nodeLayout);
            second = new Placement(candidate, param, label, false);
            if (stop) {
               return result;
            }

            result.add(second);
            x += step;
            ++i;
            if (!stop) {
               continue;
            }
         }

         return result;
      }
   }

   private static Placement relocate(Placement candidate, NodeLabel label, LabelModel model, Rectangle2 nodeLayout) {
      // The box is snapped to the nearest place the model can express, so it may differ from the
      // candidate's box. Without a model, the candidate's box is used as it is.
      if (model == null) {
         return new Placement(candidate.getBox(), label.getModelParameter(), label, false);
      }
      // The parameter comes from the candidate's box, and the model then turns it back into a box
      // of the same size.
      Object param = model.createModelParameter(candidate.getBox(), nodeLayout);
      LabelBox box = model.getLabelPlacement(candidate.getBox().getSize(), nodeLayout, param);
      Placement placement = new Placement(box, param, label, false);
      return placement;
   }

   private static NodeLabel wrapAsNodeLabel(LabelBox box, LabelModel model, Object param) {
      // A detached label that holds only a model, a parameter and a box, used as input for another
      // model's candidate search.
      NodeLabelImpl wrapped = new NodeLabelImpl();
      wrapped.setLabelModel(model);
      wrapped.setModelParameter(param);
      wrapped.setLabelBox(box);
      return wrapped;
   }

   // True if the model reproduces every sample box, i.e. it can hold free positions around the node.
   private static boolean isSimpleModel(LabelModel model) {
      boolean stop = Flags.stop;
      if (model instanceof FreeLabelModel) {
         return true;
      }

      // Each sample must come back within a tolerance of 1.0; the first mismatch returns false.
      for(int i = 0; i < sampleLabels.length; ++i) {
         Object param = model.createModelParameter(sampleLabels[i], sampleBox);
         LabelBox placed = model.getLabelPlacement(sampleLabels[i].getSize(), sampleBox, param);
         boolean same = LabelBox.approximatelyEquals(sampleLabels[i], placed, 1.0);
         if (stop) {
            return same;
         }

         if (!same) {
            return false;
         }

         if (stop) {
            break;
         }
      }

      return true;
   }

   // Fewer candidates per side for larger graphs.
   private static int maxCandidates(LayoutGraph graph) {
      // Caps: 15 for up to 100 nodes, 10 for 101 to 500 nodes, 5 above 500.
      int max = 15;
      if (graph.nodeCount() > 100) {
         max = 10;
         if (!Flags.stop && graph.nodeCount() <= 500) {
            return max;
         }
      }

      if (graph.nodeCount() > 500) {
         max = 5;
      }

      return max;
   }

   static {
      // A fixed reference node and label boxes, used only by isSimpleModel to test whether a model
      // can reproduce arbitrary positions.
      sampleBox = new Insets2(0.0, 0.0, 30.0, 30.0);
      sampleLabels = new LabelBox[]{new LabelBox(15.0, 5.0, 30.0, 10.0, 1.0, 0.0), new LabelBox(-15.0, -15.0, 100.0, 30.0, 0.5, 0.5), new LabelBox(50.0, 90.0, 40.0, 15.0, 0.0, -1.0)};
   }
}
