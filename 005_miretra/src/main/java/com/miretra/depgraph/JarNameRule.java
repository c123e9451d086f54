package com.miretra.depgraph;

import com.miretra.util.io.FilePath;
import com.miretra.util.pattern.FormatSpec;
import com.miretra.util.pattern.OutputPattern;
import com.miretra.util.pattern.Pattern;
import com.miretra.wildcard.PatternException;
import com.miretra.util.pattern.TwoColumnFormat;

import java.io.File;

/**
 * Output pattern format offering the {jar} variable; there is one shared instance.
 */
public class JarNameRule extends TwoColumnFormat {
	public static final String UNKNOWN_NAME = "(unknown)";

	private static final JarNameRule INSTANCE = new JarNameRule();

	/**
	 * @return JarNameRule the singleton instance
	 */
	public static JarNameRule getInstance() {
		return INSTANCE;
	}

	private JarNameRule() {
		// '.' is the separator character handed to TwoColumnFormat.
		super('.');
		setHelpText("{jar} = name of jar file");
	}

	/*
	 * (non-Javadoc)
	 * @see com.miretra.util.pattern.TwoColumnFormat#createPattern(com.miretra.util.pattern.FormatSpec)
	 */
	@Override
	protected Pattern createPattern(FormatSpec fs) throws PatternException {
		return new JarNameNode(fs.getInput(), fs.getOutput(), this.separator());
	}

	/**
	 * Resolve the display name of the passed file.
	 * 
	 * @param source
	 *            valid source file
	 * @return name considered as a jar
	 */
	public static String resolveName(FilePath source) {
		String name = source.getName();
		try {
			// look up if some known classfile folders
			if ("bin".equalsIgnoreCase(name) || "classes".equalsIgnoreCase(name)
					|| "web-inf".equalsIgnoreCase(name)
					|| "src".equalsIgnoreCase(name)
					|| "target".equalsIgnoreCase(name)) {
				// Build output folders stand for their parent, so "proj/target" is named "proj".
				// This recurses until a non-listed folder is reached.
				return resolveName(FilePath.of(new File(source.getPath()).getParentFile()));
			}
			// A null name is returned unchanged here.
			if (name == null || !name.endsWith(".jar")) {
				return name;
			}
			// Example: "commons-io.2.jar" gives "commons-io_2".
			return name.substring(0, name.length() - 4).replace('.', '_');
		} catch (Exception e) {
			// fall back to the name
			return name;
		}

	}

	/**
	 * Pattern node that matches {jar}
	 */
	private class JarNameNode extends OutputPattern {
		/**
		 * Constructor
		 */
		JarNameNode(String pattern, String replacement, char separator)
				throws PatternException {

			super(pattern, replacement, separator);
		}

		/*
		 * Only the {jar} variable is known.
		 */
		@Override
		protected boolean acceptNamedVariable(String varName) {
			return "jar".equalsIgnoreCase(varName);
		}

		/**
		 * Get a valid string defining the containing jar. If cannot be figured out,
		 * will provide {@value #UNKNOWN_NAME}.
		 * 
		 * @param varName
		 * @param object
		 *            presumably SourceElementProvider, else will throw exception
		 */
		@Override
		protected String namedVariableValue(String varName, Object object) {
			try {
				FilePath source = ((SourceElementProvider) object)
						.getSourceElement();
				String sourceName = source.getName();

				String jarName = null;
				// Suffix test ignores case here, unlike resolveName, which matches only lowercase
				// ".jar".
				if (sourceName.toLowerCase().endsWith(".jar")) {
					jarName = sourceName.substring(0, sourceName.length() - 4);
				} else {

					jarName = resolveName(source);
				}

				// insure underscore since generic classes could have a period
				return jarName.replace('.', '_');
			} catch (Exception e) {
				// return default name
				return UNKNOWN_NAME;
			}

		}
	}
}
