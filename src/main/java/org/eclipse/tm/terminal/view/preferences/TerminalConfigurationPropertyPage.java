/*
 * Edits one terminal view's live settings rather than the stored preferences. initSavedValues
 * reads each value from the terminal, initDefaults reloads the plugin's saved preferences, and
 * performApply fires a console-manager property change for each value that differs from the
 * terminal's. The plugin preference store is set in the constructor, before any control exists.
 */
package org.eclipse.tm.terminal.view.preferences;

import java.util.Arrays;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.tm.internal.terminal.view.ITerminalView;
import org.eclipse.tm.internal.terminal.view.TerminalViewPlugin;

public class TerminalConfigurationPropertyPage 
	extends AbstractConsoleConfigurationPropertyPage {


	/**
	 * The view whose settings are read and compared; initSavedValues and performApply dereference
	 * it, so it must not be null.
	 */
	protected ITerminalView terminal;

	public TerminalConfigurationPropertyPage(ITerminalView terminal) {
		super();
		this.terminal = terminal;
		
		// Runs before createContents so the color editors and font lookup already have the plugin
		// store to read from.
		init();
	}

	public void init()
	{
		setPreferenceStore(TerminalViewPlugin.getDefault().getPreferenceStore());
	}
	
	/**
	 * The color editors get their preference names before initSavedValues runs, so later load and
	 * store calls use the right keys; loadPageValues comes after the fields are filled from the
	 * terminal.
	 */
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);

		// Setup the colour editors so they know how to load/store the values
		backgroundColorEditor.setPreferenceName("terminalBackgroundColor"); //$NON-NLS-1$
		foregroundColorEditor.setPreferenceName("terminalFontColor"); //$NON-NLS-1$
		
		// Re-load any values we may have saved and update the display
		initSavedValues ();
		loadPageValues ();
		setValid(checkState());

		return control;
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
		// Uses the plugin's current saved-preference getters, not its default getters, so
		// restoring defaults here returns to the stored settings.
		clearConsole = TerminalViewPlugin.getDefault().getClearTerminalPreference();
		maxLines = TerminalViewPlugin.getDefault().getTerminalMaxLinesPreference();

		// Reload any values whose editors don't automatically handle it.
		backgroundColorEditor.load ();
		// Reads from the store under the names set in createContents, so it needs createContents
		// to have run first.
		foregroundColorEditor.load ();
		
		fontData = PreferenceConverter.getFontDataArray(getPreferenceStore (), 
				"terminalFont"); //$NON-NLS-1$
		
		promptForCapturePath = TerminalViewPlugin.getDefault().getTerminalPromptForCapturePath ();
		defaultCapturePath = TerminalViewPlugin.getDefault().getTerminalCapturePath ();
		
		loadPageValues ();
	}

	protected void performApply()
	{
		// Fields are refreshed from the page's getters first, so every comparison below uses what
		// the user entered.
		clearConsole = getClearConsole ();
		maxLines = getMaxLines();
		promptForCapturePath = getPromptForCapturePath ();
		defaultCapturePath  = getDefaultCapturePath ();
		
		// Fire property change notifications for each value that differs
		// from the terminal's current setting

		if (terminal.getClearConsole() != clearConsole) {
			TerminalViewPlugin.getDefault().getConsoleManager().firePropertyChange(
					terminal, "clearTerminal", //$NON-NLS-1$
					new Boolean(terminal.getClearConsole()), new Boolean(clearConsole));
		}

		// maxLines is text: "10000" matches a terminal value of 10000. new Integer(maxLines)
		// parses it and throws NumberFormatException if it is not a number.
		if (!maxLines.equals(String.valueOf(terminal.getMaxLines()))) {
			TerminalViewPlugin.getDefault().getConsoleManager().firePropertyChange(
					terminal, "terminalMaxLines", //$NON-NLS-1$
					new Integer(terminal.getMaxLines()), new Integer(maxLines));
		}

		// Arrays.equals compares the FontData arrays element by element; a null fontData fires no
		// font change.
		if (fontData != null && !Arrays.equals(fontData, terminal.getFont ().getFontData()))
			TerminalViewPlugin.getDefault().getConsoleManager().firePropertyChange(
					terminal, "terminalFont", //$NON-NLS-1$
					terminal.getFont ().getFontData(), fontData);
		
		// Compares the selector's RGB with the terminal's back color by equals.
		if (!backgroundColorEditor.getColorSelector ().getColorValue ().equals (terminal.getBackColor ()))
			TerminalViewPlugin.getDefault().getConsoleManager().firePropertyChange(
					terminal, "terminalBackgroundColor", //$NON-NLS-1$
					terminal.getBackColor (),backgroundColorEditor.getColorSelector ().getColorValue ());
		
		if (!foregroundColorEditor.getColorSelector ().getColorValue ().equals (terminal.getForeColor ()))
			TerminalViewPlugin.getDefault().getConsoleManager().firePropertyChange(
					terminal, "terminalFontColor", //$NON-NLS-1$
					terminal.getForeColor (),foregroundColorEditor.getColorSelector ().getColorValue ());
		
		// Both sides are booleans, so != fires only when the checkbox changed.
		if (terminal.getPromptCaptureFilePath () != promptForCapturePath) {
			TerminalViewPlugin.getDefault().getConsoleManager().firePropertyChange(
					terminal, "terminalPromptForCapturePath", //$NON-NLS-1$
					new Boolean(terminal.getPromptCaptureFilePath()), new Boolean(promptForCapturePath));
		}

		// String.valueOf turns a null terminal path into "null", so a null path differs from any
		// entered path; a null defaultCapturePath throws here.
		if (!defaultCapturePath.equals(String.valueOf(terminal.getCaptureFilePath()))) {
			TerminalViewPlugin.getDefault().getConsoleManager().firePropertyChange(
					terminal, "terminalDefaultCapturePath", //$NON-NLS-1$
					terminal.getCaptureFilePath(), defaultCapturePath);
		}
	}

	/**
	 * Reads from the terminal, not the store, and sets the color selectors directly instead of
	 * calling the editors' load.
	 */
	protected void initSavedValues() {
		clearConsole = terminal.getClearConsole ();
		// Set the maxLines control's value

		maxLines = String.valueOf(terminal.getMaxLines ());
		
		// Set the back and fore colours
		backgroundColorEditor.getColorSelector ().setColorValue (terminal.getBackColor ());
		foregroundColorEditor.getColorSelector ().setColorValue (terminal.getForeColor ());
		
		// Keeps the terminal font's FontData array; performApply compares the edited font against
		// it.
		fontData = terminal.getFont ().getFontData();

		promptForCapturePath = terminal.getPromptCaptureFilePath ();
		defaultCapturePath = terminal.getCaptureFilePath ();
	}

	
}
