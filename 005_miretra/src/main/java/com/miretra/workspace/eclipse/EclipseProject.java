/*
 * Reads an Eclipse project's .classpath XML once, in the constructor, and keeps the absolute
 * output directory, the absolute source directory and the name of the project directory. The
 * constructor throws MissingClasspathException when the file is absent, which lets callers tell
 * project directories apart from other directories. Only the base path, pom directory, source
 * directory, target path, key and artifact id carry data. The other Project methods return null or
 * throw UnsupportedOperationException.
 */
package com.miretra.workspace.eclipse;

import com.miretra.maven.pom.PackagingType;
import com.miretra.maven.pom.Project;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the ".classpath" file of an Eclipse project directory to find the
 * output path (targetPath) and the source path (sourcePath). The former is
 * used for making the classpath, the latter for parsing.
 */
public class EclipseProject implements Project {

	private String sourceDir;
	private String outputDir;
    private String name;
    private File root;
	private File classpathFile = null;

	public EclipseProject(File root) throws JDOMException, IOException, MissingClasspathException {
		this.root = root;
		
		
		classpathFile = new File(this.root, ".classpath");
		
		if(! classpathFile.exists())
		    throw new MissingClasspathException();
		
		SAXBuilder builder = new SAXBuilder();
		Document doc = builder.build(classpathFile);
		Element classPath = doc.getRootElement();

		// Each classpathentry is matched on its kind attribute, and every path is resolved against
		// the project root. If several output or src entries exist, the last one whose directory
		// exists wins. For example, path bin under root /ws/app gives /ws/app/bin. Entries of any
		// other kind are skipped.
		for (Element element : (List<Element>) classPath.getChildren("classpathentry")) {
			if (element.getAttributeValue("kind").equals("output")) {
				File outputFile = new File(this.root, element.getAttributeValue("path"));
				// An output path that does not exist leaves outputDir unchanged, so it stays null
				// when no listed output directory exists.
				if(outputFile.exists())
				    outputDir = outputFile.getAbsolutePath();
			} else if (element.getAttributeValue("kind").equals("src")) {
				File sourceFile = new File(this.root, element.getAttributeValue("path"));
				if(sourceFile.exists())
				    sourceDir = sourceFile.getAbsolutePath();
			}
		}

        

        name = this.root.getName();
	}

    public List getChildren() {
        return null;
    }

    public List getCanonicalFilePaths() {
        throw new UnsupportedOperationException();
    }

	public String getBasePath() {


		// The .classpath file is checked again on each call, so this returns null if the file has
		// been removed since construction.
		if (root != null && classpathFile.exists()) {
			return root.getAbsolutePath();
		}

		return null;
	}

	/**
	 * Holds only the last src entry that existed at construction, or null if there was none.
	 */
	public String getSourceDirectory2() {
		return sourceDir;
	}

	public File getPomDirectory() {

		if (!classpathFile.exists()) {
			return null;
		}

		return root;
	}

	public void setProjectDirectory(File projectDirectory) {
		throw new UnsupportedOperationException();
	}

	public String getTargetPath() {
		return outputDir;
	}


	public File getTargetFile() throws Exception {

        throw new UnsupportedOperationException();
	}

	public void setTargetFile(File targetFile) {
		throw new UnsupportedOperationException();
	}

	public List getModules() {
		throw new UnsupportedOperationException();
	}

	public List getLibraries() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The key and the artifact id are both the name of the project directory.
	 */
	public String getKey() {
		return name;
	}

    public String getArtifactId() {
        return name;
    }

    public String getVersion2() {
        throw new UnsupportedOperationException();
    }



	public List getModuleDependencies() {
		throw new UnsupportedOperationException();
	}

    public PackagingType getPackagingType() {
        throw new UnsupportedOperationException();
    }

    public String getClassDirectory() {
        return null;
    }

}
