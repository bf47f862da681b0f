/*
 * Holds property-change listeners and tells each of them about a change, so that a listener that
 * throws neither stops the rest nor reaches the caller. The listener list is created on first
 * registration, and firing before then does nothing. firePropertyChange builds a PropertyNotifier,
 * which walks a snapshot of the listeners and stores the current listener and event in its fields
 * before handing itself to SafeRunner. Failures come back to handleException and are written to
 * the plugin's log.
 */
package org.eclipse.tm.internal.terminal.view;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class ConsoleManager
{
  private ListenerList fListeners;
   
  public void addPropertyChangeListener(IPropertyChangeListener listener) {
    if (fListeners == null) {
      // Identity mode compares listeners with ==, so adding the same instance again is ignored,
      // while equal but distinct instances are kept separately.
      fListeners = new ListenerList(ListenerList.IDENTITY);
    }
    
    fListeners.add(listener);
  }
  
  public void removePropertyChangeListener(IPropertyChangeListener listener) {
    if (fListeners != null) {
      fListeners.remove(listener);
    }
  }
  
  public void shutdown() {    
    if (fListeners != null) {
      fListeners.clear();
    }
  }
  
  public void firePropertyChange(Object source, String property, Object oldValue, Object newValue) {
    if (fListeners == null) {
      return;
    }
    
    new PropertyNotifier().notify(new PropertyChangeEvent(source, property, oldValue, newValue));
  }
  
  class PropertyNotifier implements ISafeRunnable {
    private IPropertyChangeListener fListener;
    private PropertyChangeEvent fEvent;
    
    public void handleException(Throwable exception) 
    {
      IStatus status = new Status(IStatus.ERROR,
          "org.eclipse.tm.terminal.view",
          120,
          "Exception occurred during console property change notification.",
          exception);
      
      TerminalViewPlugin.getDefault().getLog().log(status);
    }
    
    public void run() throws Exception {
      fListener.propertyChange(fEvent);
    }
        
    public void notify(PropertyChangeEvent event) {
      if (fListeners == null) {
        return;
      }
      
      fEvent = event;
      
      // getListeners returns an array snapshot, so listeners added or removed by a callback take
      // effect only from the next notification.
      Object[] copiedListeners = fListeners.getListeners();
      
      for (int i = 0; i < copiedListeners.length; i++) {
        fListener = (IPropertyChangeListener)copiedListeners[i];
        SafeRunner.run(this);
      }
      
      // Cleared so the notifier does not keep a reference to the last listener it called.
      fListener = null;
    }
  }
}
