/*
 * Holds two class constants that tie this assembly to one language pack class and one brand class,
 * with no behavior.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.seaview.java.JLanguagePackSwingStudio5;
import com.miretra.brands.HeadwayBrandStudio5;

public class S101Environment {
    public static final Class<JLanguagePackSwingStudio5>  LANGUAGE_PACK    = JLanguagePackSwingStudio5.class;
    
    public static final Class<HeadwayBrandStudio5>  BRAND    = HeadwayBrandStudio5.class;
}
