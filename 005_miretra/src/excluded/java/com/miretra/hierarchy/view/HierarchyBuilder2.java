/*
 * Builds a tree view of classes, members and groups from a dependency graph, then lets a subclass
 * rearrange it. StructureBuilder walks the graph nodes and turns class nodes into ClassNode items,
 * member-like nodes into MemberNode items under their class, and value holders into group items.
 * It reuses renames and moved parents from the previous view. The get-or-create helpers look an
 * item up by key before making it and recurse to build missing parents first. The StructureContext
 * methods group class items under jar and pom items keyed by container location.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.views.ViewBuilder;
import com.miretra.foundation.views.ViewContext;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.foundation.views.structure.ExtensionNode;
import com.miretra.foundation.views.structure.ExtensionView;
import com.miretra.foundation.views.structure.StructureContext;
import com.miretra.foundation.xb.DefaultValueHolder;
import com.miretra.foundation.xb.ViewOptions;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.depgraph.AbstractDependencyNode;
import com.miretra.depgraph.ClassNodeRef;
import com.miretra.depgraph.DependencyNode;
import com.miretra.depgraph.JavaBaseBuilder;
import com.miretra.depgraph.PomDependencyNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.files.FilePath;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class HierarchyBuilder2 extends ViewBuilder implements StructureContext {

    /** the settings of views built by this builder */
    private static final NodeTypes PROVIDER = new NodeTypes();

    /**
     * Applies the structure of this hierarchy to the new view.
     *
     * @param oldView the previous view, may be null
     * @param newView the view being built
     * @param newClassNodes the class nodes that were attached to the root of the new view
     */
    protected abstract void buildStructure(ItemTree oldView, ItemTree newView, List newClassNodes);

    /**
     * Returns the configuration for the view.
     *
     * @return the settings
     */
    public ViewSettings getSettings() {
        // The same static NodeTypes instance is returned by every builder of this kind.
        return PROVIDER;
    }

    @Override
    public String toString() {
        return this.getTitle();
    }
    
    @Override
    protected ItemTree buildViewImpl(ItemTree oldView, ViewRequest model, Job queue, ViewContext context) throws Exception {
        // isHintsEnabled reads this field; while the field is null, it logs a warning and reports
        // hints as off.
        this.context = context;
        return new StructureBuilder(oldView, model, queue).result;
    }

    private class StructureBuilder {

        final ViewRequest model;

        final ItemTree result;
        
        StructureBuilder (ItemTree oldView, ViewRequest model, Job queue) throws Exception {
            this.model = model;
            this.result = new ItemTree(model, HierarchyBuilder2.this);

            // The progress total is the graph's node count, but skipped nodes are never ticked, so
            // progress may end short of it.
            ProgressTask prog = new ProgressTask (queue, "Generating view", model.graph.getNodes().size());
            queue.onProgressStart (prog);
            
            List newClassNodes = new ArrayList();               

            // the matching item of the old view, or null when there is no old view
            Item oldViewItem;
            
            // Cancellation stops only the node walk; structuring and the task reports below still
            // run on the partial tree.
            for (NodeCursor i = model.graph.nodeIterator(); i.hasNext() && !queue.checkCancelled();) {

                Node node = i.next();
                
                oldViewItem = null;

                if (oldView != null) {

                    // node was deleted or not showing?
                    oldViewItem = oldView.findNodeFor (node.getKey(), false);
                    if (oldViewItem == null) {
                        // With an old view, only nodes that already have an item in it are carried
                        // over, and a skipped node gets no progress tick.
                        continue;
                    }
                }

                ViewOptions nodeURI = (ViewOptions)node.content;

                if (nodeURI instanceof DependencyNode) {
                    DependencyNode dep = (DependencyNode) nodeURI;
                    // A dependency node whose code element makes accepts return true gets no item.
                    if (accepts(dep.getCodeElement())) {
                        continue;
                    }
                }

                if (nodeURI instanceof AbstractDependencyNode) {
                    // attachItem casts any matching old item to MemberNode, so the old item for
                    // such a node must be a member item.
                    attachItem(oldView, oldViewItem, model.graph, result, node, (AbstractDependencyNode) nodeURI);
                } 

                else if (nodeURI instanceof com.miretra.lang.java.depgraph.ClassNode) {
                    com.miretra.lang.java.depgraph.ClassNode classNode = (com.miretra.lang.java.depgraph.ClassNode) nodeURI;

                    // The lookup runs in the new tree, so a class already created as some member's
                    // parent is reused rather than duplicated.
                    ClassNode newNode = getOrCreateClassNode(oldView, model.graph, result, node, classNode);

                    // Only class items placed directly under the root are handed to
                    // buildStructure; those placed under another item stay where they are.
                    if (newNode.getParent2() == result.root) {
                        newClassNodes.add(newNode);
                    }
                } 

                else if (nodeURI instanceof DefaultValueHolder) {
                    DefaultValueHolder instance = (DefaultValueHolder) nodeURI;
                    getOrCreateGroupNode(result, model.graph, instance);
                }
                
                // nothing to attach for these nodes
                else if (nodeURI instanceof ClassNodeRef) {
                }
                
                else if (nodeURI instanceof PomDependencyNode) {
                }

                queue.tick (prog, true);
            }

            queue.onProgressEnd (prog);
            
            // the subclass applies its structure, given the class nodes
            // that were attached to the root

            Task task = new Task(queue, "Applying structure");
            
            queue.onTaskStart(task);
            // buildStructure returns nothing, so the subclass must work on the filled tree itself,
            // and that tree is then returned.
            buildStructure (oldView, result, newClassNodes);
            queue.onTaskEnd(task);

            task = new Task (queue, "Postprocessing");
            queue.onTaskStart(task);
            queue.onTaskEnd(task);
        }
    }
       
    /**
     * Every call creates a new MemberNode. A matching old item adds only a user rename and, if the
     * item was moved, its parent rebuilt in the new tree. Without a move, or when the old parent
     * is neither a class item nor a group item, the member goes under the class item of the node
     * that resolveTarget returns; that node's content must be a class node.
     */
    private void attachItem(
        ItemTree oldView, 
        Item oldItem, 
        Graph graph, 
        ItemTree newView, 
        Node node,
        AbstractDependencyNode nodeURI
    ) {
        
        // a new member node is always created and attached to the
        // corresponding class node of the new view.
        MemberNode oldNode = new MemberNode (node);

        Item newParent = null;

        // if the member exists in the old view, keep its name and,
        // if it was moved, its parent.
        if (oldItem != null) {

            MemberNode oldMember = (MemberNode)oldItem;

            if (oldMember.isModified()) {
                oldNode.rename (oldMember.getName (true));
            }

            if (oldMember.hasMoved()) {
                if (oldMember.getParent2() instanceof ClassNode) {
                    newParent = getOrCreateClassNode (oldView, graph, newView, null, ((ClassNode)oldMember.getParent2()).getClassInfo());
                } else if (oldMember.getParent2() instanceof ExtensionNode) {
                    newParent = getOrCreateGroupNode (newView, graph, ((ExtensionNode)oldMember.getParent2()).getExtension());
                }
            }
        }

        if (newParent == null) {
            Node targetNode = JavaBaseBuilder.resolveTarget(node);
            newParent = getOrCreateClassNode (oldView, graph, newView, targetNode, (com.miretra.lang.java.depgraph.ClassNode)targetNode.content);
        }
        
        newParent.addChild (oldNode);
    }
    
    /**
     * Returns the item already stored under the jar node's key. Otherwise it attaches the given
     * jar node under its pom item, when the graph node has an edge found by flags 1 and 4, or else
     * under the root.
     */
    private JarNode getOrStoreNode (ItemTree oldView, Node node, JarNode jarNode) {
        
        JarNode artifact = (JarNode)oldView.findNodeFor (jarNode.getKey());
        
        if (artifact != null) {
            return artifact;
        }
        
        artifact = jarNode;

        GraphEdge rel = node.findEdgeByFlag (1, 4);
        
        // attach below the pom node if there is one, else to the root
        if (rel != null) {
            getOrStorePomNode (oldView, rel.target, ((PomDependencyNode)rel.target.content).getKey()).addChild (artifact);
        } else {
            oldView.root.addChild (artifact);
        }
        
        return artifact;
    }
    
    /**
     * Pom items follow the same rule. The recursion climbs the chain of such edges and creates
     * each missing ancestor pom item before its child is added.
     */
    private PomHierarchyNode getOrStorePomNode (ItemTree oldView, Node node, Object key) {
        
        PomHierarchyNode pom = (PomHierarchyNode)oldView.findNodeFor (key);
        
        if (pom != null) {
            return pom;
        }
        
        pom = new PomHierarchyNode (node);
        
        GraphEdge pomDep = node.findEdgeByFlag (1, 4);
        
        if (pomDep != null) {
            getOrStorePomNode (oldView, pomDep.target, ((PomDependencyNode)pomDep.target.content).getKey()).addChild (pom);
        } else {
            oldView.root.addChild (pom);
        }
        
        return pom;
    }
    
    /**
     * Find or create a group node in the oldView.
     */
    private ExtensionNode getOrCreateGroupNode (
        ItemTree oldView, Graph graph, DefaultValueHolder instance
    ) {

        // The same view is searched and receives any new group at its root, so each holder key
        // gets one group item; the holder's key must be an ExtensionView.
        ExtensionNode group = (ExtensionNode) oldView.findNodeFor(instance.getKey());
        if (group == null) {
            group = new ExtensionNode (graph.findNode(instance.getKey(), true), (ExtensionView)instance.getKey());
            oldView.root.addChild (group);
        }

        return group;
    }
    
    /**
     * The item is searched for in viewInstance and only created when absent, so each class key
     * gets one item. With a null graph node, the node is found by the class key. Rename and move
     * data come from oldView. For example, if B resolves to A and A resolves to nothing, a call
     * for B first creates A under the root, then adds B under A.
     */
    private ClassNode getOrCreateClassNode (ItemTree oldView, Graph graph, ItemTree viewInstance, Node node, com.miretra.lang.java.depgraph.ClassNode classInfo) {

        ClassNode classNode = (ClassNode)viewInstance.findNodeFor (classInfo.getKey());        

        if (classNode == null) {

            if (node == null) {
                node = graph.findNode (classInfo.getKey(), true);
            }

            classNode = new ClassNode (node);

            Item oldItem = null, parent = null;

            if (oldView != null) {
                oldItem = oldView.findNodeFor (classInfo.getKey(), false);
            }

            if (oldItem != null && oldItem.isModified()) {
                classNode.rename(oldItem.getName(true));
            }

            // A moved item keeps its parent kind: a class or group parent is rebuilt in the new
            // tree, and any other parent means the root.
            if (oldItem != null && oldItem.hasMoved()) {
                // may have had its parent changed.
                if (oldItem.getParent2() instanceof ClassNode) {
                    parent = getOrCreateClassNode (oldView, graph, viewInstance, null, ((ClassNode) oldItem.getParent2()).getClassInfo());
                } else if (oldItem.getParent2() instanceof ExtensionNode) {
                    parent = getOrCreateGroupNode (viewInstance, graph, ((ExtensionNode) oldItem.getParent2()).getExtension());
                } else {
                    parent = viewInstance.root;
                }
            }

            if (parent == null) {

                // With no recorded move, the parent comes from resolveTarget: no target puts the
                // class at the root, and otherwise the target's class item is found or created
                // first by recursion.
                Node target = JavaBaseBuilder.resolveTarget (node);

                if (target == null) {
                	parent = viewInstance.root;
                } else {
                    parent = getOrCreateClassNode (oldView, graph, viewInstance, target, (com.miretra.lang.java.depgraph.ClassNode)(target.content));
                }
            }

            parent.addChild (classNode);
        }
        
        return classNode;
    }
    
    /**
     * The stored context must implement Expandable; its expanded state decides whether hints are
     * on.
     */
    public boolean isHintsEnabled () {
        
        if (context != null) {
            return ((Expandable) context).isExpanded();
        } else {
            HeadwayLogger.warning (" JViewBuilder hints are null ... ");
            return false;
        }
    }
    
    /**
     * The argument must be a Boolean: true gives mode 1, false gives mode 0.
     */
    public int getGroupingMode (Object node) {
        return ((Boolean)node).booleanValue() ? 1 : 0;
    }    

    /**
     * The group name is the item's path without its last dotted part, so "a.b.C" gives "a.b"; a
     * path with no dot gives null.
     */
    public String getNodeGroupName (ModelNode node) {        
        String path = node.getPath (false);    
        int a = path.lastIndexOf ('.');        
        return a == -1 ? null : path.substring (0, a);
    }
    
    public String getRootGroupName() { return null; }
    
    @Override
    public char getSymbol() { return '.'; }
    
    
    public Object createState() { 
        // Takes a snapshot of the hint setting once, and findNode later receives it back as its
        // state argument.
        return new Boolean (isHintsEnabled());
    }

    /**
     * With hints off, every item maps to the root. With hints on, a class item maps to a jar item
     * for its container location, and any other item maps to the root.
     */
    public Item findNode(ModelNode object, String token, Object state) {

        if (!((Boolean)state).booleanValue()) {
            return object.getView().root;
        }
        
        if (object instanceof ClassNode) {
        
            FilePath location = null;
            
            // use location if it exists...
            try {
                location = (((ClassNode)object)).getClassInfo().getContainer().getLocation();
            } catch (Exception e) { }
            
            if (location == null) {
                location = FilePath.fromPath ("(unknown)");
            }
            
            // A location not yet in the graph is added as a ClassNodeRef node, so the graph grows
            // here and later lookups for that location find it.
            Node node = object.getView().model.graph.findNodeOrNull (location);
            
            if (node == null) {                
                ClassNodeRef content = new ClassNodeRef (location, null);
                node = object.getView().model.graph.addNode (content);
            }
            
            if (token == null) { token = "(unknown)"; } 
            
            // the group name is the token up to the first symbol
            String name = token;
            // The jar name is the token up to its first '.', so "a.b" gives "a"; a token with no
            // dot is used whole.
            int index = token.indexOf (getSymbol());
            if (index > -1) {
                name = token.substring (0, index);
            }
            JarNode instance = new JarNode (node, name);            
            // The new JarNode is dropped in favour of an item already stored under its key.
            return getOrStoreNode(object.getView(), node, instance);
        }
        
        else {
            return object.getView().root;
        }
    }
}
