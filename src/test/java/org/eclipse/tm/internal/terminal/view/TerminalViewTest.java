/*
 * Runs a TerminalView in a real shell through TestHost, with an actual /bin/sh session behind the
 * connect action. The tests cover preferences reaching the widget and toolbar, typing into and
 * ending a session, clearing on connect, the line limit and the capture file. Session output
 * arrives on a reader thread and is shown through asyncExec, so each check on it goes through
 * TestHost.waitFor, which dispatches events. Every test must assign view, since the teardown
 * disposes it.
 */
package org.eclipse.tm.internal.terminal.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.tm.internal.terminal.actions.TerminalActionCaptureText;
import org.eclipse.tm.internal.terminal.actions.TerminalActionConfiguration;
import org.eclipse.tm.internal.terminal.actions.TerminalActionConnectDisconnect;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerminalViewTest {

  private TerminalViewPlugin plugin;
  private Shell shell;
  private TerminalView view;

  @BeforeEach
  void start() throws Exception {
    plugin = TestHost.startCleanPlugin();
    shell = new Shell();
  }

  @AfterEach
  void stop() throws Exception {
    // Disposing the view first ends its session and removes its listener from the console manager
    // while the shell and the manager still exist.
    view.dispose();
    shell.dispose();
    plugin.stop(null);
  }

  private String output() {
    return view.fText.getText();
  }

  @Test
  void startsFromThePreferencesWithTheThreeActionsOnItsToolbar() {
    FontData[] font = new FontData[] {new FontData("Monospace", 14, SWT.BOLD)};
    PreferenceConverter.setValue(plugin.getPreferenceStore(), "terminalFont", font);
    PreferenceConverter.setValue(plugin.getPreferenceStore(), "terminalBackgroundColor", new RGB(0, 0, 64));
    PreferenceConverter.setValue(plugin.getPreferenceStore(), "terminalFontColor", new RGB(255, 255, 0));
    plugin.setClearTerminalPreference(false);
    plugin.setTerminalMaxLinesPreference("60");
    view = TestHost.openView(shell);

    assertArrayEquals(font, view.fText.getFont().getFontData());
    assertEquals(new RGB(0, 0, 64), view.fText.getBackground().getRGB());
    assertEquals(new RGB(255, 255, 0), view.fText.getForeground().getRGB());
    assertFalse(view.getClearConsole());
    assertEquals(60, view.getMaxLines());
    // The indexes follow the order in which createPartControl adds the actions.
    assertInstanceOf(TerminalActionConnectDisconnect.class, TestHost.action(view, 0));
    assertInstanceOf(TerminalActionCaptureText.class, TestHost.action(view, 1));
    assertInstanceOf(TerminalActionConfiguration.class, TestHost.action(view, 2));
  }

  @Test
  void connectRunsWhatIsTypedAndDisconnectOrExitEndsTheSession() {
    view = TestHost.openView(shell);
    IAction connect = TestHost.action(view, 0);
    connect.run();
    assertTrue(connect.isChecked());
    assertFalse(view.isDisconnected());
    // onKeyTyped turns the carriage return into a newline and echoes each key itself, which is
    // where the "echo $((6*7))\n" asserted below comes from. The shell's answer, 42, comes through
    // the reader thread.
    TestHost.type(view, "echo $((6*7))\r");
    TestHost.waitFor(() -> output().contains("42\n"));
    assertTrue(output().contains("echo $((6*7))\n"), output());

    // The same action toggles, so running it again ends the session.
    connect.run();
    assertFalse(connect.isChecked());
    assertTrue(view.isDisconnected());

    connect.run();
    // Ending the shell from inside also counts as disconnected, because isDisconnected checks
    // whether the process is still alive.
    TestHost.type(view, "exit\r");
    TestHost.waitFor(view::isDisconnected);
  }

  @Test
  void connectClearsTheOutputFirstOnlyWhenSetTo() {
    view = TestHost.openView(shell);
    IAction connect = TestHost.action(view, 0);
    // Feeds text as if the session had sent it. With nothing saved, the next connect clears it.
    view.receive("earlier output\n");
    connect.run();
    assertFalse(output().contains("earlier output"));
    connect.run();

    // The view must be the event source, because onPropertyChange ignores changes fired for any
    // other object.
    plugin.getConsoleManager().firePropertyChange(view, "clearTerminal", Boolean.TRUE, Boolean.FALSE);
    view.receive("kept output\n");
    connect.run();
    assertTrue(output().contains("kept output"));
  }

  @Test
  void outputBeyondTheLineLimitDropsTheOldestLines() {
    plugin.setTerminalMaxLinesPreference("50");
    view = TestHost.openView(shell);
    TestHost.action(view, 0).run();
    // The shell prints 1 to 100, one per line. Trimming after each append keeps 50 lines ending
    // with the line after the final newline, so the 49 lines from 52 to 100 remain.
    TestHost.type(view, "seq 1 100\r");
    TestHost.waitFor(() -> output().contains("\n100\n"));
    assertEquals(50, view.fText.getLineCount());
    assertTrue(output().startsWith("52\n53\n"), output());
  }

  @Test
  void captureAppendsTheSessionsOutputToTheCapturePathUntilTurnedOff(@TempDir Path dir) throws Exception {
    // Seeded so the test can show that capture appends to the file rather than replacing it.
    Path file = Files.writeString(dir.resolve("capture.txt"), "earlier\n");
    // Without prompting, setCaptureData opens the stored path directly instead of showing a file
    // dialog.
    plugin.setTerminalPromptForCapturePathPreference(false);
    plugin.setTerminalCapturePathPreference(file.toString());
    view = TestHost.openView(shell);
    IAction capture = TestHost.action(view, 1);
    TestHost.action(view, 0).run();

    capture.run();
    assertTrue(capture.isChecked());
    TestHost.type(view, "echo cap$((1+1))\r");
    TestHost.waitFor(() -> output().contains("cap2\n"));
    capture.run();
    assertFalse(capture.isChecked());
    TestHost.type(view, "echo cap$((2+1))\r");
    TestHost.waitFor(() -> output().contains("cap3\n"));

    String captured = Files.readString(file);
    assertTrue(captured.startsWith("earlier\n"), captured);
    assertTrue(captured.contains("cap2\n"), captured);
    // The typed command reaches the screen only through onKeyTyped's own echo, never through
    // receive, so it is not captured.
    assertFalse(captured.contains("echo"), captured);
    assertFalse(captured.contains("cap3"), captured);
  }
}
