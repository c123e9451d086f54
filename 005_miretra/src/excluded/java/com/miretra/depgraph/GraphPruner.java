/*
 * Post-processes the loader's byName graph. processGraph runs a fixed sequence of steps. First it
 * disconnects nodes rejected by the exclude patterns or by the config's reference and link
 * options. It then adds edges from bean definition files found among the loader's resources and
 * resolves each node through JavaBaseBuilder. Next it drops member nodes whose names contain '$'
 * and relinks or drops active members of classes that are not active or finished. When the config
 * skips the JDK, it also links each class to its indirect supertypes. Members are replaced by
 * copying their incoming edges, flags included, onto another node before disconnecting them.
 */
package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MemberRef;
import com.miretra.beandef.ArgumentValueInfo;
import com.miretra.beandef.BeanDefinitionInfo;
import com.miretra.beandef.BeanDefinitionLoader;
import com.miretra.beandef.BeanDefinitionSource;
import com.miretra.beandef.TextSource;
import com.miretra.classpath.ClassFile;
import com.miretra.classpath.ZipResource;
import com.miretra.classpath.DirectoryEntry;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.ViewOptions;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.pattern.PatternMatchSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <p>
 * Prunes and post-processes the dependency graph of a {@link ModelLoader}.
 * </p>
 */
public class GraphPruner {

  protected final ModelLoader context;
  /**
   * Taken from context.byName; every step below reads and changes this one graph.
   */
  protected final Graph2 graph;

  /**
   * Exclude patterns from the config; when null, matchesFilter is false for every class.
   */
  private final PatternMatchSet classFilter;

  /**
   * Allocated only when an exclude filter is configured, otherwise null.
   */
  private final Set visitedClasses, removedNodes;

  public boolean isEnabled() { return false; }
  public final boolean isExcluded(ClassName cn) { return false; }

  protected final boolean inheritedEnabled = true;

  public GraphPruner(ModelLoader context) {

    this.context = context;
    graph = context.byName;

    classFilter = context.config.getExcludes();

    visitedClasses = classFilter == null ? null : new HashSet();
    removedNodes = classFilter == null ? null : new HashSet();

  }

  /**
   * Internal slashes become dots before matching, so "a/b/C" is tested as "a.b.C".
   */
  final boolean matchesFilter(ClassName cn) {
    return classFilter == null ? false : classFilter.matches(cn.toString().replace('/', '.'));
  }

  /**
   * Finds the node by the element's key or adds a new one. A newly added non-reference node gets
   * state 1. A reference always sets state 0, even on a node that an earlier call set to 1.
   */
  protected Node getOrCreateNode(DependencyNode dn, boolean ref) {

    // exclude any configured class (unless it's an explicit reference)
    if (!ref && isExcluded(dn.getTypeRef())) {
      return null;
    }

    // find or add the node
    Node n = graph.findNodeOrNull(dn.getCodeElement().getKey());

    if (n == null) {
      
      // add the node
      n = graph.addNode(dn.getCodeElement());
      
      // set state for direct references
      if (!ref) {
        dn.getCodeElement().setState((byte) 1);
      }
    }
    else {
      // For an existing node, dn is replaced by the stored content, so the state change below
      // applies to the graph's element.
      dn = (DependencyNode)n.content;
    }
    
    // set state for reference
    if (ref) {
      dn.getCodeElement().setState((byte) 0);
    }

    return n;

  }

  /**
   * Both linkMembers and relinkEdges add edges only through this method.
   */
  protected void linkNodes(Node n1, Node n2, int flags) {

    ViewRequest.connect(n1, n2, flags);
  }

  protected void processGraph() {
 
    // purge excluded nodes
    removeFiltered();

    loadBeanDefinitions();
    
    // The loop works over a snapshot array, so nodes added while resolving are not visited.
    Node[] nodes = graph.getNodes().toArray(new Node[0]);
    
    for(Node n : nodes) {
      JavaBaseBuilder.resolveOrCreate(n, true);
    }
    
    // get rid of inner class references
    removeInnerClasses();

    // remove any references to inherited members that aren't in the model
    purgeMissingInherited();

    // optionally link every class to its indirect supertypes
    if (context.config.isSkipJdk()) {
      linkAllClasses();
    }

  }

  /**
   * Parses each resource that is a DirectoryEntry as a file and each ZipResource through its URI.
   * A file that fails to parse is logged and skipped. For each bean, it then finds the class node,
   * marks its key and connects it to the classes of the beans and class names that the bean refers
   * to.
   */
  protected void loadBeanDefinitions() {

    // No resources map means no bean files, so no edges are added.
    if(context.resources == null) {
      return;
    }
    
    BeanDefinitionSource beans = new BeanDefinitionLoader();
    
    for(String uri : (Set<String>) context.resources.keySet()) {
      if(context.resources.get(uri) instanceof DirectoryEntry) {
        File shallow = ((ClassFile)context.resources.get(uri)).getFile();
        
        try {
          beans.loadFile(shallow);
        }
        catch (Exception e) {
          HeadwayLogger.warning("Cannot parse bean def file " + shallow.getAbsolutePath(), e);
        }
      }
      else if(context.resources.get(uri) instanceof ZipResource){
        File shallow = ((ClassFile)context.resources.get(uri)).getFile();
        
        try {
          beans.loadFromClassPath(uri, shallow);
        }
        catch (Exception e) {
          HeadwayLogger.warning("Cannot parse bean def file " + uri + " in classpath = " + shallow, e);
        }
      }
    }
  
    if(beans != null && !beans.getBeans().isEmpty()) {
      for(Object o : beans.getBeans().entrySet()) {
        Map.Entry entry = (Map.Entry)o;
      
        // A bean without a type takes its class from its factory bean. For example, bean "a" with
        // factory "f" of class x.Y gets class x.Y. A bean without a type and without a known
        // factory is skipped.
        if(((BeanDefinitionInfo)entry.getValue()).getTypeRef() == null) {

          // see if there's a FactoryBean...
          if(((BeanDefinitionInfo)entry.getValue()).getFactoryBeanName() != null) {
            BeanDefinitionInfo factory = (BeanDefinitionInfo)beans.getBeans().get(((BeanDefinitionInfo)entry.getValue()).getFactoryBeanName());
            
            if(factory == null) {
              continue;
            }
            else {
              ((BeanDefinitionInfo)entry.getValue()).setClassName(factory.getClassName());              
            }
          }
          else {
            continue;
          }
        }
      
        ClassName cn = ((BeanDefinitionInfo)entry.getValue()).getTypeRef();
        Node bean = graph.findNode(cn, false);
        
        // mark the class of the bean
        if(bean != null) {
          ((ClassName)bean.getKey()).setMarked(true);
        }
        
        // load properties of the bean
        for(TextSource ts : (List<TextSource>)((BeanDefinitionInfo)entry.getValue()).getProperties()) {
          try {
            // Each property text is taken as a bean name. That bean's class, with dots turned into
            // slashes, is connected with flag 4096. Any failure, such as an unknown name, is
            // dropped so the remaining properties are still processed.
            ViewRequest.connect(bean, graph.findNodeOrNull(ClassName.fromInternalName(((BeanDefinitionInfo)beans.getBeans().get(ts.getText())).getClassName().replace('.', '/'))), 
                4096);
          }
          catch (Exception e) {
          }
        }
        
        // load constructor arguments
        for(ArgumentValueInfo ai : (List<ArgumentValueInfo>)((BeanDefinitionInfo)entry.getValue()).getConstructorArgs()) {
          
          if(ai != null) {
            // check if it's a reference to another parsed bean
            if(beans.getBeans().get(ai.getText()) != null) {
              try {
                ViewRequest.connect(bean, graph.findNodeOrNull(ClassName.fromInternalName(((BeanDefinitionInfo)beans.getBeans().get(ai.getText())).getClassName().replace('.', '/'))),
                    8192);
              }
              catch (Exception e) {
              }
            }
            // or a reference to a straight class
            else {
              try {
                Node target = graph.findNodeOrNull(ClassName.fromInternalName(ai.getText().replace('.', '/')));
             
                if(target != null) {
                  ViewRequest.connect(bean, target, 8192);
                }
              }
              catch (Exception e) {
              }
            }
          } 
        }
      }
    }
  }
  
  protected void removeFiltered() {

    // The loop runs over a copy of the node list while nodes are disconnected. Nodes without a
    // type reference are kept. Otherwise the first matching rule disconnects the node: a filter
    // match, an active element when references are not tracked, or flag 1 when links are not
    // followed.
    for (Node n : new ArrayList<Node>(graph.getNodes())) {
      DependencyNode dn = (DependencyNode) n.content;
      ClassName cn = dn.getTypeRef();
      
      if (cn == null) {
        continue;
      }
      
      else if(matchesFilter(cn)) {
        n.disconnect();
      }
      else if (dn.getCodeElement().isActive() && !context.config.isTrackRefs()) {
        n.disconnect();
      } 
      else if(dn.hasFlag(1) && !context.config.isFollowLinks()) {
        n.disconnect();
      }
    }
    
  }

  /**
   * Removes member nodes whose name contains '$'. Field members are simply
   * disconnected; the incoming edges of method members are first redirected
   * onto the nodes they depend on.
   */
  private void removeInnerClasses() {

    // get rid of inner class dependencies
    for (Node n : new ArrayList<Node>(graph.getNodes())) {
      if (n.content instanceof AbstractDependencyNode) {
        AbstractDependencyNode dn = (AbstractDependencyNode) n.content;
        // The label lets field nodes leave with break after being disconnected, skipping the
        // relink loop.
        therest: if (dn.graphNode.getName().indexOf('$') != -1) {

          // field deps should just be disconnected, not roll-up
          if (dn instanceof ArtifactDependencyNode) {
            n.disconnect();
            break therest;
          }

          // method deps are re-pointed onto their targets, then disconnected
          EdgeIterator i = n.edgeIterator(0);
          while (i.hasNext()) {
            // Each node reached over n's edges receives copies of n's incoming edges, so whatever
            // used the inner member now points at what that member used.
            relinkEdges(n, i.next().target);
          }

          n.disconnect();
        }
      }
    }
  }

  private void purgeMissingInherited() {
    for (Node n : new ArrayList<Node>(graph.getNodes())) {

      if (n.content instanceof AbstractDependencyNode) {
        AbstractDependencyNode adn = (AbstractDependencyNode) n.content;

        // Only active member nodes are considered; their class node is looked up by type
        // reference.
        if (adn.isActive()) {

          // find the dependency node for the class containing this member
          Node classNode = graph.findNodeOrNull(adn.getTypeRef());

          if (classNode == null) {
            HeadwayLogger.warning("WARNING: Logic error purging missing inherited members on " + n);
            continue;
          }

          // leave members of active or finished classes alone
          if (isPrunable(classNode)) {
            continue;
          }

          // relink onto an inherited member that is still present
          Node inheritedAlternative = findInheritedMember(classNode, adn.graphNode);
          if (inheritedAlternative != null) {
            // The replacement receives copies of every incoming edge of the missing member before
            // the member is removed.
            relinkEdges(n, inheritedAlternative);
          }

          if (classNode.content instanceof ClassNode) {
            if ((((ClassNode) classNode.content).getCodeElement()
              .getState() & 0) != 0) {
              n.disconnect();
            }
          }

          // otherwise disconnect the member
          else {
            // A member whose class node content is not a ClassNode is always disconnected.
            n.disconnect();
          }

        }
      }

    }
  }

  /**
   * Searches depth-first along edges carrying flag 1 or 2. For each target class it builds the
   * same member on that class and returns the first existing node that is not active; otherwise it
   * searches that class's own supertypes. It returns null when nothing is found. Example: C to B
   * to A, with B's member active and A's not, returns A's member.
   */
  private Node findInheritedMember(Node classNode, MemberRef lookingFor) {
    EdgeIterator dependencies = classNode.edgeIterator(0);
    while (dependencies.hasNext()) {

      GraphEdge ge = dependencies.next();
      if (!ge.hasFlag(1) && !ge.hasFlag(2)) {
        continue;
      }
      Node superNode = ge.target;

      // let's see if we already have the inherited member candidate ...
      ClassNode cn = (ClassNode) superNode.content;
      MemberRef possible = new MemberRef(cn.getTypeRef(), lookingFor);

      Node member = graph.findNodeOrNull(possible);
      if (member != null && !((AbstractDependencyNode)member.content).isActive()) {
        return member;
      }
      
      member = findInheritedMember(superNode, lookingFor);
      if (member != null) {
        return member;
      }
    }
    return null;
  }

  /**
   * Links every class to its indirect supertypes.
   */
  private void linkAllClasses() {
    for (Node n : new ArrayList<Node>(graph.getNodes())) {
      if (n.content instanceof ClassNode) {
        linkMembers(n, n, false);
      }
    }
  }

  /**
   * The first level is not linked because root already reaches those supertypes directly. For C to
   * B to A, only C to A is added, with flag 1024, and deeper ancestors follow the same way.
   */
  private void linkMembers(Node root, Node from, boolean linked) {
    for (GraphEdge gedge : new ArrayList<GraphEdge>(from.edges(0))) {
      if (!gedge.hasFlag(1) && !gedge.hasFlag(2)) {
        continue;
      }
      Node n = gedge.target;

      // link down one level
      if (linked) {
        linkNodes(root, n, 1024);
      }

      // proceed by recursion
      linkMembers(root, n, true);

    }
  }

  /**
   * True when the node's content is active or finished; purgeMissingInherited then leaves that
   * class's members untouched.
   */
  private boolean isPrunable(Node n) {
    ViewOptions vo = (ViewOptions) n.content;
    return vo.isActive() || vo.isFinished();
  }

  /**
   * Copies each incoming edge of from onto to, keeping its source and flags. The edges of from
   * stay in place for the caller to disconnect.
   */
  private void relinkEdges(Node from, Node to) {
    EdgeIterator in = from.edgeIterator(1);
    while (in.hasNext()) {
      GraphEdge ge = in.next();
      linkNodes(ge.source, to, ge.getFlags());
    }
  }

}
