/*
 * Resolves nodes of the runtime hierarchy that LayeredHierarchyView builds, either by runtime id
 * or by a separator-delimited real name. getNodeById falls back from the inherited lookup to the
 * realNodes map that the owner fills while building. findByRealName walks the name token by token
 * from the root, using findChild to pick a child at each level, and stops at the first node whose
 * label, name or path equals the name; otherwise it asks the owner's real view. The static helpers
 * cut names before the last '(' and extract simple parameter type names, so method nodes are
 * compared together with their parameters.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.LookupResult;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Finds "real" name based on runtime name. Tries to find a node that has a
 * runtime name corresponding to a given "real" name, and falls back to the
 * owner's underlying view if no exact match is found.
 */
class MetaNameFinder extends HierarchyModel {

    /**
     * Filled by the owning LayeredHierarchyView with one entry per built runtime node, keyed by
     * runtime id; a later node with the same id replaces the earlier entry.
     */
    public final HashMap<Long, HiNode> realNodes = new HashMap<Long, HiNode>();
    /**
     * When its view is not null, that view is the last resort of findByRealName.
     */
    final LayeredHierarchyView owner;

    public MetaNameFinder(LayeredHierarchyView owner, XBaseModel root, ModelProvider context) {
        super(root, context);
        this.owner = owner;
    }

    /**
     * @param key             the key of the node.
     * @param errorIfNotFound if true an unchecked exception is thrown when neither lookup finds
     *                        the key
     * @return the node associated with the given key, looked up among the
     *         real nodes if the inherited lookup finds none.
     */
    @Override
    public HiNode getNodeById(long key, boolean errorIfNotFound) {
        // Asked without error so that a miss can still be answered from realNodes before deciding
        // to throw.
        HiNode hiNode = super.getNodeById(key, false);

        if (hiNode == null) {
            hiNode = realNodes.get(key);
        }

        if (hiNode == null && errorIfNotFound) {
            throw new NoSuchElementException(key + "");
        }

        return hiNode;
    }

    /**
     * The result is bound to this model, except when the owner's view supplies the answer; a null
     * node in it means the walk got no further than the root.
     */
    public LookupResult findByRealName(String name, int keepLingeringNodes) {
        String substring = name;

        // Only this argument-stripped copy is used, and only for the root test. The walk tokenizes
        // the full name, so with '.' as separator "p.A.m(java.lang.String)" yields the tokens p,
        // A, m(java, lang and String).
        if (substring.lastIndexOf("(") != -1) {
            substring = substring.substring(0, substring.lastIndexOf("("));
        }
        HeadwayLogger.info("(Meta Smart) Finding real name of: \"" + name + "\"");

        HiNode node;
        boolean foundExact = false;

        if (substring.equals("root")) {
            node = null;
            HeadwayLogger.info("Root return.");
            return new LookupResult(this, this.root, true);
        } else {
            node = this.root; // skip root directory
        }

        char separator = provider.separator();
        StringTokenizer nameTokens = new StringTokenizer(name, separator + "");

        // The strict pass descends only into unnamed wrappers; the retry with skipWrappers
        // descends into any runtime node whose type equals its default kind.
        while (nameTokens.hasMoreTokens()) {
            String s = nameTokens.nextToken();
            HiNode node0 = findChild(node, name, s, false);
            HeadwayLogger.info("findChild done: " + node0);

            if (node0 != null) {
                node = node0;
            } else {
                foundExact = false;
                node0 = findChild(node, name, s, true);
                HeadwayLogger.info("findChild (skipWrappers=true) done: " + node0);

                if (node0 != null) {
                    node = node0;
                } else {
                    // A token that matches nothing ends the walk, leaving node at the deepest
                    // level reached.
                    break;
                }
            }

            if (node != null) {
                String nameToMatch = name;

                // Method nodes are compared against the name cut before its last '(', so
                // "p.A.m(int)" is compared as "p.A.m".
                if (node.getTypeName().equals("method")) {
                    nameToMatch = stripArgs(nameToMatch);
                }

                // '$' in the node's texts becomes the separator, so A$B equals A.B when the
                // separator is '.'. The first exact match stops the walk even if tokens remain.
                if (node.getLabel(false).replace('$', provider.separator()).equals(nameToMatch) ||
                        node.getName(true).replace('$', provider.separator()).equals(nameToMatch) ||
                        node.getPathName(true).replace('$', provider.separator()).equals(nameToMatch)) {
                    foundExact = true;
                    HeadwayLogger.info("debug: foundExact!");
                    break;
                }
            }
        }

        // Without an exact hit, the owner's real view is asked, and its answer is used only if
        // that one is exact: the real view's name lookup answers only a node whose whole name
        // matches.
        if (!foundExact && owner.view != null) {
            HiNode actViewNode = owner.view.findNodeByName(name, separator);

            if (actViewNode != null) {
                return new LookupResult(owner.view, actViewNode, true);
            }
        }

        // Getting no deeper than the root is reported as a null node, the same as finding nothing.
        if (node == this.root) {
            node = null;
        }

        return new LookupResult(this, node, foundExact);
    }

    /**
     * Returns either a confirmed child for the token or the best prefix candidate seen, which may
     * be unconfirmed. Children are scanned in order, and once one is confirmed the rest are passed
     * over. A runtime item node that has a real node is searched through that real node's
     * children.
     */
    private HiNode findChild(HiNode parent, String name, String childName, boolean skipWrappers) {
        HiNode result = null;
        boolean isFound = false;

        if (parent instanceof RuntimeItemNode) {
            HiNode realNode = ((RuntimeItemNode)parent).getRealNode();
            if (realNode != null) {
                parent = realNode;
            }
        }

        if (parent.hasChildNodes()) {
            for (Iterator iterator = parent.getChildNodes().iterator(); iterator.hasNext(); ) {
                HiNode viewNode = (HiNode) iterator.next();

                if (!isFound) {
                    if (viewNode instanceof RuntimeItemNode) {
                        RuntimeItemNode item = (RuntimeItemNode) viewNode;

                        // An unnamed runtime node of its default kind, or any such node when
                        // skipWrappers is set, is searched recursively as a wrapper instead of
                        // being matched by name; if that search fails, the name test is not tried.
                        if ((skipWrappers || item.getName(false).equals("")) && item.getTypeName().equals(item.getDefaultKind())) {
                            viewNode = findChild(viewNode, name, childName, skipWrappers);

                            if (viewNode != null) {
                                result = viewNode;
                                isFound = true;
                            }
                        }
                        else if (item.getName(false).equals(childName)) {
                            result = viewNode;
                            isFound = true;
                        }
                    } else if (viewNode instanceof GraphItemNode) {
                        GraphItemNode graph = (GraphItemNode)viewNode;

                        if (graph.base.getName(false).equals(childName)) {
                            result = viewNode;
                            isFound = true;
                        }

                        // Without a short-name hit, a node whose normalized full name is a prefix
                        // of the whole name becomes the candidate if its text is longer. It is
                        // confirmed when the argument-less name equals that full name, or, for a
                        // node with children, when the name without arguments and last element
                        // equals it: "p.A.m(int)" confirms "p.A".
                        if (result == null || !isFound) {
                            if (name.startsWith(normalizeNames(graph.base.getName(true))) &&
                                    isBetterMatch(result, viewNode)) {
                                result = viewNode;

                                if (stripArgs(name).equals(normalizeNames(graph.base.getName(true)))) {
                                    isFound = true;
                                } else if (viewNode.hasChildNodes() && stripSignature(name).equals(normalizeNames(graph.base.getName(true)))) {
                                    isFound = true;
                                }
                            } else if (name.startsWith(normalizeNames(graph.base.getName(true))) && viewNode.getTypeName().equals("method")) {
                                if (stripArgs(name).equals(viewNode.getLabel(false).replace("$", ".")) &&
                                        pathsMatch(parseParamTypes(viewNode.getLabel(true)), parseParamTypes(name))) {
                                    result = viewNode;
                                    isFound = true;
                                }
                            }
                        }
                    } else {
                        // Other nodes go through the same short-name, prefix and method tests
                        // using their own names.
                        if (viewNode.getName(false).equals(childName)) {
                            result = viewNode;
                            isFound = true;
                        }

                        if (result == null || !isFound) {
                            if (name.startsWith(normalizeNames(viewNode.getName(true))) && isBetterMatch(result, viewNode)) {
                                result = viewNode;

                                if (stripArgs(name).equals(normalizeNames(viewNode.getName(true)))) {
                                    isFound = true;
                                } else if (viewNode.hasChildNodes() && stripSignature(name).equals(normalizeNames(viewNode.getName(true)))) {
                                    isFound = true;
                                }
                            } else if (name.startsWith(normalizeNames(viewNode.getName(true))) && viewNode.getTypeName().equals("method")) {
                                if (stripArgs(name).equals(viewNode.getLabel(false).replace("$", ".")) &&
                                        pathsMatch(parseParamTypes(viewNode.getLabel(true)), parseParamTypes(name))) {
                                    result = viewNode;
                                    isFound = true;
                                }
                            }
                        }
                    }

                    // A confirmed result is re-checked: a name with arguments accepts only a
                    // method node, and a method must match label and parameters. A rejected result
                    // stays as the candidate while scanning continues.
                    if (result != null && isFound) {
                        if (hasArgs(name) && !result.getTypeName().equals("method")) {
                            isFound = false;
                        }
                        else if (result.getTypeName().equals("method")) {
                            if (!stripArgs(name).equals(result.getLabel(false).replace("$", "."))
                                    || !pathsMatch(parseParamTypes(result.getLabel(true)), parseParamTypes(name))
                            ) {
                                isFound = false;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * The strictly longer toString wins; on a tie the earlier candidate stays, and any node beats
     * none.
     */
    private boolean isBetterMatch(HiNode oldNode, HiNode newNode) {
        if (newNode == null) {
            return false;
        }
        else if (oldNode == null) {
            return true;
        }

        if (newNode.toString().length() > oldNode.toString().length()) {
            return true;
        }

        return false;
    }

    // The name helpers of the real-name lookup.

    /**
     * Not a general routine at all. This is used purely for the real name look up.
     * Replaces every '$' with the source separator.
     */
    @Deprecated
    protected String normalizeNames(String suspect) {
        // With '.' as separator "p.A$B" becomes "p.A.B".
        String subSuspect = suspect;
        while (subSuspect.contains("$")) {
            subSuspect = subSuspect.replace('$', provider.separator());
        }
        
        return subSuspect;
    }

    /**
     * @deprecated
     */
    @Deprecated
    protected static boolean hasArgs(String staticString) {
        // A '(' at index 0 does not count: "(int)" gives false, "m(int)" gives true.
        int test = staticString.lastIndexOf("(");
        if (test > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    protected static String stripArgs(String staticString) {
        // As in hasArgs, a leading '(' is kept: "m(int)" gives "m", and "(int)" is returned
        // unchanged.
        int test = staticString.lastIndexOf("(");
        if (test > 0) {
            return staticString.substring(0, staticString.lastIndexOf("("));
        } else {
            return staticString;
        }
    }

    /**
     * Removes the argument list and the last dotted element.
     * @deprecated
     */
    @Deprecated
    protected static String stripSignature(String actual) {
        // "p.A.m(int)" becomes "p.A.m" and then "p.A". Both characters are searched in the full
        // string, so if the only dot lies inside the arguments the second cut throws; that is
        // logged and the argument-stripped text is returned.
        try {
            if (actual.lastIndexOf("(") > 0 && actual.lastIndexOf(".") > 0) {
                actual = actual.substring(0, actual.lastIndexOf("("));
                actual = actual.substring(0, actual.lastIndexOf("."));
                return actual;
            } else {
                return actual;
            }
        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
        }
        return actual;
    }

    /**
     * A helper function used for extracting method parameter types.
     * 
     * @param tryMe A static string including method parameters, which must be
     * at the end of it and formatted using comma-space between parameters.
     * @return The simple names of the parameter types, or null if there are
     * no parameters or parsing fails.
     * @deprecated
     */
    @Deprecated
    protected static String[] parseParamTypes(String tryMe) {
        // "m(java.lang.String, int)" gives {"String", "int"}, while "m()" or a name without
        // parentheses gives null. Splitting is only on comma-space, so "m(a,b)" yields the single
        // element "a,b". A ')' before the last '(' makes substring throw, which is logged and
        // answered with null.
        try {
            if (tryMe.lastIndexOf("(") < 0 || tryMe.lastIndexOf(")") <= 0) {
                return null;
            } else if ((tryMe.lastIndexOf("(") + 1) == tryMe.lastIndexOf(")")) {
                // same no args is empty...
                return null;
            } else {
                String inner = tryMe.substring(tryMe.lastIndexOf("(") + 1, tryMe.lastIndexOf(")"));
                String[] types = inner.split(", ");
                for (int j = 0; j < types.length; j++) {
                    if (types[j].lastIndexOf(".") != -1) {
                        types[j] = types[j].substring(types[j].lastIndexOf(".") + 1);
                    } else {
                        // must be primitive
                        continue;
                    }
                }
                return types;
            }
        } catch (Exception e) {
            HeadwayLogger.warning("unresolvedTypesInSignature FAILED for: " + tryMe);
            HeadwayLogger.logStackTrace(e);
            return null;
        }
    }

    /**
     * Compares the parameter types element by element, using the simple
     * names of the left array.
     * 
     * @deprecated 
     */
    @Deprecated
    public static boolean pathsMatch(String[] left, String[] right) {
        // Two null arrays match, so two parameterless methods agree; one null and one non-null
        // array never match, nor do arrays of different lengths. Right elements are compared as
        // given, and each comparison is logged at warning level.
        boolean matched = true;
        String simpleName;
        if (left != null || right != null) {
            if (left != null && right == null) {
                return false;
            } else if (left == null && right != null) {
                return false;
            } else {
                if (left.length != right.length) {
                    return false;
                }
                for (int i = 0; i <= (left.length - 1); i++) {
                    simpleName = left[i].substring(left[i].lastIndexOf('.') + 1);
                    HeadwayLogger.warning("        Comparing " + left[i] + " and " + right[i]);
                    if (!(simpleName.equals(right[i]))) {
                        matched = false;
                        HeadwayLogger.warning("            NOT matched");
                        break;
                    }
                }
            }
        }
        return matched;
    }
}
