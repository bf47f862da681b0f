/*
 * Base property page that builds and checks the terminal console settings form: a line limit, a
 * clear-before-connect option, font and colours, and a capture-file choice. createContents lays
 * out the widgets, then asks the subclass to fill the value fields through initSavedValues. It
 * copies those fields into the widgets with loadPageValues and then validates. Every widget
 * listener calls setValid(checkState()), which also refreshes the status of an
 * AbstractPropertyDialog container. Subclasses supply initSavedValues and initDefaults, and the
 * getters read values back from the widgets rather than from the fields.
 */
package org.eclipse.tm.terminal.view.preferences;

import java.io.File;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.tm.internal.terminal.view.TerminalViewPlugin;
import org.eclipse.ui.dialogs.PropertyPage;

public abstract class AbstractConsoleConfigurationPropertyPage extends PropertyPage {
    
    // UI widgets
    protected Button clearConsoleButton;
    
    protected Button alwaysDefCapturePathButton;
    protected Button promptforDefCapturePathButton;
    protected Text capturePathField;
    protected Button capturePathBrowseButton;
    
    protected Text numberLinesField;
    
    protected Button invertColorsButton;    
        
    protected Label fontLabel;
    protected Button chooseFontButton;
        
    protected ColorFieldEditor backgroundColorEditor;
    protected ColorFieldEditor foregroundColorEditor;
        
    // values    
    protected boolean clearConsole;
    /**
     * Value fields are filled by the subclass's initSavedValues or initDefaults and copied into
     * the widgets by loadPageValues; this class never copies widget state back into them, except
     * fontData, which the font dialog replaces.
     */
    protected boolean invertColors;
    /**
     * Kept as text because it goes straight into numberLinesField; it must be non-null by the time
     * loadPageValues runs, since SWT Text rejects null text.
     */
    protected String maxLines;  
    protected boolean promptForCapturePath;
    protected String defaultCapturePath;   
    /**
     * Null means the default font; otherwise only element 0 is shown, and a new choice replaces
     * the array with a single entry.
     */
    protected FontData[] fontData;
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        // Holds the main panel which contains all the UI components.
        parent.setLayoutData(new GridData(GridData.FILL,
        		GridData.FILL, true, true));
        // Two-column grid with labels in the first column and their controls in the second; the
        // groups span both columns.
        Composite composite = new Composite(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        composite.setLayoutData(gridData);
        GridLayout grid = new GridLayout();
        grid.numColumns = 2;
        composite.setLayout(grid);

        applyDialogFont(composite);
        
        addGeneralConsoleSettings(composite);
        addFontSettingsGroup(composite);
        addColorSettingsGroup(composite);
        addCaptureGroup(composite);
        
        // Order matters: the widgets must exist before loadPageValues writes to them, and the
        // subclass must have set the value fields before they are copied.
        initSavedValues();
        loadPageValues();
        
        // Validates the loaded values at once, so an out-of-range saved line limit is reported as
        // soon as the page opens.
        setValid(checkState());
        
        return composite;
    }
    
    protected void addGeneralConsoleSettings(Composite parent)
    {
        clearConsoleButton = createCheckButton(parent,
        		"Always clear console before connect");
        // Spans both columns so the checkbox takes a row of its own.
        GridData data = new GridData();
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
        clearConsoleButton.setLayoutData(data);
        clearConsoleButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setValid(checkState());
            }
        });

        // limit console output field
        createLabel(parent, "Limit console output (# lines):");

        numberLinesField = createTextField(parent);
        // Rejects any insertion that contains a non-digit: typing or pasting 120 goes through,
        // while 12a or -5 is refused as a whole. Deletions carry empty text, pass the loop and are
        // allowed; upper-casing leaves digits unchanged.
        numberLinesField.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                e.text = e.text.toUpperCase();
                boolean doit = true;
                for (int i = 0; i < e.text.length(); i++) {
                    if ("0123456789".indexOf(e.text.charAt(i)) == -1) {
                        doit = false;
                        break;
                    }
                }
                e.doit = doit;
            }
        });
        // Revalidates on every edit, so an emptied or out-of-range field marks the page invalid at
        // once.
        numberLinesField.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setValid(checkState());
            }
        });
    }
    
    protected void addFontSettingsGroup(Composite parent)
    {
        Group fontSettingsGroup = new Group(parent, SWT.NONE);
        fontSettingsGroup.setText("Font Settings");
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        fontSettingsGroup.setLayout(layout);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
        fontSettingsGroup.setLayoutData(data);

        // Placeholder text, which updateFontDisplay replaces when loadPageValues runs.
        fontLabel = createLabel(fontSettingsGroup, "Courier New - regular - 10");
        // createLabel always installs a GridData, so this cast holds; the label is widened to fill
        // the row beside the button.
        data = (GridData) fontLabel.getLayoutData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        fontLabel.setLayoutData(data);
        chooseFontButton = createButton(fontSettingsGroup, "Choose Font ...");
        chooseFontButton.addSelectionListener(new FontButtonListener());
    }
    
    protected void addColorSettingsGroup(Composite parent)
    {
        Group colorSettingsGroup = new Group(parent, SWT.NONE);
        colorSettingsGroup.setText("Color Settings");
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        colorSettingsGroup.setLayout(layout);        
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;		
        colorSettingsGroup.setLayoutData(data);
                
        createLabel(colorSettingsGroup, "Console Background Color:");
        Composite backgroundPanel = new Composite(colorSettingsGroup, SWT.NONE);
        GridLayout colorBgLayout = new GridLayout();
        colorBgLayout.numColumns = 1;
        backgroundPanel.setLayout(colorBgLayout);
        backgroundPanel.setLayoutData(new GridData(
        		GridData.END, 
        		GridData.BEGINNING, 
        		true,
        		false));
        
        // The preference key matches the one given a default in initializeColorDefaults, so
        // loadDefault on this editor picks up that colour.
        backgroundColorEditor = new ColorFieldEditor("terminalBackgroundColor", "", backgroundPanel);
        backgroundColorEditor.setPage(this);
        backgroundColorEditor.setPreferenceStore(TerminalViewPlugin.getDefault()
        	.getPreferenceStore());
        
        createLabel(colorSettingsGroup, "Console Text Color:");
        Composite foregroundPanel = new Composite(colorSettingsGroup, SWT.NONE);
        GridLayout colorFgLayout = new GridLayout();
        colorFgLayout.numColumns = 1;
        foregroundPanel.setLayout(colorFgLayout);
        foregroundPanel.setLayoutData(new GridData(
        		GridData.END, 
        		GridData.BEGINNING,
        		true, 
        		false));
        
        // Same pattern for the text colour, under the terminalFontColor key.
        foregroundColorEditor = new ColorFieldEditor("terminalFontColor", "", foregroundPanel);
        foregroundColorEditor.setPage(this);
        foregroundColorEditor.setPreferenceStore(TerminalViewPlugin.getDefault()
        	.getPreferenceStore());
    }
    
    protected void addCaptureGroup(Composite parent)
    {
        Group captureGroup = new Group(parent, SWT.NONE);
        captureGroup.setText("Use the default file path to capture remote data");
        // Three columns: the Always use radio, the path field and the Browse button share one row,
        // while the prompt radio spans all three.
        captureGroup.setLayout(new GridLayout(3, false));
        captureGroup.setLayoutData(new GridData(
        		GridData.FILL, 
        		GridData.CENTER, 
        		true, 
        		false,
        		2, 
        		1));
        
        promptforDefCapturePathButton = createRadioButton(captureGroup,
        		"Prompt for file path");
        promptforDefCapturePathButton.setLayoutData(new GridData(
        		GridData.FILL, 
        		GridData.CENTER, 
        		true, 
        		false,
        		3, 
        		1));
        // Both radios sit in the same group, so SWT keeps them mutually exclusive. Each selection
        // change updates the path controls and revalidates, since only the Always use choice
        // requires a path.
        promptforDefCapturePathButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                updateCaptureGroup();
                setValid(checkState());
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        
        alwaysDefCapturePathButton = createRadioButton(captureGroup, "Always use:");
        alwaysDefCapturePathButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                updateCaptureGroup();
                setValid(checkState());
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        capturePathField = createTextField(captureGroup);
        capturePathField.setLayoutData(new GridData(
        		GridData.FILL, 
        		GridData.CENTER, 
        		true, 
        		false));
        capturePathField.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setValid(checkState());
            }
        });
        // Uses a file dialog rather than a directory dialog, in line with checkState's rule that
        // the path must be an existing file.
        capturePathBrowseButton = createFileBrowseButton(captureGroup, 
        		"Select a file", 
        		capturePathField);
    }
    
    /**
     * Only the first FontData is shown, and its style is matched exactly: BOLD gives bold, ITALIC
     * italic, BOLD|ITALIC bold italic, and any other value falls back to regular. For example,
     * Courier New in bold at 10 is shown as Courier New-bold-10.
     */
    protected void updateFontDisplay()
    {
        if (fontData == null) {
            fontLabel.setText("Font: default");
        } else {
            String style = "regular";
            if (fontData[0].getStyle() == SWT.BOLD) {
                style = "bold";
            } else if (fontData[0].getStyle() == SWT.ITALIC) {
                style = "italic";
            } else if (fontData[0].getStyle()
                    == (SWT.BOLD | SWT.ITALIC)) {
                style = "bold italic";
            }
            
            fontLabel.setText(fontData[0].getName() +
            		'-' + style +
            		'-' + fontData[0].getHeight());
        }
    }
        
    protected void updateCaptureGroup()
    {
        // The path field and the Browse button are usable only while Always use is selected.
        capturePathField.setEnabled(alwaysDefCapturePathButton
        		.getSelection());
        
        capturePathBrowseButton.setEnabled(alwaysDefCapturePathButton
        		.getSelection());
        
        // Selecting Always use resets the field to the saved defaultCapturePath, so text typed
        // earlier is replaced by the last saved value; with none saved the field keeps its text.
        if (alwaysDefCapturePathButton.getSelection() && defaultCapturePath != null) {
            capturePathField.setText(defaultCapturePath);
        }
    }
    
    /**
     * Registers the plugin's default font under terminalFont as the store's default only; a value
     * the user has already set is left unchanged.
     */
    public static void initializeFontDefaults(IPreferenceStore store)
    {
        PreferenceConverter.setDefault(store,
				"terminalFont", //$NON-NLS-1$
				TerminalViewPlugin.getDefault().getDefaultFontPreference());        
    }
    
    /**
     * Registers default background and text colours under the same keys that the colour editors
     * use.
     */
    public static void initializeColorDefaults(IPreferenceStore store)
    {
        PreferenceConverter.setDefault(store,
                "terminalBackgroundColor",
                TerminalViewPlugin.DEFAULT_BACKGROUND_COLOR);
        
        PreferenceConverter.setDefault(store,
                "terminalFontColor",
                TerminalViewPlugin.DEFAULT_FONT_COLOR);
    }
        
    /**
     * initDefaults must set the value fields to default values, and initSavedValues must set them
     * from saved settings; loadPageValues follows both.
     */
    protected abstract void initDefaults();
    protected abstract void initSavedValues();
    
    /**
     * Pushes the value fields into the widgets. Setting the line-limit text fires its modify
     * listener, which revalidates. The capture path is copied only when Always use is in effect,
     * and updateCaptureGroup then enables or disables the path controls to match.
     */
    protected void loadPageValues()
    {
        clearConsoleButton.setSelection(clearConsole);
        numberLinesField.setText(maxLines);
        updateFontDisplay();
        alwaysDefCapturePathButton.setSelection(!promptForCapturePath);
        promptforDefCapturePathButton.setSelection(promptForCapturePath);
        
        if (!promptForCapturePath && defaultCapturePath != null) {
            capturePathField.setText(defaultCapturePath);
        }
        
        updateCaptureGroup();
    }
    
    /**
     * Resets only the two colour editors to their store defaults; the other widgets are reset
     * through initDefaults and loadPageValues.
     */
    protected void loadDefaultValues()
    {
        backgroundColorEditor.loadDefault();
        foregroundColorEditor.loadDefault();
    }
    
    protected boolean getClearConsole()
    {
        return clearConsoleButton.getSelection();
    }
    
    protected boolean getInvertTerminalColors()
    {
        return invertColorsButton.getSelection();
    }
    
    /**
     * The getters read live widget state, trimmed where it is text, so checkState ignores
     * surrounding spaces.
     */
    protected String getMaxLines()
    {
        return numberLinesField.getText().trim();
    }
    
    protected boolean getPromptForCapturePath()
    {
        return promptforDefCapturePathButton.getSelection();
    }
    
    protected String getDefaultCapturePath()
    {
        return capturePathField.getText().trim();
    }
    
    /**
     * Besides setting the standard validity flag, refreshes the status of an
     * AbstractPropertyDialog container so it can show the new state.
     */
    public void setValid(boolean b)
    {
        super.setValid(b);
        if (getContainer() instanceof AbstractPropertyDialog) {
			((AbstractPropertyDialog)getContainer()).refreshStatus();
		}
    }
    
    protected boolean checkState()
    {
        // The null checks let checkState run before the widgets exist. Each failing rule sets the
        // error message, clears the normal message and returns false at the first failure.
        if (numberLinesField != null) {
            if (getMaxLines() == null || getMaxLines().length() <= 0)
            {
                setErrorMessage("The valid range is from 50 - 1,000,000 lines (inclusive)");
                setMessage(null);
                return false;
            }
            
            try {
                // The range is inclusive: 49 fails, 50 and 1000000 pass, and 1000001 fails. Text
                // too long for an int, such as 99999999999, throws NumberFormatException and gets
                // the same message.
                int num = Integer.parseInt(getMaxLines());
                if (num < 50 || num > 1000000) { 
                    setErrorMessage("The valid range is from 50 - 1,000,000 lines (inclusive)");
                    setMessage(null);
                    return false;
                }
            } catch (NumberFormatException e) {
                setErrorMessage("The valid range is from 50 - 1,000,000 lines (inclusive)");
                setMessage(null);
                return false;
            }
        }
        
        // The capture path is checked only when Always use is selected: it must be non-empty, must
        // exist and must not be a directory. The message shows the absolute path, so a relative
        // entry is resolved against the working directory.
        if (alwaysDefCapturePathButton != null &&
                alwaysDefCapturePathButton.getSelection()) {
            if (getDefaultCapturePath().length() < 1) {
                setErrorMessage("Capture path must be specified");
                setMessage(null);
                return false;
            }
            
            File f = new File(getDefaultCapturePath());
            
            if (!f.exists()) {
                setErrorMessage("File " + f.getAbsolutePath() + " does not exist");
                setMessage(null);
                return false;
            }
            
            if (f.isDirectory()) {
                setErrorMessage(f.getAbsolutePath() +
                        " is a directory. A file path must be specified");
                setMessage(null);
                return false;
            }
        }
        
        // All rules passed, so any earlier error is cleared.
        setErrorMessage(null);
        return true;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    protected void performDefaults() {
        // initDefaults resets the value fields, loadPageValues shows them, and the page is
        // revalidated before the base class finishes.
        initDefaults();
        loadPageValues();
        setValid(checkState());
        
        super.performDefaults();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    public boolean performOk() {
        performApply();
        return super.performOk();
    }
    
    /**
     * Create a button with the specified parent and label.
     */
    protected Button createButton(Composite parent, String label) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        
        // Gives the push button the standard dialog button size, taken from the page's font
        // metrics.
        setButtonLayoutData(button);
        
        return button;
    }
    
    /**
     * Creates and configures a check button.
     */
    protected static Button createCheckButton(Composite parent,
            String label) {
        Button button = new Button(parent,
        		SWT.CHECK | SWT.LEFT);
        button.setText(label);
        return button;
    }
    
    /**
     * Creates and configures a radio button.
     */
    protected static Button createRadioButton(Composite parent,
            String label)
    {
        Button button = new Button(parent,
        		SWT.RADIO | SWT.LEFT);
        button.setText(label);
        return button;
    }
    
    protected static Text createTextField(Composite parent) {
        // Single-line bordered field with a 200-pixel width hint that grows to fill its cell.
        Text text = new Text(parent, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 200;
        data.grabExcessHorizontalSpace = true;
        text.setLayoutData(data);
        return text;
    }
    
    protected static Combo createCombo(Composite parent, int style) {
        Combo combo = new Combo(parent, style);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 200;
		data.grabExcessHorizontalSpace = true;
        combo.setLayoutData(data);
        return combo;
    }
    
    protected static Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.LEFT);
        label.setText(text);
        GridData data = new GridData();
        data.horizontalSpan = 1;
        // Labels fill their one cell horizontally; callers such as addFontSettingsGroup adjust
        // this GridData after creation.
        data.horizontalAlignment = GridData.FILL;
        label.setLayoutData(data);
        return label;
    }
    
    protected Button createDirBrowseButton(
            Composite parent,
            String message,
            Text textField)
    {
        Button browseButton = createButton(parent, "&Browse ...");
        browseButton.addSelectionListener(
                new DirectoryBrowseButtonListener(message, textField));
        return browseButton;
    }
    
    protected Button createFileBrowseButton(
            Composite parent,
            String message,
            Text textField)
    {
        // Both Browse helpers create the same button and differ only in the listener, which writes
        // the chosen path into textField.
        Button browseButton = createButton(parent, "&Browse ...");
        browseButton.addSelectionListener(
                new FileBrowseButtonListener(message, textField));
        return browseButton;
    }

    /**
     * Innerclass to handle selection events.
     */
    protected class FontButtonListener implements SelectionListener {
        public FontButtonListener() {
            super();
        }
        
        public void widgetSelected(SelectionEvent e) {
            FontDialog fontDialog = new FontDialog(
                    Display.getDefault().getActiveShell(),
                    SWT.OPEN);
            
            // Seeds the dialog with the current font when one has been chosen; cancelling returns
            // null and leaves fontData as it was.
            if (fontData != null) {
                fontDialog.setFontList(fontData);
            }
            
            FontData fd = fontDialog.open();
            
            if (fd != null) {
                // A choice replaces the array with a single entry, so only that font is kept.
                fontData = new FontData[1];
                fontData[0] = fd;
                updateFontDisplay();
            }
            
            setValid(checkState());
        }
        
        public void widgetDefaultSelected(SelectionEvent e) {
        }
    }
    
    protected class DirectoryBrowseButtonListener
            implements SelectionListener {
        private String message;
        private Text field;
        
        public DirectoryBrowseButtonListener(String message, Text field) {
            this.message = message;
            this.field = field;
        }
        
        public void widgetSelected(SelectionEvent e) {
            DirectoryDialog captureDirDlg = new DirectoryDialog(Display.getDefault().getActiveShell(),
                    SWT.OPEN);
            captureDirDlg.setMessage(message);
            
            String dir = captureDirDlg.open();
            // A cancelled dialog returns null, and an empty result is ignored, so the field keeps
            // its text; validation runs either way.
            if (dir != null && dir.length() != 0) {
                field.setText(dir);
            }
            
            setValid(checkState());
        }
        
        public void widgetDefaultSelected(SelectionEvent e) {
            // do nothing
        }
    }
    
    protected class FileBrowseButtonListener implements SelectionListener {
        private String message;
        private Text field;
        
        public FileBrowseButtonListener(String message, Text field) {
            this.message = message;
            this.field = field;
        }
        
        public void widgetSelected(SelectionEvent e) {
            FileDialog captureFileDlg = new FileDialog(Display.getDefault().getActiveShell(),
                    SWT.OPEN);
            // For the file dialog the message becomes the window title, whereas the directory
            // dialog shows it as a message inside the dialog.
            captureFileDlg.setText(message);
            
            String file = captureFileDlg.open();
            // Writing the field also fires its modify listener, so the page is validated twice
            // after a successful choice.
            if (file != null && file.length() != 0) {
                field.setText(file);
            }
            
            setValid(checkState());
        }
        
        public void widgetDefaultSelected(SelectionEvent e) {
            // do nothing
        }
    }        
}
