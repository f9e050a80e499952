/*
 * Keeps the app's local SQLite store: song path rows with a status, image paths, named key values,
 * playlists with each song's list of sources, the lyrics font size, help-shown markers and
 * notifications. Each public method fetches the database from the helper, runs one query or write,
 * and reduces the outcome to a boolean, string or int. Writes log and swallow SQLException instead
 * of passing it on. Song rows are keyed by album id and song id joined with no separator, and
 * every song lookup rebuilds that key the same way, so callers pass only the two ids. Playlist
 * reads call getSong_src once per row to fill each song's sources, and the split-path methods hand
 * stored paths to SongSplit.
 */
package com.jaltevan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.model.Title;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Methods get the database through getReadableDatabase or getWritableDatabase on every call. The
 * helper keeps one open connection and returns it each time, so nested calls share it, such as
 * getMyplaylist calling getSong_src.
 */
public class MediaDB extends SQLiteOpenHelper {

    /**
     * The helper opens or creates this file by name, so a different name would give a new, empty
     * database built by onCreate.
     */
    private static final String DATABASE_NAME = "MediaDB.db";

    public MediaDB(Context context){
        // 5 is the schema version. A stored database with a lower version goes through onUpgrade
        // with the old and new numbers before the first query, while a new file goes through
        // onCreate only.
        super(context, DATABASE_NAME, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table images_dir (id_img_name text primary key ,dir_path text)");
        db.execSQL("create table songss_dir (id_song_name text primary key ,dir_path text,dir_path1 text,dir_path2 text,status INTEGER default 0)");
        db.execSQL("create table keys (id_key_name text primary key ,keyvalue text)");
        db.execSQL("create table helpshown (helpid TEXT)");
        db.execSQL("CREATE TABLE `font_size` ( `id` INTEGER PRIMARY KEY,`lyrics_font_size` INTEGER )");
        db.execSQL("create table myplaylist (playlist_id TEXT, song_id TEXT, album_id TEXT, album_name TEXT, song_artist TEXT,song_duration INTEGER, song_img_src TEXT, song_lang TEXT, song_name TEXT, song_srch TEXT, song_title_en TEXT, song_title_uni TEXT, song_lyrics TEXT, album_id_song_id TEXT, PRIMARY KEY (playlist_id,album_id_song_id))");
        db.execSQL("create table song_src (album_id TEXT, song_id TEXT, song_src TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `trans_notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `notification_title` TEXT , `notification_text` TEXT DEFAULT '',`album_id` TEXT DEFAULT '',`notification_shown` INTEGER DEFAULT 0) ");
    }

    /**
     * Upgrades in place without dropping any table, so rows already stored survive the version
     * change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // This matches only the exact step from 1 to 2. A jump from 1 to 3 or later is handled by
        // the next block, which also creates helpshown.
        if(oldVersion == 1 && newVersion == 2){
            db.execSQL("create table IF NOT EXISTS helpshown (helpid integer)");
        }
        // Runs for every upgrade from version 1 or later to version 3 or later. The CREATE
        // statements use IF NOT EXISTS so they can repeat on databases that already have those
        // tables; dir_path1, dir_path2 and status are added to songss_dir only below version 3,
        // which lacks them.
        if(oldVersion >= 1 && newVersion > 2){
            db.execSQL("create table IF NOT EXISTS helpshown (helpid integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `font_size` ( `id` INTEGER PRIMARY KEY,`lyrics_font_size` INTEGER )");
            db.execSQL("CREATE TABLE IF NOT EXISTS myplaylist (playlist_id TEXT, song_id TEXT, album_id TEXT, album_name TEXT, song_artist TEXT,song_duration INTEGER, song_img_src TEXT, song_lang TEXT, song_name TEXT, song_srch TEXT, song_title_en TEXT, song_title_uni TEXT, song_lyrics TEXT, album_id_song_id TEXT, PRIMARY KEY (playlist_id,album_id_song_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS song_src (album_id TEXT, song_id TEXT, song_src TEXT PRIMARY KEY)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `trans_notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `notification_title` TEXT , `notification_text` TEXT DEFAULT '',`album_id` TEXT DEFAULT '',`notification_shown` INTEGER DEFAULT 0) ");
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE `songss_dir` add `dir_path1` TEXT");
                db.execSQL("ALTER TABLE `songss_dir` add `dir_path2` TEXT");
                db.execSQL("ALTER TABLE `songss_dir` add `status` INTEGER default 0");
            }
        }
    }

    /**
     * Returns true when at least one helpshown row matches. Duplicate rows from repeated
     * insertHelpShown calls make no difference here.
     */
    public boolean getHelpShown(String helpid) {
        boolean group = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select helpid from helpshown where helpid = ?", new String[]{String.valueOf(helpid)});

        res.moveToFirst();
        if (res.getCount() > 0 )
            group = true;

        res.close();

        return group;
    }

    /**
     * Adds one song to the named playlist and returns true only when a row was inserted.
     * item.getTitle() must not be null, because the NullPointerException that would follow is not
     * an SQLException and would escape the catch.
     */
    public boolean insertMyplaylist(SongItem item,String playlistName){
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("playlist_id",playlistName);
            contentValues.put("song_id",item.getId());
            contentValues.put("album_id",item.getAlbumId());
            contentValues.put("album_name",item.getAlbumName());
            contentValues.put("song_artist",item.getArtist());
            contentValues.put("song_duration",item.getDuration());
            contentValues.put("song_img_src",item.getImgSrc());
            contentValues.put("song_lang",item.getLangs());
            contentValues.put("song_name",item.getName());
            contentValues.put("song_srch",item.getSrch());
            contentValues.put("song_title_en",item.getTitle().getEn());
            contentValues.put("song_title_uni",item.getTitle().getMr());
            contentValues.put("song_lyrics",item.getFullLyrics());
            // Uses the same joined form as the songss_dir keys. For example, album "A1" and song
            // "S7" give "A1S7". Together with playlist_id this value forms the key, so adding the
            // same song to the same playlist again throws and returns false.
            contentValues.put("album_id_song_id",item.getAlbumId()+item.getId());

            // insertOrThrow raises SQLException on a key clash, so duplicate adds end up in the
            // catch below.
            long i = db.insertOrThrow("myplaylist", null, contentValues);
            if(i != -1)
            {
                Log.e("DataBase","Post Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Appends the playlist's songs to the caller's list in cursor order, without clearing the list
     * first. Returns true when at least one row was read. The getter indices 1–12 follow the
     * select list, where index 0 is playlist_id, so any change to that list means renumbering
     * every getter.
     */
    public boolean getMyplaylist(String playlistName,ArrayList<SongItem> songItemArrayList){
        boolean group = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select playlist_id , song_id , album_id , album_name ,  song_artist ,song_duration , song_img_src , song_lang , song_name , song_srch ,  song_title_en , song_title_uni , song_lyrics  from myplaylist where playlist_id=?", new String[]{String.valueOf(playlistName)});

        // On an empty cursor moveToFirst leaves it past the end, which is why the count is checked
        // before any column is read.
        res.moveToFirst();
        if (res.getCount() > 0 ) {
            while(true){
                if(res.isAfterLast()){
                    break;
                }
                SongItem it = new SongItem();
                it.setId(res.getString(1));
                it.setAlbumId(res.getString(2));
                it.setAlbumName(res.getString(3));
                it.setArtist(res.getString(4));
                // song_duration is an INTEGER column, read here as a double for setDuration.
                it.setDuration(res.getDouble(5));

                ArrayList<String> src = new ArrayList<>();

                // Runs a second query for each playlist row to collect every source stored for
                // this album and song. A song with no song_src rows gets an empty list.
                getSong_src(res.getString(2),res.getString(1),src);

                it.setSrc(src);
                it.setImgSrc(res.getString(6));
                it.setLangs(res.getString(7));
                it.setName(res.getString(8));
                it.setSrch(res.getString(9));
                Title title = new Title();
                title.setEn(res.getString(10));
                title.setMr(res.getString(11));
                it.setTitle(title);
                it.setFullLyrics(res.getString(12));
                // The item is already fully built from the current row, so moving the cursor
                // before adding the item does not affect it.
                res.moveToNext();
                songItemArrayList.add(it);
                group = true;
            }
        }

        res.close();

        return group;
    }

    /**
     * Stores one source for a song; one song can hold many different sources. Because song_src is
     * the primary key, storing a source that already exists, even under another song, throws and
     * returns false.
     */
    public boolean insertSong_src(String album_id,String song_id,String song_src){
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("album_id", album_id);
            contentValues.put("song_id", song_id);
            contentValues.put("song_src", song_src);

            long i = db.insertOrThrow("song_src", null, contentValues);
            if(i != -1)
            {
                Log.e("DataBase","Post Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Appends every source for the album and song pair to the caller's list and returns true if
     * any were found. The list is not cleared first.
     */
    public boolean getSong_src(String album_id,String song_id,ArrayList<String> arrayList){
        boolean group = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select song_src from song_src where album_id=? and song_id = ?",
                new String[]{String.valueOf(album_id), String.valueOf(song_id)});

        res.moveToFirst();
        if (res.getCount() > 0 ) {
            while(true){
                if(res.isAfterLast()){
                    break;
                }
                arrayList.add(res.getString(0));
                res.moveToNext();
                group = true;
            }
        }

        res.close();

        return group;
    }
    /**
     * helpshown has no key, so each call adds another row, even for a helpid that is already
     * stored.
     */
    public boolean insertHelpShown(String helpid){
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("helpid", helpid);
            long i = db.insertOrThrow("helpshown", null, contentValues);
            if(i != -1)
            {
                Log.e("DataBase","Post Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }


    /**
     * Returns true only on the first call. After that the row with id 1 exists and the insert is
     * rejected.
     */
    public boolean insert_font_size(int font_size){
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            // The table holds a single row with the fixed id 1. A second insert violates the
            // primary key and returns false, so later changes go through update_font_size.
            contentValues.put("id", 1);
            contentValues.put("lyrics_font_size", font_size);
            long i = db.insertOrThrow("font_size", null, contentValues);
            if(i != -1)
            {
                Log.e("DataBase","Post Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Needs the row with id 1 that insert_font_size creates. Without that row, the update matches
     * nothing and no size is stored.
     */
    public boolean update_font_size(int font_size){
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("lyrics_font_size", font_size);
            long i = db.update("font_size", contentValues,"id=1",null);
            if(i != -1) {
                Log.d("DataBase", "Updated Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Returns the stored size, or 0 when no row exists yet or the query throws. A stored 0
     * therefore looks the same as no setting.
     */
    public int get_font_size(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res=null;
        int fontSize=0;
        try {
            res = db.rawQuery("select lyrics_font_size from font_size where id=1", null);

            res.moveToFirst();
            if (res.getCount() > 0)
                fontSize = res.getInt(0);
        } catch (SQLException e) {
            e.getMessage();
        } finally {
            if(res != null)
                res.close();
        }
        return fontSize;
    }

    /**
     * Returns the path stored for the image name, or "" when none is stored.
     */
    public String getImagePath(String id_img_name)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select dir_path from images_dir where id_img_name=?", new String[]{String.valueOf(id_img_name)});

        res.moveToFirst();
        String path="";
        if (res.getCount() > 0 )
            path = res.getString(0);

        if(res != null)
            res.close();

        return path;
    }

    /**
     * Looks up the joined key album_id+song_id and returns dir_path, or "" when no row exists.
     * Rows written by the split form of setSongPath leave dir_path unset.
     */
    public String getSongPath(String album_id,String song_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select dir_path from songss_dir where id_song_name=?", new String[]{album_id+song_id});

        res.moveToFirst();
        String path="";
        if (res.getCount() > 0 )
            path = res.getString(0);

        if(res != null)
            res.close();

        return path;
    }


    /**
     * Same lookup as getSongPath, but only a row whose status is 2 matches. Any other status
     * returns "", as if the song had no row.
     */
    public String getEncpSongPath(String album_id,String song_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select dir_path from songss_dir where id_song_name=? and status = 2", new String[]{album_id+song_id});

        res.moveToFirst();
        String path="";
        if (res.getCount() > 0 )
            path = res.getString(0);

        if(res != null)
            res.close();

        return path;
    }

    /**
     * Reads both split paths and passes them, with the caller's message array, to
     * SongSplit.playSplitsong, returning its result. With no row it returns "" without creating
     * SongSplit. The finally block closes the cursor even when playSplitsong throws IOException.
     */
    public String getSplitSongPath(String album_id,String song_id,Context context,String[] message) throws IOException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select dir_path1,dir_path2 from songss_dir where id_song_name=?", new String[]{album_id+song_id});

        res.moveToFirst();
        String path="";
        try {
            if (res.getCount() > 0 ){
                String path1  = res.getString(0);
                String path2  = res.getString(1);
                SongSplit songSplit = new SongSplit(context);
                path = songSplit.playSplitsong(path1, path2,message);
            }
        } finally {
            if(res != null)
                res.close();
        }

        return path;
    }

    /**
     * Returns the stored dir_path2 for the song, or "" when no row exists for the joined key.
     */
    public String isSplitSongPath_Present(String album_id,String song_id,Context context,String[] message) throws IOException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select dir_path1,dir_path2 from songss_dir where id_song_name=?", new String[]{album_id+song_id});

        res.moveToFirst();
        String path="";
        if (res.getCount() > 0 ){
            String path1  = res.getString(0);
            String path2  = res.getString(1);
            path=path2;
        }

        if(res != null)
            res.close();

        return path;
    }

    /**
     * Always calls SongSplit.deleteSplitsong and returns its result, passing empty strings for
     * both paths when no row exists. The songss_dir row is not removed here; deleteSongPath does
     * that. The cursor is closed even if deleteSplitsong throws.
     */
    public boolean deleteSplitSongPath(String album_id,String song_id,Context context) throws IOException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select dir_path1,dir_path2 from songss_dir where id_song_name=?", new String[]{album_id+song_id});

        res.moveToFirst();
        String path1="";
        String path2="";
        if (res.getCount() > 0 ){
            path1  = res.getString(0);
            path2  = res.getString(1);
        }
        SongSplit songSplit = new SongSplit(context);
        boolean isDeleted;
        try {
            isDeleted = songSplit.deleteSplitsong(album_id,song_id,path1,path2);
        } finally {
            if(res != null)
                res.close();
        }

        return isDeleted;
    }

    /**
     * Returns the row's status, or 0 when no row exists. A missing song therefore reads the same
     * as status 0, the column default.
     */
    public int getSongStatus(String album_id,String song_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select status from songss_dir where id_song_name=?", new String[]{album_id+song_id});

        res.moveToFirst();
        int status=0;
        if (res.getCount() > 0 )
            status = res.getInt(0);

        if(res != null)
            res.close();

        return status;
    }

    /**
     * True whenever a row exists for the joined key, whichever path columns it fills. setSongPath
     * uses this to choose between update and insert.
     */
    public boolean isSongPresent(String album_id,String song_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select dir_path from songss_dir where id_song_name=?", new String[]{album_id+song_id});

        res.moveToFirst();
        boolean status = false;
        if (res.getCount() > 0 )
            status = true;

        if(res != null)
            res.close();

        return status;
    }

    /**
     * Same query as getSongPath: returns dir_path, or "" when no row exists.
     */
    public String isSongPathPresent(String album_id,String song_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select dir_path from songss_dir where id_song_name=?", new String[]{album_id+song_id});

        res.moveToFirst();
        String path="";
        if (res.getCount() > 0 )
             path = res.getString(0);

        if(res != null)
            res.close();

        return path;
    }


    /**
     * Same test as isSongPresent: true for any row with the key, even one whose split path columns
     * are empty.
     */
    public boolean isSplitSongPresent(String album_id,String song_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select dir_path1,dir_path2 from songss_dir where id_song_name=?", new String[]{album_id+song_id});

        res.moveToFirst();
         boolean status = false;
        if (res.getCount() > 0 )
            status = true;
if(res != null)
            res.close();

        return status;
    }

    /**
     * Finds the songss_dir row keyed by Song_name alone. When album_name does not occur in that
     * key, it rekeys the row to album_name+Song_name. For example, album "A1", song "S7" and row
     * "S7" give "S7".indexOf("A1") == -1, so the row becomes "A1S7", the key other song methods
     * build. An empty album_name gives index 0, so no rename happens. Returns true whenever the
     * row existed, even if the rename failed.
     */
    public boolean isAlbumnamePresentinSong(String album_name,String Song_name)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select id_song_name from songss_dir where id_song_name=?", new String[]{String.valueOf(Song_name)});

        res.moveToFirst();
        boolean status = false;
        if (res.getCount() > 0 ){
            String id_name = res.getString(0);
            if(id_name.indexOf(album_name)==-1){
                update_SongName(album_name,Song_name);
            }
            status = true;
        }
        if(res != null)
            res.close();

        return status;
    }
    /**
     * Changes the key of the row keyed Song_name to album_name+Song_name. If a row with the new
     * key already exists, the primary key clash throws, is caught and gives false.
     */
    public boolean update_SongName(String album_name,String Song_name)
    {
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("id_song_name", album_name+Song_name);
            long i = db.update("songss_dir", contentValues,"id_song_name=?",new String[]{String.valueOf(Song_name)});
            if(i != -1) {
                Log.d("DataBase", "Updated Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Returns the value stored under the key name, or "" when no value is stored.
     */
    public String getKey(String id_key_name)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select keyvalue from keys where id_key_name=?", new String[]{String.valueOf(id_key_name)});

        res.moveToFirst();
        String key="";
        if (res.getCount() > 0 )
            key = res.getString(0);

        if(res != null)
            res.close();

        return key;
    }

    /**
     * Insert only. A second call for the same image name fails on the primary key and returns
     * false, and the first path stays in place.
     */
    public boolean setImagePath(String id_img_name,String dir_path)
    {
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("id_img_name", id_img_name);
            contentValues.put("dir_path", dir_path);
            long i = db.insertOrThrow("images_dir", null, contentValues);
            if(i != -1)
            {
                Log.e("DataBase","Post Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Split form: inserts a row with both part paths and the status, leaving dir_path unset. It
     * inserts only, so an existing row for the key makes it return false and stay unchanged.
     */
    public boolean setSongPath(String album_id,String song_id,String dir_path1,String dir_path2,int status1) {
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("id_song_name", album_id + song_id);
            contentValues.put("dir_path1", dir_path1);
            contentValues.put("dir_path2", dir_path2);
            contentValues.put("status", status1);

            long i = db.insertOrThrow("songss_dir", null, contentValues);
            if (i != -1) {
                Log.e("DataBase", "Post Successfully");
                status = true;
            }
        } catch (SQLException e) {
            Log.e("DataBase", e.getMessage());
        }
        return status;
    }

    /**
     * Single-path upsert. When a row already exists it is updated through updateSongPath and the
     * result stays false. true comes only from a new insert. status1 goes into the status column,
     * which getEncpSongPath filters on.
     */
    public boolean setSongPath(String album_id,String song_id,String dir_path,int status1)
    {
        boolean status = false;
        if(isSongPresent(album_id, song_id)) {
            updateSongPath(album_id, song_id, dir_path, status1);
        }
        else {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues contentValues = new ContentValues();

                contentValues.put("id_song_name", album_id + song_id);
                contentValues.put("dir_path", dir_path);
                contentValues.put("status", status1);

                long i = db.insertOrThrow("songss_dir", null, contentValues);
                if (i != -1) {
                    Log.e("DataBase", "Post Successfully");
                    status = true;
                }
            } catch (SQLException e) {
                Log.e("DataBase", e.getMessage());
                // If the insert fails, for example because a row for the key appeared after the
                // presence check, the values are written through an update instead. The method
                // still returns false.
                updateSongPath(album_id, song_id, dir_path, status1);
            }
        }
        return status;
    }

    /**
     * Removes the song's row by the joined key. An absent key deletes zero rows and the method
     * still returns true. Files named by the split paths are handled separately by
     * deleteSplitSongPath.
     */
    public boolean deleteSongPath(String album_id,String song_id)
    {
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            long i = db.delete("songss_dir",  "id_song_name = ?", new String[]{album_id + song_id});
            if(i != -1)
            {
                Log.e("DataBase","Post Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Sets dir_path and status on the existing row and keeps dir_path1 and dir_path2. With no
     * matching row, nothing changes.
     */
    public boolean updateSongPath(String album_id,String song_id,String dir_path,int status1)
    {
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("dir_path", dir_path);
            contentValues.put("status", status1);

            long i = db.update("songss_dir", contentValues,"id_song_name = ?",new String[]{album_id + song_id});
            if(i != -1)
            {
                Log.e("DataBase","Post Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Matches album_id and song_id as separate columns, not the joined album_id_song_id, and
     * removes the song from this playlist only.
     */
    public boolean deleteplaylistsong(String playlistName,String album_id,String song_id)
    {
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            long i = db.delete("myplaylist",  "playlist_id = ? and album_id = ? and song_id = ?",
                    new String[]{String.valueOf(playlistName), String.valueOf(album_id), String.valueOf(song_id)});
            if(i != -1)
            {
                Log.e("DataBase","Post Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }
    /**
     * True when a value is stored under the key name. setKeyPath uses this to choose between
     * update and insert.
     */
    private boolean isKeyPathPresent(String id_key_name)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select keyvalue from keys where id_key_name=?", new String[]{String.valueOf(id_key_name)});

        res.moveToFirst();
        boolean status = false;
        if (res.getCount() > 0 )
            status = true;

        if(res != null)
            res.close();

        return status;
    }

    /**
     * Upsert: updates keyvalue when the name exists, otherwise inserts a new row. The check and
     * the write are separate steps. If a row is added between them, the insert throws and the
     * method returns false.
     */
    public boolean setKeyPath(String id_key_name,String dir_path)
    {
        boolean status = false;
        if(isKeyPathPresent(id_key_name)) {
                try {
                    SQLiteDatabase db = this.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("keyvalue", dir_path);
                    long i = db.update("keys", contentValues, "id_key_name=?", new String[]{String.valueOf(id_key_name)});
                    if (i != -1) {
                        Log.d("DataBase", "Updated Successfully");
                        status = true;
                    }
                } catch (SQLException e) {
                    Log.e("DataBase", e.getMessage());
                }
            }
            else {
                try {

                    SQLiteDatabase db = this.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();

                    contentValues.put("id_key_name", id_key_name);
                    contentValues.put("keyvalue", dir_path);
                    long i = db.insertOrThrow("keys", null, contentValues);
                    if (i != -1) {
                        Log.e("DataBase", "Post Successfully");
                        status = true;
                    }
                } catch (SQLException e) {
                    Log.e("DataBase", e.getMessage());
                }
            }

        return status;
    }

    /**
     * AUTOINCREMENT gives each new notification a higher id than any before it, and
     * get_notifications relies on that for newest-first order. notification_shown comes from the
     * caller; a value of 0 makes the notification count as unseen in get_notificationscount.
     */
    public boolean insertNotificationShown(String notification_title, String notification_text,String album_id, int notification_shown){
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("notification_title", notification_title);
            contentValues.put("notification_text", notification_text);
            contentValues.put("album_id", album_id);
            contentValues.put("notification_shown", notification_shown);
            long i = db.insertOrThrow("trans_notification", null, contentValues);
            if(i != -1)
            {
                Log.e("DataBase","Post Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Appends every notification, newest first, to the caller's list, whether shown or not.
     * Returns true if any were added. The shown flag is not selected, so NotificationDataJSON does
     * not receive it.
     */
    public boolean get_notifications(ArrayList<NotificationDataJSON> notificationDataJSONArrayList){
        boolean group = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res=null;
        try {
            res = db.rawQuery("select id ,notification_title,notification_text,album_id from trans_notification order by id desc", null);

            res.moveToFirst();
            if (res.getCount() > 0) {
                while (true) {
                    if (res.isAfterLast()) {
                        break;
                    }
                    notificationDataJSONArrayList.add(new NotificationDataJSON(res.getInt(0), res.getString(1), res.getString(2), res.getString(3)));
                    res.moveToNext();
                    group = true;
                }
            }
        } catch (SQLException e) {
            e.getMessage();
        } finally {
            if(res != null)
                res.close();
        }
        return group;
    }


    /**
     * count(*) always yields exactly one row. The result is the number of notifications still
     * marked 0, or 0 if the query throws.
     */
    public int get_notificationscount(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res=null;
        int count=0;
        try {
            res = db.rawQuery("select count(*) from trans_notification where notification_shown=0", null);

            res.moveToFirst();
            if (res.getCount() > 0)
               count = res.getInt(0);

        } catch (SQLException e) {
            e.getMessage();
        } finally {
            if(res != null)
                res.close();
        }
        return count;
    }

    /**
     * Returns the shown flag for the id, or 0 when no such notification exists, which is the same
     * value as unseen.
     */
    public int is_notification_shown(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res=null;
        int count=0;
        try {
            res = db.rawQuery("select notification_shown from trans_notification where id="+id, null);

            res.moveToFirst();
            if (res.getCount() > 0)
                count = res.getInt(0);

        } catch (SQLException e) {
            e.getMessage();
        } finally {
            if(res != null)
                res.close();
        }
        return count;
    }

    /**
     * Removes the notification row with that id outright. A later is_notification_shown call for
     * it returns 0.
     */
    public boolean deleteNotification(int id) {
        boolean status = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("notification_shown", 1);
            long i = db.delete("trans_notification", "id=" + id, null);
            if (i != -1) {
                Log.d("DataBase", "Updated Successfully");
                status = true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Sets the flag to 1, which drops the notification from get_notificationscount while
     * get_notifications still lists it.
     */
    public boolean update_NotificationShown(int id){
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("notification_shown", 1);
            long i = db.update("trans_notification", contentValues,"id="+id,null);
            if(i != -1) {
                Log.d("DataBase", "Updated Successfully");
                status=true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

    /**
     * Removes every song row of the playlist. song_src rows stay, because they are keyed by source
     * per song, not per playlist.
     */
    public boolean deleteplaylist(String playlistName)
    {
        boolean status = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            long i = db.delete("myplaylist", "playlist_id = ?", new String[]{String.valueOf(playlistName)});
            if (i != -1) {
                Log.e("DataBase", "Post Successfully");
                status = true;
            }
        } catch (SQLException e) {
            Log.e("DataBase",e.getMessage());
        }
        return status;
    }

}
