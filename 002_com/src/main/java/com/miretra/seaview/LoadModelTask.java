package com.miretra.seaview;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.NamedElement;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The base task for loading a model.
 */
public class LoadModelTask extends Job {

    /**
     * The owner of this task.
     */
    final ModelHolder owner;
    
    /**
     * If true, marks on an existing base model are reset before it is rebuilt.
     */    
    private final boolean reload;
    
    /**
     * The load mode passed to {@link ModelHolder#destroyModel(int)}; 0 by default
     */
    private final int mode;
    
    /**
     * Creates a new task to load a model
     * 
     * @param owner the registry to load
     */
    public LoadModelTask(ModelHolder owner) {
        // Defaults: mode 0, so the base model is always rebuilt from scratch, with reload enabled.
        this(owner, 0, true);
    }
    
    /**
     * With mode 0 the base model is always rebuilt from scratch; with mode 1
     * a base model with a file tracker is kept and rebuilt.
     */
    public LoadModelTask(ModelHolder owner, int mode, boolean reload) {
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
    protected final Object execute() {
        
        //  clear old models
        owner.clearViewsExcept(null);
        owner.destroyModel(mode);        
        
        //  build if there is no base model, or mode 1 kept one with a file tracker
        if (owner.model == null || (
            owner.model.hasFileTracker() 
            && mode == 1)) {
            
            //  is this an initial load?
            boolean isInit = (owner.model == null);
            
            // A base model only reaches this point in mode 1 with a file tracker. Its marks are
            // reset before it is rebuilt.
            if (owner.model != null && reload) {
                //  reset marks on the existing model
                owner.model.resetMarks(false);          
            }        
            
            //  build the model
            owner.model = owner.createModel(this);                
            
            // A first build only clears marks. A rebuild of a kept model removes the elements
            // still marked.
            if (isInit) {
                //  reset marks after an init
                owner.model.resetMarks(false);
            } else {    
                //  otherwise, process the markup
                owner.model.removeMarked();
            }   
            
            //  fire model load events
            for (int i = 0; i < owner.listeners.size(); i++) {
                // Listeners run in registration order and only after a build. An exception from
                // one stops the rest and the task.
                ModelLoadListener listener = owner.listeners.get(i);
                listener.onModelLoaded(owner);
            }
        }         
        
        //  apply the snapshot patterns to the model
        ReplacementSet filter = owner.getTransformations2();
        // A null filter means building the snapshot failed and was logged. The load then goes on
        // without transformations.
        if (filter != null) {
            owner.model.applyTransformations(filter, this);
        }
                      
        //  now sort it...
        Task sorting = new Task(this, "Sorting");
        try {
            // onTaskEnd is in the finally block, so the sorting sub-task is closed even if
            // resolving clashes throws.
            onTaskStart(sorting);
            
            //  elements with clashing names are renamed or flagged
            HashMap names = new HashMap();
            // Arrays.sort needs the nodes to be mutually Comparable. Sorting fixes which element
            // of a clash keeps its name.
            Object[] toSort = owner.model.graph.getNodes().toArray();
            Arrays.sort(toSort);
            
            //  fix clashes on automatic names
            resolveClashes(false, names, toSort);
                        
            //  fix on named nodes
            if (owner.model.getChangeCount() > 0) {                    
                // The names map is shared with the first pass, so a named element that clashes
                // with an automatic name is renamed too.
                resolveClashes(true, names, toSort);
            }                
            
        } finally {
            onTaskEnd(sorting);
        }                                
        
        //  model is updated
        return owner.model;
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
                    } else if (owner.getSettings().resolveNameClashes()) {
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
                        // With name clash resolution off, the name is kept and the node is
                        // recorded as a transformation instead.
                        HeadwayLogger.warning("Clash unresolved on \"" + element.defaultName()
                            + "\" to \"" + element.getName() + "\"");
                        //  register change on this node
                        owner.model.addTransformation(node);
                        
                        element.setSeparator('N');
                    }
                }
            }
        }        
    }
}
