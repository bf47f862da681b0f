/*
 * Stand-in for the Eclipse workbench's view site, which is not fetched here: the members the
 * terminal view calls. The host that shows a view hands one in.
 */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IViewSite {
	Shell getShell();

	IActionBars getActionBars();
}
