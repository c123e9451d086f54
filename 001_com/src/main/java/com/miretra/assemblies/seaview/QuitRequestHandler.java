/*
 * Dynamic-proxy handler that reacts only to a method named handleQuitRequestWith, by asking the
 * controller to confirm and save; every call returns null.
 */
package com.miretra.assemblies.seaview;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class QuitRequestHandler implements InvocationHandler {

  
  final S101Gui gui;
  
  QuitRequestHandler(S101Gui gui) {
    this.gui = gui;
  }
  
  @Override
  public Object invoke(Object proxy, Method method, Object[] args) {
    if (method.getName().equals("handleQuitRequestWith")) {
      gui.controller.confirmAndSave(false);
    }
    return null;
  }
}
