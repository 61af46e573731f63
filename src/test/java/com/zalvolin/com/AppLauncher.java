/*
 * Runs the app end to end under Robolectric. It serves stubs/server/data through StandIn and
 * creates SplashActivity, then repeatedly prints the current screen's title and builds the
 * activity that screen starts next. It stops when a screen starts nothing within runUntil's ten
 * seconds.
 */
package com.zalvolin.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would: the stand-in server, then SplashActivity under Robolectric
 * with the app's HTTP sent to that server; follows each screen it opens and prints it.
 * Run with: mvn -q test -Dtest=AppLauncher (mvn test alone does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void launch() throws Exception {
		standIn.serve(new File("stubs/server/data"));
		Activity screen = Robolectric.setupActivity(SplashActivity.class);
		while (screen != null) {
			TextView title = screen.findViewById(R.id.titlebar_txt);
			System.out.println("screen: " + screen.getClass().getSimpleName() + " \u2014 "
					+ (title != null ? title.getText() : screen.getTitle()));
			final Activity shown = screen;
			// peek leaves the intent in place so that getNextStartedActivity can take it.
			StandIn.runUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The class is loaded from the intent's component name and built with that same
			// intent, so its extras reach the new screen.
			screen = next == null ? null : Robolectric.buildActivity(Class.forName(
					next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}
}
