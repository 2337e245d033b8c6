/*
 * Shows a summary of the completed SIM change from the ChangeSim in the "CHANGE_SIM" extra:
 * customer, id document, service, number, plan, SIM serial and today's date. Each way out of the
 * screen, whether the continue button, back or the up arrow, goes to MainActivity through
 * moveToHomeScreen instead of returning to earlier steps.
 */
package com.seltevo.bss.viettelpos.v2.changesim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.changesim.entities.ChangeSim;
import com.seltevo.bss.viettelpos.v2.commons.DataUtils;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.util.Date;

public class ChangeSimStep6Activity extends BaseActivity {

    private ChangeSim changeSim;

    @BindView(R.id.btnContinue)
    Button btnContinue;

    @BindView(R.id.tvNombre)
    TextView tvNombre;

    @BindView(R.id.tvDni)
    TextView tvDni;

    @BindView(R.id.tvServiceType)
    TextView tvServiceType;

    @BindView(R.id.tvNumber)
    TextView tvNumber;

    @BindView(R.id.tvPlan)
    TextView tvPlan;

    @BindView(R.id.tvSerialSim)
    TextView tvSerial;

    @BindView(R.id.tvCambio)
    TextView tvCambio;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sim_step6);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {

        changeSim = (ChangeSim) getIntent().getSerializableExtra("CHANGE_SIM");

        // Without the extra nothing is filled in, and the text views keep whatever the layout
        // gives them.
        if (changeSim != null) {
            tvNombre.setText(changeSim.getCustName());
            tvServiceType.setText(changeSim.getServiceType());
            tvPlan.setText(changeSim.getProductCode());
            tvNumber.setText(changeSim.getIsdn());
            tvSerial.setText(changeSim.getSerialSim());

            // The change date shown is the device's current date, formatted day/month/year.
            String currentDate = DateTimeUtils.convertDateTimeToString(new Date(), "dd/MM/yyyy");
            tvCambio.setText(currentDate);

            // Joins the id type label from DataUtils with the id number, separated by a single
            // space.
            String dniType = DataUtils.getStrIdType(changeSim.getIdType());
            tvDni.setText(dniType + " " + changeSim.getIdNo());
        }
    }

    @OnClick(R.id.btnContinue)
    public void navigateToNextStep() {

        moveToHomeScreen();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.change_sim_title6);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, and the home screen is then started on top of the
        // task.
        super.onBackPressed();
        moveToHomeScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            moveToHomeScreen();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void moveToHomeScreen() {

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the activities stacked above an existing MainActivity, such as the
        // earlier change-sim steps. SINGLE_TOP delivers the intent to that MainActivity instead of
        // creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
