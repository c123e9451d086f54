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
     * topEnd and lftst are the same index, so the test below reduces to lftst != -1 and the first
     * META tag is removed whenever one is found. Example: "x<META a>y" becomes "xy".
     */
    private String stripMetaTag(String str) {
        String upp = str.toUpperCase();
        int topEnd = upp.indexOf("<META ");
        int lftst = upp.indexOf("<META ");
        int rgtst = upp.indexOf("<BODY ");

        //************************************************************
        // strip the META tag unless it lies between the two markers
        //************************************************************
        if (lftst != -1 && (lftst > topEnd && lftst < rgtst) == false) {
            int ri = upp.indexOf(">", lftst);
            return str.substring(0, lftst) + str.substring(ri + 1);
        }

        return str;
    }
}
