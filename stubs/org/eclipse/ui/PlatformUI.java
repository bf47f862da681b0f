/*
 * Stand-in for the Eclipse workbench's entry point, which is not fetched here. There is no help
 * system to serve, so help contexts set on controls lead nowhere.
 */
package org.eclipse.ui;

public final class PlatformUI {

	private static final IWorkbench WORKBENCH = () -> (control, contextId) -> {
	};

	private PlatformUI() {
	}

	public static IWorkbench getWorkbench() {
		return WORKBENCH;
	}
}
