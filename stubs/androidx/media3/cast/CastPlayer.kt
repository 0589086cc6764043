// Stand-in for media3's CastPlayer and SessionAvailabilityListener (media3-cast needs the Cast SDK
// of Google Play services). A SimpleBasePlayer that reports cast session availability, keeps the
// item, position and play state, and sends a prepared item to the receiver. While it plays on a
// connected session the position moves with the clock; it stops moving when the session ends.
package androidx.media3.cast

import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

interface SessionAvailabilityListener {
    fun onCastSessionAvailable()
    fun onCastSessionUnavailable()
}

class CastPlayer(private val castContext: CastContext) : SimpleBasePlayer(Looper.getMainLooper()) {
    private var sessionAvailabilityListener: SessionAvailabilityListener? = null
    private var mediaItem: MediaItem? = null
    private var playbackState = Player.STATE_IDLE
    private var playWhenReady = false
    private var positionMs = 0L
    private var positionSetAtMs = SystemClock.elapsedRealtime()

    private val sessionListener = object : SessionManagerListener<CastSession> {
        override fun onSessionStarted(session: CastSession, sessionId: String) {
            sessionAvailabilityListener?.onCastSessionAvailable()
        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            keepPosition(currentPositionOnReceiver(session))
            invalidateState()
            sessionAvailabilityListener?.onCastSessionUnavailable()
        }
    }

    init {
        castContext.sessionManager.addSessionManagerListener(sessionListener, CastSession::class.java)
    }

    fun setSessionAvailabilityListener(listener: SessionAvailabilityListener?) {
        sessionAvailabilityListener = listener
    }

    private fun currentPositionOnReceiver(session: CastSession?): Long {
        val moving = session != null && playbackState == Player.STATE_READY && playWhenReady
        // Here the position grows with elapsed realtime while ready and playing, whereas media3's
        // CastPlayer reads it from the receiver's RemoteMediaClient.
        return positionMs + if (moving) SystemClock.elapsedRealtime() - positionSetAtMs else 0
    }

    private fun position() = currentPositionOnReceiver(castContext.sessionManager.currentCastSession)

    private fun keepPosition(position: Long) {
        positionMs = position
        positionSetAtMs = SystemClock.elapsedRealtime()
    }

    private fun loadOnReceiver() {
        val item = mediaItem ?: return
        castContext.sessionManager.currentCastSession?.remoteMediaClient
            ?.load(MediaInfo(item.localConfiguration?.uri.toString(), null))
        playbackState = Player.STATE_READY
    }

    override fun getState(): State {
        val playlist = mediaItem?.let {
            listOf(MediaItemData.Builder(it.mediaId).setMediaItem(it).setIsSeekable(true).build())
        } ?: emptyList()
        return State.Builder()
            .setAvailableCommands(
                Player.Commands.Builder().addAll(
                    Player.COMMAND_PLAY_PAUSE, Player.COMMAND_PREPARE, Player.COMMAND_STOP,
                    Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM, Player.COMMAND_SEEK_TO_DEFAULT_POSITION,
                    Player.COMMAND_SEEK_BACK, Player.COMMAND_SEEK_FORWARD, Player.COMMAND_SET_MEDIA_ITEM,
                    Player.COMMAND_CHANGE_MEDIA_ITEMS, Player.COMMAND_GET_CURRENT_MEDIA_ITEM,
                    Player.COMMAND_GET_TIMELINE, Player.COMMAND_GET_METADATA, Player.COMMAND_RELEASE
                ).build()
            )
            .setPlayWhenReady(playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
            .setPlaybackState(if (playlist.isEmpty() && playbackState == Player.STATE_READY) Player.STATE_ENDED else playbackState)
            .setPlaylist(playlist)
            .setContentPositionMs { position() }
            .build()
    }

    override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> {
        keepPosition(position())
        this.playWhenReady = playWhenReady
        return Futures.immediateVoidFuture()
    }

    override fun handlePrepare(): ListenableFuture<*> {
        loadOnReceiver()
        return Futures.immediateVoidFuture()
    }

    override fun handleStop(): ListenableFuture<*> {
        keepPosition(position())
        playbackState = Player.STATE_IDLE
        return Futures.immediateVoidFuture()
    }

    override fun handleSetMediaItems(mediaItems: MutableList<MediaItem>, startIndex: Int, startPositionMs: Long): ListenableFuture<*> {
        mediaItem = mediaItems.firstOrNull()
        keepPosition(if (startPositionMs == C.TIME_UNSET) 0 else startPositionMs)
        if (playbackState != Player.STATE_IDLE) loadOnReceiver()
        return Futures.immediateVoidFuture()
    }

    override fun handleRemoveMediaItems(fromIndex: Int, toIndex: Int): ListenableFuture<*> {
        mediaItem = null
        keepPosition(0)
        return Futures.immediateVoidFuture()
    }

    override fun handleSeek(mediaItemIndex: Int, positionMs: Long, seekCommand: Int): ListenableFuture<*> {
        keepPosition(if (positionMs == C.TIME_UNSET) 0 else positionMs)
        return Futures.immediateVoidFuture()
    }

    override fun handleRelease(): ListenableFuture<*> {
        castContext.sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
        return Futures.immediateVoidFuture()
    }
}
