/*
 * Loads the staff list when the view is made, keeping staff ids and display rows in two lists at
 * matching positions. The VIEW_ROUTER argument decides both the title and what a tap does. In
 * route mode, a tap asks the back office for that staff member's tasks and shows them in a dialog.
 * Otherwise it reads open tasks from the local database and, once one is picked, sends the
 * assignment. In both cases the tapped row's text, staff code and name, becomes the dialog title.
 */
package com.seltevo.bss.viettelpos.v2.work.fragments;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff the user assigns work to (pos2_getListStaffJobAssignment). Argument "VIEW_ROUTER"
 * picks the mode: false (";work_assign_task;") assigns a task of the local task table to the
 * staff member tapped (pos2_assignTask); true (";work_task_road;") shows that staff member's route,
 * the tasks given and the channel of each (pos2_getTaskRoad).
 */
public class ListStaffJobAssignmentFragment extends WorkListFragment {
    /**
     * staffIds.get(i) is the id of the person shown in rows.get(i), and both tap handlers rely on
     * that.
     */
    private final ArrayList<String> staffIds = new ArrayList<>();
    private final ArrayList<String> rows = new ArrayList<>();

    public ListStaffJobAssignmentFragment() {
        super(R.string.text_menu_assignment);
    }

    private boolean viewRouter() {
        // Missing arguments count as false, so a fragment created without a bundle assigns tasks.
        return getArguments() != null && getArguments().getBoolean("VIEW_ROUTER", false);
    }

    @Override
    protected int title() {
        return viewRouter() ? R.string.viewRouter : super.title();
    }

    @Override
    void load() {
        new WorkRequest(this, "pos2_getListStaffJobAssignment", "") {
            @Override
            protected void onSuccess(Element answer) {
                // items collects lstStaff elements at any depth of the answer, in document order.
                for (Element item : items(answer, "lstStaff")) {
                    staffIds.add(parse.getValue(item, "staffId"));
                    rows.add(parse.getValue(item, "staffCode") + " - " + parse.getValue(item, "name"));
                }
                showRows(rows);
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (viewRouter()) {
            // position indexes straight into both lists because the adapter shows the rows in the
            // same order.
            showRoute(staffIds.get(position), rows.get(position));
        } else {
            chooseTask(staffIds.get(position), rows.get(position));
        }
    }

    private void showRoute(String staffId, final String staffName) {
        new WorkRequest(this, "pos2_getTaskRoad", WorkRequest.field("staffId", staffId)) {
            @Override
            protected void onSuccess(Element answer) {
                List<Element> items = items(answer, "lstTaskRoad");
                // An empty route shows no_data instead of an empty dialog.
                if (items.isEmpty()) {
                    message(getActivity(), getString(R.string.no_data));
                    return;
                }
                String[] route = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    Element item = items.get(i);
                    String channel = parse.getValue(item, "channelName");
                    // With a channel a line reads taskName - channelName: status, and without one
                    // it reads taskName: status; progress "2" picks work_done, and any other value
                    // picks work_todo.
                    route[i] = parse.getValue(item, "taskName") + (channel.isEmpty() ? "" : " - " + channel) + ": "
                            + getString("2".equals(parse.getValue(item, "progress")) ? R.string.work_done : R.string.work_todo);
                }
                // The items get a null listener, so the list is for reading only.
                new AlertDialog.Builder(getActivity()).setTitle(staffName).setItems(route, null)
                        .setPositiveButton(R.string.ok, null).show();
            }
        }.execute();
    }

    /** The open tasks of the local task table, one to give to the staff member. */
    private void chooseTask(final String staffId, String staffName) {
        final ArrayList<Long> taskIds = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        DBOpenHelper helper = new DBOpenHelper(getActivity());
        SQLiteDatabase database = helper.getReadableDatabase();
        // Only tasks with status 1 are offered, ordered by task_id; ids and names are read in the
        // same order, so taskIds.get(which) matches the tapped name.
        Cursor cursor = database.query("task", new String[]{"task_id", "name"}, "status = ?", new String[]{"1"},
                null, null, "task_id");
        try {
            while (cursor.moveToNext()) {
                taskIds.add(cursor.getLong(0));
                names.add(cursor.getString(1));
            }
        } finally {
            // Closed in finally, before any dialog is shown, so the cursor and helper are released
            // even if reading a row throws.
            cursor.close();
            helper.close();
        }
        // With no open task in the local table, a message replaces the dialog and nothing is sent.
        if (taskIds.isEmpty()) {
            WorkRequest.message(getActivity(), getString(R.string.no_data));
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(staffName)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Built inside the click handler, so the wait dialog appears only after a
                        // task is picked; staffId and taskIds are final so they can be captured
                        // here.
                        new WorkRequest(ListStaffJobAssignmentFragment.this, "pos2_assignTask",
                                WorkRequest.field("staffId", staffId) + WorkRequest.field("taskId", taskIds.get(which))) {
                            @Override
                            protected void onSuccess(Element answer) {
                                message(getActivity(), getString(R.string.work_assigned));
                            }
                        }.execute();
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }
}
