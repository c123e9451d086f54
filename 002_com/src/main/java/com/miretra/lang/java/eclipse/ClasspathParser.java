/*
 * Reads an Eclipse project's .classpath and turns it into ProjectEntry pairs. In each pair, path
 * holds a compiled-output folder and output holds the matching source folder. A source entry with
 * its own output attribute gets its own pair. The project-wide output folder is paired with the
 * first plain source folder. Entries are de-duplicated by path, and all folders are made absolute
 * against the project folder.
 */
package com.miretra.lang.java.eclipse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Parser for Eclipse projects
 */
class ClasspathParser {

	private String projectName;
	private File projectDir;
	private File classpathFile = null;
	List<ProjectEntry> entries = new ArrayList<ProjectEntry>();

	/**
	 * @param project Eclipse project folder
	 */
	public ClasspathParser(File project) throws JDOMException, IOException {
		this.projectDir = project;
		// check if .classpath exists
		projectName = projectDir.getName();
		classpathFile = new File(projectDir, ".classpath");
		// A missing file throws MissingClasspathException, which the scanner treats as "not a
		// project" and skips without logging.
		if (!classpathFile.exists())
			throw new MissingClasspathException();

		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = builder.build(classpathFile);
		Element root = doc.getRootElement();
		List children = root.getChildren("classpathentry");
		String outputPath = null;
		String sourcePath = null;

		Iterator i = children.iterator();
		while (i.hasNext()) {
			Element e = (Element) i.next();
			if (e.getAttributeValue("kind").equals("output")) {
				if (e.getAttributeValue("path") != null) {
					outputPath = new File(projectDir, e.getAttributeValue("path")).getAbsolutePath();
				}
			}
			else if (e.getAttributeValue("kind").equals("src")) {
				if (e.getAttributeValue("path") == null)
					continue;
				File f = new File(projectDir, e.getAttributeValue("path"));
				if (e.getAttributeValue("output") != null) {
					File o = new File(projectDir, e.getAttributeValue("output"));
					// Arguments go as (output folder, source folder), matching addEntry's
					// path-then-output order.
					addEntry(o.getAbsolutePath(), f.getAbsolutePath());
					continue;
				}
				else {
					// Only the first source folder with no own output and no combineaccessrules
					// attribute is kept; later ones are ignored.
					if (sourcePath == null && (e.getAttributeValue("combineaccessrules") == null))
						sourcePath = f.getAbsolutePath();
				}
			}
		}

		// Example: output bin with source folders src and test gives one entry (proj/bin,
		// proj/src); if no plain source folder was seen, the entry's output is null.
		if (outputPath != null) addEntry(outputPath, sourcePath);

	}

	private void addEntry(String path, String output) {
		// Linear scan by path: the first entry for a path wins, and later duplicates are dropped.
		for (int i = 0; i < entries.size(); i++)
			if (entries.get(i).path.equals(path)) return;

		entries.add(new ProjectEntry(projectName, path, output));
	}

	public List<ProjectEntry> getEntries() {
		return entries;
	}

}
