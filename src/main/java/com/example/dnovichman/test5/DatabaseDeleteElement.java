/*
 * Deletes one land record in the background from a MySQL table named after a country and district.
 * It first checks that a row exists with the same type, value, owner, creation date and creator.
 * The task's three parameters must be a LocalDataType, a UserCredentials and a Context, in that
 * order. Connection settings come from the UserCredentials. The outcome is reported only through
 * toasts posted to the main looper. The returned ThreadDataWrite always wraps two newly created
 * containers that are never filled.
 */
package com.example.dnovichman.test5;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DatabaseDeleteElement extends AsyncTask<Object, Void, ThreadDataWrite> {

    public interface AsyncResponse {
        void processFinish(ThreadDataWrite output);
    }

    /**
     * Assigned in doInBackground and read by the toast Runnables, which run later on the main
     * thread.
     */
    Context context;
    public DatabaseDeleteElement(AsyncResponse delegate) {
    }

    @Override
    protected ThreadDataWrite doInBackground(Object... params) {

        DatabasePropertiesDataType obtainedProperties = new DatabasePropertiesDataType();
        DatabaseDataType restrictedData = new DatabaseDataType();
        // These casts run before any try block, so wrong parameter types or order throw
        // ClassCastException here and do not become a toast.
        LocalDataType propertiesData = (LocalDataType )params[0];
        UserCredentials userCredentials = (UserCredentials )params[1];
        context = (Context )params[2];

        // Example: country Kenya and district Nairobi give the table
        // Kenya_Nairobi_Land_Unverified. Backticks are doubled because the table name sits inside
        // backtick quotes, where a placeholder cannot stand in for an identifier.
        String country_district=userCredentials.userCountry+"_"+userCredentials.userDistrict;
        String table_name=(country_district+"_Land_Unverified").replace("`", "``");
        boolean deleted = false;

        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            Connection con = DriverManager.getConnection(userCredentials.dataServerName,userCredentials.databaseUserName,userCredentials.databasePassword);
            try
            {
                // Existence check. All five values are bound as strings through String.valueOf, so
                // a null object field is matched as the text "null" rather than SQL NULL.
                String sql = "SELECT * FROM `"+table_name+"` WHERE `Type`=?"+
                        " and `Value`=? and `Owner`=?" +
                        " and `Created_on`=?"+
                        " and `Created_by`=?"
                ;
                Log.i("SQL Result","doInBackground: "+sql);
                PreparedStatement st = con.prepareStatement(sql);
                st.setString(1, String.valueOf(propertiesData.objectType));
                st.setString(2, String.valueOf(propertiesData.value));
                st.setString(3, String.valueOf(propertiesData.owner));
                st.setString(4, String.valueOf(propertiesData.createdOn));
                st.setString(5, String.valueOf(propertiesData.createdBy));
                // The only thing used is whether at least one row matched; the row contents are
                // never read.
                boolean rt = st.executeQuery().next();
                if (rt)
                {
                    String createdAtString = propertiesData.createdAtString;
                    // The delete matches on creation date, creator and Created_at rather than on
                    // the fields checked above. Every row that shares those three values is
                    // removed.
                    String sql1 = "DELETE FROM `"+table_name+"` WHERE `Created_on`=?"+
                            " and `Created_by`=?"+
                            " and `Created_at`=?"
                    ;
                    Log.i("SQL Result Delete","doInBackground: "+sql1);
                    PreparedStatement st1 = con.prepareStatement(sql1);
                    st1.setString(1, String.valueOf(propertiesData.createdOn));
                    st1.setString(2, String.valueOf(propertiesData.createdBy));
                    st1.setString(3, String.valueOf(createdAtString));
                    // executeUpdate returns the number of affected rows, and any count above zero
                    // is treated as success.
                    deleted = st1.executeUpdate() > 0;
                }
            }
            catch(SQLException s)
            {
                // SQL errors are only printed. deleted stays false, so neither toast appears for
                // them.
                System.out.println("SQL statement is not executed!" + s);
            }
            con.close();
        }
        catch(Exception e)
        {
            // Any other failure, such as loading the driver, connecting or closing, is shown as
            // the same no-internet message. The Handler on the main looper is needed because
            // toasts must be shown from the main thread.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "Cannot delete element: No internet.", Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }
        if (deleted) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "Land deleted succesfully.", Toast.LENGTH_LONG).show();
                }
            });
        }
        // Both containers are still empty at this point.
        ThreadDataWrite threadDataWrite  = new ThreadDataWrite(obtainedProperties,restrictedData);
        return threadDataWrite;
    }

    protected void onPostExecute(ThreadData result) {
    }


}
