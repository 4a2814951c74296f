/*
 * Drives the splash activity's initialization chain with scripted steps and checks, from a shared
 * event log, the order in which steps run, complete, fail and break the chain.
 */
package com.syledex.android.mvc;

import static org.junit.Assert.assertEquals;

import com.syledex.android.app.view.AppInitializationComponent;
import com.v1.goodstowhich.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DefaultSplashActivityTest extends AppTest {
	static final List<String> events = new ArrayList<String>();

	/** A step that records what happens to it and then answers as told ("throw" throws). */
	static AppInitializationComponent step(final String name, final String answer) {
		return new AppInitializationComponent() {
			@Override
			public boolean performInitialization() {
				events.add("run " + name);
				if (answer.equals("throw")) {
					throw new IllegalStateException(name);
				}
				// Any answer other than true, ignoring case, makes the step return false.
				return Boolean.parseBoolean(answer);
			}

			@Override
			public String getDescription() {
				return name;
			}

			@Override
			public void breakInitChain() {
				events.add("break " + name);
			}
		};
	}

	public static class Splash extends DefaultSplashActivity {
		/**
		 * Set before the activity is built, since Robolectric creates it with no way to pass the
		 * steps in.
		 */
		static AppInitializationComponent[] steps;

		@Override
		protected void onCreate(android.os.Bundle state) {
			super.onCreate(state);
			for (AppInitializationComponent c : steps) {
				addInitializationComponent(c);
			}
			initApplication();
		}

		@Override
		protected void initializationCompleted() {
			events.add("completed");
		}

		@Override
		protected void handleUnknownException(Exception e) {
			events.add("error " + e.getMessage());
		}
	}

	/**
	 * Waits until the chain either completes or records a break, then returns a copy so a later
	 * run clearing events cannot change it.
	 */
	static List<String> run(AppInitializationComponent... steps) throws Exception {
		events.clear();
		Splash.steps = steps;
		Robolectric.buildActivity(Splash.class).setup();
		waitFor(() -> events.contains("completed") || events.toString().contains("break "));
		return new ArrayList<String>(events);
	}

	@Test
	public void runsTheStepsInOrderAndReportsCompletion() throws Exception {
		assertEquals("[run a, run b, run c, completed]",
				run(step("a", "true"), step("b", "true"), step("c", "true")).toString());
	}

	@Test
	public void aFalseOrAThrowStopsTheChainAtThatStep() throws Exception {
		assertEquals("[run a, run b, break b]",
				run(step("a", "true"), step("b", "false"), step("c", "true")).toString());
		// A throwing step is reported through handleUnknownException before the chain breaks at
		// it, and the later steps never run.
		assertEquals("[run a, error a, break a]",
				run(step("a", "throw"), step("b", "true")).toString());
	}
}
