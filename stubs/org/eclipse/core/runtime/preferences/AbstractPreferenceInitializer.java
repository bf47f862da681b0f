/*
 * Stand-in for the Eclipse workbench's preference initializer base, which is not fetched here. The
 * workbench runs each initializer when a plug-in's preferences are first read; here the host does.
 */
package org.eclipse.core.runtime.preferences;

public abstract class AbstractPreferenceInitializer {
	public abstract void initializeDefaultPreferences();
}
