package app.task

import android.app.job.JobParameters
import android.os.Process
import android.os.StrictMode
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.Callable
import tw.gov.draronor.mydata.R.id as ViewIds
import app.common.DialogActionListener
import messaging.IntentHandler
import messaging.TokenProvider
import callbacks.ResultCallback
import providers.DeferredValue
import providers.SynchronizedSet
import concurrent.AsyncResult
import concurrent.ThreadConfig
import futures.AsyncStates
import events.Event
import events.Listener
import tw.gov.draronor.mydata.nca.activity.NcaNewsActivity
import tw.gov.draronor.mydata.nca.vo.NcaNewsVo
import holder.ValueHolder

/**
 * Runs one of several small tasks, chosen by [kind], on [target] and [arg].
 */
public class TaskRunnable(
    private val kind: Int, private val target: Any?, private val arg: Any?
) : Runnable {
    /**
     * Adds to secondary with the holder's unwrapped value when secondary is set, otherwise adds
     * the holder itself to primary. The choice and the add share one lock, so secondary cannot
     * change in between.
     */
    private fun addResult() {
        val lazySet = target as SynchronizedSet<Any?>
        var element: Any? = (arg as ValueHolder<Any?>)
        synchronized(lazySet) {
            val set = if (lazySet.secondary == null) {
                lazySet.primary
            } else {
                val actualSet = lazySet.secondary
                element = arg.get()
                actualSet
            }
            set.add(element)
        }
    }

    public override fun run() {
        when (kind) {
            0 -> {
                val service = target as JobInfoSchedulerService
                val params = arg as JobParameters
                // Passing false means the job is not rescheduled.
                service.jobFinished(params, false)
            }

            1 -> {
                val pending = target as DeferredValue<Any?>
                val provider = arg as ValueHolder<Any?>
                // provide() may run only once; any later call throws because value is no longer
                // UNSET.
                if (pending.value !== DeferredValue.UNSET) {
                    throw java.lang.IllegalStateException("provide() can be called only once.")
                }
                // Callback is cleared and value set together under the lock.
                synchronized(pending) {
                    pending.callback = null
                    pending.value = provider
                }
            }

            2 -> addResult()
            3 -> {
                val entry = target as Map.Entry<*, *>
                val event = arg as Event<Any?>
                (entry.key as Listener<Any?>).handle((event))
            }

            4 -> {
                val config = target as ThreadConfig<Any?>
                val runnable = arg as Runnable
                // Priority and StrictMode policy apply to the current thread before the runnable
                // runs; a null policy leaves the thread's existing policy.
                Process.setThreadPriority(config.priority)
                val policy = config.policy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
            }

            5 -> {
                val callable = target as Callable<Any?>
                val listener = arg as AsyncResult.Listener
                try {
                    val result: Any? = callable.call()
                    // Completes the waiter's owning future with the result
                    val future = (listener as AsyncResult.Waiter).owner
                    // A null result is stored as NULL_RESULT, because null in the future means not
                    // yet completed. The CAS from null lets only the first completion win, and
                    // only the winner calls complete.
                    val value = (result) ?: AsyncStates.NULL_RESULT
                    if (AsyncStates.ATOMIC_HELPER.casValue(future, null, value)) {
                        AsyncStates.complete(future)
                    }
                } catch (e: java.lang.Exception) {
                    (listener as AsyncResult.Waiter).setException(e)
                }
            }

            6 -> {
                val handler = target as IntentHandler
                val intent = arg as Intent
                IntentHandler.handle(intent)
            }

            7 -> {
                val firebaseMessaging = target as FirebaseMessaging
                val callback = arg as ResultCallback<Any?>
                try {
                    // blockingGetToken blocks this thread; any exception goes to the callback's
                    // task instead of escaping run().
                    val token: String = firebaseMessaging.blockingGetToken()
                    callback.setResult((token))
                } catch (e: java.lang.Exception) {
                    callback.task.setException(e)
                }
            }

            8 -> {
                val provider = target as TokenProvider
                val callback = arg as ResultCallback<Any?>
                try {
                    // A null token is passed on as the result unchanged.
                    val token: String? = provider.fetchToken()
                    callback.setResult((token))
                } catch (e: java.lang.Exception) {
                    callback.task.setException(e)
                }
            }

            else -> {
                // Any kind other than 0 to 8 is treated as the news list case.
                val activity = target as NcaNewsActivity
                val articleList = arg as ArrayList<NcaNewsVo>

                // The loading page is dismissed before the list is bound.
                activity.loadingPage.dismiss()

                val gridLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                val adapter = NcaNewsActivity.NewsAdapter(articleList)
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL)
                (activity.findCachedViewById(ViewIds.recyclerView) as RecyclerView).layoutManager =
                    gridLayoutManager
                (activity.findCachedViewById(ViewIds.recyclerView) as RecyclerView).adapter = adapter
                // Clicks go through kind 9 with the same list and activity.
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
