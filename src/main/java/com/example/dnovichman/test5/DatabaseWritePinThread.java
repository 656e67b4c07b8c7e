/*
 * Inserts one pinned address into a MySQL table on a remote server from an AsyncTask background
 * thread. doInBackground unpacks feature data, user credentials and a Context, serialises the
 * first point list, and binds the feature fields as parameters of an INSERT into the user's
 * country and district "_Pins_Unverified" table. Position, accuracy and coordinates are written
 * into the SQL text. A Runnable posted to the main looper reads the shared success flag and shows
 * a saved or not-saved toast.
 */
package com.example.dnovichman.test5;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DatabaseWritePinThread extends AsyncTask<Object, Void, ThreadDataWritePin> {
    /**
     * Starts true; cleared by an SQL failure here and, on other failures, inside the posted
     * Runnable.
     */
    boolean success = true;
    /**
     * Set in doInBackground and read by the Runnables on the main thread.
     */
    Context context;
    public DatabaseWritePinThread(AsyncResponse delegate) {
    }
    public interface AsyncResponse {
        /**
         * Callback type a caller implements to accept a ThreadDataWritePin.
         */
        void processFinish(ThreadDataWritePin threadData);
    }

    /**
     * data must hold, in order, a DatabaseDataType, a UserCredentials and a Context; only entry 0
     * of each list is written.
     */
    @Override
    protected ThreadDataWritePin doInBackground(Object... data) {
        Connection con = null;
        DatabasePropertiesDataType obtainedProperties = new DatabasePropertiesDataType();
        DatabaseDataType restrictedData = new DatabaseDataType();
        DatabaseDataType databaseData = (DatabaseDataType)data[0]; // features data
        UserCredentials userCredentials = (UserCredentials)data[1]; // user data
        context = (Context) data[2];

        String tableName;
        // For country "A" and district "B" this yields "A_B_Pins_Unverified".
        tableName = userCredentials.userCountry + "_" + userCredentials.userDistrict + "_Pins_Unverified";

        // get user position (also stored in Create Time)
        String userLatLonStr = userCredentials.userLatLngPosition.latitude + "," + userCredentials.userLatLngPosition.longitude;

        //Save area data
        FileHandler fileHandler = new FileHandler();
        // The pin's point list is serialised as given, with no closing point added.
        String arrayLatLonAlt = fileHandler.getLatLonAltStr(databaseData.arrayLatLon.get(0));
        // Stored as the literal 0 or 1; a null entry fails unboxing before the try.
        int approved =  databaseData.featureApproved.get(0) ? 1 : 0 ;

        PreparedStatement st;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            // dataServerName is the JDBC URL; a failed connect throws to the outer catch.
            con = DriverManager.getConnection(userCredentials.dataServerName, userCredentials.databaseUserName, userCredentials.databasePassword);

            try {
                String sql = "INSERT INTO `" + tableName + "`("
                        + "`Id`," // 1
                        + " `Approved`," //2
                        + " `Type`," //3
                        + " `Name`," //4
                        + " `Reason`," //5
                        + " `Address_1`," //6
                        + " `Address_2`," //7
                        + " `Address_3`," //8
                        + " `Address_4`," //9
                        + " `Owner`," //10
                        + " `Value`," //11
                        + " `Created_on`," //12
                        + " `Created_by`," //13
                        + " `Approved_on`," //14
                        + " `Approved_by`," //15
                        + " `Last_modified_on`," //16
                        + " `Last_modified_by`," //17
                        + " `Created_at`," //18
                        + " `Created_at_accuracy`," //19
                        + " `Coordinates`," //20 arrayLatLonAlt
                        + " `File`," //21  download file
                        + " `Make_public`," //22
                        + " `Height` ) VALUES (";  //23
                // Id and Approved are literals, so parameters start at Type: parameter 1 is column
                // 3. Make_public and Height are parameters 16 and 17.
                sql = sql + "1," //1
                        + approved + ","
                        + "?," // Type
                        + "?," // Name
                        + "?," // Reason
                        + "?," // Address_1
                        + "?," // Address_2
                        + "?," // Address_3
                        + "?," // Address_4
                        + "?," // Owner
                        + "?," // Value
                        + "?," // Created_on
                        + "?," // Created_by
                        + "?," // Approved_on
                        + "?," // Approved_by
                        + "?," // Last_modified_on
                        + "?," // Last_modified_by
                        + "\"" + userLatLonStr + "\","
                        + userCredentials.userGPSQuality + "," //accr
                        + "\"" + arrayLatLonAlt + "\","
                        + "\"" + "" + "\"," // download File
                        + "?," // Make_public
                        + "?"; // Height
                sql = sql + ")";
                // feature values are bound as parameters
                st = con.prepareStatement(sql);
                // String.valueOf stores a null entry as the text "null".
                st.setString(1, String.valueOf(databaseData.featureType.get(0)));
                st.setString(2, String.valueOf(databaseData.featureName.get(0)));
                // toString throws on a null Reason, and that exception goes to the outer catch.
                st.setString(3, databaseData.featureReason.get(0).toString());
                st.setString(4, String.valueOf(databaseData.featureAddress1.get(0)));
                st.setString(5, String.valueOf(databaseData.featureAddress2.get(0)));
                st.setString(6, String.valueOf(databaseData.featureAddress3.get(0)));
                st.setString(7, String.valueOf(databaseData.featureAddress4.get(0)));
                st.setString(8, String.valueOf(databaseData.featureOwnedBy.get(0)));
                // setObject lets the driver choose the SQL type from the Java value.
                st.setObject(9, databaseData.featureValue.get(0));
                st.setString(10, String.valueOf(databaseData.featureCreatedOn.get(0)));
                st.setString(11, String.valueOf(databaseData.featureCreatedBy.get(0)));
                st.setString(12, String.valueOf(databaseData.featureApprovedOn.get(0)));
                st.setString(13, String.valueOf(databaseData.featureApprovedBy.get(0)));
                st.setString(14, String.valueOf(databaseData.featureLastModifiedOn.get(0)));
                st.setString(15, String.valueOf(databaseData.featureLastModifiedBy.get(0)));
                st.setObject(16, databaseData.featureMakePublic.get(0));
                st.setObject(17, databaseData.featureBuildingHeight.get(0));
                st.execute();
            }
            catch (SQLException s) {
                System.out.println("SQL statement is not executed!" + s);
                // Not rethrown, so the connection is still closed below.
                success = false;
            }

            con.close();

        }

        catch (Exception e) {
            Handler handler = new Handler(this.context.getMainLooper());
            // Toasts must be shown on a Looper thread, hence the post to the main looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    success = false;
                    Toast.makeText(context.getApplicationContext(), "Cannot save: No internet.", Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }

        Handler handler = new Handler(this.context.getMainLooper());

        // The flag is read when this Runnable runs on the main thread, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(success == true) {
                    Toast.makeText(context.getApplicationContext(), "Address saved succesfully.", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(context.getApplicationContext(), "Address not saved.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Wraps the empty objects created at the start, so no server data is returned.
        ThreadDataWritePin threadData = new ThreadDataWritePin(obtainedProperties, restrictedData);
        return threadData;
    }
    @Override
    protected void onPostExecute(ThreadDataWritePin threadData) {
        // GUI thread
    }
}
