/*
 * Plays one progressive video stream in a player view and turns touches on that view into playback
 * and display controls. onCreate fills the volume and brightness bars from their current values,
 * builds the player and wires the play/pause button. onWindowFocusChanged records the width and
 * height that onTouch uses to split the view into zones. onTouch keeps per-gesture state across
 * ACTION_DOWN, ACTION_MOVE and ACTION_UP: a down picks the left or right half, a second down
 * within 350 ms seeks by five seconds, vertical moves change brightness (left) or volume (right),
 * and horizontal moves in the lower half seek by one second per event. Delayed coroutines posted
 * back to the UI thread hide the overlays afterwards.
 */
package com.norverix.subtitlecreator.zzzz_dummy

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Point
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Display
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory

import com.google.android.exoplayer2.ui.PlayerView
import com.norverix.subtitlecreator.R

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs
import kotlin.math.ceil

class GestureEvents : Activity(), View.OnTouchListener {
    lateinit var exoPlayer: SimpleExoPlayer
    /**
     * True for 350 ms after each ACTION_DOWN; a further down inside that window counts as a double
     * tap.
     */
    private var tapPending = false
    /**
     * Both stay zero until onWindowFocusChanged fills them, so the zone tests in onTouch depend on
     * the window having gained focus first.
     */
    private var screenWidth : Int = 0
    private var screenHeight : Int = 0
    /**
     * Added to or subtracted from the window brightness fraction (0 to 1) on each vertical move
     * event on the left half.
     */
    private var brightnessStep = 0.05F
    /**
     * Scale of the volume and brightness progress bars, so both read from 0 to 100.
     */
    private val maxVolume = 100
    private val maxBrightness = 100
    /**
     * Passed as the direction to adjustStreamVolume, where 1 and -1 match ADJUST_RAISE and
     * ADJUST_LOWER, so each move event changes the system volume by one of its own steps.
     */
    private var volumeStep = 1
    /**
     * Set together on ACTION_DOWN; a touch landing exactly on the middle column matches neither
     * test and keeps the values of the previous touch.
     */
    private var onLeftSide = false
    private var onRightSide = false
    private var touchStartX = 0f
    private var touchStartY = 0f
    /**
     * Whole-pixel offsets from the touch start, rounded up; comparing their sizes decides whether
     * a move counts as vertical or horizontal.
     */
    private var moveY : Long = 0
    private var moveX : Long = 0
    /**
     * Cleared on ACTION_UP and set again on the next down; the delayed hide task checks it so the
     * overlays stay up while a new gesture runs.
     */
    private var touching = false
    /**
     * Playback position when the finger went down, the reference for the seconds shown during a
     * horizontal drag.
     */
    private var positionAtTouch : Long = 0

    //To support brightness and volume change
    private var display : Display? = null
    private var screenSize : Point? = null
    private var audioManager : AudioManager? = null



    //  players objects declaration
    private var playWhenReady:Boolean? = true
    /**
     * Start item and position handed to seekTo before prepare.
     */
    private var seekPositionMs:Long? = 0
    private var windowIndex:Int? = 0
    /**
     * Jump size of a double tap, in milliseconds.
     */
    private var seekIncrementMs:Int = 5000

    /**
     * Seeds both overlay bars before any gesture, then builds the player, attaches it to the view
     * and starts loading the stream.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gesture_events)

        audioManager = applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager
        val maxSystemVol : Int = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume : Int = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        val volumeControl : ProgressBar = findViewById(R.id.idVolumeControl)
        volumeControl.max = maxVolume
        // Maps the system music volume onto 0 to 100, rounding up: with 7 of 15 steps, 7 / 15 *
        // 100 = 46.67 becomes 47.
        volumeControl.progress = ceil((( currentVolume.toFloat() / maxSystemVol.toFloat() ) * maxVolume.toFloat())).toInt()

        val lp : WindowManager.LayoutParams = window.attributes
        // Starts this window at half brightness: the integer 100 / 2 = 50 is converted and divided
        // by 100, giving 0.5, so the bar shows 50.
        lp.screenBrightness = ((maxBrightness / 2).toFloat() / maxBrightness)
        window.attributes = lp
        val brightnessControll : ProgressBar = findViewById(R.id.idBrightnessControll)
        brightnessControll.max = maxBrightness
        brightnessControll.progress = ceil((lp.screenBrightness * (maxBrightness).toFloat())).toInt()

        // Set on the player view so onTouch receives every touch over the video.
        findViewById<PlayerView>(R.id.id_exo_player_view).setOnTouchListener(this)
        exoPlayer = SimpleExoPlayer.Builder(this).build()
        this.findViewById<PlayerView>(R.id.id_exo_player_view).player = exoPlayer
        val video : String = "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4"
        val dataSourceFactory : DefaultDataSourceFactory = DefaultDataSourceFactory(this, "my-video")
        val extractorsFactory : DefaultExtractorsFactory = DefaultExtractorsFactory()
        // The one source the player loads; load errors go through the default retry policy.
        val mediaSource : ProgressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy()).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(Uri.parse(video))
        exoPlayer.setPlayWhenReady(playWhenReady!!)
        // Seeking before prepare, together with false for resetPosition in prepare, keeps this
        // start position instead of replacing it with the default one.
        exoPlayer.seekTo(windowIndex!!, seekPositionMs!!)
        exoPlayer.prepare(mediaSource, false, false)

        this.findViewById<ImageButton>(R.id.idExoPlayerPlayPause).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // On this branch the button shows the pause icon, and it is hidden after 3000 ms
                // only if isPlaying() is still true by then.
                if(!exoPlayer.isPlaying()){
                    findViewById<ImageButton>(R.id.idExoPlayerPlayPause).setImageResource(R.drawable.exo_controls_pause)
                    GlobalScope.launch {
                        delay(3000)
                        runOnUiThread(object : Runnable{
                            override fun run() {
                                if(exoPlayer.isPlaying()){
                                    findViewById<ImageButton>(R.id.idExoPlayerPlayPause).visibility = View.GONE
                                }
                            }
                        })
                    }
                }
                // When the player was paused, setPlayWhenReady has not been called yet, so
                // isPlaying is still false here and only the first branch runs; when it was
                // playing, the play icon is shown and the button stays visible.
                if(exoPlayer.isPlaying()){
                    findViewById<ImageButton>(R.id.idExoPlayerPlayPause).setImageResource(R.drawable.exo_controls_play)
                    findViewById<ImageButton>(R.id.idExoPlayerPlayPause).visibility = View.VISIBLE
                }
                // The flag becomes the negation of isPlaying() and is then passed to setPlayWhenReady, so each click
                // flips it.
                playWhenReady = !exoPlayer.isPlaying()
                exoPlayer.setPlayWhenReady(playWhenReady!!)
            }
        })
    }

    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        when(event!!.action){
            MotionEvent.ACTION_DOWN -> {
                touching = true
                touchStartX = event!!.x
                touchStartY = event!!.y
                // Captured here so ACTION_MOVE can report the seek distance relative to where this
                // gesture began.
                positionAtTouch = exoPlayer.getCurrentPosition()
                // Which half of the screen width the finger lands on decides what vertical drags
                // and double taps do.
                if(event!!.x < screenWidth/2){
                    onLeftSide = true
                    onRightSide = false
                }
                else if(event!!.x > screenWidth/2) {
                    onLeftSide = false
                    onRightSide = true
                }

                // double tap timer
                if(tapPending){
                    if(onLeftSide){
                        findViewById<ImageButton>(R.id.idExoForward).visibility = ImageButton.GONE
                        findViewById<ImageButton>(R.id.idExoReverse).visibility = ImageButton.VISIBLE
                        slideView(findViewById<ImageButton>(R.id.idExoReverse), "left")
                        exoPlayer.seekTo(exoPlayer.getCurrentPosition() - seekIncrementMs)
                        // Hides the reverse icon again one second later, after its 800 ms slide
                        // has run.
                        GlobalScope.launch {
                            delay(1000)
                            runOnUiThread(object : Runnable{
                                override fun run() {
                                    findViewById<ImageButton>(R.id.idExoReverse).visibility = ImageButton.GONE
                                }
                            })
                        }
                    }
                    if(onRightSide){
                        findViewById<ImageButton>(R.id.idExoReverse).visibility = ImageButton.GONE
                        findViewById<ImageButton>(R.id.idExoForward).visibility = ImageButton.VISIBLE
                        slideView(findViewById<ImageButton>(R.id.idExoForward), "right")
                        exoPlayer.seekTo(exoPlayer.getCurrentPosition() + seekIncrementMs)
                        GlobalScope.launch {
                            delay(1000)
                            runOnUiThread(object : Runnable{
                                override fun run() {
                                    findViewById<ImageButton>(R.id.idExoForward).visibility = ImageButton.GONE
                                }
                            })
                        }
                    }
                    tapPending = false
                }
                // Opens a new 350 ms window for the next tap; the no-argument Handler binds to
                // this thread's looper, which is the UI thread for touch events.
                tapPending = true
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        tapPending = false
                    }
                }, 350)

                // Shows the play/pause button only for touches in the centre ninth: with a width
                // of 1080, x must lie strictly between 360 and 720, and y is tested the same way
                // against the view height.
                if((event!!.x > screenWidth/3) &&(event!!.x < screenWidth - (screenWidth/3)) && (event!!.y > screenHeight/3) && (event!!.y < screenHeight - (screenHeight/3))){
                    findViewById<ImageButton>(R.id.idExoPlayerPlayPause).visibility = ImageButton.VISIBLE
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event!!.x
                val y = event!!.y
                // Measured from the down point, not the previous move, so every later move event
                // keeps adjusting while the finger stays past its start.
                moveX = ceil((event!!.x - touchStartX).toDouble()).toLong()
                moveY = ceil((event!!.y - touchStartY).toDouble()).toLong()

                // Equal offsets, including an event with no motion, trigger neither branch.
                if(abs(moveY) > abs(moveX)){
                    //The y-axis trigger
                    if(onLeftSide){
                        setVolumeOverlayVisibility(View.GONE)
                        setBrightnessOverlayVisibility(View.VISIBLE)
                        // A finger below its start (larger y) darkens and one above brightens, by
                        // one 0.05 step per move event.
                        if(touchStartY < y){
                            adjustBrightness(-brightnessStep)
                        }
                        else if(touchStartY > y){
                            adjustBrightness(brightnessStep)
                        }
                    }
                    else if(onRightSide){
                        setBrightnessOverlayVisibility(View.GONE)
                        setVolumeOverlayVisibility(View.VISIBLE)
                        if(touchStartY < y){
                            adjustVolume(- volumeStep)
                        }
                        else if(touchStartY > y){
                            adjustVolume(volumeStep)
                        }
                    }
                }
                else if (abs(moveX) > abs(moveY)){
                    //The x-axis trigger
                    if(y > screenHeight/2){
                        findViewById<ImageButton>(R.id.idExoPlayerPlayPause).visibility = ImageButton.GONE
                        // Horizontal drags only act in the lower half of the view. Each move event
                        // passes the value plus or minus 1000 to seekTo.
                        if(touchStartX < x && exoPlayer.getCurrentPosition() >= 0){
                            findViewById<TextView>(R.id.idHorScrollTimeValue).visibility = TextView.VISIBLE
                            findViewById<TextView>(R.id.idHorScrollTimeValue).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus_sign, 0, 0, 0)
                            val seekPosition = exoPlayer.getCurrentPosition() + 1000
                            exoPlayer.seekTo(seekPosition)
                            // Shows whole seconds since the touch began: from 10000 ms, if three
                            // move events each land one second further on, this reads 3s; integer
                            // division drops any remainder.
                            findViewById<TextView>(R.id.idHorScrollTimeValue).setText("${(abs((positionAtTouch - seekPosition)/1000))}s")
                        }
                        else if(touchStartX > x){
                            if(exoPlayer.getCurrentPosition() < 0)
                                return true
                            findViewById<TextView>(R.id.idHorScrollTimeValue).visibility = TextView.VISIBLE
                            findViewById<TextView>(R.id.idHorScrollTimeValue).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_minus_sign, 0, 0, 0)
                            val seekPosition = exoPlayer.getCurrentPosition() - 1000
                            exoPlayer.seekTo(seekPosition)
                            findViewById<TextView>(R.id.idHorScrollTimeValue).setText("${(abs((positionAtTouch - seekPosition)/1000))}s")
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                touching = false
                // Hides the overlays 1500 ms after the finger lifts, checked on the UI thread; the
                // play/pause button is hidden only while playing, so a paused video keeps it on
                // screen.
                GlobalScope.launch {
                    delay(1500)
                    runOnUiThread(object : Runnable{
                        override fun run() {
                            if(touching)
                                return
                            findViewById<ProgressBar>(R.id.idBrightnessControll).visibility = ProgressBar.GONE
                            findViewById<TextView>(R.id.idCurBrightnessVal).visibility = TextView.GONE
                            findViewById<ProgressBar>(R.id.idVolumeControl).visibility = ProgressBar.GONE
                            findViewById<TextView>(R.id.idCurVolumeVal).visibility = TextView.GONE
                            findViewById<TextView>(R.id.idHorScrollTimeValue).visibility = TextView.GONE
                            if(exoPlayer.isPlaying())
                                findViewById<ImageButton>(R.id.idExoPlayerPlayPause).visibility = ImageButton.GONE
                        }
                    })
                }

            }
        }
        // Returning true consumes the down, which makes the view deliver the following move and up
        // events here.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's decoders and loading resources; the player was created in onCreate.
        exoPlayer.release()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Width comes from the whole display but height from the player view, so the left/right
        // split uses the screen while the vertical zones use the view.
        display = windowManager.defaultDisplay
        screenSize = Point()
        display?.getSize(screenSize)
        screenWidth = screenSize!!.x
        screenHeight = findViewById<PlayerView>(R.id.id_exo_player_view).height
    }

    private fun slideView(view: View, currentPos: String) {
        var newPosition = 0f
        val animationSpeed : Long = 0
        if(currentPos == "right"){
            newPosition = 100f
        }
        else if(currentPos == "left"){
            newPosition = -100f
        }
        // Snaps the view back to translationX 0 at once (duration 0), then slides it 100 px right
        // for "right" or 100 px left for "left" over 800 ms; any other string leaves it at 0.
        val resetAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f).setDuration(animationSpeed)
        resetAnimator.start()
        val slideOutAnimator = ObjectAnimator.ofFloat(view, "translationX", newPosition).setDuration(animationSpeed + 800)
        slideOutAnimator.start();
    }

    /**
     * Works on this window's own brightness override, not the system setting, clamped to 0..1:
     * from 0.98 a +0.05 step gives 1.03, stored as 1 and shown as 100.
     */
    private fun adjustBrightness(step : Float){
        val lp = window.attributes
        lp.screenBrightness = lp.screenBrightness + step
        if(lp.screenBrightness > 1)lp.screenBrightness = 1f
        if(lp.screenBrightness < 0)lp.screenBrightness = 0f
        window.attributes = lp

        findViewById<ProgressBar>(R.id.idBrightnessControll).progress = ceil((lp.screenBrightness * (maxBrightness.toFloat()))).toInt()
        findViewById<TextView>(R.id.idCurBrightnessVal).text = findViewById<ProgressBar>(R.id.idBrightnessControll).progress.toString()
    }

    /**
     * adjustStreamVolume moves the music stream one system step in the given direction and plays a
     * feedback sound; the bar then re-reads the real level, so it shows what the system accepted,
     * including when already at a limit.
     */
    private fun adjustVolume(step: Int){
        audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, step, AudioManager.FLAG_PLAY_SOUND)
        val maxSystemVol : Int = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume : Int = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

        findViewById<ProgressBar>(R.id.idVolumeControl).progress = ceil((( currentVolume.toFloat() / maxSystemVol.toFloat() ) * maxVolume.toFloat())).toInt()
        findViewById<TextView>(R.id.idCurVolumeVal).text =  findViewById<ProgressBar>(R.id.idVolumeControl).progress.toString()
    }

    /**
     * The bar and its numeric label are shown or hidden together; a vertical drag on one half
     * hides the other half's pair.
     */
    private fun setVolumeOverlayVisibility(visibility : Int){
        findViewById<ProgressBar>(R.id.idVolumeControl).visibility = visibility
        findViewById<TextView>(R.id.idCurVolumeVal).visibility = visibility
    }

    private fun setBrightnessOverlayVisibility(visibility : Int){
        findViewById<ProgressBar>(R.id.idBrightnessControll).visibility = visibility
        findViewById<TextView>(R.id.idCurBrightnessVal).visibility = visibility
    }


}
