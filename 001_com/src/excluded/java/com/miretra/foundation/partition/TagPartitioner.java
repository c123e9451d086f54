/*
 * Partitions around tagged nodes, meaning view nodes whose state flag 2 is 1 or 3. If a container
 * holds none, directly or inside nested hierarchies, the base plan runs, which here extracts no
 * tangles and splits no utilities. Otherwise tagged entities, plus, unless tagOnly, entities with
 * tagged neighbours in both edge directions, go to a "Tag Partition" subgroup. Remaining container
 * entities go to a "Tidied Partition" subgroup, and nested hierarchies holding tags move whole
 * into the tag subgroup.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiViewNode;

import java.util.ArrayList;
import java.util.List;

public class TagPartitioner extends SmartPartitionerBase {

  private final boolean tagOnly;

  public TagPartitioner(boolean tagOnly) {
    this(tagOnly, 30, 100);
  }

  public TagPartitioner(boolean tagOnly, int minSize, int maxSize) {
    // Base utilities and tangles are switched off, so the base partitionGroup does no splitting.
    super(minSize, maxSize, false, false);
    this.tagOnly = tagOnly;
  }

  @Override
  public String getTitle() {
    return "Tag paritioner";
  }

  @Override
  protected void partitionGroup(ContainerNode p) {
    if (!hasTaggedNodes(p)) {
      super.partitionGroup(p);
      return;
    }

    applyPartitioner(p, tanglesPartitioner, true);
    partitionByTags(p);
  }

  private void partitionByTags(ContainerNode p) {
    // Added before the snapshot below is taken, so it appears among the copied children.
    ContainerNode tagPartition = p.addSubgroup(this);
    tagPartition.setLabel("Tag Partition");

    ContainerNode others = null;

    // A copy is iterated because children are moved out of p during the loop.
    for (ElementRef node : new ArrayList<ElementRef>(p.getChildSnapshot())) {
      HGEntityNode entityNode = node.asEntity();
      if (entityNode != null) {
        HiViewNode hiNode = entityNode.getEntity().getHiViewNode(true);

        if (shouldAttach(p, entityNode, hiNode)) {
          entityNode.detachFromParent();
          tagPartition.addChild(entityNode);
        } else if (hiNode.isContainer()) {
          if (others == null) {
            others = p.addSubgroup(this);
            others.setLabel("Tidied Partition");
          }
          entityNode.detachFromParent();
          others.addChild(entityNode);
        }
      } else {
        ContainerNode subP = node.findInheritedHierarchy();
        // The two subgroups made here are skipped so they are never moved into the tag subgroup.
        if (subP != null && subP != others && subP != tagPartition) {
          if (hasTaggedNodes(subP)) {
            subP.detachFromParent();
            tagPartition.addChild(subP);
          }
        }
      }
    }
  }

  private boolean hasTaggedNodes(ContainerNode p) {

    // Returns on the first tagged node found, recursing into nested hierarchies.
    for (ElementRef node : (List<ElementRef>) (List) p.getChildSnapshot()) {
      HGEntityNode entityNode = node.asEntity();

      if (entityNode != null) {
        HiViewNode hiNode = entityNode.getEntity().getHiViewNode(true);
        int code = hiNode.getStateFlag(2);
        if (code == 1 || code == 3) {
          return true;
        }
      } else {
        if (node.findInheritedHierarchy() != null) {
          if (hasTaggedNodes(node.findInheritedHierarchy())) {
            return true;
          }
        }
      }
    }

    return false;
  }

  private boolean shouldAttach(ContainerNode p, HGEntityNode entityNode, HiViewNode hiNode) {
    if (isTagged(hiNode)) {
      return true;
    } else if (tagOnly) {
      return false;
    }

    Node graphNode = p.getChildGraph().findNode(entityNode.getKey());
    // Both directions are required: a node with a tagged neighbour only on direction 0 stays in
    // place.
    if (hasTaggedEdge(graphNode, 0) && hasTaggedEdge(graphNode, 1)) {
      return true;
    }

    return false;
  }

  private boolean isTagged(HiViewNode node) {
    int code = node.getStateFlag(2);
    return code == 1 || code == 3;
  }

  private boolean hasTaggedEdge(Node graphNode, int direction) {
    for (Edge edge : graphNode.getEdges(direction)) {
      ElementRef node = (ElementRef) edge.to.item;
      // For direction 1 the neighbour is the edge's from end, otherwise its to end; a
      // nested-hierarchy neighbour counts when anything inside it is tagged.
      if (direction == 1) {
        node = (ElementRef) edge.from.item;
      }
      if (node.asEntity() != null) {
        if (isTagged(node.asEntity().getEntity().getHiViewNode(true))) {
          return true;
        }
      } else if (node.findInheritedHierarchy() != null) {
        if (hasTaggedNodes(node.findInheritedHierarchy())) {
          return true;
        }
      }
    }

    return false;
  }
}
