package tw.gov.draronor.mydata.activity

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import app.common.SessionPrefs
import app.callback.GatewayClient
import app.handlers.HouseholdTabAdapter
import household.HouseholdDataFragment
import household.PersonDataFragment
import household.PersonNoteFragment
import household.RegisterInfoFragment
import tw.gov.draronor.mydata.R.id as ViewIds
import app.lanrovo.BackClickListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.MagicIndicator
import pagerhelper.IndicatorPageChangeListener
import app.account.RisApiPresenter
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.PersonDetail
import view.HouseholdView

class MyHouseholdActivity : AppCompatActivity(), HouseholdView {

    private val DEFAULT_INDEX = 0

    private var presenter: RisApiPresenter? = null
    private lateinit var loadingDialog: ProgressDialog

    var personDetail: PersonDetail? = null
    val viewCache = mutableMapOf<Int, View?>()

    /**
     * Only successful lookups are cached, so an id that is not found returns null and is looked up
     * again on the next call.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
    override fun onLoginExpired(errorMsg: String?) {
        loadingDialog.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText("提示")
        dialog.setContentText("登入逾時，請重新登入")
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }
    override fun showError(errorMsg: String?) {
        loadingDialog.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.titleView.text = this.getString(R.string.dialog_title_string)
        dialog.contentView.text = errorMsg
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_household)
        findViewCached(ViewIds.backBtn)!!.setOnClickListener(
            BackClickListener(this, 3)
        )
        presenter = RisApiPresenter(this, GatewayClient(this))
        // 顯示 Loading
        loadingDialog = ProgressDialog.show(this, "", this
            .getString(R.string.data_loading_string), true, false)
        val application = application as StartApplication
        val userDataList = application.getUserList()

        // Always reads the first user entry, so the list must be non-null and non-empty, or the !!
        // or the index throws.
        val uni = userDataList!![DEFAULT_INDEX].personId
        val uuid = SessionPrefs.instance.uuid
        //更新 UI
        val userName = userDataList!![DEFAULT_INDEX].name
        (findViewCached(ViewIds.name) as TextView).setText(userName)
        // Reads the second character of uni: "1" selects the boy string and any other value
        // selects the girl string. uni must be at least two characters long, or subSequence
        // throws.
        val sexCode = userDataList!![DEFAULT_INDEX].personId.subSequence(1, 2)
        (findViewCached(ViewIds.gender) as TextView).setText(
            if ("1" == sexCode) this.getString(R.string.boy) else this.getString(R.string.girl)
        )
        val birthDate = userDataList!![DEFAULT_INDEX].birthYyymmdd
        (findViewCached(ViewIds.birth) as TextView).setText(LoginHintHelper.formatRocDate(birthDate))
        // 持有人ID
        presenter!!.getPersonDetail(uni, uuid)
    }

    override fun showPersonDetail(personDetail: PersonDetail?) {
        loadingDialog.dismiss()
        this.personDetail = personDetail
        (findViewCached(ViewIds.holderNum) as TextView).setText(personDetail!!.awdf001m.holderNum)
        // A null or malformed Base64 string throws here. An undecodable image yields a null
        // bitmap, which the non-null Bitmap type also rejects. Every such case lands in the catch
        // and leaves the photo view unchanged.
        try {
            val encodedImg = this.personDetail?.img?.imgindex
            val decodedString = Base64.decode(encodedImg, Base64.DEFAULT)
            val decodedByte: Bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            (findViewCached(ViewIds.myPhoto) as ImageView).setImageBitmap(decodedByte)
        } catch (x: Exception) {
            this.getString(R.string.no_photo)
        }
        // 家族樹：帶入戶籍資料的相片
        findViewCached(ViewIds.familyBtn)!!.setOnClickListener {
            startActivity(Intent(this, MyFamilyActivity::class.java).putExtra("img", this.personDetail?.img?.imgindex))
        }
        // The tab titles must stay in the same order as the fragments returned by getItem for
        // positions 0 to 3.
        val itemList = ArrayList<String>()
        itemList.add(this.getString(R.string.personal_data))
        itemList.add(this.getString(R.string.personal_note))
        itemList.add(this.getString(R.string.household_data))
        itemList.add(this.getString(R.string.household_note))

        val viewPager = findViewCached(ViewIds.view_pager) as ViewPager
        val pagerAdapter = HouseholdPagerAdapter(
            supportFragmentManager
        )
        viewPager.adapter = pagerAdapter
        // 背景顏色
        findViewCached(ViewIds.magic_indicator)!!.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(this)
        // adapter
        commonNavigator.setAdapter(HouseholdTabAdapter(itemList, this))
        (findViewCached(ViewIds.magic_indicator) as MagicIndicator).setNavigator(commonNavigator)
        // 頁面切換時同步指示器
        val magicIndicator = findViewCached(ViewIds.magic_indicator) as MagicIndicator
        // Moves the indicator when the user swipes, so the tabs follow the page.
        viewPager.addOnPageChangeListener(IndicatorPageChangeListener(magicIndicator))
    }

    private inner class HouseholdPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            // Must equal the number of tab titles built in showPersonDetail.
            return 4
        }
        /**
         * Any position of 3 or more falls through to RegisterInfoFragment.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> PersonDataFragment()
                1 -> PersonNoteFragment()
                2 -> HouseholdDataFragment()
                else -> RegisterInfoFragment()
            }
        }
    }

}
