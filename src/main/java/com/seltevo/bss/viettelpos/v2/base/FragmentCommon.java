/*
 * Base fragment that inflates its layout once and replaces the host's action bar with a custom
 * view. Subclasses supply init() and may set idLayout beforehand; the root view is cached, so init
 * runs only on the first onCreateView. onActivityCreated hides the home button and address text,
 * then routes clicks on the home button and back row to onClick. onClick records in
 * actionbarClicked whether the click came from the action bar, either replacing the content with
 * MenuHomeFragment or going back and clearing two cached charge lists. Two reusable listeners open
 * the login screen or go back.
 */
package com.seltevo.bss.viettelpos.v2.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;
import com.seltevo.bss.viettelpos.v2.charge.dal.CacheDataCharge;
import com.seltevo.bss.viettelpos.v2.commons.Define;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

public abstract class FragmentCommon extends ViettelFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        Define {

    /**
     * Default layout. A subclass must change it before onCreateView runs for the change to take
     * effect.
     */
    protected int idLayout = R.layout.layout_charge_new;
    /**
     * Cached root view, reused by later onCreateView calls instead of inflating again.
     */
    View mView;

    protected TextView txtNameActionBar, txtAddressActionBar;
    protected Button btnHome;

    protected Bundle mBundle;
    protected FragmentActivity fragmentActivity;

    /**
     * Set to true only for clicks on btnHome or relaBackHome, and reset to false at the start of
     * every onClick.
     */
    public boolean actionbarClicked = false;

    public abstract void init(View view);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        fragmentActivity = getActivity();
        // The host activity must be an AppCompatActivity with a support action bar, or the cast or
        // the calls that follow fail.
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // The custom view is inflated without a parent and placed right-aligned and vertically
        // centered by the layout params.
        actionBar.setCustomView(LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_actionbar_channel, null), layoutParams);

        btnHome = (Button) actionBar.getCustomView().findViewById(
                R.id.btnHome);
        // The button is hidden, but its listener is still attached in case a subclass makes it
        // visible.
        btnHome.setVisibility(View.GONE);
        btnHome.setOnClickListener(this);


        LinearLayout relaSyn = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.relaBackHome);

        relaSyn.setOnClickListener(this);


        txtNameActionBar = (TextView) actionBar.getCustomView()
                .findViewById(R.id.txtNameActionbar);
        txtAddressActionBar = (TextView) actionBar.getCustomView()
                .findViewById(R.id.txtAddressActionbar);
        txtAddressActionBar.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentActivity = getActivity();
        // Guards against re-inflating when the fragment view is recreated, so init is called once
        // per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(idLayout, container, false);
            init(mView);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        actionbarClicked = false;
        switch (v.getId()) {

            case R.id.btnHome:
                actionbarClicked = true;
                goHome();
                break;

            case R.id.relaBackHome:
                actionbarClicked = true;
                // The cached lists are cleared after the back press is dispatched.
                getActivity().onBackPressed();

                CacheDataCharge.getInstance().setLisArrayListRe(null);
                CacheDataCharge.getInstance().setLisArrayList(null);

                break;

            default:
                actionbarClicked = false;
                break;
        }
    }

    public void goHome() {
        MenuHomeFragment fragment = new MenuHomeFragment();
        ReplaceFragment.replaceFragment(getActivity(), fragment, true);
    }

    public void toast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    //Go to Auth Activity
    public View.OnClickListener moveLogInAct = new View.OnClickListener() {
        // Opens LoginActivity and finishes the current activity, so going back does not return
        // here.
        @Override
        public void onClick(View view) {
            Intent mIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(mIntent);
            getActivity().finish();
        }
    };

    public View.OnClickListener onClickListenerBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the activity captured in onCreateView or onActivityCreated, so it is valid only
            // after one of those has run.
            fragmentActivity.onBackPressed();
        }
    };


}
