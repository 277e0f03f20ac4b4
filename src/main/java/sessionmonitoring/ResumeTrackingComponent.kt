/*
 * Holds the process-wide ResumeTracker provider in a lateinit instance, which must be set before
 * it is first read.
 */
package sessionmonitoring

import resumetracking.ResumeTracker

interface ResumeTrackingComponent {
    fun resumeTracker(): ResumeTracker

    companion object {
        lateinit var instance: ResumeTrackingComponent
    }
}
