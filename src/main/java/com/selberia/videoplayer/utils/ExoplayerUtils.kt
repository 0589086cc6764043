/*
 * Builds and configures a Media3 ExoPlayer from a VideoInfo, reads and changes audio and subtitle
 * track choices, probes the device's decoders and screen, and sizes subtitles and
 * picture-in-picture. provideExoPlayer gets a factory from makeMediaSourceFactory, wraps it for
 * DRM when hasValidDrm holds, builds the player, attaches analytics, then sets the media item and
 * prepares. The media item normally comes from toMediaItem, whose MIME type depends on both the
 * URL and the decoder probes. Track lists come from getTrackOfType, and the apply functions write
 * new preferences into the same DefaultTrackSelector, so they act only when the player was built
 * with one. makeListener turns player callbacks into the caller's lambdas and into an
 * audio-language event on PlayerEventBus.
 */
package com.selberia.videoplayer.utils

import android.annotation.SuppressLint
import android.app.PictureInPictureParams
import android.content.Context
import android.graphics.Rect
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.Rational
import android.util.TypedValue
import android.view.WindowManager
import androidx.annotation.OptIn
import androidx.annotation.RequiresApi
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSourceFactory
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.session.MediaSession
import androidx.media3.ui.SubtitleView
import com.bitmovin.analytics.media3.exoplayer.api.IMedia3ExoPlayerCollector
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.selberia.videoplayer.PlayerEvent
import com.selberia.videoplayer.PlayerEventBus
import com.selberia.videoplayer.constants.Constants
import com.selberia.videoplayer.models.VideoInfo
import com.selberia.videoplayer.pip.listOfRemoteActions
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale
import java.util.UUID

/**
 * Flattens every format of every track group mapped to renderers of trackType, in renderer, then
 * group, then track order. Returns an empty list when the selector is not a DefaultTrackSelector,
 * or when it has no mapped info yet, which is the case before the first track selection.
 */
fun getTrackOfType(player: ExoPlayer, context: Context, trackType: Int): List<Format> {
    val mappedTrackSelector =
        player.trackSelector as? DefaultTrackSelector ?: return listOf()
    val mappedTrackInfo = mappedTrackSelector.currentMappedTrackInfo ?: return listOf()
    val formats = arrayListOf<Format>()
    for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
        // A track type can map to more than one renderer, and the groups of all of them are merged
        // into the one list.
        if (mappedTrackInfo.getRendererType(rendererIndex) == trackType) {
            val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
            for (groupIndex in 0 until trackGroups.length) {
                val trackGroup = trackGroups[groupIndex]
                for (trackIndex in 0 until trackGroup.length) {
                    formats.add(trackGroup.getFormat(trackIndex))
                }
            }
        }
    }
    return formats
}

/**
 * Drops formats whose display name is empty, then keeps the first format for each name. The key is
 * the display name, not the tag, so an 'en' track and an 'en-US' track both become English and
 * only the earlier one stays.
 */
fun List<Format>.filterDistinctByLanguage(): List<Format> {
    val validFormats = filter { buildLanguageString(it).isNotEmpty() }
    return validFormats.distinctBy { buildLanguageString(it) }
}

/**
 * True only for two or more formats, so an empty or single-entry list gives false.
 */
fun List<Format>.canShowAudioButton(): Boolean {
    return size > 1
}

/**
 * True for any non-empty list, so a single subtitle track is enough, unlike the audio check.
 */
fun List<Format>.canShowSubtitleButton(): Boolean {
    return isNotEmpty()
}

/**
 * Turns a format's language tag into a capitalized language name in the device's default locale.
 * Returns an empty string when the tag is missing, undetermined or names no language. For example,
 * tag 'fr' on a French-language device gives displayLanguage 'français', which becomes 'Français';
 * on an English device it gives 'French'.
 */
fun buildLanguageString(format: Format): String {
    val language = format.language
    if (TextUtils.isEmpty(language) || C.LANGUAGE_UNDETERMINED == language) {
        return ""
    }
    // forLanguageTag parses full BCP 47 tags such as 'pt-BR', while the constructor path treats
    // the whole string as a language code.
    val languageLocale =
        if (Util.SDK_INT >= 21) Locale.forLanguageTag(language) else Locale(language)
    var languageName = languageLocale.displayLanguage
    // displayLanguage can be empty for a tag with no language part, and callers treat empty as no
    // usable language.
    if (TextUtils.isEmpty(languageName)) {
        return ""
    }
    try {
        // Capitalize the first code point using the language's own locale
        val firstCodePointEnd = languageName.offsetByCodePoints(0, 1)
        languageName = languageName.substring(0, firstCodePointEnd).uppercase(languageLocale) +
            languageName.substring(firstCodePointEnd)
    } catch (e: IndexOutOfBoundsException) {
        return languageName
    }
    return languageName
}

/**
 * Writes the subtitle choice to the local track selector and, when a cast session has loaded
 * media, mirrors it on the receiver. buildUponParameters starts from the current parameters, so
 * any setting this call does not touch carries over.
 */
fun applySelectedSubtitleTrack(
    player: ExoPlayer,
    language: String?,
    ) {
    val mappedTrackSelector =
        player.trackSelector as? DefaultTrackSelector ?: return
    val parametersBuilder = mappedTrackSelector.buildUponParameters()
    // A null or empty language turns subtitles off locally and clears text overrides. A non-empty
    // one sets the preference and re-enables text tracks.
    if (language.isNullOrEmpty()) {
        parametersBuilder
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setIgnoredTextSelectionFlags(C.SELECTION_FLAG_FORCED)
            .setPreferredTextLanguage(null)
    } else {
        // Text overrides are not cleared in this branch, so an existing text override still takes
        // precedence over the new preferred language.
        parametersBuilder
            .setPreferredTextLanguage(language)
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
    }
    Log.i("DraraRaViewLogs", "Applied TEXT TRACK $language")
    // The new parameters take effect here, and the selector re-selects tracks for the current
    // item.
    mappedTrackSelector.setParameters(parametersBuilder.build())
    // The safe calls let a missing context, session or client skip the cast branch entirely.
    val castContext = CastContext.getSharedInstance()
    val currentSession = castContext?.sessionManager?.currentCastSession
    val remoteMediaClient = currentSession?.remoteMediaClient

    // If a cast session is active, update the track for the cast player
    if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {

        // A language with no exact match among the receiver's text tracks gives null. In both
        // branches the receiver's active track list is replaced, either by just this ID or by
        // nothing.
        val trackId = getSubtitleTrackId(remoteMediaClient, language)

        if (trackId != null) {
            remoteMediaClient.setActiveMediaTracks(longArrayOf(trackId)) // Enable the selected subtitle
            Log.i("DraraRaViewLogs", "Applied TEXT TRACK $language for cast player")
        } else {
            remoteMediaClient.setActiveMediaTracks(longArrayOf()) // Disable all subtitles
            Log.i("DraraRaViewLogs", "Disabled subtitles for cast player")
        }
    }
}

/**
 * Finds the receiver-side text track whose language string equals the given one exactly, so 'en'
 * does not match 'en-US'. Returns null when no media is loaded or no track matches. With several
 * matches, the first in list order wins.
 */
fun getSubtitleTrackId(remoteMediaClient: RemoteMediaClient, language: String?): Long? {
    // Get the media information (metadata) for the currently playing media
    val mediaInfo = remoteMediaClient.mediaInfo ?: return null

    // Find the matching subtitle track
    val matchingTrack = mediaInfo.mediaTracks?.firstOrNull { track ->
        track.type == MediaTrack.TYPE_TEXT && track.language == language
    }

    return matchingTrack?.id
}




/**
 * Sets the audio preference from a language, a MIME type, or both. When both are null or empty,
 * overrides are cleared and the language preference is reset; a MIME type set by an earlier call
 * is not reset there. With only a type, the earlier language preference carries over from the
 * current parameters.
 */
fun applySelectedAudioTrack(
    player: ExoPlayer,
    language: String?,
    type: String?,
) {
    val mappedTrackSelector =
        player.trackSelector as? DefaultTrackSelector ?: return
    val parametersBuilder = mappedTrackSelector.buildUponParameters()
    if (language.isNullOrEmpty() && type.isNullOrEmpty()) {
        parametersBuilder
            .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
            .setPreferredAudioLanguage(null)
    } else {
        // Only this branch re-enables audio, so a type-only call leaves the disabled state as it
        // was.
        if (!language.isNullOrEmpty()) {
            parametersBuilder
                .setPreferredAudioLanguage(language)
                .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
        }
        if (!type.isNullOrEmpty()) {
            parametersBuilder
                .setPreferredAudioMimeType(type)
        }
    }
    Log.i("DraraRaViewLogs", "Applied AUDIO TRACK $language,$type")

    mappedTrackSelector.setParameters(parametersBuilder.build())
}

/**
 * Below API 26 it does nothing and returns null. Otherwise it fixes a 16:9 ratio and pushes the
 * params to the activity when the context resolves to one. It then returns a separately built
 * object with the same settings.
 */
@OptIn(UnstableApi::class)
fun updatePipParams(
    context: Context,
    videoInfo: VideoInfo,
    videoViewBounds: Rect,
    isCurrentlyPlaying: Boolean
): PictureInPictureParams? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val pipParamsBuilder = PictureInPictureParams.Builder().apply {
            setAspectRatio(Rational(16, 9))
        }
        // The title and subtitle setters need API 33, and the whole group is gated together, so
        // API 26 to 32 get only the aspect ratio.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            with(pipParamsBuilder) {
                setTitle(videoInfo.title)
                setSubtitle(videoInfo.artistName)
                setSeamlessResizeEnabled(true)
                setActions(
                    listOfRemoteActions(
                        isCurrentlyPlaying, context = context
                    )
                )
            }
        }

        context.findActivity()?.let { activity ->
            activity.setPictureInPictureParams(
                pipParamsBuilder.build()
            )
        }
        return pipParamsBuilder.build()
    } else {
        return null
    }
}

/**
 * Each call returns a new DefaultHttpDataSource.Factory with its default settings.
 */
@OptIn(UnstableApi::class)
@Synchronized
fun getHttpDataSourceFactory(context: Context): HttpDataSource.Factory {
    return DefaultHttpDataSource.Factory()
}

/**
 * Request headers for DRM license calls; provideExoPlayer sets them as default properties on the
 * license data source.
 */
@OptIn(UnstableApi::class)
fun getDrmHeadersMap() = mapOf(
    "Accept" to "application/octet-stream",
    "Content-Type" to "application/octet-stream",
)

/**
 * Scans the regular codecs, skipping encoders, for a decoder that accepts the Dolby Vision MIME
 * type. getCapabilitiesForType throws IllegalArgumentException for a type the codec does not
 * support, which counts as no support. The codec list is rebuilt on every call.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun isDolbyVisionSupported(): Boolean {
    val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
    return codecList.codecInfos.any { codecInfo ->
        !codecInfo.isEncoder && try {
            codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION) != null
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun isDolbyAtmosSupported(): Boolean {
    val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
    return codecList.codecInfos.any { codecInfo ->
        !codecInfo.isEncoder && try {
            // Check for any Dolby Atmos audio codec, e.g., E-AC-3 JOC
            codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_AUDIO_EAC3_JOC) != null
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}

/**
 * Looks only at H.265 decoders, so HDR decoding through any other codec does not count here.
 */
fun isHdrSupported() : Boolean {
    val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
    return codecList.codecInfos.any { codecInfo ->
        !codecInfo.isEncoder && try {
            val capabilities = codecInfo.getCapabilitiesForType(MimeTypes.VIDEO_H265)
            // Any H.265 decoder reporting either color format counts as support.
            capabilities.colorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUVP010) ||
                    capabilities.colorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}

// Can be used to check all the three device capabilities
fun logDeviceCapabilities() {
    // Each line runs a full decoder scan of its own.
    println("Dolby Vision Supported: ${isDolbyVisionSupported()}")
    println("Dolby Atmos Supported: ${isDolbyAtmosSupported()}")
    println("HDR Supported: ${isHdrSupported()}")
}

/**
 * Case-sensitive substring tests on the URL string only, not on the manifest contents; a match
 * anywhere in the path or query counts.
 */
fun VideoInfo.videoHasDolbyVision(): Boolean {
    // Dolby Vision profiles are specified in the "dvhe" or "dvh1" format in the manifest
    return videoUrl.contains("dvhe") || videoUrl.contains("dvh1")
}

/**
 * Same URL-only substring test as the Dolby Vision check, for Atmos hints.
 */
fun VideoInfo.videoHasDolbyAtmos(): Boolean {
    // Dolby Atmos audio tracks are often tagged with "ec-3" or "eac3"
    return videoUrl.contains("ec-3") || videoUrl.contains("eac3")
}

/**
 * Same URL-only substring test, for HDR hints.
 */
fun VideoInfo.videoHasHdr(): Boolean {
    // HDR formats can be indicated by custom tags or profiles in the manifest
    return videoUrl.contains("hdr10") || videoUrl.contains("hdr")
}

/**
 * Picks a factory by an extension substring in the lowercased URL, so 'VIDEO.M3U8?token=1' still
 * matches HLS. HLS is tested before DASH, so a URL containing both strings gets HLS. An unknown
 * extension falls back to progressive after a warning.
 */
@OptIn(UnstableApi::class)
fun VideoInfo.makeMediaSourceFactory(
    context: Context,
): MediaSourceFactory {
    // DefaultDataSource handles local and http(s) URIs alike, and every branch below shares this
    // one instance.
    val dataSourceFactory = DefaultDataSource.Factory(context)

    // Determine the media source based on the video file type in the URL
    val url = videoUrl.toString().lowercase()
    return when {
        url.contains(".m3u8") -> { // HLS (HTTP Live Streaming)
            HlsMediaSource.Factory(dataSourceFactory)
        }
        url.contains(".mpd") -> { // DASH (MPEG Dynamic Adaptive Streaming over HTTP)
            DashMediaSource.Factory(dataSourceFactory)
        }
        url.contains(".mp4") || url.contains(".avi") -> { // Common video formats
            ProgressiveMediaSource.Factory(dataSourceFactory)
        }
        else -> { // Default fallback
            SentryLogcatAdapter.w("MediaSourceFactory", "Unknown or missing file extension in URL: $videoUrl")
            ProgressiveMediaSource.Factory(dataSourceFactory)
        }
    }
}

/**
 * The media source factory is set in the builder and, for DRM content, replaced by the DRM-wrapped
 * one before build. The analytics collector is attached before the media item is set and prepared,
 * and playWhenReady is applied last from shouldAutoPlay.
 */
@OptIn(UnstableApi::class)
@SuppressLint("SwitchIntDef")
fun provideExoPlayer(
    context: Context,
    mediaItem: MediaItem,
    videoInfo: VideoInfo,
    trackSelector: DefaultTrackSelector,
    analyticsCollector: IMedia3ExoPlayerCollector?
): ExoPlayer {

    val mediaSourceFactory = videoInfo.makeMediaSourceFactory(context)
    val playerBuilder = ExoPlayer.Builder(
        context,
        DefaultRenderersFactory(context)
            .forceEnableMediaCodecAsynchronousQueueing()
    ).apply {
        // Seek back is fixed at 10 seconds, while the seek-forward step comes from Constants.
        setSeekBackIncrementMs(10000)
        setSeekForwardIncrementMs(Constants.PLAYER_SEEK_FORWARD_INCREMENT)
        setTrackSelector(trackSelector)
        // Min and max buffer are both 50 s, so loading aims at a steady 50 s ahead. A zero
        // bufferForPlaybackMs lets playback start with no minimum buffered, while after a rebuffer
        // 5 s must be buffered before playback resumes.
        setLoadControl(
            DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    /* minBufferMs = */         50_000,
                    /* maxBufferMs = */         50_000,
                    /* bufferForPlaybackMs = */ 0,
                    /* bufferForPlaybackAfterRebufferMs = */ 5_000
                )
                .build()
        )
        setLivePlaybackSpeedControl(
            DefaultLivePlaybackSpeedControl.Builder()
                // bump offset by just 500 ms each rebuffer
                .setTargetLiveOffsetIncrementOnRebufferMs(500)
                // let ExoPlayer speed up up to 1.02× to catch up
                .setFallbackMaxPlaybackSpeed(1.02f)
                .build()
        )
        // Set the media source factory
        setMediaSourceFactory(mediaSourceFactory)
    }
    // Only DRM-configured items get a session manager provider, and its license requests carry the
    // headers from getDrmHeadersMap.
    if (videoInfo.hasValidDrm()) {
        val drmSessionManagerProvider = DefaultDrmSessionManagerProvider().apply {
            setDrmHttpDataSourceFactory(
                getHttpDataSourceFactory(context).setDefaultRequestProperties(
                    getDrmHeadersMap()
                )
            )
        }
        // Use a DRM-enabled media source factory
        val drmMediaSourceFactory = mediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        // Replaces the factory set inside apply, since the builder keeps the last factory it is
        // given.
        playerBuilder.setMediaSourceFactory(
            drmMediaSourceFactory
        )
    }
    // Audio attributes are set only when the URL hints at Atmos and a matching decoder exists. The
    // true flag lets the player manage audio focus itself.
    if(videoInfo.videoHasDolbyAtmos() && isDolbyAtmosSupported()){
        val audioAttributes = AudioAttributes.Builder().apply {
            setUsage(C.USAGE_MEDIA)
            setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
        }.build()
        playerBuilder.setAudioAttributes(audioAttributes,true)
    }

    // A builder can build only once, so everything after this line configures the built player.
    val exoPlayer = playerBuilder.build()
    analyticsCollector.attachCollectorToExoPlayer(videoInfo,exoPlayer)
    exoPlayer.apply {
        // EXACT seeks land on the requested position rather than the nearest sync frame, at the
        // cost of decoding forward from the prior keyframe.
        setSeekParameters(SeekParameters.EXACT)
        setMediaItem(mediaItem)
        prepare()
        playWhenReady = videoInfo.shouldAutoPlay
    }
    return exoPlayer
}

/**
 * Returns the builder, not a built item, so callers can add more before building. An empty URL
 * throws. The MIME type comes from the URL suffix: endsWith is case-sensitive and needs the
 * extension at the very end, so 'a.m3u8?t=1' is typed 'video/mp4' here.
 */
@OptIn(UnstableApi::class)
fun VideoInfo.toMediaItem(): MediaItem.Builder {
    if (videoUrl.isEmpty())
        throw IllegalArgumentException("Invalid video URL passed to exoplayer.")

    val metadata = MediaMetadata.Builder()
        .setTitle(title)
        .setDisplayTitle(title)
        .setDescription(description)
        .setAlbumArtist(artistName).apply {
            artworkUri?.let { setArtworkUri(Uri.parse(it)) }
        }.build()

    val type = when {
        videoUrl.endsWith(".mpd") -> "application/dash+xml"
        videoUrl.endsWith(".m3u8") -> "application/x-mpegURL"
        else -> "video/mp4"
    }

    val mediaBuilder = MediaItem.Builder()
        .setUri(videoUrl)
        .setMediaMetadata(metadata)
        .setMimeType(type).apply {
            // Each later setMimeType overwrites the earlier one. A Dolby Vision or H.265 match
            // therefore replaces the Atmos MIME type, and the HDR check runs only when Dolby
            // Vision was not chosen. A DASH or HLS item keeps its manifest type.
            if (type != "video/mp4") return@apply
            if(isDolbyAtmosSupported() && this@toMediaItem.videoHasDolbyAtmos()){
                setMimeType(MimeTypes.AUDIO_E_AC3_JOC)
            }
            if(isDolbyVisionSupported() && this@toMediaItem.videoHasDolbyVision()){
                setMimeType(MimeTypes.VIDEO_DOLBY_VISION)
            }
            else{
                if(isHdrSupported() && this@toMediaItem.videoHasHdr())
                    setMimeType(MimeTypes.VIDEO_H265)
            }
        }

    return mediaBuilder
}

/**
 * True only for a non-null VideoInfo whose drmConfigs exist, have hasDrm set and carry a non-empty
 * license URL. Every other case returns false.
 */
fun VideoInfo?.hasValidDrm(): Boolean {
    if (this!=null) {
        if (this.drmConfigs==null||!this.drmConfigs.hasDrm || this.drmConfigs.drmLicenseUrl.isNullOrEmpty())
            return false
        return true
    }
    return false
}

/**
 * Returns the license URL, or an empty string when the VideoInfo, its drmConfigs or the URL is
 * null.
 */
fun VideoInfo?.getDrmLicense(): String {
    if (this!=null) {
        if (this.drmConfigs==null)
            return ""
        return drmConfigs.drmLicenseUrl ?: ""
    }
    return ""
}

/**
 * Uses the real metrics of the default display, system bars included, in its current orientation.
 * A portrait 1080x2400 phone has a width of 1080, under 1280, so it reports false.
 */
fun Context.isDisplayHD(): Boolean {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val displayMetrics = DisplayMetrics()
    display.getRealMetrics(displayMetrics)
    val screenWidth = displayMetrics.widthPixels
    val screenHeight = displayMetrics.heightPixels
    // Check if the display resolution is at least 1280x720 (720p HD)
    return screenWidth >= 1280 && screenHeight >= 720
}


/**
 * Height of a 16:9 box that spans the screen width, truncated. A width of 1080 gives 1080/16 =
 * 67.5, times 9 = 607.5, which is returned as 607.
 */
fun Context.getInlinePlayerHeight(): Int {
    val displayMetrics = resources.displayMetrics
    val screenWidthPixels = displayMetrics.widthPixels
    val height = (screenWidthPixels / 16f) * 9
    return height.toInt()
}


/**
 * Returns the resolution class of the default display.
 * Example: 8K
 * Example: 4K
 * Example: 1080p
 * Example: 720p
 * Example: below 720p
 */
internal fun Context.getDisplayResolution(): TvDisplay {
    // Both dimensions must reach a tier, and tiers are checked from largest down, so the first
    // match wins: 2560x1440 fails 4K and lands in P1080. Width and height follow the current
    // orientation, so a portrait 2160x3840 panel fails 4K and also reports P1080.
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getRealMetrics(displayMetrics)

    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels

    return when {
        // 8K resolution: 7680x4320
        width >= 7680 && height >= 4320 -> TvDisplay.EIGHT_K

        // 4K resolution: 3840x2160
        width >= 3840 && height >= 2160 -> TvDisplay.FOUR_K

        // 1080p resolution: 1920x1080
        width >= 1920 && height >= 1080 -> TvDisplay.P1080

        // 720p resolution: 1280x720
        width >= 1280 && height >= 720 -> TvDisplay.P720

        // VGA or other lower resolutions
        else -> TvDisplay.STANDARD_DEFINITION
    }
}
/**
 * The size is set in pixel units, so the constants are raw pixels and are not scaled by screen
 * density. Phones and tablets choose by orientation, while TVs choose by the display tier from
 * getDisplayResolution.
 */
fun SubtitleView.adjustFontSizeForScreenResolution(
    context: Context,
    isLandScapeMode: Boolean,
) {
    // Define a base font size based on the device type
    val baseFontSize = when (DeviceType.getDeviceType(context)) {
        DeviceType.Device.Phone, DeviceType.Device.Tablet -> {
            if (isLandScapeMode) Constants.SUBTITLE_SIZE_PLAYER_LANDSCAPE else Constants.SUBTITLE_SIZE_PLAYER_INLINE
        }
        DeviceType.Device.Tv -> {
            when (context.getDisplayResolution()){
                TvDisplay.EIGHT_K -> Constants.SUBTITLE_SIZE_PLAYER_TV_8_K
                TvDisplay.FOUR_K -> Constants.SUBTITLE_SIZE_PLAYER_TV_4_K
                TvDisplay.P1080 -> Constants.SUBTITLE_SIZE_PLAYER_TV_1080_P
                TvDisplay.P720 -> Constants.SUBTITLE_SIZE_PLAYER_TV_720_P
                TvDisplay.STANDARD_DEFINITION -> Constants.SUBTITLE_SIZE_PLAYER_TV_SD
            }
        }
    }

    // Set the font size
    setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, baseFontSize)
}

/**
 * Both paddings scale with viewPortHeight. For 600 px, the sides get 30, and the bottom gets 480
 * while the controls show and 30 otherwise. The 80% bottom padding pushes the cues up toward the
 * top fifth of the view.
 */
fun SubtitleView.adjustSubtitlePosition(
    context: Context,
    isControllerVisible: Boolean,
    viewPortHeight: Int
) {
    // Define the padding values in percentages (converted to pixels)
    val bottomPadding = (viewPortHeight * 0.8).toInt()
    val sidePadding = (viewPortHeight * 0.05).toInt()
    if (isControllerVisible) {
        setPadding(sidePadding, sidePadding, sidePadding, bottomPadding)
    }
    else{
        setPadding(sidePadding, sidePadding, sidePadding, sidePadding)
    }
}
/**
 * Each call creates a session with a fresh random ID, because building a MediaSession with an ID
 * already in use in the process fails.
 */
@OptIn(UnstableApi::class)
fun ExoPlayer.buildMediaSession(context: Context): MediaSession {
    val session = MediaSession.Builder(context, this)
        // Unique ID to Avoid Id Collision
        .setId(UUID.randomUUID().toString())
        .build()

    session.player = this

    return session
}

/**
 * Returns the language of the first selected audio track that has one, scanning groups in order.
 * Returns null when no audio track is selected or none carries a language.
 */
@OptIn(UnstableApi::class)
fun Tracks.getCurrentLanguage(): String? {
    for (group in groups){
        if(group.type == C.TRACK_TYPE_AUDIO){
            for (trackIndex in 0 until group.length){
                if(group.isTrackSelected(trackIndex)){
                    val format = group.getTrackFormat(trackIndex)
                    if(format.language != null){
                        return format.language
                    }
                }
            }
        }
    }
    return null
}

/**
 * Wraps the callbacks in a Player.Listener, which the caller must add to the player. The timeline
 * and playback-change callbacks default to no-ops.
 */
@OptIn(UnstableApi::class)
fun ExoPlayer.makeListener(
    context: Context,
    onPlayerReady: () -> Unit,
    onPlayerError: (error: String?) -> Unit,
    onPlayingChanged: (Boolean) -> Unit,
    onNewTimeLine: (Timeline,Int) -> Unit = { _,_ -> },
    onPlayBackChanged : () -> Unit = {},
): Player.Listener = object : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        onPlayingChanged(isPlaying)
    }

    override fun onPlayerError(error: PlaybackException) {
        // This error means the position fell out of the live window. Seeking to the default
        // position and preparing again restarts playback near the live edge, and the error is
        // still reported afterwards.
        if(error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW){
            this@makeListener.seekToDefaultPosition()
            this@makeListener.prepare()
        }
        // Passes on the cause's message, which is null when the error has no cause.
        onPlayerError(error.cause?.localizedMessage)
        super.onPlayerError(error)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // onPlayerReady and keepScreenOn run on every change into READY, including after each
        // rebuffer or seek, not just the first time. onPlayBackChanged runs for every state.
        if (playbackState == Player.STATE_READY) {
            onPlayerReady()
            context.keepScreenOn()
        }
        onPlayBackChanged()
    }

    override fun onTracksChanged(tracks: Tracks) {
        super.onTracksChanged(tracks)
        Log.d("DraraRaViewLogs", "Audio Language from onTracksChanged: ${tracks.getCurrentLanguage()}")
        // An event is emitted on each tracks change that has a selected audio language, so the
        // same language can be emitted repeatedly.
        tracks.getCurrentLanguage()?.let { PlayerEventBus.emitPlayerEvent(PlayerEvent.OnAudioSelected(it)) }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        onNewTimeLine(timeline,reason)
    }

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
        super.onSeekBackIncrementChanged(seekBackIncrementMs)
        Log.i("DraraRaViewLogs","onSeekBackIncrementChanged $seekBackIncrementMs")
    }

    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
        super.onSeekForwardIncrementChanged(seekForwardIncrementMs)
        Log.i("DraraRaViewLogs","onSeekForwardIncrementChanged $seekForwardIncrementMs")
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        Log.d(
            "DraraRaViewLogs",
            "Seeked from ${oldPosition.positionMs} to ${newPosition.positionMs}, Reason: $reason"
        )
    }
}
/**
 * Returns true when the current item is live and the distance between the current position
 * and the end of the window is at most the target live offset plus [liveEdgeThresholdMs].
 * Non-live content always returns false.
 */
@OptIn(UnstableApi::class)
fun ExoPlayer.isAtLiveEdge(
    liveEdgeThresholdMs: Long = Constants.LIVE_EDGE_THRESHOLD,
): Boolean {
    // Check if the player is handling live content
    if (isCurrentMediaItemLive) {
        // With no current item or no live configuration, the target offset is taken as 0.
        val liveConfig = currentMediaItem?.liveConfiguration
        val targetOffsetMs = liveConfig?.targetOffsetMs ?: 0L
        val duration = duration
        val currentPosition = currentPosition
        // Duration here is the current window's, so this is the distance to the window end. With
        // duration 3,600,000, position 3,570,000 and a 20,000 target, the offset is 30,000. A
        // 15,000 threshold gives a limit of 35,000, so the result is true, while a 5,000 threshold
        // gives false.
        val calculatedLiveOffset = duration - currentPosition
        Log.d("LiveEdgeCheck", "Duration: $duration  ${formatTime(duration)}")
        Log.d("LiveEdgeCheck", "CurrentPosition: $currentPosition   ${formatTime(currentPosition)}")
        Log.d("LiveEdgeCheck", "TargetLiveOffset: $targetOffsetMs  ${formatTime(targetOffsetMs)}")
        Log.d("LiveEdgeCheck", "Calculated LiveOffset: $calculatedLiveOffset  ${formatTime(calculatedLiveOffset)}")

        return calculatedLiveOffset <= targetOffsetMs + liveEdgeThresholdMs
    }
    return false
}
@OptIn(UnstableApi::class)
fun List<Format>.logNames(trackType: Int) {
    val languages = map { buildLanguageString(it) }
    val roles = map { it.label }
    Log.i("DraraRaViewLogs", "Type $trackType ${languages.zip(roles)}")
}
