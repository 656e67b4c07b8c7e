/*
 * Inserts one road or path into a MySQL table on a remote server from an AsyncTask background
 * thread and reports the result with toasts. doInBackground unpacks feature data, user credentials
 * and a Context, serialises the first point list unchanged, and builds an INSERT whose feature
 * fields are bound parameters while position, accuracy and coordinates are literals in the SQL
 * text. Failures set the shared success flag. A Runnable posted to the main looper reads that flag
 * and picks the toast.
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

////////////////////////////////////////////////////////////////////////////////////////////
//
// Write data on the path to the online database
//
////////////////////////////////////////////////////////////////////////////////////////////

public class DatabaseWritePathThread extends AsyncTask<Object, Void, ThreadDataWritePath> {
    /**
     * Only ever cleared; read by the final Runnable on the main thread.
     */
    boolean success = true;

    /**
     * Set in doInBackground and read later by the posted Runnables.
     */
    Context context;

    public DatabaseWritePathThread(AsyncResponse delegate) {
    }
    public interface AsyncResponse {
        /**
         * Callback type a caller implements to accept a ThreadDataWritePath.
         */
        void processFinish(ThreadDataWritePath threadData);
    }

    /**
     * data must hold, in order, a DatabaseDataType, a UserCredentials and a Context; only entry 0
     * of each feature list is used, so one path is written per call.
     */
    @Override
    protected ThreadDataWritePath doInBackground(Object... data) {
        Connection con = null;
        DatabasePropertiesDataType obtainedProperties = new DatabasePropertiesDataType();
        DatabaseDataType restrictedData = new DatabaseDataType();
        DatabaseDataType databaseData = (DatabaseDataType)data[0]; // features data
        UserCredentials userCredentials = (UserCredentials)data[1]; // user data
        context = (Context) data[2];

        String tableName;
        // For country "A" and district "B" this gives "A_B_Paths_Unverified".
        tableName = userCredentials.userCountry + "_" + userCredentials.userDistrict + "_Paths_Unverified";

        // get user position (also stored in Create Time)
        String userLatLonStr = userCredentials.userLatLngPosition.latitude + "," + userCredentials.userLatLngPosition.longitude;

        FileHandler fileHandler = new FileHandler();

        // Unlike a parcel, the point list is serialised as given, with no closing point appended.
        String arrayLatLonAlt = fileHandler.getLatLonAltStr(databaseData.arrayLatLon.get(0));
        String downloadFile = "";
        // Becomes the literal 0 or 1 in Approved; a null entry fails unboxing outside the try.
        int approved =  databaseData.featureApproved.get(0) ? 1 : 0 ;

        PreparedStatement st;

        try {
            // A missing driver class or a failed connection skips the inner try and reaches the
            // outer catch.
            Class.forName("com.mysql.jdbc.Driver");
            // JDBC URL jdbc:mysql://HOST:PORT/db_Name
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
                        + " `Coordinates`," //20
                        + " `File`," //21
                        + " `Make_public`," //22
                        + " `Height` ) VALUES (";  //23
                // Id and Approved are literals, so parameter 1 is Type (column 3) and parameter 15
                // is Last_modified_by (column 17); with four more literals after that, Make_public
                // and Height are 16 and 17.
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
                        + "\"" + downloadFile + "\","
                        + "?," //Public
                        + "?"; //Height
                sql = sql + ")";
                // feature values are bound as parameters
                st = con.prepareStatement(sql);
                // String.valueOf stores a null entry as the text "null".
                st.setString(1, String.valueOf(databaseData.featureType.get(0)));
                st.setString(2, String.valueOf(databaseData.featureName.get(0)));
                // toString throws NullPointerException on a null Reason, which goes to the outer
                // catch, not the SQLException one.
                st.setString(3, databaseData.featureReason.get(0).toString());
                st.setString(4, String.valueOf(databaseData.featureAddress1.get(0)));
                st.setString(5, String.valueOf(databaseData.featureAddress2.get(0)));
                st.setString(6, String.valueOf(databaseData.featureAddress3.get(0)));
                st.setString(7, String.valueOf(databaseData.featureAddress4.get(0)));
                st.setString(8, String.valueOf(databaseData.featureOwnedBy.get(0)));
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
            catch (SQLException s)
            {
                // Swallowed after flagging failure, so con.close below still runs.
                success = false;
                System.out.println("SQL statement is not executed!" + s);
            }
            con.close();
        }
        catch (Exception e) {
            // Set before posting, so the final Runnable is sure to see false.
            success = false;
            // Toasts need a Looper thread, so each is posted to the main looper.
            Handler handler = new Handler(this.context.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "Cannot save: No internet.", Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }

        Handler handler = new Handler(this.context.getMainLooper());

        // success is read when the Runnable runs on the main thread, after this method has
        // finished writing it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(success == true) {
                    Toast.makeText(context.getApplicationContext(), "Road saved succesfully.", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(context.getApplicationContext(), "Road not saved.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Built from the empty objects made at the start, so it carries no server data.
        ThreadDataWritePath threadData = new ThreadDataWritePath(obtainedProperties, restrictedData);
        return threadData;
    }
    @Override
    protected void onPostExecute(ThreadDataWritePath threadData) {
        // GUI thread
    }
}
