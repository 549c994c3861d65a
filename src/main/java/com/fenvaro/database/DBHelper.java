/*
 * Manages a local SQLite database named PCLDB.sqlite, holding an Inbox and a Sentbox table,
 * through Android's SQLiteOpenHelper. Query methods return open Cursors that callers read and
 * close; the insert, update and delete methods go through the writable database; copyDataBase
 * copies the database file byte for byte to external storage. Several methods catch exceptions
 * instead of propagating them, so failures show up as a null cursor, a false result or a skipped
 * write.
 */
package com.fenvaro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {

	Context context;

	public static String INBOX_TABLE = "Inbox";
	public static String SENTBOX_TABLE = "Sentbox";

	private static String DBNAME = "PCLDB.sqlite";

	public DBHelper(Context applicationcontext) {
		// SQLiteOpenHelper calls onCreate when the database is first created and onUpgrade when
		// the stored version is lower than the 3 passed here.
		super(applicationcontext, DBNAME, null, 3);
		context = applicationcontext;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every Inbox column except _id is NOT NULL with no default, so SQLite rejects a
		// ContentValues row that lacks any of them and nothing is inserted.
		String CreateInbox = "CREATE TABLE IF NOT EXISTS \"Inbox\" "
				+ "(\"_id\" INTEGER PRIMARY KEY  NOT NULL , "
				+ "\"MPMessageDID\" VARCHAR NOT NULL , "
				+ "\"SentAt\" VARCHAR NOT NULL , "
				+ "\"MPMessage\" VARCHAR NOT NULL , "
				+ "\"FromMpCode\" VARCHAR NOT NULL , "
				+ "\"MessageStatus\" VARCHAR NOT NULL , "
				+ "\"MPName\" VARCHAR NOT NULL , "
				+ "\"MPRank\" VARCHAR NOT NULL , "
				+ "\"MessageDate\" VARCHAR NOT NULL , "
				+ "\"MessageDate1\" VARCHAR NOT NULL , "
				+ "\"GetSetFlag\" VARCHAR NOT NULL )";

		String CreateSentbox = "CREATE TABLE IF NOT EXISTS \"Sentbox\" "
				+ "(\"_id\" INTEGER PRIMARY KEY  NOT NULL , "
				+ "\"MPMessageID\" VARCHAR NOT NULL , "
				+ "\"MessageType\" VARCHAR NOT NULL , "
				+ "\"MPMessage\" VARCHAR NOT NULL , "
				+ "\"MessageSentDate\" VARCHAR NOT NULL , "
				+ "\"MessageSentTime\" VARCHAR NOT NULL )";

		db.execSQL(CreateInbox);
		db.execSQL(CreateSentbox);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int version_old, int current_version) {
		// Because both CREATE statements use IF NOT EXISTS, an upgrade leaves existing tables and
		// their rows as they are; only a missing table gets created.
		onCreate(db);
	}

	public void copyDataBase() throws IOException {

		// Open your local db as the input stream
		FileInputStream myInput = null;

		// Folder of the copy on external storage
		String outFileName = null;
		OutputStream myOutput = null;

		try {

			// Open your local db as the input stream
			myInput = new FileInputStream(context.getDatabasePath(DBNAME.toString()).getAbsolutePath());

			// Folder of the copy on external storage
			outFileName = Environment.getExternalStorageDirectory() +"/PCL Live/Database/";

			File fileDir = new File(outFileName, DBNAME);
			fileDir.getParentFile().mkdirs();

			myOutput = new FileOutputStream(fileDir);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of file, which ends the loop; each pass writes exactly the
			// count read, so a final partial chunk, e.g. 300 bytes of the 1024-byte buffer, is
			// copied without trailing bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

		} catch (Exception e) {

			e.toString();


			// Any other exception is wrapped, so callers only ever see an IOException from this
			// method.
			throw (e instanceof IOException) ? (IOException) e : new IOException(e);
		} finally {
			// Close the streams
			if (myOutput != null) {
				myOutput.flush();
				myOutput.close();
			}
			if (myInput != null) {
				myInput.close();
			}
		}
	}

	public Cursor getData(String tableName) {
		SQLiteDatabase db = null;
		Cursor res = null;
		try {
			db = this.getReadableDatabase();
			// The table name is joined into the SQL text, so it must name an existing table; if
			// opening or querying fails, null is returned.
			res = db.rawQuery("Select * from " + tableName, null);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return res;

	}

	/* Get MaxMessageDID of the Inbox table*/
	public Cursor getMaxInboxMessageDID() {
		SQLiteDatabase db = null;
		Cursor res = null;
		try {
			db = this.getReadableDatabase();
			// An aggregate without GROUP BY always yields one row, so moveToFirst succeeds even on
			// an empty table; the column is then NULL, and callers must check for that before
			// reading it.
			res = db.rawQuery(
					"SELECT MAX(MPMessageDID) AS MPMessageDID FROM " + INBOX_TABLE,
					null);
			res.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/* Get MaxMessageID of the Sentbox table*/
	public Cursor getMaxSentboxMessageDID() {
		SQLiteDatabase db = null;
		Cursor res = null;
		try {
			db = this.getReadableDatabase();
			res = db.rawQuery("SELECT MAX(MPMessageID) AS MPMessageID FROM "
					+ SENTBOX_TABLE, null);
			res.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/* Insert data into table */
	public void insertData(String TABLE, ContentValues cv) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.insert(TABLE, null, cv);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public boolean updateMessageReadUnreadStatus(String _id) {
		boolean getSuccessMessageCount=false;
		int NoOfRowsAffected = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues args = new ContentValues();
			args.put("GetSetFlag", "0");
			// Sets GetSetFlag to "0" on the row whose _id matches; the result is true only when at
			// least one row changed, and false for an unknown id or any exception.
			NoOfRowsAffected=db.update(INBOX_TABLE, args, "_id = ?", new String[] { _id });
			if(NoOfRowsAffected>0){
				getSuccessMessageCount= true;
				
			}
			else{
				getSuccessMessageCount=false;
			}

		} catch (Exception e) {
			e.toString();
		}
		return getSuccessMessageCount;

	}


	public void deleteData() {
		String query = "";

		SQLiteDatabase db = this.getWritableDatabase();

		// Clears every Inbox row and leaves Sentbox as it is; nothing here is caught, so any
		// exception reaches the caller.
		query = "DELETE FROM " + INBOX_TABLE;
		Log.d("query", query);
		db.execSQL(query);

	}
}
