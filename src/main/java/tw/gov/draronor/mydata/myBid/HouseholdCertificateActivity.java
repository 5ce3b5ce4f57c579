/*
 * Hosts the household certificate screen. On first creation it puts a CertificateApplyFragment
 * into the fragment container, then attaches a HouseholdTabClickListener to each of three buttons.
 * Views are found through a per-activity cache, so repeated lookups of the same id skip
 * findViewById.
 */
package tw.gov.draronor.mydata.myBid;


import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedHashMap;

import app.apply.CertificateApplyFragment;
import app.apply.HouseholdTabClickListener;

import tw.gov.draronor.mydata.R;

// 戶籍謄本
public final class HouseholdCertificateActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public final LinkedHashMap viewCache = new LinkedHashMap();
    public String pageTitle = "";

    public HouseholdCertificateActivity() {
    }

    /**
     * Checks viewCache by id first and stores only non-null results, so an id that is missing from
     * the layout is searched again on every call and returns null.
     */
    public final View findCachedViewById(int id) {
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
        this.setContentView(R.layout.activity_household_certificate);
        // On recreation the fragment manager restores the earlier fragment itself, so replacing it
        // again would throw away its restored state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragmentContainer, new CertificateApplyFragment());
            transaction.commit();
        }

        // Each listener gets this activity and a distinct index, from 0 to 2 in the order of these
        // buttons.
        this.findCachedViewById(R.id.leftMenuBtn).setOnClickListener(new HouseholdTabClickListener(this, 0));
        this.findCachedViewById(R.id.certAllBtn).setOnClickListener(new HouseholdTabClickListener(this, 1));
        this.findCachedViewById(R.id.certPartBtn).setOnClickListener(new HouseholdTabClickListener(this, 2));
    }
}
