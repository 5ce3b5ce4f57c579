/*
 * Shows ten numbered terms as one block of text with a hanging indent, then hooks the left menu
 * image and the next-page text up to the same click listener type, told apart by the int tag 0 or
 * 1. onCreate must inflate the layout before any lookup, because findViewCached reads views from
 * it and keeps each one it finds in viewCache, keyed by id.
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

import app.listener.PrecautionClickListener;

import tw.gov.draronor.mydata.R;

public final class HouseholdCerPrecautionActivity extends AppCompatActivity{
	/**
	 * Serves three roles below: the zero first-line indent, the span start index, and the tag
	 * given to the left menu listener.
	 */
	public final static int DEFAULT_VALUE = 0; //Int default value
	/**
	 * Raw map from Integer id to View, filled only by findViewCached and never cleared.
	 */
	public final java.util.LinkedHashMap viewCache = new java.util.LinkedHashMap();

	@Override
	public final void onCreate(Bundle bundle){
		super.onCreate(bundle);
		// Has to come before every findViewCached call, or findViewById yields null and the
		// setText and setOnClickListener calls below throw NullPointerException.
		setContentView(R.layout.activity_household_cer_precaution);

		StringBuilder content = new StringBuilder();
		content.append("一、\t本作業係依循電子簽章法，建置安全及可信賴之網路環境，透過網際網路申領「電子戶籍謄本」。\n\n");
		content.append("二、\t依電子簽章法第四條第一項及第九條第一項規定，為維護使用者之契約自由原則，本人同意以使用本系統產製具有電子簽章之電子文件作為通信及交易之基礎，取代傳統公私領域之書面文件及簽名、蓋章確定之相關法律責任。\n\n");
		content.append("三、\t申請人於使用網路作業申領電子戶籍謄本前應先查閱本網站各項最新消息、公告及系統狀況。\n\n");
		content.append("四、\t申請人執行申辦現戶全戶（部分）電子戶籍謄本時，如輸入相關資料，點選「確認」，系統會將申領結果顯示在畫面上，並寄送電子檔至申請人電子信箱，提供申請人查閱各項資料內容。\n\n");
		content.append("五、\t申請人瞭解並同意，內政部得自動監測或紀錄申請人一切交易紀錄，以確保雙方權益。\n\n");
		content.append("六、\t本網站將保證您個人身分資料的私密性，在未徵求您同意前，不會任意將您的個人資料作任何商業用途，或洩漏給第三者。但以下狀況除外：\n");
		content.append("\t\t\t\t1.基於法律規定。\n");
		content.append("\t\t\t\t2.司法機關基於法定程序要求。\n");
		content.append("\t\t\t\t3.為保障本網站或其他使用者之權益。\n\n");
		content.append("七、\t申請人未遵守本同意書規定致生損害等，將自行負責。\n\n");
		content.append("八、\t為求慎重周詳，保障申請人權益，本部得保有修改本同意書及使用規定的權利。任何的修改會即時更新並公布於網頁上。\n\n");
		content.append("九、\t本同意書未規定之事項，得依主管機關之相關法令規定及內部管理之相關規定辦理。\n\n");
		content.append("十、\t本項申請仍應符合戶籍法規各項規定，如有不符將個案答覆，例如寄居人僅能申請個人之部分戶籍謄本等。");

		SpannableString spannableString = new SpannableString(content.toString());
		// Converts 30 dp to pixels for the current screen; at density 2.0 this gives 60 px.
		int wrapIndent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		// Each newline starts a paragraph whose first line keeps indent 0 while its wrapped lines
		// move in by wrapIndent, so long items hang past their numeral.
		LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(DEFAULT_VALUE,wrapIndent);
		spannableString.setSpan(span,DEFAULT_VALUE,spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		((TextView)findViewCached(R.id.contentTV)).setText(spannableString);
		((ImageView)findViewCached(R.id.leftMenuBtn)).setOnClickListener(new PrecautionClickListener(this,DEFAULT_VALUE));
		((TextView)findViewCached(R.id.nextPageBtn)).setOnClickListener(new PrecautionClickListener(this,1));
	}

	// Looks up a view by id, caching it once found.
	public final View findViewCached(int id){
		// On a cache hit the view hierarchy is not searched again.
		View viewById = (View)viewCache.get(id);
		if (viewById == null){
			viewById = findViewById(id);
			// A null result is not stored, so an id missing from the layout is looked up again on
			// every call.
			if (viewById != null){
				viewCache.put(id, viewById);
			}
		}
		return viewById;
	}
}
