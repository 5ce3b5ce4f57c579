/*
 * Privacy screen that shows its layout with a transparent status bar, dark icons and content drawn
 * beneath it, and wires the back button to a BackClickListener given this activity and index 5.
 */
package tw.gov.draronor.mydata.activity;


import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // LIGHT_STATUS_BAR gives dark status icons, while LAYOUT_FULLSCREEN and LAYOUT_STABLE let
      // the content extend under the status bar.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      // This flag is required for setStatusBarColor to take effect; the color 0 that follows is
      // fully transparent.
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(0);
      int backBtnId = R.id.backBtn;
      // Same cached lookup as NewsMainActivity.findCachedViewById, done inline for the single back
      // button.
      LinkedHashMap cache = this.viewCache;
      View view = (View)cache.get(backBtnId);
      if (view == null) {
         view = this.findViewById(backBtnId);
         if (view != null) {
            cache.put(backBtnId, view);
         }
      }

      // There is no null check here, so activity_privacy must contain backBtn.
      view.setOnClickListener(new BackClickListener(this, 5));
   }
}
