package com.miretra.lang.java.graph2;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.MemberRef;
import com.miretra.lang.java.beandef.BeanDefinitionFileLoader;
import com.miretra.lang.java.beandef.BeanDefinitionLoader;
import com.miretra.lang.java.beandef.BeanModel;
import com.miretra.lang.java.beandef.ConstructorArgInfo;
import com.miretra.lang.java.beandef.PropertyInfo;
import com.miretra.lang.java.classpath.DirectoryResource;
import com.miretra.lang.java.classpath.ZipResource;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.pattern.PatternSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulates logic to remove irrelevant nodes from the graph when building
 * is completed. Clients may subclass the pruner to provide alternate rules.
 *
 * 
 */
public class GraphPruner {

  /**
   * Constructor
   */
  public GraphPruner(ModelBuilder context) {
    this.context = context;
    graph = context.graph;
    this.filter = context.settings.getExcludeFilter();
    this.processedTypes = filter == null ? (Set)null : new HashSet();
    this.processedMembers = filter == null ? (Set)null : new HashSet();
  }

  /**
   * Returns false by default; subclasses may override.
   */
  public boolean isStrict() {
    return false;
  }

  /**
   * Always returns false; filtering is done by {@link #isFiltered(ClassKey)}.
   */
  @Deprecated
  public final boolean isExcluded(ClassKey key) {
    return false;
  }

  /**
   * Determines if given node represents a class that has been filtered out
   * due to caller settings. Nested classes are filtered if their top level
   * class is.
   */
  final boolean isFiltered(ClassKey key) {
    // A nested class is filtered when its top-level class is, even if its own name does not match.
    // Names are matched in dotted form, so "a/b/C" is tested as "a.b.C".
    if (key.isNested()) {
      if (isFiltered(key.getTopLevel()))
        return true;
    }
    return filter == null ? false : filter.matches(key.toString().replace('/', '.'));
  }

  /**
   * Returns the graph node keyed like ret, adding ret when no such node exists. A newly added
   * non-provisional node gets state one. With provisional set, the resulting element, new or
   * already present, gets state zero.
   */
  protected Node resolveNode(BindingNode ret, boolean provisional) {
    if (!provisional && isExcluded(ret.getOwnerClass()))
      return null;

    Node node = graph.findNode(ret.getSelf().getKey());
    if (node == null) {
      node = graph.addNode(ret.getSelf());
      ret.getSelf().setMarked(true);
      if (!provisional)
      	ret.getSelf().setState((byte) 1);
    } else
      ret = (BindingNode)node.item;

    /*
     * a node reported as provisional is put into state zero, whether it was
     * just created or already present
     */
    if (provisional)
      ret.getSelf().setState((byte) 0);
    return node;
  }

	protected void linkNodes(Node n1, Node n2, int type) {
		// Subclasses override this to remap edge types. Bean links in collectBeanDefinitions call
		// markEdge directly and bypass it.
		XBaseModel.markEdge(n1, n2, type);
	}

  /**
   * Performs required work. Subclasses should override for with required behavior.
   */
  protected void process() {
    // Filtered and unwanted nodes go first, so the later passes and the bean links only see
    // surviving nodes.
    removeUnwanted();
    collectBeanDefinitions();


    // Walks a copy of the node list so the graph can change during the pass.
    for (Iterator iter = new ArrayList(graph.getNodes()).iterator(); iter.hasNext();) {
      Node node = (Node)iter.next();
      BuilderSettings.findOrCreateNode(node, true);
    }
    removeSynthetic();

    removeMissingInherited();


    // Indirect supertype links are added only in verbose mode.
    if (context.settings.isVerbose())
      linkNestedClasses();
  }

  /**
   * Loads bean definition files found among the classpath resources and
   * links each bean class to the classes of the beans referenced by its
   * properties and constructor arguments. A bean without a class takes the
   * class of its factory bean.
   */
  protected void collectBeanDefinitions() {
    // No-op when there is no class-by-name map.
    if (context.classesByName == null) return;
    BeanDefinitionLoader beanLoader = new BeanDefinitionFileLoader();
    // Directory resources are loaded as files and zip resources by name from their archive. Other
    // resource types are skipped. A load failure is logged and that resource is skipped.
    for (String clz : context.classesByName.keySet()) {
      if (context.classesByName.get(clz) instanceof DirectoryResource) {
        File file = context.classesByName.get(clz).getFile();
        try {
          beanLoader.loadFromFile(file);
        } catch (Exception ex) {
          HeadwayLogger.info("Not a bean def file " + file.getAbsolutePath());
        }

      } else if (context.classesByName.get(clz) instanceof ZipResource) {
        File file = context.classesByName.get(clz).getFile();
        try {
          beanLoader.loadFromClassPath(clz, file);
        } catch (Exception ex) {
          HeadwayLogger.info("Not a bean def file " + clz + " in classpath = " + file);
        }
      }
    }
    
    if (beanLoader==null || beanLoader.getBeanDefinitions().isEmpty()) return;
    // A bean with neither a class nor a factory bean, or whose factory bean is undefined, is
    // skipped. Otherwise it takes its factory bean's class name.
    for (Map.Entry entry : beanLoader.getBeanDefinitions().entrySet()) {
      
      if (((BeanModel)entry.getValue()).getTypeRef() == null) {
        if (((BeanModel)entry.getValue()).getFactoryBeanName() == null) {
          continue;
        } else {
          BeanModel factoryDef = beanLoader.getBeanDefinitions().get(((BeanModel)entry.getValue()).getFactoryBeanName());
          if (factoryDef == null) continue;
          ((BeanModel)entry.getValue()).setClassName(factoryDef.getClassName());
        }
      }
      ClassKey key = ((BeanModel)entry.getValue()).getTypeRef();
      Node classNode = graph.findNode(key, false);
      if (classNode != null) ((ClassKey)(classNode.getKey())).setFlag(true);
      // Property values are looked up as bean names, and dotted class names are converted to slash
      // form. A value that names no defined bean throws and is skipped silently. INJECTED_SI
      // marks property references.
      for (PropertyInfo pinfo : ((BeanModel)entry.getValue()).getProperties()) {
        try {
          XBaseModel.markEdge(classNode, graph.findNode(
            ClassKey.forName(beanLoader.getBeanDefinitions().get(pinfo.getValue2()).getClassName().replace('.','/'))), RelationKinds.INJECTED_SI);
        } catch (Exception ex) {
        }
      }
      // An argument naming a defined bean links to that bean's class. Otherwise the value itself
      // is tried as a class name. Both cases use INJECTED_CI.
      for (ConstructorArgInfo cinfo : ((BeanModel)entry.getValue()).getConstructorArgs()) {
        if (cinfo == null) continue;
        if (beanLoader.getBeanDefinitions().get(cinfo.getValue3()) != null) {
          try {
            XBaseModel.markEdge(classNode, graph.findNode(
              ClassKey.forName(beanLoader.getBeanDefinitions().get(cinfo.getValue3()).getClassName().replace('.','/'))), RelationKinds.INJECTED_CI);
          } catch (Exception ex) {
          }
        } else {
          try {
            Node constNode = graph.findNode(ClassKey.forName(cinfo.getValue3().replace('.','/')));
            if (constNode != null) XBaseModel.markEdge(classNode, constNode, RelationKinds.INJECTED_CI);
          } catch (Exception ex) {
          }
        }
      }
    }
  }

  /**
   * Removes nodes of filtered classes and nodes the settings do not want
   * to keep.
   */
  protected void removeUnwanted() {
    for (Iterator iter = new ArrayList(graph.getNodes()).iterator(); iter.hasNext();) {
      Node node = (Node)iter.next();
      
      BindingNode bn = (BindingNode)node.item;
      ClassKey key = bn.getOwnerClass();
      // Nodes without an owner class, such as jar and POM nodes, are always kept.
      if (key == null)
        continue;

      // nodes filtered out
      if (isFiltered(key)) {
        node.removeAllEdges();
        continue;
      }

      // State-one nodes are dropped unless the settings skip source. Nodes with flag bit 1 are
      // dropped unless the cache is in use.
      if (bn.getSelf().isStateOne() && !context.settings.isSkipSource()){
        node.removeAllEdges();
        continue;
      }

      if (bn.hasFlag2(1) && !context.settings.isUseCache()) {
        node.removeAllEdges();
        continue;
      }
    }
  }

  protected final boolean pruneEnabled = true;

  /**
   * Removes member nodes whose names contain '$' (synthetic members), except
   * lambda bodies. Incoming edges of removed methods are moved to the nodes
   * they point to; synthetic field nodes are simply removed.
   */
  private void removeSynthetic() {
    // Names containing "lambda$" are kept even though they contain '$'. A name such as
    // "access$000" is removed.
    for (Iterator iter = new ArrayList(graph.getNodes()).iterator(); iter.hasNext();) {
      Node node = (Node)iter.next();
      if (node.item instanceof MemberNode) {
        MemberNode mn = (MemberNode)node.item;

        // keep lambda bodies and members without '$' in their names
        if ( mn.member.getName().contains("lambda$") || mn.member.getName().indexOf('$') == -1)
          continue;

        if (mn instanceof FieldNode)
          node.removeAllEdges();
        else {
          // Before a method is removed, its incoming edges are copied to every node it points to,
          // so its callers become linked to what it uses.
          for (EdgeIterator ei = node.iterateEdges(0); ei.hasNext();) {
            Edge pred = ei.next();
            moveEdges(node, pred.to);
          }
          node.removeAllEdges();
        }
      }
    }
  }

  /**
   * Purges member nodes for inherited members that during analysis could not
   * have been resolved. Their incoming edges are moved to the matching member
   * of a supertype where one is found.
   */
  private void removeMissingInherited() {
    // Only state-one members are considered. A member whose class is resolved (state one or
    // active) is kept.
    for (Iterator iter = new ArrayList(graph.getNodes()).iterator(); iter.hasNext();) {
      Node node = (Node)iter.next();
      if (!(node.item instanceof MemberNode))
        continue;

      MemberNode mn = (MemberNode)node.item;
      if (! mn.isStateOne())
        continue;

      Node classNode = graph.findNode(mn.getOwnerClass());
      if (classNode == null) {
        HeadwayLogger.warning("WARNING: Logic error purging missing inherited members on " + node);
        continue;
      }

      if (isResolved(classNode))
        continue;

      // Incoming edges go to the first matching supertype member found in depth-first order.
      Node other = findInheritedMember(classNode, mn.member);
      if (other != null)
        moveEdges(node, other);

      // members of class nodes are kept
      if (classNode.item instanceof ClassNode2) {
    	  if ((((ClassNode2)classNode.item).getSelf().getState() & 0) != 0)
    	    node.removeAllEdges();
    	  continue;
      }

      // Members whose owner node is not a ClassNode2 are always removed.
      node.removeAllEdges();
    }
  }

  /**
   * Links every class node to its indirect supertypes.
   */
  private void linkNestedClasses() {
    for (Iterator iter = new ArrayList(graph.getNodes()).iterator(); iter.hasNext();) {
      Node node = (Node)iter.next();

      if (! (node.item instanceof ClassNode2))
        continue;

      linkEdges(node, node, false);
    }
  }

  /**
   * Searches the supertypes of the given class node for a member matching the
   * reference provided whose node is not in state one. Otherwise, returns
   * <code>null</code>.
   */
  private Node findInheritedMember(Node parent, MemberRef ref) {
    // Only EXTENDS and IMPLEMENTS edges are followed as supertype edges, and their targets are cast to
    // ClassNode2.
    for (EdgeIterator iter = parent.iterateEdges(0); iter.hasNext();) {
      Edge e = iter.next();
      if (!e.hasFlag(RelationKinds.EXTENDS) && !e.hasFlag(RelationKinds.IMPLEMENTS))
        continue;

      Node other = e.to;
      ClassNode2 cn = (ClassNode2)other.item;

      // Builds the key for the same member on the supertype. A node still in state one does not
      // count as a match.
      Node targetNode = graph.findNode(new MemberRef(cn.getOwnerClass(), ref));
      if (targetNode != null && !((MemberNode)targetNode.item).isStateOne())
        return targetNode;

      Node node = findInheritedMember(other, ref);
      if (node != null)
        return node;
    }

    return null;
  }

  /**
   * Walks the supertype edges from the given node. If <code>exclusive</code>
   * is <code>true</code>, links <code>inNode</code> to each supertype reached;
   * the recursion always passes <code>true</code>, so only indirect
   * supertypes of the starting node get linked.
   */
  private void linkEdges(Node inNode, Node node, boolean exclusive) {
    // Walks a copy of the edges because linkNodes adds edges while walking.
    for (Edge e : new ArrayList<Edge>(node.getEdges(0))) {
      if (!e.hasFlag(RelationKinds.EXTENDS) && !e.hasFlag(RelationKinds.IMPLEMENTS))
        continue;

      Node parentNode = e.to;
      if (exclusive)
      	linkNodes(inNode, parentNode, RelationKinds.NEEDS_TO_COMPILE);
      linkEdges(inNode, parentNode, true);
    }
  }

  /**
   * Copies the incoming edges of a node onto the other node.
   */
  private void moveEdges(Node node, Node other) {
    // Only copies the edges; the caller removes the node afterwards. Subclasses may remap the edge
    // type in linkNodes.
    for (EdgeIterator iter = node.iterateEdges(1); iter.hasNext();) {
      Edge edge = iter.next();
      linkNodes(edge.from, other, edge.getFlags() & 0xc0ffffff);
    }
  }

  /**
   * Returns true if the node's element is in state one or active.
   */
  private boolean isResolved(Node node) {
    XBaseElement bn = (XBaseElement)node.item;
    if (bn.isStateOne() || bn.isActiveState())
      return true;

    return false;
  }

  protected final ModelBuilder context;
  protected final Graph graph;

  private final PatternSet filter;
  // only used if filtering
  private final Set processedTypes;
  private final Set processedMembers;

}
