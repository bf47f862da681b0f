package org.eclipse.tm.terminal.view.preferences;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.tm.internal.terminal.view.TerminalViewPlugin;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Abstract property dialog which holds a single {@link PropertyPage}.
 */
public abstract class AbstractPropertyDialog extends TitleAreaDialog implements
		IPreferencePageContainer {

	/** Code used in the dialog settings. */

	public static final String DIALOG_ORIGIN_X = "org.eclipse.tm.terminal.view.IP_DIALOG_ORIGIN_X"; //$NON-NLS-1$
	public static final String DIALOG_ORIGIN_Y = "org.eclipse.tm.terminal.view.IP_DIALOG_ORIGIN_Y"; //$NON-NLS-1$
	protected static final Point DEFAULT_INITIAL_DIALOG_SIZE = new Point(
			430, 530);

	/**
	 * IDs of buttons.
	 */
	protected static final int ID_OK_BUTTON = 1025;
	protected static final int ID_CANCEL_BUTTON = 1026;

	protected static String SHELL_TITLE = "Configuration dialog";

	/** The dialog title. */
	protected static String DIALOG_TITLE = "Configuration dialog";

	/** The dialog message. */
	protected static String DIALOG_MESSAGE = ""; //$NON-NLS-1$

	/** The dialog size. */
	protected Point initialSize = DEFAULT_INITIAL_DIALOG_SIZE;

	protected PropertyPage propertyPage;

	/**
	 * Creates a new configuration dialog.
	 * 
	 * @param shell
	 *            the parent shell
	 */
	public AbstractPropertyDialog(Shell shell) {
		super(shell);
		setShellStyle(getShellStyle());
	}

	/**
	 * Sets the shell title.
	 * 
	 * @param title
	 *            the new shell title.
	 */
	public void setShellTitle(String title) {
		SHELL_TITLE = title;
	}

	/**
	 * Sets the dialog title.
	 * 
	 * @param dialogTitle
	 *            the new dialog title.
	 */
	public void setDialogTitle(String dialogTitle) {
		DIALOG_TITLE = dialogTitle;
	}

	/**
	 * Sets the dialog message.
	 * 
	 * @param message
	 *            the new dialog message.
	 */
	public void setDialogMessage(String message) {
		DIALOG_MESSAGE = message;
	}

	/**
	 * Sets the dialog size.
	 * 
	 * @param size
	 *            the new dialog size.
	 */
	public void setSize(Point size) {
		initialSize = size;
	}

	/*
	 * @see Dialog#createButtonsForButtonBar
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, ID_OK_BUTTON, "OK",//$NON-NLS-1$
				true);
		createButton(parent, ID_CANCEL_BUTTON, "Cancel",//$NON-NLS-1$
				false);
	}

	/*
	 * @see TitleAreaDialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == ID_OK_BUTTON)
			handleOKPressed();
		else if (buttonId == ID_CANCEL_BUTTON)
			handleCancelPressed();
		else
			super.buttonPressed(buttonId);
	}

	/*
	 * @see Dialog#createContents
	 */
	protected Control createContents(Composite parent) {
		return super.createContents(parent);
	}

	/**
	 * Create the main part of this dialog.
	 * 
	 * @param parent
	 *            a container for the created contents
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dialogComp = (Composite) super.createDialogArea(parent);
		addContent(dialogComp);
		return dialogComp;
	}

	protected void addContent(Composite dialogComp) {
		Composite topComp = new Composite(dialogComp, SWT.NONE);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		topComp.setLayoutData(gd);
		topComp.setLayout(new GridLayout(1, false));

		// Ensure that the title area is set up in case the title was
		// set before the control was created.
		setTitle(DIALOG_TITLE);
		setMessage(DIALOG_MESSAGE);

		propertyPage.createControl(topComp);

		Label separator = new Label(topComp, SWT.HORIZONTAL | SWT.SEPARATOR);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		separator.setLayoutData(gd);

		dialogComp.layout(true);

		applyDialogFont(dialogComp);
		refreshStatus();
	}

	protected Display getDisplay() {

		Shell shell = getShell();
		if (shell != null) {
			return shell.getDisplay();
		}
		return Display.getDefault();
	}

	/*
	 * @see Dialog#configureShell
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SHELL_TITLE);
	}

	protected String getShellTitle() {
		return SHELL_TITLE;
	}

	/**
	 * Stores the current shell location in the dialog settings.
	 */
	protected void persistShellGeometry() {
		Point shellLocation = getShell().getLocation();
		IDialogSettings settings = getDialogSettings();
		settings.put(DIALOG_ORIGIN_X, shellLocation.x);
		settings.put(DIALOG_ORIGIN_Y, shellLocation.y);
	}

	/*
	 * @see Window#close
	 */
	public boolean close() {
		persistShellGeometry();
		return super.close();
	}

	/*
	 * @see Window#getInitialLocation()
	 */
	protected Point getInitialLocation(Point initialSize) {
		IDialogSettings settings = getDialogSettings();

		try {
			int x = settings.getInt(DIALOG_ORIGIN_X);
			int y = settings.getInt(DIALOG_ORIGIN_Y);

			return new Point(x, y);
		} catch (NumberFormatException e) {
			return super.getInitialLocation(initialSize);
		}
	}

	/*
	 * @see Window#getInitialSize()
	 */
	protected Point getInitialSize() {
		return initialSize;
	}

	/**
	 * Causes the cancel button to be selected. If the cancel button got pressed
	 * then any changes that may have been made must be disregarded and data loaded
	 * at init time must be restored.
	 * 
	 */
	protected void handleCancelPressed() {
		this.propertyPage.performCancel();
		cancelPressed();
	}

	/**
	 * Causes the ok button to be selected.
	 */
	protected void handleOKPressed() {
		this.propertyPage.performOk();
		close();
	}

	/**
	 * Return the dialog settings for this dialog. If it is not found then
	 * create and add an empty one.
	 * 
	 * @return IDialogSettings
	 */
	protected IDialogSettings getDialogSettings() {
		IDialogSettings settings = TerminalViewPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings section = settings
				.getSection(getDialogSettingsSectionName());
		if (section == null)
			section = settings.addNewSection(getDialogSettingsSectionName());
		return section;
	}

	protected String getDialogSettingsSectionName() {
		return "org.eclipse.tm.terminal.view.CONSOLE_CONFIGURATION_DIALOG_SECTION"; //$NON-NLS-1$
	}

	/**
	 * Refresh the ok, message, apply from current status of the page.
	 */
	protected void refreshStatus() {
		updateMessage();
		updateButtons();
	}

	/**
	 * Update the buttons.
	 */
	public void updateButtons() {
		if (getButton(ID_OK_BUTTON) != null) {
			getButton(ID_OK_BUTTON).setEnabled(propertyPage.isValid());
		}
	}

	/**
	 * Update the message line from the page.
	 */
	public void updateMessage() {
		if (propertyPage.isValid()) {
			setMessage(DIALOG_MESSAGE);
			setErrorMessage(null);
		} else if (propertyPage.getErrorMessage() == null) {
			setMessage(propertyPage.getMessage(), IMessageProvider.INFORMATION);
		} else {
			setErrorMessage(propertyPage.getErrorMessage());
		}
	}
}
