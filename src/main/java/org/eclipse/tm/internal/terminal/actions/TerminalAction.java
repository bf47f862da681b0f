package org.eclipse.tm.internal.terminal.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.tm.internal.terminal.view.ITerminalView;
import org.eclipse.tm.internal.terminal.view.TerminalViewPlugin;

/**
 *
 * Base class of the terminal view's actions: each one acts on its target view.
 *
 */
public abstract class TerminalAction extends Action {

  protected ITerminalView fTarget;

  public TerminalAction(ITerminalView target, String strId) {
    this(target, strId, IAction.AS_UNSPECIFIED);
  }
  public TerminalAction(ITerminalView target, String strId, int nStyle) {
    super("", nStyle); //$NON-NLS-1$
    fTarget = target;
    setId(strId);
  }
  /**
   * Sets the labels and the enabled state, and takes the images from the plugin's image registry.
   */
  protected void setupAction(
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
      bEnabled,
      TerminalViewPlugin.getDefault().getImageRegistry());
  }
  /**
   * strImage is shown under the pointer, strEnabledImage while enabled and strDisabledImage while
   * disabled; each names an image in imageRegistry.
   */
  protected void setupAction(
    String strText,
    String strToolTip,
    String strImage,
    String strEnabledImage,
    String strDisabledImage,
    boolean bEnabled,
    ImageRegistry imageRegistry) {
    setText(strText);
    setToolTipText(strToolTip);
    setEnabled(bEnabled);
    setHoverImageDescriptor(imageRegistry.getDescriptor(strImage));
    setImageDescriptor(imageRegistry.getDescriptor(strEnabledImage));
    setDisabledImageDescriptor(imageRegistry.getDescriptor(strDisabledImage));
  }
}
