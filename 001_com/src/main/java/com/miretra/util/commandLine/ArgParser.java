package com.miretra.util.commandLine;

public class ArgParser {
	private final ArgSink sink;
	private final char prefix, separator;

	/**
	 * @param sink receives the parsed arguments
	 * @param prefix character that starts an option
	 * @param separator character between an option's key and its value
	 */
	public ArgParser(ArgSink sink, char prefix, char separator) { 
		this.sink = sink;
		this.prefix = prefix;
		this.separator = separator;
	}

	/**
	 * Any failure is rethrown as an ArgParseException over the whole argv, without being declared.
	 * An empty string argument fails at charAt(0).
	 */
	public void parse(String[] argv) {
		try {
			for (int i = 0; i < argv.length; i++) {
				String item = argv[i];
				if (item.charAt(0) == prefix) {
					// Only the first separator splits, so "-a=b=c" gives key "a" and value "b=c".
					int at = item.indexOf(separator);
					if (at == -1)
						sink.addFlag(i, item.substring(1));
					else {
						String key = item.substring(1, at);
						String value = item.substring(at + 1);
						sink.addOption(i, key, value);
					}
				} else
					sink.addValue(i, item);
			}
		} catch (Exception ex) {
			throw sneakyThrow(new ArgParseException("Parse error", argv));
		}
	}

	/**
	 * A null array yields "null"; an empty array yields "".
	 */
	public static String join(String[] arguments) {
		if (arguments == null)
			return "null";
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < arguments.length; i++) {
			if (i > 0)
				result.append(" ");
			result.append(arguments[i]);
		}
		return result.toString();
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception pass the compiler's checks. The return type
		// only allows callers to write "throw".
		throw (T) thrown;
	}
}
