/*
 * HeadlessPublishTask is an abstract task base that adds nothing beyond passing the name on.
 */
package com.miretra.assemblies.seaview.headless;

public abstract class HeadlessPublishTask extends HeadlessTask {

    public HeadlessPublishTask(String name) {
        super(name);
    }

}
