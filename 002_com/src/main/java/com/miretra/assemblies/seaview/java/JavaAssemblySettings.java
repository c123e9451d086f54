/*
 * Holds the Java-specific project settings: the library classpath, source paths, Maven pom root
 * files, and a set of boolean and string options kept in the inherited properties map. The XML
 * constructor reads a classpath element and a pom-root-files element. loadSourcePaths writes those
 * same two elements back, with pom paths made relative to the resolved base when one is known.
 * getBuilder turns the options, classpath, transformations and exclude rules into a
 * BuilderSettings. onModelReady lets the builder replace the classpath and source paths with what
 * it found.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.assemblies.seaview.settings.ProjectSettings;
import com.miretra.brands.Branding;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.nodes.ViewHints;
import com.miretra.lang.java.graph2.BuilderSettings;
import com.miretra.lang.java.graph2.JProjectType;
import com.miretra.lang.java.graph2.ModelListener;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.FilePaths;
import com.miretra.util.path.PathList;
import com.miretra.util.pattern.BasePattern;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.pattern.PatternSet;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.Options;
import com.miretra.util.source.SourceSet;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class JavaAssemblySettings extends ProjectSettings implements ViewHints, ModelListener {

	/**
	 * The library classpath. It stays null after the first constructor, which getProjectClasspath
	 * hides by returning an empty collection.
	 */
	private ClassCollection projectClasspath;
	/**
	 * Pom files used as Maven roots. The copy constructor shares this list object with the master
	 * rather than copying it.
	 */
	private List<File> pomRootFiles = new ArrayList<File>();

	/**
	 * Directory that lib classpath paths are resolved against when reading XML; only the XML and
	 * copy constructors set it.
	 */
	private String baseDirectory = null;

	public JavaAssemblySettings(JLanguagePack language) {
		super(language);

	}

	/**
	 * Builds the classpath as a new ClassCollection from the master's, but takes the master's pom
	 * list instance itself, so adding a pom file to one adds it to both.
	 */
	public JavaAssemblySettings(JLanguagePack language, JavaAssemblySettings master) {
		super(master);
		projectClasspath = new ClassCollection(master.getProjectClasspath());
		pomRootFiles = master.getPomRootFiles();
		baseDirectory = master.baseDirectory;
	}

	/**
	 * Reads settings from XML whose required classpath child holds classpathentry elements; kinds
	 * lib and src are matched ignoring case, and any other kind is skipped. f is the settings file
	 * and may be null.
	 */
	public JavaAssemblySettings(JLanguagePack language, Element root, File f) {
		super(language, root, f);

		//retain force classpath if set
		if (!isForceClasspath()) {
			// A root element named settings turns force-classpath on; any other name leaves it
			// off.
			setForceClasspath("settings".equals(root.getName()));
		}

		List libPaths = new ArrayList();

		Element cp = XmlUtils.getRequiredChild(root, "classpath");

		// Base directory precedence is the inherited relativeTo, then the classpath element's
		// relativeto attribute, then the directory containing f. With none of these it stays null.
		if (getRelativeTo() == null) {
			baseDirectory = cp.getAttributeValue("relativeto", (String) null);

			//f can be null
			if (baseDirectory == null && f != null && f.getParentFile() != null) {
				baseDirectory = f.getParentFile().getAbsolutePath();
			}
		} else {
			baseDirectory = getRelativeTo();
		}

		for (Iterator iter = cp.getChildren("classpathentry").iterator(); iter.hasNext();) {
			Element cpe = (Element) iter.next();
			String kind = XmlUtils.getRequiredAttribute(cpe, "kind").getValue();

			//handle library entries
			if ("lib".equalsIgnoreCase(kind))
				libPaths.add(XmlUtils.getRequiredAttribute(cpe, "path").getValue());
			//handle src entries
			else if ("src".equalsIgnoreCase(kind))
				sourcePaths.addFile(XmlUtils.getRequiredAttribute(cpe, "path").getValue());
		}

		// Lib paths are resolved against baseDirectory combined with f; the last argument is true
		// only when the classpath is not forced.
		projectClasspath = ClassCollection.fromListChecked(libPaths, FilePaths.resolveFile(baseDirectory, f), !isForceClasspath());
		projectClasspath.relative = isParseArchiveInArchive();

		// Any exception while reading pom entries is logged at info level and swallowed, so pom
		// files read before the failure are kept and construction still succeeds.
		try {

			Element prf = XmlUtils.getRequiredChild(root, "pom-root-files");

			for (Iterator iter = prf.getChildren("pom").iterator(); iter.hasNext();) {
				Element cpe = (Element) iter.next();
				String path = XmlUtils.getRequiredAttribute(cpe, "path").getValue();
				if (path != null) {
					if (pomRootFiles == null) {
						pomRootFiles = new ArrayList<File>();
					}

					// Without relativeTo, the pom path is used as written. With it, the path is
					// joined to the base resolved from relativeTo and f: a base of /work/proj and
					// path app/pom.xml give /work/proj/app/pom.xml.
					if (getRelativeTo() == null) {
						pomRootFiles.add(new File(path));
					} else {
						File file = FilePaths.resolveFile(getRelativeTo(), f);
						if (file != null) {
							File pomFile = new File(file, path);
							pomRootFiles.add(pomFile);
						} else {
							pomRootFiles.add(new File(path));
						}
					}
				}
			}

		} catch (Exception e) {
			HeadwayLogger.info("Root file configuration not found. " + e.getMessage());
			if (pomRootFiles == null) {
				pomRootFiles = new ArrayList<File>();
			}
		}

	}

	/**
	 * When the language pack has a controller whose application exposes a java-settings options
	 * group, each boolean is read from it with the same fallback the else branch uses; otherwise
	 * the fixed values apply.
	 */
	@Override
	protected MapPropertyMap createDefaults() {
		MapPropertyMap settings;

		settings = new MapPropertyMap();

		Options options = null;

		if (languagePack instanceof JLanguagePack && ((JLanguagePack) languagePack).isControllerSet()
				&& ((JLanguagePack) languagePack).getController().getApplication().getOptions() != null) {
			options = ((JLanguagePack) languagePack).getController().getApplication().getOptions();
		}

		if (options != null && options.getOptions("java-settings") != null) {
			Options jo = options.getOptions("java-settings");
			settings.setBoolean("show-needs-to-compile", jo.getBoolean("show-needs-to-compile", false));
			settings.setBoolean("hide-externals", jo.getBoolean("hide-externals", true));
			settings.setBoolean("parse-archive-in-archive", jo.getBoolean("parse-archive-in-archive", false));
			settings.setBoolean("include-injected-dependency", jo.getBoolean("include-injected-dependency", true));
			settings.setBoolean("hide-deprecated", jo.getBoolean("hide-deprecated", false));
			settings.setBoolean("force-classpath", jo.getBoolean("force-classpath", false));
			settings.setBoolean("detail-mode", jo.getBoolean("detail-mode", true));
			
			// project-type falls back to the static classpath type. root-file and the brand's name
			// map option are copied only when present, so they get no default.
			String newProjectType = jo.getString("project-type"); 
			if(newProjectType !=null){
				settings.setProperty("project-type", newProjectType);
			} else {
				settings.setProperty("project-type", JProjectType.STATIC_CLASSPATH.type());
			}
			
			
			String rootFile = jo.getString("root-file");
			if (rootFile != null){
				settings.setProperty("root-file", rootFile);
			}

			if (jo.getProperty(Branding.getBrand().getNameMapOptionName()) != null) {
				settings.setProperty(Branding.getBrand().getNameMapOptionName(), jo.getProperty(Branding.getBrand().getNameMapOptionName()));
			}

		} else {
			settings.setBoolean("force-classpath", false);
			settings.setBoolean("show-needs-to-compile", false);
			settings.setBoolean("hide-externals", true);
			settings.setBoolean("parse-archive-in-archive", false);
			settings.setBoolean("include-injected-dependency", true);
			settings.setBoolean("hide-deprecated", false);
			settings.setBoolean("detail-mode", true);
			settings.setProperty("project-type", JProjectType.STATIC_CLASSPATH.type());			
		}

		return settings;
	}

	/**
	 * Writes rather than reads: it sets the flavor attribute and adds the classpath and
	 * pom-root-files elements that the XML constructor reads back. Every classpath entry is
	 * written with kind lib, and source paths are not written here.
	 */
	@Override
	protected void loadSourcePaths(Element root, File f) {

		XmlUtils.setAttribute(root, "flavor", "j2se");

		Element cp = XmlUtils.addChildElement(root, "classpath");
		saveClasspath(cp, getProjectClasspath(), "lib", f);
		savePomRootFiles(XmlUtils.addChildElement(root, "pom-root-files"), f);
	}

	/**
	 * Writes one pom element per root file. When a base resolves from relativeTo and f, each path
	 * is stored relative to it, otherwise as an absolute path, with separators normalized either
	 * way.
	 */
	public void savePomRootFiles(Element pomRootFiles, File f) {
		File x = FilePaths.resolveFile(getRelativeTo(), f);

		//save this project's pom root files
		for (File rf : getPomRootFiles()) {
			XmlUtils.setAttribute(XmlUtils.addChildElement(pomRootFiles, "pom"), "path",
					FilePaths.normalizeSeparators(x != null ? FilePaths.relativePath(x, rf) : rf.getAbsolutePath()));
		}
	}

	/**
	 * The root file is captured first only while relativeTo is null, when getRootFile returns the
	 * stored value unresolved. Once relativeTo holds an absolute path, setRootFile stores that
	 * file relative to the new base. Both values end with normalized separators.
	 */
	@Override
	protected void updateRelativeTo(File f) {
		String rootFile = null;

		if (getRelativeTo() == null && getRootFile() != null)
			rootFile = getRootFile();

		super.updateRelativeTo(f);
		if (f != null) {
			File tf = FilePaths.resolveFile(getRelativeTo(), f);
			if (tf != null) {
				setRelativeTo(tf.getAbsolutePath());
			}
			setRootFile(rootFile != null ? rootFile : getRootFile());

			super.updateRelativeTo(f);
		}

		if (getRelativeTo() != null) {
			setRelativeTo(FilePaths.normalizeSeparators(getRelativeTo()));
		}

		if (getRootFile() != null) {
			setRootFile(FilePaths.normalizeSeparators(getRootFile()));
		}
	}

	/**
	 * Returns the live list, not a copy, so callers that change it change these settings.
	 */
	public List<File> getPomRootFiles() {
		return pomRootFiles;
	}

	public void setPomRootFiles(List<File> pomRootFiles) {
		this.pomRootFiles = pomRootFiles;
	}

	/**
	 * Mutates cp: when f is known, its base directory is set before each entry's locator path is
	 * read and written with the given kind and normalized separators.
	 */
	private void saveClasspath(Element elem, ClassCollection cp, String kind, File f) {

		if (f != null) {
			cp.setBaseDirectory(FilePaths.resolveFile(getRelativeTo(), f));
		}

		for (int i = 0; i < cp.size(); i++) {
			String path = cp.get(i).getLocator().getPath();

			Element cpel = XmlUtils.addChildElement(elem, "classpathentry");
			XmlUtils.setAttribute(cpel, "kind", kind);
			XmlUtils.setAttribute(cpel, "path", FilePaths.normalizeSeparators(path));

		}

	}

	/**
	 * When the name map option names an existing regular file, returns only that path followed by
	 * namemap.txt, in place of the inherited list.
	 */
	@Override
	public String[] getFilesToArchive() {
		if (getNameMapFile() != null) {
			File file = new File(getNameMapFile());
			if (file.exists() && file.isFile()) {
				return new String[] { getNameMapFile(), "namemap.txt" };
			}
		}
		return super.getFilesToArchive();
	}

	/**
	 * The empty collection returned for a null classpath is not stored in the field.
	 */
	public ClassCollection getProjectClasspath() {
		return projectClasspath == null ? ClassCollection.createEmpty() : projectClasspath;
	}

	/**
	 * cp must not be null, because its relative flag is set at once to match
	 * parse-archive-in-archive.
	 */
	public void setProjectClasspath(ClassCollection cp) {
		projectClasspath = cp;
		projectClasspath.relative = isParseArchiveInArchive();
	}

	/**
	 * The boolean getters here use the same fallbacks as createDefaults, so an unset property
	 * reads the same as a defaulted one.
	 */
	public boolean isDetailMode() {
		return properties.getBoolean("detail-mode", true);
	}

	public void setDetailMode(boolean detailMode) {
		properties.setProperty("detail-mode", detailMode);
	}

	public void setForceClasspath(boolean value) {
		properties.setProperty("force-classpath", value);
	}

	public boolean isForceClasspath() {
		return properties.getBoolean("force-classpath", false);

	}

	public boolean isHideExternals() {
		return properties.getBoolean("hide-externals", true);
	}

	public boolean isHideDeprecated() {
		return properties.getBoolean("hide-deprecated", false);
	}

	/**
	 * includes or excludes external nodes
	 */
	public void setHideExternals(boolean value) {
		properties.setProperty("hide-externals", value);
	}

	public boolean isShowNeedsToCompile() {
		return properties.getBoolean("show-needs-to-compile", false);
	}

	public boolean isIncludeInjectedDependency() {
		return properties.getBoolean("include-injected-dependency", true);
	}

	public void setIncludeInjectedDependency(boolean value) {
		properties.setProperty("include-injected-dependency", value);
	}

	public void setShowNeedsToCompile(boolean value) {
		properties.setProperty("show-needs-to-compile", value);
	}

	/**
	 * A null argument is ignored, so the root file cannot be cleared here. With relativeTo set,
	 * the path is stored relative to it.
	 */
	public void setRootFile(String rootFile) {

		if (getRelativeTo() != null && rootFile != null) {
			properties.setProperty("root-file", FilePaths.relativePath(new File(getRelativeTo()), new File(rootFile)));
		} else if (rootFile != null) {
			properties.setProperty("root-file", rootFile);
		}

	}

	/**
	 * With no relativeTo, returns the stored path if that file exists. With relativeTo, returns
	 * the canonical path of the stored value under it: /work/proj and app/pom.xml give
	 * /work/proj/app/pom.xml. If root-file is unset, the File constructors throw, the exception is
	 * swallowed, and the raw property is returned.
	 */
	public String getRootFile() {
		try {
			if (getRelativeTo() == null && new File(properties.getString("root-file")).exists()) {
				return properties.getString("root-file");
			}
		} catch (Exception e) {
		}

		try {
			if (getRelativeTo() != null) {
				return new File(getRelativeTo(), properties.getString("root-file")).getCanonicalPath();
			}
		} catch (Exception e) {
		}

		return (String) properties.getProperty("root-file");

	}

	@Deprecated
	public List<String> getProjectExcluded() {
		String value = properties.getString("project-excluded");

		//the value is cleared once it has been read
		properties.setProperty("project-excluded", null);

		if (value != null && value.length() != 0) {
			return Arrays.asList(value.split(","));
		}
		return null;
	}

	public String getNameMapFile() {
		return properties.getString(Branding.getBrand().getNameMapOptionName());
	}

	public void setProjectType(String projectType) {
		properties.setProperty("project-type", projectType);
	}

	public String getProjectType() {
		return (String) properties.getProperty("project-type");
	}

	public boolean isParseArchiveInArchive() {
		return properties.getBoolean("parse-archive-in-archive", false);
	}

	/**
	 * Keeps the classpath's relative flag in step with the property; with no classpath yet, only
	 * the property is stored.
	 */
	public void setParseArchiveInArchive(boolean value) {
		if (projectClasspath != null) {
			projectClasspath.relative = value;
		}
		properties.setProperty("parse-archive-in-archive", value);
	}

	/**
	 * True when any enabled transformation's pattern source contains {jar}.*; disabled rules and
	 * null patterns are passed over.
	 */
	@Override
	public boolean isPackageMode() {
		for (Iterator<RuleEntry> m = transformations.iterator(); m.hasNext();) {
			RuleEntry mapping = m.next();
			if (mapping.isEnabled()) {
				BasePattern filePattern = mapping.getPattern();
				if (filePattern != null && filePattern.getSource().indexOf("{jar}.*") > -1) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Enabling re-enables the first existing rule whose pattern text contains {jar}.* and stops.
	 * Only if none matches is a new enabled rule mapping * to {jar}.* appended, and only when the
	 * language pack gives a transformations format. Disabling turns off every matching rule. A
	 * call that would not change the mode does nothing.
	 */
	public void setJarRuleEnabled(boolean enabled) {
		if (enabled && !isPackageMode()) {
			for (Iterator<RuleEntry> m = transformations.iterator(); m.hasNext();) {
				RuleEntry mapping = m.next();
				if (mapping.getPattern().toString().indexOf("{jar}.*") != -1) {
					mapping.setEnabled(true);
					return;
				}

			}

			RuleFormat mappingSyntax = languagePack.getTransformationsFormat();
			if (mappingSyntax != null) {
				RuleEntry m = new RuleEntry(mappingSyntax, "*", "{jar}.*");
				m.setEnabled(true);
				transformations.add(m);
			}

		} else if (!enabled && isPackageMode()) {
			for (Iterator<RuleEntry> m = transformations.iterator(); m.hasNext();) {
				RuleEntry mapping = m.next();

				if (mapping.getPattern().toString().indexOf("{jar}.*") != -1) {
					mapping.setEnabled(false);
				}
			}
		}
	}

	/**
	 * The builder reports the classes it found and the source folders of the scanned projects;
	 * they replace the project's classpath and source paths.
	 */
	@Override
	public void onModelReady(ClassCollection classesCollection, SourceSet skipped) {
		// A null skipped set leaves sourcePaths unchanged; otherwise each of its paths is copied
		// into a new PathList that replaces them.
		PathList paths = null;
		if (skipped != null) {
			paths = new PathList();
			for (Object path : skipped.getPaths()) {
				paths.addFile((String) path);
			}
		}
		updateModel(classesCollection, paths);
	}

	/**
	 * Each argument replaces its field only when non-null. The new classpath's relative flag is
	 * left as the model has it.
	 */
	public void updateModel(ClassCollection model, PathList sourcePaths) {

		if (model != null)
			this.projectClasspath = model;

		if (sourcePaths != null)
			this.sourcePaths = sourcePaths;
	}

	/**
	 * Builds a new BuilderSettings from the current state on every call.
	 */
	@Override
	public XBBuilder getBuilder() {

		BuilderSettings bs = new BuilderSettings(this);

		bs.setProjectType(getProjectType());
		bs.setRootPath(getRootFile());
		bs.setPomFiles(getPomRootFiles());
		// getProjectExcluded clears project-excluded as it reads it, so only the first call after
		// it is set passes the exclusions; later calls pass null.
		bs.setExcludePatterns(getProjectExcluded());

		// The stored classpath is passed as the model unless the project type is Maven and the
		// classpath is not forced. getProjectType must be non-null here.
		if (this.isForceClasspath() || (!getProjectType().equals(JProjectType.MAVEN.type()))) {
			bs.setModel(getProjectClasspath());
		}
		
		bs.setRecordsClasses(isDetailMode());
		bs.setSkipSource(!isHideExternals());
		bs.setUseCache(!isHideDeprecated());
		bs.setVerbose(isShowNeedsToCompile());

		bs.setExcludeFilter(new PatternSet(createRuleList()));
		bs.setTransformations(new ReplacementSet(transformations));

		bs.setNamemapPath(getNameMapFile());
		bs.setKeepNames(isIncludeInjectedDependency());

		return bs;
	}

	/**
	 * Starts with a *.package-info exclude when the language pack has an excludes format, then
	 * appends the user excludes in order. A null excludes list adds nothing.
	 */
	private List createRuleList() {
		ArrayList result = new ArrayList();
		RuleFormat ms = languagePack.getExcludesFormat();
		if (ms != null) {
			result.add(new RuleEntry(ms, "*.package-info"));
		}
		for (int i = 0; excludes != null && i < excludes.size(); i++) {
			result.add(excludes.get(i));
		}

		return result;
	}

	/**
	 * Null and non-Java settings never match.
	 */
	@Override
	protected boolean isEqualSettings(ProjectSettings project) {

		if (project == null || !(project instanceof JavaAssemblySettings)) {
			return false;
		}

		JavaAssemblySettings jProject = (JavaAssemblySettings) project;

		// Project type, root file and pom files are not compared; the exclude rules are.
		if ((isDetailMode() == jProject.isDetailMode()) && (isHideExternals() == jProject.isHideExternals())
				&& isHideDeprecated() == jProject.isHideDeprecated()
				&& (getProjectClasspath().equals(jProject.getProjectClasspath()))
				&& (isPackageMode() == jProject.isPackageMode()) && (getSourcePaths().equals(project.getSourcePaths()))
				&& excludes.equals(jProject.excludes)) {
			return true;
		}
		return false;
	}

	/**
	 * A static-classpath project counts as empty when it has no classpath or one equal to an empty
	 * collection; other cases defer to the inherited check.
	 */
	@Override
	public boolean isEmptyProject() {

		if (JProjectType.STATIC_CLASSPATH.type().equals(getProjectType())
				&& (projectClasspath == null || projectClasspath
						.equals((ClassCollection.createEmpty())))) {
			return true;
		}

		return super.isEmptyProject();
	}
}
