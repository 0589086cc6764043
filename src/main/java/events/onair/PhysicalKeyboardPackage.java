/*
 * Registers the keyboard module with React Native and adds no views.
 */
package events.onair;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PhysicalKeyboardPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call creates a fresh module through initKeyEventModule, which also replaces the one
        // getInstance returns.
        return Arrays.<NativeModule>asList(PhysicalKeyboardModule.initKeyEventModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
