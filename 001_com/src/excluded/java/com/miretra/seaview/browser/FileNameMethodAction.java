/*
 * MethodAction whose apply reads a file name from the given object by reflection and passes it to
 * the stored method on the stored target.
 */
package com.miretra.seaview.browser;

import java.lang.reflect.Method;

final class FileNameMethodAction extends MethodAction {

    FileNameMethodAction(String description, Object target, Method method) {
        super(description, target, method);
    }

    @Override
    public boolean apply(Object target) {

        if (target != null) {
            try {
                // getDeclaredMethod looks only at the object's own class, so an inherited
                // getFilename is not found.
                Method m = target.getClass().getDeclaredMethod("getFilename", (Class<?>[])null);
                String name = (String)m.invoke(target, (Object[])null);
                method.invoke(this.target, name);
            } catch (Exception e) {
            }
        }

        // The result is true even when target is null or any reflective step throws.
        return true;
    }

}
