package com.miretra.logging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;

/**
 *  A helper class for logging that uses the log4j library.
 */
public class HeadwayLogger {

    /**
     * Compile-time constant: while false, the body of debug() is skipped, so debug messages cost
     * nothing and are never written.
     */
    public static final boolean DEBUG = false;

    /**
     * Null until initialize() or addFileHandler() runs; canLog() tests this field, and most
     * logging methods call initialize() first so they never see it null.
     */
    public static Logger logger = null;
    public static Logger wsLogger = null;
    /**
     * Becomes false only when the system property below is "false"; nothing sets it back to true.
     */
    public static boolean appendConsole = true;
    /**
     * System property name: the value "false", in any letter case, keeps the Console appender off
     * the main logger.
     */
    public static final String APPEND_CONSOLE_CONST = "s101-append-console-to-log";

    /**
     *  Answers <code>true</code> if the logging system has been initialized.
     *
     * @return   <code>true</code> if the logging system has been initialized.
     */
    public static boolean canLog() {
        return logger != null;
    }

    /**
     *  Gets the web service Logger. It is only set once addFileHandler() has been
     *  called with a web service log name.
     *
     * @return   web service Logger
     */
    public static Logger getWSLogger() {
        return wsLogger;
    }

    /**
     *  Ensures Loggers are created.
     */
    public static void initialize() {
        // Only fills a missing logger, so it never replaces the one addFileHandler() set up.
        if (logger == null) {
            logger = LogManager.getLogger("Logger");
        }
    }


    /**
     *  Adds a file handler to the Loggers which tells the logger to use a rolling file appender with a 50 MB file size
     *
     * @param logDir  logging directory
     * @param logName name of the log file to create
     * @param wsLogName name of the log file to create for the web service, or null
     */
    public static void addFileHandler(String logDir, String logName, String wsLogName) {

        // A configuration is generated only when the property is unset or names a file that does
        // not exist; an existing file is used as it is.
        String configFile = System.getProperty("log4j.configurationFile");
        File file = configFile == null ? null : new File(configFile);
        if (file == null || !file.exists()) {
            // no log4j properties, let's set some.
            try
            {
                StringBuffer sb = new StringBuffer();

                // Cleared here because the property either was unset or named a missing file, and
                // the generated file is installed further down instead.
                System.clearProperty("log4j.configurationFile");
                File toLog = new File(logDir, logName);

                if (toLog.getParentFile() != null)
                    toLog.getParentFile().mkdirs();

                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                sb.append("<Configuration status=\"WARN\">");
                
                // set up some appenders and properties
                sb.append("<Properties>");
                sb.append("<Property name=\"filename\">" + toLog.getAbsolutePath() + "</Property>");
                System.out.println("Logging to file: " + toLog.getAbsolutePath());
                
                if (wsLogName != null)
                {
                	File wslog = new File(logDir, wsLogName);
                    if (wslog.getParentFile() != null)
                        wslog.getParentFile().mkdirs();
                	sb.append("<Property name=\"wsfilename\">" + wslog.getAbsolutePath() + "</Property>");
                	System.out.println("Logging to file: " + wslog.getAbsolutePath());
                }
                
                sb.append("</Properties>");

                // use either Console or the RollingFile
                sb.append("<Appenders>");
                sb.append("<Console name=\"Console\" target=\"SYSTEM_OUT\">");
                sb.append("<PatternLayout pattern=\"%d{d-MMM-y HH:mm:ss,SSS} [%t] %-5level - %msg%n\"/>");
                sb.append("</Console>");
                
                // Rolls the file daily (the date in filePattern) or at 50 MB; %i tells apart rolls
                // on the same day, and DefaultRolloverStrategy max=4 caps that index at 4. Files
                // are named <name>-<MM-dd-yyyy>-<n>.
                sb.append("<RollingFile name=\"File1\" fileName=\"${filename}\" bufferedIO=\"true\" filePattern=\"${filename}-%d{MM-dd-yyyy}-%i\">");
                sb.append("<PatternLayout pattern=\"%d{d-MMM-y HH:mm:ss,SSS} [%t] %-5level - %msg%n\"/>");
                sb.append("<Policies><TimeBasedTriggeringPolicy /><SizeBasedTriggeringPolicy size=\"50 MB\"/></Policies><DefaultRolloverStrategy max=\"4\"/>");
                sb.append("</RollingFile>");

                if (wsLogName != null)
                {                
	                sb.append("<RollingFile name=\"File2\" fileName=\"${wsfilename}\" bufferedIO=\"true\" filePattern=\"${wsfilename}-%d{MM-dd-yyyy}-%i\">");
	                sb.append("<PatternLayout pattern=\"%d{d-MMM-y HH:mm:ss,SSS} [%t] %-5level - %msg%n\"/>");
	                sb.append("<Policies><TimeBasedTriggeringPolicy /><SizeBasedTriggeringPolicy size=\"50 MB\"/></Policies><DefaultRolloverStrategy max=\"4\"/>");
	                sb.append("</RollingFile>");
                }
                
                sb.append("</Appenders>");
                
                // create a local logger that uses the appenders defined above
                sb.append("<Loggers>");

                // These names must match the LogManager.getLogger("Logger") and
                // getLogger("WSLogger") calls in this class, or those loggers get no appenders.
                sb.append("<Logger name=\"Logger\" level=\"info\">");
                sb.append("<AppenderRef ref=\"File1\"/>");

                String appendToConsole = System.getProperty(APPEND_CONSOLE_CONST);

                // Only the exact text "false", in any case, turns the console off; any other value
                // leaves appendConsole as it is.
                if (appendToConsole != null)
                    if ("false".equals(appendToConsole.toLowerCase()))
                        appendConsole = false;

                if (appendConsole)
                    sb.append("<AppenderRef ref=\"Console\"/>");

                 sb.append("</Logger>");
                 
                 if (wsLogName != null)
                 {                
	                 sb.append("<Logger name=\"WSLogger\" level=\"info\">");
	                 sb.append("<AppenderRef ref=\"File2\"/>");
	                 sb.append("</Logger>");
                 }

                // Root has no appenders, so only "Logger" and "WSLogger" write anywhere under the
                // generated configuration.
                sb.append("<Root level=\"info\">");
                sb.append("</Root>");

                sb.append("</Loggers>");
                
                sb.append("</Configuration>");
                
                // create the log4j configuration xml file
                file = File.createTempFile("s101-", "-log4j2-config.xml");
                // The generated file is temporary and is removed when the JVM exits.
                file.deleteOnExit();

            	FileWriter fw = new FileWriter(file.getAbsolutePath());
            	BufferedWriter bw = new BufferedWriter(fw);

            	bw.write(sb.toString());
            	bw.close();
            	fw.close();

        		// getContext(false) returns the current context, and setConfigLocation
        		// reconfigures it from the generated file.
        		LoggerContext context = (LoggerContext) LogManager.getContext(false);

        		context.setConfigLocation(file.toURI());
            }
            catch( Exception e )
            {
            	e.printStackTrace();
            }
        }

        System.out.println("log4j.configurationFile file: " + file.getAbsolutePath());

        // Fetched after the reconfiguration, so it uses the new appenders. System.out and
        // System.err are swapped below only after this, so the "Logging to file" lines above still
        // reach the original console.
        logger = LogManager.getLogger("Logger");        
        if (wsLogName != null)
        	wsLogger = LogManager.getLogger("WSLogger");
        
        // redirect System.err/out to the logger
        System.setOut(new PrintStream(new LoggerOutputStream(logger, Level.INFO), true));
        // Output on System.err is passed on at ERROR level; output on System.out uses Level.INFO.
        System.setErr(new PrintStream(new LoggerOutputStream(logger, Level.ERROR), true));
    }

    /**
     *  Writes a debug message to the log. If the DEBUG flag is set to false
     *  then the argument is not used and this method is essentially a no-op.
     *
     * @param  message message to log
     */
    public static void debug(Object message) {
        // this is a no-op call for now
        if (DEBUG) {
            initialize();
            logger.debug(message.toString());
        }
    }

    /**
     *  Writes an info message to the log. A null message is ignored.
     *
     * @param  o message to log
     */
    public static void info(Object o) {
        // A null message is dropped here, while warning() and severe() log a placeholder instead.
        if (o != null) {
            initialize();
            logger.info(o.toString());
        }
    }

    /**
     *  Writes a warning message to the log.
     *
     * @param  o message to log
     */
    public static void warning(Object o) {
        if (o != null) {
            initialize();
            logger.warn(o.toString());
        } else {
            initialize();
            logger.warn("Logged object is null");
        }
    }

    /**
     *  Writes a severe message to the log.
     *
     * @param  o message to log
     */
    public static void severe(Object o) {
        if (o != null) {
            initialize();
            // Severe messages are logged at log4j's FATAL level.
            logger.fatal(o.toString());
        } else {
            initialize();
            logger.fatal("Logged object is null");
        }
    }

    /**
     *  Writes a message and stacktrace  to the log.
     *
     * @param  o the message
     * @param  t containing a stacktrace.
     */
    public static void info(Object o, Throwable t) {
        initialize();
        // A null message is replaced with "No Message" so the throwable is still logged.
        logger.info(o != null ? o.toString() : "No Message", t);
    }

    /**
     *  Writes a message and stacktrace  to the log.
     *
     * @param  o the message
     * @param  t containing a stacktrace.
     */
    public static void warning(Object o, Throwable t) {
        initialize();
        logger.warn(o != null ? o.toString() : "No Message", t);
    }

    /**
     *  Writes a message and stacktrace  to the log.
     *
     * @param  o the message
     * @param  t containing a stacktrace.
     */
    public static void severe(Object o, Throwable t) {
        initialize();
        logger.fatal(o != null ? o.toString() : "No Message", t);
    }

    public static void summary(String mainClass, String build, String brand, String language) {
        // Does not call initialize(), so the logger must already be set up when this runs.
        logger.info("Application main class: " + mainClass);
        logger.info("Application build: " + build);
        logger.info("Application brand: " + brand);
        logger.info("Application language: " + language);
        logger.info("Application system: " + System.getProperty("user.home") + ", " + System.getProperty("user.dir") + ", " + System.getProperty("user.name"));
        logger.info("Java system: " + System.getProperty("java.vendor") + ", " + System.getProperty("java.version") + ", " + System.getProperty("java.home"));
        logger.info("Operating system: " + System.getProperty("os.name") + ", " + System.getProperty("os.arch") + ", " + System.getProperty("os.version"));

        // Divides by 1000 twice, giving decimal megabytes: 4,294,967,296 bytes gives 4294 MB.
        long kb = Runtime.getRuntime().maxMemory() / 1000;
        kb = kb / 1000;
        logger.info("Memory (process runtime): " + kb + " MB." );
    }

    /**
     * Logs the stack track of a throwable
     * @param t the throwable
     */
    public static void logStackTrace(Throwable t) {
        initialize();
        // catching() logs the throwable at ERROR level.
        logger.catching(t);
    }

    /**
     *  A wrapper of System.out.print(). Used only in console apps
     *  for displaying progress and not logging.
     *
     * @param  c character to print
     * @see    java.lang.System.out.print(char)
     */
    public static void info(char c) {
        // After addFileHandler() this System.out is the redirected stream, not the original
        // console.
        System.out.print(c);
    }

    /**
     *  No-op overload.
     */
    public static void info() {
    }

    /**
     *  No-op overload.
     */
    public static void warning() {
    }

    /**
     *  No-op overload.
     */
    public static void severe() {
    }

}
