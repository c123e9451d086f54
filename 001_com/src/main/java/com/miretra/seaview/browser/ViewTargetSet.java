package com.miretra.seaview.browser;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelHolder;

import java.util.HashSet;

/**
 * Collects the nodes, edges and relationships that a selection covers. As a HashSet, duplicates
 * collapse by equals and hashCode.
 */
public class ViewTargetSet
    extends HashSet
    implements ObjectVisitor {

  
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
  public void addFrom( ViewRecordList viewModel ) {
    
    if( viewModel != null ) {
      ContentList.dispatch( viewModel, this );
    }
  }
  
  
  
  


  @Override
  public void visitElement( HiNode node ) {
    add( node );
  }


  @Override
  public void visitGraphNode( Edge edge ) {
    add( edge );
  }


  @Override
  public void visitRelation( EdgeItem src ) {
    add( src );
  }


  @Override
  public void visitDiagram( Relationship src ) {
    add( src );
  }


  @Override
  public void visitLayer( LSRCell node ) {

    // A cell whose pattern names a node adds just that node. Otherwise each of its items is
    // resolved, and unresolved ones are logged and skipped. Child cells are then walked recursively.
    if( node.getPattern() != null && node.getPattern().getModel() != null ) {
      add( node.getPattern().getModel() );

    } else {

      HiNode snode;

      for( Object ident : node.getItems() ) {

        snode = OriginResolver.findOrigin( ident );

        if( snode != null ) {
          add( snode );
        }
        
        else {
          HeadwayLogger.info( "Couldn't retrieve HiNode associated with LSRCell" );
        }
      }
      
      if( node.hasSubGrid() ) {
        
        Grid children = node.getSubGrid();
        for( int r = 0; r < children.getRowCount(); r++ ) {
          Row row = children.getRow( r );
          for( int c = 0; c < row.getCellCount(); c++ ) {
            visitLayer( (LSRCell) row.getCell( c ) );
          }
        }
      }
    }
  }

  @Override
  public void visitComponent( AggregatedDependency edge ) {

    // Adds each dependency's underlying edge, not the aggregated dependency itself.
    for( LSRDependency ui : edge.getDependencies() ) {
      add( ui.getEdge() );
    }
  }


  /**
   * Graphs, containers and plain objects add nothing.
   */
  @Override
  public void visitEdge( Graph cg ) {
  }


  @Override
  public void visitComponent( ViewGroup cn ) {
  }


  /**
   * Always false, so every plain element is added.
   */
  @Override
  public boolean isHandled( HiNode node ) {
    return false;
  }


  /**
   * Returns first selectable HiNode in the view target
   */
  public HiNode firstNode() {
    // "First" follows HashSet iteration order, not insertion order.
    HiNode node;

    for( Object att : this ) {
      node = OriginResolver.findOrigin( att );
      if( node != null ) {
        return node;
      }
    }

    return null;
  }









  @Override
  public void visitOther( Object node ) {
    
  }
  
  
  
  public boolean hasNode() {
    for (Object att : this) {
      if ( OriginResolver.findOrigin( att ) != null ) return true;
    }
    return false;
  }
  
  
  
  /**
   * True if any element is an Edge, Relationship or EdgeItem. Nodes alone do not count.
   */
  public boolean hasNavigable() {
    for ( Object att : this ) {
      if ( att instanceof Edge || 
           att instanceof Relationship || 
           att instanceof EdgeItem) 
        return true;
    }
    return false;
  }
}
