/*
 * Routes React Native view props and commands to a view manager that implements
 * DraraRaViewManagerInterface. Only the videoProps prop is handled here, as a string or null;
 * other props go to the base delegate. The create command passes the first argument as an int id,
 * onBack takes no arguments, and any other command name is ignored.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.BaseViewManagerInterface;

public class DraraRaViewManagerDelegate<T extends View, U extends BaseViewManagerInterface<T> & DraraRaViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
    public DraraRaViewManagerDelegate(U viewManager) {
        super(viewManager);
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        if (!propName.equals("videoProps")) {
            super.setProperty(view, propName, value);
        } else {
            ((DraraRaViewManagerInterface) this.mViewManager).setVideoProps(view, value == null ? null : (String) value);
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
        if (!commandName.equals("create")) {
            if (commandName.equals("onBack")) {
                ((DraraRaViewManagerInterface) this.mViewManager).onBack(view);
            }
        } else {
            ((DraraRaViewManagerInterface) this.mViewManager).create(view, args.getInt(0));
        }
    }
}
