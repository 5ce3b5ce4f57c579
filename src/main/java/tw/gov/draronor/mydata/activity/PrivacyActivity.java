package tw.gov.draronor.mydata.activity;


import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.lanrovo.BackClickListener;

import java.util.LinkedHashMap;

import tw.gov.draronor.mydata.R;

public final class PrivacyActivity extends AppCompatActivity {
   public static final int ZERO = 0;

   public final LinkedHashMap viewCache = new LinkedHashMap<>();

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_privacy);
      Window window = this.getWindow();
      window.clearFlags(67108864);
      window.getDecorView().setSystemUiVisibility(9472);
      window.addFlags(Integer.MIN_VALUE);
      window.setStatusBarColor(0);
      int backBtnId = R.id.backBtn;
      LinkedHashMap cache = this.viewCache;
      View cached = (View)cache.get(backBtnId);
      View view = cached;
      if (cached == null) {
         cached = this.findViewById(backBtnId);
         view = cached;
         if (cached != null) {
            cache.put(backBtnId, cached);
            view = cached;
         }
      }

      ((ImageView)view).setOnClickListener(new BackClickListener(this, 5));
   }
}
