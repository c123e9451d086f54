package com.miretra.assemblies.remote;

/**
 * One named parameter of a request to the build controller.
 */
public class BuildParam {

    final String name;
    final String value;

    public BuildParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        // Rendered as name=value, for example "label=nightly"; neither part is escaped.
        return name + "=" + value;
    }
}
