/*
 * Shows a fixed notice screen of numbered precautions for an online application. onCreate inflates
 * the layout, then fills five text views with SpannableStrings that carry hanging indents,
 * alternating between top-level items ("1.") and parenthesised sub-items ("(1)"). All views are
 * fetched through findCachedView, which memoises lookups in viewCache. Finally the menu button and
 * the next-page button each get their own DeathPrecautionClickListener, differing only in the
 * integer passed along with the activity.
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

import app.lanrovo.DeathPrecautionClickListener;

import java.util.LinkedHashMap;

import tw.gov.draronor.mydata.R;

public final class OBDeathPrecautionActivity extends AppCompatActivity {

    /**
     * Maps view ids to views found in the current layout; entries are only ever added, so it holds
     * views for the life of the activity.
     */
    public final LinkedHashMap<Integer, View> viewCache = new LinkedHashMap<>();

    // Looks up a view by id and caches it; missing views are not cached.
    public final View findCachedView(int id) {
        View view = viewCache.get(id);
        // Null here means either not looked up yet or not found, so an id absent from the layout
        // is searched again on every call.
        if (view == null) {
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
        // Must run before any findCachedView call, because the results below are cast and
        // dereferenced with no null check.
        setContentView(R.layout.activity_ob_death_precaution);

        // 設置首排以外各行的縮排
        Resources resources = getResources();
        // Multiplies dp by the screen density, e.g. 11dp at density 2.0 gives 22px; the int cast
        // below truncates, so at 2.625 the 28.875px becomes 28.
        float itemIndent = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                11.0f,
                resources.getDisplayMetrics()
        );
        // The first line of each paragraph starts at the margin; wrapped lines start itemIndent
        // further in, so they sit after a "1." style number.
        LeadingMarginSpan.Standard itemSpan = new LeadingMarginSpan.Standard(0, (int) itemIndent);
        SpannableString firstItems = new SpannableString(
                "1.內政部戶政司全球資訊網24小時全天候提供申請人使用自然人憑證進行「線上申辦戶籍登記服務」申辦作業。\n" +
                        "2.申請人資格："
        );
        // Spanning the whole string applies the margin to each newline-separated paragraph, so
        // every item gets its own hanging indent.
        firstItems.setSpan(itemSpan, 0, firstItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findCachedView(R.id.contentTV1)).setText(firstItems);

        // 設置子項目首排以外各行的縮排
        float subItemIndent = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                17.0f,
                resources.getDisplayMetrics()
        );
        // At 17dp (34px at density 2.0), sub-item wrapped lines sit further in than the 11dp
        // top-level ones.
        LeadingMarginSpan.Standard subItemSpan = new LeadingMarginSpan.Standard(0, (int) subItemIndent);
        SpannableString requirementItems = new SpannableString(
                "(1)領有自然人憑證之國人。\n" +
                        "(2)死亡當事人不可為戶長。\n" +
                        "(3)申請人須為死亡當事人之親屬、配偶、同戶之人，其餘申請人請臨櫃辦理。\n" +
                        "(4)需為國內死亡（有衛福部、法務部或國防部或司法院之死亡通報者），含法院死亡宣告裁定確定。\n" +
                        "(5)需在法定期限（死亡30日或裁定確定30日）內才可辦理，逾期請至戶政事務所辦理。\n" +
                        "(6)死亡宣告登記，以聲請死亡宣告者為申請人。"
        );
        requirementItems.setSpan(subItemSpan, 0, requirementItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findCachedView(R.id.contentTV2)).setText(requirementItems);

        SpannableString middleItems = new SpannableString(
                "3.線上申請案件係以機關（構）通報為辦理之依據，俟戶政事務所接獲通報，查證後，始完成登記。\n" +
                        "4.案件派送：依據死亡當事人戶籍所在地戶政事務所進行派案。\n" +
                        "5.受理機關審查結果說明如下："
        );
        middleItems.setSpan(itemSpan, 0, middleItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findCachedView(R.id.contentTV3)).setText(middleItems);

        SpannableString resultItems = new SpannableString(
                "(1)不受理：申請人不適格、申請日期超過法定期限或申請內容與機關證明文件不符不予受理。\n" +
                        "(2)已結案：戶政事務所辦理完成線上申辦死亡登記。"
        );
        resultItems.setSpan(subItemSpan, 0, resultItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findCachedView(R.id.contentTV4)).setText(resultItems);

        SpannableString lastItems = new SpannableString("6.戶政事務所完成案件處理時，將以Email電子郵件通知申請人，申請人亦可使用「線上申辦案件進度查詢」功能查詢辦理進度。\n7.換領戶口名簿、國民身分證（配偶）、死亡者國民身分證繳回，請至任一戶政事務所辦理。");
        lastItems.setSpan(itemSpan, 0, lastItems.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findCachedView(R.id.contentTV5)).setText(lastItems);

        ((ImageView) findCachedView(R.id.leftMenuBtn)).setOnClickListener(new DeathPrecautionClickListener(this, 0));

        ((TextView) findCachedView(R.id.nextPageBtn)).setOnClickListener(new DeathPrecautionClickListener(this, 1));
    }
}
