package com.miretra.util.files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Utility to extract a resource from a Jar/War archive to an external file for use in things that don't go wherein the archive
 */
public class ExtractFile {

	/**
	 * Extract the resource to a file
	 * @param isUnique prefixes the file name with "s101-" and the current time
	 * @param filepath where to place the file, or null for the temporary directory
	 * @param resourcepath path where the resource is located, with leading slash
	 * @param resourcename the name of the resource
	 * @param ifFilenameKnown the name of the file to create
	 * @return the new filename
	 */
	public static String extract(boolean isUnique, String filepath, String resourcepath, String resourcename, String ifFilenameKnown) {

		try {
			
			String filename = ifFilenameKnown;
			
			if (isUnique) {
				filename = "s101-" + System.currentTimeMillis() + "-" + filename;
			}
			
			// The temp-directory path is always built first, so its parent directories get created
			// even when filepath later replaces it.
			File newfile = new File(System.getProperty("java.io.tmpdir") + File.separator + filename);
			if (newfile.getParentFile() != null) {
				newfile.getParentFile().mkdirs();
			}
			
			// A non-null filepath overrides the temp location; its parent directories are not
			// created here.
			if (filepath != null) {
				newfile = new File(filepath + File.separator + filename);
			}
						
			// An existing file is reused without being overwritten, so a stale copy of the
			// resource stays in place unless isUnique gives a new name.
			if (!newfile.exists()) {
				
				final InputStream in = ExtractFile.class.getResourceAsStream(resourcepath + resourcename);
				FileOutputStream out = new FileOutputStream(newfile);
				// Every extracted file is marked for removal when the JVM exits, including ones
				// written to filepath.
				newfile.deleteOnExit();
				System.out.print("Extracting " + resourcepath + resourcename + " to: " + newfile.getAbsolutePath() + "... ");
				if (in != null) {
					in.transferTo(out);
					in.close();
					out.close();
				} else {
					out.close();
					throw new RuntimeException(resourcepath + resourcename + " NOT FOUND!");
				}
			}
			return newfile.getAbsolutePath();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			throw new RuntimeException(ex);
		}

	}
	
	public static File extractValidDirectory(String directory, boolean canCreate) {
		
		// Turns URL-encoded spaces back into real spaces, for example "My%20Dir" becomes "My Dir";
		// other escapes are left as they are.
		File dir = new File(directory.replace("%20", " "));
		if (dir.exists() && dir.isDirectory()) {
			return dir;
		} else if (dir.exists()) {
			throw new IllegalArgumentException(dir.getAbsolutePath() + " is not a directory!");
		} else if (!canCreate) {
			// The FileNotFoundException reaches callers undeclared, though this method declares no
			// checked exceptions.
			throw sneakyThrow(new FileNotFoundException(dir.getAbsolutePath()));
		} else if (dir.mkdirs()) {
			return dir;
		} else {

			throw new RuntimeException("Unable to create directory " + dir.getAbsolutePath());
		}
	}
	
	/**
	 * Throws the given checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
