package com.miretra.lang.java.classmodel;

import com.brix.jsrcparser.ASTNode;
import com.brix.jsrcparser.JSourceParser;
import com.brix.jsrcparser.Token;
import com.miretra.lang.java.ClassKey;
import com.miretra.util.NamedSignature;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents structural information about a Java source file.
 *
 */
public class SourceStructure {

    // contains ClassEntry[]
    private final List topLevelMembers = new ArrayList();

    /**
     * The innermost member open during the walk. It is null at top level.
     */
    private ClassEntry currentMember = null;

    String packageName = null;

    // maps type keys > class entries
    private Map membersByKey = new HashMap();

    /**
     * Creates a source structure for a stream of Java source. Automatically
     * closes the stream.
     * @param source stream of java source
     */
    public SourceStructure(InputStream source) {
        try {
            // Parse exceptions propagate, and the stream is closed first.
            visit(JSourceParser.parse(source));

        } finally {
            // close the original source at the end of the process
            try {
                source.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void visit(ASTNode root) {

        // set when this node opened a new current member, which is popped
        // again after its children have been visited.
        boolean bumpBreadcrumb = false;

        ASTNode child;

        switch (root.getTypeId()) {
            // Type 1 records the package name, then falls through, so it is also added as a member
            // and becomes current.
            case 1:
                // package declaration
                packageName = root.getChildNodeAt(0).toLogicalString();
                // fall-through

            case 4:
            case 7:
                addMember(root, false, false);
                bumpBreadcrumb = true;
                break;

            case 6:
                // numbered types, unless directly under node type 5
                if (root.getParent().getTypeId() != 5) {
                    addMember(root, false, true);
                    bumpBreadcrumb = true;
                }

                break;

            case 10:
            case 11:
                addMember(root, true, false);
                bumpBreadcrumb = true;
                break;

            case 14:
                // References are added to the current member without changing it.
                addReferences(root);
                break;

            case 19:

                // child[0] = type
                // child[1] = name (name token, param list)

                child = root.getChildNodeAt(0);
                ASTNode childChild = root.getChildNodeAt(1);

                // Child 1 holds the name token first, then the parameter list node.
                Token methodName = (Token) childChild.getChildAt(0);
                ASTNode paramList = childChild.getChildNodeAt(0);
                int line = root.getFirstToken().beginLine;
                addMethodEntry(root, child, methodName.toString(), paramList, line);
                break;

            case 23:
                // named after the current member
                line = root.getFirstToken().beginLine;
                // Type 23 entries take the current member's name, so a current member must exist.
                addMethodEntry(root, null, currentMember.name, root.getChildNodeAt(0), line);
                break;

            default:
                break;
        }


        // Children are visited after this node opened its member, so nested declarations land
        // under it.
        for (int i = 0; i < root.getNumChildNodes(); i++) {
            visit(root.getChildNodeAt(i));
        }


        // Restores the enclosing member after the children are done.
        if (bumpBreadcrumb && currentMember != null)
            currentMember = currentMember.outer;


    }

    private String getDocComment(ASTNode type) {
        // first special token of kind 3 or 4 preceding the node
        String doc = null;

        if (type.getFirstToken() != null) {
            Token sk = type.getFirstToken().specialToken;

            // Walks back through the special tokens before the node and keeps the first one of
            // kind 3 or 4, which is the nearest.
            while (sk != null && doc == null) {
                switch (sk.kind) {
                    case 3:
                    case 4:
                        doc = sk.toString();
                        break;

                    default:
                        break;
                }

                sk = sk.specialToken;
            }
        }

        return doc;
    }

    /**
     * Returns the class entry registered for the given key.
     * 
     * @param key Key to the relevant class (or inner class) whose position is to be found.
     * @return the class entry, or null if none was found.
     */
    public ClassEntry findMember(ClassKey key) {
        return (ClassEntry) membersByKey.get(key);
    }

    private void addMember(ASTNode typeNode,
                           boolean isAnnotationType,
                           boolean isInner) {

        // numbered types are named by a running count in the current member.
        String typeName;
        if (!isInner) {
            typeName = typeNode.getChildNodeAt(0).getChildAt(1).toString();
        } else {
            // Numbered types count per enclosing member. The first is named "1", the second "2".
            currentMember.count++;
            typeName = String.valueOf(currentMember.count);
        }

        // skip "." names
        if (typeName.equals("."))
            return;

        ClassEntry member = new ClassEntry(this, isAnnotationType,
                typeName,
                currentMember,
                typeNode.getFirstToken().beginLine,
                getDocComment(typeNode));

        if (currentMember != null)
            currentMember.members.add(member);
        else
            topLevelMembers.add(member);

        currentMember = member;

        // A later entry with the same type name replaces the earlier one in this map but stays in
        // the member tree.
        membersByKey.put(member.toTypeName(), member);
    }

    private void addReferences(ASTNode nested) {

        // child[0] = target type name

        final String typeName = nested.getChildNodeAt(0).toLogicalString();

        // Child 0 is the type. Each later child adds one entry, all sharing the line of the whole
        // node.
        for (int i = 1; i < nested.getNumChildNodes(); i++) {

            String memberName =
                    nested.getChildNodeAt(i).getChildNodeAt(0).getChildAt(0).toString();

            NamedSignature nameKey = new NamedSignature(memberName, typeName);
            SourceEntry entry = new SourceEntry(this,
                    nameKey,
                    nested.getFirstToken().beginLine,
                    nested, getDocComment(nested));

            currentMember.members.add(entry);
        }

    }

    // optional "declaringType" (if null, TARGET is assumed)
    private void addMethodEntry(ASTNode methodNode,
                                ASTNode declaringType,
                                String targetName,
                                ASTNode paramTypes,
                                int line) {


        // With no declaring type, the target name also serves as the defining class.
        String definingClass = declaringType == null ? targetName : declaringType.toLogicalString();
        String[] dottedParams = new String[paramTypes.getNumChildNodes()];

        for (int j = 0; j < dottedParams.length; j++) {
            // Each parameter's type is taken from its first child.
            dottedParams[j] =
                    paramTypes.getChildNodeAt(j).getChildNodeAt(0).toLogicalString();
        }

        NamedSignature refName =
                new NamedSignature(targetName, definingClass, dottedParams);

        SourceEntry entry = new SourceEntry(this, refName, line, methodNode, getDocComment(methodNode));

        // register each method down in the current member.
        currentMember.members.add(entry);
    }

}
