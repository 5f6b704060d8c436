/*
 * Updates the project list screen on the UI thread once GetDataCoroutine has loaded the projects.
 * Kind 0 hides the progress bar and the empty-list text and fills the RecyclerView, kind 1 hides
 * the progress bar and shows the empty-list text, and any other kind throws. Each step finds its
 * view again through requireView, so the run throws if the fragment has no view by then.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.srt.editor.ProjectListAdapter
import com.norverix.subtitlecreator.R

class ShowListRunnable(
    private val kind: Int, // 0 = show the project list, 1 = show the empty-list info
    private val coroutine: GetDataCoroutine
) : Runnable {

    override fun run() {

        val fragment = coroutine.fragment

        if (kind == 0) {
            fragment
                .requireView()
                .findViewById<ProgressBar>(
                    R.id.idRcViewProgressIndicator
                )
                .visibility = View.INVISIBLE

            fragment
                .requireView()
                .findViewById<TextView>(
                    R.id.idInfoNoProjects
                )
                .visibility = View.INVISIBLE

            val layoutManager = LinearLayoutManager(
                fragment
                    .activity
            )

            // With no activity the adapter is null and the list stays empty. With an activity,
            // projects must be non-null or this throws NullPointerException.
            val adapter = if (fragment.activity != null) {
                ProjectListAdapter(
                    fragment.activity!!,
                    fragment
                        .projects ?: throw NullPointerException(), null, 0
                )
            } else null

            fragment
                .requireView()
                .findViewById<RecyclerView>(
                    R.id.idRcViewProjectList
                )
                .let {
                    it.layoutManager = layoutManager
                    it.adapter = adapter
                }
        } else if (kind == 1) {
            fragment
                .requireView()
                .findViewById<ProgressBar>(
                    R.id.idRcViewProgressIndicator
                )
                .visibility = View.INVISIBLE

            fragment
                .requireView()
                .findViewById<TextView>(
                    R.id.idInfoNoProjects
                )
                .visibility = View.VISIBLE
        } else throw NullPointerException()
    }
}
