/*
 * Empty class with no members or state; nothing in it runs.
 */
package com.cyviza.app;

public final class NoLightsOffApp_ComponentTreeDeps {
}
