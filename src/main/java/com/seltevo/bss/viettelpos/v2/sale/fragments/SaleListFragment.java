/*
 * Base for list screens that fill from a back office call. onCreateView inflates the view once and
 * starts reload. reload runs the subclass's load in the background, then on the main thread
 * rebuilds rows and labels together, so a row's list position equals its index in rows. Subclasses
 * that change data use confirmAction, which asks, runs the operation through call, lets
 * onActionDone react and then reloads. The static helpers add the session token, parse answers and
 * turn refusals into SaleListException, which showError turns into a login redirect or a message.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the sale menu's list screens (orders, sale transactions, channels, dealers): loads its
 * rows in the background from the back office, shows them one line each and hands a tap on a row
 * to the screen; an action on a row runs in the background and the list loads again.
 */
abstract class SaleListFragment<T> extends ViettelFragment implements View.OnClickListener {

    /** The back office refused: its description, and whether the session ended. */
    static class SaleListException extends Exception {
        /**
         * Set when errorCode was TOKEN_INVALID, compared ignoring case. showError then sends the
         * user to login instead of showing a dialog.
         */
        final boolean tokenInvalid;

        SaleListException(String message, boolean tokenInvalid) {
            super(message);
            this.tokenInvalid = tokenInvalid;
        }
    }

    /**
     * Kept across view recreation: when the fragment comes back from the back stack, the same view
     * and rows are returned without loading again.
     */
    private View view;
    private ListView listView;
    private TextView emptyView;
    private View progress;
    /**
     * rows and labels are always cleared and filled together on the main thread, so labels.get(i)
     * is the text of rows.get(i).
     */
    private final List<T> rows = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();

    /** The title of the screen. */
    protected abstract int title();

    /** In the background: loads the rows. */
    protected abstract List<T> load() throws Exception;

    /** The line that shows the row. */
    protected abstract String line(T row);

    /**
     * Called on the main thread with the row at the tapped position.
     */
    protected abstract void onRowClick(T row);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sale_list, container, false);
            listView = (ListView) view.findViewById(R.id.lvSaleList);
            emptyView = (TextView) view.findViewById(R.id.tvSaleListEmpty);
            progress = view.findViewById(R.id.prbSaleList);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                    // position indexes rows directly, because the adapter is built from labels,
                    // which match rows one to one.
                    onRowClick(rows.get(position));
                }
            });
            // The first load starts here, once the views it updates exist.
            reload();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The custom action bar view is rebuilt on every resume, so this screen's title and
        // listeners replace those of the screen shown before.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_channel, null),
                new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        actionBar.getCustomView().findViewById(R.id.btnHome).setOnClickListener(this);
        actionBar.getCustomView().findViewById(R.id.relaBackHome).setOnClickListener(this);
        ((TextView) actionBar.getCustomView().findViewById(R.id.txtNameActionbar)).setText(title());
        actionBar.getCustomView().findViewById(R.id.txtAddressActionbar).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnHome) {
            // Home replaces the content with the home menu; the back area acts like the back key.
            ReplaceFragment.replaceFragment(getActivity(), new MenuHomeFragment(), true);
        } else if (v.getId() == R.id.relaBackHome) {
            getActivity().onBackPressed();
        }
    }

    /** Loads the rows again. */
    protected void reload() {
        // The progress shows until the result arrives. Each call starts a new task, so after two
        // quick reloads the one that finishes last sets the list.
        progress.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // An exception is returned instead of thrown, so it reaches onPostExecute on
                    // the main thread, where it can be shown.
                    return load();
                } catch (Exception e) {
                    return e;
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result) {
                Activity activity = getActivity();
                // If the screen was left before the load finished, its views may be gone, so
                // nothing is touched.
                if (activity == null) {
                    return;
                }
                progress.setVisibility(View.GONE);
                // Cleared before the outcome is checked, so a failed load leaves an empty list
                // rather than the rows of the previous load.
                rows.clear();
                labels.clear();
                if (result instanceof Exception) {
                    showError(activity, (Exception) result);
                } else {
                    rows.addAll((List<T>) result);
                }
                // Labels are built after rows so both have the same length. After an error, rows
                // is empty and only the empty text shows beside the error.
                for (T row : rows) {
                    labels.add(line(row));
                }
                listView.setAdapter(new ArrayAdapter<>(activity, R.layout.simple_list_item_single_row, R.id.text1, labels));
                emptyView.setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    /** Runs the operation in the background; on success shows the message and loads the rows again. */
    protected void runAction(final String wscode, final String rawData, final int successMessage) {
        // The activity is captured now, because the result arrives later. The dialog, error and
        // toast use it even if the fragment has been detached by then.
        final Activity activity = getActivity();
        final ProgressDialog wait = new ProgressDialog(activity);
        wait.setMessage(getString(R.string.processing));
        // Not cancelable, so the user waits for the outcome and cannot start a second action
        // meanwhile.
        wait.setCancelable(false);
        wait.show();
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    // The answer element is not needed here: what matters is whether call returns
                    // normally or throws a refusal.
                    call(wscode, rawData);
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception error) {
                wait.dismiss();
                if (error != null) {
                    showError(activity, error);
                    return;
                }
                // onActionDone runs before the toast and the reload, so a subclass reacts only
                // after the back office has accepted the operation.
                onActionDone(wscode);
                Toast.makeText(activity, successMessage, Toast.LENGTH_LONG).show();
                reload();
            }
        }.execute();
    }

    /** After an action succeeded (on the main thread). */
    protected void onActionDone(String wscode) {
    }

    /** Asks before running the action. */
    protected void confirmAction(String question, final String wscode, final String rawData, final int successMessage) {
        // Nothing is sent until OK is pressed. The arguments are final so the listener can carry
        // them to runAction.
        Dialog dialog = CommonActivity.createDialog(getActivity(), question, getString(R.string.app_name),
                getString(R.string.ok), getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runAction(wscode, rawData, successMessage);
                    }
                }, null);
        dialog.show();
    }

    /**
     * Runs the operation and gives its return element; a refusal of the gateway or of the
     * operation throws with its description. A renewed token is kept.
     */
    static Element call(String wscode, String rawData) throws Exception {
        // sendOperation gives the operation's return element. Any exception it throws propagates
        // unchanged and is later shown with the generic exception prefix.
        Element answer = new BCCSGateway().sendOperation(wscode, rawData);
        XmlDomParse parse = new XmlDomParse();
        String token = parse.getValue(answer, "token");
        // The token is read before the error check, so a renewed token is kept even when the
        // operation is refused. An empty value leaves the session token as it was.
        if (!token.isEmpty()) {
            Session.token = token;
        }
        String errorCode = parse.getValue(answer, "errorCode");
        // Any errorCode other than 0 is a refusal, and the description becomes the message shown
        // as is.
        if (!"0".equals(errorCode)) {
            throw new SaleListException(parse.getValue(answer, "description"), "TOKEN_INVALID".equalsIgnoreCase(errorCode));
        }
        return answer;
    }

    /** Each element named itemName of the answer, with the texts of the elements inside it. */
    static List<Map<String, String>> items(Element answer, String itemName) {
        List<Map<String, String>> items = new ArrayList<>();
        XmlDomParse parse = new XmlDomParse();
        // getElementsByTagName searches at every depth, so each element with that name anywhere in
        // the answer becomes an item.
        NodeList nodes = answer.getElementsByTagName(itemName);
        for (int i = 0; i < nodes.getLength(); i++) {
            Map<String, String> item = new HashMap<>();
            NodeList children = nodes.item(i).getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                // Only element children count; text, whitespace and comments between them are
                // skipped. A repeated child name keeps the last value: two code children holding a
                // then b give code=b.
                if (children.item(j) instanceof Element) {
                    item.put(children.item(j).getNodeName(), parse.getElementValue(children.item(j)));
                }
            }
            items.add(item);
        }
        return items;
    }

    /** The user's token as an element of a request. */
    static String token() {
        // Escaped so that a token containing XML special characters cannot break the request text.
        return "<token>" + StringUtils.xmlEscapeText(Session.token) + "</token>";
    }

    private void showError(Activity activity, Exception error) {
        // Back office refusals show their own description. Any other exception gets the generic
        // message first: an exception with message x shows the generic text, a space, then x.
        String message = error instanceof SaleListException ? error.getMessage()
                : activity.getString(R.string.exception) + " " + error.getMessage();
        if (error instanceof SaleListException && ((SaleListException) error).tokenInvalid) {
            CommonActivity.BackFromLogin(activity, message);
            return;
        }
        Dialog dialog = CommonActivity.createAlertDialog(activity, message, activity.getString(R.string.app_name));
        // A null dialog is skipped rather than shown.
        if (dialog != null) {
            dialog.show();
        }
    }
}
