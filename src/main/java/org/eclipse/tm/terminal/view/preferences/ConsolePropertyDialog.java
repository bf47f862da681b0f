/*
 * Opens a dialog that edits one terminal's appearance through a TerminalConfigurationPropertyPage
 * and sets itself as that page's container; its titles and message are static fields, so setting
 * them here changes them for every dialog sharing that base.
 */
package org.eclipse.tm.terminal.view.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.tm.internal.terminal.view.ITerminalView;

public class ConsolePropertyDialog extends AbstractPropertyDialog {
	public ConsolePropertyDialog(Shell shell, ITerminalView terminal) {
		super(shell);
		propertyPage = new TerminalConfigurationPropertyPage(terminal);
		propertyPage.setContainer(this);
		
		setShellTitle("Terminal Configuration");
		setDialogTitle("Terminal Configuration");
		setDialogMessage("Set Terminal appearance settings"); //$NON-NLS-1$
	}

	/**
	 * Writes back the current static title and message unchanged; the title area shows them only
	 * when addContent runs.
	 */
	public void updateTitle() {
		setDialogTitle(DIALOG_TITLE);
		setDialogMessage(DIALOG_MESSAGE);
	}
	
	public IPreferenceStore getPreferenceStore() {
		return null;
	}

}
