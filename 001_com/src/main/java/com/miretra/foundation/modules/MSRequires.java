/*
 * One required module given by name and kind, keyed as name;kind like MSModule so the two can be
 * matched, and stored as a "requires" XML element.
 */
package com.miretra.foundation.modules;

import org.jdom2.Element;

public class MSRequires {

    public final String name;
    public final String kind;

    public MSRequires(String name, String kind) {
        // Same normalisation as MSModule: "a.b c" becomes "a___bc", and a null kind becomes "?".
        this.name = name.replace(".", "___").replace(" ", "");
        this.kind = kind !=null ? kind : "?";
    }

    /**
     * As above, with the names' own separator (a dot for Java) in place of the dot.
     */
    public MSRequires(String name, String kind, char separator) {
        this.name = name.replace(String.valueOf(separator), "___").replace(" ", "");
        this.kind = kind !=null ? kind : "?";
    }

    public MSRequires(Element el) {
        // Values are read as written, with no renaming or default kind.
        name = el.getAttributeValue("name");
        kind = el.getAttributeValue("kind");
    }

    public Object getKey() {
        return name + ";" + kind;
    }

    @Override
    public String toString() {
        return name + ";" + kind;
    }


    public Element toElement() {
        Element el = new Element("requires");
        el.setAttribute("name", name);
        el.setAttribute("kind", kind);
        return el;
    }
    
}
