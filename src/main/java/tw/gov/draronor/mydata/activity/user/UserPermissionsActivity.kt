/*
 * Shows the signed-in user's profile and a list of function items read from the bundled
 * userLevelItem.json asset. onCreate first fills the profile from the first user entry and wires
 * three buttons to PermissionsClickListener. It then parses the asset through Gson into
 * UserLevelItemInfo objects and maps the first user's permission string to a number. Both the
 * items and that number go to FunctionListAdapter, which backs the RecyclerView.
 */
package tw.gov.draronor.mydata.activity.user

import app.model.UserInfo
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.user.model.UserLevelItemInfo
import app.user.listener.FunctionListAdapter
import app.user.listener.PermissionsClickListener

class UserPermissionsActivity : AppCompatActivity() {
    /**
     * Each getter runs findViewById again on every access, so these work only after
     * setContentView.
     */
    private val leftMenuBtn: View get() = findViewById(R.id.leftMenuBtn)
    private val verifyBtn: View get() = findViewById(R.id.verifyBtn)
    private val delAccBtn: View get() = findViewById(R.id.delAccBtn)
    private val funcItemRecycler: RecyclerView get() = findViewById(R.id.funcItemRecycler)
    private val userNameTV: TextView get() = findViewById(R.id.userNameTV)
    private val userMailTV: TextView get() = findViewById(R.id.userMailTV)
    private val userPhoneTV: TextView get() = findViewById(R.id.userPhoneTV)
    private val userNameHintTV: View get() = findViewById(R.id.userNameHintTV)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_permissions)
        (application as StartApplication).applyStatusBarStyle(window)

        // The second argument tells apart the three buttons sharing PermissionsClickListener: 0
        // for the menu, 1 for verify, 2 for delete account.
        leftMenuBtn.setOnClickListener(PermissionsClickListener(this, 0))

        // The first user entry stands for the signed-in user on this screen; showUserInfo and
        // getUserLevel read only index 0.
        val list=(application as StartApplication).getUserList()
        showUserInfo(list)

        verifyBtn.setOnClickListener(PermissionsClickListener(this, 1))
        delAccBtn.setOnClickListener(PermissionsClickListener(this, 2))

        val jsonFileString = getJsonDataFromAsset(this, "userLevelItem.json")
        val levelItems: List<UserLevelItemInfo> = Gson().fromJson(jsonFileString, UserLevelListType().type)
        val userLevelItemList = ArrayList<UserLevelItemInfo>()
        userLevelItemList.addAll(levelItems)

        // For example, permission L2 gives 2, while an empty list or any other string gives 0.
        val userLevel=getUserLevel(list)

        val layoutManager = LinearLayoutManager(this)
        funcItemRecycler.layoutManager = layoutManager
        val adapter = FunctionListAdapter(this, userLevel, userLevelItemList)
        funcItemRecycler.adapter= adapter
    }

    /**
     * A user counts as signed in only when a first entry exists and its personId is non-empty;
     * otherwise only the name text changes.
     */
    private fun showUserInfo(list: List<UserInfo>) {
        //user information
        if(list.isNotEmpty() && list[0].personId.isNotEmpty()){
            userNameTV.text= list[0].name
            userMailTV.text= list[0].eMail
            userPhoneTV.text= list[0].phone
            // The hint is hidden only for L3, and verify is only ever made visible, for L2, so
            // other levels keep the layout's own visibility.
            userNameHintTV.visibility=if(list[0].permission=="L3")  View.GONE else View.VISIBLE
            if(list[0].permission=="L2") verifyBtn.visibility=View.VISIBLE
        }else{
            userNameTV.text= getString(R.string.not_login)
        }

    }
    /**
     * Sizes one buffer by available() and decodes it with the default charset; an IOException is
     * printed and turns into null.
     */
    private fun getJsonDataFromAsset(context: Context, fileName: String): String? {
        val jsonString: String
        try {
            val inputStream: InputStream = context.assets.open(fileName)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            jsonString = String(buffer, Charset.defaultCharset())
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            return null
        }
        return jsonString
    }
    private fun getUserLevel(list: List<UserInfo>):Int{
        var level=0
        level = when(list.firstOrNull()?.permission){
            "L1" -> 1
            "L2" -> 2
            "L3" -> 3
            else -> 0
        }
        return level
    }
    /**
     * Subclassing TypeToken keeps the List element type at runtime, so Gson builds
     * UserLevelItemInfo objects.
     */
    class UserLevelListType : TypeToken<List<UserLevelItemInfo>>()


}
