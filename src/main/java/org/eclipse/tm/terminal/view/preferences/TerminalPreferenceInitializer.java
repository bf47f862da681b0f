package org.eclipse.tm.terminal.view.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.tm.internal.terminal.view.TerminalViewPlugin;

/**
 * Class used to initialize default preference values.
 */
public class TerminalPreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * Provide the default preferences e.g. default values
	 * for the preferences.
	 */
	public void initializeDefaultPreferences() {
		
		IPreferenceStore store = TerminalViewPlugin.getDefault().getPreferenceStore();

		store.setDefault ("clearTerminal", true); //$NON-NLS-1$
		store.setDefault ("invertColorsTerminal",false); //$NON-NLS-1$
		store.setDefault ("terminalMaxLines", "10000"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault ("terminalPromptForCapturePath", true); //$NON-NLS-1$
		store.setDefault ("terminalDefaultCapturePath", //$NON-NLS-1$
				TerminalViewPlugin.DEFAULT_CAPTURE_PATH + "terminal_log.txt"); //$NON-NLS-1$
		
		AbstractConsoleConfigurationPropertyPage.initializeFontDefaults(store);
		AbstractConsoleConfigurationPropertyPage.initializeColorDefaults(store);
	}
	
}
