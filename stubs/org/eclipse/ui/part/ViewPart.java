/*
 * Stand-in for the Eclipse workbench's view base, which is not fetched here. The host calls init
 * with the view's site, then createPartControl, and dispose when the view closes.
 */
package org.eclipse.ui.part;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;

public abstract class ViewPart {

	private IViewSite site;

	public void init(IViewSite site) {
		this.site = site;
	}

	public IViewSite getViewSite() {
		return site;
	}

	public abstract void createPartControl(Composite parent);

	public abstract void setFocus();

	public void dispose() {
	}
}
