/*
 * Shows the result of a finished points-for-cash exchange, read from the ExchangeInfo in the
 * intent. The finish button and the back key both go through onBackPressed, so there is one exit
 * path. newIntent returns a bare intent, so the caller must add the info extra before starting the
 * screen.
 */
package com.seltevo.bss.viettelpos.v2.exchangepoint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.exchangepoint.objects.ExchangeInfo;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageManagementActivity;

/**
 * Last step of points for cash: the points exchanged, the money, the transaction and the points
 * left; finishing (or back) returns to the utility grid.
 */
public class SuccessfulExchangeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_exchange);
        // Without the extra none of the texts is set and they keep their layout values. The finish
        // button is still wired, so the user can always leave.
        ExchangeInfo exchangeInfo = (ExchangeInfo) getIntent().getSerializableExtra(Constant.EXCHANGE_POINT_INFO_KEY);
        // The amount is points times rate: 200 points at 0.05 give 10.0 before formatting. The
        // points left is the total that the exchange task copied from the reply, or the earlier
        // balance if the reply had none.
        if (exchangeInfo != null) {
            ((TextView) findViewById(R.id.exchange_result_text)).setText(getString(R.string.msg_successful_exchange,
                    String.valueOf(exchangeInfo.getPointExchange()), exchangeInfo.getCustomerName(),
                    StringUtils.formatMoney(exchangeInfo.getPointExchange() * exchangeInfo.getExchangeRate())));
            ((TextView) findViewById(R.id.transaction_code_text)).setText(getString(R.string.text_transaction_code,
                    exchangeInfo.getTransactionCode()));
            ((TextView) findViewById(R.id.points_left_text)).setText(getString(R.string.text_points_left,
                    String.valueOf(exchangeInfo.getTotalPoint())));
        }
        findViewById(R.id.finish_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates so the button and the back key leave the same way.
                onBackPressed();
            }
        });
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.successful_exchange);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SalePackageManagementActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes the screens stacked above a running grid instance and
        // reuses that instance instead of starting another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Ends this screen explicitly as well, so it is gone even when the grid had to be started
        // fresh.
        finish();
    }

    /**
     * Carries no extra; the caller must add EXCHANGE_POINT_INFO_KEY for the result texts to be
     * filled.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SuccessfulExchangeActivity.class);
    }
}
