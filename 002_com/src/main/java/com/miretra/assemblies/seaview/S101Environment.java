/*
 * Holds two class constants, a Java language pack and a studio brand, referenced as class literals
 * without creating instances.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.brands.HeadwayBrandStudio;

/**
 * Specifies the language pack and brand classes.
 */
public class S101Environment {

    public static final Class<JLanguagePack> LANGUAGE_PACK = JLanguagePack.class;
    
    public static final Class<HeadwayBrandStudio> BRAND = HeadwayBrandStudio.class;

}
