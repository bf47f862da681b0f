/*
 * Stand-in for the Eclipse workbench, which is not fetched here: the one member this plug-in calls.
 */
package org.eclipse.ui;

import org.eclipse.ui.help.IWorkbenchHelpSystem;

public interface IWorkbench {
	IWorkbenchHelpSystem getHelpSystem();
}
