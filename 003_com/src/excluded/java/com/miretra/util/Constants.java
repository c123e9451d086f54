/*
 * Holds shared string and character constants (measure keys, command and action names, violation
 * labels, parsing options and startup modes) plus a few static helpers. The current startup mode
 * lives in one static field written by setMode and read by the mode checks, and
 * AppFileNameGivenMode maps a mode name to its app configuration path. Debug benchmarking pairs
 * pushBenchmark and popBenchmark by label through a shared start-time map. The date helpers format
 * and parse short US date-times under the class lock.
 */
package com.miretra.util;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.InvalidPropertyException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Constants {

  /**
   * ADDED through UNCHANGED run from 0 to 3 so each doubles as an index into STATES; for example
   * STATES[CHANGED] is "changed", so renumbering one needs the array reordered to match.
   */
  public static final int ADDED = 0;

  public static final int REMOVED = 1;

  public static final int CHANGED = 2;

  public static final int UNCHANGED = 3;

  public static final String[] STATES = new String[] {
      "added",      // ADDED  == 0
      "removed",    // REMOVED == 1
      "changed",    // CHANGED == 2
      "unchanged"   // UNCHANGED == 3
  };

  /**
   * The private constructor keeps the class from being instantiated; every member is reached
   * statically.
   */
  private Constants() {}

  /**
   * Each KM_LIST_ key holds exactly the text after its prefix, so KM_LIST_fatClass is "fatClass"
   * and KM_LIST_specCoverage is "specCoverage".
   */
  public static final String KM_LIST_formatVersion            = "formatVersion";

  public static final String KM_LIST_tangledDesign            = "tangledDesign";
  public static final String KM_LIST_fatPackage               = "fatPackage";
  public static final String KM_LIST_fatClass                 = "fatClass";

  public static final String KM_LIST_fatMethod                = "fatMethod";

  public static final String KM_LIST_archViolationContainers  = "archViolationContainers";
  public static final String KM_LIST_unassociatedItems        = "unassociatedItems";
  public static final String KM_LIST_specViolationContainers  = "specViolationContainers";
  public static final String KM_LIST_specItemViolations       = "specItemViolations";
  public static final String KM_LIST_biggestClassTangle       = "biggestClassTangle";

  public static final String KM_LIST_specDependencyViolatingItems    = "specDependencyViolatingItems";
  public static final String KM_LIST_archDependencyViolatingItems          = "archDependencyViolatingItems";
  public static final String KM_LIST_moduleDependencyViolatingItems          = "moduleDependencyViolatingItems";
  public static final String KM_LIST_biggestUnspecifiedNumber          = "biggestUnspecifiedNumber";
  public static final String KM_LIST_specCoverage             = "specCoverage";
  public static final String KM_LIST_totalProblemDependencies = "totalProblemDependencies";
  public static final String KM_LIST_tanglePercentage         = "tanglePercentage";
  public static final String KM_LIST_fatPercentage            = "fatPercentage";

  public static final String KM_LIST_numDiagrams            = "numDiagrams";
  public static final String KM_LIST_numDiagramDependencyViolations = "numDiagramDependencyViolations";
  public static final String KM_LIST_numDiagramDependencyViolatingItems = "numDiagramDependencyViolatingItems";
  public static final String KM_LIST_numUnassociatedItems     = "numUnassociatedItems";
  public static final String KM_LIST_numDiagramViolationContainers  = "numDiagramViolationContainers";

  public static final String KM_LIST_comparedTo               = "comparedTo";
  public static final String KM_LIST_moduleAPIViolations               = "moduleAPIViolations";
  public static final String KM_LIST_moduleRequiresViolations               = "moduleRequiresViolations";
  public static final String KM_LIST_deprecationViolations               = "deprecationViolations";
  public static final String KM_LIST_moduleViolatingItems               = "moduleViolatingItems";
  public static final String KM_LIST_moduleCoverage             = "moduleCoverage";

  /**
   * Unlike the KM_LIST_ keys, this one is hyphenated lower case.
   */
  public static final String KM_ENABLED_OPTIONAL_MEASURES     = "enabled-optional-measures";

  public static final String KM_LIST_moduleViolations          = "moduleViolations";

  public static final String KM_LIST_feedbackDependencies     = "feedbackDependencies";



    public static final String KM_LIST_specViolationDependencies = "specViolationDependencies";
  public static final String KM_LIST_archViolations        = "archViolations";
  public static final String KM_LIST_specOverlays  = "specOverlays";
  public static final String KM_LIST_archOverlays  = "archOverlays";

  public static final String KM_LIST_numberStatistics = "numberStatistics";
  public static final String KM_LIST_listStatistics   = "listStatistics";

  /**
   * Repository and database command names are hyphenated lower-case strings whose text does not
   * always follow the Java name, as REPO_GEN_MEASURES holds "repo-generate-measures".
   */
  public static final String REPO_EXPORT_TO_CSV    = "repo-export-to-csv";

  public static final String REPO_GET_PROJECTS    = "repo-get-projects";
  public static final String REPO_GET_SNAPSHOT_IMAGE    = "repo-get-snapshot-image";
  public static final String REPO_GET_MEASURE_NODES    = "repo-get-measure-nodes";
  public static final String REPO_GET_MEASURE_EDGES    = "repo-get-measure-edges";
  public static final String REPO_GET_MEASURE_OVERLAYS    = "repo-get-measure-overlays";
  public static final String REPO_GEN_MEASURES    = "repo-generate-measures";

  public static final String REPOSITORY_IMPORT   = "repository-import";
  public static final String DB_IMPORT_FROM_CPA   = "db-import-from-cpa";
  public static final String DB_IMPORT_FROM_REPOSITORY   = "db-import-from-repository";

  public static final String DB_PUBLISH   = "db-publish";
  public static final String DB_PUBLISH_MEASURES   = "db-publish-measures";
  public static final String DB_UPGRADE   = "db-upgrade";

  public static final String DB_CREATE_TABLES   = "db-create-tables";
  public static final String XML_PUBLISH  = "xml-publish";


  /*
   * Constants for names of LSM Action.
   */
  public static final String LSM_ACTION_SLICE     = "slice";
  public static final String LSM_ACTION_PARTITION = "partition";
  public static final String LSM_ACTION_COLLAPSE  = "collapse";

  public static final String LSM_ACTION_GET_CHILDREN     = "get-children";
  public static final String LSM_ACTION_GET_DEPENDENCIES     = "get-dependencies";

  public static final String LSM_ACTION_DEFAULT  = "default";
  public static final String LSM_ACTION_EXPAND  = "expand";
  public static final String LSM_ACTION_FINDBYFQN  = "find-by-fqname";
  /**
   * This is the only LSM action value here in camel case; the others are hyphenated.
   */
  public static final String LSM_ACTION_FINDBYREALNAME  = "findByRealName";
  public static final String LSM_ACTION_FINDBYEXPRESSION  = "find-by-expression";
  public static final String LSM_ACTION_FINDBYFILELINENO  = "find-by-filelineno";
  public static final String LSM_ACTION_FINDBYID  = "find-by-id";

  public static final String LSM_ACTION_GROUPING  = "grouping";
  public static final String LSM_ACTION_ISOLATEBYFQN  = "isolate-by-fqname";
  public static final String LSM_ACTION_ISOLATEBYID  = "isolate-by-id";
  public static final String LSM_ACTION_SPOTLIGHTBYFQN  = "spotlight-by-fqname";
  public static final String LSM_ACTION_SPOTLIGHTBYID  = "spotlight-by-id";

  public static final String REFRESH_RESPONSE = "Refresh";

  public static final String USER_MESSAGE_RESPONSE = "userMessage";



  /**
   * Padded with a space on each side so it can sit between two names, as in "a uses b".
   */
  public static final String SPACE_USES_SPACE = " uses ";

  public static final String LINENO_SEPARATOR = "&lineno&";

  /**
   * Java string constants.
   */
  public static final String EMPTY_STRING = "";

  public static final char SLASH = '/';
  public static final char COLONs = ':';


  public static final String PATTERN_SEPARATOR_REPLACEMENT = "___";

  /**
   * Boolean string constants.
   */
  public static final String TRUE = "true";
  public static final String FALSE = "false";

  public static final String WHERE = "where";


  /**
   * Special keywords for server commands.
   */
  public static final String REASON = "reason";
  public static final String BUILD = "build";
  public static final String TREE = "tree";
  public static final String FORCE = "force";
  public static final String ID = "id";
  public static final String HID = "hid";
  public static final String BID = "bid";
  public static final String CID = "cid";
  public static final String BUILD_ID = "buildId";
  public static final String TYPE = "type";

  public static final String LOAD_SNAPSHOT = "loadSnapshot";
  public static final String GET_VERSION = "getVersion";
  public static final String STOPSERVER = "stopServer";
  public static final String PROJECTSAVED = "projectSaved";
  public static final String LOG = "log";

  public static final String HIERARCHY_PACKAGE = "package";
  public static final String HIERARCHY_CLASS = "class";

  public static final String LM_COMMAND = "LMCommand";

  public static final String WRAP_COMMAND = "wrapper";
  public static final String SET_COLOR_COMMAND = "set-color";
  public static final String RESET_COLORS_COMMAND = "reset-colors";
  public static final String ADD_TO_SPEC_COMMAND = "add-to-spec";
  public static final String REMOVE_FROM_SPEC_COMMAND = "remove-from-spec";
  public static final String DELETE_CONTENTS_COMMAND = "delete-contents";
  public static final String ADD_CONTENTS_COMMAND = "add-contents";
  public static final String SET_VISIBILITY_COMMAND = "set-visibility";
  public static final String SET_NAME_COMMAND = "set-name";
  public static final String LEVELIZE_COMMAND = "levelize";
  public static final String MOVE_CELL_COMMAND = "move-cell";

  public static final String UNDETERTINED = "Undetermined";

  public static final String TANGLE = "Tangle";
  public static final String FAT = "Fat";
  public static final String ILLEGAL = "Illegal";

  /**
   * Unlike the readable labels around it, this value is the short form "Nd".
   */
  public static final String NEW_DESIGN_DEPENDENCY = "Nd";
  public static final String NEW_FEEDBACK_DEPENDENCY = "New feedback dependency";
  public static final String RULE_VIOLATION = "Rule violation";
  public static final String RULE_DETAILED_VIOLATION = "Rule detailed violation";
  public static final String RULE_VIOLATING_ITEM = "Rule violating item";
  public static final String DEPRECATION_VIOLATION = "Deprecation violation";
  /**
   * Each *_SHORT constant is a one-word form of the label just above it, for example "API" for the
   * module API violation.
   */
  public static final String DEPRECATION_VIOLATION_SHORT = "Deprecation";
  public static final String MODULE_API_VIOLATION = "Module API violation";
  public static final String MODULE_API_VIOLATION_SHORT = "API";
  public static final String MODULE_REQUIRES_VIOLATION = "Module requires violation";
  public static final String MODULE_REQUIRES_VIOLATION_SHORT = "Requires";
  public static final String MODULE_VIOLATING_ITEM = "Module violating item";
  public static final String UNASSOCIATED_ITEM = "Unassociated item";

  public static final String SPEC_DESCRIPTION = "Workspace spec";
  public static final String SPEC_VIOLATION = "Spec violation";
  public static final String SPEC_DETAILED_VIOLATION = "Spec detailed violation";
  public static final String SPEC_ITEM_VIOLATION = "Spec item violation";
  public static final String SPEC_VIOLATING_ITEM = "Spec violating item";
  public static final String BIGGEST_CLASS_TANGLE = "Biggest class tangle";


  public static final String SIZE = "size";
  public static final String NAME = "name";
  public static final String CATEGORY = "category";
  public static final String MESSAGE = "message";
  public static final String EXCEPTION = "exception";
  public static final String GET_BUILD_ISSUES = "getBuildIssues";
  public static final String COLLECT_BUILD = "collectBuild";

  /**
   * Available commands as strings.
   */
  public static final String LSM = "lsm";
  public static final String LSM_IMAGE = "lsm-image";
  public static final String CHART = "chart";
  public static final String SUMMARY = "summary";
  public static final String REPOSITORY = "repository";
  public static final String DEPOT = "depot";
  public static final String SNAPSHOT = "snapshot";
  public static final String DYNAMIC = "dynamic";
  /**
   * Marked deprecated, so any use of it draws a deprecation warning.
   */
  @Deprecated
  public static final String OPEN_PROJECT = "openProject";

  public static final String ACTIONS	= "actions";
  /**
   * These hold the same text as FALSE and TRUE, so a string comparison cannot tell them apart.
   */
  public static final String ACTION_CANNOT_APPLY = "false";
  public static final String ACTION_CAN_APPLY = "true";
  public static final String CMD_RESPONSE_FOR	= "cmdResponseFor";
  public static final String IDE_ID = "ideId";

  public static final String BACKGROUND_COLOUR = "backgroundColour";

  public static final String RULES				      = "rules";
  public static final String RULES_IMAGE	    = "rules-image";
  public static final String RULES_VIOLATIONS		  = "rules-violations";

  /**
   * Each *_TARGET is the matching rules command name with a leading slash, as "/rules-image" for
   * RULES_IMAGE.
   */
  public static final String RULES_TARGET				  = "/rules";
  public static final String RULES_IMAGE_TARGET	  = "/rules-image";
  public static final String RULES_VIOLATIONS_TARGET		  = "/rules-violations";


  public static final String HSPFILE = "hspFile";

  /**
   * Asynchronous/synchronous information.
   */
  public static final String SYNCHRONOUS = "synchronous";
  public static final String CALCULATE_ISSUES = "calculateIssues";
  public static final String ASYNCHRONOUS = "asynchronous";

  /**
   * Parsing type options.
   */
  public static final String PARSING_TYPE       = "parsingType";
  public static final String PARSING_FULL				= "full";
  public static final String PARSING_INCREMENTAL				= "incremental";
  /**
   * Same "snapshot" text as SNAPSHOT, so the two compare equal.
   */
  public static final String PARSING_SNAPSHOT				= "snapshot";
  public static final String PARSING_BYPASS	    = "bypass";
  public static final String PARSING_CLEAN				= "clean";

  //Shared user messages.
  public static final String USERREFRESHREMINDERMESSAGE = "To show the Structure Map click the Full Refresh button above (when your build is completed).";
  /**
   * Same text as USERREFRESHREMINDERMESSAGE; the two differ only in name.
   */
  public static final String NOBYTECODEUSERMESSAGE = "To show the Structure Map click the Full Refresh button above (when your build is completed).";

  public static final String CLASS_SUFFIX = ".class";


  public static final String WORKSPACE_SETTINGS_SUFFIX = ".hsw";

  public static final char DOT = '.';

  //S101 environment.
  public static final String S101_ENVIRONMENT = "com.miretra.assemblies.seaview.S101Environment";

  //S101 languages (currently only 1: 'LANGUAGE_PACK').
  public static final String S101_LANGUAGE_PACK = "LANGUAGE_PACK";

  //S101 environment: LANGUAGE_PACK significant strings.
  public static final String S101_TANGLICITY = "Tanglicity";
  public static final String S101_TANGLES = "Tangles";
  /**
   * Same "Fat" text as FAT.
   */
  public static final String S101_FAT = "Fat";
  public static final String S101_VIRTUAL = "virtual";
  public static final String CC = "CC";
  public static final String CCX = "CCX";
  public static final String CONTAINS_SUBPACKAGES = "containsSubpackages";
  public static final String CONTAINS_CLASSES = "containsSubclassses";
  public static final String IS_META = "isMeta";
  public static final String RESTRUCTURING = "restructuring";

  // language pack switch
  public static final String S101_LANGUAGE_PACK_PROPERTY = "s101.language.pack";
  public static final String S101_BRAND_PROPERTY = "s101.brand";

  public static final String APP_TITLE_WS_SPEC_EDITOR = "Structure101 Workspace Spec Editor";

  //Startup modes.
  public final static String APP_MODE = "mode";
  /**
   * Each startup mode value selects one app XML file in AppFileNameGivenMode; the actions and
   * rules modes share their text with ACTIONS and RULES.
   */
  public final static String APP_MODE_DEFAULT = "default";
  public final static String APP_MODE_LEAN = "lean";
  public final static String APP_MODE_ACTIONS_ONLY = "actions";
  public final static String APP_MODE_RULES_ONLY = "rules";
  public final static String APP_MODE_RULES_PHYSICAL_ONLY = "rules-physical";



  public final static String APP_MODE_ACTIONS_AND_RULES = "actions-rules";

  //Startup mode/app file combination.
  public static String AppFileNameGivenMode(String runEnv) {
    // Each test calls equals on the constant, so a null mode fails every branch instead of
    // throwing NullPointerException; matching is case-sensitive, so "lean" returns
    // conf/app-lean.xml while "Lean" falls through to the exception.
    if (APP_MODE_ACTIONS_ONLY.equals(runEnv)) {
      return "conf/app-actions.xml";
    }
    if (APP_MODE_RULES_ONLY.equals(runEnv)) {
      return "conf/app-rules.xml";
    }
    if (APP_MODE_RULES_PHYSICAL_ONLY.equals(runEnv)) {
      return "conf/app-rules-physical.xml";
    }
    if (APP_MODE_ACTIONS_AND_RULES.equals(runEnv))
      return "conf/app-actions-rules.xml";
    if (APP_MODE_LEAN.equals(runEnv)) {
      return "conf/app-lean.xml";
    }
    if (APP_MODE_DEFAULT.equals(runEnv))
      return "conf/app.xml";
    // Any unrecognised mode ends here, null included; the message carries the given text, so null
    // shows as "null".
    throw new RuntimeException("Cannot determine app XML from mode " + runEnv);
  }

  // Current startup mode.
  private static String mode = APP_MODE_DEFAULT;

  /**
   * The value is stored unchecked; runAsDefaultMode and inSpecEditorMode call equals on it, so a
   * null makes them throw NullPointerException, and an unknown value makes both return false.
   */
  public static void setMode(String v) {
    mode = v;
  }

  public static String getMode() {
    return mode;
  }

  public static boolean runAsDefaultMode(){
    // True for both default and lean modes; every other mode, including actions and rules, gives
    // false.
    return mode.equals(APP_MODE_DEFAULT)||mode.equals(APP_MODE_LEAN);
  }

  public static boolean inSpecEditorMode(){
    // Only rules-physical counts as spec-editor mode; plain rules mode does not.
    return getMode().equals(APP_MODE_RULES_PHYSICAL_ONLY);
  }


  /**
   * Month abbreviation in the default locale, day, comma, four-digit year with no space before it,
   * then 24-hour time.
   */
  private final static SimpleDateFormat benchmarkDateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");

  /**
   * Start times in milliseconds keyed by label; a successful pop removes its entry, and pushing a
   * label again before popping it replaces the earlier start.
   */
  private final static HashMap<String, Long> benchmarkStartTimes = new HashMap<String, Long>();

  public static String getMemoryUsedString(){
    // Used memory is total heap minus free heap, in bytes, as passed to MemoryFormat; the result
    // starts with a space and ends with a literal "MB)".
    long runtimeMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    
    return  " (" + MemoryFormat.format(runtimeMem) + "MB)";

  }


  public static void pushBenchmark(String benchmarkLabel) {
    // Nothing is recorded when debug logging is off, so a label pushed then cannot be popped
    // successfully later.
    if(HeadwayLogger.isDebugEnabled()) {
      long runtimeMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
      long start = System.currentTimeMillis();
      Date dateStart = new Date(start);
      HeadwayLogger.debug("++++ BENCHMARK PUSH " + benchmarkLabel + " at " + benchmarkDateFormat.format(dateStart)  + " (" + MemoryFormat.format(runtimeMem) + "MB)");
      // The start is stored under the label as given, so distinct labels can be timed while nested
      // or overlapping.
      benchmarkStartTimes.put(benchmarkLabel, start);
    }
  }

  public static void popBenchmark(String benchmarkLabel) {
    // Delegates with no extra message text appended to the log line.
    popBenchmark(benchmarkLabel, "");
  }

  public static void popBenchmark(String benchmarkLabel, String msg) {
    if(HeadwayLogger.isDebugEnabled()) {
      long end = System.currentTimeMillis();
      Date dateEnd = new Date(end);
      Long start = benchmarkStartTimes.get(benchmarkLabel);
      // A missing start means the label was never pushed, was already popped, or was pushed while
      // debug logging was off; the failure is only logged, never thrown.
      if(start == null) {
        HeadwayLogger.debug("xxxx BENCHMARK FAILED for " + benchmarkLabel + " at " + benchmarkDateFormat.format(dateEnd) +  ". Wasn't pushed? Already popped?");
      } else {
        //successful pop
        long runtimeMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        // Wall-clock difference from System.currentTimeMillis, so a system clock change between
        // push and pop skews it.
        long diff = end - start;
        String durationBreakdown = getDurationBreakdown(diff);
        HeadwayLogger.debug("---- BENCHMARK COMPLETE for " + benchmarkLabel + " at " + benchmarkDateFormat.format(dateEnd)  + "; diff is " + durationBreakdown + " (" + MemoryFormat.format(runtimeMem) + "MB); " + msg);
        // Removing the entry lets the same label be pushed again and makes a second pop report
        // failure.
        benchmarkStartTimes.remove(benchmarkLabel);
      }

    }
  }

  public static String getDurationBreakdown(long millis) {
    // The raw millisecond count always comes first; the breakdown follows only for positive
    // values, so 0 or a negative number returns just that number.
    StringBuilder sb = new StringBuilder(64);
    sb.append(millis);
    if(millis > 0) {
      // Each unit is taken off before the next smaller one is computed: 90061001 ms gives 1 day,
      // the 3661001 left gives 1 hour, 61001 gives 1 minute and 1001 gives 1 second, returning
      // "90061001 (1d 1h 1m 1s)" with the last 1 ms dropped.
      long days = TimeUnit.MILLISECONDS.toDays(millis);
      millis -= TimeUnit.DAYS.toMillis(days);
      long hours = TimeUnit.MILLISECONDS.toHours(millis);
      millis -= TimeUnit.HOURS.toMillis(hours);
      long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
      millis -= TimeUnit.MINUTES.toMillis(minutes);
      long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
      sb.append(" (").append(days).append("d ");
      sb.append(hours).append("h ");
      sb.append(minutes).append("m ");
      sb.append(seconds).append("s)");
    }
    return(sb.toString());
  }
  
  /**
   * DATE_FORMAT and DF_DATE are separate instances with the same short date style in the default
   * locale.
   */
  public static final DateFormat  DATE_FORMAT 	= DateFormat.getDateInstance(DateFormat.SHORT);
  public static final DateFormat  DF_DATE 	= DateFormat.getDateInstance(DateFormat.SHORT);
  public static final DateFormat  DF_TIME 	= DateFormat.getTimeInstance(DateFormat.SHORT);
  /**
   * <p>DateFormat is not thread-safe, so this format is only used from the
   * synchronized methods below, which both format and parse dates.</p>
   */
  private static final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(
      DateFormat.SHORT, DateFormat.SHORT, Locale.US );
  
  /**
   * Convenience method for consistently formatting dates and times in the
   * short US form.
   */
  public static synchronized String dateFormat(Date date) {
    // Both date helpers synchronize on the Constants class, so a call to one also blocks calls to
    // the other.
    return dateTimeFormat.format(date);
  }

  /**
   * Convenience so that we can parse the compact date formats.
   */
  public static synchronized Date dateParse(String date) {
    try {
      // Formats are tried in order and the first parse that succeeds wins, so month-first readings
      // come before day-first ones and "03/04/21 10:00 AM" is read month first; commas are removed
      // before every attempt.
      return dateTimeFormat.parse(date.replace(",", ""));
    } catch (Exception ex1) {
      try {
        return new SimpleDateFormat("MM/dd/yy hh:mm a", Locale.US ).parse(date.replace(",", ""));
      } catch (Exception ex2) {
        try {
          return new SimpleDateFormat("dd/MM/yy hh:mm a", Locale.US ).parse(date.replace(",", ""));
        } catch (Exception ex3) {
          try {
            return new SimpleDateFormat("dd/MM/yy hh:mm", Locale.US ).parse(date.replace(",", ""));
          } catch (Exception ex4) {
          // Only the first failure is wrapped in the InvalidPropertyException and later ones are
          // dropped; a null input fails each attempt on replace with NullPointerException and also
          // ends here.
          throw Constants.<RuntimeException>rethrowUnchecked( new InvalidPropertyException( ex1 ) );
          }
        }
      }
    }
  }

  // Throws the given exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original exception is thrown unchanged; with T
    // inferred as RuntimeException at the call site, a checked exception passes without a throws
    // clause, and the RuntimeException return type lets callers write throw before the call.
    throw (T) thrown;
  }
}
