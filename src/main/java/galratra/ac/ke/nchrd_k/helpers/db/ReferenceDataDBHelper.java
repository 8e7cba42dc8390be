/*
 * Stores and reads reference lists, such as counties, violent acts and organizations, in eleven
 * fixed tables of the database DBHelper opens. saveReferenceData loads a JSON payload whose object
 * keys name the tables, and clearReferenceData empties all eleven. Each getter returns one column
 * of one table. getMultiSelectValuesList turns several selected keys into one comma-joined string
 * of values.
 */
package galratra.ac.ke.nchrd_k.helpers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceDataDBHelper extends DBHelper {

    //table identifiers
    private static final String TABLE_CATEGORY = "feedback_category";
    private static final String TABLE_POLICE_REACTION = "police_reaction";
    private static final String TABLE_VOTER_IDENTIFICATION = "voter_identification";
    private static final String TABLE_VIOLENT_ACTS = "violent_act";
    private static final String TABLE_CHALLENGE_TYPES = "challenge_type";
    private static final String TABLE_COUNTY = "county";
    private static final String TABLE_PERPETRATOR_CATEGORY = "perpetrator_category";
    private static final String TABLE_ALERT_CONTACTS = "alert_contact";
    private static final String TABLE_ELECTORAL_ENV = "electoral_environment";
    private static final String TABLE_MONITOR_CATEGORY = "monitor_category";
    private static final String TABLE_ORGANIZATIONS = "organization";


    public ReferenceDataDBHelper(Context context) {
        super(context);
    }

    /**
     * method to truncate all reference data tables
     * @return
     */
    public boolean clearReferenceData() {
        // Lists all eleven table constants. A new reference table must be added here too, or it
        // keeps its old rows across a clear.
        String[] tableNames = {TABLE_ALERT_CONTACTS, TABLE_CHALLENGE_TYPES, TABLE_COUNTY, TABLE_ELECTORAL_ENV, TABLE_ORGANIZATIONS, TABLE_PERPETRATOR_CATEGORY, TABLE_POLICE_REACTION, TABLE_VIOLENT_ACTS, TABLE_CATEGORY, TABLE_VOTER_IDENTIFICATION, TABLE_MONITOR_CATEGORY};

        for (int index=0; index<tableNames.length; index++) {
            // Each truncate opens and closes the database on its own.
            super.truncateTable(tableNames[index]);
            Log.d("TRUNCATE TABLE ", tableNames[index]);
        }

        // Always returns true; an error from a truncate throws instead.
        return true;
    }

    public boolean saveReferenceData(String referenceData) {
        // Expects a JSON array of objects, each mapping table names to arrays of row objects keyed
        // by column name. For example, [{"county":[{"id":"1","name":"X"}]}] inserts one county row
        // with id and name. One handle serves every insert with no transaction, so rows inserted
        // before a JSONException stay and the method returns false.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            JSONArray reference = new JSONArray(referenceData);
            for(int i =0; i < reference.length(); i++) {
                JSONObject object = reference.getJSONObject(i);
                Log.d("TABLE DATA", object.toString());
                Iterator keys = object.keys();

                while(keys.hasNext()) {
                    String tableName = keys.next().toString();
                    JSONArray tableData = object.getJSONArray(tableName);

                    for (int j=0; j<tableData.length(); j++) {
                        ContentValues contentValues = new ContentValues();

                        JSONObject rowObject = tableData.getJSONObject(j);
                        Iterator rowKeys = rowObject.keys();
                        while (rowKeys.hasNext()) {
                            String key = rowKeys.next().toString();
                            // Every value is read through getString, so the number 5 is stored as
                            // "5".
                            String value = rowObject.getString(key);
                            contentValues.put(key, value);
                        }
                        // insert reports a failure, such as an unknown table or column, by
                        // returning -1 rather than throwing. That row is skipped and the loop goes
                        // on.
                        db.insert(tableName, null, contentValues);
                    }
                }
            }
            db.close();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * get feedback categories
     * @param columnName
     * @return
     */
    public ArrayList<String> getFeedbackCategory(String columnName) {
        // Each getter passes its fixed table to the unfiltered column read, and columnName picks
        // which column's values come back.
        return getTableValuesArrayList(TABLE_CATEGORY, columnName);
    }

    public ArrayList<String> getPoliceReaction(String columnName) {
        return getTableValuesArrayList(TABLE_POLICE_REACTION, columnName);
    }

    public ArrayList<String> getViolentActs(String columnName) {
        return getTableValuesArrayList(TABLE_VIOLENT_ACTS, columnName);
    }

    public ArrayList<String> getVoterIdentification(String columnName) {
        return getTableValuesArrayList(TABLE_VOTER_IDENTIFICATION, columnName);
    }

    public ArrayList<String> getChallangeTypes(String columnName) {
        return getTableValuesArrayList(TABLE_CHALLENGE_TYPES, columnName);
    }

    public ArrayList<String> getCounty(String columnName) {
        return getTableValuesArrayList(TABLE_COUNTY, columnName);
    }

    public ArrayList<String> getPerpetratorCategory(String columnName) {
        return getTableValuesArrayList(TABLE_PERPETRATOR_CATEGORY, columnName);
    }

    public ArrayList<String> getAlertContacts(String columnName) {
        return getTableValuesArrayList(TABLE_ALERT_CONTACTS, columnName);
    }

    public ArrayList<String> getElectoralEnvironment(String columnName) {
        return getTableValuesArrayList(TABLE_ELECTORAL_ENV, columnName);
    }

    public ArrayList<String> getMonitorCategory(String columnName) {
        return getTableValuesArrayList(TABLE_MONITOR_CATEGORY, columnName);
    }

    public ArrayList<String> getOrganizations(String columnName) {
        return getTableValuesArrayList(TABLE_ORGANIZATIONS, columnName);
    }

    public String getMultiSelectValuesList(String tableName, String whereColumn, String valueColumn, List<String> whereArg) {
        // For each key in whereArg, in order, collects valueColumn from the rows where whereColumn
        // equals that key and appends each value plus a comma. Keys ["1","3"] matching "Riot" and
        // "Arson" give "Riot,Arson,", with a trailing comma. Keys with no row add nothing,
        // repeated keys add their values again, and an empty list gives an empty string.
        SQLiteDatabase db = this.getReadableDatabase();
        StringBuffer sb = new StringBuffer();
        Cursor cr = null;
        for (String s : whereArg) {
            cr = db.query(tableName, new String[]{valueColumn},
                    whereColumn + " = ?", new String[]{s}, null, null, null);

            if (null != cr) {
                if (cr.getCount() > 0) {
                    for (cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
                        sb.append(cr.getString(cr.getColumnIndex(valueColumn)));
                        sb.append(",");
                    }
                }
                // each query opens its own cursor, so release it before the next one
                cr.close();
            }
        }

        // cr still points at the last cursor, which was already closed inside the loop. When
        // whereArg is empty, cr stays null and this step is skipped.
        if (null != cr) {
            cr.close();
        }
        db.close();

        return sb.toString();
    }
}
