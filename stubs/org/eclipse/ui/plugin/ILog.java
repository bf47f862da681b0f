/*
 * Stand-in for the Eclipse workbench's plug-in log, which is not fetched here: the one member this
 * plug-in calls. The workbench keeps it in org.eclipse.core.runtime, but that package's classes
 * here come from a signed jar, which admits no class from elsewhere into the package.
 */
package org.eclipse.ui.plugin;

import org.eclipse.core.runtime.IStatus;

public interface ILog {
	void log(IStatus status);
}
