/*
 * Builds the same kind of precaution notice for a separate online application. After the layout is
 * inflated, five text views receive fixed text in order, with the top-level blocks sharing one
 * 11dp hanging-indent span and the sub-item blocks sharing one 17dp span. Views are found once
 * through findCachedView and kept in viewCache. The two buttons are then wired to
 * DivorcePrecautionClickListener instances that differ only in their integer argument.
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

import app.lanrovo.DivorcePrecautionClickListener;

import java.util.LinkedHashMap;

import tw.gov.draronor.mydata.R;

public final class OBDivorcePrecautionActivity extends AppCompatActivity {

    /**
     * Keys are boxed layout ids. A view stays cached after the first successful lookup, so repeat
     * calls skip findViewById.
     */
    public final LinkedHashMap<Integer, View> viewCache = new LinkedHashMap<>();

    // Looks up a view by id and caches it; missing views are not cached.
    public final View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            // Runs only on a cache miss; a null result is returned to the caller without being
            // stored.
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids looked up below must exist in this layout, since each result is cast and used
        // directly.
        setContentView(R.layout.activity_ob_divorce_precaution);

        // 設置首排以外各行的縮排
        Resources resources = getResources();
        // At density 3.0 this gives 33px, and the int cast keeps whole pixels only.
        float itemIndent = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                11.0f,
                resources.getDisplayMetrics()
        );
        LeadingMarginSpan.Standard itemSpan = new LeadingMarginSpan.Standard(0, (int) itemIndent);
        SpannableString firstItems = new SpannableString(
                "1.內政部戶政司全球資訊網24小時全天候提供申請人使用自然人憑證進行「線上申辦戶籍登記服務」申辦作業。\n" +
                        "2.申請資格："
        );
        // The span covers index 0 to the full length, so both paragraphs get the hanging indent,
        // and the first line of each starts at the margin.
        firstItems.setSpan(itemSpan, 0, firstItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findCachedView(R.id.contentTV1)).setText(firstItems);

        // 設置子項目首排以外各行的縮排
        float subItemIndent = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                17.0f,
                resources.getDisplayMetrics()
        );
        // At density 3.0 this gives 51px of indent on wrapped lines of each "(n)" sub-item.
        LeadingMarginSpan.Standard subItemSpan = new LeadingMarginSpan.Standard(0, (int) subItemIndent);
        SpannableString requirementItems = new SpannableString(
                "(1)夫妻雙方均需為在臺現有或曾有戶籍之國人，且已在臺辦妥結婚登記者。\n" +
                        "(2)需為法院裁判、調解、和解確定案件。\n" +
                        "(3)需在法定期限（案件確定後30日）內申請始可辦理，逾期請至戶政事務所辦理。\n" +
                        "(4)需為國內離婚。\n" +
                        "(5)領有自然人憑證之國人。\n" +
                        "(6)當事人任一方即可單獨申請。"
        );
        requirementItems.setSpan(subItemSpan, 0, requirementItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findCachedView(R.id.contentTV2)).setText(requirementItems);

        SpannableString middleItems = new SpannableString(
                "3.線上申請案件係以機關（構）通報為辦理之依據，俟戶政事務所接獲通報，查證後，始完成登記。\n" +
                        "4.案件派送：依據申請人戶籍所在地戶政事務所進行派送。\n" +
                        "5.受理機關審查結果說明如下："
        );
        // Reuses the span object from firstItems, so both top-level blocks get the same indent
        // and changing it moves both.
        middleItems.setSpan(itemSpan, 0, middleItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findCachedView(R.id.contentTV3)).setText(middleItems);

        SpannableString resultItems = new SpannableString(
                "(1)不受理：申請人不適格、申請日期超過法定期限或申請內容與機關證明文件不符不予受理。\n" +
                        "(2)已結案：戶政事務所辦理完成線上申辦離婚登記。"
        );
        resultItems.setSpan(subItemSpan, 0, resultItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findCachedView(R.id.contentTV4)).setText(resultItems);

        // Holds three newline-separated items, and each new paragraph starts back at the margin.
        SpannableString lastItems = new SpannableString("6.戶政事務所完成案件處理時，將以Email電子郵件通知申請人，申請人亦可使用「線上申辦案件進度查詢」功能查詢辦理進度。\n7.換領戶口名簿、國民身分證，請至任一戶政事務所辦理。\n8.如欲辦理未成年子女親權登記，請至任一戶政事務所辦理。");
        lastItems.setSpan(itemSpan, 0, lastItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findCachedView(R.id.contentTV5)).setText(lastItems);

        ((ImageView) findCachedView(R.id.leftMenuBtn)).setOnClickListener(new DivorcePrecautionClickListener(this, 0));

        ((TextView) findCachedView(R.id.nextPageBtn)).setOnClickListener(new DivorcePrecautionClickListener(this, 1));
    }
}
