/*
 * Runs a five-slide onboarding pager with a row of dot indicators, then hands off to
 * SettingUpForActivity. onCreate fills the slide list, draws the dots for page 0 and attaches an
 * adapter that inflates each slide on demand, and the page listener redraws the dots whenever a
 * page is selected. Only the fifth slide gets extra wiring: a fingerprint button that checks
 * biometric status before opening system enrollment, and a continue button. The skip button and
 * the continue button both go through segue, which forwards the wizard flag read from the starting
 * intent and closes this screen.
 */
package com.dranoren.clearlife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranoren.clearlife.R;

public class AppIntroActivity extends AppCompatActivity {

    private static final String TAG = "AppIntroActivity=> ";

    private long mLastClickTime = 0;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] layouts;
    private Button btnSkip;
    /**
     * Request code passed to startActivityForResult in startFingerprintEnrollment, so
     * onActivityResult can tell the enrollment result apart.
     */
    private static final int REQUESTCODE_FINGERPRINT_ENROLLMENT = 0;
    /**
     * Copied from the "wizardRunExtra" extra in onCreate and passed on unchanged by segue.
     */
    private boolean isWizard = false;

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            String TAG = "TAG";
            Log.d(TAG,"onPageSelected: "+position);
            // Rebuilds every dot so that only the newly selected page shows the active colour.
            addBottomDots(position);
            final int slideCount = layouts.length;
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        viewPager  = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip    = findViewById(R.id.btn_skip);
        // The order here sets slide order and dot count; position 4 in instantiateItem is the
        // fifth entry, slide_five.
        layouts = new int[]{
                R.layout.slide_one,
                R.layout.slide_two,
                R.layout.slide_three,
                R.layout.slide_four,
                R.layout.slide_five};
        // layouts must be assigned before this call, because addBottomDots sizes the dot array
        // from layouts.length.
        addBottomDots(0);
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        btnSkip.setOnClickListener(view -> segue());

        Intent intent = getIntent();
        // Read after the skip listener is attached; this still works because segue reads the field
        // only when a click runs, after onCreate has returned.
        isWizard =  intent.getBooleanExtra("wizardRunExtra", false);
    }

    /**
     * Removes the old dots and creates one bullet TextView per slide on each call, so page changes
     * never pile up views. Both colour arrays are indexed by the current page, so each needs an
     * entry per slide. For example, on page 2 every dot first takes inactive[2], then dot 2 is
     * recoloured to active[2].
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setPadding(2,0,2,0);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        // Guards the indexed access for the case where layouts is empty.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Offsets the pager's current index, e.g. current item 3 with i = 1 gives 4.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    /**
     * finish() removes the intro from the back stack, so pressing back on the next screen does not
     * return here.
     */
    private void segue() {
        Intent intentNavigate= new Intent(this, SettingUpForActivity.class);
        intentNavigate.putExtra("wizardRunExtra", isWizard);
        startActivity(intentNavigate);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the success; no state changes.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_FINGERPRINT_ENROLLMENT) {
            // fingerprint has been setup successfully
            Log.d(TAG, "onActivityResult: fingerprint has been setup successfully!!!");
        }
    }

    private void startFingerprintEnrollment() {
        Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        startActivityForResult(intent, REQUESTCODE_FINGERPRINT_ENROLLMENT);
    }

    /**
     * Each slide's inflated view is itself the page key: instantiateItem adds it to the container
     * and returns it, destroyItem removes it, and isViewFromObject matches by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            // Only the fifth slide's layout holds these two buttons, so the lookups are done only
            // here.
            if(position==4){
                Button btnSetupFingerprint = view.findViewById(R.id.setupFingerprintBtn);
                Button btnContinue = view.findViewById(R.id.continueBtn);

                // When biometrics can already be used, the button is relabelled to show that
                // another fingerprint would be added.
                if(BiometricManager.from(AppIntroActivity.this).canAuthenticate()==BiometricManager.BIOMETRIC_SUCCESS){
                    btnSetupFingerprint.setText("Add Fingerprint");
                }
                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // proceed
                       segue();
                    }
                });
                btnSetupFingerprint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status is queried again on each click, so an enrollment finished in
                        // between is picked up. No enrolled fingerprint opens enrollment at once,
                        // missing or unavailable hardware shows a toast, and any other status
                        // (success included) asks for confirmation first.
                        if(BiometricManager.from(AppIntroActivity.this).canAuthenticate()==BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED){
                            startFingerprintEnrollment();
                        }else if(BiometricManager.from(AppIntroActivity.this).canAuthenticate()==BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE){
                            Toast.makeText(AppIntroActivity.this, "Biometric hardware not found!", Toast.LENGTH_SHORT).show();
                        }else if(BiometricManager.from(AppIntroActivity.this).canAuthenticate()==BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE){
                            Toast.makeText(AppIntroActivity.this, "Biometric hardware not found.", Toast.LENGTH_SHORT).show();
                        }else{
                            // A null cancel listener means Cancel only dismisses the dialog.
                            showMessageOKCancel(getString(R.string.introFingerprintExists), (dialog, which) -> startFingerprintEnrollment(),null);
                        }
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

    }
}
