/*
 * Reads every land record from one district's table on a background thread and returns the records
 * to the delegate on the main thread. The country and district names choose the table, and
 * connection settings come from a default UserCredentials. Each row is copied column by column
 * into the parallel lists of a DatabasePropertiesDataType. The Coordinates column is parsed by
 * getLatLon and stringtoLatLon into one point list and one altitude list per row. The second
 * container in the result, restrictedData, gets no rows, and its count is set to 0.
 */
package com.example.dnovichman.test5;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseThread extends AsyncTask<String, Void, ThreadData> {

        public interface AsyncResponse {
            void processFinish(ThreadData output);
        }

        /**
         * Must not be null, because onPostExecute calls it without checking.
         */
        public AsyncResponse delegate=null;

    public DatabaseThread(AsyncResponse delegate) {
        this.delegate = delegate;
    }

        @Override
        protected ThreadData doInBackground(String... strings) {

            // The district comes first and the country second. For example, ("Nairobi", "Kenya")
            // reads the table Kenya_Nairobi_Land_Unverified.
            String districtName = strings[0];
            String countryName = strings[1];
            String countryDistrict=countryName+"_"+districtName;
            UserCredentials userCredentials=new UserCredentials();
            DatabasePropertiesDataType obtainedProperties = new DatabasePropertiesDataType();
            DatabaseDataType restrictedData = new DatabaseDataType();

            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(userCredentials.dataServerName,userCredentials.databaseUserName,userCredentials.databasePassword);
                try
                {

                    // Most columns are read by position below, so this column order must stay in
                    // step with those indexes: 2 is Approved, 11 is Value, 18 is Created_at and 20
                    // is Coordinates.
                    String sql1 = "SELECT `Id`, `Approved`, `Type`, `Name`, `Reason`, `Address_1`, `Address_2`, `Address_3`, `Address_4`, `Owner`, `Value`," +
                            " `Created_on`, `Created_by`, `Approved_on`, `Approved_by`, `Last_modified_on`, `Last_modified_by`, `Created_at`, `Created_at_accuracy`, `Coordinates`, `Make_public`, `Height` "+
                            "FROM `"+(countryDistrict+"_Land_Unverified").replace("`", "``")+"`";

                    PreparedStatement prest = con.prepareStatement(sql1);
                    ResultSet rs = prest.executeQuery();

                    int count=0;
                    while (rs.next())
                    {
                        // Approved is parsed as an integer, and any value above 0 counts as true.
                        // A null or non-numeric value throws NumberFormatException, which is not
                        // an SQLException. The outer catch then ends the whole read, with some
                        // lists partly filled and numberOfObjects left at 0.
                        Boolean ap = Integer.parseInt(rs.getString(2))>0;
                        obtainedProperties.featureApproved.add(ap);
                        obtainedProperties.featureType.add(rs.getString(3));
                        obtainedProperties.propertyName.add(rs.getString(4));
                        obtainedProperties.featureReason.add(rs.getString(5));
                        obtainedProperties.featureAddress1.add(rs.getString(6));
                        obtainedProperties.featureAddress2.add(rs.getString(7));
                        obtainedProperties.featureAddress3.add(rs.getString(8));
                        obtainedProperties.featureAddress4.add(rs.getString(9));
                        // Example: parts A, B, C and D give "A, B, C, D". A null part appears as
                        // the text null.
                        obtainedProperties.propertyAddress.add(rs.getString(6) + ", " + rs.getString(7) + ", " + rs.getString(8) + ", " + rs.getString(9));
                        obtainedProperties.propertyOwner.add(rs.getString(10));
                        obtainedProperties.propertyValue.add(Integer.parseInt(rs.getString(11)));
                        obtainedProperties.propertyCreatedOn.add(rs.getString(12));
                        obtainedProperties.propertyCreatedBy.add(rs.getString(13));
                        obtainedProperties.propertyApprovedOn.add(rs.getString(14));
                        obtainedProperties.propertyApprovedBy.add(rs.getString(15));
                        obtainedProperties.propertyLastModified.add(rs.getString(16));
                        obtainedProperties.propertyLastModifiedBy.add(rs.getString(17));
                        obtainedProperties.featureCreatedAt.add(rs.getString(18));
                        // Make_public and Height are read by column label instead of by position.
                        // Height must parse as a float, or the same outer catch ends the read.
                        Boolean ap_pub = Integer.parseInt(rs.getString("Make_public"))>0;
                        obtainedProperties.featureBuildingHeight.add(Float.parseFloat(rs.getString("Height")));
                        obtainedProperties.featureMakePublic.add(ap_pub);
                        String coorRow = rs.getString(20);
                        LocalDataType latlng = getLatLon(coorRow);
                        ArrayList<LatLng> llTemp=new ArrayList<LatLng>();
                        for (int i=0;i<latlng.longitude.size();i++)
                        {
                            double lat = latlng.latitude.get(i);
                            double lon = latlng.longitude.get(i);
                            llTemp.add(new LatLng(lat,lon));
                        }
                        obtainedProperties.arrayLatLon.add(llTemp);
                        // Stores the altitude list that getLatLon built, not a copy. The cast
                        // requires that list to be an ArrayList at run time.
                        ArrayList<Double> arrAltTmp = (ArrayList<Double>)latlng.altitude;
                        obtainedProperties.arrayAlt.add(arrAltTmp);
                        count++;
                    }
                    // Assigned only after the loop ends normally.
                    obtainedProperties.numberOfObjects = count;
                    prest.close();

                }

                catch(SQLException s)
                {
                    System.out.println("SQL statement is not executed!");
                }
                // Always 0, because no rows are ever added to restrictedData.
                restrictedData.numberOfObjects=0;
                con.close();

            }
            catch(Exception e) {
                e.printStackTrace();
            }
            ThreadData threadData = new ThreadData(obtainedProperties, restrictedData);
            return threadData;
        }

        @Override
        protected void onPostExecute(ThreadData result) {
            delegate.processFinish(result);
        }

        // Parses space-separated "lon,lat[,alt]" points into a LocalDataType
        private LocalDataType getLatLon(String row) {

            LocalDataType ls = new LocalDataType();
            // Points are split on single spaces. A leading space or a double space produces an
            // empty point, and parsing it throws NumberFormatException.
            String[] points=row.split(" ");
            for (int i = 0; i < points.length; i++)
            {
                // stringtoLatLon returns [lat, lon, alt], so index 1 is the longitude and index 0
                // is the latitude.
                double[] numbers = stringtoLatLon(points[i]);
                ls.longitude.add(numbers[1]);
                ls.latitude.add(numbers[0]);
                ls.altitude.add(numbers[2]);
            }
            return ls;
        }

        /**
         * The input order is lon,lat[,alt], but the output is [lat, lon, alt]. Example:
         * "36.8,-1.3,1700" gives {-1.3, 36.8, 1700.0}, and "36.8,-1.3" gives an altitude of 0.
         * Fewer than two items throws IndexOutOfBoundsException, and any items after the third are
         * ignored.
         */
        public double[] stringtoLatLon(String s)
        {
            double[] lla = new double[3];
            List<String> items = new ArrayList<>(Arrays.asList(s.split(",")));
            lla[1]=Double.parseDouble(items.get(0));
            lla[0]=Double.parseDouble(items.get(1));
            if (items.size()==2){
                lla[2]=0;
            }else{
                lla[2]=Double.parseDouble(items.get(2));
            }

            return lla;
        }
}
