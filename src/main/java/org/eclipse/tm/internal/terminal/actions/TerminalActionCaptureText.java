/*
 * Toggle action that flips the target view's capture-data flag on each run and shows the resulting
 * flag as its checked state. The constructor passes the lazily cached class name and the radio
 * button style to TerminalAction, then sets the capture labels and image keys; getClassName loads
 * the Class once and reuses it for later instances.
 */
package org.eclipse.tm.internal.terminal.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.tm.internal.terminal.view.ITerminalView;

/**
 *
 * Class used to represent a toggle action
 * used to issue a captureText against the current session
 *
 */
public class TerminalActionCaptureText extends TerminalAction {

  static private Class classRef = null;

  /**
   * @exception java.lang.ClassNotFoundException
   */
  public TerminalActionCaptureText(ITerminalView target) throws ClassNotFoundException {
    super(target, getClassName(), IAction.AS_RADIO_BUTTON);
    setupAction(
      ActionMessages.CAPTURE_DATA_0,
      ActionMessages.CAPTURE_DATA_1,
      "ImageEtoolCapture",
      "ImageEtoolCapture",
      "ImageEtoolCapture",
      true);
  }
  /**
   * This methods returns the class name that has initially passed
   * to the constructor.
   */
  private static String getClassName() {
    Class c = classRef;
    if (c == null) {
      try {
        c = Class.forName("org.eclipse.tm.internal.terminal.actions.TerminalActionCaptureText");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      classRef = c;
    }
    return c.getName();

  }
  public void run() {
    // Reads the flag back after setting it, so the check mark shows what the view reports.
    fTarget.setCaptureData(!fTarget.getCaptureData());
    this.setChecked(fTarget.getCaptureData());
  }
}
