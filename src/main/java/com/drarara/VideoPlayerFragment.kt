/*
 * Hosts the VideoPlayer composable for one React Native view inside a fragment that
 * DraraRaViewManager places in that view's container. The VideoInfo, React context and view id
 * come in through the constructor. onCreateView builds a ComposeView around the player and turns
 * its presentation-change and go-back callbacks into React Native events aimed at rnViewId. The
 * other lifecycle overrides only call super, and some also log.
 */
package com.drarara

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.selberia.videoplayer.VideoPlayer
import com.selberia.videoplayer.models.VideoInfo

class VideoPlayerFragment(
    private val videoInfo: VideoInfo,
    private val reactContext: ReactContext,
    var rnViewId: Int
) : Fragment() {
    private var composeView: ComposeView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        composeView = ComposeView(requireNotNull(context)).apply {
            // Keeps the composition until the fragment's view lifecycle is destroyed, so the
            // player survives the view being detached from and reattached to the window.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            val surfaceId = UIManagerHelper.getSurfaceId(this.context)
            // Looked up once each time the view is created; if it is null, both callbacks below
            // skip dispatching and only log or pop.
            val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, rnViewId)
            Log.i(DraraRaViewManager.LogTag, "VideoInfo : $videoInfo")
            setContent {
                // The two empty lambdas pass no-op handlers for those parameters.
                VideoPlayer(
                    requireActivity(),
                    videoInfo,
                    Modifier,
                    viewLifecycleOwner,
                    {},
                    {},
                    { presentation ->
                        eventDispatcher?.dispatchEvent(
                            PresentationChangeEvent(surfaceId, rnViewId, presentation)
                        )
                        Log.d(DraraRaViewManager.LogTag, "onPresentationChanged ${presentation}")

                    },
                    {

                        // Tells JavaScript first, then pops the back-stack entry that
                        // DraraRaViewManager added when it committed this fragment.
                        eventDispatcher?.dispatchEvent(
                            PlayerGoBackToReactNativeScreenEvent(surfaceId, rnViewId)
                        )
                       requireActivity().supportFragmentManager.popBackStack()
                    }
                )
            }
        }
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        Log.d(DraraRaViewManager.LogTag, "onStart")
    }
    override fun onDestroy() {
        super.onDestroy()
        Log.d(DraraRaViewManager.LogTag, "onDestroy")
    }

    override fun onDetach() {
        super.onDetach()
        Log.d(DraraRaViewManager.LogTag, "onDetach")
    }


    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(DraraRaViewManager.LogTag, "onDestroyView")
    }
}
