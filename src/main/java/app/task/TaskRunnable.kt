/*
 * Fills the news activity's RecyclerView. Every kind takes the same path, so target must be an
 * NcaNewsActivity and arg an ArrayList of NcaNewsVo, or the casts throw. The steps are: dismiss
 * the loading page, attach a vertical LinearLayoutManager and a NewsAdapter over the list, then
 * give the adapter a DialogActionListener built from the same list and activity.
 */
package app.task

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tw.gov.draronor.mydata.R.id as ViewIds
import app.common.DialogActionListener
import tw.gov.draronor.mydata.nca.activity.NcaNewsActivity
import tw.gov.draronor.mydata.nca.vo.NcaNewsVo

/**
 * Runs one of several small tasks, chosen by [kind], on [target] and [arg].
 */
public class TaskRunnable(
    private val kind: Int, private val target: Any?, private val arg: Any?
) : Runnable {
    public override fun run() {
        when (kind) {
            else -> {
                // Every kind is treated as the news list case.
                val activity = target as NcaNewsActivity
                val articleList = arg as ArrayList<NcaNewsVo>

                activity.loadingPage.dismiss()

                // The false argument keeps items in normal order, not reversed.
                val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                val adapter = NcaNewsActivity.NewsAdapter(articleList)
                layoutManager.setOrientation(RecyclerView.VERTICAL)
                (activity.findCachedViewById(ViewIds.recyclerView) as RecyclerView).layoutManager =
                    layoutManager
                (activity.findCachedViewById(ViewIds.recyclerView) as RecyclerView).adapter = adapter
                adapter.itemClickListener =
                    DialogActionListener(
                        9,
                        articleList,
                        activity
                    )

            }
        }
    }
}
