// Stand-in for the Cast SDK's SessionManager, CastSession, SessionManagerListener and
// SessionTransferCallback, with the receiver device's part: startSession (a device joined from the
// cast button), endCurrentSession and transferToLocal (the output switcher moving playback back to
// this device) are called by a run or a test, and registered listeners hear them.
package com.google.android.gms.cast.framework

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.SessionState
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class SessionManager internal constructor(private val castOptions: CastOptions) {
    private val listeners = mutableListOf<SessionManagerListener<CastSession>>()
    internal val transferCallbacks = mutableListOf<SessionTransferCallback>()
    var currentCastSession: CastSession? = null
        private set

    fun addSessionManagerListener(listener: SessionManagerListener<CastSession>, sessionClass: Class<CastSession>) {
        listeners.add(listener)
    }

    fun removeSessionManagerListener(listener: SessionManagerListener<CastSession>, sessionClass: Class<CastSession>) {
        listeners.remove(listener)
    }

    fun startSession(device: CastDevice) {
        endCurrentSession(true)
        val session = CastSession(device)
        currentCastSession = session
        listeners.toList().forEach { it.onSessionStarted(session, session.sessionId) }
    }

    fun endCurrentSession(stopCasting: Boolean) {
        val session = currentCastSession ?: return
        session.isConnected = false
        currentCastSession = null
        listeners.toList().forEach { it.onSessionEnded(session, 0) }
    }

    /** Moves the session back to this device; offered only with remote-to-local enabled. */
    fun transferToLocal() {
        if (!castOptions.remoteToLocalEnabled || currentCastSession == null) return
        val type = SessionTransferCallback.TRANSFER_TYPE_FROM_REMOTE_TO_LOCAL
        transferCallbacks.forEach { it.onTransferring(type) }
        endCurrentSession(false)
        transferCallbacks.forEach { it.onTransferred(type, SessionState()) }
    }
}

class CastSession internal constructor(val castDevice: CastDevice) {
    val sessionId = "session-${System.nanoTime()}"
    var isConnected = true
        internal set
    val remoteMediaClient: RemoteMediaClient? = RemoteMediaClient(castDevice)
}

interface SessionManagerListener<T> {
    fun onSessionStarted(session: T, sessionId: String)
    fun onSessionEnded(session: T, error: Int)
}

abstract class SessionTransferCallback {
    open fun onTransferring(transferType: Int) {}
    open fun onTransferred(transferType: Int, sessionState: SessionState?) {}
    open fun onTransferFailed(transferType: Int, reason: Int) {}

    companion object {
        const val TRANSFER_TYPE_UNKNOWN = 0
        const val TRANSFER_TYPE_FROM_REMOTE_TO_LOCAL = 1
    }
}
