package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.AbstractModelProvider;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.ModelSettings;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.scope.ExtensionFolderKey;
import com.miretra.foundation.scope.ExtensionNode;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.xb.XBValue;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.java.graph2.BuilderSettings;
import com.miretra.lang.java.graph2.ClassNode2;
import com.miretra.lang.java.graph2.RelationKinds;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.files.Locator;
import com.miretra.util.job.Job;

import java.util.List;

/**
* 
* Implements both the naming strategy used to group nodes into folders and the strategy for nesting Java code elements in the resulting structure graph.
* 
*/
public abstract class ViewBuilder extends AbstractModelProvider implements NamingStrategy {

  /**
   * One shared filter instance serves every builder, since getFilter never creates a new one.
   */
  private static final NodeFilter2 defaultStructure = new MemberRelations();
  
  /**
   * Reset at the start of each generation and set to true once a pom node is seen; while true, jar
   * entries are not split by name prefix.
   */
  boolean flatView = false;
  
  /**
   * Transforms a hierarchy model, applying the view specific structure
   */
  protected abstract void applyStructure(HierarchyModel model, List classes);
  
  @Override
  public NodeFilter2 getFilter() {
    return ViewBuilder.defaultStructure;
  }

  
  @Override
public String toString() {
    return this.getName();
  }
  
  /**
   * The settings must be stored before generating, because isFlatView reads them through newState.
   */
  @Override
protected HierarchyModel buildModel(final XBaseModel xbModel, final Job monitor, final ModelSettings jsettings) {

    this.settings = jsettings;
    
    return (new ViewGenerator(this, xbModel, monitor)).model;

  }
  
  /**
   * Returns the package mode of the view hints; false if no hints are set
   */
  public boolean isFlatView(){
    // Any settings object given here must implement ViewHints, or the cast throws
    // ClassCastException.
    if(settings != null){
        return ((ViewHints)settings).isPackageMode();
    }
    HeadwayLogger.warning(" JViewBuilder hints are null ... ");
    return false;
  }

  @Override
  public int depthOf(final Object state) {
    // The state is the Boolean made by newState: true gives depth 1, false gives depth 0.
    return ((Boolean) state).booleanValue() ? 1 : 0;
  }

  @Override
  public String packageOf(final ModelNode child) {
    // For example "a.b.Foo" gives "a.b"; a name with no dot gives null.
    String key = child.getLabel(false);
    int pos = key.lastIndexOf('.');
    return pos == -1 ? null : key.substring(0, pos);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.foundation.scope.NamingStrategy#alternateName()
   */
  @Override
  public String alternateName() {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.foundation.scope.NamingStrategy#separator()
   */
  @Override
  public char separator() {
    return '.';
  }

  /**
   * A true state makes resolveNode group class nodes by jar; false puts every node under the root.
   */
  @Override
  public Object newState() {
    return new Boolean(this.isFlatView());
  }
  
  @Override
  public HiNode resolveNode(final ModelNode forNode, String key, final Object state) {
    
    // when the state is off, every node goes directly under the root
    if(! (Boolean)state)
      return forNode.getView().root;
    
    if(forNode instanceof ClassNodeKind){
      
      //need to use the Jarnode to see if a jar node has been created for this project
      
        Locator jar = null;
        try {
            // Any exception while looking up the jar is treated as no jar.
            jar = ((ClassNodeKind)forNode).getXbClass().getFile();
        } catch ( Exception nex ) { /* falls back to the unknown jar below */ }
        
        if( jar == null )
            jar = Locator.forPath("(unknown)");
        
        // The node is looked up by jar path first, then by a jar node built from it.
        Node jnode = forNode.getView().project.graph.findNode(jar);
        
        if( jnode == null )
            jnode = forNode.getView().project.graph.findNode(new com.miretra.lang.java.graph2.JarNode(jar,null).getKey());
        
        if(key == null)
            key = "(unknown)";
        
        
        
        //need to trim off anything after the first separator
        String entryName = key;
        // For example the key "com.foo.Bar" yields the entry name "com".
        int pos = key.indexOf(separator());
        if(pos > -1)
            entryName = key.substring(0,pos);
      
      // A null name in flat view lets all classes of one jar share a single entry node.
      JarNode gn = new JarNode(jnode,(flatView ? null : entryName));
      
      return getOrCreateEntryNode(forNode.getView(), jnode, gn);
    }
    
    return forNode.getView().root;
  }

  
  
  
  void addMember(final Graph graph, final HierarchyModel model, final Node gn, final com.miretra.lang.java.graph2.MemberNode memberNode) {

    MemberNode hn = null;
    
    hn = new MemberNode(gn);
    
    HiNode parent = null;
    
    // The member goes under the node of its owning class, which is created if needed; a member
    // without an owner throws IllegalStateException.
    if (parent == null) {
      final Node owner = BuilderSettings.findNode(gn);
      if (owner == null) throw new IllegalStateException("logicalParent cannot be null");
      final ClassNode2 ownerClass = (ClassNode2) owner.item;
      parent = getOrCreateClassNode(graph, model, owner, ownerClass);
      
    }
    
    parent.addChild(hn);

  }
  
  /**
   * Returns the ModelNode for the given class, creating it if it doesnt already exist. A new node is added under the node of its outer class,
   * recursing up the outer classes; a class without an outer class is added under the root.
   */
  ClassNodeKind getOrCreateClassNode(final Graph graph, final HierarchyModel model, final Node ctxNode, final ClassNode2 mn) {
    ClassNodeKind ncn = (ClassNodeKind) model.getNodeFor(mn.getKey());
    if (ncn == null) {

        // With no context node, the graph node is fetched by key.
        final Node graphNode = ctxNode == null ? graph.findNode(mn.getKey(), true) : ctxNode;

        ncn = new ClassNodeKind(graphNode);

        HiNode parent = null;

        // Outer classes are created first through recursion, so each nested class is added under
        // an existing parent.
        if (parent == null) {
          final Node owner = BuilderSettings.findNode(graphNode);
          if (owner == null) {
            // no outer class, so the node goes under the root
            parent = model.root;
          } else {
            final ClassNode2 ownerClass = (ClassNode2) owner.item;
            parent = getOrCreateClassNode(graph, model, owner, ownerClass);
          }
        }// put nested class under outer one

          parent.addChild(ncn);

    }

    return ncn;
  }

ExtensionNode getOrCreatePackageNode(final HierarchyModel model,
        final Graph graph,final XBValue pn) {

    ExtensionNode pkn = (ExtensionNode)model.getNodeFor(pn.getKey());
    if (pkn == null)
    {
      pkn = new ExtensionNode(
          graph.findNode(pn.getKey(),true),
          (ExtensionFolderKey) pn.getKey());
      // Package nodes always go directly under the root.
      model.root.addChild(pkn);
    }

    return pkn;
  }

/**
 * If no pom node of the id exists then creates one
 */
private PomNode getOrCreateTypeNode( final HierarchyModel model, final Node gn, final Object key){
    
    PomNode pkn = (PomNode)model.getNodeFor(key);
    if (pkn == null)
    {
        pkn = new PomNode(gn);
        
        // If this edge exists, its other end must hold a pom node; parent pom nodes are created
        // recursively before the child is attached.
        Edge e = gn.getEdge(1,RelationKinds.CONTAINS);
        
        if(e != null)  // add into pom node
        {
            getOrCreateTypeNode( model, e.from, ((com.miretra.lang.java.graph2.PomNode)e.from.item).getKey()).addChild(pkn);
        }else
            model.root.addChild(pkn);
    }
    return pkn;
}

/**
 * If no jar node of the key exists then adds the given one
 */
private JarNode getOrCreateEntryNode( final HierarchyModel model, final Node gn, JarNode jn){
    
    JarNode pkn = (JarNode)model.getNodeFor(jn.getKey());
    if (pkn == null)
    {
        pkn = jn;
        
        // The given node is used only when no node with its key exists yet; otherwise the one
        // already in the model is returned and the given one is dropped.
        Edge e = gn.getEdge(1,RelationKinds.CONTAINS);
        
        if(e != null)  // add into pom node
        {
            getOrCreateTypeNode( model, e.from, ((com.miretra.lang.java.graph2.PomNode)e.from.item).getKey()).addChild(pkn);
        }else
            model.root.addChild(pkn);
    }
    return pkn;
}


 
  
}
