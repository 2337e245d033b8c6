// Part of the back office stand-in (see BackOffice): the stock notes sent to a staff member, who
// confirms having received their goods (pos2_getListNoteToConfirm, pos2_confirmNote). A test or the
// start sends the notes.
package backoffice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class StockNotes {
    /** A note of goods exported to a staff member. */
    public static class Note {
        public final long stockTransId;
        public final String userName;
        public final String expCode;
        public final Date exportDate;
        public final String fromOwnerName;
        public volatile boolean confirmed;

        Note(long stockTransId, String userName, String expCode, Date exportDate, String fromOwnerName) {
            this.stockTransId = stockTransId;
            this.userName = userName;
            this.expCode = expCode;
            this.exportDate = exportDate;
            this.fromOwnerName = fromOwnerName;
        }
    }

    private final BackOffice backOffice;
    private final Map<Long, Note> notes = new ConcurrentSkipListMap<>();
    private final AtomicLong lastId = new AtomicLong(5000);

    StockNotes(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getListNoteToConfirm", this::getListNoteToConfirm);
        backOffice.userOperation("pos2_confirmNote", this::confirmNote);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** Sends the user a note of goods exported now by fromOwnerName; its stock transaction id. */
    public long sendNote(String userName, String expCode, String fromOwnerName) {
        long id = lastId.incrementAndGet();
        notes.put(id, new Note(id, userName, expCode, new Date(), fromOwnerName));
        return id;
    }

    public Note note(long stockTransId) {
        return notes.get(stockTransId);
    }

    // ---- operations ---------------------------------------------------------------------

    private Map<String, Object> getListNoteToConfirm(BackOffice.Request request, BackOffice.User user) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        List<Object> items = new ArrayList<>();
        for (Note note : notes.values()) {
            if (note.userName.equals(user.userName) && !note.confirmed) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("stockTransId", String.valueOf(note.stockTransId));
                item.put("expCode", note.expCode);
                item.put("exportDate", format.format(note.exportDate));
                item.put("fromOwnerName", note.fromOwnerName);
                items.add(item);
            }
        }
        return BackOffice.success(request, "lstStockTrans", items);
    }

    private Map<String, Object> confirmNote(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Note note;
        try {
            note = notes.get(Long.parseLong(BackOffice.required(request, "stockTransId")));
        } catch (NumberFormatException e) {
            note = null;
        }
        Map<String, Object> answer;
        synchronized (this) {
            if (note == null || !note.userName.equals(user.userName)) {
                answer = BackOffice.result("1", "The stock note does not exist");
            } else if (note.confirmed) {
                answer = BackOffice.result("2", "The stock note " + note.expCode + " was confirmed already");
            } else {
                note.confirmed = true;
                answer = BackOffice.result("0", "Success");
            }
        }
        answer.put("token", request.get("token"));
        return answer;
    }
}
