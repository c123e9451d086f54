/*
 * Holds a loaded model (a ViewRequest with a graph) and the item-tree views derived from it, each
 * keyed by the ViewSpec that built it. ModelLoadTask builds the model lazily through the
 * subclass's buildModel, notifies listeners once, applies the configured transformations, then
 * renames clashing text elements. reset, unload and clearViewsExcept differ in whether views are
 * disposed and how the graph is released. The owning context supplies the default memory handler
 * and the key for the default view.
 */
package com.miretra.seaview;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewSpec;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.foundation.xb.XbSyntax;
import com.miretra.foundation.xb.XbTextElement;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.base.ModelBase;
import com.miretra.util.job.GcPolicy;
import com.miretra.util.job.Job;
import com.miretra.util.pattern.ReplacementChain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract base class for models.
 */
public abstract class Project extends ModelBase {

    private final ProjectContext owner;
    /**
     * ModelListener instances notified by ModelLoadTask when it first builds the model.
     */
    private final List listeners = new ArrayList();
    private GcPolicy memoryLimitHandler;

    private ViewRequest model = null;
    private final Map views = new HashMap();
    /**
     * Set only through setLoaded; isLoaded also counts any view that has children.
     */
    private boolean loaded = false;

    public Project(boolean streaming, ProjectContext owner) {
        super(streaming);
        this.owner = owner;
        // The default handler draws on the owner; setMemoryLimitHandler can replace it.
        this.memoryLimitHandler = new MemoryLimitHandler(owner);
    }

    public abstract String getDisplayName();

    public abstract String getShortName();

    protected abstract ViewRequest buildModel(Job job) throws Exception;

    /**
     * @return true if the model should be deemed 'lite'.
     */
    public abstract boolean isLiteView();

    /**
     * Deep graph for the given syntax.
     *
     * @param syntax
     */
    public abstract Graph2 getGraph(XbSyntax syntax) throws Exception;

    public abstract ProjectSettings getSettings() throws Exception;

    public abstract com.miretra.seaview.ProjectProxy getProxy();

    public final ProjectContext getOwner() {
        return owner;
    }

    public final ViewRequest getModel() {
        return model;
    }

    public final void addListener(ModelListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(ModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns TRUE if a model has been loaded or if any of its views has
     * children.
     */
    public final boolean isLoaded() {
        return isLoadedOrViewed(true);
    }

    /**
     * With checkViews false, only the explicit loaded flag counts.
     */
    public final boolean isLoadedOrViewed(boolean checkViews) {
        if (loaded)
            return true;
        else
            if (checkViews) {
                for (Iterator i = views.values().iterator(); i.hasNext();) {
                    if (((ItemTree)i.next()).hasChildren())
                        return true;
                }
            }

        return false;
    }

    public final void setLoaded(boolean b) {
        loaded = b;
    }

    /**
     * Returns null when getSettings or the chain construction throws; the failure is logged and
     * ModelLoadTask then skips the transformations.
     */
    public final ReplacementChain createSettingsHolder() {
        try {
            return new ReplacementChain(getSettings().getTransformations());
        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
            return null;
        }
    }

    public final GcPolicy getMemoryLimitHandler() {
        return memoryLimitHandler;
    }

    public final void setMemoryLimitHandler(GcPolicy memoryLimitHandler) {
        this.memoryLimitHandler = memoryLimitHandler;
    }

    /**
     * Views are dropped here without being disposed. With andModelToo, marked nodes are removed
     * from the graph before the model reference is cleared.
     */
    public final void reset(boolean andModelToo) {
        views.clear();

        if (andModelToo) {
            if (model != null) {
                Graph2 g = model.graph;
                g.removeMarked();
            }

            model = null;
        }
    }

    /**
     * Unlike reset, every view is disposed and the graph is disconnected, not just stripped of
     * marked nodes.
     */
    public final void unload() {
        for (Iterator i = views.values().iterator(); i.hasNext();) {
            ((ItemTree)i.next()).dispose();
        }

        views.clear();

        if (model != null && model.graph != null) {
            model.graph.disconnectAll();
        }

        model = null;
    }

    public final ItemTree getDefaultView() {
        return getView(owner.getCollaborationViewBuilder());
    }

    public final ItemTree getView(ViewSpec pdb) {
        return (ItemTree)views.get(pdb);
    }

    /**
     * Sets the view for the model generated by the passed view definition
     * builder, disposing any previous one.
     *
     * @param pdb
     * @param t
     */
    public final void putView(ViewSpec pdb, ItemTree t) {
        // Replacing a view disposes the one it supersedes, so only the stored tree stays live.
        ItemTree old = getView(pdb);
        if (old != null)
            old.dispose();

        views.put(pdb, t);
    }

    /**
     * Removes the view without disposing it; the caller keeps responsibility for it.
     */
    public final void removeView(ViewSpec pdb) {
        if (getView(pdb) != null)
            views.remove(pdb);
    }

    /**
     * Every view except the given one is disposed, but the map is cleared entirely, so the kept
     * tree is no longer reachable through getView.
     */
    public final void clearViewsExcept(ItemTree included) {
        for (Iterator i = views.values().iterator(); i.hasNext();) {
            ItemTree t = (ItemTree)i.next();
            if (t != included)
                t.dispose();
        }

        views.clear();
    }

    public final ItemTree[] getViews() {
        Collection c = views.values();
        ItemTree[] result = new ItemTree[c.size()];
        c.toArray(result);
        return result;
    }

    /**
     * Job that loads the model, applies the transformations and resolves
     * name clashes.
     */
    public class ModelLoadTask extends Job {

        public ModelLoadTask() {
            super("Load model", true, true);
        }

        @Override
        protected final Object execute() throws Exception {
            // The model is built only once per project, so listeners hear onModelCreated once;
            // later runs reuse it.
            if (model == null) {

                model = buildModel(this);

                for (int i = 0; i < listeners.size(); i++)
                    ((ModelListener)listeners.get(i)).onModelCreated(
                            Project.this);
            }

            // Transformations are applied on every run, including runs that reuse an existing
            // model.
            ReplacementChain settings = createSettingsHolder();
            if (settings != null)
                model.applyTransformations(settings, this);

            // i.e. if name == 'foo' and custom == 'foo', give custom a new name
            HashMap names = new HashMap();
            Object[] nodes = model.graph.getNodes().toArray();
            // Sorting by the nodes' natural order decides which of two same-named elements keeps
            // its name and which gets a suffix.
            Arrays.sort(nodes);

            // The first pass registers default-named elements and the second checks custom-named
            // ones against the same map, so a custom name that equals a default name is the one
            // renamed.
            resolveNameClashes(false, names, nodes);

            if (model.getTransformedCount() > 0) {
                // now look for any other clashes and rename
                resolveNameClashes(true, names, nodes);
            }
            return model;
        }


        /**
         * Renames the second and later elements that share a text. For two default elements named
         * "foo", the second becomes "foo_1", since the list holds one element when it is checked;
         * a third becomes "foo_2".
         */
        private void resolveNameClashes(boolean matchCustom, HashMap names, Object[] nodes) throws Exception {
            for (int i = 0; i < nodes.length; i++) {
                Node node = (Node)nodes[i];
                if (node.item instanceof XbTextElement) {
                    XbTextElement e = (XbTextElement)node.item;
                    // each pass handles either the custom or the default named elements
                    if (e.hasCustomText() == matchCustom) {
                        ArrayList existing = (ArrayList)names.get(e.getText());
                        if (existing == null) {
                            ArrayList l = new ArrayList();
                            l.add(e);

                            names.put(e.getText(), l);
                        } else {
                            // When settings are disabled the clash is kept: the node is added to
                            // the model again and marked with 'N', whereas a renamed element is
                            // marked with 'Y'.
                            if (getSettings().isEnabled()) {
                                // must resolve clash
                                String newName = e.getText() + "_" + existing.size();
                                HeadwayLogger.info("Clash resolved on \"" + e.getDefaultText() + "\" to \"" + newName + "\"");
                                existing.add(e);
                                e.setCustomText(newName);
                                e.setDelimiter('Y');
                            } else {
                                HeadwayLogger.warning("Clash unresolved on \"" + e.getDefaultText() + "\" to \"" + e.getText() + "\"");
                                model.addNode(node);
                                e.setDelimiter('N');
                            }
                        }
                    }
                }
            }
        }
    }
}
