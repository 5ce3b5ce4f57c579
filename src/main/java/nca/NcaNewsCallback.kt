/*
 * Receives the RSS parser's outcome and hands it to NcaNewsActivity on the UI thread. The article
 * list goes into a TaskRunnable, and an error becomes a UiRunnable after its stack trace is
 * printed.
 */
package nca

import app.task.TaskRunnable
import app.task.UiRunnable
import com.prof.rssparser.Article
import com.prof.rssparser.Parser
import tw.gov.draronor.mydata.nca.activity.NcaNewsActivity

class NcaNewsCallback(private val activity: NcaNewsActivity):Parser.OnTaskCompleted {

    override fun onTaskCompleted(articleList: ArrayList<Article>) {
        activity.runOnUiThread(TaskRunnable(9,
            activity, articleList))
    }
    override fun onError(e: Exception) {
        e.printStackTrace()
        activity.runOnUiThread(UiRunnable(5, activity))
    }
}
