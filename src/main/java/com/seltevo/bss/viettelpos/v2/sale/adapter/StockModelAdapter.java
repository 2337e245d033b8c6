/*
 * Binds each stock model of a sale to a row and routes the row's three actions. A quantity tap
 * goes to the OnChangeQuantity listener, the cancel button goes to OnCancelStockModel, and the
 * serial button opens a multi-choice dialog built here. filter switches the shown items between
 * all models and those with a quantity above zero. The dialog offers the already chosen serials
 * followed by the remaining ones. On OK it builds a new StockModel holding the split lists and
 * hands it to the target fragment. Apart from loading the serials on hand when a model has none,
 * the adapter leaves the model's lists to that target.
 */
package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.ItemAdapter;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sale.business.LookUpStockBusiness;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SaleSalingFragment;
import com.seltevo.bss.viettelpos.v2.sale.object.Serial;
import com.seltevo.bss.viettelpos.v2.sale.object.StockModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock models of a sale, one row each: name, price, quantity on hand, quantity being sold
 * (a tap asks for it), the serials chosen and a button that drops the model from the sale. The
 * serials are chosen in a dialog among those on hand; the choice goes back to the target fragment
 * as onActivityResult(REQUEST_CHOOSE_SERIAL, RESULT_OK) with the model in extra "stockModel". In a
 * sale by order the quantities are the order's: only the serials are chosen.
 */
public class StockModelAdapter extends ItemAdapter<StockModel> {

    /** The user drops a model from the sale. */
    public interface OnCancelStockModel {
        void onCancelStockModelListener(StockModel stockModel);
    }

    /** The user asks to change the quantity sold of a model. */
    public interface OnChangeQuantity {
        void onChangeQuantity(StockModel stockModel);
    }

    private final OnCancelStockModel onCancelStockModel;
    private final OnChangeQuantity onChangeQuantity;
    /**
     * Receives the serial choice through a direct onActivityResult call, not through the
     * framework's result delivery.
     */
    private final Fragment target;
    private final boolean isSaleByOrder;

    public StockModelAdapter(Context context, List<StockModel> lstStockModel, OnCancelStockModel onCancelStockModel,
                             OnChangeQuantity onChangeQuantity, Fragment target, boolean isSaleByOrder) {
        super(lstStockModel, context, R.layout.item_sale_stock_model);
        this.onCancelStockModel = onCancelStockModel;
        this.onChangeQuantity = onChangeQuantity;
        this.target = target;
        this.isSaleByOrder = isSaleByOrder;
    }

    /** Shows only the models being sold (onlyChosen), or all of them. */
    public void filter(boolean onlyChosen, List<StockModel> all) {
        if (onlyChosen) {
            List<StockModel> chosen = new ArrayList<>();
            for (StockModel model : all) {
                if (model.getQuantitySaling() > 0) {
                    chosen.add(model);
                }
            }
            setItems(chosen);
        } else {
            setItems(all);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View view, final StockModel model) {
        ((TextView) view.findViewById(R.id.tvStockModelName)).setText(model.getStockModelCode() + " - " + model.getName());
        ((TextView) view.findViewById(R.id.tvStockModelPrice)).setText(
                context.getString(R.string.sale_price_value, StringUtils.formatMoney(String.valueOf(model.getPrice()))));
        ((TextView) view.findViewById(R.id.tvStockModelQuantityIssue)).setText(
                context.getString(R.string.sale_quantity_issue_value, model.getQuantityIssue()));

        TextView quantity = (TextView) view.findViewById(R.id.tvStockModelQuantity);
        quantity.setText(String.valueOf(model.getQuantitySaling()));
        // Passing null removes any listener left on a reused row view, so rows of an order sale
        // never forward quantity changes.
        quantity.setOnClickListener(isSaleByOrder ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeQuantity.onChangeQuantity(model);
            }
        });

        Button cancel = (Button) view.findViewById(R.id.btnCancelStockModel);
        // Shown only when the model is in the sale and its quantities are not fixed by an order;
        // the listener is still set, but a gone view cannot be tapped.
        cancel.setVisibility(!isSaleByOrder && model.getQuantitySaling() > 0 ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelStockModel.onCancelStockModelListener(model);
            }
        });

        Button serial = (Button) view.findViewById(R.id.btnChooseSerial);
        // Visible only for serial-tracked models with a quantity to sell. The label passes the
        // number of chosen serials and the quantity sold to the string resource.
        serial.setVisibility(model.isCheckSerial() && model.getQuantitySaling() > 0 ? View.VISIBLE : View.GONE);
        serial.setText(context.getString(R.string.sale_serial_chosen, model.getSelectedSerial().size(),
                model.getQuantitySaling()));
        serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSerial(model);
            }
        });
    }

    private void chooseSerial(final StockModel model) {
        if (model.getLstSerial().isEmpty() && model.getSelectedSerial().isEmpty()) {
            // a model of an order comes without the serials on hand
            model.setLstSerial(LookUpStockBusiness.lookupSerial(context, model));
        }
        // Chosen serials come first, so that positions 0 to n-1 are the pre-checked ones. For
        // example, 2 chosen and 3 on hand give five entries checked true, true, false, false,
        // false.
        final List<Serial> offered = new ArrayList<>(model.getSelectedSerial());
        offered.addAll(model.getLstSerial());
        // Empty only when nothing is chosen and the lookup found nothing on hand, so the dialog is
        // never opened without entries.
        if (offered.isEmpty()) {
            Toast.makeText(context, R.string.sale_no_serial, Toast.LENGTH_LONG).show();
            return;
        }
        String[] labels = new String[offered.size()];
        final boolean[] checked = new boolean[offered.size()];
        for (int i = 0; i < offered.size(); i++) {
            labels[i] = offered.get(i).toString();
            checked[i] = i < model.getSelectedSerial().size();
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.sale_choose_serial, model.getQuantitySaling()))
                .setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Serial> selected = new ArrayList<>();
                        ArrayList<Serial> remaining = new ArrayList<>();
                        for (int i = 0; i < offered.size(); i++) {
                            (checked[i] ? selected : remaining).add(offered.get(i));
                        }
                        // More serials than the quantity sold are refused with a message and
                        // nothing is sent. Because the dialog closes on any button, the user
                        // reopens it and sees the earlier choice. For example, with quantity 3 and
                        // four ticked, the toast shows and the model keeps its previous lists.
                        if (selected.size() > model.getQuantitySaling()) {
                            Toast.makeText(context, context.getString(R.string.sale_too_many_serial,
                                    model.getQuantitySaling()), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The result carries only the model id and the two lists, with every other
                        // field at StockModel's defaults. The unticked serials become the new list
                        // on hand, so every offered serial ends up in exactly one list.
                        StockModel chosen = new StockModel();
                        chosen.setStockModelId(model.getStockModelId());
                        chosen.setSelectedSerial(selected);
                        chosen.setLstSerial(remaining);
                        Intent data = new Intent();
                        data.putExtra("stockModel", chosen);
                        // Called directly on the target with the request code SaleSalingFragment
                        // expects, so it runs synchronously on the UI thread inside the button
                        // click.
                        target.onActivityResult(SaleSalingFragment.REQUEST_CHOOSE_SERIAL, Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
