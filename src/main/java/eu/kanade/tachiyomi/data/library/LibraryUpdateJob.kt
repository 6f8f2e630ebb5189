package eu.kanade.tachiyomi.data.library

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.ui.library.updateLibrary
import kotlinx.coroutines.launch

/** Updates the library on the interval chosen in the library settings. */
class LibraryUpdateJob : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        val app = application as App
        app.scope.launch {
            app.updateLibrary()
            jobFinished(params, false)
        }
        return true
    }

    override fun onStopJob(params: JobParameters?) = true

    companion object {
        /** Far above the ids that WorkManager (the widget's updates) counts up from 0. */
        const val JOB_ID = 1_000_000_000

        /**
         * Runs the update every [hours] hours, or never when [hours] is 0. A job already pending at that period stays,
         * as scheduling it again would start its period over at each start of the app.
         */
        fun schedule(context: Context, hours: Int) {
            val scheduler = context.getSystemService(JobScheduler::class.java)!!
            val period = hours * 3_600_000L
            if (hours <= 0) {
                scheduler.cancel(JOB_ID)
            } else if (scheduler.getPendingJob(JOB_ID)?.intervalMillis != period) {
                val job = JobInfo.Builder(JOB_ID, ComponentName(context, LibraryUpdateJob::class.java))
                    .setPeriodic(period)
                    .build()
                scheduler.schedule(job)
            }
        }
    }
}
