/*
 * Stand-in for the Eclipse workbench's property page, which is not fetched here: a JFace preference
 * page, which is all this plug-in uses of it.
 */
package org.eclipse.ui.dialogs;

import org.eclipse.jface.preference.PreferencePage;

public abstract class PropertyPage extends PreferencePage {
}
