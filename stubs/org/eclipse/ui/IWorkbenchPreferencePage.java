/*
 * Stand-in for the Eclipse workbench's preference page type, which is not fetched here: the
 * workbench calls init before the page is shown.
 */
package org.eclipse.ui;

import org.eclipse.jface.preference.IPreferencePage;

public interface IWorkbenchPreferencePage extends IPreferencePage {
	void init(IWorkbench workbench);
}
