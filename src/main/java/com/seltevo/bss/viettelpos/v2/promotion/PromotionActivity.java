/*
 * Shows a list of promotions for a customer ID passed in the launching Intent as "DNI", lets the
 * user check one row and, for coupon promotions, type a code, then returns the choice to the
 * caller as an activity result. Rows come from the "listPromotion" extra and from
 * PromotionPresenter.getPromotionCodeFromDni, whose answers arrive through
 * updatePromotionSelectList or showEmpty. The adapter's click callback keeps selectedPromotion and
 * promotionId in step with the checked row and shows the coupon field. Next either hands the code
 * to presenter.validateCoupon or finishes with the result extras; navigateToNextScreen forces the
 * second path by clearing the coupon flag and clicking Next again.
 */
package com.seltevo.bss.viettelpos.v2.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;
import com.seltevo.bss.viettelpos.v2.promotion.adapter.PromotionAdapter;
import com.seltevo.bss.viettelpos.v2.promotion.response.ListPromotion;

import java.util.ArrayList;
import java.util.List;

public class PromotionActivity extends BaseActivity implements PromotionPresenter.PromotionView {

    @BindView(R.id.etPromoCode)
    EditText promoCode;

    @BindView(R.id.tvDniValues)
    TextView tvDNI;

    @BindView(R.id.layout_coupon)
    RelativeLayout layoutCoupon;

    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;

    @BindView(R.id.buttonNext)
    Button btnNext;

    @BindView(R.id.tv_promotion_error)
    TextView tvPromotionError;

    private PromotionAdapter promotionAdapter;
    /**
     * Starting rows read from the Intent; stays null when the extra is absent.
     */
    private List<ListPromotion> listPromotions;

    PromotionPresenter presenter;

    /**
     * Parsed from the last clicked row, even when that click unchecked it, and passed to
     * validateCoupon.
     */
    Long promotionId;
    /**
     * The row that is currently checked, or null after the checked row is clicked again;
     * onClickNext branches on it.
     */
    private ListPromotion selectedPromotion;
    /**
     * Keys of the result extras the caller reads after RESULT_OK.
     */
    public static final String INTENT_PROMOTION_COUPON_CODE = "INTENT_PROMOTION_COUPON_CODE";
    public static final String INTENT_PROMOTION_ID = "INTENT_PROMOTION_ID";

    @Override
    protected String getTitleScreen() {
        return this.getString(R.string.promotion_screen);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_screen);
        ButterKnife.bind(this);

        presenter = new PromotionPresenter(this);

        promoCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the code turns Next back on, so a button disabled through
                // enableNext(false) reopens as soon as the user types.
                enableNext(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Empty default keeps the label and the presenter lookup on a non-null string when the
        // extra is missing.
        String dni = "";

        if (getIntent() != null && getIntent().hasExtra("DNI")) {
            dni = getIntent().getStringExtra("DNI");
        }

        if (getIntent() != null && getIntent().hasExtra("listPromotion")) {
            // Unchecked cast: the extra must hold a Serializable List of ListPromotion.
            listPromotions = (List<ListPromotion>) getIntent().getExtras().getSerializable("listPromotion");
        }

        tvDNI.setText(" " + dni + " ");

        presenter.getPromotionCodeFromDni(dni);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        promotionAdapter = new PromotionAdapter(this);
        // Without the extra the adapter starts empty and fills only when the presenter answers.
        if (listPromotions != null) {
            promotionAdapter.setItems(listPromotions);
        }
        recyclerView.setAdapter(promotionAdapter);
        // Called with the clicked row after the adapter has already flipped its isSelect flag.
        promotionAdapter.setOnActionClick((AbstractRecycleViewAdapter.OnRecycleViewClick<ListPromotion>) object -> {

            if (object.isSelect()) {
                selectedPromotion = object;
            } else {
                selectedPromotion = null;
            }

            // Clearing the field stops a code typed for one coupon promotion from being sent with
            // another.
            promoCode.setText("");

            // The promotion ID must be a decimal string within long range, or Long.parseLong
            // throws NumberFormatException.
            promotionId = Long.parseLong(object.getPromotionId());

            enableNext(true);

            // Hidden first, then shown only when the row is now checked and isCoupon is "1"; "0",
            // any other value, null or an unchecked row leave it hidden.
            layoutCoupon.setVisibility(View.GONE);

            if (object.isSelect() && object.getIsCoupon() != null) {
                switch (object.getIsCoupon()) {
                    case "0":
                        break;
                    case "1":
                        //show coupon
                        layoutCoupon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }


        });


    }

    @OnClick(R.id.buttonNext)
    public void onClickNext() {
        // a selected coupon promotion must be validated before returning
        if (selectedPromotion != null && selectedPromotion.isSelect()
                && "1".equals(selectedPromotion.getIsCoupon())) {
            // The code goes as typed, empty included, together with the ID of the last clicked
            // row.
            String codeToSend = promoCode.getText().toString();
            presenter.validateCoupon(codeToSend, promotionId);
        } else {
            // Reached with no selection, a non-coupon promotion, or after navigateToNextScreen
            // reset the coupon flag.
            Intent intent = new Intent();
            try {
                // With nothing selected this call fails on the null selectedPromotion and the
                // catch swallows it, so the result carries no ID extra.
                intent.putExtra(INTENT_PROMOTION_ID, selectedPromotion.getPromotionId());
            } catch (Exception ignored) {

            }
            try {
                // The code extra is always added, as an empty string when the field was cleared.
                intent.putExtra(INTENT_PROMOTION_COUPON_CODE, promoCode.getText().toString());
            } catch (Exception ignored) {

            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void updatePromotionSelectList(List<ListPromotion> listPromotions) {
        tvPromotionError.setVisibility(View.GONE);
        promotionAdapter.setItems(listPromotions);
    }

    @Override
    public void showEmpty() {
        // An empty list removes old rows while the error text is shown.
        promotionAdapter.setItems(new ArrayList<>());
        tvPromotionError.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableNext(boolean enabled) {
        btnNext.setEnabled(enabled);
    }

    @Override
    public void navigateToNextScreen() {
        // Needs a non-null selectedPromotion; with isCoupon set to "0", the synchronous click runs
        // onClickNext into its finishing branch instead of validating again.
        selectedPromotion.setIsCoupon("0");
        btnNext.performClick();
    }
}
