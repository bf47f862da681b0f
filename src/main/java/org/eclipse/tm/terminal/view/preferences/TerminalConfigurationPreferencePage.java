package org.eclipse.tm.terminal.view.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.tm.internal.terminal.view.TerminalViewPlugin;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Terminal Configuration Preference Page.
 */
public class TerminalConfigurationPreferencePage 
	extends AbstractConsoleConfigurationPropertyPage 
	implements IWorkbenchPreferencePage {

	public TerminalConfigurationPreferencePage() {
		super();
	}

	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);

		// Setup the colour editors so they know how to load/store the values
		backgroundColorEditor.setPreferenceName("terminalBackgroundColor"); //$NON-NLS-1$
		foregroundColorEditor.setPreferenceName("terminalFontColor"); //$NON-NLS-1$
		
		// Re-load any values we may have saved and update the display.
		initSavedValues();
		loadPageValues();// Load in the 'dummy' variables
		setValid(checkState());

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "org.eclipse.tm.terminal.view.terminal_preferences"); //$NON-NLS-1$
				
		return control;

	}

	protected boolean checkState ()
	{
		boolean valid = super.checkState ();
		if (!valid)  return false;
		
		setErrorMessage(null);
		setMessage("Terminal Configuration");

		return true;
	}
	
	/**
	 * @see IWorkbenchPreferencePage#init
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(TerminalViewPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * Initializes the default font values for the preference store.
	 */
	public static void initializeFontDefaults(IPreferenceStore store) {
		PreferenceConverter.setDefault(store, "terminalFont", //$NON-NLS-1$
				TerminalViewPlugin.getDefault().getDefaultFontPreference());
	}
	
	/**
	 * Initializes the default color values for the preference store.
	 */
	public static void initializeColorDefaults(IPreferenceStore store) {
		PreferenceConverter.setDefault(store, "terminalBackgroundColor", //$NON-NLS-1$
				TerminalViewPlugin.DEFAULT_BACKGROUND_COLOR);
		PreferenceConverter.setDefault(store, "terminalFontColor", //$NON-NLS-1$
				TerminalViewPlugin.DEFAULT_FONT_COLOR);		
	}

	/**
	 * Initializes any default values for this preference page.
	 */
	protected void initDefaults() {
		clearConsole = TerminalViewPlugin.getDefault().getDefaultClearTerminalPreference();
		maxLines     = TerminalViewPlugin.getDefault().getTerminalDefaultMaxLinesPreference();
		    
		initializeFontDefaults (getPreferenceStore ());
		initializeColorDefaults(getPreferenceStore ());
		
		loadDefaultValues ();

		fontData = JFaceResources.getFont("terminal.views.view.font.definition").getFontData();
		updateFontDisplay ();
			
		promptForCapturePath = TerminalViewPlugin.getDefault().getTerminalDefaultPromptForCapturePath ();
		defaultCapturePath  = TerminalViewPlugin.getDefault().getTerminalDefaultCapturePath ();
	}

	protected void initSavedValues() {
		clearConsole = TerminalViewPlugin.getDefault().getClearTerminalPreference();
		maxLines     = TerminalViewPlugin.getDefault().getTerminalMaxLinesPreference();

		// Reload any values whose editors don't automatically handle it.
		backgroundColorEditor.load ();
		foregroundColorEditor.load ();
		
		fontData = PreferenceConverter.getFontDataArray(getPreferenceStore (), 
				"terminalFont"); //$NON-NLS-1$
		
		promptForCapturePath = TerminalViewPlugin.getDefault().getTerminalPromptForCapturePath ();
		defaultCapturePath  = TerminalViewPlugin.getDefault().getTerminalCapturePath ();
	}

	/**
	 * Stores the page's settings to the preference store.
	 */
	protected void performApply ()
	{
		TerminalViewPlugin.getDefault().setClearTerminalPreference(getClearConsole ());
		
		TerminalViewPlugin.getDefault().setTerminalMaxLinesPreference(getMaxLines());

		PreferenceConverter.setValue(
				getPreferenceStore(), "terminalFont", //$NON-NLS-1$
				fontData);
		
		// The background and foreground color editors have the
		// preference names already set, so we just tell them to
		// save themselves.
		backgroundColorEditor.store ();
		foregroundColorEditor.store ();
		
		TerminalViewPlugin.getDefault().setTerminalPromptForCapturePathPreference (getPromptForCapturePath ());
		TerminalViewPlugin.getDefault().setTerminalCapturePathPreference (getDefaultCapturePath ());
	}
}
