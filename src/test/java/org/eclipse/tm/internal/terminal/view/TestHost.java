/*
 * Stands in for the workbench in tests. It starts the plug-in, optionally after deleting the files
 * saved in the folder named by the workbench.state.dir system property, and opens a TerminalView
 * whose site supplies only the shell and a toolbar. The other helpers drive the UI from the thread
 * that created the display: they find toolbar actions, send key events, pump events until a
 * condition holds, act on a window once it is shown and press buttons by label.
 */
package org.eclipse.tm.internal.terminal.view;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.tm.terminal.view.preferences.TerminalPreferenceInitializer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;

/**
 * Plays the workbench's part for the tests, as the example does for a user.
 */
public final class TestHost {

  private TestHost() {
  }

  /** Starts the plug-in on what an earlier one saved, as the workbench does. */
  public static TerminalViewPlugin startPlugin() throws Exception {
    // Creates the default display on this thread if none exists yet, before the plug-in or the
    // font registry needs one.
    Display.getDefault();
    TerminalViewPlugin plugin = new TerminalViewPlugin();
    plugin.start(null);
    JFaceResources.getFontRegistry().put("terminal.views.view.font.definition",
      JFaceResources.getTextFont().getFontData());
    new TerminalPreferenceInitializer().initializeDefaultPreferences();
    return plugin;
  }

  /** Starts the plug-in with nothing saved. */
  public static TerminalViewPlugin startCleanPlugin() throws Exception {
    File[] saved = new File(System.getProperty("workbench.state.dir")).listFiles();
    // listFiles returns null when the folder is missing, and the loop condition allows for that.
    // Only the folder's direct entries are deleted.
    for (int i = 0; saved != null && i < saved.length; i++) {
      saved[i].delete();
    }
    return startPlugin();
  }

  public static TerminalView openView(Shell shell) {
    ToolBarManager toolBar = new ToolBarManager();
    toolBar.createControl(shell);
    IActionBars actionBars = () -> toolBar;
    TerminalView view = new TerminalView();
    view.init(new IViewSite() {
      public Shell getShell() {
        return shell;
      }

      public IActionBars getActionBars() {
        return actionBars;
      }
    });
    // FillLayout shares the shell between the toolbar control made above and the view's text
    // widget.
    shell.setLayout(new FillLayout());
    view.createPartControl(shell);
    // Turns the actions that createPartControl added into toolbar items, which action then looks
    // up by index.
    toolBar.update(true);
    shell.open();
    return view;
  }

  /** The view's toolbar action at the given place. */
  public static IAction action(TerminalView view, int index) {
    // The cast holds for actions added with add(IAction), which JFace wraps in
    // ActionContributionItem.
    return ((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().getItems()[index])
      .getAction();
  }

  public static void type(TerminalView view, String keys) {
    for (char key : keys.toCharArray()) {
      Event event = new Event();
      event.character = key;
      // Only character is set, which is all the view's key listener reads.
      view.fText.notifyListeners(SWT.KeyDown, event);
    }
  }

  public static void waitFor(BooleanSupplier condition) {
    Display display = Display.getDefault();
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out on: " + condition);
      }
      if (!display.readAndDispatch()) {
        // The 20 ms timer wakes sleep even when no event arrives. This lets conditions such as
        // isDisconnected, which change without any display event, be checked again. The whole wait
        // gives up after 10 seconds.
        display.timerExec(20, () -> { });
        display.sleep();
      }
    }
  }

  /** Acts on the first open window whose data is of the given type, once it is open. */
  public static <T> void whenOpen(Class<T> type, Consumer<T> action) {
    Display display = Display.getDefault();
    // Polls every 50 ms by rescheduling itself until a visible shell carries data of the given
    // type, then acts once. It depends on an event loop running, such as the one a modal dialog's
    // open runs.
    display.timerExec(50, () -> {
      for (Shell shell : display.getShells()) {
        if (type.isInstance(shell.getData()) && shell.isVisible()) {
          action.accept(type.cast(shell.getData()));
          return;
        }
      }
      whenOpen(type, action);
    });
  }

  /** Presses the push button with the given label, as a user's click does. */
  public static void press(Control control, String label) {
    // Mnemonic ampersands are dropped, so "&OK" matches "OK". The search goes into every child, so
    // each matching button in the tree is pressed.
    if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(label)) {
      control.notifyListeners(SWT.Selection, new Event());
    } else if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        press(child, label);
      }
    }
  }
}
