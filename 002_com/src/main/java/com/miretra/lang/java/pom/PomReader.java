/*
 * Reads a pom file into a Maven model and fills in missing build, output and test output
 * directories from the folders beside the pom.
 */
package com.miretra.lang.java.pom;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

public class PomReader {

	/**
	 * Lets the IOException from close in the finally block escape unchecked.
	 */
	@SneakyThrows
	public static Model readPom(File pomFile) {
		Model pom = null;
		FileReader reader = null;
		MavenXpp3Reader mavenReader = new MavenXpp3Reader();
		try {
			reader = new FileReader(pomFile);
			pom = mavenReader.read(reader);
			pom.setPomFile(pomFile);
			// Defaults apply only when the pom has a build section. For /p/pom.xml the directory
			// becomes /p/target, and the outputs become /p/target/classes and
			// /p/target/test-classes when those folders exist.
			if(	pom.getBuild() != null ) {
				if(pom.getBuild().getDirectory() == null) {
					pom.getBuild().setDirectory(PomUtils.findTargetDirectory(pomFile).getAbsolutePath());
				}
				if(pom.getBuild().getOutputDirectory() == null) {
					pom.getBuild().setOutputDirectory(PomUtils.findClassesDirectory(new File(pom.getBuild().getDirectory())).getAbsolutePath());
				}
				if(pom.getBuild().getTestOutputDirectory() == null) {
					pom.getBuild().setTestOutputDirectory(PomUtils.findTestClassesDirectory(new File(pom.getBuild().getDirectory())).getAbsolutePath());
				}
			}
		} catch (FileNotFoundException e) {
			// Each read failure is rethrown unchecked, with the pom path in the message.
			throw new RuntimeException("Pom file not found: "+pomFile);
		} catch (IOException e) {
			throw new RuntimeException("Pom file is not accessible: "+pomFile);
		} catch (XmlPullParserException e) {
			throw new RuntimeException("Unable to parse pom.xml file: "+pomFile);
		} catch (NullPointerException npe) {
			// the model read so far is returned as it is
			return pom;
		} finally {
			if(reader != null) {
				reader.close();
			}
		}
		return pom;
	}
}
