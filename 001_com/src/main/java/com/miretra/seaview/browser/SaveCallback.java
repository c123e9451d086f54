package com.miretra.seaview.browser;

import java.io.File;

/**
 * Receives the outcomes of save requests.
 */
public interface SaveCallback {

   /**
    * Called with the project file only after it has been written.
    */
   void onFileChosen(File saved);

   /**
    * Called through ProjectSaveManager.notifyCallback.
    */
   void onCancel();

}
