/*
 * Toggle action that connects or disconnects the target view's session depending on its current
 * state, and uses its checked state to show which of the two it chose. The constructor passes the
 * cached class name and the check box style to TerminalAction and starts unchecked. updateAction
 * lets callers replace the text, tooltip, images and enabled state later.
 */
package org.eclipse.tm.internal.terminal.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.tm.internal.terminal.view.ITerminalView;

/**
 *
 * Class used to represent a toggle action
 * used to connect/disconnect against the current session
 *
 */
public class TerminalActionConnectDisconnect extends TerminalAction {

  static private Class classRef = null;

  /**
   * @exception java.lang.ClassNotFoundException
   */
  public TerminalActionConnectDisconnect(ITerminalView target) throws ClassNotFoundException {
    super(target, getClassName(), IAction.AS_CHECK_BOX);
    setupAction(
      ActionMessages.CONNECT,
      ActionMessages.CONNECT,
      "ImageClclConnect",
      "ImageElclConnect",
      "ImageDlclConnect",
      true);
    setChecked(false);
  }
  /**
   * This methods returns the class name that has initially passed
   * to the constructor.
   */
  private static String getClassName() {
    Class c = classRef;
    if (c == null) {
      try {
        c = Class.forName("org.eclipse.tm.internal.terminal.actions.TerminalActionConnectDisconnect");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      classRef = c;
    }
    return c.getName();

  }
  public void run() {
    // Checked becomes true exactly when the view is disconnected, so a run on a disconnected view
    // connects it and a run on a connected view disconnects it; the check mark then stays as set
    // here until the next run.
    this.setChecked(fTarget.isDisconnected());
    if (this.isChecked()) {
      fTarget.onTerminalConnect();
    } else {
      fTarget.onTerminalDisconnect();
    }
  }
  public void updateAction(
    String strText,
    String strToolTip,
    String strImage,
    String strEnabledImage,
    String strDisabledImage,
    boolean bEnabled) {
	setupAction(
	      strText,
	      strToolTip,
	      strImage,
	      strEnabledImage,
	      strDisabledImage,
	      bEnabled);   
  }
}
