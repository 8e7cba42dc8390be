/*
 * Opens the app's single SQLite database and offers generic column reads, keyed updates and
 * deletes, and whole-table clears that subclasses build on. When the database file does not yet
 * exist, onCreate reads the schema file line by line and runs each line as one SQL statement. It
 * then records in SessionManager that setup ran. Each read or write method opens the database
 * itself and closes it before returning, so no connection is held between calls. The schema
 * version is fixed at 1.
 */
package galratra.ac.ke.nchrd_k.helpers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import galratra.ac.ke.nchrd_k.activities.Onboarding.SplashActivity;
import galratra.ac.ke.nchrd_k.config.AppConfig;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    /**
     * Read once when the class loads, so every instance opens this same file.
     */
    private static final String DB_NAME = AppConfig.getAppDbName();
    private Context context;

    /**
     * Column names shared with subclasses.
     */
    protected static final String CREATED_BY = "createdBy";
    protected static final String CREATED = "created";
    protected static final String LATITUDE = "latitude";
    protected static final String LONGITUDE = "longitude";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Returns every row's value of one column as a string, in the order SQLite yields them. An
     * empty table gives an empty list.
     */
    public ArrayList<String> getTableValuesArrayList(String tableName, String columnName) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> al = new ArrayList<>();
        Cursor cr = db.query(tableName, new String[]{columnName},
                null, null, null, null, null);

        if (null != cr) {
            if (cr.getCount() > 0) {
                al.clear();
                for (cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
                    al.add(cr.getString(cr.getColumnIndex(columnName)));
                }
            }
            cr.close();
            db.close();
        } else {
            System.out.println("Error: Nothing retrieved");
            db.close();
        }
        return al;
    }

    public ArrayList<String> getTableValuesArrayList(String tableName, String columnName, String whereClause, String whereArg) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> al = new ArrayList<>();
        // whereClause is a single column name compared for equality with the bound whereArg. For
        // example, "county_id" and "5" query county_id = ? with 5 and return the column for
        // matching rows only.
        Cursor cr = db.query(tableName, new String[]{columnName},
                whereClause + " = ?", new String[]{whereArg}, null, null, null);

        if (null != cr) {
            if (cr.getCount() > 0) {
                al.clear();
                for (cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
                    al.add(cr.getString(cr.getColumnIndex(columnName)));
                }
            }
            cr.close();
            db.close();
        } else {
            System.out.println("Error: Nothing retrieved");
            db.close();
        }
        return al;
    }

    /**
     * method to update table row
     * @param tableName
     * @param values
     * @param whereClause
     * @param whereArg
     */
    public void updateRow(String tableName, ContentValues values, String whereClause, String whereArg) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Uses the same one-column equality form as the filtered read. Every matching row is
        // updated, and nothing happens when no row matches.
        db.update(tableName, values, whereClause + " = ?", new String[]{whereArg});
        db.close();
    }

    /**
     * Method to delete table row
     * @param tableName
     * @param whereClause
     * @param whereArg
     */
    public void deleteRow(String tableName, String whereClause, String whereArg) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose column equals whereArg. The value is bound as an argument rather
        // than spliced into the SQL.
        db.delete(tableName, whereClause + " =? ", new String[]{whereArg});
        db.close();
    }

    /**
     * truncate table data
     * @param tableName
     */
    public void truncateTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes all rows but keeps the table and its schema.
        db.delete(tableName, null, null);
        db.close();
    }

    /**
     * Runs the statements in list order on the handle given, so onCreate can pass the database
     * being created instead of reopening it. The first failing statement throws, and the
     * statements after it are skipped.
     */
    public void runMultipleSQL(ArrayList<String> sqlStatements, SQLiteDatabase db) {
        for (String sql : sqlStatements) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this once, for a new database file, inside a transaction. An
        // exception here rolls the tables back, and onCreate runs again on the next open.
        ArrayList<String> sqlStatements = getSetupSQLStringArray();
        runMultipleSQL(sqlStatements, db);
        // Flagged only after every statement has run without throwing.
        SessionManager.setSetUpRun(context);
        Log.w("DB INIT ==>", String.valueOf(SessionManager.isSetupRun(context)));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public ArrayList<String> getSetupSQLStringArray() {
        // The schema is kept in the app's private files, where SplashActivity downloads it.
        File file = new File(context.getFilesDir(), SplashActivity.schemaFileName);
        // Each line of the schema file must hold one complete statement, because lines are never
        // joined. Line order is execution order.
        ArrayList<String> createTableSql = new ArrayList<String>();
        String createTableString;

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {

            while ((createTableString = br.readLine()) != null) {
                createTableSql.add(createTableString);
            }

        } catch (Exception e) {
            // Without the schema no table can be made. Failing here leaves the database uncreated
            // and setup not flagged, so both run again once the schema is there.
            throw new SQLiteException("Schema not read from " + file, e);
        }

        return createTableSql;
    }

    public ArrayList<Object> getAllIncidents() {
        // Returns a new empty list on each call; nothing is queried.
        ArrayList<Object> allResults = new ArrayList<Object>();
        return allResults;
    }

    public void setSynced(String type, String uid) {
    }

    public String getTableName() {
        return "";
    }

    public String getRowId() {
        return "";
    }

    public String getIDColumnName() {
        return "";
    }
}
