/*
 * Shows the outcome of a submitted online reservation by filling read-only text views from an
 * ORApplyReservationOutput passed in the launching Intent. onCreate does all the work in one pass.
 * It wires the menu and finish buttons to SubmitResultClickListener, copies applicant and site
 * fields, joins the reserved item names, renders each item's required documents as HTML, and
 * reveals the couple's details only when the "type" extra is "holiday". Back navigation, through
 * onBackPressed or goToMyBidMain, returns to MyBidMainActivity instead of the previous screen.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import tw.gov.draronor.mydata.R.id as ViewIds
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.SubmitResultClickListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.ORApplyReservationOutput
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

class ORSubmitResultActivity : AppCompatActivity() {

    /**
     * Copied from the "type" extra in onCreate; "holiday" is the only value that changes the
     * layout here.
     */
    var resultType: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orsubmit_result)
        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(SubmitResultClickListener(this, DEFAULT_VALUE))
        findViewById<TextView>(ViewIds.finishBtn).setOnClickListener(SubmitResultClickListener(this, 1))

        // The "result" extra must be present and hold an ORApplyReservationOutput, or this cast
        // throws before any view is filled.
        var result = intent.extras?.getSerializable("result") as ORApplyReservationOutput
        resultType = intent.extras?.getString("type")
        findViewById<TextView>(ViewIds.userNameTV).setText(result.personName)
        findViewById<TextView>(ViewIds.uniTV).setText(result.applyPersonId)
        findViewById<TextView>(ViewIds.userPhoneTV1).setText(result.contactNumber)
        findViewById<TextView>(ViewIds.userPhoneTV2).setText(result.contactNumber2)
        findViewById<TextView>(ViewIds.userMailTV).setText(result.contactEmail)
        findViewById<TextView>(ViewIds.RisNameTV).setText(result.siteNoName)
        findViewById<TextView>(ViewIds.RisStaffTV).setText(result.showContactPerson)
        findViewById<TextView>(ViewIds.RisPhoneTV).setText(result.showContactNumber)
        // A settingType of "1" picks the general-reservation label; every other value, null
        // included, picks the holiday-marriage label.
        findViewById<TextView>(ViewIds.settingTypeTV).setText(
            if (result.settingType == "1")
                "一般預約項目"
            else
                "例假日結婚登記"
        )


        // Joins item names with the ideographic comma and no leading separator, so items A, B, C
        // become "A、B、C"; an empty list leaves an empty string.
        var reservationItem = ""
        var count = result.documentList.size
        for (i in 0 until count) {
            if (i != 0)
                reservationItem += "、"
            reservationItem += "${result.documentList[i].itemName}"
        }

        findViewById<TextView>(ViewIds.reservationItemTV).setText(reservationItem)
        findViewById<TextView>(ViewIds.reservationTimeTV).setText(result.resDateTime)

        // The same joined string is shown a second time in another part of the layout.
        findViewById<TextView>(ViewIds.reservationItemTV2).setText(reservationItem)

        // Builds one HTML block per item: its name, a line break, its documents text, then a blank
        // line, e.g. "A<br>docsA<br><br>B<br>docsB<br><br>".
        var content = ""
        count = result.documentList.size
        for (i in 0 until count) {
            content += "${result.documentList[i].itemName}<br>"
            content += "${result.documentList[i].documents}<br><br>"
        }
        // FROM_HTML_MODE_LEGACY exists only from API 24; older versions use the one-argument
        // fromHtml, whose behaviour legacy mode keeps.
        val htmlText : Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(content)
        }
        findViewById<TextView>(ViewIds.documentsTV).setText(
            htmlText
        )
        // LinkMovementMethod lets the user tap link spans inside the rendered documents text.
        findViewById<TextView>(ViewIds.documentsTV).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(ViewIds.documentsTV).autoLinkMask = Linkify.WEB_URLS
        // Only the "holiday" type fills and shows the couple's section; for any other or missing
        // type the holiday layout keeps the visibility the layout file gives it.
        if (!resultType.isNullOrEmpty() && resultType == "holiday") {
            findViewById<LinearLayout>(ViewIds.holidayDataLayout).visibility = View.VISIBLE
            // A nationality of "0" maps to the domestic label, and any other value, null included,
            // maps to the foreign label; the woman's field uses the same rule further down.
            findViewById<TextView>(ViewIds.manNationalityTV).setText(if (result.manNationality == "0") "本國籍" else "外國籍")
            findViewById<TextView>(ViewIds.manPersonIdTV).setText(result.manPersonId)
            findViewById<TextView>(ViewIds.manCensusRegisterNameTV).setText(result.manCensusRegisterName)
            // An empty or null number hides both the caption view (…V) and the value view (…TV),
            // so no blank row remains; otherwise both are shown and the number is filled in.
            if (TextUtils.isEmpty(result.bymanContactNumber)) {
                findViewById<TextView>(ViewIds.bymanContactNumberV).visibility = View.GONE
                findViewById<TextView>(ViewIds.bymanContactNumberTV).visibility = View.GONE
            } else {
                findViewById<TextView>(ViewIds.bymanContactNumberV).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.bymanContactNumberTV).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.bymanContactNumberTV).setText(result.bymanContactNumber)
            }

            // Same hide-or-show rule for the second contact number.
            if (TextUtils.isEmpty(result.byWomanContactNumber)) {
                findViewById<TextView>(ViewIds.byWomanContactNumberV).visibility = View.GONE
                findViewById<TextView>(ViewIds.byWomanContactNumberTV).visibility = View.GONE
            } else {
                findViewById<TextView>(ViewIds.byWomanContactNumberV).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.byWomanContactNumberTV).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.byWomanContactNumberTV).setText(result.byWomanContactNumber)
            }
            findViewById<TextView>(ViewIds.womanNationalityTV).setText(if (result.womanNationality == "0") "本國籍" else "外國籍")
            findViewById<TextView>(ViewIds.womanPersonIdTV).setText(result.womanPersonId)
            findViewById<TextView>(ViewIds.womanCensusRegisterNameTV).setText(result.womanCensusRegisterName)
            // A relationship of "0" selects the in-person label; anything else selects the
            // delegate label.
            findViewById<TextView>(ViewIds.relationshipTV).setText(if (result.relationship == "0") "本人" else "受委託人")
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MyBidMainActivity in the task,
     * and finish() drops this screen too, so the user cannot return to the result page.
     */
    fun goToMyBidMain() {
        val intent = Intent(this, MyBidMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Back leads to the main screen rather than to the screen that launched this page.
     */
    override fun onBackPressed() {
        goToMyBidMain()
    }

    companion object {
        /**
         * Passed to SubmitResultClickListener for the menu button; the finish button passes 1
         * instead.
         */
        const val DEFAULT_VALUE = 0
    }
}
