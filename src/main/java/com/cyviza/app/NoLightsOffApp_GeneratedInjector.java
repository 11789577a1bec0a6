/*
 * Contract letting the root component inject the NoLightsOffApp application.
 */
package com.cyviza.app;

public interface NoLightsOffApp_GeneratedInjector {
  void injectNoLightsOffApp(NoLightsOffApp noLightsOffApp);
}
