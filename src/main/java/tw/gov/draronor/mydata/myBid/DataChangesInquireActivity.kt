/*
 * Lists the signed-in user's data change notifications, fetched through RisApiPresenter. onCreate
 * shows a progress dialog and requests notifications for the first user's personId. Results arrive
 * through the DataChangesView callbacks below, and each callback dismisses that dialog. A
 * successful load either reveals the empty view or fills the RecyclerView through
 * UpdateInfoAdapter. An expired login shows a dialog whose confirm button leads to
 * LoginRedirectListener, and other errors show the given message in a dialog.
 */
package tw.gov.draronor.mydata.myBid

import app.lanrovo.BackClickListener
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.RisApiPresenter
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import view.DataChangesView
import app.callback.GatewayClient
import text.StringUtils
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.UpdateInfoNotify

class DataChangesInquireActivity : AppCompatActivity(), DataChangesView {

    private var presenter: RisApiPresenter? = null
    /**
     * lateinit because it is assigned in onCreate before the request, so every callback can
     * dismiss it.
     */
    private lateinit var loadingPage: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_changes_inquire)

        //send request
        presenter = RisApiPresenter(this, GatewayClient(this))
        // The dialog is indeterminate and not cancelable, so the user cannot close it; only the
        // callbacks below do.
        loadingPage = ProgressDialog.show(
            this, "", resources.getString(R.string.data_loading_string), true, false
        )
        val list=(application as StartApplication).getUserList()
        presenter!!.getUpdateInfoNotify(list[0].personId)

        // 11 is the code this screen passes to the shared BackClickListener.
        findViewById<View>(R.id.leftMenuBtn).setOnClickListener(BackClickListener(this, 11))

    }
    override fun onUpdateInfoLoaded(dataList: ArrayList<UpdateInfoNotify.UpdateInfoNotifyDetailBean>) {
        // Any exception while building the list shows a fixed data-source error dialog, and the
        // progress dialog is dismissed after the try in either case.
        try{
            if(dataList.isEmpty()){
                findViewById<View>(R.id.noData).visibility=View.VISIBLE
            }else{
                findViewById<View>(R.id.noData).visibility=View.GONE

                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = RecyclerView.VERTICAL
                findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
                val verticalAdapter = UpdateInfoAdapter(dataList)
                findViewById<RecyclerView>(R.id.recyclerView).adapter= verticalAdapter

            }
        }catch (e: Exception){
            val dialog = CustomMsgDialog(this)
            dialog.setTitleText(getString(R.string.dialog_title_string))
            dialog.setContentText("\u8cc7\u6599\u4f86\u6e90\u6709\u8aa4\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66")
            dialog.show()
        }
        loadingPage.dismiss()
    }

    override fun onLoginExpired(message: String?) {
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText("提示")
        dialog.setContentText("登入逾時，請重新登入")
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }

    override fun showError(message: String?) {
        //error handling
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText(getString(R.string.dialog_title_string))
        dialog.setContentText(message)
        dialog.show()
    }

    /**
     * Binds one UpdateInfoNotifyDetailBean to each row inflated from item_data_changes_inquire.
     */
    class UpdateInfoAdapter(private val dataList: ArrayList<UpdateInfoNotify.UpdateInfoNotifyDetailBean>) :
        RecyclerView.Adapter<UpdateInfoAdapter.UpdateInfoViewHolder>() {

        /**
         * Looks up the five row TextViews once per inflated view, so rebinding a recycled row
         * reuses them.
         */
        inner class UpdateInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            val dateText = view.findViewById<TextView>(R.id.dateTV)
            val orgNameText = view.findViewById<TextView>(R.id.orgNameTV)
            val updateDataText = view.findViewById<TextView>(R.id.updateDataTV)
            val statusText = view.findViewById<TextView>(R.id.statusTV)
            val remarkText = view.findViewById<TextView>(R.id.remarkTV)

           }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpdateInfoViewHolder {
            val inflater: LayoutInflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_data_changes_inquire, parent, false)
            return UpdateInfoViewHolder(view)
        }

        override fun onBindViewHolder(holder: UpdateInfoViewHolder, position: Int) {
            val datetime= dataList[position].applyDate
            // Slashes are stripped before formatting, so a date string 12/34/56 reaches
            // formatRocDate as 123456.
            holder.dateText.text= LoginHintHelper.formatRocDate(StringUtils.replace(datetime, "/", ""))
            holder.orgNameText.text= dataList[position].orgName
            // show updateData
            val updateData=StringUtils.replace(dataList[position].updateData,"|","、")
            holder.updateDataText.text= updateData
            // show updateStatus
            holder.statusText.text= dataList[position].updateInfoNotifyStatus
            //show note
            var note=dataList[position].note
            // A null or empty note shows a fixed placeholder instead of a blank cell.
            if(note.isNullOrEmpty()) note="無"
            holder.remarkText.text= note
        }

        /**
         * Row count is the list size; an empty list never reaches this adapter, because the empty
         * view is shown instead.
         */
        override fun getItemCount(): Int {
            return dataList.size
        }

   }

}
