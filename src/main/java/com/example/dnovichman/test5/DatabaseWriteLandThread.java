/*
 * Inserts one land parcel into a MySQL table on a remote server from an AsyncTask background
 * thread, then reports the outcome with toasts. doInBackground takes the feature data, the user's
 * credentials and a Context as three positional arguments. It builds an INSERT in which the
 * feature fields are bound parameters and the user position, GPS accuracy and serialised parcel
 * outline are written straight into the SQL text, and runs it over JDBC. The success and context
 * fields are shared with Runnables posted to the main looper.
 */
package com.example.dnovichman.test5;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

///////////////////////////////////////////////////////////////////////////////////
//
// Write data on the parcel to the online database
//
///////////////////////////////////////////////////////////////////////////////////

public class DatabaseWriteLandThread extends AsyncTask<Object, Void, ThreadDataWrite> {

    public DatabaseWriteLandThread(AsyncResponse delegate) {
    }

    /**
     * Starts true and is only ever cleared, by a failed insert or a failed connection; the toast
     * choice at the end reads it.
     */
    boolean success = true;
    /**
     * required for toast timer to work
     */
    Context context;

    // use this interface in caller
    public interface AsyncResponse {
        /**
         * Callback type a caller implements to accept a ThreadDataWrite.
         */
        void processFinish(ThreadDataWrite threadData);
    }

    /**
     * Runs off the UI thread; data must be, in order, a DatabaseDataType, a UserCredentials and a
     * Context, or the casts throw ClassCastException. Only entry 0 of each feature list is read,
     * so one parcel is written per call.
     */
    @Override
    protected ThreadDataWrite doInBackground(Object... data) {
        Connection con = null;
        PreparedStatement st;
        // Both are created empty and only wrapped into the result, so the returned ThreadDataWrite
        // carries nothing read from the server.
        DatabasePropertiesDataType obtainedProperties = new DatabasePropertiesDataType();
        DatabaseDataType restrictedData = new DatabaseDataType();
        DatabaseDataType databaseData = (DatabaseDataType)data[0]; // features data
        UserCredentials userCredentials = (UserCredentials)data[1]; // user data
        // Kept in a field because the posted Runnables read it later, on the main thread.
        context = (Context) data[2]; 
        String tableName;

        if (databaseData.featureType.get(0).trim().replaceAll(" ", "").compareTo("Restricted") == 0) {
            tableName = userCredentials.userCountry + "_" + userCredentials.userDistrict + "_Land_Restricted_Verified";
        } else {
            tableName = userCredentials.userCountry + "_" + userCredentials.userDistrict + "_Land_Unverified";
        }

        tableName = userCredentials.userCountry + "_" + userCredentials.userDistrict + "_Land_Unverified";

        // get user position (also stored in Create Time)
        // Stored as "lat,lon" in Created_at, for example "51.5,-0.12"; it is the user's position,
        // not the parcel's.
        String userLatLonStr = userCredentials.userLatLngPosition.latitude + "," + userCredentials.userLatLngPosition.longitude;

        //Save area data
        FileHandler fileHandler = new FileHandler();
        // The outer ring of the parcel; if the list is empty, get(0) on the next line throws
        // before any connection is opened.
        List<LatLng> areaLatLonCollection = databaseData.arrayLatLon.get(0);
        // The list belongs to databaseData, so the caller's own data gains the point: four corners
        // become five points, the last equal to the first.
        areaLatLonCollection.add(areaLatLonCollection.get(0)); // add first point to close the shape
        String arrayLatLonAlt = fileHandler.getLatLonAltStr(areaLatLonCollection);
        String downloadFile = "";
        // Written into Approved as a literal 0 or 1; a null entry would fail unboxing here,
        // outside the try.
        int approved =  databaseData.featureApproved.get(0) ? 1 : 0 ;

        try {
            // Loads the MySQL driver so DriverManager can resolve the URL; a missing class goes to
            // the outer catch.
            Class.forName("com.mysql.jdbc.Driver");
            // dataServerName serves as the JDBC URL; a failed connection throws before the inner
            // try, so it reaches the outer catch and the no-internet toast.
            con = DriverManager.getConnection(userCredentials.dataServerName, userCredentials.databaseUserName, userCredentials.databasePassword);
            try {
                // The table name sits in backticks in the SQL text because JDBC parameters can
                // only stand for values.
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
                // Id and Approved are literals, so parameter numbers run two behind the column
                // numbers above: Type is column 3 but parameter 1. Created_at through File are
                // also literals, which makes Make_public and Height parameters 16 and 17.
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
                // String.valueOf turns a null entry into the text "null" instead of throwing.
                st.setString(1, String.valueOf(databaseData.featureType.get(0)));
                st.setString(2, String.valueOf(databaseData.featureName.get(0)));
                // Reason uses toString, which throws NullPointerException on null; that is not an
                // SQLException, so it reaches the outer catch.
                st.setString(3, databaseData.featureReason.get(0).toString());
                st.setString(4, String.valueOf(databaseData.featureAddress1.get(0)));
                st.setString(5, String.valueOf(databaseData.featureAddress2.get(0)));
                st.setString(6, String.valueOf(databaseData.featureAddress3.get(0)));
                st.setString(7, String.valueOf(databaseData.featureAddress4.get(0)));
                st.setString(8, String.valueOf(databaseData.featureOwnedBy.get(0)));
                // setObject lets the driver pick the SQL type from the Java value, here and for
                // Make_public and Height.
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
                // Not rethrown, so the connection below is still closed and only the "Land not
                // saved." toast appears.
                success = false;
                System.out.println("SQL statement is not executed!" + s);
            }
            con.close();
        }

        catch (Exception e)
        {
            // Driver, connection or runtime errors end here; the user then sees two toasts, this
            // one and "Land not saved." below.
            success = false;
            // Toasts need a Looper thread, so they are posted to the main looper rather than shown
            // from the background thread.
            Handler handler = new Handler(this.context.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    success = false;

                    Toast.makeText(context.getApplicationContext(), "Cannot save: No internet.", Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }

        // success is read here on the background thread, after every path above has set it, so the
        // toast chosen is fixed before posting.
        Handler handler = new Handler(this.context.getMainLooper());
        if(success == true){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "Land saved succesfully.", Toast.LENGTH_LONG).show();

                }
            });
        }
        else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "Land not saved.", Toast.LENGTH_LONG).show();
                }
            });
        }
        ThreadDataWrite threadData = new ThreadDataWrite(obtainedProperties, restrictedData);
        return threadData;
    }
    protected void onPostExecute(ThreadData threadData) {
    }
}
