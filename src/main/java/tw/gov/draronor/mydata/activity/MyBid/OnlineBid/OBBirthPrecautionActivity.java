/*
 * Fills a fixed notice screen about registering a birthplace online. After inflating the layout,
 * it sets five TextViews to numbered items and parenthesised sub-items, each wrapped in a
 * hanging-indent span. It then attaches a PrecautionClickListener to the back image and to the
 * next-page text. Views are fetched through findCachedView, which depends on setContentView having
 * run first; before that, findViewById finds nothing and nothing is cached.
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

import app.lanrovo.PrecautionClickListener;
import tw.gov.draronor.mydata.R;

public final class OBBirthPrecautionActivity extends AppCompatActivity {
    /**
     * Raw map from boxed view id to View. findCachedView fills it lazily and nothing clears it, so
     * it holds views for the activity's life.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap();
    public static final int ZERO_VALUE = 0;

    // Looks up a view by id and caches it after the first successful lookup.
    public final View findCachedView(int viewId) {
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            // Only found views are stored, so a missing id is searched again on every call and the
            // method keeps returning null.
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_birth_precaution);

        Resources resources;
        LeadingMarginSpan.Standard subItemSpan;
        SpannableString subItems;
        SpannableString spannable2;
        LeadingMarginSpan.Standard itemSpan;

        resources = this.getResources();
        // Converts dp to pixels for the screen density, and the cast then truncates. At density
        // 2.0, 11dp gives 22.0, so 22 px; at 1.5 it gives 16.5, so 16 px.
        int indent =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, resources.getDisplayMetrics());
        // The first line of each paragraph starts at 0 and its wrapped lines start indent
        // px in. Each "\n" begins a new paragraph, so items 1 and 2 each get this layout.
        itemSpan = new LeadingMarginSpan.Standard(ZERO_VALUE, indent);
        String itemsText = "1.內政部戶政司全球資訊網24小時全天候提供申請人使用自然人憑證進行「線上申辦戶籍登記服務」申辦作業。\n" +
                "2.申請人資格：";
        SpannableString spannable = new SpannableString(itemsText);
        // The span covers the whole text, from 0 to length. The INCLUSIVE flags also extend it
        // over text inserted at either end.
        spannable.setSpan(itemSpan, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) this.findCachedView(R.id.contentTV1)).setText(spannable);

        // Sub-items get a wider 17dp hang, so wrapped lines of "(1)" and "(2)" start further in
        // than those of the numbered items.
        indent =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, resources.getDisplayMetrics());
        subItemSpan = new LeadingMarginSpan.Standard(ZERO_VALUE, indent);
        String subItemsText =
                "(1)領有自然人憑證之國人。\n" +
                "(2)以戶籍資料未曾登載出生地者為限，如欲辦理出生地更正登記，請持憑相關證明文件至戶籍地戶政事務所辦理。";
        subItems = new SpannableString(subItemsText);
        subItems.setSpan(subItemSpan, 0, subItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) this.findCachedView(R.id.contentTV2)).setText(subItems);

        spannable2 = new SpannableString(
                "3.案件派送：依據死亡當事人戶籍所在地戶政事務所進行派案。\n" +
                        "4.受理機關審查結果說明如下：");
        // itemSpan is reused here and again for contentTV5, so items 1 to 6 share one wrapped-line
        // indent.
        spannable2.setSpan(itemSpan, 0, spannable2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) this.findCachedView(R.id.contentTV3)).setText(spannable2);

        subItemsText =
                "(1)不受理：申請人不適格及申請內容不符不予受理。\n" +
                        "(2)已結案：戶政事務所完成線上申辦出生地登記。";
        subItems = new SpannableString(subItemsText);
        subItems.setSpan(subItemSpan, 0, subItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) this.findCachedView(R.id.contentTV4)).setText(subItems);

        itemsText =
                "5.戶政事務所完成案件處理時，將以Email電子郵件通知申請人，" +
                        "申請人亦可使用「線上申辦案件進度查詢」功能查詢辦理進度。\n" +
                        "6.換領戶口名簿、國民身分證，請至任一戶政事務所辦理。";
        spannable = new SpannableString(itemsText);
        spannable.setSpan(itemSpan, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) this.findCachedView(R.id.contentTV5)).setText(spannable);
        ImageView backBtn = (ImageView) this.findCachedView(R.id.leftMenuBtn);
        // Both buttons share one listener class and differ only in the second argument: 0 here and
        // 1 for the next-page button.
        backBtn.setOnClickListener(new PrecautionClickListener(this, 0));

        TextView nextPageBtn = (TextView) this.findCachedView(R.id.nextPageBtn);
        nextPageBtn.setOnClickListener(new PrecautionClickListener(this, 1));
    }
}
