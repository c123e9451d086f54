/*
 * Static string and character constants gathered in one class that cannot be instantiated; most
 * are short keys, and the *_TARGET group repeats several of them with a leading slash.
 */
package com.miretra.util;

public class Constants {
    /**
     * The private constructor stops instances from being created; every member is static.
     */
    private Constants(){};

    public static final String EMPTY_STRING = "";
    public static final char SLASH = '/';
    public static final char COLONs = ':';
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    public static final String WHERE = "where";
    public static final String REASON = "reason";
    public static final String BUILD = "build";
    public static final String PUBLISH = "publish";
    public static final String TREE = "tree";
    public static final String FORCE = "force";
    public static final String ID = "id";
    public static final String HID = "hid";
    public static final String BID = "bid";
    public static final String CID = "cid";
    public static final String BUILD_ID = "buildId";
    public static final String TYPE = "type";
    public static final String LOAD_SNAPSHOT = "loadSnapshot";

    /**
     * Unlike the lower-case keys above, these are capitalised names; FAT and S101_FAT both hold
     * "Fat", so a string comparison cannot tell them apart.
     */
    public static final String TANGLE = "Tangle";
    public static final String FAT = "Fat";
    public static final String NEW_DESIGN_DEPENDENCY = "New design dependency";

    public static final String SIZE = "size";
    public static final String NAME = "name";
    public static final String CATEGORY = "category";
    public static final String MESSAGE = "message";
    public static final String EXCEPTION = "exception";

    public static final String COLLECT_BUILD = "collectBuild";
    public static final String OPEN_PROJECT = "openProject";
    public static final String LSM = "lsm";
    public static final String LSM_IMAGE = "lsm-image";
    public static final String CHART = "chart";
    public static final String SUMMARY = "summary";
    public static final String REPOSITORY = "repository";
    public static final String DEPOT = "depot";
    public static final String SNAPSHOT = "snapshot";

    /**
     * Each target is the matching key with a leading slash, e.g. TREE "tree" gives TREE_TARGET
     * "/tree"; they are written as literals, so renaming a key does not change its target.
     */
    public static final String TREE_TARGET = "/tree";
    public static final String FORCE_TARGET = "/force";
    public static final String BUILD_TARGET = "/build";
    public static final String PUBLISH_TARGET = "/publish";
    public static final String COLLECT_BUILD_TARGET = "/collectBuild";
    public static final String OPEN_PROJECT_TARGET = "/openProject";
    public static final String LSM_TARGET = "/lsm";
    public static final String LSM_IMAGE_TARGET = "/lsm-image";
    public static final String LOAD_SNAPSHOT_TARGET = "/loadSnapshot";
    public static final String CHART_TARGET = "/chart";
    public static final String SUMMARY_TARGET = "/summary";
    public static final String REPOSITORY_TARGET = "/repository";
    public static final String RULES = "rules";
    public static final String RULES_IMAGE = "rules-image";
    /**
     * Built from RULES and RULES_IMAGE, so these two stay in step with their keys, unlike the
     * literal targets above.
     */
    public static final String RULES_TARGET = "/"+RULES;
    public static final String RULES_IMAGE_TARGET = "/"+RULES_IMAGE;

    public static final String HSPFILE = "hspFile";
    public static final String SYNCHRONOUS = "synchronous";
    public static final String ASYNCHRONOUS = "asynchronous";
    public static final String PARSING_TYPE = "parsingType";
    /**
     * These three are the values used with the PARSING_TYPE key.
     */
    public static final String PARSING_FULL = "full";
    public static final String PARSING_INCREMENTAL = "incremental";
    public static final String PARSING_CLEAN = "clean";
    /**
     * The suffixes include the dot, so name.endsWith(CLASS_SUFFIX) matches "A.class".
     */
    public static final String CLASS_SUFFIX = ".class";
    public static final String HSP_SUFFIX = ".hsp";
    public static final char DOT = '.';

    /**
     * Fully qualified class name kept only as text; nothing here loads the class.
     */
    public static final String S101_ENVIRONMENT = "com.miretra.assemblies.seaview.S101Environment";
    public static final String S101_LANGUAGE_PACK = "LANGUAGE_PACK";

    public static final String S101_TANGLICITY = "Tanglicity";
    public static final String S101_TANGLES = "Tangles";
    public static final String S101_FAT = "Fat";
    public static final String S101_VIRTUAL = "virtual";

    // charts
    public static final String CC = "CC";
    public static final String CCX = "CCX";
    // LSM
    public static final String CONTAINS_SUBPACKAGES = "contains-subpackages";
}
