package tw.gov.draronor.mydata.activity;


import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.NewsMainClickListener;

import java.util.LinkedHashMap;

import tw.gov.draronor.mydata.R;

public final class NewsMainActivity extends AppCompatActivity {
   public static final int ZERO = 0;

   public final LinkedHashMap viewCache = new LinkedHashMap<>();

   public final View findCachedViewById(int id) {
      LinkedHashMap cache = this.viewCache;
      View cached = (View)cache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(id);
         if (view != null) {
            cache.put(id, view);
         } else {
            view = null;
         }
      }

      return view;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_news_main);
      ((ImageView)this.findCachedViewById(R.id.backBtn)).setOnClickListener(new NewsMainClickListener(this, 0));
      ((LinearLayout)this.findCachedViewById(R.id.newsBtn)).setOnClickListener(new NewsMainClickListener(this, 1));
      ((LinearLayout)this.findCachedViewById(R.id.lawReleaseBtn)).setOnClickListener(new NewsMainClickListener(this, 2));
      ((LinearLayout)this.findCachedViewById(R.id.pressReleaseBtn)).setOnClickListener(new NewsMainClickListener(this, 3));
   }
}
