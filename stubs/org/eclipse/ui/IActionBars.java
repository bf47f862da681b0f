/*
 * Stand-in for the Eclipse workbench's action bars, which are not fetched here: the one member the
 * terminal view calls.
 */
package org.eclipse.ui;

import org.eclipse.jface.action.IToolBarManager;

public interface IActionBars {
	IToolBarManager getToolBarManager();
}
