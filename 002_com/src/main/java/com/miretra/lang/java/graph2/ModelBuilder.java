/*
 * Builds or refreshes the class dependency graph in one constructor pass. It gets a class
 * collection from a Maven POM scan, an Eclipse workspace scan or the settings, then adds project
 * and jar nodes. Next it maps class keys to class-path resources, drops filtered classes and
 * parses each class file into class, method and field nodes joined by relation kinds. Nodes are
 * resolved and class-level links made through a shared pruner. A purge tracker carried over from
 * the old model decides which files are re-parsed and ties nodes to their files.
 */
package com.miretra.lang.java.graph2;

import static com.miretra.lang.java.graph2.RelationKinds.CALLS;
import static com.miretra.lang.java.graph2.RelationKinds.CONTAINS;
import static com.miretra.lang.java.graph2.RelationKinds.DEPENDS;
import static com.miretra.lang.java.graph2.RelationKinds.EXTENDS;
import static com.miretra.lang.java.graph2.RelationKinds.HAS_PARAM;
import static com.miretra.lang.java.graph2.RelationKinds.IMPLEMENTS;
import static com.miretra.lang.java.graph2.RelationKinds.IS_TYPE;
import static com.miretra.lang.java.graph2.RelationKinds.REFERENCES_TYPE;
import static com.miretra.lang.java.graph2.RelationKinds.RETURNS;
import static com.miretra.lang.java.graph2.RelationKinds.THROWS;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.PurgeTracker;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.FieldDescriptor;
import com.miretra.lang.java.MethodDescriptor;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.classpath.ClassPathProblemException;
import com.miretra.lang.java.classpath.ClassPathResource;
import com.miretra.lang.java.classpath.ClassSpace;
import com.miretra.lang.java.eclipse.EclipseProjectScanner;
import com.miretra.lang.java.model.ClassModel;
import com.miretra.lang.java.model.FieldModel;
import com.miretra.lang.java.model.FieldRef;
import com.miretra.lang.java.model.MemberReference;
import com.miretra.lang.java.model.MethodBodyInfo;
import com.miretra.lang.java.model.MethodModel;
import com.miretra.lang.java.model.MethodRef;
import com.miretra.lang.java.model.ReferenceSet;
import com.miretra.lang.java.registry.ParserRegistry;
import com.miretra.maven.pom.PackagingType;
import com.miretra.lang.java.pom.Project;
import com.miretra.lang.java.pom.ProjectContext;
import com.miretra.lang.java.pom.ProjectDependency;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.source.SourceSet;
import com.miretra.util.files.Locator;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.Task;
import lombok.SneakyThrows;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModelBuilder {
    final BuilderSettings settings;
    /**
     * Assigned only after parsing and post-processing finish, so a thrown exception leaves no
     * result.
     */
    final XBaseModel result;
    /**
     * A MergingGraphPruner when classes are not recorded, otherwise a plain GraphPruner; every
     * class, method and field node is resolved through it.
     */
    final GraphPruner handler;
    /**
     * Reused from the old model when it has one, so a refresh updates the existing graph instead
     * of starting from an empty one.
     */
    final Graph graph;
    /**
     * Filled by ClassSpace.populate; entries removed by the exclude filter are never parsed.
     */
    final Map<ClassKey, ClassPathResource> classesByKey;
    /**
     * Set only when the settings keep names; otherwise it stays null.
     */
    Map<String, ClassPathResource> classesByName;
    /**
     * Counts class files actually read; together with errorCount it detects an early run of
     * mismatched class names.
     */
    private int parsedCount = 0;
    private int errorCount = 0;
    /**
     * Starts as the settings' collection; the Maven branch may extend it with POM classpath
     * entries or replace a null one.
     */
    ClassCollection model = null;
    /**
     * Source files or folders from the POM or Eclipse scan, handed to the listener by
     * BuilderSettings.process; stays null for a plain classpath.
     */
    SourceSet progress = null;
	/**
	 * Maps class-file stamps to the nodes they produced, so unchanged files can be skipped and
	 * nodes purged per file.
	 */
	PurgeTracker classFileFilter = null;

    /**
     * Recursively adds a node for each project, linking it to its parent and to its jar or class directories.
     *
     * @param parentNode current parent node.
     * @param projects current list of projects.
     */
    private void addDeclarations(Node parentNode, List<? extends Project> projects) {
        // A null module list ends the recursion.
        if (projects == null)
            return;

        for (int i = 0; i < projects.size(); i++) {
            final Project p = projects.get(i);
            Node node1 = handler.resolveNode(new PomNode(p.getLocation(), p.getPackaging()), true);
            if (parentNode != null) {
                XBaseModel.markEdge(parentNode, node1, CONTAINS);
            }
            // A packaged jar takes precedence; the classes directory is linked only when no jar
            // file is set.
            if (p.getJarFile() != null) {
                //if we are dealing with a JAR project.
                JarNode n = new JarNode(Locator.forFile(p.getJarFile()), p.getPackaging());
                final Node node2 = handler.resolveNode(n, true);
                XBaseModel.markEdge(node1, node2, CONTAINS);
            } else if (p.getClassesDirectory() != null) {
                // findTargetByName yields null when no collection entry has exactly this path,
                // which gives a JarNode with a null locator.
                JarNode n = new JarNode(findTargetByName(p.getClassesDirectory()), p.getPackaging());
                final Node node2 = handler.resolveNode(n, true);
                XBaseModel.markEdge(node1, node2, CONTAINS);
            }
            // Test classes are linked in addition to either the jar or the main classes directory.
            if (p.getTestClassesDirectory() != null) {
                //if we are dealing with test classes as well.
                JarNode n = new JarNode(findTargetByName(p.getTestClassesDirectory()), p.getPackaging());
                final Node node2 = handler.resolveNode(n, true);
                XBaseModel.markEdge(node1, node2, CONTAINS);
            }
            // Recurses into sub-modules with this project's node as their parent, building the
            // CONTAINS tree.
            addDeclarations(node1, p.getModules());
        }
    }

    /**
     * Finds the location target from the model by name.
     *
     * @param fileName the name of the folder to find.
     * @return a {@link Locator} instance, otherwise <code>null</code> if no match was found.
     */
    private Locator findTargetByName(final String fileName) {
        // Linear scan comparing locator paths by exact string equality, so a path differing only
        // by a trailing slash does not match; the first match wins.
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i).getLocator().getPath().equals(fileName)) {
                return model.get(i).getLocator();
            }
        }
        return null;
    }

    /**
     * Adds any references between POMs.
     *
     * @param parentNode current parent node.
     * @param projects the current projects list.
     */
    private void addDependencies(Node parentNode, List<? extends Project> projects) {
        if (projects == null)
            return;
        for (int i = 0; i < projects.size(); i++) {
            final Project p = projects.get(i);
            // Resolves this project by its location and packaging, the same key addDeclarations
            // uses, so the DEPENDS edges attach to the node already built.
            Node node1 = handler.resolveNode(new PomNode(p.getLocation(), p.getPackaging()), true);
            List<ProjectDependency> projectDependencies = p.getModuleProviders();
            // Each module provider becomes a DEPENDS edge from this project to the provider's own
            // POM node.
            for (int f = 0; f < projectDependencies.size(); f++) {
               Node node2 = handler.resolveNode(new PomNode(projectDependencies.get(f).getModule().getLocation(), projectDependencies.get(f).getModule().getPackaging()), true);
               XBaseModel.markEdge(node1, node2, DEPENDS);
            }
            // The parent node is only passed along; edges run between a project and its providers,
            // never from the parent.
            addDependencies(node1, p.getModules());
        }
    }


    /**
     * SneakyThrows lets checked exceptions from scanning and parsing leave the constructor without
     * being declared.
     */
    @SneakyThrows
    public ModelBuilder(BuilderSettings settings, XBaseModel oldModel, Job m) {

        long start = System.currentTimeMillis();
        this.settings = settings;

        // graph
        this.graph = oldModel == null || oldModel.graph == null ? new Graph() : oldModel.graph;
        // Not recording classes means merging mode; this flag also decides below whether the
        // ClassKey intern cache is enabled.
        boolean merging = !settings.isRecordsClasses();

        // decide how to handle graph pruning
        if (merging) {
            handler = new MergingGraphPruner(this, false);
        } else {
            handler = new GraphPruner(this);
        }

        //get the model.
        model =  settings.getModel();

        //if Maven and pom files or a root path are set, then use pom files instead of classpath for binding and scanning.
        if (JProjectType.MAVEN.type().equals(settings.getProjectType()) && ((settings.getPomFiles() != null && settings.getPomFiles().size() > 0) || settings.getRootPath() != null)) {
            // This branch runs only for Maven projects given POM files or a root path; other
            // settings take the classpath or Eclipse branch below.
            Task task = new Task(m, "Parsing POM files");
            m.onTaskStart(task);

            // One context is reused for every POM scanned in the loop.
            final ProjectContext context = new ProjectContext();
            try {
                // With no POM list the loop runs once over the root path, since size 1 makes the
                // bottom test exit after the first pass; a non-null empty list gives size 0, which
                // also exits after one pass.
                int size = settings.getPomFiles() != null ? settings.getPomFiles().size() : 1;
                for (int i = 0; ; i++) {
                    if (settings.getPomFiles() == null || settings.getPomFiles().isEmpty()) {
                        context.scanProject(new File(settings.getRootPath()));
                    } else {
                        size = settings.getPomFiles().size();
                        context.scanProject(settings.getPomFiles().get(i));
                    }

                    //now we have the model, merge it
                    if (model != null) {
                        // With a model from the settings, the context's classpath entries are
                        // appended to it; otherwise the context's classpath becomes the model.
                        for (int f = 0; f < context.getClasspath().size(); f++) {
                            model.add(context.getClasspath().get(f));
                        }
                    } else {
                        model = context.getClasspath();
                    }
                    if(model == null) {
                        // Thrown inside the try, so it reaches the caller rewrapped as an
                        // IllegalStateException carrying this message.
                        throw new EmptyBaseException("Model is empty (did not find any targets). Has this project been built yet?");   
                    }

                    // rebuild the graph
                    Node node1 = handler.resolveNode(new PomNode(context.getRootModule().getLocation(), context.getRootModule().getPackaging()), true);

                    //if we are dealing with a JAR project.
                    if (context.getRootModule().getJarFile() != null) {
                        // The root module is linked to its jar when one is set, otherwise to its
                        // classes directory unless it has POM packaging.
                        JarNode n = new JarNode(Locator.forFile(context.getRootModule().getJarFile()), context.getRootModule().getPackaging());
                        final Node node2 = handler.resolveNode(n, true);
                        XBaseModel.markEdge(node1, node2, CONTAINS);
                    } else if (context.getRootModule().getPackagingType() != PackagingType.POM) {
                        //link the classes directory.
                        JarNode n = new JarNode(findTargetByName(context.getRootModule().getClassesDirectory()), context.getRootModule().getPackaging());
                        final Node node2 = handler.resolveNode(n, true);
                        XBaseModel.markEdge(node1, node2, CONTAINS);
                    }
                    // The root's modules become CONTAINS children first, then dependency edges are
                    // added over the same module tree starting with no parent.
                    addDeclarations(node1, context.getRootModule().getModules());
                    addDependencies(null, context.getRootModule().getModules());
                    // Each pass overwrites progress, so the value from the final pass is kept.
                    progress = context.getSourceFiles();
                    // Exit after the last index; e.g. with three POM files size is 3 and the loop
                    // stops once i is 2.
                    if (i >= size - 1) break;
                }
            } catch (Exception e) {
                // Any failure, the empty-model check included, is logged and rethrown with only
                // its message, so the original exception is not attached as the cause.
                HeadwayLogger.logStackTrace(e);
                throw new IllegalStateException(e.getMessage());
            } finally {
                // The task is ended whether scanning succeeded or failed.
                m.onTaskEnd(task);
            }
        } else {
            // An Eclipse workspace with a root path is rescanned, and projects matching each
            // exclude pattern are disabled.
            if(JProjectType.ECLIPSE_WORKSPACE.type().equals(settings.getProjectType()) && settings.getRootPath() != null) {
                Task task = new Task(m, "Rescanning workspace");
                m.onTaskStart(task);
                EclipseProjectScanner eclipseProjectScanner = new EclipseProjectScanner();
                eclipseProjectScanner.scan(new File(settings.getRootPath()));
                if (settings.getExcludePatterns() != null) {
                    for (String pattern : settings.getExcludePatterns()) {
                        eclipseProjectScanner.disableProject(pattern);
                    }
                }
    		    // The model is read again from the settings after the scan, not taken from the
    		    // scanner.
    		    this.model = settings.getModel();
                progress = eclipseProjectScanner.getSourceFolders();
                m.onTaskEnd(task);
            }

            // add a node for each classpath entry
            for (int i = 0; i < model.size(); i++) {
                // Each classpath entry gets a jar node with no packaging.
                handler.resolveNode(new JarNode(model.get(i).getLocator(), null), true);
            }
        }

        // Stops before class scanning when no class collection is available.
        if (this.model == null) {
            throw new EmptyBaseException("Model is empty (did not find any class files on this classpath).");
        }

        // The intern cache is cleared for each build and enabled only in recording mode.
        ClassKey.internCache.reset();
        ClassKey.internCache.setEnabled(!merging);
        
        // An optional name map is loaded into ClassKey before parsing; a missing file only logs a
        // warning and the build goes on.
        if(settings.getNamemapPath() != null) {
            File nameMap = new File(settings.getNamemapPath());
            if (nameMap.exists() && nameMap.isFile()) {
                ClassKey.nameMap.load(nameMap, false);
            } else {
                HeadwayLogger.warning(" Namemap file " + settings.getNamemapPath() + " set but does not exist.");
            }
        }

        try {
            // scan paths and map ClassKeys to classpath object
            Task task = new Task(m, "Locating class files");
            m.onTaskStart(task);
            // The class space is built over the collection and the jars are opened before
            // populate; the finally block closes them again.
            ClassSpace classSpace = new ClassSpace(model);
            model.openJars();

            //does the actual mapping for class references.
            classSpace.populate(m);
            // This ClassKey-to-resource map drives the filtering, change check and parsing that
            // follow.
            classesByKey = classSpace.getClasses();
            if (settings.isKeepNames()) {
                classesByName = classSpace.getResources();
            }
            m.onTaskEnd(task);

            // An empty class map fails for Maven and Eclipse projects; other types fail unless the
            // settings allow an empty model, which they do only for a static classpath with no
            // model or one equal to an empty collection.
            if (classesByKey.size() == 0) {
            	if (JProjectType.MAVEN.type().equals(settings.getProjectType())) {
            		throw new EmptyBaseException("Model is empty.\nNo bytecode found from the given pom.xml!");
            	} else if (JProjectType.ECLIPSE_WORKSPACE.type().equals(settings.getProjectType())) {
	                throw new EmptyBaseException("Model is empty.\nNo bytecode found, check your Eclipse project is compiled.");
                } else if (!settings.allowsEmptyModel()) {
                	throw new EmptyBaseException("Model is empty.\nNo bytecode found on specified classpath!");
                }
            }

            //exclude bytecode based on package names.
            if (settings.getExcludeFilter() != null) {
                ProgressTask excludeBar = new ProgressTask(m, "Checking excludes", classesByKey.size());
                m.onProgressStart(excludeBar);
                // Iterates over a copy of the keys so entries can be removed from the map during
                // the loop; cancelling stops filtering and keeps the remaining classes.
                List<ClassKey> keys = new ArrayList<ClassKey>(classesByKey.keySet());
                for (Iterator<ClassKey> it = keys.iterator(); it.hasNext();) {
                    if (!m.isCancelled()) {
                        ClassKey key = it.next();
                        if (handler.isFiltered(key)) {
                            classesByKey.remove(key);
                        }
                        m.tick(excludeBar, true);
                    } else {
                        break;
                    }
                }
                m.onProgressEnd(excludeBar);
                // Also fails when filtering emptied the map; e.g. 40 classes that all match the
                // filter leave size 0 and throw unless an empty model is allowed.
                if (classesByKey.size() == 0 && !settings.allowsEmptyModel()) {
                    throw new EmptyBaseException("The model is empty because all the classes found on the classpath have been excluded!");
                }
            }

            // reuse the file tracker of the old model
            if (oldModel != null) {
                // Reusing the previous tracker keeps its record of stamps and nodes, so unchanged
                // class files can be skipped during parsing.
                classFileFilter = oldModel.getFileTracker();
            }
            if (classFileFilter == null) {
                // ...probably a fresh build
    			classFileFilter = new PurgeTracker();
            }

            //check if the class files have changed.
            classFileFilter.start(".class");
            // The change check runs only when the tracker already holds entries; each resource
            // stamp is passed to it, and cancelling stops the loop.
            if (!classFileFilter.isEmpty()) {
                ProgressTask changeBar = new ProgressTask(m, "Checking class files", classesByKey.size());
                m.onProgressStart(changeBar);
                for (Iterator<Map.Entry<ClassKey, ClassPathResource>> it = classesByKey.entrySet().iterator(); it.hasNext() && !m.isCancelled();) {
                    Object value = it.next().getValue();

                    // check for changed classes
                    ClassPathResource cpr = (ClassPathResource)value;
    				classFileFilter.updateEntry(cpr.getStamp());

                    m.tick(changeBar, true);
                }
                m.onProgressEnd(changeBar);
            }

            // parse the class files
            ProgressTask parseBar = new ProgressTask(m, "Parsing class files", classesByKey.size());
            m.onProgressStart(parseBar);

            // Parses each remaining class in map order; cancelling stops the loop, but
            // post-processing and result creation still run on what was parsed.
            for (Iterator<Map.Entry<ClassKey, ClassPathResource>> it = classesByKey.entrySet().iterator(); it.hasNext() && !m.isCancelled();) {
                Map.Entry<ClassKey, ClassPathResource> entry = it.next();
                ClassKey key = entry.getKey();
                ClassPathResource cpr = entry.getValue();
                parseClassFile(cpr, key);
                m.tick(parseBar, true);
            }
            m.onProgressEnd(parseBar);

            Task postTask = new Task(m, "Postprocessing");
            m.onTaskStart(postTask);
            // Runs once, after all parsing, over the graph built so far.
            handler.process();
            m.onTaskEnd(postTask);

            // The result wraps this graph and carries the tracker, so a later refresh receives it
            // back through the old model.
            result = new XBaseModel(graph, settings);
            result.setFileTracker(classFileFilter);

            // The name map is cleared only on success; a failure leaves loaded names in place.
            ClassKey.nameMap.clear();
        } finally {
			if (classFileFilter != null) {
				// Purging runs on success and on failure alike.
				classFileFilter.purge();
			}

            // Jars opened before populate are closed here even when parsing throws.
            model.closeJars();

            // Duration is reported in whole seconds by integer division; e.g. 2999 ms logs 2.
            HeadwayLogger.info("XBase creation/refresh took: " + (System.currentTimeMillis() - start) / 1000
                    + " seconds");
        }
    }

    // parse a class/binary
    @SneakyThrows
    private void parseClassFile(final ClassPathResource cpr, ClassKey ck) {

        try {
            // Unmodified class files are not parsed; only the stale-node purge in the finally
            // block runs for them.
            if (classFileFilter.isModified(cpr.getStamp())) {

                if(PurgeTracker.debug) System.out.println("INFO - PARSING " + cpr.getStamp().file + ", modified: " + cpr.getStamp().timestamp);
                
                // find updated elements 
                ClassModel classModel = ParserRegistry.getInstance().getDefaultParser().read(cpr);
                // Counted only for files actually read, so it shows how early in the run a
                // mismatch appears.
                parsedCount++;

                // Keeps the key the file was found under, because ck is replaced by the parsed
                // name when the two differ.
                ClassKey expectedKey = ck;
                //now we know about errors/incorrect classpath setup.
                if (!classModel.getName().equals(ck)) {
                    // ...the name may have changed during parsing
                    ck = ClassKey.forName(classModel.getName().toString());
                }

                // update the component (type info only)
                BindingNode bindingNode = new ClassNode2(ck);
                // The node is created under the parsed name, so a misplaced class still gets a
                // node keyed by its real name.
                Node node = handler.resolveNode(bindingNode, true);
				// Ties this node to the class file's stamp in the tracker.
				classFileFilter.record(cpr.getStamp(), node);
                ClassNode2 jno = (ClassNode2) node.item;

                jno.setTypeInfo(cpr.getEntry());

                // Raw flags are stored before the name check; isTransient and the member flag bits
                // below read them through hasFlag2.
                jno.accessFlags = classModel.getFlags();

                // only add members if the parsed name matches the expected one
                if (classModel.getName().equals(expectedKey)) {
                    // Members and type links are added only when the file's class name matches the
                    // key it was found under.
                    jno.setFlags(classModel.getAccess());
                    //parse superclass and interfaces.
                    addClassMembers(node, classModel, cpr);

                    // parse methods
                    for (int i = 0; i < classModel.getMethodCount(); i++) {
                        // Bits 1 and 2 of the class flags are passed down, so each member gets the
                        // class-level deprecated and ignored markers.
                        MethodBodyInfo bodyInfo = addMethodNode(ck, classModel.getMethod(i), jno.hasFlag2(1), jno.hasFlag2(2), cpr);
                        //always count the method on the way in.
                        if (classModel.getMethod(i).getName().indexOf("$") == -1) {
                            // Methods whose names contain '$' still get nodes above but are left
                            // out of the counts; others add one member and, when they have a body,
                            // its size.
                            if (bodyInfo != null) {
                                jno.totalSize += bodyInfo.getSize();
                            }
                            jno.memberCount++;
                        }
                    }

                    // parse fields
                    for (int i = 0; i < classModel.getFieldCount(); i++) {
                        // Fields follow the same rule: each field gets a node, but only names
                        // without '$' raise memberCount.
                        addFieldNode(ck, classModel.getField(i), jno.hasFlag2(1), jno.hasFlag2(2), cpr);
                         //always count the field on the way in.
                        if (classModel.getField(i).getName().indexOf("$") == -1) {
                            jno.memberCount++;
                        }
                    }
                } else {
                    // the parsed class name does not match its location
                    jno.setState((byte) 3);
                    // A name mismatch marks the node with state 3 and counts toward the classpath
                    // check.
                    errorCount++;

                    // Throws only when the second mismatch falls within the first three parsed
                    // files; e.g. mismatches in files 1 and 3 give errorCount 2 and parsedCount 3
                    // and throw, while a second mismatch in file 4 never throws, since errorCount
                    // only grows past 2.
                    if (errorCount == 2 && parsedCount <= 3) {
                        // this is a strong sign that this might be an incorrect classpath
                        ClassPathProblemException problem = new ClassPathProblemException(cpr, expectedKey, classModel.getName());
                        throw new IncorrectClasspathException(problem);
                    }
                }
            }
        } catch (Exception e) {
            // parsing a class file failed
            if (e instanceof IncorrectClasspathException) {
                // pass on as-is
                throw (IncorrectClasspathException) e;
            }
            // Any other failure is logged and the class still gets a node marked with state 2,
            // keyed by ck, which is the parsed name if the failure came after the rename.
            HeadwayLogger.warning("Encountered a problem parsing " + cpr + " (" + e.getMessage() + ")");
            // mark as bung
            BindingNode bindingNode = new ClassNode2(ck);
            Node node = handler.resolveNode(bindingNode, true);
			classFileFilter.record(cpr.getStamp(), node);
            ClassNode2 jno = (ClassNode2) node.item;
            jno.setTypeInfo(cpr.getEntry());
            jno.setState((byte) 2);

        } finally {
			// The stale-node purge for this stamp runs whether the file was parsed, skipped or
			// failed.
			classFileFilter.purgeStaleNodes(cpr.getStamp());
        }
    }

    /**
     * Parses superclasses, directly linked interfaces and referenced types
     */
    private void addClassMembers(final Node parent, ClassModel classModel, final ClassPathResource cpr) {

        // Interfaces extend their super-interfaces while classes implement them, so the link kind
        // depends on whether this model is an interface.
        int interfaceLinkType = classModel.isInterface() ? EXTENDS : IMPLEMENTS;
        // Superclass links are made only for classes, and only when a superclass name is present.
        if (!classModel.isInterface()) {
            ClassKey superClass = classModel.getSuperName();
            if (superClass != null) {
                addTypeLink(parent, superClass, EXTENDS, cpr);
            }
        }

        // member interfaces
        ClassKey[] interfaces = classModel.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            addTypeLink(parent, interfaces[i], interfaceLinkType, cpr);
        }

        // Every type in the class's reference set becomes a REFERENCES_TYPE link.
        addExceptionTypes(parent, classModel.getReferences(), cpr);
    }

    /**
     * Updates or adds a method node and it's related stuff.
     */
    private MethodBodyInfo addMethodNode(final ClassKey owner, final MethodModel methodModel,
            boolean deprecated, boolean ignored, final ClassPathResource cpr) {

        // A method is keyed by owner, name and descriptor, so overloads get separate nodes.
        MethodNode methodSig = new MethodNode(owner, methodModel.getName(), methodModel.getDescriptor());
        Node node = handler.resolveNode(methodSig, true);
		classFileFilter.record(cpr.getStamp(), node);

        // In non-strict mode the graph's stored item replaces the local signature, so flags set
        // here land on the kept instance; flags2 takes the parsed flags plus bit 1 for deprecated
        // and bit 2 for ignored.
        if (!handler.isStrict()) {
            methodSig = (MethodNode) node.item;
            methodSig.setFlags(methodModel.getAccess());
            methodSig.flags2 = methodModel.getFlags();
            if (deprecated) {
                methodSig.flags2 |= 1;
            }
            if (ignored) {
                methodSig.flags2 |= 2;
            }
        }

        // Return and parameter types are linked only when not primitive.
        addOptionalType(node, methodModel.getReturnType(), RETURNS, cpr);

        FieldDescriptor[] paramTypes = methodModel.getParameterTypes();
        for (int p = 0; p < paramTypes.length; p++) {
            addOptionalType(node, paramTypes[p], HAS_PARAM, cpr);
        }

        ClassKey[] exs = methodModel.getExceptions();
        for (int e = 0; e < exs.length; e++) {
            addTypeLink(node, exs[e], THROWS, cpr);
        }

        MethodBodyInfo bodyinfo = methodModel.getBody();

        // With a body, complexity with and without the extended measure is stored, the body size
        // goes into nestingIndex, and every member reference in the body is linked.
        if (bodyinfo != null) {
            methodSig.complexity = bodyinfo.getComplexity(false);
            methodSig.extendedComplexity = bodyinfo.getComplexity(true);
            methodSig.nestingIndex = bodyinfo.getSize();

            MemberReference[] references = bodyinfo.getReferences().toArray();
            for (int r = 0; r < references.length; r++) {
                addMemberRef(node, references[r], cpr);
            }
        }

        addExceptionTypes(node, methodModel.getReferences(), cpr);

        // Returned so parseClassFile can add the body size to the class total; null when the
        // method model has no body.
        return bodyinfo;
    }

    /**
     * Updates or adds a field node and it's related stuff.
     */
    private void addFieldNode(final ClassKey owner, final FieldModel fm,
            boolean deprecated, boolean ignored, final ClassPathResource cpr) {

        // Fields are keyed by owner, name and type; their flags are set the same way as for
        // methods.
        FieldNode fieldSig = new FieldNode(owner, fm.getName(), fm.getType());
        Node node = handler.resolveNode(fieldSig, true);
		classFileFilter.record(cpr.getStamp(), node);

        if (!handler.isStrict()) {
            fieldSig = (FieldNode) node.item;
            fieldSig.setFlags(fm.getAccess());
            fieldSig.flags2 = fm.getFlags();
            if (deprecated) {
                fieldSig.flags2 |= 1;
            }
            if (ignored) {
                fieldSig.flags2 |= 2;
            }
        }

        // A non-primitive field type gets an IS_TYPE link, then the field's referenced types
        // follow.
        addOptionalType(node, fm.getType(), IS_TYPE, cpr);
        addExceptionTypes(node, fm.getReferences(), cpr);
    }

    // add a link to another type
    private void addTypeLink(final Node caller, final ClassKey type, int lk, final ClassPathResource cpr) {
        // Type targets are resolved without creation, so the handler decides how to treat types
        // not already in the graph.
        BindingNode classBinding = new ClassNode2(type);
        Node node = handler.resolveNode(classBinding, false);
        handler.linkNodes(caller, node, lk);
    }

    // add type links for reference set
    private void addExceptionTypes(final Node caller, final ReferenceSet rs, final ClassPathResource cpr) {
        // Links every type the set yields, each as REFERENCES_TYPE.
        ClassKey[] types = rs.toTypeArray(false);
        for (int i = 0; i < types.length; i++) {
            addTypeLink(caller, types[i], REFERENCES_TYPE, cpr);
        }
    }

    private void addOptionalType(final Node caller, FieldDescriptor type, int lk, final ClassPathResource cpr) {

        // Primitive descriptors have no class to link, so they are skipped.
        if (!type.isPrimitive()) {
            addTypeLink(caller, type.getClassName(), lk, cpr);
        }
    }

    /**
     * Add a member reference
     */
    private void addMemberRef(final Node caller, final MemberReference member, final ClassPathResource cpr) {

        // References to owners the handler excludes produce no node or link.
        if (handler.isExcluded(member.getOwner())) {
            return;
        }

        // create a temp node
        int lk;
        BindingNode newNode;

        // Field references map to field nodes joined by REFERENCES_TYPE links.
        if (member instanceof FieldRef) {
            FieldRef fr = (FieldRef) member;
            newNode = new FieldNode(fr.getOwner(), fr.getName(), fr.getType());
            lk = REFERENCES_TYPE;

        } else if (member instanceof MethodRef) {
            MethodRef mr = (MethodRef) member;
            MethodDescriptor sig = mr.getDescriptor();

            newNode = new MethodNode(mr.getOwner(), mr.getName(), sig);
            // Method references become CALLS links, except lambda references, which are linked as
            // REFERENCES_TYPE.
            lk = mr.isLambda() ? REFERENCES_TYPE : CALLS;

        } else {
            // Any other reference kind links to its owner's class node.
            newNode = new ClassNode2(member.getOwner());
            lk = REFERENCES_TYPE;
        }

        // As with type links, the target is resolved without creation before linking.
        Node node = handler.resolveNode(newNode, false);
        handler.linkNodes(caller, node, lk);
    }
}
