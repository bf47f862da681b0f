/*
 * Tests the console property dialog opened by the terminal view's action at index 2. OK must fire
 * one console-manager property event per changed value and the view must take up the new values.
 * Cancel must fire nothing and leave the default line limit, while the dialog's position still
 * survives a plug-in restart. Each test starts a clean plug-in and a view on a fresh shell, and
 * disposes them in reverse order afterwards.
 */
package org.eclipse.tm.terminal.view.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.tm.internal.terminal.view.TerminalView;
import org.eclipse.tm.internal.terminal.view.TerminalViewPlugin;
import org.eclipse.tm.internal.terminal.view.TestHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsolePropertyDialogTest {

  private TerminalViewPlugin plugin;
  private Shell shell;
  private TerminalView view;
  /**
   * Holds the property names from the console manager's events, in the order they fired, so the
   * tests can check both which events fired and their order.
   */
  private final List<String> fired = new ArrayList<>();

  @TempDir
  Path dir;

  @BeforeEach
  void start() throws Exception {
    plugin = TestHost.startCleanPlugin();
    plugin.setTerminalPromptForCapturePathPreference(false);
    // Turns off the capture-path prompt and points the capture path at a file that exists, so the
    // always-use path names a real file.
    plugin.setTerminalCapturePathPreference(Files.createFile(dir.resolve("log.txt")).toString());
    shell = new Shell();
    view = TestHost.openView(shell);
    // Added after the view is open, so only events caused by the dialog are recorded.
    plugin.getConsoleManager().addPropertyChangeListener(e -> fired.add(e.getProperty()));
  }

  @AfterEach
  void stop() throws Exception {
    view.dispose();
    shell.dispose();
    plugin.stop(null);
  }

  private static TerminalConfigurationPropertyPage page(ConsolePropertyDialog dialog) {
    return (TerminalConfigurationPropertyPage) dialog.propertyPage;
  }

  @Test
  void okFiresAnEventForEachChangedValueAndTheViewTakesThem() {
    // The callback is registered before the action runs, and it drives the dialog once that action
    // opens it.
    TestHost.whenOpen(ConsolePropertyDialog.class, dialog -> {
      page(dialog).numberLinesField.setText("500");
      page(dialog).backgroundColorEditor.getColorSelector().setColorValue(new RGB(10, 20, 30));
      dialog.buttonPressed(AbstractPropertyDialog.ID_OK_BUTTON);
    });
    TestHost.action(view, 2).run();
    // Only the two edited values fire, in the order of their fields, and no event fires for any
    // other value.
    assertEquals(List.of("terminalMaxLines", "terminalBackgroundColor"), fired);
    assertEquals(500, view.getMaxLines());
    assertEquals(new RGB(10, 20, 30), view.getBackColor());
  }

  @Test
  void cancelChangesNothingAndTheDialogReopensWhereItWasClosed() throws Exception {
    TestHost.whenOpen(ConsolePropertyDialog.class, dialog -> {
      page(dialog).numberLinesField.setText("500");
      dialog.getShell().setLocation(123, 45);
      dialog.buttonPressed(AbstractPropertyDialog.ID_CANCEL_BUTTON);
    });
    TestHost.action(view, 2).run();
    assertEquals(List.of(), fired);
    // 10000 is the default line limit, so cancel left the view unchanged.
    assertEquals(10000, view.getMaxLines());

    // Stopping saves the dialog settings to the state folder, and the non-clean start reads them
    // back, so the next open can restore the position.
    plugin.stop(null);
    plugin = TestHost.startPlugin();
    // A one-slot array lets the callback hand the location out of the lambda.
    Point[] reopenedAt = new Point[1];
    TestHost.whenOpen(ConsolePropertyDialog.class, dialog -> {
      reopenedAt[0] = dialog.getShell().getLocation();
      dialog.buttonPressed(AbstractPropertyDialog.ID_CANCEL_BUTTON);
    });
    TestHost.action(view, 2).run();
    assertEquals(new Point(123, 45), reopenedAt[0]);
  }
}
