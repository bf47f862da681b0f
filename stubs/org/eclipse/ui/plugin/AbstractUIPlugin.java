/*
 * Stand-in for the Eclipse workbench's UI plug-in base, which is not fetched here. The preference
 * store and the dialog settings are kept in a state folder named by the system property
 * workbench.state.dir and are saved when the plug-in stops; a preference dialog's OK also saves the
 * store. The log writes to stderr.
 */
package org.eclipse.ui.plugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.osgi.framework.BundleContext;

public abstract class AbstractUIPlugin {

	private PreferenceStore preferenceStore;
	private DialogSettings dialogSettings;
	private ImageRegistry imageRegistry;

	public void start(BundleContext context) throws Exception {
	}

	public void stop(BundleContext context) throws Exception {
		if (preferenceStore != null) {
			preferenceStore.save();
		}
		if (dialogSettings != null) {
			dialogSettings.save(stateFile("dialog_settings.xml").getPath()); //$NON-NLS-1$
		}
	}

	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			preferenceStore = new PreferenceStore(stateFile("pref_store.ini").getPath()); //$NON-NLS-1$
			try {
				preferenceStore.load();
			} catch (IOException e) {
				// nothing saved yet
			}
		}
		return preferenceStore;
	}

	public IDialogSettings getDialogSettings() {
		if (dialogSettings == null) {
			dialogSettings = new DialogSettings("Workbench"); //$NON-NLS-1$
			try {
				dialogSettings.load(stateFile("dialog_settings.xml").getPath()); //$NON-NLS-1$
			} catch (IOException e) {
				// nothing saved yet
			}
		}
		return dialogSettings;
	}

	public ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
			initializeImageRegistry(imageRegistry);
		}
		return imageRegistry;
	}

	protected void initializeImageRegistry(ImageRegistry reg) {
	}

	public ILog getLog() {
		return status -> {
			System.err.println(status);
			if (status.getException() != null) {
				status.getException().printStackTrace();
			}
		};
	}

	private static File stateFile(String name) {
		File folder = new File(System.getProperty("workbench.state.dir", "state")); //$NON-NLS-1$ //$NON-NLS-2$
		folder.mkdirs();
		return new File(folder, name);
	}
}
