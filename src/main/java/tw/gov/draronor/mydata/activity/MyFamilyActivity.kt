/*
 * Fetches the signed-in user's family tree and draws it as a screen with the user, up to two
 * spouses, a row of parents and a row of children. onCreate shows a blocking progress dialog and
 * asks RisApiPresenter for the tree. The presenter answers through one of the three FamilyView
 * callbacks, and each callback dismisses that dialog first. onFamilyTreeLoaded sorts the people
 * into the parents and children lists and the three person maps, sorts both lists, then inflates
 * one card per person. Cards show a decoded Base64 photo when present, or else a male or female
 * icon.
 */
package tw.gov.draronor.mydata.activity

import android.app.ProgressDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import app.common.SessionPrefs
import app.handlers.IndexedMemberClickListener
import app.handlers.MemberClickListener
import app.handlers.SortingComparator
import tw.gov.draronor.mydata.R.id as ViewIds
import view.FamilyView
import java.util.Collections
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.FamilyTree

/**
 * Acts as its own FamilyView, so the presenter built in onCreate calls back into this activity's
 * onFamilyTreeLoaded, onSessionExpired and showError.
 */
class MyFamilyActivity : AppCompatActivity(), FamilyView {

    var presenter: RisApiPresenter? = null
    /**
     * Assigned in onCreate before the request is sent; every callback calls dismiss on it, so a
     * callback arriving before onCreate would throw UninitializedPropertyAccessException.
     */
    lateinit var loadingPage: ProgressDialog

    /**
     * Each entry holds the keys name, photo, personId, birthYyymmdd and relationCode; filled only
     * by onFamilyTreeLoaded.
     */
    val parents = ArrayList<HashMap<String, String?>>()
    val children = ArrayList<HashMap<String, String?>>()
    /**
     * Holds name, personId and birthYyymmdd but no photo; the user's own picture comes from the
     * intent extra "img" instead.
     */
    val selfInfo = HashMap<String, String?>()
    /**
     * Both spouse maps stay empty until a P record arrives; whether "name" is empty decides both
     * which slot a record fills and whether the slot's view is shown.
     */
    val spouseInfo = HashMap<String, String?>()
    val secondSpouseInfo = HashMap<String, String?>()

    /**
     * setContentView must run before any findViewById. The progress dialog is created before the
     * request, so the later dismiss calls always have a dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_family)

        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener(MemberClickListener(this, 0))

        presenter = RisApiPresenter(this, GatewayClient(this), this)
        loadingPage = ProgressDialog.show(
            this, "",
            resources.getString(R.string.data_loading_string),
            true, false
        )

        // Expects at least one entry in userList; taking index 0 of an empty list throws.
        val uni = (application as StartApplication).userList[0].personId
        val uuid = SessionPrefs.instance.getUuid()
        presenter!!.getFamilyTree(uni, uuid)
    }

    /**
     * Builds a plain three-line text dialog from the given values; birthDate goes through
     * LoginHintHelper.formatRocDate before display, and null name or uni print as "null" through
     * string templates.
     */
    fun showPersonDetail(uni: String?, name: String?, birthDate: String?) {
        val rocDate = LoginHintHelper.formatRocDate(birthDate)
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText("詳細資料")
        dialog.setContentText("統號：${uni}\n姓名：${name}\n生日：$rocDate")
        dialog.show()
    }

    /**
     * Runs in three phases: classify each person by relation code, sort the lists, then bind
     * views. Sorting must come before binding, because a list position decides whether a person
     * gets a left, middle, right or single card.
     */
    override fun onFamilyTreeLoaded(familyTree: FamilyTree) {
        loadingPage.dismiss()

        val familyData = ArrayList<FamilyTree.MydataFamilyPersonBean>()
        familyData.addAll(familyTree.listMydataFamilyPersonDTOs)

        // Null fields from the tree become empty strings, so the later isNullOrEmpty checks treat
        // missing and blank values alike.
        selfInfo["name"] = familyTree.personName ?: ""
        selfInfo["personId"] = familyTree.personId ?: ""
        selfInfo["birthYyymmdd"] = familyTree.birthYyymmdd ?: ""

        // Relation codes: F/M parent, P spouse, S/D child (either case)
        for (person in familyData) {
            // A null relation code skips the record through continue. Codes outside the listed
            // letters match no branch and are dropped, because the when has no else.
            when (person.relationCode ?: continue) {
                "F", "f", "M", "m" -> {
                    val parent = HashMap<String, String?>()
                    parent["name"] = person.personName
                    parent["photo"] = person.imageBase64Str
                    parent["personId"] = person.personId ?: ""
                    parent["birthYyymmdd"] = person.birthYyymmdd ?: ""
                    parent["relationCode"] = person.relationCode
                    parents.add(parent)
                }
                "P", "p" -> {
                    // The first P record fills spouseInfo, the second fills secondSpouseInfo, and
                    // any further one is ignored. A spouse whose personName is null or empty
                    // leaves its slot looking empty, so the next P record overwrites it.
                    when {
                        spouseInfo["name"].isNullOrEmpty() -> {
                            spouseInfo["name"] = person.personName
                            spouseInfo["personId"] = person.personId ?: ""
                            spouseInfo["birthYyymmdd"] = person.birthYyymmdd ?: ""
                            spouseInfo["photo"] = person.imageBase64Str
                        }
                        secondSpouseInfo["name"].isNullOrEmpty() -> {
                            secondSpouseInfo["name"] = person.personName
                            secondSpouseInfo["personId"] = person.personId ?: ""
                            secondSpouseInfo["birthYyymmdd"] = person.birthYyymmdd ?: ""
                            secondSpouseInfo["photo"] = person.imageBase64Str
                        }
                    }
                }
                "S", "s", "D", "d" -> {
                    val child = HashMap<String, String?>()
                    child["name"] = person.personName
                    child["photo"] = person.imageBase64Str
                    child["relationCode"] = person.relationCode
                    child["personId"] = person.personId ?: ""
                    child["birthYyymmdd"] = person.birthYyymmdd ?: ""
                    children.add(child)
                }
            }
        }

        // The comparators' integer arguments are passed through as given; the resulting order is
        // what the left-to-right card layout below follows.
        Collections.sort(parents, SortingComparator(0))
        Collections.sort(children, SortingComparator(1))

        findViewById<TextView>(ViewIds.self_name).text = selfInfo["name"]
        findViewById<RelativeLayout>(ViewIds.self_view)
            .setOnClickListener(MemberClickListener(this, 1))

        // INVISIBLE rather than GONE, so the empty spouse slot still takes up its space in the
        // layout.
        if (spouseInfo["name"].isNullOrEmpty()) {
            findViewById<RelativeLayout>(ViewIds.mate_view).visibility = View.INVISIBLE
        } else {
            findViewById<RelativeLayout>(ViewIds.mate_view).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.mate_name).text = spouseInfo["name"]
            // A photo wins over the gender icon. When there is neither a photo nor a personId, the
            // ImageView keeps whatever the layout set.
            if (!spouseInfo["photo"].isNullOrEmpty()) {
                loadBase64Image(findViewById(ViewIds.mateIV), spouseInfo["photo"]!!)
            } else if (!spouseInfo["personId"].isNullOrEmpty()) {
                // Second character of the ID: "1" shows the male icon
                val gender = spouseInfo["personId"]!!.substring(1, 2)
                findViewById<ImageView>(ViewIds.mateIV).setImageResource(
                    if (gender == "1") R.drawable.icon_family_male else R.drawable.icon_family_female
                )
            }
            findViewById<RelativeLayout>(ViewIds.mate_view)
                .setOnClickListener(MemberClickListener(this, 2))
        }

        if (secondSpouseInfo["name"].isNullOrEmpty()) {
            findViewById<RelativeLayout>(ViewIds.mate2_view).visibility = View.INVISIBLE
        } else {
            findViewById<RelativeLayout>(ViewIds.mate2_view).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.mate2_name).text = secondSpouseInfo["name"]
            if (!secondSpouseInfo["photo"].isNullOrEmpty()) {
                loadBase64Image(findViewById(ViewIds.mate2IV), secondSpouseInfo["photo"]!!)
            } else if (!secondSpouseInfo["personId"].isNullOrEmpty()) {
                val gender = secondSpouseInfo["personId"]!!.substring(1, 2)
                findViewById<ImageView>(ViewIds.mate2IV).setImageResource(
                    if (gender == "1") R.drawable.icon_family_male else R.drawable.icon_family_female
                )
            }
            findViewById<RelativeLayout>(ViewIds.mate2_view)
                .setOnClickListener(MemberClickListener(this, 3))
        }

        // Cards are inflated with attachToRoot false and added by hand afterward, so each card
        // gets the parent layout's params without being added twice.
        val inflater =
            applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // With 0 parents nothing is added. With 1, an invisible left card and a single card are
        // added. With 2 or more, the first person gets a left card, indices 1..size-2 get middle
        // cards and the last gets a right card. For example, 4 parents give left 0, middle 1 and
        // 2, right 3.
        when (parents.size) {
            1 -> {
                val leftView = inflater.inflate(
                    R.layout.my_family_parent_left,
                    findViewById(ViewIds.parent_layout), false
                )
                // The invisible left card still takes up width in the LinearLayout, so the single
                // card sits after an empty slot.
                leftView.visibility = View.INVISIBLE

                val singleView = inflater.inflate(
                    R.layout.my_family_parent_single,
                    findViewById(ViewIds.parent_layout), false
                )
                val nameTV = singleView.findViewById<TextView>(R.id.nameTV)
                val photoIV = singleView.findViewById<ImageView>(R.id.photoIV)
                nameTV.text = parents[0]["name"]
                if (!parents[0]["photo"].isNullOrEmpty()) {
                    loadBase64Image(photoIV, parents[0]["photo"]!!)
                } else {
                    val code = parents[0]["relationCode"]
                    // Only "F" or "f" gives the male icon; "M", any other code and null all give
                    // the female icon, because a null compareTo result is not equal to 0.
                    photoIV.setImageResource(
                        if (code?.compareTo("F", ignoreCase = true) == 0)
                            R.drawable.icon_family_male
                        else R.drawable.icon_family_female
                    )
                }
                singleView.setOnClickListener(MemberClickListener(this, 4))

                findViewById<LinearLayout>(ViewIds.parent_layout).addView(leftView)
                findViewById<LinearLayout>(ViewIds.parent_layout).addView(singleView)
            }
            0 -> {}
            else -> {
                // The extra spacer is made visible only when there are exactly two cards, that is,
                // a left card and a right card with no middle ones.
                if (parents.size == 2) {
                    findViewById<View>(ViewIds.parent_left_space).visibility = View.VISIBLE
                }

                val leftView = inflater.inflate(
                    R.layout.my_family_parent_left,
                    findViewById(ViewIds.parent_layout), false
                )
                val nameTV = leftView.findViewById<TextView>(R.id.nameTV)
                val photoIV = leftView.findViewById<ImageView>(R.id.photoIV)
                nameTV.text = parents[0]["name"]
                if (!parents[0]["photo"].isNullOrEmpty()) {
                    loadBase64Image(photoIV, parents[0]["photo"]!!)
                } else {
                    val code = parents[0]["relationCode"]
                    photoIV.setImageResource(
                        if (code?.compareTo("F", ignoreCase = true) == 0)
                            R.drawable.icon_family_male
                        else R.drawable.icon_family_female
                    )
                }
                leftView.setOnClickListener(MemberClickListener(this, 5))
                findViewById<LinearLayout>(ViewIds.parent_layout).addView(leftView)

                // When size is 2 the range 1..0 is empty, so no middle card is made.
                for (n in 1..parents.size - 2) {
                    val middleView = inflater.inflate(
                        R.layout.my_family_parent_middle,
                        findViewById(ViewIds.parent_layout), false
                    )
                    val middleNameTV = middleView.findViewById<TextView>(R.id.nameTV)
                    val middlePhotoIV = middleView.findViewById<ImageView>(R.id.photoIV)
                    middleNameTV.text = parents[n]["name"]
                    if (!parents[n]["photo"].isNullOrEmpty()) {
                        loadBase64Image(middlePhotoIV, parents[n]["photo"]!!)
                    } else {
                        val code = parents[n]["relationCode"]
                        middlePhotoIV.setImageResource(
                            if (code?.compareTo("F", ignoreCase = true) == 0)
                                R.drawable.icon_family_male
                            else R.drawable.icon_family_female
                        )
                    }
                    // Middle cards use IndexedMemberClickListener with their list index, unlike
                    // the fixed-id MemberClickListener used on the left and single cards.
                    middleView.setOnClickListener(IndexedMemberClickListener(this, n, 1))
                    findViewById<LinearLayout>(ViewIds.parent_layout).addView(middleView)
                }

                val rightView = inflater.inflate(
                    R.layout.my_family_parent_right,
                    findViewById(ViewIds.parent_layout), false
                )
                val rightNameTV = rightView.findViewById<TextView>(R.id.nameTV)
                val rightPhotoIV = rightView.findViewById<ImageView>(R.id.photoIV)
                rightNameTV.text = parents[parents.size - 1]["name"]
                if (!parents[parents.size - 1]["photo"].isNullOrEmpty()) {
                    loadBase64Image(rightPhotoIV, parents[parents.size - 1]["photo"]!!)
                } else {
                    val code = parents[parents.size - 1]["relationCode"]
                    rightPhotoIV.setImageResource(
                        if (code?.compareTo("F", ignoreCase = true) == 0)
                            R.drawable.icon_family_male
                        else R.drawable.icon_family_female
                    )
                }
                // The index passed here is parents.size, not the last index parents.size - 1.
                rightView.setOnClickListener(
                    IndexedMemberClickListener(this, parents.size, 2)
                )
                findViewById<LinearLayout>(ViewIds.parent_layout).addView(rightView)
            }
        }

        // Same card layout as the parents block, using the child layouts and child_left_space;
        // here only "S" or "s" selects the male icon.
        when (children.size) {
            1 -> {
                val leftView = inflater.inflate(
                    R.layout.my_family_child_left,
                    findViewById(ViewIds.child_layout), false
                )
                leftView.visibility = View.INVISIBLE

                val singleView = inflater.inflate(
                    R.layout.my_family_child_single,
                    findViewById(ViewIds.child_layout), false
                )
                val nameTV = singleView.findViewById<TextView>(R.id.nameTV)
                val photoIV = singleView.findViewById<ImageView>(R.id.photoIV)
                nameTV.text = children[0]["name"]
                if (!children[0]["photo"].isNullOrEmpty()) {
                    loadBase64Image(photoIV, children[0]["photo"]!!)
                } else {
                    val code = children[0]["relationCode"]
                    photoIV.setImageResource(
                        if (code?.compareTo("S", ignoreCase = true) == 0)
                            R.drawable.icon_family_male
                        else R.drawable.icon_family_female
                    )
                }
                singleView.setOnClickListener(MemberClickListener(this, 6))

                findViewById<LinearLayout>(ViewIds.child_layout).addView(leftView)
                findViewById<LinearLayout>(ViewIds.child_layout).addView(singleView)
            }
            0 -> {}
            else -> {
                if (children.size == 2) {
                    findViewById<View>(ViewIds.child_left_space).visibility = View.VISIBLE
                }

                val leftView = inflater.inflate(
                    R.layout.my_family_child_left,
                    findViewById(ViewIds.child_layout), false
                )
                val nameTV = leftView.findViewById<TextView>(R.id.nameTV)
                val photoIV = leftView.findViewById<ImageView>(R.id.photoIV)
                nameTV.text = children[0]["name"]
                if (!children[0]["photo"].isNullOrEmpty()) {
                    loadBase64Image(photoIV, children[0]["photo"]!!)
                } else {
                    val code = children[0]["relationCode"]
                    photoIV.setImageResource(
                        if (code?.compareTo("S", ignoreCase = true) == 0)
                            R.drawable.icon_family_male
                        else R.drawable.icon_family_female
                    )
                }
                leftView.setOnClickListener(MemberClickListener(this, 7))
                findViewById<LinearLayout>(ViewIds.child_layout).addView(leftView)

                for (n in 1..children.size - 2) {
                    val middleView = inflater.inflate(
                        R.layout.my_family_child_middle,
                        findViewById(ViewIds.child_layout), false
                    )
                    val middleNameTV = middleView.findViewById<TextView>(R.id.nameTV)
                    val middlePhotoIV = middleView.findViewById<ImageView>(R.id.photoIV)
                    middleNameTV.text = children[n]["name"]
                    if (!children[n]["photo"].isNullOrEmpty()) {
                        loadBase64Image(middlePhotoIV, children[n]["photo"]!!)
                    } else {
                        val code = children[n]["relationCode"]
                        middlePhotoIV.setImageResource(
                            if (code?.compareTo("S", ignoreCase = true) == 0)
                                R.drawable.icon_family_male
                            else R.drawable.icon_family_female
                        )
                    }
                    // The third argument differs from the one used for parent middle cards, which
                    // is the only thing that separates the two kinds of listener here.
                    middleView.setOnClickListener(IndexedMemberClickListener(this, n, 3))
                    findViewById<LinearLayout>(ViewIds.child_layout).addView(middleView)
                }

                val rightView = inflater.inflate(
                    R.layout.my_family_child_right,
                    findViewById(ViewIds.child_layout), false
                )
                val rightNameTV = rightView.findViewById<TextView>(R.id.nameTV)
                val rightPhotoIV = rightView.findViewById<ImageView>(R.id.photoIV)
                rightNameTV.text = children[children.size - 1]["name"]
                if (!children[children.size - 1]["photo"].isNullOrEmpty()) {
                    loadBase64Image(rightPhotoIV, children[children.size - 1]["photo"]!!)
                } else {
                    val code = children[children.size - 1]["relationCode"]
                    rightPhotoIV.setImageResource(
                        if (code?.compareTo("S", ignoreCase = true) == 0)
                            R.drawable.icon_family_male
                        else R.drawable.icon_family_female
                    )
                }
                rightView.setOnClickListener(
                    IndexedMemberClickListener(this, children.size, 0)
                )
                findViewById<LinearLayout>(ViewIds.child_layout).addView(rightView)
            }
        }

        // A non-empty "img" extra is decoded into the user's own picture. The return then skips
        // the personId gender-icon fallback, and since this is the last step, nothing else is
        // skipped.
        val extras = intent.extras
        if (extras != null) {
            val imageBase64Str = extras.getString("img")
            if (!imageBase64Str.isNullOrEmpty()) {
                loadBase64Image(findViewById(ViewIds.selfIV), extras.getString("img", ""))
                return
            }
        }

        // Reached only when no "img" extra was given; uses the same second-character rule as the
        // spouse icons.
        if (!selfInfo["personId"].isNullOrEmpty()) {
            val gender = selfInfo["personId"]!!.substring(1, 2)
            findViewById<ImageView>(ViewIds.selfIV).setImageResource(
                if (gender == "1") R.drawable.icon_family_male else R.drawable.icon_family_female
            )
        }
    }

    /**
     * The incoming message is ignored and a fixed text is shown instead; confirming the dialog
     * hands off to LoginRedirectListener with this activity, the dialog and 0.
     */
    override fun onSessionExpired(message: String) {
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText("提示")
        dialog.setContentText("登入逾時，請重新登入")
        dialog.setConfirmListener(
            LoginRedirectListener(this, dialog, 0)
        )
        dialog.show()
    }

    /**
     * Unlike onSessionExpired, the presenter's message is shown as given, under a title read from
     * resources.
     */
    override fun showError(message: String) {
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText(getString(R.string.dialog_title_string))
        dialog.setContentText(message)
        dialog.show()
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun loadBase64Image(imageView: ImageView, base64Str: String) {
            val imageBytes = Base64.decode(base64Str, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            imageView.setImageBitmap(bitmap)
        }
    }
}
