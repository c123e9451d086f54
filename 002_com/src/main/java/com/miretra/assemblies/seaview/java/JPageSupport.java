package com.miretra.assemblies.seaview.java;

import com.miretra.seaview.PageSupport;

/**
 * The Java pack's support for publishing its projects as pages.
 */
class JPageSupport implements PageSupport {

    private final JLanguagePack pack;

    /**
     * The pack is fixed at construction, and getLanguagePack always returns this instance.
     */
    JPageSupport(JLanguagePack pack) {
        this.pack = pack;
    }

    @Override
    public JLanguagePack getLanguagePack() {
        return pack;
    }
}
