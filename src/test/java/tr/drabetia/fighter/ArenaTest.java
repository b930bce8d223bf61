/*
 * Robolectric tests that launch the app's launcher activity and check that gamepad input reaches
 * the game page as JavaScript URLs. A custom WebView shadow appends every loaded URL to one shared
 * string. Each test compares that log against the exact calls expected. The setup method clears
 * the log before and after launch, so each test sees only the calls its own input produced.
 */
package tr.drabetia.fighter;

import static android.view.KeyEvent.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.webkit.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArenaTest.Recorder.class)
public class ArenaTest
{
	// ShadowWebView keeps only the last URL.
	@Implements(WebView.class)
	public static class Recorder extends ShadowWebView
	{
		/**
		 * Static because the shadow instance is not reachable from the test; it must be reset
		 * before each test.
		 */
		static String urls;

		@Implementation
		protected void loadUrl(String url)
		{
			// Each URL is newline-terminated so a whole sequence can be asserted with one string
			// comparison.
			urls += url + "\n";
		}
	}

	private Arena arena;

	@Before
	public void startFromTheLaunchIntent()
	{
		Recorder.urls = "";
		var launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tr.drabetia.fighter");
		assertEquals(Arena.class.getName(), launch.getComponent().getClassName());
		arena = Robolectric.buildActivity(Arena.class, launch).setup().get();
		assertEquals("file:///android_asset/index.html\n", Recorder.urls);
		// Cleared so the page load above does not appear in the forwarded-input assertions.
		Recorder.urls = "";
	}

	@Test
	public void runsTheGamePageWithJavaScript() throws Exception
	{
		assertTrue(((WebView) shadowOf(arena).getContentView()).getSettings().getJavaScriptEnabled());
		assertTrue(new String(arena.getAssets().open("index.html").readAllBytes())
				.matches("(?s).*function padKey\\(.*function padTrigger\\(.*function padAxis\\(.*function padVertical\\(.*"));
	}

	private boolean key(int action, int code)
	{
		// The 3 is the device id, which reappears as the first padKey argument.
		return arena.dispatchKeyEvent(new KeyEvent(0, 0, action, code, 0, 0, 3, 0, 0, InputDevice.SOURCE_GAMEPAD));
	}

	@Test
	public void forwardsPadKeysButNotVolume()
	{
		assertTrue(key(KeyEvent.ACTION_DOWN, KEYCODE_BUTTON_A) && key(KeyEvent.ACTION_UP, KEYCODE_BUTTON_A));
		key(KeyEvent.ACTION_DOWN, KEYCODE_VOLUME_UP);
		// Volume produces no URL; 96 is KEYCODE_BUTTON_A, with 1 for down and 0 for up.
		assertEquals("javascript:padKey(3,96,1 )\njavascript:padKey(3,96,0 )\n", Recorder.urls);
	}

	@Test
	public void forwardsJoystickMotionButNotTouch()
	{
		PointerCoords c = new PointerCoords();
		c.setAxisValue(AXIS_BRAKE, .75f);
		c.setAxisValue(AXIS_RTRIGGER, 1);
		c.setAxisValue(AXIS_X, .5f);
		c.setAxisValue(AXIS_HAT_X, -1);
		c.setAxisValue(AXIS_Y, -.5f);
		c.setAxisValue(AXIS_HAT_Y, 1);
		MotionEvent ev = obtain(0, 0, ACTION_MOVE, 1, new PointerProperties[] { new PointerProperties() },
				new PointerCoords[] { c }, 0, 0, 1, 1, 5, 0, InputDevice.SOURCE_JOYSTICK, 0);
		assertTrue(arena.dispatchGenericMotionEvent(ev));
		// Re-sending the same event as touchscreen input must add nothing to the log.
		ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		arena.dispatchGenericMotionEvent(ev);
		assertEquals("javascript:padTrigger(5,0.75,1.0 )\njavascript:padAxis(5,0.5,-1.0 )\njavascript:padVertical(5,-0.5,1.0 )\n",
				Recorder.urls);
	}
}
