/*
 * Menu action that asks the target view to open its terminal configuration each time it runs. The
 * constructor passes the lazily cached class name to TerminalAction and registers the appearance
 * labels and image keys. It also passes the plugin's image registry, an extra argument that the
 * other actions do not give.
 */
package org.eclipse.tm.internal.terminal.actions;

import org.eclipse.tm.internal.terminal.view.ITerminalView;
import org.eclipse.tm.internal.terminal.view.TerminalViewPlugin;

/**
 *
 * Class used to represent a menu action
 * used to modify the configuration attributes
 * of the current terminal session
 *
 */
public class TerminalActionConfiguration extends TerminalAction {

  static private Class classRef = null;

  /**
   * @exception java.lang.ClassNotFoundException
   */
  public TerminalActionConfiguration(ITerminalView target) throws ClassNotFoundException {
    super(target, getClassName());
    setupAction(
      ActionMessages.TERMINAL_APPEARANCE,
      ActionMessages.TERMINAL_APPEARANCE,
      "ImageEtoolAppearance",
      "ImageEtoolAppearance",
      "ImageEtoolAppearance",
      true,
      TerminalViewPlugin.getDefault().getImageRegistry());
  }
  /**
   * This methods returns the class name that has initially passed
   * to the constructor.
   */
  private static String getClassName() {
    Class c = classRef;
    if (c == null) {
      try {
        // Resolved only once, after which later constructions reuse classRef; a failed lookup
        // surfaces as NoClassDefFoundError rather than the declared checked exception.
        c = Class.forName("org.eclipse.tm.internal.terminal.actions.TerminalActionConfiguration");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      classRef = c;
    }
    return c.getName();

  }
  public void run() {
    fTarget.onTerminalConfiguration();
  }
}
