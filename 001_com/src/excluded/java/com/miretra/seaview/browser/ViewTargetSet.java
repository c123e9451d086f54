package com.miretra.seaview.browser;

import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.EdgeNode;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.Relationship;
import com.miretra.foundation.layering.LayerUtil;
import com.miretra.foundation.layering.runtime.DependencyEdge;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelHolder;

import java.util.HashSet;
import java.util.List;

/**
 * Collects the nodes, edges and relationships that a selection covers. As a HashSet, duplicates
 * collapse by equals and hashCode.
 */
public class ViewTargetSet
    extends HashSet
    implements SelectionSink {

  
  public final ModelHolder model;
  
  
  public ViewTargetSet( ModelHolder model ) {
    this.model = model;
  }
  
  
  
  
  
  public void addTarget( HelpTopicProvider w ) {   
    addFrom( w.getViewModel() );
  }
  
  
  
  
  
  /**
   * A null view model adds nothing.
   */
  public void addFrom( ViewRecordList cClx ) {
    
    if( cClx != null ) {
      ChildCollection.collect( cClx, this );
    }
  }
  
  
  
  


  @Override
  public void select( HiViewNode node ) {
    add( node );
  }


  @Override
  public void select( Edge edge ) {
    add( edge );
  }


  @Override
  public void select( EdgeNode src ) {
    add( src );
  }


  @Override
  public void select( Relationship src ) {
    add( src );
  }


  @Override
  public void select( RuntimeNode node ) {

    // A node whose peer has a target adds just that target. Otherwise each of its objects is
    // resolved, and unresolved ones are logged and skipped. Children are then walked recursively.
    if( node.getPeer() != null && node.getPeer().getTarget() != null ) {
      add( node.getPeer().getTarget() );

    } else {

      HiViewNode snode;

      for( Object ident : node.getObjects() ) {

        snode = LayerUtil.resolveNode( ident );

        if( snode != null ) {
          add( snode );
        }
        
        else {
          HeadwayLogger.info( "Couldn't retrieve HiNode associated with LSRCell" );
        }
      }
      
      if( node.hasChildren() ) {
        
        for( RuntimeNode child : (List<RuntimeNode>) (List) node.getChildGraph().getNodes() ) {
          select( child );
        }
      }
    }
  }

  @Override
  public void select( RuntimeEdge edge ) {

    // Adds each dependency's underlying edge, not the runtime edge itself.
    for( DependencyEdge ui : (List<DependencyEdge>) (List) edge.getDependencies() ) {
      add( ui.edge );
    }
  }


  /**
   * Graphs, containers and plain objects add nothing.
   */
  @Override
  public void select( Graph cg ) {
  }


  @Override
  public void select( ViewGroup cn ) {
  }


  /**
   * Always false.
   */
  @Override
  public boolean isSelectable( HiViewNode node ) {
    return false;
  }


  /**
   * Returns first selectable HiNode in the view target
   */
  public HiViewNode firstNode() {
    // "First" follows HashSet iteration order, not insertion order.
    HiViewNode node;

    for( Object att : this ) {
      node = LayerUtil.resolveNode( att );
      if( node != null ) {
        return node;
      }
    }

    return null;
  }









  @Override
  public void select( Object node ) {
    
  }
  
  
  
  public boolean hasNode() {
    for (Object att : this) {
      if ( LayerUtil.resolveNode( att ) != null ) return true;
    }
    return false;
  }
  
  
  
  /**
   * True if any element is an Edge, Relationship or EdgeNode. Nodes alone do not count.
   */
  public boolean hasNavigable() {
    for ( Object att : this ) {
      if ( att instanceof Edge || 
           att instanceof Relationship || 
           att instanceof EdgeNode) 
        return true;
    }
    return false;
  }
}
