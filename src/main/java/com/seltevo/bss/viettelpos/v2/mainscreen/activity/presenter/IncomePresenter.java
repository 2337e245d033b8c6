/*
 * Fetches the staff member's income off the main thread and hands the view four titled lines, or
 * an error. loadData shows progress and starts a LoadIncome task. Its doInBackground sends
 * pos2_getIncome through BCCSGateway and reads the answer's fields. onPostExecute runs on the main
 * thread, hides progress, and calls updateListIncome or handleExeption depending on whether the
 * result is null.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.presenter;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Income;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Loads the staff member's income (pos2_getIncome): the number and amount of the sales, the amount
 * of the Anypay transactions and the total, one titled line each.
 */
public class IncomePresenter extends BasePresenter {

    public interface IncomeView extends BaseView {
        void updateListIncome(List<Income> incomes);
    }

    private final IncomeView view;

    public IncomePresenter(IncomeView view) {
        this.view = view;
    }

    public void loadData() {
        view.show(true);
        new LoadIncome().execute();
    }

    private class LoadIncome extends AsyncTask<Void, Void, List<Income>> {
        /**
         * Set by doInBackground only when it returns null, and read by onPostExecute in that case;
         * AsyncTask runs the two in that order.
         */
        private ViettelException error;

        @Override
        protected List<Income> doInBackground(Void... params) {
            try {
                // The token is escaped before it goes into the hand-built XML body, so characters
                // such as < or & in it keep the body well formed.
                Element answer = new BCCSGateway().sendOperation("pos2_getIncome",
                        "<ws:getIncome><getIncomeInput><token>" + StringUtils.xmlEscapeText(Session.token)
                                + "</token></getIncomeInput></ws:getIncome>");
                XmlDomParse parse = new XmlDomParse();
                String errorCode = parse.getValue(answer, "errorCode");
                // Anything but "0", including a missing errorCode, is a failure. "TOKEN_INVALID",
                // in any letter case, gives code 401 and every other code gives 108, with the
                // answer's description as the message.
                if (!"0".equals(errorCode)) {
                    error = new ViettelException();
                    error.setErrorCode("TOKEN_INVALID".equalsIgnoreCase(errorCode) ? 401 : 108);
                    error.setErrorMessage(parse.getValue(answer, "description"));
                    return null;
                }
                List<Income> incomes = new ArrayList<>();
                // The lines come in a fixed order: sale count, sale amount, transaction amount,
                // total. Each title comes from a string resource, and each value is the answer's
                // text as given, unformatted.
                incomes.add(new Income(view.getActivity().getString(R.string.text_income_sale_count),
                        parse.getValue(answer, "saleCount")));
                incomes.add(new Income(view.getActivity().getString(R.string.text_income_sale_amount),
                        parse.getValue(answer, "saleAmount")));
                incomes.add(new Income(view.getActivity().getString(R.string.text_income_anypay_amount),
                        parse.getValue(answer, "anypayAmount")));
                incomes.add(new Income(view.getActivity().getString(R.string.text_income_total),
                        parse.getValue(answer, "totalIncome")));
                return incomes;
            } catch (Exception e) {
                Timber.e(e);
                // An exception gives an error with only its message and no error code.
                error = new ViettelException();
                error.setErrorMessage(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Income> incomes) {
            view.show(false);
            if (incomes != null) {
                view.updateListIncome(incomes);
            } else {
                view.handleExeption(error);
            }
        }
    }
}
