package com.miretra.seaview;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.NamedElement;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.task.SubTask;
import com.miretra.util.job.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The base task for loading a model.
 */
public class LoadModelTask extends Task {

    /**
     * The owner of this task.
     */
    final ModelRegistry owner;
    
    /**
     * If true, marks on an existing base model are reset before it is rebuilt.
     */    
    private final boolean reload;
    
    /**
     * The load mode passed to {@link ModelRegistry#clearModels(int)}; 0 by default
     */
    private final int mode;
    
    /**
     * Creates a new task to load a model
     * 
     * @param owner the registry to load
     */
    public LoadModelTask(ModelRegistry owner) {
        // Defaults: mode 0, so the base model is always rebuilt from scratch, with reload enabled.
        this(owner, 0, true);
    }
    
    /**
     * With mode 0 the base model is always rebuilt from scratch; with mode 1
     * a base model with a file tracker is kept and rebuilt.
     */
    public LoadModelTask(ModelRegistry owner, int mode, boolean reload) {
        super("Load model", true, true);
        this.owner = owner;
        this.mode = mode;
        this.reload = reload;
    }

    /**
     * Builds the base model if needed, applies the snapshot patterns and
     * resolves name clashes in a sub-task.
     */
    @Override
    protected final Object runTask() {
        
        //  clear old models
        owner.clearModels(mode);        
        
        //  build if there is no base model, or mode 1 kept one with a file tracker
        if (owner.currentModel == null || (
            owner.currentModel.hasFileTracker() 
            && mode == 1)) {
            
            //  is this an initial load?
            boolean isInit = (owner.currentModel == null);
            
            // A base model only reaches this point in mode 1 with a file tracker. Its marks are
            // reset before it is rebuilt.
            if (owner.currentModel != null && reload) {
                //  reset marks on the existing model
                owner.currentModel.resetMarks(false);          
            }        
            
            //  build the model
            owner.currentModel = owner.buildModel(this);                
            
            // A first build only clears marks. A rebuild of a kept model removes the elements
            // still marked.
            if (isInit) {
                //  reset marks after an init
                owner.currentModel.resetMarks(false);
            } else {    
                //  otherwise, process the markup
                owner.currentModel.removeMarked();
            }   
            
            //  fire model load events
            for (int i = 0; i < owner.loadListeners.size(); i++) {
                // Listeners run in registration order and only after a build. An exception from
                // one stops the rest and the task.
                ModelLoadListener listener = (ModelLoadListener)owner.loadListeners.get(i);
                listener.onModelLoaded(owner);
            }
        }         
        
        //  apply the snapshot patterns to the model
        ReplacementSet filter = owner.createModelSnapshot();
        // A null filter means building the snapshot failed and was logged. The load then goes on
        // without transformations.
        if (filter != null) {
            owner.currentModel.applyTransformations(filter, this);
        }
                      
        //  now sort it...
        SubTask sorting = new SubTask(this, "Sorting");
        try {
            // endSubTask is in the finally block, so the sorting sub-task is closed even if
            // resolving clashes throws.
            beginSubTask(sorting);
            
            //  elements with clashing names are renamed or flagged
            HashMap names = new HashMap();
            // Arrays.sort needs the nodes to be mutually Comparable. Sorting fixes which element
            // of a clash keeps its name.
            Object[] toSort = owner.currentModel.graph.getNodes().toArray();
            Arrays.sort(toSort);
            
            //  fix clashes on automatic names
            resolveClashes(false, names, toSort);
                        
            //  fix on named nodes
            if (owner.currentModel.getChangeCount() > 0) {                    
                // The names map is shared with the first pass, so a named element that clashes
                // with an automatic name is renamed too.
                resolveClashes(true, names, toSort);
            }                
            
        } finally {
            endSubTask(sorting);
        }                                
        
        //  model is updated
        return owner.currentModel;
    } 

    /**
     * Resolves name clashes
     */
    private void resolveClashes(boolean named, HashMap names, Object[] toSort) {

        for (int i = 0; i < toSort.length; i++) {
            Node node = (Node)toSort[i];
            if (node.item instanceof NamedElement) {
                NamedElement element = (NamedElement)node.item;
                // Each pass handles only elements whose hasName matches the named flag.
                if ((element.hasName() && named)
                    || (!element.hasName() && !named)) {
                    
                    // The first element with a given name keeps it and starts that name's list.
                    ArrayList list = (ArrayList)names.get(element.getName());
                    if (list == null) {
                        list = new ArrayList();
                        list.add(element);
                        names.put(element.getName(), list);
                    } else if (owner.getSeaviewModel().isEnabled()) {
                        // The suffix is the list size before adding. For example, the second "foo"
                        // becomes "foo_1" and the third becomes "foo_2".
                        String name = element.getName() + "_" + list.size();
                        HeadwayLogger.info("Clash resolved on \"" + element.defaultName()
                            + "\" to \"" + name + "\"");
                        list.add(element);
                        
                        //  modify this element
                        element.setName(name);
                        
                        element.setSeparator('Y');
                        
                    } else {
                        // With the Seaview model disabled, the name is kept and the node is
                        // recorded as a transformation instead.
                        HeadwayLogger.warning("Clash unresolved on \"" + element.defaultName()
                            + "\" to \"" + element.getName() + "\"");
                        //  register change on this node
                        owner.currentModel.addTransformation(node);
                        
                        element.setSeparator('N');
                    }
                }
            }
        }        
    }
}
