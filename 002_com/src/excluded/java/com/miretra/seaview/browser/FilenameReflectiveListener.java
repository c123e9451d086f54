package com.miretra.seaview.browser;

import java.lang.reflect.Method;

class FilenameReflectiveListener extends ReflectiveEventHandler {
   FilenameReflectiveListener(String methodName, Object target, Method handler) {
      super(methodName, target, handler);
   }

   // Reads the file name from the event reflectively and passes it to the target method
   @Override
   public boolean dispatch(Object event) {
      // A null event does nothing. getDeclaredMethod finds getFilename only if the event's own
      // class declares it, not if it is inherited. Failures are ignored and true is always
      // returned.
      if (event != null) {
         try {
            Method getFilename = event.getClass().getDeclaredMethod("getFilename", null);
            String filename = (String)getFilename.invoke(event, null);
            this.targetMethod.invoke(this.target, filename);
         } catch (Exception e) {
         }
      }

      return true;
   }
}
