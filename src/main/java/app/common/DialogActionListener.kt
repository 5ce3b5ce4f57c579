/*
 * Handles clicks for dialogs and list rows across several screens. The action code picks one
 * branch, and that branch casts target and payload to the types it expects, so the caller must
 * pair each code with matching objects or the click fails with a ClassCastException. Most branches
 * start another activity and then dismiss a CustomMsgDialog, and some also finish the current
 * activity. Codes 9, 10 and the default branch serve list rows rather than dialogs.
 */
package app.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import com.prof.rssparser.Article
import pririnia.BidGroupAdapter
import pririnia.BidItemAdapter
import tw.gov.draronor.mydata.activity.ForgetAccActivity
import tw.gov.draronor.mydata.activity.MainMenuActivity
import tw.gov.draronor.mydata.activity.NearRisDetailMapActivity
import tw.gov.draronor.mydata.activity.NearRisMainActivity
import tw.gov.draronor.mydata.activity.ResetPwActivity
import tw.gov.draronor.mydata.activity.SettingActivity
import tw.gov.draronor.mydata.activity.about.FuncTeachingActivity
import tw.gov.draronor.mydata.activity.user.FirstVeriActivity
import tw.gov.draronor.mydata.activity.user.UserDelAccActivity
import tw.gov.draronor.mydata.activity.user.UserPermissionsActivity
import tw.gov.draronor.mydata.nca.activity.NcaNewsActivity
import tw.gov.draronor.mydata.nca.activity.NcaNewsContentActivity
import tw.gov.draronor.mydata.nca.vo.PririNiaItemVo

/**
 * The meaning of target and payload depends on action: usually the activity comes first and the
 * dialog second, but codes 3 and 7 reverse this, and code 3 passes an address String as target.
 */
class DialogActionListener(
    private val action: Int,
    private val target: Any,
    private val payload: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // Opens the main menu with action=login, then finishes the forget-account screen so
            // Back does not return to it.
            1 -> {
                val activity = target as ForgetAccActivity
                val dialog = payload as CustomMsgDialog
                val intent = Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra("action", "login")
                }
                activity.startActivity(intent)
                dialog.dismiss()
                activity.finish()
            }

            2 -> {
                val activity = target as MainMenuActivity
                val dialog = payload as CustomMsgDialog
                activity.startActivity(Intent(activity, SettingActivity::class.java))
                dialog.dismiss()
            }

            // No dialog is dismissed here; the address is put into a maps query URL and handed to
            // any app that handles ACTION_VIEW.
            3 -> {
                val address = target as String
                val activity = payload as NearRisDetailMapActivity
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://maps.google.com/maps?q= $address")
                    )
                )
            }

            4 -> {
                val activity = target as NearRisMainActivity
                val dialog = payload as CustomMsgDialog
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // Uses the activity's locationRequestCode so its onActivityResult can tell when
                // the user returns from the system location settings.
                activity.startActivityForResult(intent, activity.locationRequestCode)
                dialog.dismiss()
            }

            5 -> {
                val activity = target as ResetPwActivity
                val dialog = payload as CustomMsgDialog
                // The result is set before finish() so the activity that started the reset screen
                // receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK)
                val i = Intent(activity, MainMenuActivity::class.java).apply {
                    // CLEAR_TOP removes any activities stacked above an existing MainMenuActivity
                    // instead of adding another copy on top.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                activity.startActivity(i)
                dialog.dismiss()
                activity.finish()
            }

            6 -> {
                val activity = target as FirstVeriActivity
                val dialog = payload as CustomMsgDialog
                val intent = Intent(activity, FuncTeachingActivity::class.java)
                val bl = Bundle()
                // Uses type 1, the same extra that LoginHintHelper sends when opening
                // FuncTeachingActivity.
                bl.putInt("type", 1)
                intent.putExtras(bl)
                activity.startActivity(intent)
                dialog.dismiss()
            }

            7 -> {
                val dialog = target as CustomMsgDialog
                val activity = payload as UserDelAccActivity
                // Unlike the other dialog branches, this one dismisses the dialog before
                // navigating, and it finishes the account-deletion screen afterwards.
                dialog.dismiss()
                val intent = Intent(activity, MainMenuActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                activity.startActivity(intent)
                activity.finish()
            }

            8 -> {
                val activity = target as UserPermissionsActivity
                val dialog = payload as CustomMsgDialog
                activity.startActivity(Intent(activity, UserDelAccActivity::class.java))
                dialog.dismiss()
            }

            9 -> {
                // Here target is the article list and the clicked View's tag must hold its row
                // ViewHolder, so this code only fits list row views.
                val vos = target as ArrayList<Article>
                val activity = payload as NcaNewsActivity
                // the clicked row's view holder is kept in the view's tag
                val holder =
                    v?.tag as RecyclerView.ViewHolder
                // The adapter position indexes into vos, so the list must be the same one the
                // adapter is showing, in the same order.
                val position = holder.adapterPosition
                val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.TRADITIONAL_CHINESE)
                // If formatting the publish date throws, the exception is swallowed and WEB_DATE
                // is sent as an empty string.
                var dateStr = ""
                try {
                    dateStr = sdf.format(vos[position].pubDate)
                } catch (e: Exception) {
                    e.message.toString()
                }
                val intent = Intent(activity, NcaNewsContentActivity::class.java).apply {
                    putExtra("WEB_TITLE", vos[position].title)
                    putExtra("WEB_DATE", dateStr)
                    putExtra("WEB_CONTENT", vos[position].content)
                }
                activity.startActivity(intent)
            }

            10 -> {
                // Passes the clicked group's adapter position to the adapter's listener. No dialog
                // or activity is involved.
                val holder = target as BidGroupAdapter.BidGroupViewHolder
                val adapter = payload as BidGroupAdapter
                adapter.listener.onGroupSelected(holder.adapterPosition)
            }

            else -> {
                // Every code not listed above lands here, including 0 and negative values, and
                // forwards the item's url and content to the adapter's link listener.
                val adapter = target as BidItemAdapter
                val vo = payload as PririNiaItemVo
                adapter.listener.onLinkClick(vo.url, vo.content)
            }
        }
    }
}
