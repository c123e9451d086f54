package com.miretra.seaview.session;

import com.brivimex.api.handlers.repository.GetMeasureNodesHandler;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.widgets.app.ApplicationBase;

import java.io.File;

/**
 * The session of a program working on one project file: the project is read on first use, and
 * its model is built on demand.
 */
public class ClientSession {

    private final ApplicationBase application;
    private final File projectFile;
    private LocalProject project;

    public ClientSession(ApplicationBase application, File projectFile) {
        this.application = application;
        this.projectFile = projectFile;
    }

    public ApplicationBase getApplication() {
        return application;
    }

    public File getProjectFile() {
        return projectFile;
    }

    /** @return the project of the project file, read with the language pack's project factory */
    public LocalProject getProject() {
        // Read once and cached; later calls return the same project.
        if (project == null) {
            // Checked first, so a missing file fails with its path; a null file reports null.
            if (projectFile == null || !projectFile.exists())
                throw new IllegalArgumentException("Project file not found: "
                        + (projectFile != null ? projectFile.getAbsolutePath() : null));
            project = LanguagePackLocator.getLanguagePack().getProjectFactory().loadFile(projectFile);
        }
        return project;
    }

    /**
     * Builds the project's model and its view of the named view definition (the language pack's
     * default one when the name is null).
     * @return the project, which holds the model and the view
     */
    public ModelHolder loadModel(String viewName) {
        LocalProject holder = getProject();
        // The root view is loaded on every call, before any named view is looked up.
        GetMeasureNodesHandler.loadRootView(holder);
        // With a null name, only the root view is loaded.
        if (viewName != null) {
            ModelProvider provider = holder.getLanguagePack().getViewByName(viewName);
            if (provider == null)
                throw new IllegalArgumentException("No view called " + viewName);
            // Built only once for each provider; a later call reuses the stored view.
            if (holder.getView(provider) == null) {
                HierarchyModel view = provider.createModel(holder.getModel(), null, holder.getSettings());
                holder.putView(provider, view);
            }
        }
        return holder;
    }
}
