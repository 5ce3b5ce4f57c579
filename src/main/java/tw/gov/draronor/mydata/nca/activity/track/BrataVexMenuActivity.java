/*
 * Shows a menu screen with a back button and three option buttons and tints the status bar with
 * the app's main color. Each button gets a BrataVexMenuClickListener that carries this activity
 * and its own index, from 0 to 3.
 */
package tw.gov.draronor.mydata.nca.activity.track;

import androidx.core.content.ContextCompat;
import bratavex.BrataVexMenuClickListener;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;

import tw.gov.draronor.mydata.R;

// 兵籍清單
public final class BrataVexMenuActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public final LinkedHashMap viewCache = new LinkedHashMap();

    public BrataVexMenuActivity() {
    }

    /**
     * Keeps each view it finds in viewCache by id; a null result is not stored, so a missing id is
     * looked up again on every call.
     */
    public final View findViewCached(int id) {
        View view = (View)viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_nca_track_menu);
        // setStatusBarColor takes effect only when translucent status is cleared and the window
        // draws system bar backgrounds, so these two flag changes must come before it.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_nca_main));

        this.findViewCached(R.id.backBtn).setOnClickListener(new BrataVexMenuClickListener(this, 0));
        this.findViewCached(R.id.militaryInfoBtn).setOnClickListener(new BrataVexMenuClickListener(this, 1));
        this.findViewCached(R.id.exemptMilitaryBtn).setOnClickListener(new BrataVexMenuClickListener(this, 2));
        this.findViewCached(R.id.prohibitMilitaryBtn).setOnClickListener(new BrataVexMenuClickListener(this, 3));
    }
}
