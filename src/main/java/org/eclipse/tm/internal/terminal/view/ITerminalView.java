package org.eclipse.tm.internal.terminal.view;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;

/**
 * What the terminal actions and the terminal configuration page ask of a terminal view.
 */
public interface ITerminalView {
  public void onTerminalConnect();
  public void onTerminalDisconnect();
  public boolean isDisconnected();
  public void onTerminalConfiguration();
  public boolean getCaptureData();
  public void setCaptureData(boolean bCaptureData);
  public boolean getClearConsole();
  public int getMaxLines();
  public Font getFont();
  public RGB getBackColor();
  public RGB getForeColor();
  public boolean getPromptCaptureFilePath();
  public String getCaptureFilePath();
}
