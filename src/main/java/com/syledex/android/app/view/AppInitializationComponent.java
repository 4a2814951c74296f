/*
 * Declares a startup step that reports success and learns when the chain breaks.
 */
package com.syledex.android.app.view;

/**
 * Interface for initialization component.
 *
 */
public interface AppInitializationComponent {
	public boolean performInitialization();

	public String getDescription();

	public void breakInitChain();
}
