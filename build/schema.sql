-- Schema of src/main/assets/databases/kaishuzidian.db, which ships empty:
--   sqlite3 src/main/assets/databases/kaishuzidian.db < build/schema.sql
CREATE TABLE beitie (bid TEXT UNIQUE, name TEXT, shujia TEXT, chaodai TEXT, banben TEXT, shuti TEXT,
  c_id INTEGER, s_id INTEGER, b_id INTEGER, start_index INTEGER, end_index INTEGER, img_url TEXT, shiwen TEXT,
  download_url TEXT DEFAULT '', d_flag TEXT DEFAULT '0', size INTEGER DEFAULT 0, local_path TEXT DEFAULT '',
  active_fl INTEGER DEFAULT 1);
CREATE TABLE bsearch_history (keyword TEXT PRIMARY KEY, ctime TEXT);
CREATE TABLE hsearch_history (keyword TEXT PRIMARY KEY, flag TEXT, ctime TEXT);
CREATE TABLE bookmark (bid TEXT, beitie TEXT, shujia TEXT, pageindex TEXT, pagecount TEXT, ctime TEXT,
  UNIQUE (bid, pageindex));
CREATE TABLE hfavorite (wid TEXT PRIMARY KEY, hanzi TEXT, shujia TEXT, chaodai TEXT, beitie TEXT, imgurl TEXT, ctime TEXT);
CREATE TABLE linmo_history (bid TEXT PRIMARY KEY, iconuri TEXT, beitie TEXT, shujia TEXT, wordcount TEXT,
  linmocount TEXT DEFAULT '0', times INTEGER DEFAULT 0, ctime TEXT);
