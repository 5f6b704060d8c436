/*
 * Handles clicks on the project list screen and its dialog, choosing one of five actions by the
 * kind given at construction and casting target to ProjectListActivity in every branch. Kind 0
 * closes the dialog, 1 asks for storage permission, 2 and 3 open a system picker for video or
 * audio, and 4 checks the chosen subtitle and media and then opens MainActivity with them. Every
 * branch reads or writes the activity's fields, so what kind 4 sends depends on what earlier
 * clicks and picker results left there.
 */
package unnamed

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.norverix.subtitlecreator.MainActivity
import com.norverix.subtitlecreator.R
import com.norverix.subtitlecreator.activities.ProjectListActivity

/**
 * Because target is typed Any, a target that is not a ProjectListActivity fails only at click time
 * with a ClassCastException, and kinds 0 to 3 do not catch it.
 */
class ProjectListClickListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Any kind outside 0 to 4 throws NullPointerException.
        when (kind) {

            0 -> {
                val target = target as ProjectListActivity
                target.getDialog().dismiss()
            }

            1 -> ProjectListActivity.checkStoragePermission(
                target as ProjectListActivity
            )

            // Nothing happens unless mediaType is already "video". The result comes back with
            // request code 2, the same code kind 3 uses, so the request code alone does not
            // separate a video pick from an audio pick.
            2 -> {
                val target = target as ProjectListActivity
                if (target.mediaType == "video") {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    intent.type = "video/*"
                    target.mediaType = "video"
                    target.startActivityForResult(
                        Intent.createChooser(
                            intent,
                            "Select Video"
                        ),
                        2
                    )
                }
            }

            // Works the same way as kind 2 for audio: it runs only when mediaType is "audio" and
            // also returns with request code 2.
            3 -> {
                val target = target as ProjectListActivity
                if (target.mediaType == "audio") {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    intent.type = "audio/*"
                    target.mediaType = "audio"
                    target.startActivityForResult(
                        Intent.createChooser(
                            intent,
                            "Select Audio"
                        ),
                        2
                    )
                }
            }

            // The checks run in order: missing subtitle data, then a missing subtitle file name,
            // then neither a media URI nor a media type. The first failure shows its toast and
            // stops. A set mediaType alone, such as "url", passes the last check even when
            // videoUri is null.
            4 -> {
                val target = target as ProjectListActivity
                if (target.subtitleItems == null)
                    Toast.makeText(
                        target,
                        "Subtitle file don't have any data",
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    if (target.subtitleFileName == null) {
                        Toast.makeText(
                            target,
                            "Please select subtitle file",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        if (target.videoUri == null && target.mediaType == null)
                            Toast.makeText(
                                target,
                                "Please attach media or select none",
                                Toast.LENGTH_SHORT
                            ).show()
                        else {
                            try {
                                val intent = Intent(
                                    target,
                                    MainActivity::class.java
                                )
                                // The subtitle file name also serves as the project name, and the
                                // language code is always "en".
                                intent.putExtra("projectName", target.subtitleFileName)
                                intent.putExtra("subtitleFileName", target.subtitleFileName)
                                intent.putExtra("subtitleFilePath", target.subtitlePath)
                                intent.putExtra("langCode", "en")
                                intent.putExtra("video_url", target.videoUri)
                                // For a URL source, this second putExtra under "video_url"
                                // replaces the videoUri value with the text typed in the dialog's
                                // URL field.
                                if (target.mediaType == "url") intent.putExtra("video_url", target.getDialog().findViewById<TextView>(R.id.id_dialog_media_url)?.text.toString())
                                intent.putExtra("mimeType", target.mediaType)
                                // The cast needs subtitleItems to be an ArrayList. Any other list
                                // type throws here and goes to the catch below, so the user sees
                                // the failure toast.
                                intent.putExtra(
                                    "srtBitsData",
                                    target.subtitleItems as java.util.ArrayList<MainActivity.SrtBitsDataFormat?>
                                )
                                // The dialog is dismissed only after the start succeeds. Any
                                // exception above is printed and shown in a toast, and the dialog
                                // stays open.
                                target.startActivity(intent)
                                target.getDialog().dismiss()
                            } catch (e: Exception) {
                                println("log exception $e")
                                Toast.makeText(target, "Subtitle could not be opened", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
