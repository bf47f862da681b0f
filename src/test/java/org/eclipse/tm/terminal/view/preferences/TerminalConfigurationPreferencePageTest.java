/*
 * Tests the terminal preference page hosted in a plain JFace preference dialog. One test checks
 * the defaults the initializer writes into the plug-in's store, and others check that the page
 * opens on saved values. The rest check the line-limit range and always-use file checks, that
 * Apply persists across a plug-in restart, and that Restore Defaults resets the widgets. Tests
 * change widgets directly and call isValid and getErrorMessage to read the page's validation
 * state.
 */
package org.eclipse.tm.terminal.view.preferences;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.tm.internal.terminal.view.TerminalViewPlugin;
import org.eclipse.tm.internal.terminal.view.TestHost;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerminalConfigurationPreferencePageTest {

  /**
   * The exact error text the page shows for a line limit outside 50 to 1,000,000 or for an empty
   * field.
   */
  private static final String RANGE = "The valid range is from 50 - 1,000,000 lines (inclusive)";

  private TerminalViewPlugin plugin;
  private Shell shell;
  private PreferenceDialog dialog;
  private TerminalConfigurationPreferencePage page;

  @TempDir
  Path dir;

  @BeforeEach
  void start() throws Exception {
    plugin = TestHost.startCleanPlugin();
    shell = new Shell();
  }

  @AfterEach
  void stop() throws Exception {
    shell.dispose();
    plugin.stop(null);
  }

  /** Opens the page in a preference dialog after init, as the workbench does. */
  private void open() {
    page = new TerminalConfigurationPreferencePage();
    // init runs before the dialog creates the page's controls, matching the order the workbench
    // uses.
    page.init(PlatformUI.getWorkbench());
    PreferenceManager manager = new PreferenceManager();
    manager.addToRoot(new PreferenceNode("terminal", page));
    dialog = new PreferenceDialog(shell, manager);
    // Without blocking, open returns at once and the test can work the widgets of the open dialog.
    dialog.setBlockOnOpen(false);
    dialog.open();
  }

  private void chooseAlwaysUse(String path) {
    page.promptforDefCapturePathButton.setSelection(false);
    page.alwaysDefCapturePathButton.setSelection(true);
    // setSelection on an SWT button sends no Selection event, so the event is sent by hand to let
    // the page react to the radio change.
    page.alwaysDefCapturePathButton.notifyListeners(SWT.Selection, new Event());
    page.capturePathField.setText(path);
  }

  @Test
  void initializerPutsTheDefaultsIntoThePluginsStore() {
    IPreferenceStore store = plugin.getPreferenceStore();
    assertTrue(store.getBoolean("clearTerminal"));
    assertFalse(store.getBoolean("invertColorsTerminal"));
    // The line limit is kept as a string, so the default reads back as "10000".
    assertEquals("10000", store.getString("terminalMaxLines"));
    assertTrue(store.getBoolean("terminalPromptForCapturePath"));
    assertEquals(TerminalViewPlugin.DEFAULT_CAPTURE_PATH + "terminal_log.txt",
      store.getString("terminalDefaultCapturePath"));
    assertArrayEquals(plugin.getDefaultFontPreference(), PreferenceConverter.getFontDataArray(store, "terminalFont"));
    assertEquals(TerminalViewPlugin.DEFAULT_BACKGROUND_COLOR,
      PreferenceConverter.getColor(store, "terminalBackgroundColor"));
    assertEquals(TerminalViewPlugin.DEFAULT_FONT_COLOR, PreferenceConverter.getColor(store, "terminalFontColor"));
  }

  @Test
  void opensOnTheSavedValues() throws Exception {
    String file = Files.createFile(dir.resolve("log.txt")).toString();
    // Values are saved through the plug-in before open, so the page must read them when it builds
    // its controls.
    plugin.setClearTerminalPreference(false);
    plugin.setTerminalMaxLinesPreference("300");
    plugin.setTerminalPromptForCapturePathPreference(false);
    plugin.setTerminalCapturePathPreference(file);
    open();
    assertFalse(page.clearConsoleButton.getSelection());
    assertEquals("300", page.numberLinesField.getText());
    assertTrue(page.alwaysDefCapturePathButton.getSelection());
    assertEquals(file, page.capturePathField.getText());
    assertTrue(page.isValid());
  }

  @Test
  void lineLimitMustLieFrom50To1000000() {
    open();
    // 49 and 1000001 lie one step outside each bound, and the empty string is rejected with the
    // same range message.
    for (String lines : new String[] {"49", "1000001", ""}) {
      page.numberLinesField.setText(lines);
      assertFalse(page.isValid(), lines);
      assertEquals(RANGE, page.getErrorMessage(), lines);
    }
    // 50 is the lower bound itself, and being valid it also clears the error message.
    page.numberLinesField.setText("50");
    assertTrue(page.isValid());
    assertNull(page.getErrorMessage());
  }

  @Test
  void alwaysUseNeedsAnExistingFile() throws Exception {
    open();
    File missing = dir.resolve("missing.txt").toFile();
    chooseAlwaysUse(missing.getPath());
    assertFalse(page.isValid());
    // A missing file is reported by its absolute path, while the directory message below uses the
    // path as given.
    assertEquals("File " + missing.getAbsolutePath() + " does not exist", page.getErrorMessage());

    chooseAlwaysUse(dir.toString());
    assertFalse(page.isValid());
    assertEquals(dir + " is a directory. A file path must be specified", page.getErrorMessage());

    chooseAlwaysUse(Files.createFile(dir.resolve("log.txt")).toString());
    assertTrue(page.isValid());
  }

  @Test
  void applyStoresTheValuesForTheNextStart() throws Exception {
    String file = Files.createFile(dir.resolve("log.txt")).toString();
    open();
    page.clearConsoleButton.setSelection(false);
    // The event is sent by hand because setSelection alone does not notify the page's listeners.
    page.clearConsoleButton.notifyListeners(SWT.Selection, new Event());
    page.numberLinesField.setText("2000");
    chooseAlwaysUse(file);
    TestHost.press(dialog.getShell(), "Apply");
    dialog.close();

    // Stopping saves the preference store, and the non-clean start reloads it from the state
    // folder, so these checks read what Apply stored.
    plugin.stop(null);
    plugin = TestHost.startPlugin();
    assertFalse(plugin.getClearTerminalPreference());
    assertEquals("2000", plugin.getTerminalMaxLinesPreference());
    assertFalse(plugin.getTerminalPromptForCapturePath());
    assertEquals(file, plugin.getTerminalCapturePath());
  }

  @Test
  void restoreDefaultsBringsBackTheDefaults() {
    plugin.setTerminalMaxLinesPreference("300");
    plugin.setClearTerminalPreference(false);
    open();
    // Only the page's widgets are checked here, not the store.
    TestHost.press(dialog.getShell(), "Restore Defaults");
    assertEquals("10000", page.numberLinesField.getText());
    assertTrue(page.clearConsoleButton.getSelection());
    assertTrue(page.promptforDefCapturePathButton.getSelection());
  }
}
