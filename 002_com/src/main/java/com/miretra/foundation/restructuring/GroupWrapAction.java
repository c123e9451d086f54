/*
 * Groups several wrap operations under one composite action. addWrap queues PendingWrap entries,
 * and the next apply turns each entry into a WrapAction, records it as a child, executes it and
 * then drops the queue. Later applies replay the recorded children through the parent class. When
 * no children exist yet, they are first rebuilt from the XML element.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * series of wrap actions, for wrapping several groups with same name
 */
public class GroupWrapAction extends CompositeAction {

  GroupWrapAction( Element el ) {
    super( el );
  }

  GroupWrapAction( String fqn ) {
    super( fqn );
  }

  @Override
  public String getType() {
    return typeName;
  }

  @Override
  public void reset() {
    // Dropping the queue matters because apply takes the queued branch ahead of the recorded
    // children whenever the queue is non-null.
    pendingWraps = null;
    super.reset();
  }

  @Override
  protected boolean isEmptyAllowed() {
    return true;
  }

  protected boolean isUniqueNaming() {
    return true;
  }

  public void addWrap( String groupName, HiNode wrapParent, List kids ) {

    if( pendingWraps == null ) pendingWraps = new ArrayList();
    pendingWraps.add( new PendingWrap( this, groupName, wrapParent, kids ) );

  }

  private ArrayList pendingWraps = null;

  @Override
  protected String apply( HierarchyModel model, int alpha ) {

    if( pendingWraps != null ) {

      // Children are rebuilt from the queue, so any wraps recorded earlier are discarded.
      children.clear();

      for( int a = 0; a < pendingWraps.size(); a++ ) {
        PendingWrap pw = (PendingWrap) pendingWraps.get( a );

        if( isUniqueNaming() ) {
          int n = 2;
          String base = pw.name;
          // Renaming tries suffixes from _2 upward against items of the same kind. If "util" is
          // taken under the target, it tries "util_2", then "util_3", and so on, and stores the
          // first free name in the pending wrap.
          String type = pw.target.isLeaf() ? "extension" : "folder";
          while( RestructuringHelper.containsNamedItem( pw.target, pw.name, type, pw.nodes ) )
            pw.name = base + "_" + n++;
        }

        WrapAction wa = new WrapAction( pw.nodes, pw.target, pw.name, isUniqueNaming() );

        children.addAction( wa );

        // A failed sub-wrap is only logged. It stays among the children, and the group still
        // returns null.
        String msg = wa.execute( model, alpha );
        if( msg != null )
          HeadwayLogger.info( "[Info] Sub-wrap action failed with: " + msg + " : " + wa );
          
      }

      pendingWraps = null;
      return null;

    } else if( !children.isEmpty() ) {
      return super.apply( model, alpha );
    } else if( element != null ) {

      loadFromElement();
      return super.apply( model, alpha );

    } else {
      return null;
    }

  }

  public static String typeName = "group-wrap";

}
