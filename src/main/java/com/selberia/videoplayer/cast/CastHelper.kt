/*
 * Moves playback of one media item between a local ExoPlayer and a Cast player, carrying the
 * position across each switch. initCastMembers must run first (it is skipped on TV devices); it
 * sets up the shared CastContext and a CastPlayer whose session listener drives the switches. When
 * a session becomes available, startCastPlayer runs; when the session is lost, startExoPlayer runs
 * and then the cast player is rebuilt. The PlayerView is pointed at whichever player is active,
 * and the PiP button is hidden while casting. If mediaItem is null, neither player is started.
 */
package com.selberia.videoplayer.cast

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.widget.ImageButton
import androidx.media3.cast.CastPlayer
import androidx.media3.cast.SessionAvailabilityListener
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.selberia.videoplayer.R
import com.selberia.videoplayer.utils.DeviceType
import com.selberia.videoplayer.utils.isVisible

class CastHelper(private val playerView: PlayerView, private val exoPlayer: ExoPlayer) {

    private lateinit var castContext: CastContext
    private lateinit var castPlayer: CastPlayer
    /**
     * Null counts as false when the PiP button is restored after casting ends.
     */
    var isPipDisplayedInExoplayer: Boolean? = null
    val pipButton: ImageButton = playerView.findViewById(R.id.exo_pip_custom)
    var mediaItem: MediaItem? = null

    private fun initializeCastContext(context: Context) {
        // The context must be an Activity. The cast button is optional and is only themed when the
        // layout contains it.
        val mediaRouteButton: MediaRouteButton? = (context as Activity).findViewById(R.id.exo_cast)
        mediaRouteButton?.let {
            CastButtonFactory.setUpMediaRouteButton(context, it)
            it.dialogFactory = CustomCastThemeFactory()
        }
        val sharedInstance = CastContext.getSharedInstance(context)
        // The transfer callback gets the application context, not the Activity passed in.
        sharedInstance.addSessionTransferCallback(CastSessionTransferCallback(playerView.context.applicationContext))
        castContext = sharedInstance
    }

    private fun initializeCastPlayer() {
        // initializeCastContext must have run first; the session-unavailable path depends on this
        // when it rebuilds the player.
        if(!::castContext.isInitialized) {
            throw IllegalStateException("CastContext is not initialized")
        }

        castPlayer = CastPlayer(castContext).apply {
            // Links session events to the switches between players.
            setSessionAvailabilityListener(sessionAvailabilityListener)
        }
    }

    fun MediaRouteButton.initializeCastButton() {
        CastButtonFactory.setUpMediaRouteButton(context, this)
        dialogFactory = CustomCastThemeFactory()
    }

    fun setupPoster() {
    }

    fun showPoster() {
    }

    fun hidePoster() {
    }

    val sessionAvailabilityListener: SessionAvailabilityListener = object: SessionAvailabilityListener {
        override fun onCastSessionAvailable() {
            startCastPlayer()
        }

        override fun onCastSessionUnavailable() {
            // Order matters: startExoPlayer reads the cast position before the cast player is
            // released. A new cast player then waits for the next session.
            startExoPlayer()
            releaseCastPlayer()
            initializeCastPlayer()
        }
    }

    fun startCastPlayer() {
        // The queue is cleared even when mediaItem is null, so no earlier item stays loaded on the
        // receiver.
        castPlayer.clearMediaItems()
        mediaItem?.let { mediaItem ->
            castPlayer.apply {
                setMediaItem(mediaItem)
                addListener(castPlayerListener)
                prepare()
                // Starts the cast stream at the local player's current position, in milliseconds.
                seekTo(exoPlayer.currentPosition)
                playWhenReady = true
            }

            playerView.apply {
                player = castPlayer
                setArtworkDisplayMode(PlayerView.ARTWORK_DISPLAY_MODE_FIT)

                // Set the artwork
                mediaItem.mediaMetadata.artworkUri?.let { artworkUri ->
                    try {
                        // If reading or decoding the artwork fails, the error is only printed and
                        // casting goes on without artwork.
                        context.contentResolver.openInputStream(artworkUri)?.use { inputStream ->
                            val bitmap = BitmapFactory.decodeStream(inputStream)
                            defaultArtwork =
                                BitmapDrawable(context.resources, bitmap)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // The local player is stopped only after the view has been handed to the cast player.
            exoPlayer.stop()
            isVisible(pipButton, false)
        }
    }

    /**
     * Only logs loading, error and state changes; it does not change playback.
     */
    val castPlayerListener: Player.Listener = object : Player.Listener {
        override fun onIsLoadingChanged(isLoading: Boolean) {
            super.onIsLoadingChanged(isLoading)
            Log.d("DraraRaViewLogs", "CastPlayer Loading Changed $isLoading")
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            Log.d("DraraRaViewLogs", "Cast Player error ${error.message}")
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            Log.i("DraraRaViewLogs", "Cast Player playback state changed $playbackState")
        }
    }

    private fun startExoPlayer() {
        mediaItem?.let { mediaItem ->
            exoPlayer.setMediaItem(mediaItem)
            exoPlayer.prepare()

            // This position must be read before castPlayer.stop below.
            exoPlayer.seekTo(castPlayer.currentPosition)
            exoPlayer.playWhenReady = true
            playerView.player = exoPlayer

            castPlayer.stop()
            castPlayer.clearMediaItems()

            // Show the PiP button again only if the local player displays it
            isVisible(pipButton, isPipDisplayedInExoplayer == true)
        }
    }

    fun releaseCastPlayer() {
        // Does nothing if no cast player was ever created, for example on TV devices.
        if(::castPlayer.isInitialized) {
            castPlayer.clearMediaItems()
            castPlayer.release()
            Log.i("DraraRaViewLogs", "Cast Player released.")
        }
    }

    fun initCastMembers() {
        // On TV devices castContext stays uninitialized, so isCasting and getCastPlayer must not
        // be called there.
        if (!DeviceType.isTv(playerView.context)) {
            initializeCastContext(playerView.context)
            initializeCastPlayer()

            Log.d("DraraRaViewLogs", "Cast Player ${getCastPlayer()}  ${isCasting()}")
        }
    }

    fun isCasting(): Boolean {
        // True only when a cast session exists and is connected.
        return castContext.sessionManager.currentCastSession?.isConnected == true
    }

    fun getCastPlayer(): CastPlayer? {
        // Returns null unless a cast player exists and a session is connected.
        return if(::castPlayer.isInitialized && isCasting()){
            castPlayer
        } else {
            null
        }
    }
}
