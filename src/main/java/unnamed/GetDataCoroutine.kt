package unnamed

import app.repository.SubtitleProjectRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Loads the saved projects off the main thread, then updates the list on the UI thread.
class GetDataCoroutine(val fragment: NewSubtitleCreateFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val job = scope.launch(Dispatchers.IO) {
            try {
                fragment.projects = SubtitleProjectRepository(fragment.activity!!.application)
                    .subtitleProjectDao.getAllProjects()
            } catch (e: Exception) {
                println(e.toString())
            }
        }
        // Waits for the load to finish so the check below sees its result; the UI update must
        // not start before projects is set.
        job.join()

        if (!fragment.projects.isNullOrEmpty()) {
            fragment.activity?.runOnUiThread(ShowListRunnable(0, this))
        } else {
            fragment.activity?.runOnUiThread(ShowListRunnable(1, this))
        }
    }
}
