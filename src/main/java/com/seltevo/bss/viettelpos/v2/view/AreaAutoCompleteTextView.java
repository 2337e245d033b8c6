/*
 * Every text change not made by the view itself clears any chosen area and starts a background
 * lookup keyed on the current text. A lookup's result is applied only if the text still equals its
 * key and no area has been chosen meanwhile, so answers to earlier keystrokes are dropped. A
 * single match is chosen at once; otherwise the matches refill the shared areas list behind a new
 * adapter, and the drop-down opens when there are matches. choose sets the text while settingText
 * is raised, so its own setText does not undo the choice.
 */
package com.seltevo.bss.viettelpos.v2.view;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sim.adapter.AreaArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The field where the customer's area (precinct, district, province) is typed: what is typed is
 * looked up in the local area table (AreaDAL.findAreaList) and offered in the drop-down; the area
 * picked (or the only one found) is shown by its full name and told to the listener, and any
 * change of the text after that tells the listener no area is chosen any more.
 */
public class AreaAutoCompleteTextView extends CustomAutoCompleteTextView {

    public interface AreaListener {
        void onChooseArea(@Nullable Area area);
    }

    /**
     * The list behind the adapter; its contents are replaced only in onPostExecute, which runs on
     * the main thread.
     */
    private final List<Area> areas = new ArrayList<>();
    private AreaArrayAdapter adapter;
    private AreaListener listener;
    /**
     * Null means no area is chosen; only choose sets it, and the first user edit clears it.
     */
    private Area selectedArea;
    /**
     * True only while choose is setting the text.
     */
    private boolean settingText;

    public AreaAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public AreaAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AreaAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(AreaListener listener) {
        this.listener = listener;
    }

    private void init() {
        adapter = new AreaArrayAdapter(getContext(), R.layout.item_area, areas);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's Area, taken from the adapter.
                choose((Area) parent.getItemAtPosition(position));
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText calls this watcher synchronously, so without this check choose's own
                // text would clear the area it just chose and start a search for the area's full
                // name.
                if (settingText) {
                    return;
                }
                // The listener hears null once, on the first edit after a choice, not on every
                // keystroke.
                if (selectedArea != null) {
                    selectedArea = null;
                    if (listener != null) {
                        listener.onChooseArea(null);
                    }
                }
                // Blank text starts no lookup and leaves the list and drop-down as they were; for
                // example, "  " does nothing here.
                if (s.toString().trim().length() > 0) {
                    // One task per keystroke: typing "Lim" starts lookups for "L", "Li" and "Lim",
                    // and only the one whose key matches the text when it finishes applies.
                    new FindAreaAsyncTask(s.toString()).execute();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void choose(Area area) {
        selectedArea = area;
        settingText = true;
        setText(area.getFullName());
        // Reset straight after setText, so edits made by the user afterwards are handled again.
        settingText = false;
        // Closes any list still open from the search before the choice is reported.
        dismissDropDown();
        if (listener != null) {
            listener.onChooseArea(area);
        }
    }

    /** Looks the typed text up in the area table; one area found is taken as chosen. */
    private class FindAreaAsyncTask extends AsyncTask<Void, Void, List<Area>> {
        private final String key;

        FindAreaAsyncTask(String key) {
            this.key = key;
        }

        @Override
        protected List<Area> doInBackground(Void... voids) {
            // Runs off the main thread; what AreaDAL finds for the key is handed to onPostExecute.
            return AreaDAL.findAreaList(getContext(), key);
        }

        @Override
        protected void onPostExecute(List<Area> found) {
            // Stale results are dropped: if "Li" finishes after the user has typed "Lim", or after
            // an area was chosen, nothing changes.
            if (!key.equals(getText().toString()) || selectedArea != null) {
                return;
            }
            // Exactly one match is chosen without a click, replacing the typed text with that
            // area's full name and telling the listener; zero or several matches are listed
            // instead.
            if (found != null && found.size() == 1) {
                choose(found.get(0));
                return;
            }
            // A null result is treated as no matches, leaving the list empty.
            areas.clear();
            if (found != null) {
                areas.addAll(found);
            }
            // A new adapter is set on the same list after each lookup.
            adapter = new AreaArrayAdapter(getContext(), R.layout.item_area, areas);
            setAdapter(adapter);
            // The drop-down opens only when something was found and the view's window is visible.
            if (!areas.isEmpty() && getWindowVisibility() == VISIBLE) {
                showDropDown();
            }
        }
    }
}
