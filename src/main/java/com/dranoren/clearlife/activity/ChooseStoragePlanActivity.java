/*
 * Shows a storage plan picker with three choice groups (storage class, storage space, geolocation)
 * and keeps a running price in planAmountTv, then returns the chosen plan to the caller as JSON.
 * Each click on an option tile goes through onViewClicked, which records the choice in one of
 * three fields, calls updatePlanAmount and swaps the check icons and highlights. updatePlanAmount
 * first calls validate, which for the OCEAN space parses the typed amount into customStorageSpace.
 * Both the price and the returned result read that shared state. The cost helpers return a lower
 * rate when isClearPHONE() is true.
 */
package com.dranoren.clearlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.storage.StorageClass;
import com.dranoren.storage.StorageGeolocation;
import com.dranoren.storage.StorageSpace;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseStoragePlanActivity extends AppCompatActivity {
    private static final String TAG = "ChooseStoragePlanActivity=> ";
    @BindView(R.id.basicIv)
    ImageView basicIv;
    @BindView(R.id.basicView)
    RelativeLayout basicView;
    @BindView(R.id.fastIv)
    ImageView fastIv;
    @BindView(R.id.fastView)
    RelativeLayout fastView;
    @BindView(R.id.premiumIv)
    ImageView premiumIv;
    @BindView(R.id.premiumView)
    RelativeLayout premiumView;
    @BindView(R.id.basicStorageIv)
    ImageView basicStorageIv;
    @BindView(R.id.basicStorageView)
    RelativeLayout basicStorageView;
    @BindView(R.id.lakeStorageIv)
    ImageView lakeStorageIv;
    @BindView(R.id.lakeView)
    RelativeLayout lakeView;
    @BindView(R.id.oceanStorageIv)
    ImageView oceanStorageIv;
    @BindView(R.id.oceanView)
    RelativeLayout oceanView;
    @BindView(R.id.locationNoneIv)
    ImageView locationNoneIv;
    @BindView(R.id.noneView)
    RelativeLayout noneView;
    @BindView(R.id.locationPremiumIv)
    ImageView locationPremiumIv;
    @BindView(R.id.nonePremiumView)
    RelativeLayout nonePremiumView;
    @BindView(R.id.continueBtn)
    AppCompatButton continueBtn;
    @BindView(R.id.oceanEd)
    EditText oceanEd;
    @BindView(R.id.planAmountTv)
    TextView planAmountTv;

    private StorageClass selectedStorageClass = StorageClass.BASIC; //Default
    private StorageSpace selectedStorageSpace = StorageSpace.BASIC; //Default
    private StorageGeolocation selectGeolocation = StorageGeolocation.BASIC; //Default
    /**
     * Read only by the OCEAN branches of the cost helpers, and refreshed only by validate when
     * OCEAN is selected, so it holds the last amount that parsed successfully.
     */
    private int customStorageSpace = 1; //Default
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_storage_plan);
        // Must follow setContentView, because the binding looks the annotated views up in the
        // window's decor view and fails if they are not there yet.
        ButterKnife.bind(this);
    }
    /**
     * Picks which of each pair of rates the cost helpers use; it is evaluated once per price
     * update, so a change in its answer shows only on the next click.
     */
    private boolean isClearPHONE(){
        return GmPolicyApplication.getInstance().hasUserOyp(null);
    }

    /**
     * Each helper maps the selected space to a price: fixed amounts for BASIC and LAKE, a per-unit
     * rate times customStorageSpace for OCEAN, and 0 for any other space value.
     */
    private double getBasicCost(boolean isClearPHONE){
        switch (selectedStorageSpace){
            case BASIC:
                return isClearPHONE ? 0.0 : 0.23;
            case LAKE:
                return isClearPHONE ? 6 : 6.5;
            case OCEAN:
                return customStorageSpace * 5.0;
            default:
                return 0;
        }
    }
    private double getFastCost(boolean isClearPHONE){
        switch (selectedStorageSpace){
            case BASIC:
                return isClearPHONE ? 0.1 : 0.35;
            case LAKE:
                return isClearPHONE ? 6.6 : 9.75;
            case OCEAN:
                // Multiplies by a double, so a large integer amount cannot overflow; for example,
                // 3 units at the 7.5 rate gives 22.5.
                return customStorageSpace *  (isClearPHONE ? 5.5 : 7.5);
            default:
                return 0;
        }
    }
    private double getPremiumCost(boolean isClearPHONE){
        switch (selectedStorageSpace){
            case BASIC:
                return isClearPHONE ? 0.11 : 0.47;
            case LAKE:
                return isClearPHONE ? 7.5 : 13;
            case OCEAN:
                return customStorageSpace *  (isClearPHONE ? 6.25 : 10);
            default:
                return 0;
        }
    }
    private void updatePlanAmount(){
        // If OCEAN is selected and the typed amount does not parse, this returns without touching
        // planAmountTv. validate has already shown the error snackbar.
        if(!validate(continueBtn))
            return;
        double totalPlanAmount = 0;
        boolean isClearPHONE = isClearPHONE();
        // The class cost is added first and the geolocation surcharge after it. Example: FAST plus
        // OCEAN with 3 units and no lower rate gives 22.5, and PREMIUM geolocation adds 1 for a
        // total of 23.5.
        switch (selectedStorageClass){
            case BASIC:
                totalPlanAmount +=getBasicCost(isClearPHONE);
                break;
            case FAST:
                totalPlanAmount += getFastCost(isClearPHONE);
                break;
            case PREMIUM:
                totalPlanAmount +=getPremiumCost(isClearPHONE) ;
                break;
        }
        // Premium geolocation adds a surcharge on top of the storage cost
        if(selectGeolocation.equals(StorageGeolocation.PREMIUM)){
            totalPlanAmount += (isClearPHONE ? 0.5 : 1);
        }
        // Formats the total with the currency format of the device's default locale, so the symbol
        // and decimal separator follow the device settings.
        String priceFormatted = DecimalFormat.getCurrencyInstance().format(totalPlanAmount);
        planAmountTv.setText(priceFormatted);
    }
    /**
     * One handler serves all nine clickable views and branches on the id of the view that was
     * clicked.
     */
    @OnClick({R.id.basicView, R.id.fastView, R.id.premiumView, R.id.basicStorageView, R.id.lakeView, R.id.oceanView, R.id.noneView, R.id.nonePremiumView, R.id.continueBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.basicView:
                selectedStorageClass = StorageClass.BASIC;
                // The price is recomputed before the icons change. A failed validation only skips
                // the price refresh, and the highlight below still moves to the new choice.
                updatePlanAmount();
                basicView.setBackgroundResource(R.drawable.rectangle_with_border);
                fastView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);
                premiumView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);
                basicIv.setImageResource(R.drawable.ic_check);
                fastIv.setImageResource(R.drawable.ic_uncheck);
                premiumIv.setImageResource(R.drawable.ic_uncheck);
                break;
            case R.id.fastView:
                selectedStorageClass = StorageClass.FAST;
                updatePlanAmount();
                basicView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);
                fastView.setBackgroundResource(R.drawable.rectangle_with_border);
                premiumView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);
                basicIv.setImageResource(R.drawable.ic_uncheck);
                fastIv.setImageResource(R.drawable.ic_check);
                premiumIv.setImageResource(R.drawable.ic_uncheck);
                break;
            case R.id.premiumView:
                selectedStorageClass = StorageClass.PREMIUM;
                updatePlanAmount();
                basicView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);
                fastView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);
                premiumView.setBackgroundResource(R.drawable.rectangle_with_border);
                basicIv.setImageResource(R.drawable.ic_uncheck);
                fastIv.setImageResource(R.drawable.ic_uncheck);
                premiumIv.setImageResource(R.drawable.ic_check);
                break;

            case R.id.basicStorageView:
                // Unlike the class tiles, the space tiles change only their check icons and not
                // their backgrounds.
                selectedStorageSpace = StorageSpace.BASIC;
                updatePlanAmount();
                basicStorageIv.setImageResource(R.drawable.ic_check);
                lakeStorageIv.setImageResource(R.drawable.ic_uncheck);
                oceanStorageIv.setImageResource(R.drawable.ic_uncheck);
                break;
            case R.id.lakeView:
                selectedStorageSpace = StorageSpace.LAKE;
                updatePlanAmount();
                basicStorageIv.setImageResource(R.drawable.ic_uncheck);
                lakeStorageIv.setImageResource(R.drawable.ic_check);
                oceanStorageIv.setImageResource(R.drawable.ic_uncheck);
                break;
            case R.id.oceanView:
                selectedStorageSpace = StorageSpace.OCEAN;
                updatePlanAmount();
                basicStorageIv.setImageResource(R.drawable.ic_uncheck);
                lakeStorageIv.setImageResource(R.drawable.ic_uncheck);
                oceanStorageIv.setImageResource(R.drawable.ic_check);
                break;
            case R.id.noneView:
                selectGeolocation = StorageGeolocation.BASIC;
                updatePlanAmount();
                locationNoneIv.setImageResource(R.drawable.ic_check);
                locationPremiumIv.setImageResource(R.drawable.ic_uncheck);
                break;
            case R.id.nonePremiumView:
                selectGeolocation = StorageGeolocation.PREMIUM;
                updatePlanAmount();
                locationNoneIv.setImageResource(R.drawable.ic_uncheck);
                locationPremiumIv.setImageResource(R.drawable.ic_check);
                break;
            case R.id.continueBtn:
                // Validation runs again on confirm, so an unparseable OCEAN amount keeps the
                // screen open with the snackbar instead of returning a result.
                if(!validate(continueBtn))
                    return;
                try {
                    JSONObject object = new JSONObject();
                    object.put("storage_class", selectedStorageClass);
                    object.put("storage_space", selectedStorageSpace);
                    object.put("geolocation", selectGeolocation);
                    // The typed amount is added as trimmed text whenever the field is non-empty,
                    // whichever space is selected; the three enum choices are always included.
                    if(!oceanEd.getText().toString().trim().isEmpty()){
                        object.put("storage_space_amount", oceanEd.getText().toString().trim());
                    }
                    Intent intent = new Intent();
                    // The caller receives the JSON as a string under the "result" key together
                    // with RESULT_OK; finish() then closes the screen.
                    intent.putExtra("result", object.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }



    /**
     * Returns true at once for the BASIC and LAKE spaces without reading the text field. For
     * OCEAN, "12" stores 12, while empty text, "1.5", letters or a number outside the int range
     * throw NumberFormatException and make it false. The view is used only as the snackbar anchor.
     */
    private boolean validate(View view){
        boolean valid = true;
        if(selectedStorageSpace.equals(StorageSpace.OCEAN)) {
            try {
                customStorageSpace =  Integer.parseInt(oceanEd.getText().toString().trim());
            } catch (NumberFormatException e) {
                Snackbar.make(view, "Please enter a valid integer storage amount", Snackbar.LENGTH_LONG).show();
                valid = false;
            }
        }

        return valid;
    }
}
