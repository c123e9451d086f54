/*
 * Folder node for a FolderStructureBuilder's view: it takes its title and separator from the
 * builder's token scheme, always reports itself expandable and a container, and reads its type
 * label from the builder's folderName.
 */
package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NamedItem;

class FolderEntity extends NamedItem {

    final FolderStructureBuilder builder;

    FolderEntity(FolderStructureBuilder h, HiViewNode parent, String naming) {
        super(parent, naming, h.tokenScheme.getTitle2(), h.tokenScheme
                .getSeparator());
        builder = h;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public String getTypeLabel() {
        return ((FolderStructureBuilder) builder).folderName;
    }

    @Override
    public String getTypeLabelPlural() {
        return "folder";
    }

}
