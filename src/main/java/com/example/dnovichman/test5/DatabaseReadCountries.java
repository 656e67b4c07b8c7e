/*
 * Looks up one country by name in the countries table on a background thread. It builds a
 * DistrictStructureDefinition from the result, wraps it in a ThreadDataCountry and hands it to the
 * delegate on the main thread. Connection settings come from a UserCredentials created with its
 * default values. Columns 2, 3 and 4 each hold a semicolon-separated list, and the i-th entries of
 * the names, centres and geometry lists describe the same district. Failures are only printed, and
 * a definition that is empty or partly filled is still returned.
 */
package com.example.dnovichman.test5;

import android.os.AsyncTask;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DatabaseReadCountries extends AsyncTask<String, Void, ThreadDataCountry> {

    public interface AsyncResponse {
        void processFinish(ThreadDataCountry output);
    }

    /**
     * Must not be null, because onPostExecute calls it without checking.
     */
    public AsyncResponse delegate=null;

    public DatabaseReadCountries(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected ThreadDataCountry doInBackground(String... strings) {

        // Only the first argument is used, as the country name.
        String countryName = strings[0];
        UserCredentials userCredentials=new UserCredentials();
        DistrictStructureDefinition districtStructureDefinition  = new DistrictStructureDefinition();

        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            Connection con = DriverManager.getConnection(userCredentials.dataServerName,userCredentials.databaseUserName,userCredentials.databasePassword);
            try
            {
                String sql1 = "SELECT * FROM `countries` WHERE `name`=?";
                PreparedStatement prest = con.prepareStatement(sql1);
                prest.setString(1, countryName);
                ResultSet rs = prest.executeQuery();

                // If several rows share the name, each row appends its districts. The vectors are
                // then rebuilt from every entry collected so far.
                while (rs.next())
                {
                    String namesString = rs.getString(2);
                    // Example: a names value "North;South" splits into two entries, so the centres
                    // and geometry values must each split into at least two. Otherwise the loop
                    // index throws ArrayIndexOutOfBoundsException, which the outer catch prints.
                    String[] names = namesString.split(";");
                    String centres = rs.getString(3);
                    String[] centresSimple = centres.split(";");
                    String geom = rs.getString(4);
                    String[] geomSimple = geom.split(";");

                    districtStructureDefinition.countryName = countryName;

                    for (int i =0;i<names.length;i++)
                    {
                        districtStructureDefinition.districtNames.add(names[i]);
                        districtStructureDefinition.districtCentresLatLonString.add(centresSimple[i]);
                        districtStructureDefinition.districtGeometryLatLonString.add(geomSimple[i]);
                    }
                    DistrictStructure ds  = new DistrictStructure();
                    districtStructureDefinition.districtCentresLatLonVector = ds.stringToLatLonVec(districtStructureDefinition.districtCentresLatLonString);
                    districtStructureDefinition.districtGeometryLatLonVector = ds.stringToLatLonArray(districtStructureDefinition.districtGeometryLatLonString);
                }
                prest.close();
            }

            catch(SQLException s)
            {
                // The exception is not printed here. The connection is still closed below.
                System.out.println("SQL statement is not executed!");
            }
            con.close();

        }
        catch(Exception e) {
            e.printStackTrace();
        }

        ThreadDataCountry threadDataCountry  = new ThreadDataCountry(districtStructureDefinition);
        return threadDataCountry;
    }

    @Override
    protected void onPostExecute(ThreadDataCountry result) {
        delegate.processFinish(result);
    }


}
