/*
 * Plug-in singleton that the terminal view and its actions reach through getDefault. It owns the
 * console manager, which is created on first request and shut down in stop, and it fills the image
 * registry with the toolbar icons under /icons. Each terminal setting has three methods on the
 * plug-in's preference store: a getter for the stored value, a getter for its default and a
 * setter. They use the same keys that the view's property changes carry. The line limit is kept as
 * a string.
 */
package org.eclipse.tm.internal.terminal.view;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The terminal view plug-in: its preferences, images and console manager.
 */
public class TerminalViewPlugin extends AbstractUIPlugin {

  public static final String PLUGIN_ID = "org.eclipse.tm.terminal.view"; //$NON-NLS-1$

  /**
   * White background and black text.
   */
  public static final RGB DEFAULT_BACKGROUND_COLOR = new RGB(255, 255, 255);
  public static final RGB DEFAULT_FONT_COLOR = new RGB(0, 0, 0);
  /** The folder a capture file goes to unless another is chosen, ending in a separator. */
  public static final String DEFAULT_CAPTURE_PATH = System.getProperty("user.home") + File.separator; //$NON-NLS-1$

  /**
   * Set by the constructor, so it holds the most recently constructed plug-in and is null until
   * one is built.
   */
  private static TerminalViewPlugin plugin;

  private ConsoleManager fConsoleManager;

  public TerminalViewPlugin() {
    plugin = this;
  }

  public static TerminalViewPlugin getDefault() {
    return plugin;
  }

  /**
   * The manager is shut down only if getConsoleManager ever created it. The example and the tests
   * dispose the view, which removes its listener, before this runs.
   */
  public void stop(BundleContext context) throws Exception {
    if (fConsoleManager != null) {
      fConsoleManager.shutdown();
    }
    super.stop(context);
  }

  /**
   * Created lazily, so starting the plug-in alone makes no manager.
   */
  public ConsoleManager getConsoleManager() {
    if (fConsoleManager == null) {
      fConsoleManager = new ConsoleManager();
    }
    return fConsoleManager;
  }

  /**
   * AbstractUIPlugin calls this when the registry is first asked for. The keys are the names that
   * actions pass to TerminalAction.setupAction, which looks them up with getDescriptor.
   */
  protected void initializeImageRegistry(ImageRegistry imageRegistry) {
    putImage(imageRegistry, "ImageClclConnect", "clcl16/connect_co.png"); //$NON-NLS-1$ //$NON-NLS-2$
    putImage(imageRegistry, "ImageElclConnect", "elcl16/connect_co.png"); //$NON-NLS-1$ //$NON-NLS-2$
    putImage(imageRegistry, "ImageDlclConnect", "dlcl16/connect_co.png"); //$NON-NLS-1$ //$NON-NLS-2$
    putImage(imageRegistry, "ImageEtoolCapture", "etool16/capture.png"); //$NON-NLS-1$ //$NON-NLS-2$
    putImage(imageRegistry, "ImageEtoolAppearance", "etool16/appearance.png"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  private void putImage(ImageRegistry imageRegistry, String strKey, String strPath) {
    // The leading slash makes the path absolute on the class path, so "clcl16/connect_co.png" is
    // looked up as /icons/clcl16/connect_co.png, not under this class's package.
    imageRegistry.put(strKey, ImageDescriptor.createFromFile(TerminalViewPlugin.class, "/icons/" + strPath)); //$NON-NLS-1$
  }

  /** The font registered under the terminal's font definition, the default font where none is. */
  public FontData[] getDefaultFontPreference() {
    return JFaceResources.getFont("terminal.views.view.font.definition").getFontData(); //$NON-NLS-1$
  }

  public boolean getClearTerminalPreference() {
    return getPreferenceStore().getBoolean("clearTerminal"); //$NON-NLS-1$
  }

  public boolean getDefaultClearTerminalPreference() {
    return getPreferenceStore().getDefaultBoolean("clearTerminal"); //$NON-NLS-1$
  }

  public void setClearTerminalPreference(boolean bClearTerminal) {
    getPreferenceStore().setValue("clearTerminal", bClearTerminal); //$NON-NLS-1$
  }

  /**
   * Stored as text. TerminalView turns it into its line limit with Integer.parseInt, which throws
   * on anything that is not a whole number.
   */
  public String getTerminalMaxLinesPreference() {
    return getPreferenceStore().getString("terminalMaxLines"); //$NON-NLS-1$
  }

  public String getTerminalDefaultMaxLinesPreference() {
    return getPreferenceStore().getDefaultString("terminalMaxLines"); //$NON-NLS-1$
  }

  public void setTerminalMaxLinesPreference(String strMaxLines) {
    getPreferenceStore().setValue("terminalMaxLines", strMaxLines); //$NON-NLS-1$
  }

  public boolean getTerminalPromptForCapturePath() {
    return getPreferenceStore().getBoolean("terminalPromptForCapturePath"); //$NON-NLS-1$
  }

  public boolean getTerminalDefaultPromptForCapturePath() {
    return getPreferenceStore().getDefaultBoolean("terminalPromptForCapturePath"); //$NON-NLS-1$
  }

  public void setTerminalPromptForCapturePathPreference(boolean bPrompt) {
    getPreferenceStore().setValue("terminalPromptForCapturePath", bPrompt); //$NON-NLS-1$
  }

  /**
   * The stored capture path, which TerminalView opens for appending when no file dialog is wanted.
   */
  public String getTerminalCapturePath() {
    return getPreferenceStore().getString("terminalDefaultCapturePath"); //$NON-NLS-1$
  }

  public String getTerminalDefaultCapturePath() {
    return getPreferenceStore().getDefaultString("terminalDefaultCapturePath"); //$NON-NLS-1$
  }

  public void setTerminalCapturePathPreference(String strPath) {
    getPreferenceStore().setValue("terminalDefaultCapturePath", strPath); //$NON-NLS-1$
  }
}
