/*
 * Fills a consent screen. After inflating the layout, it sets three TextViews: the numbered terms
 * 1 to 5, the parenthesised sub-items of item 5, and the closing item 6. Each text gets a
 * hanging-indent span sized in dp. It then wires the back image, the not-agree text and the
 * next-page text to ConsentClickListener, passing 0, 1 and 2 respectively with the activity.
 * setContentView must run before any findCachedView call, or lookups find nothing.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineBid;


import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;

import app.lanrovo.ConsentClickListener;
import tw.gov.draronor.mydata.R;

public final class OBConsentActivity extends AppCompatActivity {
    /**
     * Raw map from boxed view id to View. findCachedView fills it and nothing clears it, so it is
     * kept for the activity's life.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap();
    public static final int ZERO_VALUE = 0;

    // Looks up a view by id and caches it after the first successful lookup.
    public final View findCachedView(int viewId) {
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            // Only found views are cached; a missing id returns null and is looked up again on the
            // next call.
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_divorce_consent);

        Resources resources = this.getResources();
        // 12dp converted to pixels and truncated by the cast; at density 3.0 this is 36 px.
        int indent =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics());
        LeadingMarginSpan.Standard itemSpan = new LeadingMarginSpan.Standard(ZERO_VALUE, indent);
        // The leading "\n" and each "\n\n" create empty paragraphs, which show as blank lines
        // between items. Every following paragraph restarts the hanging indent at 0. The "\t\t"
        // before item 4's sub-items shifts only their first lines; their wrapped lines fall back
        // to the shared 12dp margin.
        String itemsText =
                "\n" +
                        "1.依電子簽章法第四條第一項及第九條第一項規定，為維護使用者之契約自由原則， " +
                        "本人同意以使用本系統產製具有電子簽章之電子文件作為通信及交易之基礎，取代傳統公私領域之書面文件及簽名、蓋章確定之相關法律責任。\n\n" +
                        "2.本系統申請人須使用自然人憑證驗證申辦，請先使用您的自然人憑證登入，即可進行網路申請作業。\n\n" +
                        "3.申請人於案件申請時，同意詳填聯絡電話及電子信箱等資訊，以利受理機關進行資料處理和電子郵件發送作業；若因申請人未填寫個人通訊資訊或資訊填寫錯誤致受理機關無法正確完成申請案件處理時，該申請案件延遲處理或無法處理之後果由申請人自行承擔。\n\n" +
                        "4.申請人使用本網路申請服務，有下列情形之一者，由申請人負相關之法律責任：\n" +
                        "\t\t(1) 有竊取、更改、破壞他人資訊情事者。\n" +
                        "\t\t(2) 有擅自複製他人資訊轉售、轉載情事者。\n" +
                        "\t\t(3) 散播電腦病毒者。\n" +
                        "\t\t(4) 有盜用他人資訊申請案件者。\n" +
                        "\t\t(5) 擷取非經所有者正式開放或授權之資源。\n" +
                        "\t\t(6) 其他有危害通信或違反法令之情事者。\n\n" +
                        "5.個人資料提供同意聲明";
        SpannableString spannable = new SpannableString(itemsText);
        spannable.setSpan(itemSpan, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView contentTV1 = (TextView) this.findCachedView(R.id.contentTV1);
        contentTV1.setText(spannable);

        // Item 5's sub-items get a wider 17dp hang through their own span and TextView.
        indent =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, resources.getDisplayMetrics());
        LeadingMarginSpan.Standard subItemSpan = new LeadingMarginSpan.Standard(ZERO_VALUE, indent);
        String subItemsText =
                "(1)內政部取得您的個人資料，目的在辦理您申請案件，在個人資料保護法及相關法令之規定下，蒐集、處理及利用您的個人資料。\n" +
                        "(2)申請人於案件申請時，同意詳填國民身分證統一編號、連絡方式等資訊，以利受理機關進行資料處理和發送電子郵件作業；並同意其依業務所需，以您所提供的個人資料確認您的身分、與您進行連絡、提供您進行申辦進度查詢等相關服務及資訊，以及其他隱私權保護政策規範之使用方式。\n" +
                        "(3)本聲明如有未盡事宜，依個人資料保護法或其他相關法規之規定辦理。";
        SpannableString spannable2 = new SpannableString(subItemsText);
        spannable2.setSpan(subItemSpan, 0, spannable2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView contentTV2 = (TextView) this.findCachedView(R.id.contentTV2);
        contentTV2.setText(spannable2);

        String lastItemText =
                "6.按下「同意」鍵後，視同申請人已仔細審閱明白上述各條規定，並同意遵守各條款之約定。";
        SpannableString spannable3 = new SpannableString(lastItemText);
        // Item 6 reuses itemSpan, so its wrapped lines line up with those of items 1 to 5.
        spannable3.setSpan(itemSpan, 0, spannable3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView contentTV3 = (TextView) this.findCachedView(R.id.contentTV3);
        contentTV3.setText(spannable3);

        ((ImageView) this.findCachedView(R.id.leftMenuBtn)).setOnClickListener(new ConsentClickListener(this, 0));
        ((TextView) this.findCachedView(R.id.notAgreeBtn)).setOnClickListener(new ConsentClickListener(this, 1));
        ((TextView) this.findCachedView(R.id.nextPageBtn)).setOnClickListener(new ConsentClickListener(this, 2));
    }

}
