package org.eclipse.tm.internal.terminal.actions;

import org.eclipse.osgi.util.NLS;

/**
 * The actions' labels, read from ActionMessages.properties beside this class.
 */
public class ActionMessages extends NLS {

  static {
    NLS.initializeMessages(ActionMessages.class.getName(), ActionMessages.class);
  }

  public static String CONNECT;
  public static String CAPTURE_DATA_0;
  public static String CAPTURE_DATA_1;
  public static String TERMINAL_APPEARANCE;
}
