/*
 * A virtual tree node that stands for one scope, taking its kind, type name and labels from its
 * ScopeKey. Builders create it through createNode, give it a prefix when they collapse its parent
 * into it, and mark it forced or hidden. isVisible weighs these flags first, then the base
 * visibility, then a rule that hides non-folder container scopes sitting under the root or under a
 * non-container folder scope. Its index is always 10, which is what the depth-10 filters match.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.VirtualNode;

public class ScopeNode extends VirtualNode {

    protected ScopeKey key;
    /**
     * Set only by setPrefixFrom and placed before the short name in computeName.
     */
    private String prefix = null;

    private boolean forced = false;

    private boolean suppressed = false;

    public ScopeNode(ScopeKey key) {
        this.key = key;
    }

    public final void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    @Override
    public final boolean isLocked() {
        // Folder keys, including extension folder keys, lock the node.
        return key instanceof FolderKey;
    }

    @Override
    protected String validateTarget(HiNode targetNode) {
        // Uncounted leaf targets are refused; the cast assumes every leaf is an ModelNode.
        if (targetNode.isLeaf() && !((ModelNode) targetNode).isCounted()) {
            return "You cannot move a " + getTypeName() + " to a " + targetNode.getTypeName() + " node.";
        }

        return null;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final void setKey(Object key) {
        this.key = (ScopeKey) key;
    }

    public final ScopeKey getScopeKey() {
        return key;
    }

    public final void markForced() {
        forced = true;
    }

    @Override
    public boolean isFolder() {
        // Depends on the key's flag, not on the children, unlike isContainerChain below.
        return key.isContainerChain();
    }

    @Override
    public boolean isVisible() {
        // Order matters: suppressed and hidden both win over forced.
        if (suppressed) {
            return false;
        }

        if (hidden) {
            return false;
        }

        if (forced) {
            return true;
        }

        // A package-key node that is not forced and sits directly under the root passes the base
        // check, then the root branch returns false.
        if (super.isVisible()) {
            if (!isFolderScope() && isContainer()) {
                if (getParent2() instanceof ScopeNode) {
                    ScopeNode p = ((ScopeNode) getParent2());
                    if (p.isFolderScope() && !p.isContainer()) {
                        return false;
                    }
                }
                else if (getParent2() != null && getParent2().isRootNode()) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public String getLabel(boolean generateLabel) {
        // A renamed node reads its new name in place of its key's last segment.
        if (name != null)
            return key.getFullName().substring(0, key.getFullName().length() - key.getShortName().length()) + name;
        // An unrenamed node shows its full key name. A renamed folder key "src/gen" renamed "out"
        // reads "src/out", while a package key, whose short name is its full path, reads just
        // "out".
        return key.getFullName();
    }

    @Override
    public String computeName(boolean generateLabel) {
        if (prefix == null) {
            return key.getShortName();
        }

        // Collapsing leaves the removed parent's name plus the separator as the prefix, so "a."
        // before "b" gives "a.b".
        return prefix + key.getShortName();
    }

    @Override
    public String getRelativeName(HiNode relativeTo, boolean suppressExtraData) {
        String baseName = super.getRelativeName(relativeTo, suppressExtraData);

        // An empty relative name is replaced by the separator and this node's name, as in ".acme".
        if (baseName != null && baseName.length() == 0) {
            return key.separator + getName(suppressExtraData);
        }

        return baseName;
    }

    @Override
    public final boolean canHaveChildren() {
        return true;
    }

    @Override
    public final int getIndex() {
        // This constant means every scope node passes a depth-10 filter's index test.
        return 10;
    }

    @Override
    public final String getTypeName() {
        return key.typeName();
    }

    @Override
    public final String getTypeDescription() {
        return key.typeLabel();
    }

    @Override
    public final int getSortIndex() {
        // Container scopes sort at 11, others at 10.
        int index = getIndex();
        if (isContainer()) {
            index++;
        }
        return index;
    }

    final void setPrefixFrom(HiNode child) {
        // collapseScope passes the scope being removed, not a child; that scope's name plus this
        // key's separator becomes the prefix.
        prefix = child.getName(false) + key.separator;
    }

    public final boolean isContainer() {
        return key.isContainerKey();
    }

    public final boolean isFolderScope() {
        return key.isFolderKey();
    }

    /**
     * True for a container scope that has at least one child which is not counted.
     */
    public final boolean isContainerChain() {
        if (isContainer()) {
            for (NodeIterator it = iterateChildren(); it.hasNext();) {
                if (!it.next().isCounted()) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * True for a folder scope that has at least one counted child.
     */
    public final boolean isFolderChain() {
        if (isFolderScope()) {
            for (NodeIterator it = iterateChildren(); it.hasNext();) {
                if (it.next().isCounted()) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

}
