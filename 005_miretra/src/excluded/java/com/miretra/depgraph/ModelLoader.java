/*
 * Builds the dependency graph for a Java classpath; the constructor does all the work, and the
 * fields hold the results that JavaBaseBuilder.accepts later reads. The constructor first settles
 * the classpath: it merges the classpaths of Maven POMs, reads an Eclipse workspace, or uses the
 * configured one as given. It then adds nodes for projects and classpath entries, resets the
 * static class-name interner and loads the optional name map. After that it locates the class
 * files, removes excluded ones, and parses each into class, method and field nodes with typed
 * edges. Finally the node factory post-processes the graph and the result is wrapped in a
 * ViewRequest.
 */
package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MethodDescriptor;
import com.miretra.classfile.descriptor.TypeDescriptor;
import com.miretra.classpath.ClassFile;
import com.miretra.classpath.ClassPath;
import com.miretra.classpath.ClassSpace;
import com.miretra.classpath.ClasspathException;
import com.miretra.bytecode.model.ClassInfo;
import com.miretra.bytecode.model.CodeBody;
import com.miretra.bytecode.model.FieldInfo;
import com.miretra.bytecode.model.FieldRef;
import com.miretra.bytecode.model.MethodInfo;
import com.miretra.bytecode.model.MethodRef;
import com.miretra.bytecode.model.Reference;
import com.miretra.bytecode.model.ReferenceSet;
import com.miretra.a.a.d.benchmark.ReaderRegistry;
import com.miretra.maven.pom.Artifact;
import com.miretra.maven.pom.DefaultProjectLoader;
import com.miretra.maven.pom.PackagingType;
import com.miretra.maven.pom.Project;
import com.miretra.maven.pom.ProjectLoader;
import com.miretra.workspace.eclipse.EclipseWorkspace;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.FilePath;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.Task;
import com.miretra.util.source.SourceSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parses Java bytecode, class by class, adding entries to the graph for the
 * eventual model.
 * <P>
 * This class is not public and is only instantiated by
 * {@link JavaBaseBuilder}.
 *
 * @see com.miretra.depgraph.JavaBaseBuilder
 * @see com.miretra.foundation.xb.XbBuilder
 * @see GraphPruner
 *
 */

class ModelLoader {

	/**
	 * The config that gave rise to this session
	 */
	final JavaBaseBuilder config;

	/**
	 * The completed model
	 */
	final ViewRequest model;

	/**
	 * Adds nodes and edges to the graph as it is populated.
	 */
	final GraphPruner nodeFactory;

	/**
	 * The final graph to be used in the model
	 */
	final Graph2 graph;

	/**
	 * Class files found on the classpath, keyed by class name.
	 */
	final Map classMap;

	/**
	 * Named resources found on the classpath.
	 */
	Map byName;

	/** Number of class files read so far */
	private int parseDepth = 0;

	/** Keeps a count of mismatches between thought and actual class names */
	private int mismatchCount = 0;

    /**
     * Starts as the configured classpath; the Maven and Eclipse branches replace it or add entries
     * to it. It stays open from just before class files are located until after post-processing.
     */
    ClassPath classpath;

    /**
     * Set only by the Maven and Eclipse branches, so it stays null for a plain classpath. With
     * several POM files it holds the source set of the last one loaded.
     */
    SourceSet dependencyTree;

	/**
	 * Walks a project tree depth first. Each project gets a PomDependencyNode keyed by artifact id
	 * and version, linked from its parent with kind 4. The node is also linked to a ClassNodeRef
	 * for the project's target file or, failing that, for its class directory. A null list ends
	 * the recursion.
	 */
	private void addDependencyNodes(Node parent, List pRoot) throws Exception {
		if (pRoot == null) {
            return;
        }

		for (int i = 0; i < pRoot.size(); i++) {

			Project project = (Project) pRoot.get(i);

			Node node = nodeFactory.getOrCreateNode(
					new PomDependencyNode(
							project.getArtifactId(),
							project.getVersion()),
					true);

			if (parent != null) {
                ViewRequest.connect(parent, node, 4);
            }

			if (project.getTargetFile() != null) {
                ViewRequest.connect(
						node,
						nodeFactory.getOrCreateNode(
								new ClassNodeRef(
										FilePath.of(
												project.getTargetFile()),
										project.getVersion()),
								true),
						4);
            } else if (project.getClassDirectory() != null) {
                ViewRequest.connect(
						node,
						nodeFactory.getOrCreateNode(
								new ClassNodeRef(
										findClasspathEntry(
												project.getClassDirectory()),
										project.getVersion()),
								true),
						4);
            }

			// deal with the tree
			addDependencyNodes(node, project.getChildren());
		}
	}

	/**
	 * Linear scan that needs an exact string match between the entry's location path and the given
	 * directory. It returns null when nothing matches, and a ClassNodeRef built from that null
	 * reports its key as "(unknown)".
	 */
	private FilePath findClasspathEntry(String targetIn) {
		for (int i = 0; i < classpath.size(); i++) {
			if (classpath.get(i).getLocation().getPath().equals(targetIn)) {
                return classpath.get(i).getLocation();
            }
		}
		return null;
	}

	/**
	 * Second walk over the same project tree. It builds the same PomDependencyNode
	 * artifact-id/version keys as addDependencyNodes and links each project to the module of every
	 * module dependency it declares, with kind 2048. The parent argument plays no part in the
	 * links.
	 */
	private void addDependencyLinks(Node parent, List pRoot) throws Exception {
		if (pRoot == null) {
            return;
        }

		for (int i = 0; i < pRoot.size(); i++) {

			Project project = (Project) pRoot.get(i);

			Node node = nodeFactory.getOrCreateNode(
					new PomDependencyNode(
							project.getArtifactId(),
							project.getVersion()),
					true);

			List moduleDependencies = project.getModuleDependencies();

			// link the module to each module it depends on
			for (int k = 0; k < moduleDependencies.size(); k++) {

				ViewRequest.connect(node,
						nodeFactory.getOrCreateNode(
								new PomDependencyNode(
										((Artifact)
												moduleDependencies.get(k)
												).getModule()
												.getArtifactId(),
										((Artifact)
												moduleDependencies.get(k)
												).getModule().getVersion()
								),
								true),
						2048);
			}

			// deal with the tree
			addDependencyLinks(node, project.getChildren());
		}
	}

	/**
	 * Loads a classpath model
	 */
	ModelLoader(JavaBaseBuilder config, Job job) throws Exception {
		super();

		this.config = config;

		graph = new Graph2();

		// Non-lazy configurations get an IndirectionCollapser and lazy ones a GraphPruner. The
		// same flag later sets the interner's lazy mode.
		boolean simple = !config.isLazy();

		nodeFactory =
			simple ?
			new IndirectionCollapser(this, false)
			: new GraphPruner(this);

		classpath = config.getClasspath();

		// The Maven path is taken only when the type id matches and there is either a non-empty
		// POM file list or a location. When both are present, the POM list wins and the location
		// is not read.
		if (ClasspathType.MAVEN.getId().equals(config.getType()) &&
			((config.getPomFiles() != null &&
			config.getPomFiles().size() > 0)
			|| config.getLocation() != null)) {

			Task t = new Task(job, "Parsing POM files");
			job.onTaskStart(t);

			DefaultProjectLoader pomparser = new DefaultProjectLoader();

			try {
				// With no POM list, max stays 1 and the location is loaded once. With three POM
				// files, max becomes 3 and files 0, 1 and 2 are loaded before i reaches 3 and the
				// loop stops.
				int i = 0;
				int max = 1;

				do {
					if (config.getPomFiles() == null || config.getPomFiles().isEmpty()) {
						pomparser.load(new File(config.getLocation()));
					} else {
						max = config.getPomFiles().size();
						pomparser.load((File) config.getPomFiles().get(i));
					}

					i++;

					// merge this pom's classpath into the model classpath
					if (classpath == null) {
                        classpath = pomparser.getClassPath();
                    } else {
						for (int index = 0;
								index < pomparser.getClassPath().size();
								index++) {

							classpath.add(pomparser.getClassPath()
									.get(index));
						}
					}

					if (classpath == null) {
						throw new EmptyBaseException("Model is empty "
								+ "(did not find any targets). "
								+ "Has this project been built yet?");
					}

					// Root project node, linked to its target file, or for non-POM packaging to
					// the classpath entry of its class directory. A POM-packaged root without a
					// target gets no class node.
					Node cpe = nodeFactory.getOrCreateNode(
							new PomDependencyNode(
									pomparser.getRootProject()
											.getArtifactId(),
									pomparser.getRootProject()
											.getVersion()), true);

					// a POM project without a target file gets no class node
					if (pomparser.getRootProject().getTargetFile() != null) {
						ViewRequest.connect(
								cpe,
								nodeFactory.getOrCreateNode(
										new ClassNodeRef(
												FilePath.of(
														pomparser
																.getRootProject()
																.getTargetFile()),
														pomparser.getRootProject().getVersion()),
														true),
														4);
					} else if (pomparser.getRootProject().
							getPackagingType() != PackagingType.POM) {
						// no target and not pom
						ViewRequest.connect(
								cpe,
								nodeFactory.getOrCreateNode(
										new ClassNodeRef(
												findClasspathEntry(pomparser
														.getRootProject()
														.getClassDirectory()),
														pomparser.getRootProject().getVersion()),
														true),
														4);
					}

					// Tree nodes must exist before addDependencyLinks runs. That call gets a null
					// parent so that the root's children are not linked back to the root.
					addDependencyNodes(cpe, pomparser.getRootProject()
							.getChildren()); // 2nd pass

					// don't pass in top level pom dependencies too
					addDependencyLinks(null, pomparser
							.getRootProject().getChildren()); // 3rd pass

					dependencyTree = pomparser.getSourceSet();
				} while (i < max);
			} catch(Exception e) {
				throw new IllegalStateException (e.getMessage());
			} finally {
				job.onTaskEnd(t);
			}
		} else {
			if (ClasspathType.ECLIPSE_WORKSPACE.getId().equals(
					config.getType()) && config.getLocation() != null) {

				Task t = new Task(job, "Rescanning workspace");
				job.onTaskStart(t);

				// The workspace's classpath replaces any configured one instead of being merged.
				ProjectLoader ew = new EclipseWorkspace();
				ew.load(new File(config.getLocation()));

				classpath = ew.getClassPath();

				dependencyTree = ew.getSourceSet();

				job.onTaskEnd(t);
			}

			// Outside the Maven path, every classpath entry gets its own ClassNodeRef node with a
			// null label.
			if (classpath != null) {
				for (int i = 0; i < classpath.size(); i++) {
					nodeFactory.getOrCreateNode(
							new ClassNodeRef(classpath.get(i).getLocation(), null),
							true);
				}
			}
		}

		if (classpath == null) {
            throw new EmptyBaseException("Model is empty "
					+ "(did not find any class files on this classpath).");
        }

		// The interner is static and shared, so it is reset before any names are read for this
		// model.
		ClassName.INTERNER.reset();
		ClassName.INTERNER.setLazy(simple == false);

		// optional name map file
		if (config.getNamemapPath() != null) {

			File f = new File(config.getNamemapPath());

			// A missing name-map file only logs a warning, and loading goes on without it.
			if (f.exists() && f.isFile()) {
				ClassName.NAME_MAP.load(f, false);
			} else {
				HeadwayLogger.warning(" Namemap file "
						+ config.getNamemapPath() + " set but does not exist.");
			}
		}

		// Locate all the class files on the classpath...
		Task t = new Task(job, "Locating class files");
		job.onTaskStart(t);

		ClassSpace rsr = new ClassSpace(classpath);
		// The classpath must be open before ClassSpace scans it. It is closed only after
		// processGraph, and is not closed if an exception is thrown in between.
		classpath.open();
        rsr.populateCancellable(job);

		classMap = rsr.getClasses();

		byName = rsr.getNamedResources();

		job.onTaskEnd(t);

		if (classMap.size() == 0) {
			// The message is chosen by comparing the configured type with each ClasspathType
			// label; any other value gets the generic message.
			if (ClasspathType.MAVEN.getLabel().equals(config.getType())) {
                throw new EmptyBaseException("Model is empty."
						+ "\nNo bytecode found from the given pom.xml!");
            } else if (ClasspathType.ECLIPSE_WORKSPACE.getLabel().equals(
					config.getType())) {
                throw new EmptyBaseException("Model is empty."
						+ "\nNo bytecode found, check your Eclipse project "
						+ "is compiled.");
            } else {
                throw new EmptyBaseException("Model is empty."
						+ "\nNo bytecode found on specified classpath!");
            }
		}

		// Prune the set of class files, as required...
		if (config.getExcludes() != null) {

			ProgressTask p = new ProgressTask(
					job, "Checking excludes", classMap.size());

			job.onProgressStart(p);

			// The loop iterates over a copy of the keys so that entries can be removed from
			// classMap while iterating. Cancelling stops the check early and leaves the remaining
			// classes in place.
			Iterator it = new ArrayList(classMap.keySet()).iterator();
			while (it.hasNext() && (!job.checkCancelled())) {
				ClassName name = (ClassName) it.next();

				if (nodeFactory.matchesFilter(name)) {
                    classMap.remove(name);
                }

				job.tick(p, true);
			}

			job.onProgressEnd(p);

			if (classMap.size() == 0) {
                throw new EmptyBaseException(
						"The model is empty because all the classes found on "
						+ "the classpath have been excluded!");
            }
		}

		// Parse each class file
		ProgressTask p = new ProgressTask(
				job, "Parsing class files", classMap.size());
		job.onProgressStart(p);

		Iterator it;

		Map.Entry e;
		ClassName name;

		it = classMap.entrySet().iterator();
		// Cancelling stops parsing with the rest of the classes unread, and post-processing still
		// runs. A ClasspathEntryException from parseClass aborts the constructor.
		while (it.hasNext() && (!job.checkCancelled())) {
			e = (Map.Entry) it.next();
			name = (ClassName) e.getKey();

			parseClass((ClassFile) e.getValue(), name);

			job.tick(p, true);
		}

		job.onProgressEnd(p);

		t = new Task(job, "Postprocessing");
		job.onTaskStart(t);

		nodeFactory.processGraph();

		classpath.close();

		job.onTaskEnd(t);

		// The model is only created after post-processing, so it sees the final graph.
		model = new ViewRequest(graph, config);

		// Clears the static name map loaded above, so it does not carry over to the next load.
		ClassName.NAME_MAP.clear();

	}

	/**
	 * Parses the given class file into the graph.
	 *
	 * @param fromName
	 *            The class name expected for the class file.
	 */
	private void parseClass(ClassFile cf, ClassName fromName)
			throws ClasspathEntryException {

		ClassInfo cinfo = null;
		Node cnode;

		try {
			cinfo = ReaderRegistry.getInstance().
				getDefaultReader().read(cf);

			// Counts only successful reads. A reader failure jumps to the catch block with
			// fromName still set to the expected name.
			parseDepth++;

			ClassName expectedName = fromName;
			// The node is keyed by the name found in the class file, not by the name the classpath
			// location suggested.
			if (!cinfo.className().equals(fromName)) {
				fromName = ClassName.fromInternalName(
						cinfo.className().toString());
			}

			cnode = nodeFactory.getOrCreateNode(new ClassNode(fromName), true);
			ClassNode cn = (ClassNode) cnode.content;
			cn.setContainer(cf.getContainer());

			cn.annotationFlags = cinfo.constantCount();

			if (cinfo.className().equals(expectedName) == false) {
				// mark the node as a name mismatch
				cn.setState((byte) 3);
				mismatchCount++;
				// The load is aborted only when the second mismatch falls within the first three
				// reads. For example, mismatches at reads 1 and 3 give a count of 2 at depth 3 and
				// throw. A second mismatch at read 4 passes, and the count never equals 2 again
				// after that.
				if ((mismatchCount == 2) && (parseDepth <= 3)) {
					throw new ClasspathEntryException(
							new ClasspathException(
									cf, expectedName, cinfo.className()));
				}
			} else {// class names do match, so proceed...

				// Only classes whose names match get access flags, type edges and member nodes;
				// mismatched ones stay as bare nodes in state 3.
				cn.setAccessFlags(cinfo.accessFlags());

				// commit...
				addClassDetails(cnode, cinfo);

				for (int i = 0; i < cinfo.methodCount(); i++) {
					CodeBody body = addMethodNode(
							fromName, cinfo.method(i), cn.hasFlag(1));

					// Members whose names contain '$' still get nodes but are left out of
					// memberFlags, and their bodies are left out of innerFlags.
					if (cinfo.method(i).getName().indexOf("$") == -1) {
						if (body != null) {
                            cn.innerFlags += body.getStackSize();
                        }

						cn.memberFlags++;
					}
				}

				for (int i = 0; i < cinfo.fieldCount(); i++) {
					addFieldNode(
									fromName, cinfo.field(i), cn.hasFlag(1));

					if (cinfo.field(i).getName().indexOf("$") == -1) {
                        cn.memberFlags++;
                    }
				}
			}
		} catch (ClasspathEntryException e) { // rethrow
			throw e;
		} catch (Exception e) {
			HeadwayLogger.warning(
					"Encountered a problem parsing " + cf + " ("
					+ e.getMessage() + ")");

			cnode = nodeFactory.getOrCreateNode(
					new ClassNode(fromName), true);
			ClassNode cn = (ClassNode) cnode.content;
			cn.setContainer(cf.getContainer());

			// mark the node as failed to parse
			cn.setState((byte) 2);
		}
	}

	/**
	 * Interfaces add no superclass edge and reach their super-interfaces with kind 1. Classes
	 * reach their superclass with kind 1 and their interfaces with kind 2. For example, a class
	 * implementing Runnable gets a kind-2 edge to it, while an interface extending Runnable gets
	 * kind 1.
	 */
	private void addClassDetails(Node cnode, ClassInfo cinfo) {
		int i;

		// edge type used for the implemented or extended interfaces
		if (cinfo.isInterface()) {
            i = 1;
        } else {// is class
			i = 2;
			ClassName cname = cinfo.superClass();

			if (cname != null) {
				addTypeEdge(cnode, cname, 1);
			}
		}

		ClassName[] ia = cinfo.interfaces();
		for (int j = 0; j < ia.length; j++) {
            addTypeEdge(cnode, ia[j], i);
        }

		// now include all types referenced by the class
		addNestedTypes(cnode, cinfo.references());
	}

	private void addFieldNode(ClassName cname, FieldInfo finfo, boolean public_) {

		ArtifactDependencyNode cref = new ArtifactDependencyNode(
				cname, finfo.getName(), finfo.getType());

		Node fNode = nodeFactory.getOrCreateNode(cref, true);

		// Flags are copied from the field only when the factory reports it is not enabled. Flag 1
		// of the owning class is then ORed into the field's flags.
		if (nodeFactory.isEnabled() == false) {
			cref = (ArtifactDependencyNode) fNode.content;
			cref.setAccessFlags(finfo.getAccessFlags());
			cref.flags = finfo.getFlags();

			if (public_) {
                cref.flags = cref.flags | 1;
            }
		}

		// process field type
		addNode(fNode, finfo.getType(), 512);

		addNestedTypes(fNode, finfo.getReferences());
	}

	/**
	 * Adds edges for the return type (16), each parameter type (32) and each declared exception
	 * (64); addNode skips primitive types. It returns the code body, or null for a method without
	 * one, so that parseClass can add up stack sizes.
	 */
	private CodeBody addMethodNode(ClassName cname, MethodInfo minfo, boolean protected_) {

		TypeDependencyNode cref = new TypeDependencyNode(
				cname, minfo.getName(), minfo.getDescriptor());

		Node mNode = nodeFactory.getOrCreateNode(cref, true);

		if (nodeFactory.isEnabled() == false) {
			cref = (TypeDependencyNode) mNode.content;
			cref.setAccessFlags(minfo.getAccessFlags());
			cref.flags = minfo.getFlags();

			if (protected_) {
                cref.flags = cref.flags | 1;
            }
		}

		addNode(mNode, minfo.getReturnType(), 16); // return type (if any)

		TypeDescriptor[] fta = minfo.getArgumentTypes();
		for (int i = 0; i < fta.length; i++) {
            addNode(mNode, fta[i], 32); // parameter types
        }

		ClassName[] cna = minfo.getExceptions();
		for (int i = 0; i < cna.length; i++) {
            addTypeEdge(mNode, cna[i], 64); // exceptions thrown
        }

		CodeBody body = null;

		// The size counts and the reference edges come only from the body, so a method without a
		// body keeps its defaults and gets no reference edges.
		if (((body = minfo.getBody())) != null) {

			cref.falseCount = body.getSize(false);
			cref.trueCount = body.getSize(true);
			cref.totalCount = body.getStackSize();

			Reference[] ra = body.getReferences().toArray();

			for (int i = 0; i < ra.length; i++) {
                addReference(mNode, ra[i]);
            }
		}

		// scan for types referenced within the method...
		addNestedTypes(mNode, minfo.getReferences());

		return body;
	}

	/**
	 * Adds an edge to a target, creating the target node if necessary.
	 */
	private void addReference(Node from, Reference lo) {

		// References whose owner is excluded get neither a node nor an edge.
		if (nodeFactory.isExcluded(lo.getOwner())) {
            return;
        }

		DependencyNode cref;
		int ctype = 0;

		if (lo instanceof FieldRef) {
			FieldRef fr = (FieldRef) lo;
			cref = new ArtifactDependencyNode(
					fr.getOwner(), fr.getName(), fr.getType());
			ctype = 128;
		} else if (lo instanceof MethodRef) {
			MethodRef mr = (MethodRef) lo;
			MethodDescriptor md = mr.getDescriptor();
			cref = new TypeDependencyNode(
					mr.getOwner(), mr.getName(), md);
			ctype = 256;
		} else {
			// reference to the owning class itself
			cref = new ClassNode(lo.getOwner());
			ctype = 128;
		}

		// create/resolve target
		Node to = nodeFactory.getOrCreateNode(cref, false);

		nodeFactory.linkNodes(from, to, ctype);
	}

	private void addNestedTypes(Node from, ReferenceSet rs) {

		// Each owner class found in the reference set gets a kind-128 edge.
		ClassName[] cna = rs.ownerArray(false);

		for (int i = 0; i < cna.length; i++) {
            addTypeEdge(from, cna[i], 128);
        }

	}

	/**
	 * Adds an edge to the class of the given type, unless the type is
	 * primitive.
	 */
	private void addNode(Node from, TypeDescriptor pd, int ctype) {

		if (pd.isPrimitive()) {
            return;
        }

		addTypeEdge(from, pd.getClassName(), ctype);

	}

	private void addTypeEdge(Node from, ClassName name, int edgeType) {

		// The target is always a class node, even when the edge comes from a method or field node.
		DependencyNode cref = new ClassNode(name);

		// create/resolve target
		Node to = nodeFactory.getOrCreateNode(cref, false);

		nodeFactory.linkNodes(from, to, edgeType);

	}
}
