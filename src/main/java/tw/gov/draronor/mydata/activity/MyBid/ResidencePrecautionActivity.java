/*
 * Splits a numbered notice across three text views: items 1 to 5, two lettered outcome entries,
 * then item 6, each with a hanging indent. The two outer parts share a 21 dp indent and the middle
 * one uses 11 dp. Then the left menu image and next-page text get listeners tagged 0 and 1. The
 * layout must be inflated first, because findViewCached looks views up in it and caches each one
 * it finds by id.
 */
package tw.gov.draronor.mydata.activity.MyBid;


import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listener.ResidencePrecautionClickListener;

import tw.gov.draronor.mydata.R;

public final class ResidencePrecautionActivity extends AppCompatActivity{
	public final static int DEFAULT_VALUE = 0; //Int default value
	public final java.util.LinkedHashMap viewCache = new java.util.LinkedHashMap();

	@Override
	public final void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.activity_residence_precaution);
		// 21 dp hanging indent for the numbered items; the same span instance is also applied to
		// content3, so item 6 wraps like items 1 to 5.
		LeadingMarginSpan.Standard span1 = new LeadingMarginSpan.Standard(DEFAULT_VALUE,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics()));
		StringBuilder content1 = new StringBuilder();
		content1.append("1、申報資格：年滿20歲領有自然人憑證之國人。\n");
		content1.append("2、線上申報案件以領有大陸地區居住相關證件者為限；如為放棄或失效大陸地區居住相關證件者，請臨櫃至任一戶政事務所申報。\n");
		content1.append("3、須在法定申報期限內（自大陸地區居住相關證件之有效期限起始日起2個月內），逾期請臨櫃至任一戶政事務所申報。\n");
		content1.append("4、案件派送：依據申報人戶籍地戶政事務所進行派案。\n");
		// No trailing newline, so this item ends the first view and its outcomes follow in
		// contentTV2.
		content1.append("5、受理機關審查結果說明如下：");
		SpannableString spannableString1 = new SpannableString(content1.toString());
		spannableString1.setSpan(span1,DEFAULT_VALUE,spannableString1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		((TextView)findViewCached(R.id.contentTV1)).setText(spannableString1);

		// A narrower 11 dp wrap indent for the outcome entries, separate from the 21 dp used by
		// the numbered items.
		LeadingMarginSpan.Standard span2 = new LeadingMarginSpan.Standard(DEFAULT_VALUE, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics()));
		StringBuilder content2 = new StringBuilder();
		content2.append("i. 不受理：申報人不適格、申報日期逾法定期限、未上傳檔案或上傳檔案無法辨識記載資料。\n");
		content2.append("ii.已結案：戶政事務所辦理完成線上申報大陸地區居住相關證件作業。");

		SpannableString spannableString2 = new SpannableString(content2.toString());
		spannableString2.setSpan(span2,DEFAULT_VALUE,spannableString2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		((TextView)findViewCached(R.id.contentTV2)).setText(spannableString2);

		StringBuilder content3 = new StringBuilder();
		content3.append("6、戶政事務所完成案件處理時，將以Email電子郵件通知申報人，申報人亦可使用「領有大陸地區居住相關證件申報查詢」功能查詢辦理進度。");

		SpannableString spannableString3 = new SpannableString(content3.toString());
		spannableString3.setSpan(span1,DEFAULT_VALUE,spannableString3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		((TextView)findViewCached(R.id.contentTV3)).setText(spannableString3);
		((ImageView)findViewCached(R.id.leftMenuBtn)).setOnClickListener(new ResidencePrecautionClickListener(this, DEFAULT_VALUE));
		((TextView)findViewCached(R.id.nextPageBtn)).setOnClickListener(new ResidencePrecautionClickListener(this, 1));
	}

	// Looks up a view by id, caching it once found.
	public final View findViewCached(int resId) {
		View view = (View) viewCache.get(resId);
		// On a miss the view is looked up in the inflated layout.
		if (view == null) {
			view = findViewById(resId);
			// Null results are not cached, so a missing id is searched for again each time.
			if (view != null) {
				viewCache.put(resId, view);
			}
		}
		return view;
	}
}
