/*
 * Builds a tree of Maven projects from parsed POM models. The constructor registers each project
 * by artifact id in the shared ProjectContext and counts its packaging kind. It then works out the
 * built artifact file and recursively constructs a child for every module listed in the POM, or in
 * the first profile active by default. Once the whole tree exists, resolveDependencies links each
 * project to the registered projects named in its dependency list, so it must run after
 * construction. The directory accessors derive paths from the model's build settings and return
 * null when the path does not exist on disk.
 */
package com.miretra.lang.java.pom;

import com.miretra.logging.HeadwayLogger;

import com.miretra.maven.pom.PackagingType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.Profile;
import org.apache.maven.model.locator.DefaultModelLocator;

/**
 * Class representing a single Maven project, managing subprojects and comparisons.
 */
public class MavenProject implements Project
{
	/**
	 * Subprojects built from the module entries, in the order the modules are listed.
	 */
	private List<MavenProject> children = new ArrayList<MavenProject>();
	private Model model = null;
	private DefaultModelLocator modelLocator = new DefaultModelLocator();
	private List<File> moduleFiles = new ArrayList<File>();
	/**
	 * Resolved artifact file; it stays null if an exception interrupts the naming, and is set to
	 * null when every fallback below fails to find an existing file.
	 */
	private File targetFile = null;
	private File projectDir;
	private List<ProjectDependency> dependencies = new ArrayList<ProjectDependency>();
	private PackagingType packaging = PackagingType.DEFAULT;

	public MavenProject ( ProjectContext pc, Model model, File projectDir, MavenProject parent )
	{
		// Registered under its artifact id before any child is built, so once the tree is complete
		// every project in it can be found by that id.
		pc.modules.put ( model.getArtifactId (), this ); // store in global map
		this.parent = parent;
		this.model = model;
		this.projectDir = model.getProjectDirectory ();
		// A POM that omits its own version takes the version declared in its parent element.
		if ( this.model.getVersion () == null )
			this.model.setVersion ( this.model.getParent ().getVersion () );

		if ( this.projectDir == null )
			this.projectDir = model.getPomFile ().getParentFile ();

		try
		{
			// An unknown packaging name is only logged and leaves packaging at
			// PackagingType.DEFAULT.
			if ( PackagingType.isKnownName ( this.model.getPackaging () ) )
				packaging = PackagingType.fromName ( this.model.getPackaging () );

			else
			{
				HeadwayLogger.info ( "packaging found = " + this.model.getPackaging ()
					+ " cannot be resolved. Assuming extension to be jar" );
				HeadwayLogger.warning ( model.toString () );
			}

			// Tallies packaging kinds across the tree: the first project of a kind creates a
			// handler, and each later one calls nextCount on it.
			if ( pc.dependencies.containsKey ( this.model.getPackaging () ) )
				pc.dependencies.get ( this.model.getPackaging () ).nextCount ();
			else
				pc.dependencies.put ( this.model.getPackaging (), new PackagingHandler ( this.model.getPackaging (), null ) );

			String ext = packaging.getExtension ();

			PomUtils.ensureBuildDirectory ( model );

			// Example: artifact "core", version "1.2", extension "jar" gives target/core-1.2.jar
			// under the project directory. A finalName of "app" gives app.jar in the build
			// directory instead.
			if ( this.model.getBuild () == null )
			{
				targetFile = new File ( projectDir + File.separator + "target", (model.getArtifactId () + "-"
					+ this.model.getVersion () + "." + ext) );
			}
			else
			{
				if ( this.model.getBuild ().getFinalName () == null )
				{
					targetFile = new File ( this.model.getBuild ().getDirectory (), (model.getArtifactId () + "-"
						+ this.model.getVersion () + "." + ext) );
				}
				else
					targetFile = new File ( this.model.getBuild ().getDirectory (), ((this.model.getBuild ().getFinalName ()) + "." + ext) );
			}
		}
		catch ( Exception e )
		{
			// Any failure here is only logged; module processing below still runs, so the tree is
			// built even without an artifact file.
			HeadwayLogger.info ( "[POM PARSER] ArtifactID " + model.getArtifactId () + " [EXCEPTION] "
				+ e.getClass () );
			e.printStackTrace ( System.err );
		}
		finally
		{
			// When the computed file is missing, the fallbacks first scan its directory for a
			// similarly named file, then expand ${...} placeholders in the path.
			if ( this.targetFile != null )
			{
				HeadwayLogger.info ( "FILE SEARCHED " + this.targetFile.getAbsolutePath () );
				if ( !this.targetFile.exists () )
				{
					HeadwayLogger.info ( "FILE doesn't exist " + this.targetFile.getAbsolutePath () );
					if ( this.targetFile.getParentFile () != null && this.targetFile.getParentFile ().exists () )
					{
						// Each regular file whose name contains "artifactId-version", or starts
						// with finalName, replaces the candidate, so the last match in listing
						// order wins. For example, core-1.2-sources.jar also matches.
						for ( File sibling : this.targetFile.getParentFile ().listFiles () )
						{
							if ( !sibling.isDirectory () )
							{
								String fileName = sibling.getName ();
								if ( fileName.contains ( model.getArtifactId () + "-" + model.getVersion () ) )
									this.targetFile = sibling;
								else if ( model.getBuild () != null && model.getBuild ().getFinalName () != null )
								{
									if ( fileName.startsWith ( model.getBuild ().getFinalName () ) )
										this.targetFile = sibling;
								}
							}
						}
					}
					if ( !this.targetFile.exists () )
					{
						//catch cases of form : filename.${version}.jar
						String modifiedName = targetFile.getAbsolutePath ();
						// Example: "app-${revision}.jar" splits into "app-" and "revision}.jar";
						// only the second piece holds a '}', which yields propName "revision".
						for ( String name : targetFile.getName ().split ( "\\$\\{" ) )
						{
							if ( name.length () != 0 && name.indexOf ( '}' ) != -1 )
							{
								String propName = name.substring ( 0, name.indexOf ( '}' ) );
								String propVariable = "${" + propName + "}";
								String propValue = null;

								// Lookup in model for POM
								if ( lookupProperty ( this, propName ) != null )
								{
									propValue = lookupProperty ( this, propName );
								}
								else if ( propName.equals ( "project.name" ) )
								{
									propValue = model.getName ();
								}
								else if ( propName.equals ( "project.version" ) )
								{
									propValue = model.getVersion ();
								}
								else if ( propName.equalsIgnoreCase ( "project.artifactId" ) )
								{
									propValue = model.getArtifactId ();
								}
								else if ( propName.equalsIgnoreCase ( "project.groupId" ) )
								{
									propValue = model.getGroupId ();
								}
								else if ( propName.equalsIgnoreCase ( "project.description" ) )
								{
									propValue = model.getDescription ();
								}

								// A placeholder with no resolved value stays literally in the
								// path, so the existence check below fails for it.
								if ( propValue != null )
								{
									HeadwayLogger.info ( "Property Name Searched = " + propName + " Value: "
										+ propValue );
									modifiedName = modifiedName.replace ( propVariable, propValue );
									HeadwayLogger.info ( "Modified Name = " + modifiedName );
								}
							}

						}

						//change the target file to modified name.
						targetFile = new File ( modifiedName );
						HeadwayLogger.info ( "File Searched : " + targetFile.getAbsolutePath () + " Exists: "
							+ targetFile.exists () );
						// After the fallbacks fail, targetFile ends up null. Callers of
						// getJarFile must handle null; getDirectory turns the resulting
						// exception into null.
						if ( !targetFile.exists () )
							targetFile = null;

					}
				}
			}
		}

		List<String> moduleNames = new ArrayList<String> ();
		// Modules declared directly in the POM take precedence over profile modules.
		if ( this.model.getModules ().size () > 0 )
		{
			moduleNames = model.getModules ();
		}
		else
		{
			// use the modules of the first profile that is active by default
			for ( Object pobj : model.getProfiles () )
			{
				Profile prof = (Profile) pobj;
				// Only the first profile flagged activeByDefault contributes modules; profiles
				// without an activation element are skipped.
				if ( prof == null
					|| prof.getActivation () == null
					|| prof.getActivation ().isActiveByDefault () == false )
				{
					continue;
				}
				else
				{
					moduleNames = prof.getModules ();
					break;
				}
			}
		}

		for ( String moduleName : moduleNames )
		{
			try
			{
				// Separators are normalised so module paths written with either slash work on the
				// current platform.
				if ( moduleName.contains ( "\\" ) || moduleName.contains ( "/" ) )
					moduleName = moduleName.replace ( '\\', File.separatorChar ).replace ( '/', File.separatorChar );
				// Resolved against the POM's own directory and canonicalised, so an entry like
				// "../lib" collapses to a clean path.
				File subdir = new File ( model.getPomFile ().getParent (), moduleName ).getCanonicalFile ();
				Model modelPom = PomReader.readPom ( modelLocator.locatePom ( subdir ) );
				// Recursion: the child registers itself in the context and builds its own modules
				// before this loop moves to the next entry.
				MavenProject subproj = new MavenProject ( pc, modelPom, subdir, this );
				children.add ( subproj );
				subproj.setParent ( this );
				moduleFiles.add ( subdir );
			}
			catch ( IOException ioe )
			{
				// An I/O failure while locating or reading a module POM skips only that module.
				HeadwayLogger.logStackTrace ( ioe );
			}
		}
	}

	@Override
	public List<MavenProject> getModules ()
	{
		return children;
	}

	@Override
	public String getDirectory ()
	{
		// Returns null when no artifact file was found.
		try
		{
			return targetFile.getAbsolutePath ();
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	@Override
	public File getJarFile ()
	{
		return targetFile;
	}

	@Override
	public String getArtifactId ()
	{
		return model.getArtifactId ();
	}

	@Override
	public String getGroupId ()
	{
		return model.getGroupId ();
	}

	@Override
	public String getPackaging ()
	{
		return model.getVersion ();
	}

	@Override
	public String getLocation ()
	{
		// Example: artifact "core" with version "1.2.0" gives "core-1-2-0".
		return model.getArtifactId () + "-" + model.getVersion ().replace ( '.', '-' );
	}

	@Override
	public int hashCode ()
	{
		// Projects that are equal share a groupId, so hashing on its length stays consistent with
		// equals.
		return model.getGroupId () == null ? 0 : model.getGroupId ().length ();
	}

	@Override
	public boolean equals ( Object obj )
	{
		if ( obj instanceof MavenProject )
		{
			MavenProject other = (MavenProject) obj;
			// Identity is artifact id, group id (null-safe) and version.
			return other.model.getArtifactId ().equals ( model.getArtifactId () )
				&& (model.getGroupId () == null ? other.model.getGroupId () == null
					: model.getGroupId ().equals ( other.model.getGroupId () ))
				&& other.model.getVersion ().equals ( model.getVersion () );
		}
		return false;
	}

	public void resolveDependencies ( ProjectContext pc )
	{
		// Keeps only dependencies that name a project registered in this context, matched by
		// artifact id alone. Calling this again appends the same links a second time.
		for ( Object docObj : model.getDependencies () )
		{
			Dependency dep = (Dependency) docObj;
			if ( pc.modules.containsKey ( dep.getArtifactId () ) )
				dependencies.add ( new DependencyRef ( pc.modules.get ( dep.getArtifactId () ) ) );
		}
	}

	protected Model getModel ()
	{
		return model;
	}

	@Override
	public List<ProjectDependency> getModuleProviders ()
	{
		return dependencies;
	}

	@Override
	public PackagingType getPackagingType ()
	{
		return packaging;
	}

	public String getSourceDirectory ()
	{
		File sourcesDir;
		// Without a build section, or without a sourceDirectory in it, SRC_MAIN_JAVA is used
		// relative to the POM's directory.
		if ( model.getBuild () == null )
		{
			sourcesDir = new File ( model.getPomFile ().getParent (), SRC_MAIN_JAVA );
		}
		else
		{
			if ( model.getBuild ().getSourceDirectory () == null )
				sourcesDir = new File ( model.getPomFile ().getParent (), SRC_MAIN_JAVA );
			else
				sourcesDir = new File ( model.getPomFile ().getParent (), model.getBuild ().getSourceDirectory () );
		}

		if ( sourcesDir != null )
			HeadwayLogger.info ( "SOURCE DIRECTORY : " + sourcesDir.getAbsolutePath () + " Exists: "
				+ sourcesDir.exists () );

		if ( sourcesDir != null && sourcesDir.exists () )
			return sourcesDir.getAbsolutePath ();

		return null;
	}

	@Override
	public String getClassesDirectory ()
	{
		File classesDir;
		// Without a build section, CLASSES_PATH is used relative to the POM's directory. With one
		// but no outputDirectory, "classes" is placed under the build directory.
		if ( model.getBuild () == null )
		{
			classesDir = new File ( model.getPomFile ().getParent (), CLASSES_PATH );
		}
		else
		{
			if ( model.getBuild ().getOutputDirectory () == null )
				classesDir = new File ( model.getBuild ().getDirectory (), "classes" );
			else
				classesDir = new File ( model.getBuild ().getOutputDirectory () );
		}

		if ( classesDir != null )
			HeadwayLogger.info ( "Class DIRECTORY : " + classesDir.getAbsolutePath () + " Exists: "
				+ classesDir.exists () );

		if ( classesDir != null && classesDir.exists () )
			return classesDir.getAbsolutePath ();

		return null;
	}

	@Override
	public String getTestClassesDirectory ()
	{
		File testClassesDir;
		if ( model.getBuild () == null )
		{
			testClassesDir = new File ( model.getPomFile ().getParent (), TEST_CLASSES_PATH );
		}
		else
		{
			// A configured test output path that already exists is used as given. Otherwise it is
			// taken as relative to the POM's directory.
			if ( model.getBuild ().getTestOutputDirectory () == null )
				testClassesDir = new File ( model.getBuild ().getDirectory (), "test-classes" );
			else if ( model.getBuild ().getTestOutputDirectory () != null
				&& new File ( model.getBuild ().getTestOutputDirectory () ).exists () )
				testClassesDir = new File ( model.getBuild ().getTestOutputDirectory () );
			else
				testClassesDir = new File ( model.getPomFile ().getParentFile (), model.getBuild ()
					.getTestOutputDirectory () );
		}

		if ( testClassesDir != null )
			HeadwayLogger.info ( "Test class DIRECTORY : " + testClassesDir.getAbsolutePath () + " Exists: "
				+ testClassesDir.exists () );

		if ( testClassesDir != null && testClassesDir.exists () )
			return testClassesDir.getAbsolutePath ();

		return null;
	}

	/**
	 * Walks from the given project up through its parents and returns the nearest definition of
	 * the property. It returns null when no ancestor defines it.
	 */
	private String lookupProperty ( MavenProject mavenProject, String propName )
	{

		if ( mavenProject.getModel () != null
			&& mavenProject.getModel ().getProperties () != null
			&& mavenProject.getModel ().getProperties ().getProperty ( propName ) != null )
		{
			return mavenProject.getModel ().getProperties ().getProperty ( propName );
		}
		else if ( mavenProject.getParentProject () != null )
		{
			return lookupProperty ( mavenProject.getParentProject (), propName );
		}
		return null;
	}

	/**
	 * Null for the root of the tree; children get it through the constructor and again through
	 * setParent.
	 */
	private MavenProject parent = null;

	protected MavenProject getParentProject ()
	{
		return parent;
	}

	protected void setParent ( MavenProject project )
	{
		this.parent = project;
	}
}
