package com.miretra.foundation.layering;

import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.util.observer.FlagListener;
import com.miretra.util.observer.Observable;

/**
 * Holds the layering runtime that a browser component edits. Edits are described by the subclass;
 * when the model's modified flag is cleared, the runtime is marked clean as well.
 */
public abstract class LayeringRuntimeAdapter implements FlagListener {

   /**
    * Null until a runtime is installed.
    */
   public LayeringRuntime runtime;

   public LayeringRuntime getRuntime() {
      return runtime;
   }

   /**
    * The same runtime, as the diagram windowlets ask for it.
    */
   public LayeringRuntime getLayeringRuntime() {
      // Reads the same field as getRuntime; both give null until setRuntime is called.
      return runtime;
   }

   /**
    * Install a new runtime.
    */
   public void setRuntime(LayeringRuntime value) {
      this.runtime = value;
   }

   /**
    * Returns null when the edit was taken over, otherwise a description of it.
    */
   public abstract String describe(EditContext edit);

   /**
    * Called for every change of the flag. With no runtime installed the change is dropped, and
    * nothing is marked clean later for it.
    */
   @java.lang.Override
   public void flagChanged(Observable o) {
      // Only a cleared flag (the model saved or reverted) reaches the runtime.
      if (!o.isEnabled() && runtime != null) {
         runtime.markClean();
      }
   }

}
