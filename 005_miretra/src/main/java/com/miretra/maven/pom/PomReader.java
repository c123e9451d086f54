/*
 * Parses a pom.xml into a Maven Model, records the file on it, and fills missing build and output
 * directories from existing target and target/classes folders beside the pom. Read and parse
 * failures become RuntimeExceptions naming the file.
 */
package com.miretra.maven.pom;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

public class PomReader {

	public static Model readPom(File f) throws Exception{
		Model m = null;
	    FileReader reader = null;
	    MavenXpp3Reader mavenreader = new MavenXpp3Reader();
	    	try {
				reader = new FileReader(f);
				m = mavenreader.read(reader);
				m.setPomFile(f);
				if (m.getBuild() != null) {
					if (m.getBuild().getDirectory() == null) {
						// findTargetDir gives null when target is absent, so getAbsolutePath
						// throws NullPointerException, which is caught below; the model is then
						// returned with the directory unset and the output directory step skipped.
						m.getBuild().setDirectory(BuildDirs.findTargetDir(f).getAbsolutePath());
					}
					if (m.getBuild().getOutputDirectory() == null) {
						
						m.getBuild().setOutputDirectory(BuildDirs.findClassesDir(new File(m.getBuild().getDirectory())).getAbsolutePath());
					}
				}
			} catch (FileNotFoundException e) {
				throw new RuntimeException("Pom file not found: "+f);
			} catch (IOException e) {
				throw new RuntimeException("Pom file is not accessible: "+f);
			} catch (XmlPullParserException e) {
				throw new RuntimeException("Unable to parse pom.xml file: "+f);
			} catch (NullPointerException e) {
				// a missing target or classes directory leaves the model as read so far
			} finally {
				// The reader is closed on every path, and an IOException from close is thrown out
				// of readPom.
				if (reader != null) {
					reader.close();
				}
			}
	    return m;
	}

}
