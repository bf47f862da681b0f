/*
 * Stand-in for the Eclipse workbench's help system, which is not fetched here: the one member this
 * plug-in calls.
 */
package org.eclipse.ui.help;

import org.eclipse.swt.widgets.Control;

public interface IWorkbenchHelpSystem {
	void setHelp(Control control, String contextId);
}
