/*
 * Shutdown hook that has its owning application release the license on exit.
 */
package com.miretra.assemblies.base;

class ShutdownHook implements Runnable {

    final S101 owner;

    ShutdownHook(S101 owner){
        this.owner = owner;
    }
    public void run() {
        
        owner.releaseLicense();
      
    }

}
