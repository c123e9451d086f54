/*
 * Central construction point for restructuring actions. fromElement reads a saved element's "type"
 * attribute and dispatches to the matching Element-based creator. The remaining static methods
 * build the same action types from live nodes, references or selections. Each creator only calls
 * the matching constructor, which lets callers outside this package reach the package-private
 * constructors of the group and flatten operations.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * <p>Title: RSOpFactory</p>
 */
public class RSOpFactory {

    /**
     * Returns the result of the first creator whose key equals the type attribute. A missing
     * attribute makes the first equals call throw NullPointerException. An unmatched key throws
     * IllegalStateException naming it. For example, type "group-hide" reaches createHideGroup and
     * yields a HideGroupOp built from the element.
     */
    public static RestructureAction fromElement( Element e ) {

        String type = e.getAttributeValue( "type" );

        // Keys are compared exactly, with no case folding. "flatten-v2" loads a FlattenOp while
        // the older "flatten" loads a FlattenLegacy, and the literal "group-rename-prefix" matches
        // what RenameGroupOp reports as its type.
        if (  type.equals( AddFolderAction.TYPE_NAME ) )
            return createAddFolder( e );

        else if (  type.equals( AddEdgeAction.TYPE_NAME ) )
            return createAddEdge( e );

        else if (  type.equals( AddExtensionNodeAction.TYPE_NAME ) )
            return createAddExtensionNode( e );

        else if ( type.equals( RemoveEdge.typeName ) )
            return createRemoveEdge( e );

        else if ( type.equals( RemoveEdgeGroup.typeName ) )
            return createRemoveEdgeGroup( e );

        else if ( type.equals( RemoveNode.typeName ) )
            return createRemoveNode( e );

        else if (  type.equals( DeleteGroupOp.TYPE_KEY ) )
            return createDeleteGroup( e );

        else if ( type.equals( HideGroupOp.TYPE_KEY4 ) )
            return createHideGroup( e );

        else if ( type.equals( UnhideNode.typeName ) )
            return createUnhideNode( e );

        else if ( type.equals( IsolateGroupOp.TYPE_KEY5 ) )
            return createIsolateGroup( e );

        else if ( type.equals( MoveNode.typeName ) )
            return createMoveNode( e );

        else if (  type.equals( RenameNode.typeName ) )
            return createRenameNode( e );

        else if (  type.equals( "group-rename-prefix" ) )
            return createRenameGroup( e );

        else if (  type.equals( MoveGroupOp.TYPE_KEY ) )
            return createMoveGroup( e );

        else if (  type.equals( WrapAction.TYPE_NAME ) )
            return createWrap( e );

        else if ( type.equals( UnwrapNode.typeName ) )
            return createUnwrap( e );

        else if ( type.equals( FlattenOp.TYPE_KEY3 ) )
            return createFlatten( e );

        else if ( type.equals( FlattenLegacy.TYPE_KEY2 ) )
            return createFlattenLegacy( e );

        else if (  type.equals( CommentAction.TYPE_NAME ) )
            return createComment( e );

        else if ( type.equals( GroupWrapAction.typeName ) )
            return createGroupWrap( e );

        else if (  type.equals( TidyNode.typeName2 ) )
            return createTidy( e );

        else if (  type.equals( AutoLevelizeAction.TYPE_NAME ) )
            return createAutoLevelize( e );

        else if (  type.equals( SmartMove.TYPE_NAME ) )
            return createSmartMove( e );

        else if (  type.equals( GroupSmartMove.typeKey ) )
            return createGroupSmartMove( e );

        else throw new IllegalStateException( "[Error] Invalid RSOp type passed: " + type );
    }

    /**
     * Each Element overload only forwards the saved element to the matching constructor; these are
     * the forms fromElement uses.
     */
    public static AddExtensionNodeAction createAddExtensionNode( Element e ) {
        return new AddExtensionNodeAction( e );
    }

    public static AddExtensionNodeAction createAddExtensionNode( HiNode nextSibling, String typeName ) {
        return new AddExtensionNodeAction( nextSibling, typeName );
    }

    public static AddFolderAction createAddFolder( Element e ) {
        return new AddFolderAction( e );
    }

    public static AddFolderAction createAddFolder( HiNode nextSibling, String name ) {
        return new AddFolderAction( nextSibling, name );
    }

    public static AddEdgeAction createAddEdge( Element e ) {
        return new AddEdgeAction( e );
    }

    public static AddEdgeAction createAddEdge( HiNode from, HiNode to ) {
        return new AddEdgeAction( from, to );
    }

    public static CommentAction createComment( Element e ) {
        return new CommentAction( e );
    }

    public static CommentAction createComment( HiNode node, String comment ) {
        return new CommentAction( node, comment );
    }

    public static RemoveEdge createRemoveEdge( Element e ) {
        return new RemoveEdge( e );
    }

    public static RemoveEdge createRemoveEdge( HiNode from, HiNode to ) {
        return new RemoveEdge( from, to );
    }

    public static RemoveEdgeGroup createRemoveEdgeGroup( Element e ) {
        return new RemoveEdgeGroup( e );
    }

    public static RemoveNode createRemoveNode( Element e ) {
        return new RemoveNode( e );
    }

    /**
     * Delete, hide and isolate groups have package-private constructors, so callers elsewhere
     * build them here.
     */
    public static DeleteGroupOp createDeleteGroup( Element e ) {
        return new DeleteGroupOp( e );
    }

    /**
     * Uses the "Remove " description prefix. Relationships become edge-group removals and detached
     * nodes are skipped.
     */
    public static DeleteGroupOp createDeleteGroup( List selection ) {
        return new DeleteGroupOp( selection );
    }

    public static HideGroupOp createHideGroup( Element e ) {
        return new HideGroupOp( e );
    }

    /**
     * Only attached nodes are hidden; relationships produce no action.
     */
    public static HideGroupOp createHideGroup( List selection ) {
        return new HideGroupOp( selection );
    }

    public static HideNodeAction createHide( FqnReference itemKey ) {
        return new HideNodeAction( itemKey );
    }

    public static UnhideNode createUnhideNode( Element e ) {
        return new UnhideNode( e );
    }

    public static UnhideNode createUnhideNode( HiNode item ) {
        return new UnhideNode( item );
    }

    /**
     * With keepChildren false, every direct child of a selected counted folder stays visible. With
     * true, only its uncounted children stay.
     */
    public static IsolateGroupOp createIsolateGroup( List selection, boolean keepChildren ) {
        return new IsolateGroupOp( selection, keepChildren );
    }

    public static IsolateGroupOp createIsolateGroup( Element e ) {
        return new IsolateGroupOp( e );
    }

    /**
     * Built from a reference rather than a live node.
     */
    public static RemoveNode createRemoveNode( FqnReference itemKey ) {
        return new RemoveNode( itemKey );
    }

    public static RenameNode createRenameNode( Element e ) {
        return new RenameNode( e );
    }

    public static RenameGroupOp createRenameGroup( Element e ) {
        return new RenameGroupOp( e );
    }

    public static RenameNode createRenameNode( HiNode n, String newName ) {
        return new RenameNode( n, newName );
    }

    public static RenameNode createRenameNode( FqnReference itemKey, String newName ) {
        return new RenameNode( itemKey, newName );
    }

    public static MoveNode createMoveNode( Element e ) {
        return new MoveNode( e );
    }

    public static MoveNode createMoveNode( FqnReference nodeKey, FqnReference parentKey, String typeName ) {
        return new MoveNode( nodeKey, parentKey, typeName );
    }

    public static MoveNode createMoveNode( HiNode node, HiNode newParent ) {
        return new MoveNode( node, newParent );
    }

    public static MoveGroupOp createMoveGroup( Element e ) {
        return new MoveGroupOp( e );
    }

    /**
     * from may be null; the move then saves no from-key and has no model item.
     */
    public static MoveGroupOp createMoveGroup( List selection, HiNode from, HiNode to ) {
        return new MoveGroupOp( selection, from, to );
    }

    public static SmartMove createSmartMove( Element e ) {
        return new SmartMove( e );
    }

    /**
     * Wraps the single candidate in a new one-element list, so single and group smart moves use
     * the same constructor form.
     */
    public static SmartMove createSmartMove( HiNode destination, int treeId, HiNode candidate ) {
        List<HiNode> candidates = new ArrayList<HiNode>();
        candidates.add( candidate );
        return new SmartMove( destination, treeId, candidates );
    }

    public static GroupSmartMove createGroupSmartMove( Element e ) {
        return new GroupSmartMove( e );
    }

    /**
     * candidates is passed as given, unlike the one-candidate form above.
     */
    public static GroupSmartMove createGroupSmartMove( HiNode destination, int treeId, List<HiNode> candidates ) {
        return new GroupSmartMove( destination, treeId, candidates );
    }

    public static WrapAction createWrap( Element e ) {
        return new WrapAction( e );
    }

    /**
     * Passes true as the final constructor flag, as FlattenOp does for its leaf wrap.
     */
    public static WrapAction createWrap( List<HiNode> nodes, HiNode newParent, String newName ) {
        return new WrapAction( nodes, newParent, newName, true );
    }

    public static GroupWrapAction createGroupWrap( Element e ) {
        return new GroupWrapAction( e );
    }

    /**
     * The group wrap is built from a name prefix alone.
     */
    public static GroupWrapAction createGroupWrap( String prefix ) {
        return new GroupWrapAction( prefix );
    }

    public static TidyNode createTidy( Element e ) {
        return new TidyNode( e );
    }

    public static TidyNode createTidy( HiNode epicentre, boolean reconnectControllables ) {
        return new TidyNode( epicentre, reconnectControllables );
    }

    public static TidyNode createTidy() {
        return new TidyNode();
    }

    public static FlattenOp createFlatten( Element e ) {
        return new FlattenOp( e );
    }

    /**
     * Only this element form exists, so a legacy flatten can be loaded but not newly created.
     */
    public static FlattenLegacy createFlattenLegacy( Element e ) {
        return new FlattenLegacy( e );
    }

    /**
     * The container is held directly and also recorded as a reference for saving.
     */
    public static FlattenOp createFlatten( HiNode container, boolean flattenLeaves ) {
        return new FlattenOp( container, flattenLeaves );
    }

    /**
     * Uses a reference built with no node and the description "Flatten root"; the container is
     * resolved from that reference on apply.
     */
    public static FlattenOp createFlatten( boolean flattenLeaves ) {
        return new FlattenOp( flattenLeaves );
    }

    public static AutoLevelizeAction createAutoLevelize( Element e ) {
        return new AutoLevelizeAction( e );
    }

    /**
     * targetDepth and flattenLeaves are forwarded unchanged; the boolean-only form below takes no
     * node.
     */
    public static AutoLevelizeAction createAutoLevelize( HiNode node, int targetDepth, boolean flattenLeaves ) {
        return new AutoLevelizeAction( node, targetDepth, flattenLeaves );
    }

    public static AutoLevelizeAction createAutoLevelize( boolean flattenLeaves ) {
        return new AutoLevelizeAction( flattenLeaves );
    }

    public static UnwrapNode createUnwrap( Element e ) {
        return new UnwrapNode( e );
    }

    public static UnwrapNode createUnwrap( HiNode node ) {
        return new UnwrapNode( node );
    }
}
