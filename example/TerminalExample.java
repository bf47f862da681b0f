/*
 * The host's part, which the Eclipse workbench plays for the real plug-in (the workbench is not run
 * here): starts the plug-in, runs its preference initializer, registers the terminal font
 * definition, shows a TerminalView with its toolbar in a window, and offers the Terminal preference
 * page under Window > Preferences. Closing the window disposes the view and stops the plug-in.
 */
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.tm.internal.terminal.view.TerminalView;
import org.eclipse.tm.internal.terminal.view.TerminalViewPlugin;
import org.eclipse.tm.terminal.view.preferences.TerminalConfigurationPreferencePage;
import org.eclipse.tm.terminal.view.preferences.TerminalPreferenceInitializer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;

/**
 * Created before the body composite, so the one-column GridLayout places the toolbar above the
 * terminal.
 */
public class TerminalExample {

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		// The constructor makes this instance the one TerminalViewPlugin.getDefault returns, which
		// the view and its actions call. start then runs with no bundle context.
		TerminalViewPlugin plugin = new TerminalViewPlugin();
		plugin.start(null);
		// Registers the platform text font under the key that
		// TerminalViewPlugin.getDefaultFontPreference reads, before the preference defaults are
		// initialized.
		JFaceResources.getFontRegistry().put("terminal.views.view.font.definition",
				JFaceResources.getTextFont().getFontData());
		new TerminalPreferenceInitializer().initializeDefaultPreferences();

		Shell shell = new Shell(display);
		shell.setText("Terminal");
		shell.setLayout(new GridLayout());
		MenuManager menuBar = new MenuManager();
		MenuManager windowMenu = new MenuManager("&Window");
		windowMenu.add(new Action("&Preferences") {
			public void run() {
				openPreferences(shell);
			}
		});
		menuBar.add(windowMenu);
		shell.setMenuBar(menuBar.createMenuBar(shell));
		ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		toolBar.createControl(shell);

		TerminalView view = new TerminalView();
		// The site gives the view only what it uses here: getActionBars is where createPartControl
		// adds its three actions, and getShell parents the configuration dialog.
		view.init(new IViewSite() {
			public Shell getShell() {
				return shell;
			}

			public IActionBars getActionBars() {
				return () -> toolBar;
			}
		});
		Composite body = new Composite(shell, SWT.NONE);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		body.setLayout(new FillLayout());
		view.createPartControl(body);
		// Runs after createPartControl, which fills the manager, so the three actions appear as
		// toolbar items.
		toolBar.update(true);
		shell.setSize(760, 480);
		shell.open();
		view.setFocus();
		// The view's session output arrives through asyncExec, so it is shown only while this loop
		// dispatches events.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// The view is disposed first. It removes its listener from the console manager, ends the
		// session and closes any capture file before stop shuts that manager down.
		view.dispose();
		plugin.stop(null);
		display.dispose();
	}

	static void openPreferences(Shell shell) {
		TerminalConfigurationPreferencePage page = new TerminalConfigurationPreferencePage();
		page.init(PlatformUI.getWorkbench());
		page.setTitle("Terminal");
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("terminal", page));
		new PreferenceDialog(shell, manager).open();
	}
}
