/*
 * Holds the shared string and character constants used as command names, request parameters,
 * slash-prefixed targets, issue kinds, parsing types and application modes, plus a little mutable
 * static state. The application mode lives in one static field. setMode changes it, getMode and
 * inSpecEditorMode read it, and AppFileNameGivenMode turns a mode name into the configuration XML
 * path it needs. Benchmark timing pairs pushBenchmark with popBenchmark through a static map keyed
 * by description, so each pop needs an earlier push with exactly the same text. The private
 * constructor keeps the class from being instantiated.
 */
package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class Constants {
	/**
	 * Action names mostly use hyphenated lower case, but LSM_ACTION_FINDBYREALNAME is camel case,
	 * so callers must match each value's exact text.
	 */
	public final static String LSM_ACTION_SLICE="slice";
	public final static String LSM_ACTION_PARTITION="partition";
	public final static String LSM_ACTION_COLLAPSE="collapse";
	public final static String LSM_ACTION_DEFAULT="default";
	public final static String LSM_ACTION_EXPAND="expand";
	public final static String LSM_ACTION_FINDBYFQN="find-by-fqname";
	public final static String LSM_ACTION_FINDBYREALNAME="findByRealName";
	public final static String LSM_ACTION_FINDBYFILELINENO="find-by-filelineno";
	public final static String LSM_ACTION_FINDBYID="find-by-id";
	public final static String LSM_ACTION_GROUPING="grouping";
	public final static String LSM_ACTION_ISOLATEBYFQN="isolate-by-fqname";
	public final static String LSM_ACTION_ISOLATEBYID="isolate-by-id";
	public final static String LSM_ACTION_SPOTLIGHTBYFQN="spotlight-by-fqname";
	public final static String LSM_ACTION_SPOTLIGHTBYID="spotlight-by-id";
	
	public final static String REFRESH_RESPONSE="Refresh";
    public final static String USER_MESSAGE_RESPONSE="userMessage";
	public final static String LINENO_SEPARATOR="&lineno&";
	public final static String EMPTY_STRING="";
	public final static char SLASH='/';
	public final static char COLONs=':';
	public final static String TRUE="true";
	public final static String FALSE="false";
	public final static String WHERE="where";
	public final static String REASON="reason";
	public final static String BUILD="build";
	public final static String PUBLISH="publish";
	public final static String TREE="tree";
	public final static String FORCE="force";
	public final static String ID="id";
	public final static String HID="hid";
	public final static String BID = "bid";
	public final static String CID = "cid";
	public final static String BUILD_ID = "buildId";
	public final static String TYPE = "type";	
	public final static String LOAD_SNAPSHOT="loadSnapshot";
	public final static String GET_VERSION="getVersion";
	public final static String STOPSERVER="stopServer";
	public final static String PROJECTSAVED="projectSaved";         
	public final static String LOG="log";
	public final static String HIERARCHY_PACKAGE="package";
	public final static String HIERARCHY_CLASS="class";
	/**
	 * FAT and S101_FAT hold the same text, Fat, while TANGLE is Tangle and S101_TANGLES is
	 * Tangles, so these pairs are not interchangeable.
	 */
	public final static String TANGLE="Tangle";
	public final static String FAT="Fat";
	public final static String ILLEGAL="Illegal";
	public final static String NEW_DESIGN_DEPENDENCY="Nd";
	public final static String RULE_VIOLATION="Rule violation";
	public final static String RULE_DETAILED_VIOLATION="Rule detailed violation";
	public final static String SPEC_VIOLATION="Spec violation";
	public final static String SIZE="size";
	public final static String NAME="name";
	public final static String CATEGORY="category";
	public final static String MESSAGE="message";
	public final static String EXCEPTION="exception";
	public final static String GET_BUILD_ISSUES="getBuildIssues";
	public final static String COLLECT_BUILD="collectBuild";	
	public final static String LSM="lsm";
	public final static String LSM_IMAGE="lsm-image";
	public final static String CHART="chart";	
	public final static String SUMMARY="summary";
	public final static String REPOSITORY="repository";
	public final static String DEPOT="depot";
  public final static String SNAPSHOT = "snapshot";

  /**
   * Each target is its command name with a leading slash, for example TREE_TARGET is "/" followed
   * by the value of TREE.
   */
  public final static String TREE_TARGET="/tree";
	public final static String FORCE_TARGET="/force";
	public final static String BUILD_TARGET="/build";
	public final static String PUBLISH_TARGET="/publish";
	public final static String COLLECT_BUILD_TARGET="/collectBuild";	
	public final static String GET_BUILD_ISSUES_TARGET="/getBuildIssues";	
	public final static String LSM_TARGET="/lsm";
	public final static String LOAD_SNAPSHOT_TARGET="/loadSnapshot";
	public final static String GET_VERSION_TARGET="/getVersion";
	public final static String STOP_SERVER_TARGET="/stopServer";
	/**
	 * @deprecated
	 * The target that opens projects.
	 */
	@Deprecated
	public final static String OPEN_PROJECT = "openProject";
	
	/**
	 * @deprecated
	 * The target that opens projects.
	 */
	@Deprecated
	public final static String OPEN_PROJECT_TARGET="/" + OPEN_PROJECT;
	
	/**
	 * These targets are built by concatenation, so they stay in step with their command names;
	 * CHART_TARGET evaluates to "/chart".
	 */
	public final static String CHART_TARGET="/"+CHART;	
	public final static String SUMMARY_TARGET="/"+SUMMARY;
	public final static String REPOSITORY_TARGET="/"+REPOSITORY;
	public final static String ACTIONS="actions";
  public final static String ACTIONS_TARGET="/" + ACTIONS;
	public final static String CMD_RESPONSE_FOR="cmdResponseFor";
	public final static String IDE_ID="ideId";
  public final static String BACKGROUND_COLOUR="backgroundColour";
  public final static String RULES="rules";
  public final static String RULES_IMAGE="rules-image";
  public final static String RULES_VIOLATIONS="rules-violations";
  public final static String RULES_TARGET="/" + RULES;
  public final static String RULES_IMAGE_TARGET="/" + RULES_IMAGE;
  public final static String RULES_VIOLATIONS_TARGET="/" + RULES_VIOLATIONS;
  public final static String HSPFILE = "hspFile";
  public final static String SYNCHRONOUS = "synchronous";
  public final static String CALCULATE_ISSUES = "calculateIssues";
  
  public final static String ASYNCHRONOUS = "asynchronous";
  
  /**
   * These are the values for the parsingType parameter. PARSING_SNAPSHOT has the same text as
   * SNAPSHOT.
   */
  public final static String PARSING_TYPE = "parsingType";
  public final static String PARSING_FULL = "full";
  public final static String PARSING_INCREMENTAL = "incremental";
  public final static String PARSING_SNAPSHOT = "snapshot";
  public final static String PARSING_BYPASS = "bypass";
  public final static String PARSING_CLEAN = "clean";
  
  /**
   * NOBYTECODEUSERMESSAGE holds identical text in a separate literal, so editing one message
   * leaves the other unchanged.
   */
  public final static String USERREFRESHREMINDERMESSAGE = 
	  "To show the Structure Map click the \"Full refresh\" button above (when your build is completed).";
  public final static String NOBYTECODEUSERMESSAGE = 
    "To show the Structure Map click the \"Full refresh\" button above (when your build is completed).";
  
  public static final String CLASS_SUFFIX = ".class"; //$NON-NLS-1$
  
  public static final String WORKSPACE_SETTINGS_SUFFIX = ".hsw"; //$NON-NLS-1$
  
	public static final char DOT = '.'; //$NON-NLS-1$

	/**
	 * This is a fully qualified class name held as a plain string, so this class needs no
	 * compile-time reference to that type.
	 */
	public static final String S101_ENVIRONMENT = "com.miretra.assemblies.seaview.S101Environment"; //$NON-NLS-1$
	public static final String S101_LANGUAGE_PACK = "LANGUAGE_PACK"; //$NON-NLS-1$
	public static final String S101_TANGLICITY = "Tanglicity"; //$NON-NLS-1$
	public static final String S101_TANGLES = "Tangles"; //$NON-NLS-1$
	public static final String S101_FAT = "Fat"; //$NON-NLS-1$
    public static final String S101_VIRTUAL = "virtual"; //$NON-NLS-1$
  public static final String CC = "CC"; //$NON-NLS-1$
  public static final String CCX = "CCX"; //$NON-NLS-1$

    public static final String CONTAINS_SUBPACKAGES = "containsSubpackages"; //$NON-NLS-1$
    final public static String CONTAINS_CLASSES = "containsSubclassses";
    final public static String IS_META = "isMeta";

	public static final String APP_TITLE_WS_SPEC_EDITOR = "Structure101 Workspace Spec Editor";
	/**
	 * These are the mode names that AppFileNameGivenMode accepts. The actions and rules values
	 * share their text with ACTIONS and RULES, and default matches LSM_ACTION_DEFAULT.
	 */
	public static final String APP_MODE = "mode";
	public static final String APP_MODE_DEFAULT = "default";
	public static final String APP_MODE_ACTIONS_ONLY = "actions";
	public static final String APP_MODE_RULES_ONLY = "rules";
	public static final String APP_MODE_RULES_PHYSICAL_ONLY = "rules-physical";
    public final static String APP_MODE_ACTIONS_AND_RULES = "actions-rules";

    /**
     * Each of the five mode names maps to a file under conf/. The comparison calls equals on the
     * constant, so a null mode falls through every branch to the RuntimeException instead of
     * causing a NullPointerException. For example, "rules" gives conf/app-rules.xml, while "Rules"
     * throws.
     */
    public static String AppFileNameGivenMode(String mode) {
        if(APP_MODE_ACTIONS_ONLY.equals(mode)) {
            return "conf/app-actions.xml";
        } else if(APP_MODE_RULES_ONLY.equals(mode)) {
            return "conf/app-rules.xml";
        } else if(APP_MODE_RULES_PHYSICAL_ONLY.equals(mode)) {
            return "conf/app-rules-physical.xml";
        } else if(APP_MODE_ACTIONS_AND_RULES.equals(mode)) {
            return "conf/app-actions-rules.xml";
        } else if(APP_MODE_DEFAULT.equals(mode)) {
            return "conf/app.xml";
        } else {
            throw new RuntimeException("Cannot determine app XML from mode " + mode);
        }
    }

    /**
     * The mode is one static value shared by every caller of this class and starts as the default
     * mode.
     */
    private static String mode = APP_MODE_DEFAULT;

    /**
     * The value is stored without any check. An unknown name is only rejected if it is later
     * passed to AppFileNameGivenMode, and a null mode makes inSpecEditorMode throw
     * NullPointerException.
     */
    public static void setMode(String m) {
        mode = m;
    }

    public static String getMode() {
        return mode;
    }

    /**
     * Returns true only for rules-physical, the mode whose configuration is
     * conf/app-rules-physical.xml.
     */
    public static boolean inSpecEditorMode() {
        return getMode().equals(APP_MODE_RULES_PHYSICAL_ONLY);
    }
    
    
    /**
     * The pattern is abbreviated month, day, a comma, year, then 24-hour time. Month text follows
     * the default locale.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
  
    
    /**
     * Maps each description to its start time in milliseconds. Pushing the same description twice
     * overwrites the first start time.
     */
    private static final HashMap<String, Long> benchmarks = new HashMap<String, Long>();
    
    /**
     * Records the current time under the description and logs the push with a formatted timestamp.
     */
    public static void pushBenchmark(String description) {
      long l = System.currentTimeMillis();
      Date d = new Date(l);
      HeadwayLogger.warning(  "++++ BENCHMARK PUSH " + description + " at " + df.format(d) );
      benchmarks.put(description, new Long(l));
    }
    
    /**
     * If no start time is stored for the description, because it was never pushed or was already
     * popped, only a failure line is logged. Otherwise the elapsed time is logged and the entry
     * removed, so popping the same description again fails.
     */
    public static void popBenchmark(String description) {
      long l = System.currentTimeMillis();
      Date d = new Date(l);
      Long started = benchmarks.get(description);
      if (started == null) {
        HeadwayLogger.warning(  "xxxx BENCHMARK FAILED for " + description + " at " + df.format(d) + ". Wasn't pushed? Already popped?" );
      } else {
        long elapsed = l - started.longValue();
        HeadwayLogger.warning(  "---- BENCHMARK COMPLETE for " + description + " at " + df.format(d) +  "; diff is "+ getDurationBreakdown(elapsed) );
        benchmarks.remove(description);
      }
    }
    
    /**
     * The raw millisecond count always comes first. For positive input the method then appends
     * days, hours, minutes and whole seconds, each computed from what remains after the larger
     * units are subtracted, and leftover milliseconds are dropped. For example, 90061000 gives
     * "90061000 (1d 1h 1m 1s)", while zero or negative input returns only the number.
     */
    public static String getDurationBreakdown(long millis)
    {
        StringBuilder sb = new StringBuilder(64);
        sb.append(millis);
        
        if(millis > 0) { 
          long days = TimeUnit.MILLISECONDS.toDays(millis);
          millis -= TimeUnit.DAYS.toMillis(days);
          long hours = TimeUnit.MILLISECONDS.toHours(millis);
          millis -= TimeUnit.HOURS.toMillis(hours);
          long minutes = TimeUnit.MILLISECONDS.toMinutes(millis); 
          millis -= TimeUnit.MINUTES.toMillis(minutes);
          long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        
          sb.append(" (");
          sb.append(days);
          sb.append("d ");
          sb.append(hours);
          sb.append("h ");
          sb.append(minutes);
          sb.append("m ");
          sb.append(seconds);
          sb.append("s)");
        }
        
        return(sb.toString());
    }

  private Constants() {
    super();
  }
}
