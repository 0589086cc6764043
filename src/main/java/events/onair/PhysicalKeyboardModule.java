/*
 * Forwards key-up events from a hardware keyboard to JavaScript as "onKeyUp" device events whose
 * payload is a single "key" string. initKeyEventModule builds the module and keeps it in a static
 * field, so code holding only getInstance can push key events through onKeyUpEvent. The JS event
 * emitter is looked up on the first emitted event and reused afterwards.
 */
package events.onair;

import android.view.KeyEvent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class PhysicalKeyboardModule extends ReactContextBaseJavaModule {
    /**
     * Null until initKeyEventModule runs, then replaced by each later call.
     */
    private static PhysicalKeyboardModule instance;

    public static final int BACKSPACE_KEYCODE = KeyEvent.KEYCODE_DEL;
    public static final int SPACE_KEYCODE = KeyEvent.KEYCODE_SPACE;

    private ReactContext mReactContext;
    private DeviceEventManagerModule.RCTDeviceEventEmitter mJSModule = null;

    protected PhysicalKeyboardModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    public static PhysicalKeyboardModule initKeyEventModule(ReactApplicationContext reactContext) {
        instance = new PhysicalKeyboardModule(reactContext);
        return instance;
    }

    public static PhysicalKeyboardModule getInstance() {
        return instance;
    }

    private String getKeyStringValue(int keyCode, KeyEvent event) {
        // Keys with no character give getUnicodeChar 0, so the default case returns a
        // one-character string holding char 0.
        char character = (char) event.getUnicodeChar();

        // For example, space yields " ", delete yields "backspace", and an "a" key yields "a".
        switch(keyCode) {
            case SPACE_KEYCODE:
                return " ";
            case BACKSPACE_KEYCODE:
                return "backspace";
            default:
                return String.valueOf(character);
        }
    }

    @Override
    public String getName(){
        return "PhysicalKeyboardModule";
    }

    public void onKeyUpEvent(int keyCode, KeyEvent event) {
        // Events that arrive while no JavaScript instance is active are dropped, not queued.
        if (!mReactContext.hasActiveCatalystInstance()) {
            return;
        }
        // Cached after the first lookup.
        if (mJSModule == null) {
            mJSModule = mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        }

        mJSModule.emit("onKeyUp", getJsEventParams(keyCode, event));
    }

    private WritableMap getJsEventParams(int keyCode, KeyEvent event) {
        WritableMap map = new WritableNativeMap();
        map.putString("key", getKeyStringValue(keyCode, event));
        return map;
    }
}
