/*
 * Lists frequently asked questions read from a bundled asset. onCreate styles the status bar as
 * the other info screens do and reads faq.json into a string. It then parses that string with Gson
 * into Faq objects and shows them in a vertical RecyclerView through FaqAdapter, with a
 * FaqListener for clicks.
 */
package tw.gov.draronor.mydata.activity.about

import androidx.core.content.ContextCompat
import tw.gov.draronor.mydata.R.id as ViewIds
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lanrovo.BackClickListener
import com.google.gson.Gson
import guide.FaqAdapter
import guide.FaqListener
import guide.FaqTypeToken
import tw.gov.draronor.mydata.domain.Faq
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import tw.gov.draronor.mydata.R

class CommonFAQActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_faq)
        window.apply {
            val sbColor = ContextCompat.getColor(this@CommonFAQActivity, R.color.orange)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                (decorView.windowInsetsController)?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            statusBarColor = sbColor
        }

        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener(BackClickListener(this, 10))

        //開始生成資料
        val faqList = ArrayList<Faq>()
        // Stays null if reading the asset throws, because the exception is only printed.
        var json: String? = null

        try {
            val inputStream: InputStream = assets.open("faq.json")
            // The buffer is sized from available() and filled by a single read. It is then decoded
            // with the platform default charset, which is UTF-8 on Android.
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The list type from FaqTypeToken tells Gson to build a collection of Faq rather than raw
        // maps, since generic types are erased at runtime.
        faqList.addAll(Gson().fromJson(json, FaqTypeToken().type))

        // Vertical is already LinearLayoutManager's default orientation; it is set here
        // explicitly.
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = mLayoutManager

        val mAdapter = FaqAdapter(faqList, FaqListener(this))
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = mAdapter

    }
}
