package com.miretra.foundation.structure;

import com.miretra.foundation.filter.AbstractCounter;
import com.miretra.foundation.filter.AbstractViewBuilder;
import com.miretra.foundation.filter.DefaultSettings;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.Model;
import com.miretra.util.NodeComparator;
import com.miretra.util.progress.CountedProgressTask;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.progress.ProgressTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A view builder which uses a HiDicer for generation of a view. Once the view
 * is established, the structure is built by the configured StructureBuilder.
 * Node names are split into paths using the HiDicer's one-character token
 * separator.
 * <p>
 * This class is not stateless.
 */
public class HiDicerViewBuilder extends AbstractViewBuilder implements
    PathResolver {

  protected final AbstractCounter hiDicer;

  private StructureBuilder structureBuilder = null;

  private boolean mixedStructure;

  /**
   * @param hiDicer
   *          the hidicer that specifies the token separator for naming of
   *          paths.
   */
  public HiDicerViewBuilder(AbstractCounter hiDicer) {
    // The separator must be exactly one character, since getSeparator returns only its first char.
    if (hiDicer == null || hiDicer.getSeparatorText() == null
        || hiDicer.getSeparatorText().length() != 1)
      throw new IllegalArgumentException(
          "HiDicerViewBuilder requires a valid HiDicer "
              + "that provides a token separator one character long!");

    this.hiDicer = hiDicer;
  }

  public Settings getSettings() {
    return new DefaultSettings();
  }

  public String getLabel() {
    return "ViewBuilder for HiDicer";
  }

  public String getCategory() {
    return getLabel();
  }

  /**
   * Set the structure builder applied to the view when it is built.
   */
  public void setStructureBuilder(StructureBuilder structureBuilder) {

    this.structureBuilder = structureBuilder;

    //assume mixed entity structure
    this.mixedStructure = structureBuilder instanceof MixedStructureBuilder;
  }

  @Override
  protected Graph buildView(Graph localFilter, Model source,
      ProgressMonitor monitor) throws Exception {

    if (structureBuilder == null)
      throw new RuntimeException("StructureBuilder not set in HiDicerViewBuilder");

    Graph toReturn = new Graph(source, this);

    // sort before adding nodes
    List nodes = new ArrayList(source.index.getNodes());

    if (mixedStructure) {
      // Sorting puts a parent just before its children, which the previous-node check below
      // depends on.
      Collections.sort(nodes, new NodeComparator());
    }

    List nodeList = new ArrayList();

    HiDicerViewNode prevNode = null;

    // now add all the nodes
    CountedProgressTask nodeTracker = new CountedProgressTask(
        monitor, "Generating view", source.index.getNodes().size());
    monitor.startTask(nodeTracker);

    for (Iterator it = nodes.iterator(); it.hasNext();) {
      Node kNode = (Node) it.next();

      // skip nodes that are not in the local filter
      if (localFilter != null
          && localFilter.findNode(kNode.getUserObject(), false) == null) {
        continue;
      }

      // add the node as a child of the root - 
      // we'll build the real hierarchy later
      HiDicerViewNode nextNode = new HiDicerViewNode(kNode);

      HierarchyNode targetParent = toReturn.root;

      // if the structure is mixed then we have to maintain hierarchy
      if (mixedStructure && prevNode != null) {
        String hdParent = nextNode.getParentName();

        // if the previous node or one of its ancestors is the parent of the
        // current node then use it as the parent
        HierarchyNode candidate = prevNode;
        while (hdParent != null && candidate instanceof HiDicerViewNode) {
          if (hdParent.equals(candidate.getPathString(true))) {
            targetParent = candidate;
            break;
          }
          candidate = candidate.getParent2();
        }
      }

      targetParent.addChild(nextNode);

      nodeList.add(nextNode);
      prevNode = nextNode;

      monitor.advance(nodeTracker, true);
    }
    nodes = null;
    monitor.finishCountedTask(nodeTracker);

    ProgressTask structureTracker = new ProgressTask(
        monitor, "Applying structure");
    monitor.startTask(structureTracker);

    // complete structure
    structureBuilder.buildStructure(localFilter, toReturn);

    // After building, a view node that is the only child of its parent takes the parent's place,
    // and the parent is dropped.
    if (structureBuilder instanceof MetaPackageBuilder) {
      for (Iterator it = nodeList.iterator(); it.hasNext();) {
        HierarchyNode viewNode = (HierarchyNode) it.next();
        
        HierarchyNode parent = viewNode.getParent2();
        if(parent.getChildren().size() == 1) {
          viewNode.detach();
          parent.getParent2().addChild(viewNode);
          parent.detach();
        }
        
      }
    }
    
    monitor.finishTask(structureTracker);
    return toReturn;
  }

  @Override
  public char getSeparator() {
    return hiDicer.getSeparatorText().charAt(0);
  }

  public String nameOf(GraphBackedNode gNode) {

    // In a mixed structure the parent name is used; otherwise the node's own path names its folder
    // or package.
    if (mixedStructure) {
      // need to get parent
      return ((HiDicerViewNode) gNode).getParentName();
    } else {
      return gNode.getPathString(false);
    }

  }
  
  public HierarchyNode getNode(GraphBackedNode node) {
    return node.getTree().root;
  }

  private class HiDicerViewNode extends GraphBackedNode {

    HiDicerViewNode(Node core) {
      super(core);
    }

    @Override
    public String getShortLabel(boolean allowNull) {
      return getCore().toString();
    }

    @Override
    public String getDefaultLabel(boolean allowNull) {
      String label = getShortLabel(false);
      // For "a.b.C" the default label is "C".
      int split = label.lastIndexOf(HiDicerViewBuilder.this.getSeparator());
      return split == -1 ? label : label.substring(split + 1);
    }

    public String getParentName() {
      String label = getShortLabel(false);
      int split = label.lastIndexOf(HiDicerViewBuilder.this.getSeparator());
      // For "a.b.C" the parent name is "a.b"; a label without a separator gives null.
      return split == -1 ? null : label.substring(0, split);
    }

    @Override
    public String getTypeName() {
      return hiDicer.getName();
    }

    @Override
    public int getKind() {
      return 27;
    }

    @Override
    public boolean canHaveChildren() {
      // View nodes hold children only in a mixed structure.
      return mixedStructure;
    }

  }

}
