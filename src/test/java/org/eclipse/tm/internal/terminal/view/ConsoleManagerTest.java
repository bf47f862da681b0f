/*
 * Checks how the console manager fans out a property change. Each listener hears the change in the
 * order it was added, and a listener that throws is logged to standard error while the rest and
 * the caller carry on. Each test gets a plug-in started with nothing saved and stops it
 * afterwards.
 */
package org.eclipse.tm.internal.terminal.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConsoleManagerTest {

  private TerminalViewPlugin plugin;
  private ConsoleManager manager;
  private final List<String> heard = new ArrayList<>();

  @BeforeEach
  void start() throws Exception {
    plugin = TestHost.startCleanPlugin();
    manager = plugin.getConsoleManager();
  }

  @AfterEach
  void stop() throws Exception {
    plugin.stop(null);
  }

  @Test
  void everyListenerHearsEachChange() {
    manager.addPropertyChangeListener(e -> heard.add("first " + e.getProperty() + "=" + e.getNewValue()));
    manager.addPropertyChangeListener(e -> heard.add("second " + e.getProperty() + "=" + e.getNewValue()));
    // Old value 100, new 200. The listeners record only the new value, and the expected list
    // follows the order in which they were added.
    manager.firePropertyChange(this, "terminalMaxLines", 100, 200);
    assertEquals(List.of("first terminalMaxLines=200", "second terminalMaxLines=200"), heard);
  }

  @Test
  void aListenerThatThrowsStopsNeitherTheRestNorTheCallerAndIsLogged() {
    manager.addPropertyChangeListener(e -> {
      throw new IllegalStateException("listener broke");
    });
    manager.addPropertyChangeListener(e -> heard.add(e.getProperty()));
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Standard error is swapped for a buffer to catch the log. It is put back in the finally block
    // even if firing throws.
    System.setErr(new PrintStream(log, true));
    try {
      manager.firePropertyChange(this, "clearTerminal", true, false);
    } finally {
      System.setErr(err);
    }
    // Only the second listener's entry appears, so the first listener's exception neither stopped
    // it nor reached this call.
    assertEquals(List.of("clearTerminal"), heard);
    assertTrue(log.toString().contains("Exception occurred during console property change notification."), log.toString());
    assertTrue(log.toString().contains("listener broke"));
  }
}
