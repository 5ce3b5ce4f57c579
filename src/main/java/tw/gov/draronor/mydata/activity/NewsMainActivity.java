/*
 * News menu screen that attaches a NewsMainClickListener to each of four buttons (back, news, law
 * release, press release), passing this activity and a different index from 0 to 3.
 */
package tw.gov.draronor.mydata.activity;


import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.NewsMainClickListener;

import java.util.LinkedHashMap;

import tw.gov.draronor.mydata.R;

public final class NewsMainActivity extends AppCompatActivity {
   public static final int ZERO = 0;

   public final LinkedHashMap viewCache = new LinkedHashMap<>();

   /**
    * Returns the view with this id, caching each found view in viewCache under the boxed id so
    * later lookups skip findViewById; a missing view is not cached and returns null on every call.
    */
   public final View findCachedViewById(int id) {
      LinkedHashMap cache = this.viewCache;
      View view = (View)cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view != null) {
            cache.put(id, view);
         }
      }

      return view;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_news_main);
      // The result is used without a null check, so activity_news_main must contain all four ids.
      this.findCachedViewById(R.id.backBtn).setOnClickListener(new NewsMainClickListener(this, 0));
      this.findCachedViewById(R.id.newsBtn).setOnClickListener(new NewsMainClickListener(this, 1));
      this.findCachedViewById(R.id.lawReleaseBtn).setOnClickListener(new NewsMainClickListener(this, 2));
      this.findCachedViewById(R.id.pressReleaseBtn).setOnClickListener(new NewsMainClickListener(this, 3));
   }
}
