package com.miretra.seaview.browser.windowlets;

import javax.swing.JEditorPane;

class MetaStrippingEditorPane extends JEditorPane {
    final UpdatesPanel owner;


    MetaStrippingEditorPane(UpdatesPanel owner) {
        this.owner = owner;
    }

    /*
     * This method looks for a META tag in the content and removes it,
     * together with the character just before it.
     */
    @Override
    public void setText(String str) {
        if ("text/html".equalsIgnoreCase(getContentType())) {
            str = stripMetaTag(str);
        }
        super.setText(str);
    }

    /**
     * topEnd and metaStart are the same index, so the test below reduces to metaStart != -1 and the
     * first META tag is removed whenever one is found. Example: "x<META a>y" becomes "xy".
     */
    private String stripMetaTag(String str) {
        String upper = str.toUpperCase();
        int topEnd = upper.indexOf("<META ");
        int metaStart = upper.indexOf("<META ");
        int bodyStart = upper.indexOf("<BODY ");

        //************************************************************
        // strip the META tag unless it lies between the two markers
        //************************************************************
        if (metaStart != -1 && (metaStart > topEnd && metaStart < bodyStart) == false) {
            int ri = upper.indexOf(">", metaStart);
            return str.substring(0, metaStart) + str.substring(ri + 1);
        }

        return str;
    }
}
