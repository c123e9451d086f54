/*
 * Scans an archive into a ClassSpace: class entries become class keys, XML entries become named
 * resources, and every other entry is read as a nested archive. Top-level resources share the
 * ZipFile that populate opens, so they can be read until close runs, while classes from nested
 * archives are copied into memory. ClassSpace keeps the first resource for a key, so a class found
 * earlier wins.
 */
package com.miretra.lang.java.classpath;

import com.miretra.lang.java.ClassKey;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.files.Locator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Classpath entry pointing to a Zip/Jar/War/Ear archive. Archives nested in it
 * are scanned as well.
 */
public class ZipClassPathEntry extends ClassPathEntry {

	protected ClassCollection classPath;
	private File file;
	private ZipFile zip = null;

	public ZipClassPathEntry(ClassCollection cp, File file, String name) {
		super(cp, name);
		classPath = cp;
		this.file = file;
	}

	/**
	 * Adds all classes and XML resources of the archive, including those of
	 * nested archives
	 */
	@Override
	public void populate(ClassSpace space, boolean newMode) {
		try {
			JarInputStream jis;
			// The ZipFile opened here stays open for the ZipResources handed out below; close
			// releases it.
			zip = new ZipFile(this.file);
			for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();

				String name = zipEntry.getName();
				// a multi-release jar's other versions of its classes: the base entries stand for them
				if (name.startsWith("META-INF/versions/"))
					continue;

				// An entry "com/x/A.class" becomes the key "com/x/A" by dropping the six
				// characters of ".class".
				if (name.endsWith(".class")) {
					// class file
					space.addClass(ClassKey.forName(name.substring(0, name.length() - 6)), new ZipResource(this, file, zip, name, zipEntry));
				} else if (name.endsWith(".xml")) { // add xml files
					try {
						ZipResource xmlFile = new ZipResource(this, file, zip, name, zipEntry);
						space.addResource(zipEntry.getName(), xmlFile);
					} catch (Exception e) {
						HeadwayLogger.logStackTrace(e);
					}

				} else {
					// Every other entry, directories included, is opened as a jar stream, and
					// populateEntry decides from its name whether anything is added.
					InputStream is = zip.getInputStream(zipEntry);

					if (is != null) {
						try {
							jis = new JarInputStream(is);
							if (jis != null) {
								try {
									populateEntry(space, zip, zipEntry, jis, newMode);
								} finally {
									jis.close();
								}
							}
						} finally {
							is.close();
						}
					}
				}
			}
		} catch (IOException e) {
			// The IOException escapes unchecked, because populate cannot declare it.
			throw sneakyThrow(e);
		}
	}

	private void populateEntry(ClassSpace space, ZipFile zip, ZipEntry zipEntry, JarInputStream jis, boolean newMode) throws IOException {
		JarEntry jarStreamEntry;

		String name = zipEntry.getName();

		// Called from populate, names ending in ".class" never reach this branch; inside a nested
		// archive it copies the current stream entry's bytes.
		if (name.endsWith(".class")) {
			// class file
			JarStreamResource file = new JarStreamResource(this, zipEntry.getName(), zipEntry, jis);
			space.addClass(ClassKey.forName(name.substring(0, name.length() - 6)), file);
		} else if (!zipEntry.isDirectory() && newMode) {
			// Only with newMode set is a top-level entry expanded; the recursive calls pass false,
			// so archives nested one level deeper are not opened.
			if (zip.getInputStream(zipEntry) != null) {
				InputStream is = zip.getInputStream(zipEntry);

				if (is != null) {
					try {
						jis = new JarInputStream(is);
						if (jis != null) {
							try {
								// Each nested entry is handled while the stream sits on it, so
								// JarStreamResource reads exactly that entry's bytes.
								while ((jarStreamEntry = jis.getNextJarEntry()) != null) {
									populateEntry(space, zip, jarStreamEntry, jis, false);
								}
							} finally {
								jis.close();
							}
						}
					} finally {
						is.close();
					}
				}
			}
		} else if (name.endsWith(".xml")) {
			HeadwayLogger.info("XML file found " + name);
		}
	}

	/**
	 * Closes the jar file.
	 */
	public void close() {
		if (zip != null) {
			// close jar
			try {
				zip.close();
			} catch (Exception ex) {
				HeadwayLogger.warning("Non-critical error closing jar file " + file + ". Stack trace follows");
				HeadwayLogger.logStackTrace(ex);
			}
			zip = null;
		}
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public Locator getLocator() {
		return Locator.forFile(file);
	}

	@Override
	public String toString() {
		try {
			return file.getCanonicalPath();
		} catch (Exception e) {
			return file.getAbsolutePath();
		}

	}

	@Override
	public ClassPathResource findResource(String resourceName) {
		return null;
	}

	/**
	 * Rethrows a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
