// Part of the back office stand-in (see BackOffice): the synchronisation of the app's local
// database (pos2_syncChangeRecordDatabase) and the download of the app's new version
// (/SmartphoneV2WS/webresources/syncDatabase/upgrade/<token>). The synchronisation answers, for each
// table the app asks about, the back office's rows of that table (BackOffice.rows) as INSERT
// statements in the app's column names, when the table changed after the row change number the
// app has (or the app asks with 0); the app deletes its copy and runs the statements.
package backoffice;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Synchronization {
    /** The path of the app's download of its new version; the token follows it. */
    public static final String UPGRADE_PATH = "/SmartphoneV2WS/webresources/syncDatabase/upgrade/";
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private final BackOffice backOffice;
    private volatile byte[] newVersion;
    private volatile int downloads;

    Synchronization(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.operation("pos2_syncChangeRecordDatabase", this::syncChangeRecordDatabase);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** Publishes the app's new version: the APK the upgrade download hands out. */
    public void publishVersion(byte[] apk) {
        newVersion = apk.clone();
    }

    /** How many times the new version was downloaded. */
    public int downloads() {
        return downloads;
    }

    // ---- operations ---------------------------------------------------------------------

    private Map<String, Object> syncChangeRecordDatabase(BackOffice.Request request) throws BackOffice.GatewayError {
        if (backOffice.session(request) == null) {
            return BackOffice.tokenInvalid();
        }
        List<BackOffice.Request> bases = request.list("lstSyncBase");
        if (bases.isEmpty()) {
            return BackOffice.result("1", "No table to synchronise");
        }
        // a table asked twice (ap_param) is answered once, from the lower row change asked
        Map<String, Long> asked = new LinkedHashMap<>();
        for (BackOffice.Request base : bases) {
            String table = BackOffice.required(base, "table");
            long oraRowscn;
            try {
                oraRowscn = Long.parseLong(BackOffice.required(base, "oraRowscn"));
            } catch (NumberFormatException e) {
                return BackOffice.result("1", "Wrong row change number of table " + table);
            }
            if (!NAME.matcher(table).matches()) {
                return BackOffice.result("1", "Unknown table " + table);
            }
            asked.merge(table, oraRowscn, Math::min);
        }
        List<Object> results = new ArrayList<>();
        synchronized (backOffice) {
            for (Map.Entry<String, Long> table : asked.entrySet()) {
                long lastChange = backOffice.lastChange(table.getKey());
                if (table.getValue() != 0 && lastChange <= table.getValue()) {
                    continue;
                }
                List<Object> statements = new ArrayList<>();
                for (Map<String, Object> row : backOffice.rows(table.getKey())) {
                    statements.add(insert(table.getKey(), row));
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("table", table.getKey());
                result.put("oraRowscn", String.valueOf(lastChange));
                result.put("lstData", statements);
                results.add(result);
            }
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("token", request.get("token"));
        answer.put("lstSyncResult", results);
        return answer;
    }

    /** The row as one INSERT statement: numbers as they are, text quoted, null as NULL. */
    static String insert(String table, Map<String, Object> row) {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, Object> column : row.entrySet()) {
            if (!NAME.matcher(column.getKey()).matches()) {
                throw new IllegalArgumentException("Not a column name: " + column.getKey());
            }
            if (columns.length() > 0) {
                columns.append(", ");
                values.append(", ");
            }
            columns.append(column.getKey());
            Object value = column.getValue();
            if (value == null) {
                values.append("NULL");
            } else if (value instanceof Boolean) {
                values.append((Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.append(value);
            } else {
                values.append('\'').append(value.toString().replace("'", "''")).append('\'');
            }
        }
        return "INSERT INTO " + table + " (" + columns + ") VALUES (" + values + ")";
    }

    /** The download of the new version, for the user of the token in the path. */
    public void upgrade(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String token = path.substring(path.lastIndexOf('/') + 1);
        byte[] apk = newVersion;
        int status;
        byte[] body;
        if (backOffice.session(new TokenOnly(token)) == null) {
            status = 403;
            body = "Your session has expired, please sign in again".getBytes(StandardCharsets.UTF_8);
        } else if (apk == null) {
            status = 404;
            body = "No new version is published".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            body = apk;
            downloads++;
        }
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/vnd.android.package-archive" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
