/*
 * The terminal view: shows what a local shell session sends, in the configured font and colours and
 * within the configured number of lines, and writes the keys typed in it to the session. Its settings
 * start from the plugin's preferences; afterwards it takes the changes that the console manager
 * announces for this view, as the terminal configuration dialog fires them.
 */
package org.eclipse.tm.internal.terminal.view;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.tm.internal.terminal.actions.TerminalActionCaptureText;
import org.eclipse.tm.internal.terminal.actions.TerminalActionConfiguration;
import org.eclipse.tm.internal.terminal.actions.TerminalActionConnectDisconnect;
import org.eclipse.tm.terminal.view.preferences.ConsolePropertyDialog;
import org.eclipse.ui.part.ViewPart;

public class TerminalView extends ViewPart implements ITerminalView {

  protected StyledText fText;
  protected Font fFont;
  protected RGB fBackColor;
  protected RGB fForeColor;
  protected boolean fClearConsole;
  protected int fMaxLines;
  protected boolean fPromptCaptureFilePath;
  protected String fCaptureFilePath;
  /** Open while capture is on. */
  protected OutputStream fCaptureStream;
  /** The session's shell, null while disconnected. */
  protected Process fProcess;

  private final IPropertyChangeListener fPropertyChangeHandler = this::onPropertyChange;

  public void createPartControl(Composite parent) {
    TerminalViewPlugin plugin = TerminalViewPlugin.getDefault();
    IPreferenceStore store = plugin.getPreferenceStore();

    fText = new StyledText(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    fText.setEditable(false);
    fText.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        onKeyTyped(e.character);
      }
    });
    setFont(PreferenceConverter.getFontDataArray(store, "terminalFont")); //$NON-NLS-1$
    setBackColor(PreferenceConverter.getColor(store, "terminalBackgroundColor")); //$NON-NLS-1$
    setForeColor(PreferenceConverter.getColor(store, "terminalFontColor")); //$NON-NLS-1$
    fClearConsole = plugin.getClearTerminalPreference();
    fMaxLines = Integer.parseInt(plugin.getTerminalMaxLinesPreference());
    fPromptCaptureFilePath = plugin.getTerminalPromptForCapturePath();
    fCaptureFilePath = plugin.getTerminalCapturePath();

    IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
    try {
      toolBar.add(new TerminalActionConnectDisconnect(this));
      toolBar.add(new TerminalActionCaptureText(this));
      toolBar.add(new TerminalActionConfiguration(this));
    } catch (ClassNotFoundException e) {
      log("Cannot create the terminal actions", e); //$NON-NLS-1$
    }

    plugin.getConsoleManager().addPropertyChangeListener(fPropertyChangeHandler);
  }

  public void setFocus() {
    fText.setFocus();
  }

  public void dispose() {
    TerminalViewPlugin.getDefault().getConsoleManager().removePropertyChangeListener(fPropertyChangeHandler);
    onTerminalDisconnect();
    closeCaptureFile();
    if (fFont != null) {
      fFont.dispose();
    }
    super.dispose();
  }

  public void onTerminalConnect() {
    if (fClearConsole) {
      fText.setText(""); //$NON-NLS-1$
    }
    final Process process;
    try {
      process = new ProcessBuilder("/bin/sh", "-i").redirectErrorStream(true).start(); //$NON-NLS-1$ //$NON-NLS-2$
    } catch (IOException e) {
      log("Cannot start the terminal session", e); //$NON-NLS-1$
      return;
    }
    fProcess = process;

    // Reads the session's output in the background and hands each piece to the display thread.
    final Display display = fText.getDisplay();
    Thread reader = new Thread("Terminal session reader") { //$NON-NLS-1$
      public void run() {
        char[] buffer = new char[4096];
        try (Reader in = new InputStreamReader(process.getInputStream())) {
          for (int n; (n = in.read(buffer)) > 0;) {
            final String text = new String(buffer, 0, n);
            if (display.isDisposed()) {
              return;
            }
            display.asyncExec(() -> receive(text));
          }
        } catch (IOException e) {
          // the stream is closed once the session has ended
        }
      }
    };
    reader.setDaemon(true);
    reader.start();
  }

  public void onTerminalDisconnect() {
    if (fProcess != null) {
      fProcess.destroyForcibly();
      fProcess = null;
    }
  }

  public boolean isDisconnected() {
    return fProcess == null || !fProcess.isAlive();
  }

  public void onTerminalConfiguration() {
    new ConsolePropertyDialog(getViewSite().getShell(), this).open();
  }

  public boolean getCaptureData() {
    return fCaptureStream != null;
  }

  /**
   * Turning capture on opens the capture file for appending: the one chosen in a file dialog when
   * the path is to be prompted for (a cancelled dialog leaves capture off), else the capture path.
   */
  public void setCaptureData(boolean bCaptureData) {
    closeCaptureFile();
    if (!bCaptureData) {
      return;
    }
    String path = fCaptureFilePath;
    if (fPromptCaptureFilePath) {
      path = new FileDialog(fText.getShell(), SWT.SAVE).open();
      if (path == null) {
        return;
      }
    }
    try {
      fCaptureStream = new FileOutputStream(path, true);
    } catch (IOException e) {
      log("Cannot open the capture file " + path, e); //$NON-NLS-1$
    }
  }

  protected void closeCaptureFile() {
    if (fCaptureStream != null) {
      try {
        fCaptureStream.close();
      } catch (IOException e) {
        log("Cannot close the capture file", e); //$NON-NLS-1$
      }
      fCaptureStream = null;
    }
  }

  /**
   * Takes what the session sent: captures it while capture is on, and shows it.
   */
  protected void receive(String text) {
    if (fText.isDisposed()) {
      return;
    }
    if (fCaptureStream != null) {
      try {
        fCaptureStream.write(text.getBytes());
      } catch (IOException e) {
        log("Cannot write to the capture file", e); //$NON-NLS-1$
      }
    }
    appendText(text);
  }

  /**
   * Writes a typed key to the session and echoes it, since no terminal device does so.
   */
  protected void onKeyTyped(char character) {
    if (character == 0 || isDisconnected()) {
      return;
    }
    String text = character == '\r' ? "\n" : String.valueOf(character); //$NON-NLS-1$
    appendText(text);
    try {
      OutputStream input = fProcess.getOutputStream();
      input.write(text.getBytes());
      input.flush();
    } catch (IOException e) {
      log("Cannot write to the terminal session", e); //$NON-NLS-1$
    }
  }

  protected void appendText(String text) {
    fText.append(text);
    trimLines();
    fText.setSelection(fText.getCharCount());
  }

  /**
   * Drops the oldest lines beyond the line limit.
   */
  protected void trimLines() {
    int excess = fText.getLineCount() - fMaxLines;
    if (excess > 0) {
      fText.replaceTextRange(0, fText.getOffsetAtLine(excess), ""); //$NON-NLS-1$
    }
  }

  /**
   * Applies a setting that the console manager announces for this view.
   */
  protected void onPropertyChange(PropertyChangeEvent event) {
    if (event.getSource() != this) {
      return;
    }
    String property = event.getProperty();
    Object value = event.getNewValue();
    if (property.equals("clearTerminal")) { //$NON-NLS-1$
      fClearConsole = ((Boolean) value).booleanValue();
    } else if (property.equals("terminalMaxLines")) { //$NON-NLS-1$
      fMaxLines = ((Integer) value).intValue();
      trimLines();
    } else if (property.equals("terminalFont")) { //$NON-NLS-1$
      setFont((FontData[]) value);
    } else if (property.equals("terminalBackgroundColor")) { //$NON-NLS-1$
      setBackColor((RGB) value);
    } else if (property.equals("terminalFontColor")) { //$NON-NLS-1$
      setForeColor((RGB) value);
    } else if (property.equals("terminalPromptForCapturePath")) { //$NON-NLS-1$
      fPromptCaptureFilePath = ((Boolean) value).booleanValue();
    } else if (property.equals("terminalDefaultCapturePath")) { //$NON-NLS-1$
      fCaptureFilePath = (String) value;
    }
  }

  protected void setFont(FontData[] fontData) {
    Font oldFont = fFont;
    fFont = new Font(fText.getDisplay(), fontData);
    fText.setFont(fFont);
    if (oldFont != null) {
      oldFont.dispose();
    }
  }

  protected void setBackColor(RGB rgb) {
    fBackColor = rgb;
    fText.setBackground(new Color(rgb));
  }

  protected void setForeColor(RGB rgb) {
    fForeColor = rgb;
    fText.setForeground(new Color(rgb));
  }

  protected void log(String message, Throwable exception) {
    TerminalViewPlugin.getDefault().getLog().log(
      new Status(IStatus.ERROR, TerminalViewPlugin.PLUGIN_ID, message, exception));
  }

  public boolean getClearConsole() {
    return fClearConsole;
  }

  public int getMaxLines() {
    return fMaxLines;
  }

  public Font getFont() {
    return fFont;
  }

  public RGB getBackColor() {
    return fBackColor;
  }

  public RGB getForeColor() {
    return fForeColor;
  }

  public boolean getPromptCaptureFilePath() {
    return fPromptCaptureFilePath;
  }

  public String getCaptureFilePath() {
    return fCaptureFilePath;
  }
}
