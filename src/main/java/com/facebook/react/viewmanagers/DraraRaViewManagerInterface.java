/*
 * Declares the view-manager callbacks that the delegate dispatches props and commands to.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

public interface DraraRaViewManagerInterface<T extends View> {
    void create(T view, int viewId);

    void onBack(T view);

    void setVideoProps(T view, String videoProps);
}
