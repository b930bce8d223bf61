/*
 * Hosts a full-screen WebView that runs a bundled HTML page and forwards game controller input
 * into it as JavaScript calls. Joystick motion becomes trigger, horizontal and vertical calls, and
 * gamepad or d-pad keys become key calls. Both dispatch methods use the view built in onCreate.
 */
package tr.drabetia.fighter;

import android.app.Activity;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Arena extends Activity 
{
	private WebView view;
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) 
	{
	    if( ev.isFromSource( InputDevice.SOURCE_CLASS_JOYSTICK) )
	    {
			// Each trigger takes the larger of its trigger axis and the brake or gas axis, so a
			// value on either one is passed on; for example, 0.0 and 0.7 gives 0.7.
			float t0 = Math.max(	ev.getAxisValue(MotionEvent.AXIS_LTRIGGER),
									ev.getAxisValue(MotionEvent.AXIS_BRAKE) );
			
			float t1 = Math.max(	ev.getAxisValue(MotionEvent.AXIS_RTRIGGER),
									ev.getAxisValue(MotionEvent.AXIS_GAS) );
			
			
			String trigger = "javascript:padTrigger(" + ev.getDeviceId() + "," + t0 + "," + t1 + " )";
			view.loadUrl(trigger);
			
	    	float x = ev.getAxisValue(MotionEvent.AXIS_X);
	        float hatX = ev.getAxisValue(MotionEvent.AXIS_HAT_X);
			
			String axis = "javascript:padAxis(" + ev.getDeviceId() + "," + x + "," + hatX + " )";
			view.loadUrl(axis);
			
			float y = ev.getAxisValue(MotionEvent.AXIS_Y);
			float hatY = ev.getAxisValue(MotionEvent.AXIS_HAT_Y);
			
			String vertical = "javascript:padVertical(" + ev.getDeviceId() + "," + y + "," + hatY + " )";
			view.loadUrl(vertical);
			
	        // Joystick events are consumed here and never reach the default handling.
	        return true;
	    }
	        
		return super.dispatchGenericMotionEvent(ev);
	}
		
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if( event.isFromSource( InputDevice.SOURCE_GAMEPAD ) || event.isFromSource( InputDevice.SOURCE_DPAD ) )
        {
            int key = event.getKeyCode();
            
            // volume keys stay with the system
            if( key != KeyEvent.KEYCODE_VOLUME_UP && key != KeyEvent.KEYCODE_VOLUME_DOWN )
            {
    			// 1 for key down, 0 for key up
    			int action = 1 - event.getAction();
    			// ACTION_DOWN is 0 and ACTION_UP is 1, so the subtraction above yields 1 and 0,
    			// while ACTION_MULTIPLE (2) would give -1.
    			String action_str = "javascript:padKey(" + event.getDeviceId() + "," + key + "," + action + " )";
    			view.loadUrl(action_str);
    			return true;
            }
        }
        
        // Volume keys and keys from other sources get normal handling.
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onCreate(Bundle b) 
    {
        super.onCreate(b);

        // requestWindowFeature must run before setContentView, so it comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        
        view = new WebView( this );
        WebSettings sett = view.getSettings();
        sett.setJavaScriptEnabled(true);
        sett.setDomStorageEnabled(true);
        // Lets the page start audio without a tap.
        sett.setMediaPlaybackRequiresUserGesture(false);

        setContentView( view );
        view.loadUrl("file:///android_asset/index.html");
    }
}
