package nca

import app.task.TaskRunnable
import app.task.UiRunnable
import p5.a_2
import p5.b_2
import tw.gov.draronor.mydata.nca.activity.NcaNewsActivity

class NcaNewsCallback(private val activity: NcaNewsActivity):b_2.a_2 {

    /**
     * Both outcomes are posted through runOnUiThread, so activity views are touched only on the
     * main thread.
     */
    override fun a(articleList: ArrayList<a_2>) {
        activity.runOnUiThread(TaskRunnable(9,
            activity, articleList))
    }
    override fun b(e: Exception) {
        e.printStackTrace()
        activity.runOnUiThread(UiRunnable(5, activity))
    }
}
