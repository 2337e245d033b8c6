/*
 * Reuses the Act3 payment screen unchanged and only hides the date-of-change row once the parent
 * has inflated and bound its views.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1.IAction;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action3.PostpaidMigrationAct3Fragment;

public class PostpaidMigrationAct2Fragment extends PostpaidMigrationAct3Fragment implements IAction {
    @BindView(R.id.tr_date_of_change) View trDateOfChange;

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super, so the row is already bound; GONE also removes the row's space
        // from the layout.
        trDateOfChange.setVisibility(View.GONE);

    }
}
