/*
 * Runs a subtitle editor screen where media plays in ExoPlayer while the user types subtitle lines
 * into a list and then saves them as an SRT file. The player lives in SrtFileUtils.player, which
 * many methods share. preparePlayer builds it from videoUri and from the play flag, window and
 * position held in SrtFileUtils, releasePlayer stores those three values back and clears the
 * player, and the lifecycle callbacks choose between the two by SDK level. Touches on the player
 * container go through a GestureDetectorCompat to this class's gesture callbacks, which control
 * seeking, brightness, volume and the on-screen controls. srtBits feeds SrtAdapter, saveSrtBits
 * appends to it, and the save menu item checks every time range before ProjectSaveDialog is shown.
 */
package com.norverix.subtitlecreator

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.TRANSLATION_X
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.PlayerStateListener
import app.ui.ProjectSaveDialog
import app.srt.editor.SrtAdapter
import app.ui.binding.MainActivityBindingBase
import app.srt.SrtFileUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.ceil

class MainActivity : AppCompatActivity(), GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Request code for the media pickers in openVideo and openAudio; onActivityResult acts only on
     * this code. It has the same value as permissionRequestCode, but the two arrive through
     * different callbacks.
     */
    private val requestOpenMedia = 1
    /**
     * Set from the picked document's DISPLAY_NAME in onActivityResult, and to an empty string when
     * a URL is opened.
     */
    @JvmField var videoName: String? = null
    /**
     * Holds "video", "audio" or "url" from the open methods, or the "mimeType" extra of a loaded
     * project; onBackPressed clears it when the list is empty.
     */
    @JvmField var mediaType: String? = null
    /**
     * When non-null, the screen was opened for an existing project: onCreate reads the project
     * extras and saveSrtFile renames the old file instead of creating a new one.
     */
    @JvmField var intentExtras: Bundle? = null
    @JvmField var projectId: String? = null
    @JvmField var projectName: String? = null
    /**
     * Base name of the project's subtitle file without ".srt"; saveSrtFile builds the old file
     * name from it before renaming.
     */
    private var subtitleFileName: String? = null
    /**
     * When set, saveSrtFile writes straight to this path and ignores the name it is given.
     */
    @JvmField var subtitleFilePath: String? = null
    @JvmField var langCode: String? = null
    /* Player Variables */
    private lateinit var gestureDetector: GestureDetectorCompat
    /**
     * Display width in pixels, read once in onCreate; onDown compares each touch's x with half of
     * it.
     */
    private var screenWidth = 0
    /**
     * Set together with touchLeftHalf by onDown. A touch exactly on the midpoint changes neither,
     * so both keep the values from the previous touch.
     */
    private var touchRightHalf: Boolean = false
    private var touchLeftHalf = false
    private lateinit var audioManager: AudioManager
    /**
     * Last y (vertical scroll) or x (horizontal scroll) seen by onScroll, so each step's direction
     * is judged against the previous event rather than the touch-down point. It is reset to null
     * on finger lift and on single tap, and then e1 stands in for it.
     */
    private var lastScrollPosition: Float? = null
    private var touchDownPosition: Long = 0
    /**
     * Set by every scroll mode. After the finger lifts, the overlay is cleared and the controls
     * are hidden again only when this is true; taps, double taps and the resize button clear it.
     */
    private var resumeAfterScroll = false
    /**
     * The pending three-second auto-hide started by updatePlayPauseVisibility; each call cancels
     * it first, so only the newest timer can act.
     */
    private var visibilityJob: Job? = null
    /* Player Variables */
    /* Subtitle Maker Variables */
    @JvmField val handler = Handler(Looper.getMainLooper())
    /**
     * The entries shown by SrtAdapter and written by saveSrtFile in list order. onCreate may
     * replace the list from the intent before the adapter is built. subtitleUpdater reads
     * SrtFileUtils.subtitleBits, not this field.
     */
    internal var srtBits: MutableList<SrtBitsDataFormat?> = ArrayList()
    /* Subtitle Maker Variables */
    @JvmField var videoUri: Uri? = null
    /**
     * True while the three media buttons are shown; only toggleMediaFab flips it.
     */
    var fabMenuOpen = false
    /**
     * Edge flag for the list scroll listener: the media button is hidden once on the first
     * downward scroll and shown once on the first upward scroll, not on every scroll event.
     */
    var listScrolledDown = true
    /**
     * Set when a project is opened. The first downward scroll then shows the media button again
     * right after hiding it, and clears this flag.
     */
    var mediaFabHidden = false
    /**
     * Request code for the storage permissions asked for when saving; onRequestPermissionsResult
     * only reports results that carry this code.
     */
    private val permissionRequestCode = 1
    private val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    // Shows the subtitle whose time range contains the playback position, every 500 ms
    @JvmField val subtitleUpdater = object : Runnable {
        override fun run() {
            try {
                // A formatted time of 11 characters gets a trailing "0", so it has 12 characters,
                // the same width as the start and end slices taken below.
                var timeInPlayer = SrtFileUtils.formatTime(SrtFileUtils.player!!.currentPosition)
                if (timeInPlayer.length == 11) timeInPlayer += "0"
                val srtBits = SrtFileUtils.subtitleBits
                if (srtBits != null) {
                    // The loop does not stop at a match, so when ranges overlap the last matching
                    // entry wins. When nothing matches, the text view keeps the previous subtitle.
                    for (dataFormat in srtBits) {
                        // Time ranges follow the SRT shape of 29 characters, start time, " --> "
                        // and end time, as in "00:01:02,500 --> 00:01:05,000". The start is
                        // characters 0 to 11 and the end is characters 17 to 28. A shorter range,
                        // such as that of a new entry, is skipped.
                        if ((dataFormat?.timeRange?.length ?: 0) < 29) continue
                        val startTime = SrtFileUtils.parseTimeToMillis(dataFormat?.timeRange.toString().substring(0, 12))
                        val endTime = SrtFileUtils.parseTimeToMillis(dataFormat?.timeRange.toString().substring(17, 29))
                        val currentTime = SrtFileUtils.parseTimeToMillis(timeInPlayer)
                        // Both ends are inclusive, so at an entry's exact end time that entry
                        // still shows.
                        if (currentTime in startTime..endTime)
                            findViewById<TextView>(R.id.id_dynamic_subtitle_textview).text = dataFormat?.srtBit.toString()
                    }
                }
            } catch (e: Exception) { Log.d("log", e.toString()) }
            // This reschedule sits outside the try, so a failed tick never stops the loop. Only
            // removeCallbacks in releasePlayer, onActivityResult or openUrl ends it.
            handler.postDelayed(this, 500)
        }
    }

    /**
     * One subtitle entry: its number, its text and its "start --> end" range. It is Serializable
     * so that an ArrayList of entries can travel as the "srtBitsData" intent extra. All fields
     * default to empty, and saveSrtBits creates entries with only the text filled in.
     */
    data class SrtBitsDataFormat(
        @JvmField var index: String = "",
        @JvmField var srtBit: String = "",
        @JvmField var timeRange: String = ""
    ): Serializable

    private fun navigateHome() = onBackPressedDispatcher.onBackPressed()

    /**
     * Builds the SRT text and writes it to one of three places: subtitleFilePath when that is set,
     * a new file named fileName in the projects folder when no project was opened, or the opened
     * project's file after renaming it to fileName. Each entry becomes
     * "index\ntimeRange\ntext\n\n", so ("1", "00:00:01,000 --> 00:00:02,000", "Hi") gives
     * "1\n00:00:01,000 --> 00:00:02,000\nHi\n\n".
     */
    fun saveSrtFile(fileName: String) {
        var output = ""
        for (data in srtBits) {
            output = "${output}${data?.index}\n${data?.timeRange}\n${data?.srtBit}\n\n"
        }
        // The folder sits in the app's external files directory and is created when missing, even
        // on the subtitleFilePath branch, which does not use it.
        val projectsFolder = File(getExternalFilesDir(null), "Subtitle Maker")
        projectsFolder.mkdirs()
        if (subtitleFilePath != null) {
            println("log subtitleFilePath = $subtitleFilePath")
            try {
                // writeText replaces the file's contents. A failure is logged and then thrown
                // again to the caller, with no toast.
                File(subtitleFilePath!!).writeText(output)
                Toast.makeText(this, "Saved Succesfully Edited", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) { Log.d("log", "error = $e"); throw e }
        } else {
            if (intentExtras == null) {
                // A file of the same name in the folder is overwritten without asking.
                File(projectsFolder, "$fileName.srt").apply {
                    writeText(output)
                }
                Toast.makeText(this, "Saved Succesfully", Toast.LENGTH_SHORT).show()
            } else {
                val oldName = "${subtitleFileName}.srt"
                val oldFile = File(projectsFolder, oldName)
                val newFile = File(projectsFolder, "$fileName.srt")
                // If the rename fails, for example because the old file does not exist, the method
                // returns without writing anything and without a message.
                val rename = oldFile.renameTo(newFile)
                if (!rename) return
                // The contents are written after the rename, so the renamed file holds the current
                // list. Saving under the old name renames the file onto itself.
                newFile.writeText(output)
                Toast.makeText(this, "Saved Succesfully Edited", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Works out the new menu state and animates the main button's rotation and the three child
     * buttons open or closed. Clickability is set to the new state for all three children, since
     * the view animations only change how they look, not whether they take taps.
     */
    private fun toggleMediaFab() {
        val isFabMenuOpen = !fabMenuOpen
        when (isFabMenuOpen) {
            true -> {
                findViewById<FloatingActionButton>(R.id.id_show_media_fab).run {
                    startFabAnimation(this, R.anim.rotate_forward)
                }
                findViewById<FloatingActionButton>(R.id.id_open_video).run {
                    startFabAnimation(this, R.anim.fab_open)
                }
                findViewById<FloatingActionButton>(R.id.id_open_audio).run {
                    startFabAnimation(this, R.anim.fab_open)
                }
                findViewById<FloatingActionButton>(R.id.id_open_url).run {
                    startFabAnimation(this, R.anim.fab_open)
                }
                findViewById<FloatingActionButton>(R.id.id_open_video).isClickable = isFabMenuOpen
            }
            else -> {
                findViewById<FloatingActionButton>(R.id.id_show_media_fab).run {
                    startFabAnimation(this, R.anim.rotate_backward)
                }
                findViewById<FloatingActionButton>(R.id.id_open_video).run {
                    startFabAnimation(this, R.anim.fab_close)
                }
                findViewById<FloatingActionButton>(R.id.id_open_audio).run {
                    startFabAnimation(this, R.anim.fab_close)
                }
                findViewById<FloatingActionButton>(R.id.id_open_url).run {
                    startFabAnimation(this, R.anim.fab_close)
                }
                findViewById<FloatingActionButton>(R.id.id_open_video).isClickable = isFabMenuOpen
            }
        }
        findViewById<FloatingActionButton>(R.id.id_open_audio).isClickable = isFabMenuOpen
        findViewById<FloatingActionButton>(R.id.id_open_url).isClickable = isFabMenuOpen
        fabMenuOpen = isFabMenuOpen
    }

    /**
     * Always builds a fresh player, stores it in SrtFileUtils.player and attaches it to the view,
     * even with no media set. With media, it restores the play flag, window and position from
     * SrtFileUtils, prepares a progressive source, and starts the subtitle poll and the state
     * listener. Without media, it hides the controller and shows the error text, which also serves
     * as a tap target for the media menu.
     */
    private fun preparePlayer() {
        SrtFileUtils.player = SimpleExoPlayer.Builder(this).build()
        findViewById<PlayerView>(R.id.id_player_view).apply { player = SrtFileUtils.player }

        if (videoUri != null) {
            findViewById<PlayerView>(R.id.id_player_view).setUseController(true)
            findViewById<TextView>(R.id.id_video_errors).visibility = View.GONE
            val videoUri = this.videoUri!!
            val dataSourceFactory = DefaultDataSourceFactory(this, "my-video")
            val extractorsFactory = DefaultExtractorsFactory()
            val customErrorPolicy = DefaultLoadErrorHandlingPolicy()
            val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setLoadErrorHandlingPolicy(customErrorPolicy)
                .createMediaSource(videoUri)
            // SrtFileUtils.playWhenReady, currentWindow and playbackPosition must all be non-null
            // here, or the !! throws. onActivityResult and releasePlayer set them.
            SrtFileUtils.player?.playWhenReady = SrtFileUtils.playWhenReady!!
            SrtFileUtils.player?.seekTo(SrtFileUtils.currentWindow!!, SrtFileUtils.playbackPosition!!)
            // With resetPosition and resetState false, prepare keeps the seek made just above
            // instead of starting from zero.
            SrtFileUtils.player?.prepare(videoSource, false, false)
            // Each call posts another subtitleUpdater loop. The open paths remove the old
            // callbacks before they call this method.
            handler.post(subtitleUpdater)
            SrtFileUtils.player!!.addListener(PlayerStateListener(this))
        } else {
            findViewById<PlayerView>(R.id.id_player_view).setUseController(false)
            findViewById<TextView>(R.id.id_video_errors).visibility = View.VISIBLE
        }
    }

    /**
     * While paused, the play button and progress bar are always shown and the background is
     * dimmed, whatever the argument. While playing, the argument is applied, and GONE also clears
     * the dim. In both cases a new three-second timer then hides the controls and clears the dim,
     * but only if playback is still running when it fires.
     */
    private fun updatePlayPauseVisibility(newVisibility: Int) {
        visibilityJob?.cancel()
        if (SrtFileUtils.player?.isPlaying != true) {
            findViewById<ImageButton>(R.id.idExoPlayPause).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.idExoProgressbarLayout).visibility = View.VISIBLE
            setOverlayVisible(false)
        } else {
            findViewById<ImageButton>(R.id.idExoPlayPause).visibility = newVisibility
            findViewById<ConstraintLayout>(R.id.idExoProgressbarLayout).visibility = newVisibility
            if (newVisibility == View.GONE) setOverlayVisible(true)
        }
        // The delay runs in a GlobalScope coroutine off the main thread; the view changes go back
        // through runOnUiThread.
        visibilityJob = GlobalScope.launch {
            delay(3000)
            runOnUiThread {
                if (SrtFileUtils.player?.isPlaying == true) {
                    setPlaybackControlsVisibility(View.GONE)
                    setOverlayVisible(true)
                }
            }
        }
    }

    /**
     * Stops the subtitle poll, then saves the play flag, position and window into SrtFileUtils so
     * the next preparePlayer continues where this one stopped, and finally releases and detaches
     * the player. The saved flag is isPlaying, so it is true only if playback was actually running
     * at that moment.
     */
    private fun releasePlayer() {
        handler.removeCallbacks(subtitleUpdater)
        if (SrtFileUtils.player != null) {
            SrtFileUtils.playWhenReady = SrtFileUtils.player?.isPlaying
            SrtFileUtils.playbackPosition = SrtFileUtils.player?.currentPosition
            SrtFileUtils.currentWindow = SrtFileUtils.player?.currentWindowIndex
            SrtFileUtils.player?.playWhenReady = false
            SrtFileUtils.player?.release()
            SrtFileUtils.player = null
            findViewById<PlayerView>(R.id.id_player_view).apply { player = SrtFileUtils.player }
        }
    }

    /**
     * Handles a document picked by openVideo or openAudio. It resets the saved state to a paused
     * start at 0 in window 0, releases the old player, keeps access to the new URI, reads its
     * display name, builds a new player, hides the controls and toggles the media menu.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestOpenMedia && data != null) {
            handler.removeCallbacks(subtitleUpdater)
            SrtFileUtils.playWhenReady = false
            SrtFileUtils.playbackPosition = 0L
            SrtFileUtils.currentWindow = 0
            SrtFileUtils.player?.playWhenReady = false
            SrtFileUtils.player?.release()
            SrtFileUtils.player = null
            videoUri = null
            findViewById<PlayerView>(R.id.id_player_view).apply { player = SrtFileUtils.player }
            val selectedVideoUri = data.data
            // Keeps read and write access to the picked document beyond this activity's lifetime,
            // so a later session can open it again.
            applicationContext.contentResolver.takePersistableUriPermission(
                selectedVideoUri!!,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            videoUri = Uri.parse(selectedVideoUri.toString())
            // The cursor is closed by use. If it has no row, videoName keeps its previous value.
            val returnCursor = contentResolver.query(selectedVideoUri, null, null, null, null)
            returnCursor?.use {
                if (it.moveToFirst()) {
                    val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    videoName = it.getString(nameIndex)
                }
            }
            when {
                Util.SDK_INT < Build.VERSION_CODES.N && Util.SDK_INT >= Build.VERSION_CODES.N -> {
                    if (SrtFileUtils.player == null) preparePlayer()
                }
                else -> preparePlayer()
            }
            // Playback starts paused, so updatePlayPauseVisibility takes its paused branch and
            // shows the controls despite the GONE argument.
            updatePlayPauseVisibility(View.GONE)
            // This is a toggle, not a close: it closes the menu only because fabMenuOpen was true
            // when the picker was launched from it.
            Handler().postDelayed({ toggleMediaFab() }, 300)
        }
    }

    /**
     * With entries in the list, a confirmation dialog opens and the screen stays; only its Discard
     * button gets a listener here, which clears SrtFileUtils.subtitleBits and leaves. With an
     * empty list, the screen leaves at once after clearing mediaType and the shared subtitles.
     */
    override fun onBackPressed() {
        if (srtBits.size != 0) {
            val builder = MaterialAlertDialogBuilder(this)
            builder.setView(R.layout.dialog_project_backpressed)
            builder.setBackground(ColorDrawable(Color.TRANSPARENT))
            val customDialog = builder.show()
            val btnDiscard = customDialog.findViewById<Button>(R.id.id_project_discard)
            btnDiscard?.setOnClickListener {
                SrtFileUtils.subtitleBits = null
                navigateHome()
            }
        } else {
            mediaType = null
            SrtFileUtils.subtitleBits = null
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Sets the layout, measures the screen, routes container touches to the gesture detector, and
     * wires play/pause, resize, the list and the media button. When a project was passed in, its
     * extras are loaded before the list is built. It then starts brightness at half and sets the
     * volume bar from the system volume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<MainActivityBindingBase>(this, R.layout.activity_main)

        val display = windowManager.defaultDisplay
        val size = Point()
        display?.getSize(size)
        screenWidth = size.x

        gestureDetector = GestureDetectorCompat(this, this)
        // The listener returns true, so the container keeps every event. On finger lift it resets
        // the scroll state and re-enables all three scroll modes for the next gesture. About 200
        // ms later it hides the brightness and volume bars and, after a scroll, clears the dim and
        // hides the controls again.
        findViewById<ConstraintLayout>(R.id.idCustomExoplayerContainer).setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            if (event.action == MotionEvent.ACTION_UP) {
                lastScrollPosition = null
                findViewById<TextView>(R.id.idExoHorScrollTimeValue).visibility = View.GONE
                findViewById<TextView>(R.id.idExoHorScrollTimeDisplay).visibility = View.GONE
                // During one gesture the first scroll mode chosen turns the other two off until
                // the finger lifts, so a drag that changes direction stays in the same mode.
                brightnessScrollAllowed = true
                volumeScrollAllowed = true
                seekScrollAllowed = true

                GlobalScope.launch {
                    delay(200)
                    runOnUiThread {
                        setBrightnessControlsVisibility(View.GONE)
                        setVolumeControlsVisibility(View.GONE)
                        if (resumeAfterScroll) {
                            setOverlayVisible(true)
                            updatePlayPauseVisibility(View.GONE)
                        }
                    }
                }
            }
            true
        }

        // The icon is set for the state about to be entered, and then playback is toggled.
        // playWhenReady records that state for the next preparePlayer.
        findViewById<ImageButton>(R.id.idExoPlayPause).setOnClickListener {
            if (!SrtFileUtils.player!!.isPlaying) {
                findViewById<ImageButton>(R.id.idExoPlayPause).setImageResource(R.drawable.exo_controls_pause)
                updatePlayPauseVisibility(View.GONE)
            }

            if (SrtFileUtils.player!!.isPlaying) {
                findViewById<ImageButton>(R.id.idExoPlayPause).setImageResource(R.drawable.exo_controls_play)
                findViewById<ImageButton>(R.id.idExoPlayPause).visibility = View.VISIBLE
            }
            SrtFileUtils.playWhenReady = !SrtFileUtils.player!!.isPlaying
            SrtFileUtils.player!!.playWhenReady = SrtFileUtils.playWhenReady!!
        }

        // Steps the player view through its five resize modes and shows the new mode's name for
        // 300 ms. The mode goes up by one and wraps after 4, so ZOOM (4) goes back to FIT (0).
        findViewById<TextView>(R.id.idExoVideoResize).setOnClickListener {
            resumeAfterScroll = false
            setOverlayVisible(false)

            findViewById<PlayerView>(R.id.id_player_view).apply {
                this.resizeMode = this.resizeMode+1
                this.resizeMode = when(this.resizeMode > 4) {
                    true -> 0
                    else -> findViewById<PlayerView>(R.id.id_player_view).resizeMode
                }
            }

            findViewById<TextView>(R.id.idExoVideoResizeVal).visibility = View.VISIBLE

            // Maps a resize mode to its label; any other value gives null, which leaves the label
            // text unchanged.
            fun getShapeResizeModeLabel(resizeMode: Int): String? {
                return when (resizeMode) {
                    AspectRatioFrameLayout.RESIZE_MODE_FILL -> "Fill"
                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT -> "Fixed Height"
                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH -> "Fixed Width"
                    AspectRatioFrameLayout.RESIZE_MODE_FIT -> "Fit"
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> "Zoom"
                    else -> null
                }
            }

            findViewById<TextView>(R.id.idExoVideoResizeVal).apply {
                getShapeResizeModeLabel(this@MainActivity.findViewById<PlayerView>(R.id.id_player_view).resizeMode)?.let { this.text = it }
            }
            // After 300 ms the label is hidden, the dim is cleared and the controls are shown;
            // while playing, that call also starts its own three-second hide.
            GlobalScope.launch {
                delay(300)
                runOnUiThread {
                    setOverlayVisible(true)
                    findViewById<TextView>(R.id.idExoVideoResizeVal).visibility = View.GONE
                    updatePlayPauseVisibility(View.VISIBLE)
                }
            }
        }

        // Any non-null extras bundle is treated as an opened project, and all the keys below are
        // read from the intent.
        intentExtras = intent.extras
        if (intentExtras != null) {
            mediaFabHidden = true
            projectId = intent.getStringExtra("id")
            projectName = intent.getStringExtra("projectName")
            subtitleFileName = intent.getStringExtra("subtitleFileName")
            subtitleFilePath = intent.getStringExtra("subtitleFilePath")
            langCode = intent.getStringExtra("langCode")
            mediaType = intent.getStringExtra("mimeType")
            val subtitleUri = Uri.parse(SrtFileUtils.getSrtFile(this, subtitleFileName).toString())
            val subtitleFormat = Format.createTextSampleFormat(null, "application/x-subrip", -1, "en")
            var releaseVersion = "?"
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                releaseVersion = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
            }
            val applicationName: String? = null
            val userAgent = applicationName + "/" + releaseVersion + " (Linux;Android " + Build.VERSION.RELEASE +
                    ") " + "ExoPlayerLib/2.10.5"
            val subtitleSource = SingleSampleMediaSource.Factory(DefaultDataSourceFactory(this, userAgent))
                .createMediaSource(subtitleUri, subtitleFormat, C.TIME_UNSET)
            // Without a "video_url" extra, videoUri stays null, so onResume builds no player and
            // the error text shows.
            videoUri = intent.getStringExtra("video_url")?.let(Uri::parse)
            // The "srtBitsData" extra must be present; casting a missing one to the non-null list
            // type throws. The list is replaced here, before the adapter is created, so the
            // adapter gets the project's entries.
            srtBits = intent.getSerializableExtra("srtBitsData") as ArrayList<SrtBitsDataFormat?>
        }

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val srtAdapter = SrtAdapter(srtBits, this)
        // The adapter's ItemTouchHelper handles the drag and swipe gestures on this list.
        srtAdapter.itemTouchHelper.attachToRecyclerView(findViewById<FastScrollRecyclerView>(R.id.id_srt_bits_display))
        findViewById<FastScrollRecyclerView>(R.id.id_srt_bits_display).apply {
            isNestedScrollingEnabled = false
            layoutManager = linearLayoutManager
            adapter = srtAdapter
        }
        // Hides the media button on a downward scroll and shows it on an upward one, once per
        // change of direction thanks to listScrolledDown. dy >= 0 includes 0, and RecyclerView
        // also calls onScrolled with 0, 0 after a layout changes the visible range, so a layout
        // pass can take the hide branch as well.
        findViewById<FastScrollRecyclerView>(R.id.id_srt_bits_display).addOnScrollListener(
            object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (listScrolledDown && dy >= 0) {
                        listScrolledDown = !listScrolledDown
                        // With the menu open, the menu is closed first and the main button is
                        // hidden 300 ms later; otherwise the main button is hidden right away.
                        when (fabMenuOpen) {
                            true -> {
                                toggleMediaFab()
                                Handler().postDelayed({
                                    findViewById<FloatingActionButton>(R.id.id_show_media_fab).run {
                                        startFabAnimation(this, R.anim.fab_close)
                                    }
                                }, 300)
                            }
                            else -> {
                                findViewById<FloatingActionButton>(R.id.id_show_media_fab).run {
                                    startFabAnimation(this, R.anim.fab_close)
                                }
                            }
                        }
                        findViewById<FloatingActionButton>(R.id.id_show_media_fab).isClickable = false
                        // For an opened project, the first pass through here shows the button
                        // again right after hiding it, so it stays visible and clickable, and the
                        // flag is cleared.
                        if (mediaFabHidden) {
                            findViewById<FloatingActionButton>(R.id.id_show_media_fab).run {
                                startFabAnimation(this, R.anim.fab_open)
                            }
                            findViewById<FloatingActionButton>(R.id.id_show_media_fab).isClickable = true
                            mediaFabHidden = !mediaFabHidden
                        }

                    } else if (!listScrolledDown && dy < 0) {
                        listScrolledDown = !listScrolledDown
                        findViewById<FloatingActionButton>(R.id.id_show_media_fab).run {
                            startFabAnimation(this, R.anim.fab_open)
                        }
                        findViewById<FloatingActionButton>(R.id.id_show_media_fab).isClickable = true
                    }
                }
            }

        )
        findViewById<FloatingActionButton>(R.id.id_show_media_fab).setOnClickListener {
            toggleMediaFab()
        }

        // The no-media message doubles as a button that toggles the media menu.
        findViewById<TextView>(R.id.id_video_errors).setOnClickListener {
            if (findViewById<TextView>(R.id.id_video_errors).visibility == View.VISIBLE) {
                toggleMediaFab()
            }
        }

        val mLayoutParams = window.attributes

        // maxBrightness / 2 is integer division: with 100 it is 50, giving a window brightness of
        // 0.5f and a bar progress of ceil(100 * 0.5) = 50.
        mLayoutParams.screenBrightness = (maxBrightness / 2).toFloat() / maxBrightness
        window.attributes = mLayoutParams
        findViewById<ProgressBar>(R.id.idExoBrightnessControl).max = maxBrightness
        findViewById<ProgressBar>(R.id.idExoBrightnessControl).progress =
            ceil(maxBrightness * mLayoutParams.screenBrightness).toInt()

        // The bar uses a 0 to 100 scale (the maxVolume field), while the local maxVolume is the
        // music stream's own maximum. For example, volume 7 of 15 gives ceil(7 / 15 * 100) =
        // ceil(46.67) = 47.
        audioManager = this.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        findViewById<ProgressBar>(R.id.idExoVolumeControl).max = this.maxVolume
        findViewById<ProgressBar>(R.id.idExoVolumeControl).progress =
            ceil(volume.toFloat() / maxVolume * this.maxVolume).toInt()
    }

    override fun onDown(event: MotionEvent): Boolean {
        // The position at touch-down is the reference for the seek label in onScroll. This needs a
        // player to exist; without one it is 0.
        touchDownPosition = SrtFileUtils.player?.currentPosition ?: 0
        // A touch exactly at screenWidth / 2 matches neither branch, so both flags keep the values
        // from the previous touch.
        when {
            event.x > screenWidth / 2 -> {
                touchRightHalf = true
                touchLeftHalf = false
            }
            event.x < screenWidth / 2 -> {
                touchRightHalf = false
                touchLeftHalf = true
            }
        }
        return true
    }

    override fun onShowPress(event: MotionEvent) {}
    override fun onSingleTapUp(event: MotionEvent): Boolean = true

    /**
     * Only the save item is handled here, and it always returns true. With both storage
     * permissions granted, every entry's time range is checked. If any row fails, a toast is
     * shown, the list is rebound and scrolled to the first bad row, and no dialog opens. Otherwise
     * ProjectSaveDialog is shown, and an empty list only gets a toast.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId == R.id.id_save_srt_file) {
            true -> {
                val read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                val write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                // Saving needs both read and write storage permission. Without them, a request is
                // made, after a toast when a rationale is due.
                if (read && write) {
                    val projectSaveDialog = ProjectSaveDialog(this)
                    try {
                        if (srtBits.size != 0) {
                            try {
                                for ((position, data) in srtBits.withIndex()) {
                                    // Rows whose time range is not exactly 29 characters are
                                    // collected by their 1-based position, as a new row has no
                                    // index until the list shows it.
                                    if (data == null || data.timeRange.length != 29) {
                                        // This method only adds to SrtFileUtils.invalidRowIndexes
                                        // and never clears it.
                                        SrtFileUtils.invalidRowIndexes.add(position + 1)
                                    }
                                }
                            } catch (e: Exception) { println("log exception validateTimeRange :-  $e") }
                            val saveDialogCall = when (SrtFileUtils.invalidRowIndexes.size != 0) {
                                true -> {
                                    Toast.makeText(this, R.string.info_row_fix_error, Toast.LENGTH_LONG).show()
                                    // A fresh SrtAdapter over the same list is installed, so every
                                    // row is bound again after the check.
                                    val layoutManager = LinearLayoutManager(this)
                                    val srtAdapter: SrtAdapter = SrtAdapter(srtBits, this)
                                    srtAdapter.itemTouchHelper.attachToRecyclerView(findViewById<FastScrollRecyclerView>(R.id.id_srt_bits_display))
                                    findViewById<FastScrollRecyclerView>(R.id.id_srt_bits_display).apply {
                                        isNestedScrollingEnabled = false
                                        this.layoutManager = layoutManager
                                        adapter = srtAdapter
                                    }
                                    // Positions here are 1-based, hence the - 1: bad rows {3, 5}
                                    // scroll the list to position 2, the third row.
                                    findViewById<FastScrollRecyclerView>(R.id.id_srt_bits_display).layoutManager!!.scrollToPosition(SrtFileUtils.invalidRowIndexes.min()!! - 1)
                                    false
                                }
                                else -> {
                                    true
                                }
                            }
                            when (saveDialogCall) {
                                true ->
                                    projectSaveDialog.showSaveDialog()
                                else ->
                                    false
                            }
                        } else {
                            Toast.makeText(this, "No data found to save", Toast.LENGTH_SHORT).show()
                            false
                        }
                    } catch (e: Exception){println("log exception :----------  $e") }
                } else {
                    Toast.makeText(this, "Write permission needed. Try again !", Toast.LENGTH_SHORT).show()
                    // The result arrives in onRequestPermissionsResult, which only reports it, so
                    // the user has to tap save again.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, "Permission error", Toast.LENGTH_SHORT).show()
                        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
                    } else {
                        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
                    }
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * The inflated menu supplies the id_save_srt_file item handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save, menu)
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            var result = "Permission "
            // Only the first result is reported, and results come in the order they were
            // requested, so this reflects READ_EXTERNAL_STORAGE alone.
            result += if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) "GRANTED" else "DENIED"
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show()
        }
    }

    public override fun onResume() {
        super.onResume()
        // A resume with media set and no player builds one from the state releasePlayer saved.
        if (videoUri != null) {
            when {
                // On N and later the player is released in onStop, not onPause, so a player that
                // still exists is kept; otherwise a new one is built.
                Util.SDK_INT >= Build.VERSION_CODES.N && SrtFileUtils.player != null -> return
                else -> preparePlayer()
            }
        }
    }

    /**
     * Below N the player is released on pause; on N and later it survives a pause, so it can keep
     * playing while the activity is paused but still visible, as in multi-window.
     */
    public override fun onPause() {
        super.onPause()
        when {
            Util.SDK_INT < Build.VERSION_CODES.N -> releasePlayer()
        }
    }

    public override fun onStart() {
        super.onStart()
        // The window must draw the system bar backgrounds for the status bar colour set next to
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = getColor(R.color.colorPrimary)
    }

    /**
     * The N-and-later half of the release split: the player is freed once the activity is no
     * longer visible.
     */
    public override fun onStop() {
        super.onStop()
        when {
            Util.SDK_INT >= Build.VERSION_CODES.N -> releasePlayer()
        }
    }

    /* Player Functions */
    override fun onDoubleTap(event: MotionEvent): Boolean {

        // Seeks seekMillis back on the left half or forward on the right half of the screen, shows
        // "5 sec" sliding out on that side, and hides it after 350 ms (back) or 500 ms (forward).
        // The dim is cleared afterwards only if playback is running. The half is taken from
        // onDown, which also runs for the second tap.
        resumeAfterScroll = false
        setOverlayVisible(false)
        if (touchLeftHalf) {
            findViewById<TextView>(R.id.idExoSeekForward).visibility = View.GONE
            findViewById<TextView>(R.id.idExoSeekReverse).visibility = View.VISIBLE
            // seekMillis / 1000 is integer division, so 5000 gives the label "5 sec".
            findViewById<TextView>(R.id.idExoSeekReverse).text = "${seekMillis / 1000}" + " sec"
            slideSeekText(findViewById<TextView>(R.id.idExoSeekReverse), "left")

            if (SrtFileUtils.player != null) {
                SrtFileUtils.player!!.seekTo(SrtFileUtils.player!!.currentPosition - seekMillis)
            }

            GlobalScope.launch {
                delay(350)
                runOnUiThread {
                    findViewById<TextView>(R.id.idExoSeekReverse).visibility = View.GONE

                    if (SrtFileUtils.player?.isPlaying == true) {
                        setOverlayVisible(true)
                    }

                }
            }

        }
        if (touchRightHalf) {
            findViewById<TextView>(R.id.idExoSeekReverse).visibility = View.GONE
            findViewById<TextView>(R.id.idExoSeekForward).visibility = View.VISIBLE
            findViewById<TextView>(R.id.idExoSeekForward).text = "${seekMillis / 1000}" +" sec"
            slideSeekText(findViewById<TextView>(R.id.idExoSeekForward), "right")

            SrtFileUtils.player?.let {
                SrtFileUtils.player!!.seekTo(SrtFileUtils.player!!.currentPosition + seekMillis)
            }

            GlobalScope.launch {
                delay(500);
                runOnUiThread {
                    findViewById<TextView>(R.id.idExoSeekForward).visibility = View.GONE

                    if (SrtFileUtils.player?.isPlaying == true)
                        setOverlayVisible(true)
                }

            }
        }

        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean = true

    /**
     * Dims the background, hides the brightness and volume bars and resets the scroll state, then
     * toggles the controls. Visible controls are passed GONE, which while playing also clears the
     * dim again; while paused, updatePlayPauseVisibility keeps them visible either way.
     */
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        setOverlayVisible(false)
        setBrightnessControlsVisibility(View.GONE)
        setVolumeControlsVisibility(View.GONE)
        resumeAfterScroll = false

        when (findViewById<ImageButton>(R.id.idExoPlayPause).visibility == View.VISIBLE) {
            true -> updatePlayPauseVisibility(View.GONE)
            else -> updatePlayPauseVisibility(View.VISIBLE)
        }

        lastScrollPosition = null
        return true
    }
    /**
     * The gesture's mode is chosen from the total movement since touch-down: mostly vertical on
     * the left half sets brightness, mostly vertical on the right half sets volume, and mostly
     * horizontal seeks. Equal movement on both axes does nothing. Each scroll event moves one
     * fixed step whatever the distance, and its sign comes from comparing e2 with
     * lastScrollPosition: moving up, so y falls, raises brightness or volume.
     */
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val deltaX = Math.abs(e1.x - e2.x)
        val deltaY = Math.abs(e1.y - e2.y)

        when {
            deltaY > deltaX && touchLeftHalf -> when {
                brightnessScrollAllowed.not() -> {
                    return false
                }
                else -> {
                    brightnessScrollAllowed = true
                    volumeScrollAllowed = false
                    seekScrollAllowed = false
                    resumeAfterScroll = true
                    setOverlayVisible(false)
                    setPlaybackControlsVisibility(View.GONE)
                    setVolumeControlsVisibility(View.GONE)
                    setBrightnessControlsVisibility(View.VISIBLE)
                    when {
                        (lastScrollPosition ?: e1.y) > e2.y -> {
                            lastScrollPosition = e2.y
                            adjustBrightness(brightnessStep)
                        }
                        else -> {
                            lastScrollPosition = e2.y
                            adjustBrightness(-brightnessStep)
                        }
                    }
                }
            }
            deltaY > deltaX && touchRightHalf -> when {
                volumeScrollAllowed.not() -> {
                    return false
                }
                else -> {
                    brightnessScrollAllowed = false
                    volumeScrollAllowed = true
                    seekScrollAllowed = false
                    resumeAfterScroll = true
                    setOverlayVisible(false)
                    setPlaybackControlsVisibility(View.GONE)
                    setBrightnessControlsVisibility(View.GONE)
                    setVolumeControlsVisibility(View.VISIBLE)
                    when {
                        (lastScrollPosition ?: e1.y) > e2.y -> {
                            lastScrollPosition = e2.y
                            adjustVolume(volumeStep)
                        }
                        else -> {
                            lastScrollPosition = e2.y
                            adjustVolume(-volumeStep)
                        }
                    }
                }
            }
            deltaX > deltaY -> when {
                seekScrollAllowed.not() || SrtFileUtils.player == null -> {
                    return false
                }
                else -> {
                    brightnessScrollAllowed = false
                    volumeScrollAllowed = false
                    seekScrollAllowed = true
                    resumeAfterScroll = true
                    findViewById<ImageButton>(R.id.idExoPlayPause).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.idExoProgressbarLayout).visibility = View.VISIBLE
                    setOverlayVisible(false)

                    // The position is clamped into 0 to duration before stepping, so the range
                    // check below holds after a seek past either end.
                    if (SrtFileUtils.player!!.currentPosition < 0) {
                        SrtFileUtils.player?.seekTo(0)
                    }
                    if (SrtFileUtils.player!!.currentPosition > SrtFileUtils.player!!.duration) {
                        SrtFileUtils.player?.seekTo(SrtFileUtils.player!!.duration)
                    }

                    // Seeking runs only while both vertical bars are hidden. They are hidden 200
                    // ms after the finger lifts, so a horizontal drag begun sooner after a
                    // vertical one does nothing.
                    if (!findViewById<ProgressBar>(R.id.idExoBrightnessControl).isVisible &&
                            !findViewById<ProgressBar>(R.id.idExoVolumeControl).isVisible &&
                            SrtFileUtils.player!!.currentPosition in 0..SrtFileUtils.player!!.duration) {
                        var seekIcon = R.drawable.ic_plus_sign
                        var seekSteps = horizontalScrollStep
                        // Moving left, for example from lastScrollPosition 400 to e2.x 380, picks
                        // the minus icon and a step of -300 ms.
                        if ((lastScrollPosition ?: e1.x) > e2.x) {
                            seekIcon = R.drawable.ic_minus_sign
                            seekSteps = -horizontalScrollStep
                        }
                        lastScrollPosition = e2.x

                        findViewById<TextView>(R.id.idExoHorScrollTimeValue).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.idExoHorScrollTimeDisplay).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.idExoHorScrollTimeValue).setCompoundDrawablesWithIntrinsicBounds(seekIcon, 0, 0, 0)

                        val newPosition = SrtFileUtils.player!!.currentPosition + seekSteps
                        SrtFileUtils.player?.seekTo(newPosition)
                        findViewById<TextView>(R.id.idExoHorScrollTimeDisplay).text = findViewById<TextView>(R.id.exo_position).text
                        // The label is the whole seconds moved since touch-down, truncated by Long
                        // division: from 10,000 ms to 13,600 ms gives |(-3600) / 1000| = 3, shown
                        // as "3s".
                        findViewById<TextView>(R.id.idExoHorScrollTimeValue).text = "${abs((touchDownPosition - newPosition) / 1000)}" + "s"
                    }
                }
            }
        }
        return true
    }


    override fun onLongPress(event: MotionEvent) {}
    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = true
    /* Player Functions */

    /* Player Helpers */
    private fun adjustBrightness(adjustment: Float) {
        // Moves the window brightness by the given amount and clamps it to 0 to 1, so twenty steps
        // of 0.05 cover the whole range. The bar shows ceil(100 * brightness), and the number
        // label copies the bar.
        val layoutParams = window.attributes
        layoutParams.screenBrightness = layoutParams.screenBrightness + adjustment
        when {
            layoutParams.screenBrightness > 1.0f -> layoutParams.screenBrightness = 1.0f
        }
        when {
            layoutParams.screenBrightness < 0f -> layoutParams.screenBrightness = 0f
        }
        window.attributes = layoutParams
        findViewById<ProgressBar>(R.id.idExoBrightnessControl).progress =
            ceil(maxBrightness * layoutParams.screenBrightness).toInt()
        findViewById<TextView>(R.id.idExoCurBrightnessVal).text = "${findViewById<ProgressBar>(R.id.idExoBrightnessControl).progress}"
    }

    /**
     * All three flags are true between gestures; onScroll sets the other two to false once a
     * gesture picks its mode, and finger lift sets them back to true.
     */
    private var volumeScrollAllowed = true
    private var brightnessScrollAllowed = true
    private var seekScrollAllowed = true

    /**
     * maxBrightness and maxVolume are the 0 to 100 scales of the on-screen bars, not system
     * limits. brightnessStep is the change per scroll event, volumeStep is the direction passed to
     * adjustStreamVolume, seekMillis is the double-tap jump, and horizontalScrollStep is the
     * milliseconds moved per horizontal scroll event.
     */
    private var maxBrightness = 100
    private var brightnessStep = 0.05f
    private var maxVolume = 100
    private var volumeStep = 1
    private var seekMillis = 5000
    private var horizontalScrollStep = 300

    private fun adjustVolume(adjustment: Int) {
        // adjustStreamVolume takes a direction, so +1 and -1 act as ADJUST_RAISE and ADJUST_LOWER
        // and move the music stream one system step, not one point on the 0..100 bar.
        // FLAG_PLAY_SOUND plays the feedback tone.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, adjustment, AudioManager.FLAG_PLAY_SOUND)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // The system volume is rescaled to the bar's 0 to 100: volume 8 of 15 gives ceil(8 / 15 *
        // 100) = ceil(53.33) = 54.
        findViewById<ProgressBar>(R.id.idExoVolumeControl).progress =
            ceil((volume.toFloat() / maxVolume) * (this.maxVolume)).toInt()
        findViewById<TextView>(R.id.idExoCurVolumeVal).text = "${findViewById<ProgressBar>(R.id.idExoVolumeControl).progress}"
    }

    private fun startFabAnimation(view: View, animationId: Int) {
        // The view animation only changes how the view is drawn; visibility and clickability stay
        // as they are, which is why toggleMediaFab sets isClickable itself.
        view.startAnimation(AnimationUtils.loadAnimation(applicationContext, animationId))
    }

    /**
     * Snaps the view back to its resting x at once, then slides it 150 px left for "left" or right
     * for "right" over 300 ms. Any other direction animates to 0, so the view stays in place.
     */
    private fun slideSeekText(textView: View, direction: String) {
        val startOffset = 0.0f
        val forward = 150.0f
        val backward = -150.0f

        val resetPosition = ObjectAnimator.ofFloat(
            textView,
            TRANSLATION_X,
            startOffset
        )
        resetPosition.duration = 0
        resetPosition.start()

        val slideOut = ObjectAnimator.ofFloat(
            textView,
            TRANSLATION_X,
            if (direction == "left") backward else if (direction == "right") forward else startOffset
        )
        slideOut.duration = 300

        slideOut.interpolator = FastOutSlowInInterpolator()
        slideOut.start()
    }

    private fun setBrightnessControlsVisibility(visibility: Int) {
        // The bar and its number label are always shown or hidden together.
        findViewById<ProgressBar>(R.id.idExoBrightnessControl).visibility = visibility
        findViewById<TextView>(R.id.idExoCurBrightnessVal).apply { this.visibility = visibility }
    }

    /**
     * The flag reads inverted: true makes the container transparent and false paints the overlay
     * colour, so setOverlayVisible(false) is what dims the video.
     */
    private fun setOverlayVisible(applyOverlay: Boolean) {
        val backgroundColor: Int = when (applyOverlay) {
            true -> Color.TRANSPARENT
            else -> resources.getColor(R.color.overlay, null)
        }
        findViewById<ConstraintLayout>(R.id.idCustomExoplayerContainer).setBackgroundColor(backgroundColor)
    }

    private fun setPlaybackControlsVisibility(visibility: Int) {
        // The play button and the progress bar layout always change together here;
        // updatePlayPauseVisibility and onScroll also set them one by one.
        findViewById<ImageButton>(R.id.idExoPlayPause).visibility = visibility
        findViewById<ConstraintLayout>(R.id.idExoProgressbarLayout).visibility = visibility
    }

    private fun setVolumeControlsVisibility(visibility: Int) {
        // The volume bar and its number label are always shown or hidden together.
        findViewById<ProgressBar>(R.id.idExoVolumeControl).visibility = visibility
        findViewById<TextView>(R.id.idExoCurVolumeVal).apply { this.visibility = visibility }
    }

    /* Player Helpers */

    //* Subtitle Maker Functions *//

    fun openVideo(view: View) {
        // Opens the system document picker filtered to video through a chooser; the result comes
        // back to onActivityResult under requestOpenMedia. mediaType is set before any result, so
        // it stays "video" even if the picker is cancelled. The View parameter fits the signature
        // a layout onClick attribute needs.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        intent.type = "video/*"
        mediaType = "video"
        startActivityForResult(Intent.createChooser(intent, "Select Video"), requestOpenMedia)
    }

    fun openAudio(view: View) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        intent.type = "audio/*"
        mediaType = "audio"
        startActivityForResult(Intent.createChooser(intent, "Select Audio"), requestOpenMedia)
    }

    /**
     * Asks for a media URL in a dialog that does not close on an outside tap. A blank or invalid
     * URL only gets a toast and leaves the dialog open. A valid one stops the subtitle poll,
     * releases the current player, builds a new one for the URL, closes the dialog and toggles the
     * media menu 300 ms later.
     */
    fun openUrl(view: View) {
        mediaType = "url"
        val builder = MaterialAlertDialogBuilder(this)
        builder.setView(R.layout.dialog_project_addmediaurl)
        builder.setBackground(ColorDrawable(Color.TRANSPARENT))
        val customDialog = builder.show()
        customDialog.setCanceledOnTouchOutside(false)

        val etMediaUrl = customDialog.findViewById<EditText>(R.id.id_media_url)
        val imgBtnClose = customDialog.findViewById<ImageView>(R.id.id_close_dialog)
        val btnAddMediaUrl = customDialog.findViewById<Button>(R.id.id_add_media_url)

        imgBtnClose?.setOnClickListener {
            customDialog.dismiss()
        }

        btnAddMediaUrl?.setOnClickListener {
            val mediaUrl = etMediaUrl?.text.toString()
            // URLUtil.isValidUrl checks only the scheme prefix, so any text that starts with a
            // known scheme passes here.
            if (mediaUrl.isBlank() || mediaUrl.isEmpty() || !URLUtil.isValidUrl(mediaUrl)) {
                Toast.makeText(this, this.resources.getString(R.string.info_wrong_url), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            videoUri = Uri.parse(mediaUrl)
            videoName = ""
            // The player of earlier media is released before the new one is built.
            handler.removeCallbacks(subtitleUpdater)
            SrtFileUtils.player?.release()

            when {
                Util.SDK_INT < Build.VERSION_CODES.N && Util.SDK_INT >= Build.VERSION_CODES.N -> {
                    if (SrtFileUtils.player == null) preparePlayer()
                }
                else -> preparePlayer()
            }
            customDialog.dismiss()
            Handler().postDelayed({
                toggleMediaFab()
            }, 300)
        }
    }

    /**
     * Adds the typed text as a new entry with an empty number and time range, clears the input and
     * scrolls to the end of the list. Until its range is filled in, subtitleUpdater skips the
     * entry and the save check flags it. Adding requires a player, that is, media that has been
     * opened.
     */
    fun saveSrtBits(view: View) {
        if (SrtFileUtils.player != null) {
            val data = findViewById<EditText>(R.id.id_srt_bits).text.toString()
            // Only an empty field is refused; text made of spaces is accepted as an entry.
            if (data != "") {
                srtBits.add(SrtBitsDataFormat("", data, ""))
                findViewById<EditText>(R.id.id_srt_bits).apply { this.setText(null) }
                findViewById<FastScrollRecyclerView>(R.id.id_srt_bits_display).scrollToPosition(srtBits.size - 1)
            } else {
                Toast.makeText(this, this.resources.getString(R.string.info_subtitle_cannot_be_blank), Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, this.resources.getString(R.string.info_media_must_selected), Toast.LENGTH_SHORT).show()
        }
    }

    //* Subtitle Maker Functions *//
}
