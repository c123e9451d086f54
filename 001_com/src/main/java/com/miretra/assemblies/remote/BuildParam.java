package com.miretra.assemblies.remote;

/**
 * One named parameter of a request to the build controller.
 */
public class BuildParam {

    private final String name;
    private final String value;

    public BuildParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
