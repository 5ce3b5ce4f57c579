/*
 * Handles clicks on the reservation item selection screen. Action types 0 and 2 close the screen,
 * and type 1 shows a hint dialog whose HTML text contains a tappable link. Any other type checks
 * the chosen items before opening the precautions screen. General and leave selections come from
 * two separate lists on the activity, exactly one of which must be non-empty to go on, and the
 * list that is filled decides which extras are sent.
 */
package app.listeners

import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.common.CustomMsgDialog
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitItemActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitItemPrecautionActivity

class ORSubmitItemClickListener(
    private val activity: ORSubmitItemActivity,
    private val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionType) {
            0 -> { activity.finish() }
            1 -> {
                val hint = CustomMsgDialog(activity).apply {
                    setTitleText("提示")
                    val html = """請勾選登記項目後，按下確定（可複選）（預約項目由各戶政事務所自行設定開放，如有疑問，請逕洽戶政事務所<a href="https://www.draronor.gov.tw/info-officeContact/app/officeInfo/">各戶政事務所聯絡電話</a>）"""
                    // The fromHtml overload that takes flags exists only from API 24, so older
                    // devices fall back to the single-argument form.
                    val spanned = if (Build.VERSION.SDK_INT >= 24) {
                        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(html)
                    }

                    // Configure for the click action.
                    val txt = contentView
                    txt.text = spanned
                    // Without LinkMovementMethod the anchor would still look like a link, but
                    // tapping it would do nothing.
                    txt.movementMethod = LinkMovementMethod.getInstance()
                }

                hint.show()
            }
            2 -> { activity.finish() }
            else -> {
                val selectTypes: MutableList<String> = activity.selectedGeneralCodes
                val selectLeaves: MutableList<String> = activity.selectedLeaveCodes
                // Cases are checked in order: nothing chosen, then both kinds chosen, then exactly
                // one kind chosen, and only that last case starts the next screen.
                when {
                    (selectTypes.isEmpty() && selectLeaves.isEmpty()) -> {
                        CustomMsgDialog(activity).apply {
                            setTitleText(activity.getString(R.string.dialog_title_string))
                            setContentText("請勾選登記項目")
                            show()
                        }
                    }
                    (selectTypes.isNotEmpty() && selectLeaves.isNotEmpty()) -> {
                        var dialog: CustomMsgDialog = CustomMsgDialog(activity)
                        dialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialog.setContentText("一般預約與例假日預約，僅能擇一申請")
                        dialog.show()
                    }
                    else -> {
                        val intent = Intent(activity,
                            ORSubmitItemPrecautionActivity::class.java)

                        if (selectTypes.isNotEmpty()) {
                            // The site id is the selectRegionCode extra this activity was started
                            // with, put there by the city and region screen's listener.
                            intent.putExtra(
                                "siteId",
                                activity.intent.getStringExtra("selectRegionCode")
                            )

                            var selectedTypesStr: String = ""
                            selectTypes.forEach {
                                selectedTypesStr += "$it,"
                            }
                            // Drops the trailing comma. The list is non-empty here, so the string
                            // has at least one character; for example, codes A and B build "A,B,"
                            // and become "A,B".
                            selectedTypesStr = selectedTypesStr.substring(0, selectedTypesStr.length - 1)
                            intent.putExtra("typeIds", selectedTypesStr)
                            // settingType is 1 when general codes were chosen and 2 on the leave
                            // branch below.
                            intent.putExtra(
                                "settingType",
                                "1"
                            )
                            intent.putExtra(
                                "region",
                                activity.findViewById<TextView>(R.id.risRegionTV).text.toString()
                            )
                        } else if (selectLeaves.isNotEmpty()) {
                            intent.putExtra(
                                "siteId",
                                activity.intent.getStringExtra("selectRegionCode")
                            )
                            // The leave branch sends a fixed type id instead of the selected leave
                            // codes themselves.
                            intent.putExtra("typeIds", "00005")
                            intent.putExtra(
                                "settingType",
                                "2"
                            )
                            intent.putExtra(
                                "region",
                                activity.findViewById<TextView>(R.id.risRegionTV).text.toString()
                            )
                        }
                        activity.startActivity(intent)
                    }
                }

            }
        }
    }
}
