package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.LookupResult;
import com.miretra.foundation.hiView.ViewDefinition;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Finds "real" name based on runtime name. Tries to find a node that has a
 * runtime name corresponding to a given "real" name, and falls back to the
 * owner's underlying view if no exact match is found.
 */
class MetaNameFinder extends ViewTree {

    /**
     * Runtime id to the node built for it, filled by LayeredHierarchyView.buildNode.
     */
    public final HashMap<Long, HiViewNode> realNodes = new HashMap<Long, HiViewNode>();
    final LayeredHierarchyView owner;

    public MetaNameFinder(LayeredHierarchyView owner, XSItemNode root, ViewDefinition context) {
        super(root, context);
        this.owner = owner;
    }

    /**
     * @param key          the key of the node.
     * @param forceCreated passed on to the inherited lookup
     * @return the node associated with the given key, looked up among the
     *         real nodes if the inherited lookup finds none.
     */
    @Override
    public HiViewNode findByKey(long key, boolean forceCreated) {
        HiViewNode hiNode = super.findByKey(key, forceCreated);

        if (hiNode == null) {
            hiNode = realNodes.get(key);
        }

        return hiNode;
    }

    /**
     * Walks the name one separator-delimited token at a time and stops at the first node whose
     * label, qualified name or path equals the name; '$' is read as the separator.
     */
    @Override
    public LookupResult findByRealName(String name, int keepLingeringNodes) {
        String substring = name;

        // The text before the last "(" is used only for the "root" check; token matching uses the
        // full name.
        if (substring.lastIndexOf("(") != -1) {
            substring = substring.substring(0, substring.lastIndexOf("("));
        }
        HeadwayLogger.info("(Meta Smart) Finding real name of: \"" + name + "\"");

        HiViewNode node;
        boolean foundExact = false;

        if (substring.equals("root")) {
            node = null;
            HeadwayLogger.info("Root return.");
            return new LookupResult(this, this.root, true);
        } else {
            node = this.root; // skip root directory
        }

        char separator = definition.getSeparator();
        // Splits the full name, so a parenthesised argument list stays part of the last token.
        StringTokenizer nameTokens = new StringTokenizer(name, separator + "");

        while (nameTokens.hasMoreTokens()) {
            String s = nameTokens.nextToken();
            // Tries a strict match first, which only looks inside unnamed wrappers of default
            // kind; the retry looks inside every wrapper of default kind.
            HiViewNode node0 = findChild(node, name, s, false);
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
                    break;
                }
            }

            if (node != null) {
                String nameToMatch = name;

                if (node.getKind().equals("method")) {
                    nameToMatch = stripArgs(nameToMatch);
                }

                if (node.getLabel(false).replace('$', definition.getSeparator()).equals(nameToMatch) ||
                        node.getQualifiedName(false).replace('$', definition.getSeparator()).equals(nameToMatch) ||
                        node.getPath().replace('$', definition.getSeparator()).equals(nameToMatch)) {
                    foundExact = true;
                    HeadwayLogger.info("debug: foundExact!");
                    break;
                }
            }
        }

        // Without an exact hit, the owner's real view is asked, and its answer is used only if
        // that one is exact.
        if (!foundExact && owner.view != null) {
            LookupResult actViewNode = owner.view.findByRealName(name, keepLingeringNodes);

            if (actViewNode != null && actViewNode.foundExact) {
                return actViewNode;
            }
        }

        // A walk that never left the root counts as no match, not a match on the root.
        if (node == this.root) {
            node = null;
        }

        return new LookupResult(this, node, foundExact);
    }

    /**
     * Returns the first child matching childName, looking inside wrappers. Prefix matches on the
     * qualified name keep the longest candidate, measured by toString length. A method is accepted
     * only when both name and parameter types agree, and a name with arguments can never settle on
     * a non-method.
     */
    private HiViewNode findChild(HiViewNode parent, String name, String childName, boolean skipWrappers) {
        HiViewNode result = null;
        boolean isFound = false;

        if (parent instanceof RuntimeItemNode) {
            // A runtime node standing for a real node is searched through that real node's
            // children.
            HiViewNode realNode = ((RuntimeItemNode)parent).getRealNode();
            if (realNode != null) {
                parent = realNode;
            }
        }

        if (parent.hasChildren()) {
            for (Iterator iterator = parent.getChildren().iterator(); iterator.hasNext(); ) {
                HiViewNode viewNode = (HiViewNode) iterator.next();

                if (!isFound) {
                    if (viewNode instanceof RuntimeItemNode) {
                        RuntimeItemNode item = (RuntimeItemNode) viewNode;

                        if ((skipWrappers || item.getName(false).equals("")) && item.getKind().equals(item.getDefaultKind())) {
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

                        // After a prefix match the loop keeps scanning, because a later sibling
                        // with a longer toString can still replace it until a match is final.
                        if (result == null || !isFound) {
                            if (name.startsWith(normalizeNames(graph.base.getQualifiedName(false))) &&
                                    isBetterMatch(result, viewNode)) {
                                result = viewNode;

                                if (stripArgs(name).equals(normalizeNames(graph.base.getQualifiedName(false)))) {
                                    isFound = true;
                                } else if (viewNode.hasChildren() && stripSignature(name).equals(normalizeNames(graph.base.getQualifiedName(false)))) {
                                    isFound = true;
                                }
                            } else if (name.startsWith(normalizeNames(graph.base.getQualifiedName(false))) && viewNode.getKind().equals("method")) {
                                if (stripArgs(name).equals(viewNode.getLabel(false).replace("$", ".")) &&
                                        pathsMatch(parseParamTypes(viewNode.getLabel(true)), parseParamTypes(name))) {
                                    result = viewNode;
                                    isFound = true;
                                }
                            }
                        }
                    } else {
                        if (viewNode.getName(false).equals(childName)) {
                            result = viewNode;
                            isFound = true;
                        }

                        if (result == null || !isFound) {
                            if (name.startsWith(normalizeNames(viewNode.getQualifiedName(false))) && isBetterMatch(result, viewNode)) {
                                result = viewNode;

                                if (stripArgs(name).equals(normalizeNames(viewNode.getQualifiedName(false)))) {
                                    isFound = true;
                                } else if (viewNode.hasChildren() && stripSignature(name).equals(normalizeNames(viewNode.getQualifiedName(false)))) {
                                    isFound = true;
                                }
                            } else if (name.startsWith(normalizeNames(viewNode.getQualifiedName(false))) && viewNode.getKind().equals("method")) {
                                if (stripArgs(name).equals(viewNode.getLabel(false).replace("$", ".")) &&
                                        pathsMatch(parseParamTypes(viewNode.getLabel(true)), parseParamTypes(name))) {
                                    result = viewNode;
                                    isFound = true;
                                }
                            }
                        }
                    }

                    if (result != null && isFound) {
                        if (hasArgs(name) && !result.getKind().equals("method")) {
                            isFound = false;
                        }
                        else if (result.getKind().equals("method")) {
                            if (!stripArgs(name).equals(result.getLabel(false).replace("$", "."))
                                    || !pathsMatch(parseParamTypes(result.getQualifiedName(true)), parseParamTypes(name))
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
     * Longer toString wins and ties keep the older node, so the first of equal-length candidates
     * stays.
     */
    private boolean isBetterMatch(HiViewNode oldNode, HiViewNode newNode) {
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
}
