/*
 * Shows a fixed list of eight numbered reservation precautions with a hanging indent and connects
 * the screen's two buttons. onCreate sets the layout first, and every later view lookup goes
 * through findCachedViewById, which stores found views in viewCache by resource id. Both buttons
 * get a SubmitPrecautionClickListener built with this activity, and only the integer passed, 0 or
 * 1, tells the two listeners apart.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation;


import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.SubmitPrecautionClickListener;

import java.util.LinkedHashMap;

import tw.gov.draronor.mydata.R;

public final class ORSubmitPrecautionActivity extends AppCompatActivity {
    /**
     * Raw map from boxed view id to View. Entries are only added and never removed, so they stay
     * tied to the layout set in onCreate.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap<>();
    public static final int defaultValue = 0;

    /**
     * Must run after setContentView, because before that the lookup finds nothing. A miss returns
     * null and is not cached, so a later call searches again, and the casts in onCreate would then
     * throw NullPointerException.
     */
    public final View findCachedViewById(int id) {
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_orsubmit_precaution);
        String content = "一、網路預約請於預約日前1日(下午3時前)至7日完成申請，例假日結婚登記請於預約日前3日至30日完成申請。\n\n二、本系統申請人須使用自然人憑證驗證申辦，請先使用您的自然人憑證登入，即可進行網路申請作業。\n\n三、查詢各項申辦案件之申請人、應備證件、注意事項、規費及受理戶政事務所，請點選「戶政登記須知」。\n\n四、為利各戶政事務所與您聯繫，請填寫聯絡電話或電子郵件。\n\n五、如欲取消案件，請於「網路預約查詢及取消」執行取消，或以電話聯繫預約之戶政事務所。\n\n六、每人每天僅可預約1個時段，經預約成功而未至戶政事務所辦理，逾3次以上者，將於6個月內暫停線上預約申請之服務。\n\n七、預約經確認後，凡超過預約時間15分鐘以上，取消預約，請重新現場取號等待。\n\n八、本網站將保護您身分資料的機密性，在未徵求您同意前，不會任意將您的資料洩漏給第三者。";
        // Converts 30dp to pixels and truncates to int, so at a density of 2.0 this gives 60 px.
        // Because the span covers the whole text, each paragraph between blank lines gets its own
        // hanging indent.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, this.getResources().getDisplayMetrics());
        SpannableString spannableString = new SpannableString(content);
        // Hanging indent so wrapped lines align after the item number
        spannableString.setSpan(new LeadingMarginSpan.Standard(0, marginPx), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView)this.findCachedViewById(R.id.contentTV)).setText(spannableString);

        ((ImageView)this.findCachedViewById(R.id.leftMenuBtn)).setOnClickListener(
                new SubmitPrecautionClickListener(this, 0)
        );

        ((TextView)this.findCachedViewById(R.id.nextPageBtn)).setOnClickListener(
                new SubmitPrecautionClickListener(this, 1)
        );
    }
}
