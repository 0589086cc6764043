package com.drarara

import android.app.Activity
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.facebook.react.common.MapBuilder
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.google.gson.Gson
import com.selberia.videoplayer.models.VideoInfo
import com.selberia.videoplayer.utils.DeviceType
import io.sentry.android.core.SentryLogcatAdapter

@ReactModule(name = DraraRaViewManager.NAME)
class DraraRaViewManager : DraraRaViewManagerSpec<DraraRaView>() {
    override fun getName(): String = NAME

    companion object {
        const val LogTag = "DraraRaViewLogs"
        const val NAME = "DraraRaView"
    }

    lateinit var activity: Activity
    /**
     * Ids of the views whose fragment is created, so videoProps arriving again creates no second
     * fragment for a view. reset removes a view's id when the view is dropped.
     */
    val fragmentCreated = mutableSetOf<Int>()
    lateinit var reactContext: ThemedReactContext
    var videoInfo: VideoInfo? = null
    var rnViewId: Int = -1

    override fun createViewInstance(context: ThemedReactContext): DraraRaView {
        // Throws if no activity is current when a view is created. Later fragment calls cast this
        // activity to FragmentActivity.
        activity = context.currentActivity!!
        reactContext = context
        return DraraRaView(context)
    }

    override fun onDropViewInstance(view: DraraRaView) {
        super.onDropViewInstance(view)
       Log.d(LogTag, "onDropViewInstance DraraRaView RN")
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        // The fragment was tagged with the view id in attachFragmentToView, so this finds this
        // view's player.
        val existingFragment = fragmentManager.findFragmentByTag(view.id.toString())
        existingFragment?.let {
            if (it.isAdded) {
                fragmentManager.beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
                Log.d(LogTag, "Fragment with ID ${view.id} destroyed in onDropViewInstance")
            }
        }
        reset(view.id)
    }

    override fun onBack(view: DraraRaView) {
        Log.d(LogTag, " from onBack Command TRIGGERED RN")
        handleBackPress()
    }

    @ReactProp(name = "videoProps")
    override fun setVideoProps(view: DraraRaView, value: String?) {
        if (value != null) {
            Log.i(LogTag, "JSON from Rn \n $value")
            videoInfo = Gson().fromJson(value, VideoInfo::class.java)
            // Only the first non-null videoProps of a view starts its player. Later values replace
            // videoInfo but do not reach the running fragment.
            if (view.id !in fragmentCreated) {
                videoInfo?.let { createFragment(view, it) }
            }
        }
    }


    private fun createFragment(root: DraraRaView, videoInfo: VideoInfo) {
        Log.d(LogTag, "Create fragment root.id ${root.id} ")
        // findViewById also matches the view itself, so this returns root unless a descendant
        // shares its id first.
        val parentView = root.findViewById<ViewGroup>(root.id) // Use the correct ID
        if (parentView == null) {
            SentryLogcatAdapter.e(LogTag, "Create fragment  No view found for ID: ${root.id}")
            return
        }

        // The transaction needs a container in the window hierarchy. Otherwise post defers it
        // until the view is attached.
        if (parentView.isAttachedToWindow) {
            attachFragmentToView(parentView, root.id, videoInfo)
        } else {
            parentView.post {
                attachFragmentToView(parentView, root.id, videoInfo)
            }
        }
    }

    private fun attachFragmentToView(parentView: ViewGroup, reactNativeViewId: Int, videoInfo: VideoInfo) {
        setupLayout(parentView,parentView)
        // Tagged with the React view id so onDropViewInstance can find and remove it. The
        // back-stack entry lets a back press pop it.
        val videoPlayerFragment = VideoPlayerFragment(videoInfo, reactContext, reactNativeViewId)
        (activity as FragmentActivity).supportFragmentManager.beginTransaction()
            .replace(parentView.id, videoPlayerFragment, reactNativeViewId.toString())
            .addToBackStack(null)
            .commit()
        fragmentCreated += reactNativeViewId
    }

    private fun isOnTv(): Boolean {
        return DeviceType.isTv(this.reactContext)
    }

    override fun create(rootView: DraraRaView, reactNativeViewId: Int) {
    }

    // Keeps re-laying out the view on every frame until it is dropped, since React Native does not lay out native children itself
    private fun setupLayout(view: View, rootView: View) {
        Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(view,rootView)
                view.viewTreeObserver.dispatchOnGlobalLayout()
                // Re-registers itself while the view has its fragment, so the layout runs on every
                // frame until the view is dropped.
                if (rootView.id in fragmentCreated) Choreographer.getInstance().postFrameCallback(this)
            }
        })
    }

    private fun manuallyLayoutChildren(view: View,rootView: View) {
        val width = rootView.measuredWidth
        val height = rootView.measuredHeight
        // Both specs are EXACTLY, so the view takes rootView's measured size whatever its children
        // want.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(rootView.left, rootView.top, rootView.left + rootView.measuredWidth, rootView.top + rootView.measuredHeight)


    }

    private fun handleBackPress() {
        (activity as FragmentActivity).onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Forgets the dropped view's fragment, so a view with its id would get a fresh one, and
     * clears the last videoInfo.
     */
    private fun reset(viewId: Int) {
        fragmentCreated -= viewId
        videoInfo = null
        rnViewId = -1
    }

    /**
     * Maps each direct event name to the JS prop that receives it, for example
     * onPresentationChange.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return mutableMapOf(
            PresentationChangeEvent.EVENT_NAME to MapBuilder.of("registrationName", PresentationChangeEvent.EVENT_NAME),
            PlayerGoBackToReactNativeScreenEvent.EVENT_NAME to MapBuilder.of("registrationName", PlayerGoBackToReactNativeScreenEvent.EVENT_NAME),
        )
    }

}
