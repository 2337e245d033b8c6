-- The app's local database: what the synchronisation brings from the back office and the DALs read.
CREATE TABLE ap_param (par_id INTEGER PRIMARY KEY, par_type TEXT, par_name TEXT, par_value TEXT, description TEXT, status INTEGER);
CREATE TABLE shop (shop_id INTEGER PRIMARY KEY, shop_code TEXT, name TEXT, status INTEGER);
CREATE TABLE staff (staff_id INTEGER PRIMARY KEY, shop_id INTEGER, staff_code TEXT, name TEXT, address TEXT, id_no TEXT, id_issue_date TEXT, birthday TEXT, x REAL, y REAL, channel_type_id INTEGER, tel TEXT, isdn_agent TEXT, province TEXT, district TEXT, precinct TEXT, staff_owner_id INTEGER, status INTEGER);
CREATE TABLE task (task_id INTEGER PRIMARY KEY, task_type_id INTEGER, name TEXT, status INTEGER);
CREATE TABLE task_road (task_road_id INTEGER PRIMARY KEY, task_id INTEGER, staff_id INTEGER, object_id INTEGER, progress INTEGER, status INTEGER);
CREATE TABLE promoter_paper (id_type TEXT, code TEXT, value_display TEXT, object_type TEXT, status INTEGER);
-- The synchronisation's state: per table the highest row change received, status 1 up to date, 0 to fetch again.
-- A table listed here is asked for at each synchronisation (ap_param always is).
CREATE TABLE sync_table (table_name TEXT PRIMARY KEY, max_ora_rowscn INTEGER, status INTEGER);
