-- Stand-in for the Oracle schema behind sd_jsp_util_pkg and jsp_util_pkg: its tables and seed rows.
CREATE TABLE users (org_id VARCHAR(10), app_id VARCHAR(10), usr_id VARCHAR(30), password VARCHAR(30), usr_name VARCHAR(60),
	languagecode VARCHAR(5), pwd_expired CHAR(1), login_count_failed INT, cs_user CHAR(1), PRIMARY KEY (org_id, app_id, usr_id));
CREATE TABLE access_rights (org_id VARCHAR(10), app_id VARCHAR(10), usr_id VARCHAR(30), screen VARCHAR(60), module_type VARCHAR(20),
	access_type VARCHAR(2), next_page VARCHAR(100));
CREATE TABLE user_tasks (usr_id VARCHAR(30), task VARCHAR(30), PRIMARY KEY (usr_id, task));
CREATE TABLE std_params (org_id VARCHAR(10), name VARCHAR(30), val VARCHAR(100), PRIMARY KEY (org_id, name));
CREATE TABLE commands (app_id VARCHAR(10), cmd VARCHAR(30), cmd_class VARCHAR(100), next_screen VARCHAR(100));
CREATE TABLE languages (language_code VARCHAR(5) PRIMARY KEY, description VARCHAR(60));
CREATE TABLE context_fields (org_id VARCHAR(10), app_id VARCHAR(10), context VARCHAR(60), field_id VARCHAR(30), field_grp VARCHAR(30),
	sequence INT, link_cmd VARCHAR(100), display_type VARCHAR(20), help_field_id VARCHAR(30), sortable CHAR(1), business_area VARCHAR(10));
CREATE TABLE domain_values (org_id VARCHAR(10), name VARCHAR(30), val_strg VARCHAR(30), val_strg1 VARCHAR(30), val_strg2 VARCHAR(30),
	val_strg3 VARCHAR(30), language_id VARCHAR(5), descr VARCHAR(100));
CREATE TABLE date_operators (org_id VARCHAR(10), operator VARCHAR(10), value_count INT, language_id VARCHAR(5), text VARCHAR(60), sequence INT);
CREATE TABLE menu_entries (org_id VARCHAR(10), app_id VARCHAR(10), language_id VARCHAR(5), menu_id INT, position INT, parent_id INT,
	task VARCHAR(30), cmd VARCHAR(100), js_code VARCHAR(200), text VARCHAR(60), sequence INT);
CREATE TABLE menu_tasks (menu_id INT, task VARCHAR(30));
CREATE TABLE table_states (bb_id VARCHAR(60), org_id VARCHAR(10), usr_id VARCHAR(30), state VARCHAR(4000), PRIMARY KEY (bb_id, org_id, usr_id));
CREATE TABLE action_log (org_id VARCHAR(10), app_id VARCHAR(10), usr_id VARCHAR(30), cunr VARCHAR(30), cmd_name VARCHAR(200), info VARCHAR(200),
	logged_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE filter_log (org_id VARCHAR(10), app_id VARCHAR(10), usr_id VARCHAR(30), alert VARCHAR(200), ip VARCHAR(60), info VARCHAR(200),
	parameter VARCHAR(4000), command VARCHAR(200), logged_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE env_values (name VARCHAR(30) PRIMARY KEY, val VARCHAR(100));

INSERT INTO users VALUES ('SD', 'SD', 'demo', 'demo', 'Demo User', 'E', 'N', 0, 'Y'), ('SD', 'SD', 'clerk', 'clerk', 'Clerk', 'D', 'N', 0, 'N');
INSERT INTO access_rights VALUES ('SD', 'SD', 'demo', 'search', 'JSF', '1', 'search.jsf'), ('SD', 'SD', 'clerk', 'search', 'JSF', '0', 'login.jsf');
INSERT INTO user_tasks VALUES ('demo', 'MASTER'), ('demo', 'ADMIN'), ('demo', 'REPORT'), ('clerk', 'MASTER');
INSERT INTO std_params VALUES ('$', 'INSTALL', 'TEST'), ('$', 'INSTALL2', 'STANDIN'), ('SD', 'NUMBER_OF_RESULTS', '10');
INSERT INTO commands VALUES ('SD', 'login', 'sd.jsp.LoginBean', 'login.jsf'), ('SD', 'search', 'sd.jsp.DomainValBackingBean', 'search.jsf');
INSERT INTO languages VALUES ('D', 'Deutsch'), ('E', 'English');
INSERT INTO context_fields VALUES
	('SD', 'SD', 'DV_SEARCH_FIELDS', 'NAME', 'DV', 1, NULL, 'text', NULL, 'N', NULL),
	('SD', 'SD', 'DV_SEARCH_FIELDS', 'CHANGED', 'DV', 2, NULL, 'date', NULL, 'N', NULL),
	('SD', 'SD', 'DV_SEARCH_FIELDS', 'DETAILS', 'DV', 3, 'search.jsf', 'link', NULL, 'N', NULL),
	('SD', 'SD', 'DV_RESULT_FIELDS', 'Edit', 'DV', 1, NULL, 'link_button', NULL, 'N', NULL),
	('SD', 'SD', 'DV_RESULT_FIELDS', 'NAME', 'DV', 2, NULL, 'text', NULL, 'Y', NULL),
	('SD', 'SD', 'DV_RESULT_FIELDS', 'VAL_STRG', 'DV', 3, NULL, 'text', NULL, 'Y', NULL),
	('SD', 'SD', 'DV_RESULT_FIELDS', 'DESCR', 'DV', 4, NULL, 'text', NULL, 'Y', NULL),
	('SD', 'SD', 'DV_GRID_FIELDS', 'VAL_STRG', 'DV', 1, NULL, 'text', NULL, 'Y', NULL),
	('SD', 'SD', 'DV_GRID_FIELDS', 'DESCR', 'DV', 2, NULL, 'text', NULL, 'Y', NULL),
	('SD', 'SD', 'DV_GRID_FIELDS', 'DETAILS', 'DV', 3, 'search.jsf?action=edit', 'link', NULL, 'N', NULL),
	('SD', 'SD', 'DV_ENTRY_FIELDS', 'NAME', 'DV', 1, NULL, 'text', NULL, 'N', NULL),
	('SD', 'SD', 'DV_ENTRY_FIELDS', 'VAL_STRG', 'DV', 2, NULL, 'text', NULL, 'N', NULL),
	('SD', 'SD', 'DV_ENTRY_FIELDS', 'DESCR', 'DV', 3, NULL, 'text', NULL, 'N', NULL),
	('SD', 'SD', 'DV_ENTRY_FIELDS', 'DETAILS', 'DV', 4, 'search.jsf', 'link', NULL, 'N', NULL),
	('SD', 'SD', 'DV_HEADER_FIELDS', 'NAME', 'DV', 1, NULL, 'text', NULL, 'N', NULL),
	('SD', 'SD', 'DV_HEADER_FIELDS', 'VAL_STRG', 'DV', 2, NULL, 'text', NULL, 'N', NULL),
	('SD', 'SD', 'DV_HEADER_FIELDS', 'DESCR', 'DV', 3, NULL, 'simple_big', NULL, 'N', NULL),
	('SD', 'SD', 'DV_FORM_FIELDS', 'NAME', 'DV', 1, NULL, 'text', NULL, 'N', NULL),
	('SD', 'SD', 'DV_FORM_FIELDS', 'DESCR', 'DV', 2, NULL, 'text', NULL, 'N', NULL),
	('SD', 'SD', 'DV_FORM_FIELDS', 'VAL_STRG1', 'DV', 3, NULL, 'text', NULL, 'N', 'B1');
INSERT INTO domain_values VALUES
	('SD', 'COUNTRY', 'AT', NULL, NULL, NULL, 'E', 'Austria'), ('SD', 'COUNTRY', 'BE', NULL, NULL, NULL, 'E', 'Belgium'),
	('SD', 'COUNTRY', 'CH', NULL, NULL, NULL, 'E', 'Switzerland'), ('SD', 'COUNTRY', 'DE', 'EU', NULL, NULL, 'E', 'Germany'),
	('SD', 'COUNTRY', 'DK', 'EU', NULL, NULL, 'E', 'Denmark'), ('SD', 'COUNTRY', 'ES', 'EU', NULL, NULL, 'E', 'Spain'),
	('SD', 'COUNTRY', 'FR', 'EU', NULL, NULL, 'E', 'France'), ('SD', 'COUNTRY', 'GB', NULL, NULL, NULL, 'E', 'United Kingdom'),
	('SD', 'COUNTRY', 'IT', 'EU', NULL, NULL, 'E', 'Italy'), ('SD', 'COUNTRY', 'NL', 'EU', NULL, NULL, 'E', 'Netherlands'),
	('SD', 'COUNTRY', 'NO', NULL, NULL, NULL, 'E', 'Norway'), ('SD', 'COUNTRY', 'SE', 'EU', NULL, NULL, 'E', 'Sweden'),
	('SD', 'COUNTRY', 'DE', 'EU', NULL, NULL, 'D', 'Deutschland'), ('SD', 'COUNTRY', 'FR', 'EU', NULL, NULL, 'D', 'Frankreich'),
	('SD', 'UNIT', 'KG', NULL, NULL, NULL, '$', 'kg'), ('SD', 'UNIT', 'M', NULL, NULL, NULL, '$', 'm');
INSERT INTO date_operators VALUES
	('SD', '--', 0, 'E', '--', 1), ('SD', 'EQ', 1, 'E', 'on', 2), ('SD', 'BT', 2, 'E', 'between', 3),
	('SD', '--', 0, 'D', '--', 1), ('SD', 'EQ', 1, 'D', 'am', 2), ('SD', 'BT', 2, 'D', 'zwischen', 3);
INSERT INTO menu_entries VALUES
	('SD', 'SD', 'E', 1, 0, NULL, 'MASTER', NULL, NULL, 'Master data', 1),
	('SD', 'SD', 'E', 2, 0, 1, 'MASTER', 'search.jsf?action=init', NULL, 'Domain values', 2),
	('SD', 'SD', 'E', 3, 1, 1, 'ADMIN', 'command.jsp?cmd=languages', NULL, 'Languages', 3),
	('SD', 'SD', 'E', 4, 1, NULL, 'REPORT', NULL, NULL, 'Reports', 4),
	('SD', 'SD', 'E', 5, 0, 4, 'REPORT', 'command.jsp?cmd=log', 'alert(''log'')', 'Log', 5);
INSERT INTO menu_tasks VALUES (1, 'ADMIN'), (1, 'MASTER'), (2, 'MASTER'), (3, 'ADMIN'), (4, 'REPORT'), (5, 'REPORT');
