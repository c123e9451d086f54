/*
 * Builds one node of a Maven project tree from a parsed model. The constructor registers the node
 * with the loader, counts its packaging, works out where its built artifact should be, then
 * recursively constructs a node for every declared module. Once all nodes are registered, the
 * loader calls linkDependencies on each one, turning dependencies whose artifactId names a loaded
 * project into ModuleArtifact links. Most getters answer from the model and from the target file
 * found at construction, while getSourceDirectory2 and getClassDirectory check the disk on each
 * call.
 */
package com.miretra.maven.pom;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.locator.DefaultModelLocator;

public class PomProject implements Project {
	
	private List children = new ArrayList();
	private Model model = null;
	private DefaultModelLocator locator = new DefaultModelLocator();
	private List canonicalFiles = new ArrayList();
	private File targetFile = null;
	private File projectDirectory;
	private List moduleDependencies = new ArrayList();
	private PackagingType packagingType = PackagingType.DEFAULT;
	
	public PomProject(DefaultProjectLoader loader, Model model, File canonicalFile)
			throws Exception {
		// Registering before anything else puts a parent in the map before its modules; a later
		// project with the same artifactId replaces the earlier entry.
		loader.projectsByArtifactId.put(model.getArtifactId(), this);
		this.model = model;
		this.projectDirectory = this.model.getProjectDirectory();
		if (this.model.getVersion() == null) {
			//Version is inherited from the parent POM
			this.model.setVersion(this.model.getParent().getVersion());
		}
		// Falls back to the pom's own directory when the model carries no project directory.
		if (projectDirectory == null) {
			this.projectDirectory = model.getPomFile().getParentFile();
		}
		
		
		try {
					// A null packaging counts as known and maps to DEFAULT; an unknown name leaves
					// packagingType at DEFAULT, so the artifact is still looked for with a jar
					// extension.
					if (PackagingType.isKnownName(this.model.getPackaging())) {
						this.packagingType = PackagingType.fromName(this.model.getPackaging());
					} else {
						HeadwayLogger.info("packaging found = "+this.model.getPackaging()+" cannot be resolved. Assuming extension to be jar");
						HeadwayLogger.warning(model.toString());
					}
					// Entries are keyed by the raw packaging string, null included; the first use
					// creates an entry with count 1 and later uses increment it.
					if (loader.packagingEntries.containsKey(this.model.getPackaging())) {
						((PackagingEntry)loader.packagingEntries.get(this.model.getPackaging())).increment();
					} else {
						loader.packagingEntries.put(this.model.getPackaging(), new PackagingEntry( this.model.getPackaging(),null));
					}
					String extension = this.packagingType.getExtension();
					// Runs before the target path is built so that a build section without a
					// directory gets pomdir/target instead of a null parent.
					BuildDirs.ensureBuildDirectory(model);
					// Without a build section the artifact is
					// canonicalFile/target/artifactId-version.extension, for example core-1.0.war
					// for artifactId core, version 1.0 and war packaging.
					if (this.model.getBuild() == null) {
						targetFile =
								new File(canonicalFile+File.separator+"target",this.model.getArtifactId()
										+ "-" + this.model.getVersion() + "." + extension);
						
					} else {
						if (this.model.getBuild().getFinalName() == null) {
							targetFile = 
									new File(this.model.getBuild().getDirectory(),this.model.getArtifactId()
											+"-"+this.model.getVersion()+"."+extension);
							 
						} else {
							
							// finalName replaces artifactId-version, so finalName shop with jar
							// packaging gives shop.jar in the build directory.
							this.targetFile =
									new File(this.model.getBuild().getDirectory(),this.model.getBuild().getFinalName()+"."+extension);
							
						}
					}
				} catch (Exception e) {
					// Failures here are logged and swallowed; the finally block still searches
					// with whatever targetFile was set before the failure.
					HeadwayLogger.info("[POM PARSER] ArtifactID "+model.getArtifactId()+ " [EXCEPTION] "+e.getClass());
					e.printStackTrace(System.err);
				} finally {
					/**
					 * If file searched is not exist search in the file's parent and if not exist do required substitutions
					 */

					if (this.targetFile != null) {
						HeadwayLogger.info("FILE SEARCHED "+this.targetFile.getAbsolutePath());
						if (this.targetFile.exists() == false) {
							HeadwayLogger.info("FILE doesn't exist "+this.targetFile.getAbsolutePath());
							if (this.targetFile.getParentFile() != null
									&& this.targetFile.getParentFile().exists()) {
								// Scans the expected directory; any file whose name contains
								// artifactId-version or starts with the literal finalName is
								// taken, and when several match, the last one in listFiles order
								// wins, an order File does not define.
								File fi[] =this.targetFile.getParentFile().listFiles();
								for (File f : fi) {
									if (f.isDirectory() == false) {
										String name = f.getName();
										if (name.contains(model.getArtifactId()+"-"+model.getVersion())) {
											this.targetFile = f;
										} else if (model.getBuild() != null
												&& model.getBuild().getFinalName() != null
												&& name.startsWith(model.getBuild().getFinalName())) {
											this.targetFile = f;
										}
									}
								}
								
							}
							
							//Substitute ${property} references in the target file name
							if (this.targetFile.exists() == false) {
								// Placeholders are replaced in the whole absolute path, not only
								// the name. For finalName ${app.name} with property app.name=shop,
								// the name ${app.name}.jar splits into an empty segment and
								// app.name}.jar, giving property app.name, so the path ends in
								// shop.jar; placeholders without a value stay as written.
								String searchPath = this.targetFile.getAbsolutePath();
								String segments[] = this.targetFile.getName().split("\\$\\{");
								for (String segment : segments) {
									if (segment.length() == 0) {
										;
									} else if (segment.indexOf('}') == -1) {
										;
									} else {
										String propertyName = segment.substring(0,segment.indexOf('}'));
										
										String toReplace = "${"+propertyName+"}";
										String propertyValue = null;
										// Model properties win over the built-in project names;
										// project.name and project.version match case-sensitively,
										// while the artifactId, groupId and description names
										// ignore case.
										if (model.getProperties().getProperty(propertyName) != null) {
											propertyValue = model.getProperties().getProperty(propertyName);
										} else if (propertyName.equals("project.name")) {
											propertyValue = model.getName();
										} else if (propertyName.equals("project.version")) {
											propertyValue = model.getVersion();
										} else if (propertyName.equalsIgnoreCase("project.artifactId")) {
											propertyValue = model.getArtifactId();
										} else if (propertyName.equalsIgnoreCase("project.groupId")) {
											propertyValue = model.getGroupId();
										} else if (propertyName.equalsIgnoreCase("project.description")) {
											propertyValue = model.getDescription();
										}

										HeadwayLogger.info("Property Name Searched = "+propertyName+" Value: "+ propertyValue);
										if (propertyValue != null) {
											searchPath = searchPath.replace(toReplace, propertyValue);
										}
										HeadwayLogger.info("Modified Name = "+searchPath);
									}
									
								}
								
								this.targetFile = new File(searchPath);
								
								HeadwayLogger.info("File Searched : " + this.targetFile.getAbsolutePath()
										+ " Exists: " + this.targetFile.exists());
								// A file still missing after both searches leaves targetFile null,
								// which the loader treats as no artifact.
								if (targetFile.exists() == false) {
									targetFile = null;
								}
							}
							
							
						} 
					}
				}
			

		// Modules are processed depth-first after this node's own setup, each child constructor
		// registering itself and its descendants in the shared loader maps.
		Iterator itr = (this.model.getModules()).iterator();
		while (itr.hasNext()) {
			String modulePath = (String) (itr.next());
			try {
				// Both separator styles are turned into the platform one before the path is
				// resolved against this pom's directory.
				if (modulePath.contains("\\") || modulePath.contains("/")) {
					modulePath = modulePath.replace('\\', File.separatorChar).replace('/', File.separatorChar);
				}
				File f = new File(model.getPomFile().getParent(), modulePath)
						.getCanonicalFile();
				// readPom reports missing or unparsable poms as RuntimeException, which the
				// IOException handler below does not catch, so such a failure leaves this loop and
				// the loader's load call.
				Model child = PomReader.readPom(locator.locatePom(f));
				PomProject childProject = new PomProject(loader, child, f);
				// children and canonicalFiles are appended together after a child is built,
				// keeping them index-aligned as getCanonicalFilePaths promises.
				children.add(childProject);
				canonicalFiles.add(f);
			} catch (IOException e) {
				HeadwayLogger.logStackTrace(e);
			}
		}

	}

	@Override
	public List getChildren() {
		return this.children;
	}

	@Override
	public List getCanonicalFilePaths() {
		List list = new ArrayList();
		for (Iterator i = this.canonicalFiles.iterator(); i.hasNext();) {
			File f = (File) i.next();
			list.add(f.getAbsolutePath());
		}
		return list;
	}

	@Override
	public String getBasePath() {
		return this.model.getPomFile().getParent();
	}

	@Override
	public File getPomDirectory() {
		return model.getPomFile().getParentFile();
	}
	@Override
	public String getTargetPath() {
		// A null target file makes getAbsolutePath throw, and that is turned into a null result.
		try {
			return targetFile.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public File getTargetFile() throws Exception {
		return this.targetFile;
	}
	
	@Override
	public List getModules() {
		return null;
	}

	@Override
	public List getLibraries() {
		return null;
	}

	@Override
	public void setProjectDirectory(File f) {
		this.projectDirectory = f;
	}

	@Override
	public void setTargetFile(File f) {
		this.targetFile = f;
		
	}

	@Override
	public String getArtifactId() {
		return model.getArtifactId();
	}

	@Override
	public String getVersion2() {
		return model.getVersion();
	}

	@Override
	public String getKey() {
		// For example, artifactId core with version 1.2.3 gives core-1-2-3.
		return model.getArtifactId()+"-"+this.model.getVersion().replace('.', '-');
	}
	
	@Override
	public int hashCode() {
		// Projects equal by coordinates share a groupId and so its length; an inherited (null)
		// groupId gives 0.
		return model.getGroupId() == null ? 0 : model.getGroupId().length();
	}
	
	@Override
	public boolean equals(Object o) {
		// Coordinates compare artifactId, a null-aware groupId and version; a groupId left null on
		// the model only equals another null groupId.
		if (o instanceof PomProject) {
			PomProject p = (PomProject) o;
			if (p.model.getArtifactId().equals(this.model.getArtifactId())
					&& (this.model.getGroupId() == null ? p.model.getGroupId() == null
							: this.model.getGroupId().equals(p.model.getGroupId()))
					&& p.model.getVersion().equals(this.model.getVersion())) {
				return true;
			}
		} 
		return false;
		
	}

	/**
	 * Matching is by artifactId alone, ignoring the dependency's groupId and version, and
	 * dependencies outside the loaded tree are dropped. The list is appended to and never cleared,
	 * so each call adds the links again.
	 */
	public void linkDependencies(DefaultProjectLoader rp) {
		Iterator itr = this.model.getDependencies().iterator();
		while (itr.hasNext()) {
			Dependency dep = (Dependency) (itr.next());
			if (rp.projectsByArtifactId.containsKey(dep.getArtifactId())) {
				this.moduleDependencies.add(new ModuleArtifact((Project)rp.projectsByArtifactId.get(dep.getArtifactId()) ));
			}
		}
	}

	@Override
	public List getModuleDependencies() {
		return this.moduleDependencies;
	}

	@Override
	public PackagingType getPackagingType() {
		return this.packagingType;
	}

	
	/**
	 * The source directory, src/main/java by default, is resolved against the pom's directory and
	 * returned as an absolute path only if it exists on disk.
	 */
	public String getSourceDirectory2() {
		File f = null;
		if (this.model.getBuild() == null) {
			f = new File(model.getPomFile().getParent(), Project.SOURCE_DIR);
		} else {
			if (this.model.getBuild().getSourceDirectory() == null) {
				f = new File(model.getPomFile().getParent(), Project.SOURCE_DIR);
				} else {
			f = new File(this.model.getPomFile().getParent(), this.model.getBuild().getSourceDirectory());
					}
		} 
			
				
		if (f != null) {
			HeadwayLogger.info("SOURCE DIRECTORY : "+f.getAbsolutePath()+ " Exists: "+f.exists());
		}
		if (f != null && f.exists()) {
			return f.getAbsolutePath();
		}
		return null;
		
	}

	/**
	 * Without a build section the default is pomdir/target/classes; with a build section but no
	 * output directory it is the build directory plus classes; a configured output directory is
	 * used as given, not resolved against the pom directory.
	 */
	public String getClassDirectory() {
		
		File f = null;
		if (this.model.getBuild() == null) {
			f = new File(this.model.getPomFile().getParent(),Project.DEFAULT_CLASSES_PATH);
		} else {
			if (this.model.getBuild().getOutputDirectory() == null) {
				f = new File(this.model.getBuild().getDirectory(), "classes");
			} else { 
				f = new File(this.model.getBuild().getOutputDirectory());
			}
		}
		
		
		if (f != null) {
			HeadwayLogger.info("Class DIRECTORY : "+f.getAbsolutePath()+ " Exists: "+f.exists());
		}
		if (f != null && f.exists()) {
			return f.getAbsolutePath();
		}
		return null;
	}
	
}
