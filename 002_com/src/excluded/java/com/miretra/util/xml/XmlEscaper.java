package com.miretra.util.xml;

/**
 * Replaces the characters &amp;, &lt;, &gt; and &quot; by their XML entities.
 */
public class XmlEscaper {
    
    /**
     * Encode <code>s</code>, which is assumed to be a normal, unencoded string such as
     * an attribute, so that it can be written into an XML file.
     * 
     * @param s should be an <B>UNESCAPED</B> string; <code>null</code> gives an empty string
     * @return <code>s</code> with &lt; &gt; &amp; &quot; escaped
     */
    public static String escape(String s) {
        StringBuffer buf = new StringBuffer();
        // Null input is treated as length zero, which gives "".
        final int len = s==null
                 ? 0
                 : s.length();
        for(int i=0; i<len; i++) {
            //Get char
            char c = s.charAt(i);
            switch(c) {
                case '&' : buf.append("&amp;"); break;
                case '<' : buf.append("&lt;");  break;
                case '>' : buf.append("&gt;");  break;
                // Apostrophes are not escaped, so values must be put in double quotes.
                case '"' : buf.append("&quot;");break;
                default: buf.append(c); break;
            }
        }
        return buf.toString();
    }

}
