/*
 * Plays a single video stream in a player view and turns touches on an overlay container into
 * playback, brightness and volume gestures. Each touch goes first to a GestureDetectorCompat that
 * calls back into this activity's own listener methods. onDown records which half of the screen
 * was pressed and the playback position, onScroll locks the gesture into brightness (left half,
 * vertical), volume (right half, vertical) or seeking (horizontal), and onDoubleTap jumps back or
 * forward. The touch listener then resets the mode flags and lastTouchCoord on ACTION_UP.
 * Coroutines launched in GlobalScope hide the controls and indicators again on the UI thread after
 * a delay.
 */
package com.norverix.subtitlecreator.zzzz_dummy

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.SimpleExoPlayer

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.norverix.subtitlecreator.R

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import androidx.core.view.GestureDetectorCompat

import kotlin.math.abs
import kotlin.math.ceil

/**
 * The activity is passed as both listeners to mDetector, so the onDown, onScroll and onDoubleTap
 * overrides below receive the detector's callbacks.
 */
class NewGestureActivity: AppCompatActivity(), GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Filled in onCreate from the default display; onDown compares touch x against half of it.
     */
    private var screenWidth:Int = 0
    /**
     * Both side flags start false and are only set by onDown, so a double tap before any onDown
     * does nothing.
     */
    private var rightSideTouch = false
    private var leftSideTouch = false
    private lateinit var newExoPlayer: SimpleExoPlayer
    private var audioManager: AudioManager? = null
    /**
     * Set true by each onScroll branch and false by taps and the resize button; the ACTION_UP
     * handler reads it 200 ms later to decide whether to re-hide the controls.
     */
    var isScrolling = false
    /**
     * Holds the latest auto-hide timer so togglePlayPauseControls can cancel it before starting a
     * new one.
     */
    var controlsJob: Job? = null
    var volumeMode = true
    var brightnessMode = true
    var seekMode = true
    /**
     * Holds a y coordinate in the brightness and volume modes and an x coordinate in seek mode.
     * Because the mode is locked for a whole gesture and this is cleared on ACTION_UP, values from
     * the two axes are never compared. Null makes the next scroll compare against the down event.
     */
    var lastTouchCoord: Float? = null
    /**
     * Captured in onDown and used by the seek branch to show how far the current swipe has moved
     * from it.
     */
    var startPosition = 0L
    lateinit var mDetector: GestureDetectorCompat

    /** Instance used to control playback.*/
    private val player: SimpleExoPlayer
        get() = newExoPlayer

    /**
     * These three values are read only once, in onCreate, with !!, to set up the player.
     */
    private var playWhenReady: Boolean? = true
    private var startPositionMs: Long? = 0
    private var mediaItemIndex: Int? = 0
    /**
     * Used by a double tap: 5000 ms moves the position by five seconds and shows "5 sec".
     */
    private var seekIncrementMs: Int = 5000
    /**
     * Added or subtracted once per onScroll callback, so the seek speed depends on how often
     * callbacks arrive, not on how far the finger moves.
     */
    private var scrollSeekStepMs: Int = 300
    val maxBrightness = 100
    /**
     * A 0.05 change in window brightness per scroll callback, which is five points on the 0..100
     * brightness bar.
     */
    var brightnessStep = (5f / 100)
    val maxVolume = 100
    /**
     * Passed to AudioManager.adjustStreamVolume as the direction, so +1 raises and -1 lowers the
     * stream by one system step.
     */
    var volumeStep = 1


    private fun togglePlayPauseControls(visibility: Int) {
        // Cancelling first means only the most recent call's three-second timer can hide the
        // controls.
        controlsJob?.cancel()
        // When player.isPlaying() is false, the controls are forced visible whatever value is passed in.
        if (!player.isPlaying()) {
            findViewById<ImageButton>(R.id.idNewExoPlayerPlayPause).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.idNewProgressbar_layout).visibility = View.VISIBLE
            setControlsOverlay(false)
        } else {
            findViewById<ImageButton>(R.id.idNewExoPlayerPlayPause).visibility = visibility
            findViewById<ConstraintLayout>(R.id.idNewProgressbar_layout).visibility = visibility
            if (visibility == View.GONE) setControlsOverlay(true)
        }
        // Every call restarts the timer, so repeated taps keep the controls up for three seconds
        // after the last one.
        controlsJob = GlobalScope.launch {
            delay(3000)
            runOnUiThread {
                // The check runs again after the delay, so the controls hide only if player.isPlaying() is
                // still true.
                if (player.isPlaying()) {
                    setPlayPauseVisibility(View.GONE)
                    setControlsOverlay(true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_gesture)

        // getting screen Size
        val wm = windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display?.getSize(size)
        // Only the width is kept, because the left/right split is all the gestures need.
        screenWidth = size.x

        val exoPlayerView = findViewById<PlayerView>(R.id.id_new_exo_player_view)

        mDetector = GestureDetectorCompat(this, this)

        // The detector sees the event before the ACTION_UP reset below, so onScroll and the tap
        // callbacks still see the old flags for this event. Returning true keeps the container
        // receiving the rest of each gesture.
        findViewById<ConstraintLayout>(R.id.idExoPlaybackControlViewContainer).setOnTouchListener { _, event ->

            mDetector.onTouchEvent(event)

            // Resets all three mode flags to true, so the next gesture may choose any mode again.
            if (event.action == MotionEvent.ACTION_UP) {
                lastTouchCoord = null
                findViewById<TextView>(R.id.idNewHorScrollTimeValue).visibility = View.GONE
                findViewById<TextView>(R.id.idNewHorScrollTimeDisplay).visibility = View.GONE
                brightnessMode = true
                volumeMode = true
                seekMode = true
                // The 200 ms delay lets the brightness or volume value stay readable briefly after
                // the finger lifts.
                GlobalScope.launch {
                    delay(200L)
                    runOnUiThread {
                        setBrightnessVisibility(View.GONE)
                        setVolumeVisibility(View.GONE)
                        // isScrolling is still true after a swipe, so the overlay is cleared and
                        // the controls hidden. After a tap it was set false, which leaves the
                        // controls alone.
                        if (isScrolling) {
                            setControlsOverlay(true)
                            togglePlayPauseControls(View.GONE)
                        }
                    }
                }
            }
            true
        }

        findViewById<TextView>(R.id.idVideoResize).setOnClickListener {
            isScrolling = false
            setControlsOverlay(false)
            // Moves to the next resize mode, and the next line wraps anything above 4 back to 0.
            // For example, ZOOM (4) becomes 5, which wraps to FIT (0).
            findViewById<PlayerView>(R.id.id_new_exo_player_view).resizeMode = exoPlayerView.resizeMode + 1
            exoPlayerView.resizeMode = if (exoPlayerView.resizeMode <= 4) exoPlayerView.resizeMode else 0
            findViewById<TextView>(R.id.idVideoResizeVal).visibility = View.VISIBLE

            // The label is shown for 300 ms, and then the controls come back with a fresh
            // auto-hide timer.
            when(exoPlayerView.resizeMode) {
                AspectRatioFrameLayout.RESIZE_MODE_FIT ->
                    findViewById<TextView>(R.id.idVideoResizeVal).text = "Fit"
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH ->
                    findViewById<TextView>(R.id.idVideoResizeVal).text = "Fixed Width"
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT ->
                    findViewById<TextView>(R.id.idVideoResizeVal).text = "Fixed Height"
                AspectRatioFrameLayout.RESIZE_MODE_FILL -> findViewById<TextView>(R.id.idVideoResizeVal).text = "Fill"
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM ->
                    findViewById<TextView>(R.id.idVideoResizeVal).text = "Zoom"
            }

            GlobalScope.launch {
                delay(300)
                runOnUiThread {
                    setControlsOverlay(true)
                    findViewById<TextView>(R.id.idVideoResizeVal).visibility = View.GONE
                    togglePlayPauseControls(View.VISIBLE)
                }
            }
        }

        findViewById<ImageButton>(R.id.idNewExoPlayerPlayPause).setOnClickListener {
            // Nothing between the two checks changes the player, so player.isPlaying() returns the same
            // value both times and only one branch runs. Its negation is then stored in
            // playWhenReady and passed to player.setPlayWhenReady.
            if (!player.isPlaying()) {
                findViewById<ImageButton>(R.id.idNewExoPlayerPlayPause).setImageResource(R.drawable.exo_controls_pause)
                togglePlayPauseControls(View.GONE)
            }
            if (player.isPlaying()) {
                findViewById<ImageButton>(R.id.idNewExoPlayerPlayPause).setImageResource(R.drawable.exo_controls_play)
                findViewById<ImageButton>(R.id.idNewExoPlayerPlayPause).visibility = View.VISIBLE
            }
            playWhenReady = !player.isPlaying()
            player.setPlayWhenReady(playWhenReady!!)
        }


        // ExoPlayer
        newExoPlayer = SimpleExoPlayer.Builder(this).build()
        exoPlayerView.player = newExoPlayer

        val videoUrl = "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerFun.mp4"
        val uri = Uri.parse(videoUrl)
        // The second argument is the user-agent string sent with HTTP requests for the stream.
        val dataSourceFactory = DefaultDataSourceFactory(this, "my-video")

        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, com.google.android.exoplayer2.extractor.DefaultExtractorsFactory()).setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy()).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(uri)
        // Playback is requested before preparing, so the video starts on its own once enough data
        // has loaded.
        player.setPlayWhenReady(playWhenReady!!)
        // The seek is issued before prepare, and prepare below is called with resetPosition false,
        // so this start position is kept.
        player.seekTo(mediaItemIndex!!, startPositionMs!!)
        player.prepare(mediaSource, false, false)
        // setting controlsView visibility
        togglePlayPauseControls(View.GONE)

        // brightness system-calls
        val lp = window.attributes
        // Starts at half brightness: 50 / 100 gives 0.5, and the bar below shows ceil(100 × 0.5) =
        // 50.
        lp.screenBrightness = ((maxBrightness/2).toFloat()/maxBrightness)
        window.setAttributes(lp)
        findViewById<ProgressBar>(R.id.idNewBrightnessControll).max = maxBrightness
        findViewById<ProgressBar>(R.id.idNewBrightnessControll).progress = ceil((maxBrightness * lp.screenBrightness).toDouble()).toInt()

        // volume system-calls
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The system volume range depends on the device. It is scaled onto the 0..100 bar, for
        // example 7 of 15 gives ceil(46.67) = 47.
        val maxVolumeVal = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        findViewById<ProgressBar>(R.id.idNewVolumeControl).max = maxVolume
        findViewById<ProgressBar>(R.id.idNewVolumeControl).progress = ceil(((currVolume/maxVolumeVal.toFloat()) *  maxVolume)).toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's resources when the activity goes away.
        newExoPlayer.release()
    }

    override fun onDoubleTapEvent(event: MotionEvent): Boolean {
        return true
    }

    override fun onDown(event: MotionEvent): Boolean {
        // Records the position at the start of every gesture, which the seek branch of onScroll
        // uses as the base for its "Ns" label.
        startPosition = newExoPlayer.getCurrentPosition()
        // Integer half of the width. A touch exactly on it (x = 540.0 with a width of 1080)
        // matches neither branch and keeps the previous flags.
        if (event.x > screenWidth / 2) {
            rightSideTouch = true
            leftSideTouch = false
        } else if (event.x < screenWidth / 2) {
            rightSideTouch = false
            leftSideTouch = true
        }
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    override fun onLongPress(event: MotionEvent) {}

    /**
     * e1 is the down event and e2 the current one, so xDiff and yDiff measure from where the
     * gesture began. The first branch to match sets its own mode and clears the other two, so the
     * rest of the gesture stays in that mode. The flags are set back to true only on ACTION_UP.
     * When xDiff equals yDiff, no branch runs.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Compares the whole movement since the down event, not the per-callback distanceX and
        // distanceY, to decide between vertical and horizontal.
        val xDiff = abs(e1!!.x - e2.x)
        val yDiff = abs(e1.y - e2.y)

        if (yDiff > xDiff && leftSideTouch) {
            if (!brightnessMode) return false
            brightnessMode = true
            volumeMode = false
            seekMode = false
            isScrolling = true
            setControlsOverlay(false)
            setPlayPauseVisibility(View.GONE)
            setVolumeVisibility(View.GONE)
            setBrightnessVisibility(View.VISIBLE)
            var finalVal: Float = brightnessStep
            // Screen y grows downward, so a smaller y than the last one means the finger moved up
            // and brightness rises. A y equal to the last one takes the else branch and lowers it.
            if ((lastTouchCoord ?: e1.y) > e2.y) {
                lastTouchCoord = e2.y
                finalVal = brightnessStep
            } else {
                lastTouchCoord = e2.y
                finalVal = -1 * brightnessStep
            }
            adjustBrightness(finalVal)
        } else if (yDiff > xDiff && rightSideTouch) {
            if (!volumeMode) return false
            brightnessMode = false
            volumeMode = true
            seekMode = false
            isScrolling = true
            setControlsOverlay(false)
            setPlayPauseVisibility(View.GONE)
            setBrightnessVisibility(View.GONE)
            setVolumeVisibility(View.VISIBLE)
            var finalVol: Int = volumeStep
            // Same rule as brightness: an upward move raises the volume by one step, and any other
            // move lowers it.
            if ((lastTouchCoord ?: e1.y) > e2.y) {
                lastTouchCoord = e2.y
                finalVol = volumeStep
            } else {
                lastTouchCoord = e2.y
                finalVol = -1 * volumeStep
            }
            adjustVolume(finalVol)
        } else if (xDiff > yDiff) {
            if (!seekMode) return false
            brightnessMode = false
            volumeMode = false
            seekMode = true
            isScrolling = true
            setControlsOverlay(false)
            findViewById<ImageButton>(R.id.idNewExoPlayerPlayPause).visibility = View.GONE
            // The progress bar layout stays visible while seeking so the position can be followed.
            findViewById<ConstraintLayout>(R.id.idNewProgressbar_layout).visibility = View.VISIBLE
            // The position is held within 0..player.getDuration() before the step is added.
            if (player.getCurrentPosition() < 0) player.seekTo(0)
            if (player.getCurrentPosition() > player.getDuration()) player.seekTo(player.getDuration())
            // The brightness and volume bars are hidden 200 ms after ACTION_UP, so a horizontal
            // swipe that starts within that window shows the layout but does not seek.
            if (findViewById<ProgressBar>(R.id.idNewBrightnessControll).visibility == View.VISIBLE ||
                findViewById<ProgressBar>(R.id.idNewVolumeControl).visibility == View.VISIBLE) return true

            // If clamping still leaves the position outside 0..duration, no step is applied.
            if (player.getCurrentPosition() < 0 || player.getCurrentPosition() > player.getDuration()) return true
            var finalStep = scrollSeekStepMs
            // sliding left rewinds, sliding right fast-forwards
            var tempImg = R.drawable.ic_plus_sign
            // A smaller x than the last one means a move to the left, which selects the minus icon
            // and a negative step.
            if ((lastTouchCoord ?: e1.x) > e2.x) {
                lastTouchCoord = e2.x
                finalStep = -1 * scrollSeekStepMs
                tempImg = R.drawable.ic_minus_sign
            } else {
                lastTouchCoord = e2.x
                finalStep = scrollSeekStepMs
                tempImg = R.drawable.ic_plus_sign
            }
            findViewById<TextView>(R.id.idNewHorScrollTimeValue).visibility = View.VISIBLE
            findViewById<TextView>(R.id.idNewHorScrollTimeDisplay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.idNewHorScrollTimeValue).setCompoundDrawablesWithIntrinsicBounds(tempImg, 0, 0, 0)
            // A step is applied on every callback. For example, ten rightward callbacks from 10000
            // ms reach 13000 ms.
            val finalSeek = player.getCurrentPosition() + finalStep
            player.seekTo(finalSeek)
            findViewById<TextView>(R.id.idNewHorScrollTimeDisplay).text = findViewById<TextView>(R.id.exo_position_1).text
            // Long division truncates before abs. For example, 10000 − 11500 gives −1500, /1000
            // gives −1, and the label reads "1s".
            findViewById<TextView>(R.id.idNewHorScrollTimeValue).text = "${abs((startPosition - finalSeek)/1000)}s"
        }
        return true
    }

    override fun onShowPress(event: MotionEvent) {}

    /**
     * Returning true marks the tap as handled; the controls react in onSingleTapConfirmed, which
     * fires once the detector rules out a double tap.
     */
    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        isScrolling = false
        setControlsOverlay(false)
        // onDown sets the two side flags as a pair, so at most one of the two branches below runs.
        if (leftSideTouch) {
            findViewById<TextView>(R.id.idNewExoForward).visibility = View.GONE
            findViewById<TextView>(R.id.idNewExoReverse).visibility = View.VISIBLE
            findViewById<TextView>(R.id.idNewExoReverse).text = "${seekIncrementMs/1000} sec"
            animateSeekIndicator(findViewById<TextView>(R.id.idNewExoReverse), "left")
            // The reverse indicator is hidden after 350 ms, and the forward one after 500 ms. The
            // overlay is cleared only if playback continues.
            player.seekTo(player.getCurrentPosition() - seekIncrementMs)
            GlobalScope.launch {
                delay(350)
                runOnUiThread {
                    findViewById<TextView>(R.id.idNewExoReverse).visibility = View.GONE
                    if (player.isPlaying()) setControlsOverlay(true)
                }
            }
        }
        if (rightSideTouch) {
            findViewById<TextView>(R.id.idNewExoReverse).visibility = View.GONE
            findViewById<TextView>(R.id.idNewExoForward).visibility = View.VISIBLE
            findViewById<TextView>(R.id.idNewExoForward).text = "${seekIncrementMs/1000} sec"
            animateSeekIndicator(findViewById<TextView>(R.id.idNewExoForward), "right")
            player.seekTo(player.getCurrentPosition() + seekIncrementMs)
            GlobalScope.launch {
                delay(500)
                runOnUiThread {
                    findViewById<TextView>(R.id.idNewExoForward).visibility = View.GONE
                    if (player.isPlaying()) setControlsOverlay(true)
                }
            }
        }


        return true
    }

    /**
     * Runs only after the detector rules out a double tap. It hides the gesture bars and flips the
     * play-pause controls; when paused, togglePlayPauseControls shows them anyway.
     */
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        setControlsOverlay(false)
        setBrightnessVisibility(View.GONE)
        setVolumeVisibility(View.GONE)
        isScrolling = false
        // The current visibility of the play-pause button decides which way the controls toggle.
        if (findViewById<ImageButton>(R.id.idNewExoPlayerPlayPause).visibility == View.VISIBLE) {
            togglePlayPauseControls(View.GONE)
        } else {
            togglePlayPauseControls(View.VISIBLE)
        }
        lastTouchCoord = null
        return true
    }

    /**
     * Works on the current window brightness, which onCreate set to 0.5, and clamps the sum to
     * 0..1. For example, 0.98 + 0.05 is clamped to 1, so the bar shows 100.
     */
    private fun adjustBrightness(value: Float) {
        val lp = window.attributes
        var finalValue = lp.screenBrightness + value
        if (finalValue > 1) finalValue = 1f
        if (finalValue < 0) finalValue = 0f
        lp.screenBrightness = finalValue
        window.setAttributes(lp)
        findViewById<ProgressBar>(R.id.idNewBrightnessControll).progress = ceil((maxBrightness * lp.screenBrightness).toDouble()).toInt()
        findViewById<TextView>(R.id.idNewCurBrightnessVal).text = "${findViewById<ProgressBar>(R.id.idNewBrightnessControll).progress}"
    }

    /**
     * Adjusts by one system step, then reads the resulting level back so the bar reflects the
     * level actually applied. For example, 8 of 15 shows ceil(53.33) = 54.
     */
    private fun adjustVolume(value: Int) {
        // FLAG_PLAY_SOUND plays the system's volume-change sound with each step.
        audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_PLAY_SOUND)
        val maxVolumeValue = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolumeValue = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        findViewById<ProgressBar>(R.id.idNewVolumeControl).progress = ceil((currentVolumeValue/maxVolumeValue.toFloat()) *  maxVolume).toInt()
        findViewById<TextView>(R.id.idNewCurVolumeVal).text = "${findViewById<ProgressBar>(R.id.idNewVolumeControl).progress}"
    }

    private fun animateSeekIndicator(view: View, seekDir: String) {
        val dis = 150f

        // The indicator slides 150 px to the right for "right" and 150 px to the left for "left";
        // any other string leaves it at 0.
        val endX = (0f + if (seekDir == "right") dis else 0f) + (0f + if (seekDir == "left") -dis else 0f)
        // A zero-length animation first snaps the view back to its original position, so each
        // double tap slides from the same starting point.
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f).apply {
            duration = 0
            start()
        }
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, endX).apply {
            duration = 300
            interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
            start()
        }
    }

    /**
     * The bar and its number text are always shown or hidden together.
     */
    private fun setBrightnessVisibility(visibility: Int) {
        findViewById<ProgressBar>(R.id.idNewBrightnessControll).visibility = visibility
        findViewById<TextView>(R.id.idNewCurBrightnessVal).visibility = visibility
    }
    private fun setVolumeVisibility(visibility: Int) {
        findViewById<ProgressBar>(R.id.idNewVolumeControl).visibility = visibility
        findViewById<TextView>(R.id.idNewCurVolumeVal).visibility = visibility
    }
    /**
     * Unlike togglePlayPauseControls, this sets visibility directly, ignoring whether the player
     * is playing and without touching the timer.
     */
    private fun setPlayPauseVisibility(visibility: Int) {
        findViewById<ImageButton>(R.id.idNewExoPlayerPlayPause).visibility = visibility
        findViewById<ConstraintLayout>(R.id.idNewProgressbar_layout).visibility = visibility
    }
    /**
     * Passing true clears the dimming background, and passing false applies
     * R.color.overlay.
     */
    private fun setControlsOverlay(flag: Boolean) {
        if (flag) {
            findViewById<ConstraintLayout>(R.id.idExoPlaybackControlViewContainer).setBackgroundColor(Color.TRANSPARENT)
        } else {
            findViewById<ConstraintLayout>(R.id.idExoPlaybackControlViewContainer).setBackgroundColor(resources.getColor(R.color.overlay, null))
        }
    }
}
