/*
 * load reads the signed-in user's active task assignments from the local tables and lists them
 * with their status. taskRoadIds, progresses and rows hold one entry per row, at the same
 * position. Tapping a task that is not done asks for confirmation and sends the new progress to
 * the back office. Only after that request succeeds is the progress written to the local task_road
 * row and the list reloaded. When the request fails, nothing is written locally and the row still
 * shows as to do.
 */
package com.seltevo.bss.viettelpos.v2.work.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.commons.Session;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Updating work (";work_update;"): the user's tasks from the local tables task and task_road (the
 * synchronisation brings them; progress 1 to do, 2 done). A task to do is marked done at the back
 * office (pos2_updateTaskProgress) and then in the local copy.
 */
public class UpdateWorkFragment extends WorkListFragment {
    /**
     * The progress value meaning done, used when showing rows, when sending the update and when
     * writing it locally.
     */
    static final int PROGRESS_DONE = 2;

    private final ArrayList<Long> taskRoadIds = new ArrayList<>();
    private final ArrayList<Integer> progresses = new ArrayList<>();
    private final ArrayList<String> rows = new ArrayList<>();

    public UpdateWorkFragment() {
        super(R.string.job_manager_2);
    }

    @Override
    void load() {
        // Cleared first because load runs again after each update; without this, rows would repeat
        // and positions would no longer match across the three lists.
        taskRoadIds.clear();
        progresses.clear();
        rows.clear();
        DBOpenHelper helper = new DBOpenHelper(getActivity());
        SQLiteDatabase database = helper.getReadableDatabase();
        // The left join keeps a task whose object_id has no staff row, in which case st.name comes
        // back null; only rows with status 1 in both task_road and task, belonging to the
        // signed-in staff id, are listed.
        Cursor cursor = database.rawQuery("select tr.task_road_id, t.name, st.name, tr.progress"
                + " from task_road tr join task t on t.task_id = tr.task_id"
                + " left join staff st on st.staff_id = tr.object_id"
                + " where tr.staff_id = ? and tr.status = 1 and t.status = 1 order by tr.task_road_id",
                new String[]{String.valueOf(Session.loginUser.getStaffId())});
        try {
            while (cursor.moveToNext()) {
                taskRoadIds.add(cursor.getLong(0));
                progresses.add(cursor.getInt(3));
                String row = cursor.getString(1);
                // A null staff name leaves just the task name, so the row reads Visit: status
                // instead of Visit - Name: status.
                if (cursor.getString(2) != null) {
                    row += " - " + cursor.getString(2);
                }
                row += ": " + getString(cursor.getInt(3) == PROGRESS_DONE ? R.string.work_done : R.string.work_todo);
                rows.add(row);
            }
        } finally {
            cursor.close();
            helper.close();
        }
        showRows(rows);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Done rows ignore taps, so progress only ever moves to done here.
        if (progresses.get(position) == PROGRESS_DONE) {
            return;
        }
        // Copied out as a value before the dialog, so the later callbacks do not depend on what
        // the lists hold by then.
        final long taskRoadId = taskRoadIds.get(position);
        Dialog dialog = CommonActivity.createDialog(getActivity(), getString(R.string.work_done_question, rows.get(position)),
                getString(R.string.app_name), getString(R.string.ok), getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new WorkRequest(UpdateWorkFragment.this, "pos2_updateTaskProgress",
                                WorkRequest.field("taskRoadId", taskRoadId) + WorkRequest.field("progress", PROGRESS_DONE)) {
                            @Override
                            protected void onSuccess(Element answer) {
                                // Saved locally first, then load rebuilds the three lists from the
                                // database, so the row shows as done and can no longer be tapped.
                                saveProgress(taskRoadId, PROGRESS_DONE);
                                load();
                            }
                        }.execute();
                    }
                }, null);
        dialog.show();
    }

    /**
     * Updates only the progress column of the one task_road row with that id; nothing here checks
     * how many rows changed.
     */
    private void saveProgress(long taskRoadId, int progress) {
        DBOpenHelper helper = new DBOpenHelper(getActivity());
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        helper.getWritableDatabase().update("task_road", values, "task_road_id = ?",
                new String[]{String.valueOf(taskRoadId)});
        helper.close();
    }
}
