/*
 * Parses a root pom file into PomModelImpl instances held in a shared map, then merges the class
 * path entries of every model in that map into one ClassPath. Calls must start with parse. It
 * clears the maps, reads the pom and builds the root model with this parser passed in. It then
 * collects the entries into a fresh SourcePathList and finally attaches each model back to the
 * parser. The getters expose these results until the next parse.
 */
package com.miretra.lang.java.pomparser;

import com.miretra.lang.java.classpath.ClassPath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.NamedStringList;
import com.miretra.util.paths.SourcePathList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.maven.model.Model;

/**
 * Builds a Maven model using a specified pom file
 */
public class PomParser {

    /**
     * Null before the first parse, and after any parse whose models yield no class path entries.
     */
    private ClassPath classPath = null;

    private Model pomModel = null;
    private PomModelImpl s101PomModel = null;
    private SourcePathList sourcePathList = null;

    /**
     * Package-visible and read after the root model is built; parse itself only clears this map
     * and never adds to it. The order callers see comes from HashMap iteration and is unspecified.
     */
    final Map<String, PomModelImpl> models = new HashMap<String, PomModelImpl>();
    final Map<String, Packaging> packagings = new HashMap<String, Packaging>();

    public PomParser() {
        super();
    }

    public ClassPath getClassPath() {
        return classPath;
    }


    /**
     * Maps each class path entry string to the first NamedStringList that contains it. Keys
     * already in the caller's map are kept, so with duplicates the earlier model or list wins.
     * Models are visited in HashMap order, so which list wins across models is not fixed.
     */
    public void populateClassPathMap(Map<String, NamedStringList> classpathMapFiles) {
        for (Iterator<PomModel> i = getModels().iterator(); i.hasNext(); ) {
            PomModel pomModel = i.next();
            NamedStringList[] merge = pomModel.getClassPathLists(true, null);
            for (NamedStringList nameStrings: merge) {
                for (String fileEntry : nameStrings.stringList) {
                    NamedStringList nsl = classpathMapFiles.get(fileEntry);
                    if (nsl == null) {
                        classpathMapFiles.put(fileEntry, nameStrings);
                    }
                }
            }
        }

    }

    /**
     * Parses the given pom file without resolving profiles or external groups.
     *
     * @deprecated use {@link #parse(File, boolean, boolean, boolean)}
     */
    @Deprecated
    public void parse(File pomFile, boolean accessAttachedSource) {
        this.parse(pomFile, accessAttachedSource, false, false);
    }

    /**
     * Parses the given pom file and the poms it refers to, then builds the
     * class path from all models found.
     */
    public void parse(File pomFile, boolean accessAttachedSource, boolean resolveMavenProfiles, boolean externalGroupRequested) {
        // Clearing first keeps models from an earlier parse out of this parse's class path and
        // packaging list.
        models.clear();
        packagings.clear();

        pomModel = PomReader.read(pomFile);
        sourcePathList = new SourcePathList();

        HeadwayLogger.info("Pom parsing started - " + pomModel.getArtifactId() + " - [Physical location] " + pomFile.getAbsolutePath());
        s101PomModel = new PomModelImpl(this, pomModel, pomFile.getParentFile(), null, resolveMavenProfiles, externalGroupRequested);

        List elements = new ArrayList();
        Iterator i = models.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            PomModelImpl pPom = (PomModelImpl) entry.getValue();
            elements.addAll(pPom.getClassPathEntries(accessAttachedSource, sourcePathList));
        }
        // ClassPath.create is only called with a non-empty list; an empty result leaves classPath
        // null.
        if (elements.size() > 0) {
            classPath = ClassPath.create(elements, (File) null);
        } else {
            classPath = null;
        }

        this.attachModels();
    }

    private void attachModels() {
        int counter = 0;
        Iterator i = models.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            PomModelImpl pPom = (PomModelImpl) entry.getValue();
            pPom.attachTo(this);
            counter++;
        }

    }

    public List<PomModel> getModels() {
        List<PomModel> models2 = new ArrayList<PomModel>(models.values());
        return models2;
    }

    /**
     * Get the various packaging found during the parsing of the poms
     *
     * @return List of Packaging found
     */
    public List<Packaging> getPackagingFound() {
        List<Packaging> packings = new ArrayList<Packaging>(packagings.values());
        return packings;
    }

    public PomModel getS101PomModel() {
        return s101PomModel;
    }

    public SourcePathList getSourcePathList() {
        return sourcePathList;
    }

    public void removeModel(PomModel pomModel) {
    }

    public void removeModel(String temp) {
    }

}
