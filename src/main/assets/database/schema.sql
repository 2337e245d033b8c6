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
-- Areas (customers): provinces, districts (district set) and precincts (precinct set) with the codes of the levels above.
CREATE TABLE area (area_code TEXT PRIMARY KEY, parent_code TEXT, province TEXT, district TEXT, precinct TEXT, name TEXT, status INTEGER);
INSERT INTO sync_table VALUES ('area', 0, 0);
-- Registrations sent by SMS whose three images wait for the upload (customers, DBImage); kept on the phone only.
CREATE TABLE image_offline (isdn TEXT PRIMARY KEY, cust_name TEXT, id_no TEXT, path1 TEXT, path2 TEXT, path3 TEXT, type1 INTEGER, type2 INTEGER, type3 INTEGER);
-- Work (tasks and their assignments, task_road: staff_id does task_id at channel object_id, progress 1 to do, 2 done) comes from the back office.
INSERT INTO sync_table VALUES ('task', 0, 0);
INSERT INTO sync_table VALUES ('task_road', 0, 0);
-- Stock sale (area 03, J37): the seller's stock. telecom_service, stock_model (table_name: the serial table of a model with check_serial 1), price (type 1 sale, 2 deposit; channel_type_id null: every channel type), stock_total (owner_type 1 shop, 2 staff; quantity_issue: what can be sold) and the serial tables (status 1 on hand).
CREATE TABLE telecom_service (telecom_service_id INTEGER PRIMARY KEY, name TEXT, status INTEGER);
CREATE TABLE stock_model (stock_model_id INTEGER PRIMARY KEY, stock_model_code TEXT, name TEXT, telecom_service_id INTEGER, check_serial INTEGER, table_name TEXT, status INTEGER);
CREATE TABLE price (price_id INTEGER PRIMARY KEY, stock_model_id INTEGER, type INTEGER, channel_type_id INTEGER, price REAL, status INTEGER);
CREATE TABLE stock_total (owner_type INTEGER, owner_id INTEGER, stock_model_id INTEGER, quantity INTEGER, quantity_issue INTEGER, status INTEGER);
CREATE TABLE stock_card (serial TEXT, stock_model_id INTEGER, owner_type INTEGER, owner_id INTEGER, status INTEGER);
CREATE TABLE stock_kit (serial TEXT, stock_model_id INTEGER, owner_type INTEGER, owner_id INTEGER, status INTEGER);
CREATE TABLE stock_handset (serial TEXT, stock_model_id INTEGER, owner_type INTEGER, owner_id INTEGER, status INTEGER);
CREATE TABLE stock_sim (serial TEXT, stock_model_id INTEGER, owner_type INTEGER, owner_id INTEGER, status INTEGER);
INSERT INTO sync_table VALUES ('telecom_service', 0, 0);
INSERT INTO sync_table VALUES ('stock_model', 0, 0);
INSERT INTO sync_table VALUES ('price', 0, 0);
INSERT INTO sync_table VALUES ('stock_total', 0, 0);
INSERT INTO sync_table VALUES ('stock_card', 0, 0);
INSERT INTO sync_table VALUES ('stock_kit', 0, 0);
INSERT INTO sync_table VALUES ('stock_handset', 0, 0);
INSERT INTO sync_table VALUES ('stock_sim', 0, 0);
INSERT INTO sync_table VALUES ('promoter_paper', 0, 0);
-- Channels (area 14, J35): the channels the user manages (staff, with their shop) come from the back office; a channel created there is listed after the next synchronisation.
INSERT INTO sync_table VALUES ('shop', 0, 0);
INSERT INTO sync_table VALUES ('staff', 0, 0);
