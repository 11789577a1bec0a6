/*
 * Contract letting a component inject dependencies into a MainActivity.
 */
package com.cyviza.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
