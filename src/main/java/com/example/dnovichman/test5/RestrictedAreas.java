/*
 * Shows a near-full-screen popup describing one polygon, picked by ID from lists passed in the
 * launching Intent. Where the polygon's index falls decides whether the restricted-area layout or
 * the property layout is used. onCreate reads the extras and finds the index. It computes
 * perimeter, area and elevation difference through GeometricCalculations and converts them with
 * convertDistance and convertAreas into the unit held in userCredentials. It then fills the views
 * and plots the vertex altitudes. For an unapproved property the creator may tick a delete box,
 * and that choice is written back into the same Intent and returned as the activity result.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

//takes an arraylist of restriced areas, maybe a long precise string of points and some altitude 
//and find the distances between the geo points, display them when asked to
//input of a super long long lat and altitude data and an arraylist with restriced geo points, these will be sent to geometry calculations
public class RestrictedAreas extends Activity {
	 /**
	  * Launching Intent. In the property branch it is also reused as the result Intent, so extras
	  * put here travel back to the caller.
	  */
	 Intent mps;
	 /**
	  * Application context, used for the delete warning Toast.
	  */
	 Context context;
	 /**
	  * Set in onCreate only when the current user created the property and it is not approved. It
	  * gates both the delete checkbox and the delete decision.
	  */
	 boolean canDelete = false;
	 /**
	  * Returned as deleteReturnProperties. It becomes true only when canDelete holds and the
	  * delete box is checked.
	  */
	 boolean deleteThisObject = false;
	GeometricCalculations geometricCalculations = new GeometricCalculations() ;
	UnitsConverter unitConverter = new UnitsConverter();
	/**
	 * Holds the preferred length unit and currency read from the Intent. Both conversion helpers
	 * read its unit field.
	 */
	UserCredentials userCredentials = new UserCredentials();
    /**
     * Shown in place of the value or owner when the object's make-public flag is false.
     */
    String noDataText = "Not available";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		mps = getIntent();

        // One altitude list per restricted polygon, indexed like the restricted coordinate lists.
        ArrayList<ArrayList<Double>> restrictedAltitudes= (ArrayList<ArrayList<Double>>) mps.getSerializableExtra("restrictedAlt");
		
		// Must be non-null before any conversion, because convertDistance and convertAreas call
		// compareTo on it and a missing extra would throw NullPointerException.
		userCredentials.userPreferredLengthUnit = mps.getStringExtra("LengthUnit");
		userCredentials.currency = mps.getStringExtra("Currency");
		String curPolygonId = mps.getStringExtra("PolygonID");
		
		// The ID, name, reason and area lists hold restricted objects first and then properties,
		// so one index j addresses them all. Restricted-only lists use j directly, while property
		// lists use j minus numRestrictedObjects.
		ArrayList<String> featureReason = mps.getExtras().getStringArrayList("PolygonsReasons");
		ArrayList<String>  polygonIDs = mps.getExtras().getStringArrayList("PolygonIDs");
		ArrayList<String>  polygonNames = mps.getExtras().getStringArrayList("PolygonsNames");
		ArrayList<Double>  polygonAreas = (ArrayList<Double>) mps.getSerializableExtra("PolygonsArea");
		ArrayList<String> restrictedAddress =  mps.getExtras().getStringArrayList("restrictedPolygonsAddress");
		ArrayList<String> restrictedCreatedOnList =   mps.getExtras().getStringArrayList("restrictedPolygonsCreatedOn");
		ArrayList<String> restrictedCreatedByList = mps.getExtras().getStringArrayList("restrictedPolygonsCreatedBy");
		ArrayList<String> restrictedLastModifiedOn = mps.getExtras().getStringArrayList("restrictedPolygonsLastModifiedOn");
		ArrayList<String> restrictedManagedBy = mps.getExtras().getStringArrayList("restrictedPolygonsManagedBy");
		ArrayList<String> restrictedApprovedOn = mps.getExtras().getStringArrayList("restrictedPolygonsApprovedOn");
		ArrayList<String> restrictedApprovedByList = mps.getExtras().getStringArrayList("restrictedPolygonsApprovedBy");
		ArrayList<Boolean> restrictedApproved = (ArrayList<Boolean>) mps.getSerializableExtra("restrictedPolygonsApproved");
		ArrayList<Integer> restrictedValue = (ArrayList<Integer>) mps.getSerializableExtra("restrictedPolygonsValue");
		 ArrayList<String>  propertyApprovedOn = (ArrayList<String>)  mps.getExtras().getSerializable("propertyApprovedOn");
		 ArrayList<String>  propertyApprovedBy = (ArrayList<String>) mps.getExtras().getSerializable("propertyApprovedBy");
		 ArrayList<String> propertyLastModified = (ArrayList<String>)  mps.getExtras().getSerializable("propertyLastModified");
		 ArrayList<String> propertyLastModifiedOn = (ArrayList<String>) mps.getExtras().getSerializable("propertyLastModifiedOn");
		 ArrayList<String> propertyAddress = mps.getExtras().getStringArrayList("propertyAddresses");
		 ArrayList<Integer> propertyValue = (ArrayList<Integer>) mps.getSerializableExtra("propertyValues");
		 ArrayList<Boolean> propertyApproved = (ArrayList<Boolean>) mps.getSerializableExtra("propertyApproved");
		 ArrayList<String> propertyLastCreatedOn = (ArrayList<String>) mps.getExtras().getSerializable("propertyCreatedOn");
		 ArrayList<String> propertyLastCreatedBy = (ArrayList<String>) mps.getExtras().getSerializable("propertyCreatedBy");
		 ArrayList<String> propertyLastOwnedBy = (ArrayList<String>) mps.getExtras().getSerializable("propertyOwnedBy");
		 ArrayList<String> propertyComments = (ArrayList<String>) mps.getExtras().getSerializable("propertyReason");
		 ArrayList<String> propertyType = (ArrayList<String>) mps.getExtras().getSerializable("propertyType"); 
		
		ArrayList<ArrayList<Double>> arrayLonRestricted = (ArrayList<ArrayList<Double>>) mps.getSerializableExtra("RestrictedDataArrayLon");
		 ArrayList<ArrayList<Double>> arrayLatRestricted= (ArrayList<ArrayList<Double>>) mps.getSerializableExtra("RestrictedDataArrayLat");
		 
		 ArrayList<Float> propertyBuildingHeights = (ArrayList<Float>) mps.getSerializableExtra("propertyBuildingHeights");
		 ArrayList<Float> restrictedBuildingHeights = (ArrayList<Float>) mps.getSerializableExtra("restrictedBuildingHeights");
		 ArrayList<Boolean> restrictedMakePublic = (ArrayList<Boolean>) mps.getSerializableExtra("restrictedMakePublic");
		 ArrayList<Boolean> propertyMakePublic = (ArrayList<Boolean>) mps.getSerializableExtra("propertyMakePublic"); 
		 
        String currentUser = mps.getStringExtra("CurrentUserLocal");
		context = getApplicationContext();	
		// Number of leading entries in polygonIDs that are restricted areas. It is 0 if the extra
		// is missing, and then every polygon takes the property branch.
		int numRestrictedObjects = mps.getIntExtra("NumberOfRestrictedObjects", 0);	

		//get size info
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		String tempName = "", tempReason="",tempAddress="",tempCreatedOn = "",tempApprovedby="",tempLastmodifiedonOn="",tempApprovedOn="";
		boolean tempApproved = false;
		int value=0;
		int polygonID=0;

		// Defaults that stay in place if no entry matches the requested ID.
		float buildingHeight = 10;
		boolean makePublic = true;

		// Linear search for the requested ID. With duplicates the last match wins, and with no
		// match polygonID stays 0.
		for(int j=0; j<polygonIDs.size(); j++){
			if(polygonIDs.get(j).equals(curPolygonId)){
				polygonID=j;
			}
		}
		
		
		// Screen size in pixels. The popup is later sized to 99% of each dimension, so a width of
		// 1080 gives 1069 after truncation.
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// Indexes below the restricted count select the restricted layout. For example, with 3
		// restricted objects index 2 is restricted and index 3 is the first property.
		if(polygonID<numRestrictedObjects){
			 setContentView(R.layout.restricted_area); //set restricted areas layout
		// Repeats the search to copy this polygon's fields. It matches the same entries as the
		// loop above, so the values come from index polygonID.
		for(int j=0; j<polygonIDs.size(); j++){
			if(polygonIDs.get(j).equals(curPolygonId)){
				tempName = polygonNames.get(j);
				tempReason = featureReason.get(j);
				double area=  polygonAreas.get(j); 
				tempAddress = restrictedAddress.get(j);	
				String tempManagedby = restrictedManagedBy.get(j);
				tempApprovedby = restrictedApprovedByList.get(j);
				tempApprovedOn = restrictedApprovedOn.get(j);
				tempLastmodifiedonOn = restrictedLastModifiedOn.get(j);
				tempCreatedOn = restrictedCreatedOnList.get(j);
				tempApproved = restrictedApproved.get(j);
				value = restrictedValue.get(j);
				buildingHeight = restrictedBuildingHeights.get(j);
				makePublic = restrictedMakePublic.get(j);
				
				
			}
		}
		//Set the altiude difference and perimeter
		TextView perimeter_text = (TextView)findViewById(R.id.perimeter_text);
		// Each label carries the unit, so the converted numbers below read correctly.
		perimeter_text.setText("Perimeter ("+userCredentials.userPreferredLengthUnit+"):");
		
		TextView altitude_diff_text = (TextView)findViewById(R.id.altitude_diff_text);
		altitude_diff_text.setText("Alt. Diff. ("+userCredentials.userPreferredLengthUnit+"):");
		
		TextView area_text = (TextView)findViewById(R.id.area_text);
		area_text.setText("Area ("+userCredentials.userPreferredLengthUnit+"^2):");
		
		TextView value_text_name = (TextView)findViewById(R.id.value_text_name);
		value_text_name.setText("Value ("+userCredentials.currency+"):");
		
		
		// Copies of this polygon's vertex coordinates. lats.size() also sets how many altitudes
		// are taken and plotted.
		ArrayList<Double> lons = new ArrayList<Double>(arrayLonRestricted.get(polygonID));
		ArrayList<Double> lats = new ArrayList<Double>(arrayLatRestricted.get(polygonID));
		
		GeometricCalculations geometricCalculations = new GeometricCalculations();
		
		// The perimeter is converted and then truncated to an int, so 123.9 units shows as 123.
		int perimeter = (int) convertDistance(geometricCalculations.calculatePerimeter(lats, lons));
		double area = geometricCalculations.calculateArea(lats, lons);
		// localArea is later shown truncated in the same way.
		double localArea = convertAreas(area);
		
		ArrayList<Double> altArray = new ArrayList <Double>();
		// Takes one altitude per vertex. This polygon's altitude list therefore needs at least
		// lats.size() entries, or get throws IndexOutOfBoundsException.
		for(int i=0; i<lats.size(); i++){
			altArray.add(restrictedAltitudes.get(polygonID).get(i));	
		}
		
		// The difference is computed on raw altitudes, and only the result is converted.
		int altDiff = (int) convertDistance(
				geometricCalculations.calculateElevationDiff(altArray));
		
		TextView perimeterText = (TextView)findViewById(R.id.restricted_area_perimeter);
		perimeterText.setText(String.valueOf(perimeter));
		
		TextView altDiffText = (TextView)findViewById(R.id.restricted_area_altitude_difference);
		altDiffText.setText(String.valueOf(altDiff));
		//restricted area values spinner
		Spinner dropdown_type = (Spinner)findViewById(R.id.spinner_restricted_type); 
        // Single fixed choice, because this layout only describes restricted areas.
        String[] items_type = new String[]{ "Restricted"};
        ArrayAdapter<String> adapter_type = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, items_type);
        dropdown_type.setAdapter(adapter_type);
		
		TextView valueText = (TextView)findViewById(R.id.restricted_value);
		// The value is replaced by noDataText unless the area is public.
		if(makePublic){
			String val = String.valueOf(value);
			valueText.setText(val);
		}else{
			valueText.setText(noDataText);
		}
		
		TextView nameText = (TextView)findViewById(R.id.restricted_area_name);
		nameText.setText(tempName);
		
		TextView reasonText = (TextView)findViewById(R.id.restricted_area_reason);
		reasonText.setText(tempReason);
		
		TextView areaText = (TextView)findViewById(R.id.restricted_area_area);
		areaText.setText(String.valueOf((int)localArea));
		
		// The building height is shown as stored, with no unit conversion.
		TextView buildingHeightText = (TextView)findViewById(R.id.property_height);
		buildingHeightText.setText(String.valueOf(buildingHeight));
		
		CheckBox checkBox = (CheckBox)findViewById(R.id.restricted_approved_checkbox);
		checkBox.setChecked(tempApproved);
		
		// keep the approval checkbox read-only by undoing every click
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself before onClick runs, so flipping it back keeps the
				// shown approval unchanged. For example, a checked box is unchecked by the click
				// and rechecked at once.
				if(((CheckBox)v).isChecked()){
					((CheckBox)v).setChecked(false);
				}else{
					((CheckBox)v).setChecked(true);
				}
			}
		});
		
		TextView addressText = (TextView)findViewById(R.id.street_address);
		addressText.setText(tempAddress);
		
		TextView approvedByText = (TextView)findViewById(R.id.online_save_approved_by);
		approvedByText.setText(tempApprovedby);
		
		TextView approvedOn = (TextView)findViewById(R.id.online_save_approved_on);
		approvedOn.setText(tempApprovedOn);
		
		TextView LastModifiedText = (TextView)findViewById(R.id.online_save_last_modifiedon);
		LastModifiedText.setText(tempLastmodifiedonOn);
		
		TextView createdOnText = (TextView)findViewById(R.id.online_save_created_on);
		createdOnText.setText(tempCreatedOn);
		
		///Create a graph to display altitude data
		GraphView graph = (GraphView)findViewById(R.id.graph);
		LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>();
		
		// X is the vertex index and Y is the converted altitude. Passing lats.size() as
		// maxDataPoints keeps every point, and true scrolls to the last one.
		for(int j=0; j<lats.size(); j++){
			series.appendData(new DataPoint(j, convertDistance(altArray.get(j))), true, lats.size());
		}
		
		graph.addSeries(series);
		graph.setTitle("Terrain elevation ("+userCredentials.userPreferredLengthUnit+")");
		
		//resize popup
		getWindow().setLayout( (int) (width*0.99), (int) (height*0.99));
		
		//ok button 
		Button okButton = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.online_save_ok_button);

		// OK only closes the popup, because this branch sets no activity result.
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		}else{
			// Property layout. Property lists are indexed from 0, so each lookup below subtracts
			// numRestrictedObjects from the combined index.
			setContentView(R.layout.properties);
			
			TextView perimeter_text = (TextView)findViewById(R.id.perimeter_text);
			perimeter_text.setText("Perimeter ("+userCredentials.userPreferredLengthUnit+"):");
			
			TextView altitude_diff_text = (TextView)findViewById(R.id.altitude_diff_text);
			altitude_diff_text.setText("Alt. Diff. ("+userCredentials.userPreferredLengthUnit+"):");
			
			TextView area_text = (TextView)findViewById(R.id.area_text);
			area_text.setText("Area ("+userCredentials.userPreferredLengthUnit+"^2):");
			
			TextView value_text_name = (TextView)findViewById(R.id.value_text_name);
			value_text_name.setText("Value ("+userCredentials.currency+"):");
			
			// Only the property layout has a labelled building-height row.
			TextView buildingHeight_text_name = (TextView)findViewById(R.id.height_text);
			buildingHeight_text_name.setText("Building height ("+userCredentials.userPreferredLengthUnit+"):");
			
			
			ArrayList<ArrayList<Double>> propertyAltitudes = (ArrayList<ArrayList<Double>>) mps.getSerializableExtra("propertyAlt");
			 ArrayList<ArrayList<Double>> arrayLonProperties = (ArrayList<ArrayList<Double>>) mps.getSerializableExtra("propertyDataArrayLon");
			 ArrayList<ArrayList<Double>> arrayLatProperties = (ArrayList<ArrayList<Double>>) mps.getSerializableExtra("propertyDataArrayLat");
			 ArrayList propertyDataAlt =  (ArrayList) mps.getSerializableExtra("propertyDataArrayAlt");
			String approve_on="" ;
			String approve_by = "";
			String created_on="";
			String created_by=""; 
			String lastmodified = "" ;
		
			String local_owner = "";	
			String local_comments ="";
			String localPropertyType = ""; 
			int tempvalueProperties = 0;
			boolean approved = false;
		    
			// property lists are indexed after the restricted objects
			for(int k=numRestrictedObjects; k<polygonIDs.size(); k++){
						// For example, with numRestrictedObjects 3 and a match at k 4, the
						// property fields come from index 1. The name shown here is the property
						// address.
						if(polygonIDs.get(k).equals(curPolygonId)){
							tempName = propertyAddress.get(k-numRestrictedObjects); 
							 approve_on = propertyApprovedOn.get(k-numRestrictedObjects);
							 approve_by = propertyApprovedBy.get(k-numRestrictedObjects);
							tempvalueProperties = propertyValue.get(k-numRestrictedObjects);
							created_on = propertyLastCreatedOn.get(k-numRestrictedObjects);
							created_by = propertyLastCreatedBy.get(k-numRestrictedObjects);
							lastmodified = propertyLastModified.get(k-numRestrictedObjects);
							double area=  polygonAreas.get(k-numRestrictedObjects);
							approved = propertyApproved.get(k-numRestrictedObjects);
							local_owner = propertyLastOwnedBy.get(k-numRestrictedObjects);
							local_comments = propertyComments.get(k-numRestrictedObjects);
							localPropertyType = propertyType.get(k-numRestrictedObjects); 
							buildingHeight = propertyBuildingHeights.get(k-numRestrictedObjects);
							makePublic = propertyMakePublic.get(k-numRestrictedObjects);
							tempLastmodifiedonOn = propertyLastModifiedOn.get(k-numRestrictedObjects);
					}
			
			}
			
			
			
			// Uses the same offset as the loop above. In this branch polygonID is at least
			// numRestrictedObjects, so the index is never negative.
			ArrayList<Double> lons = new ArrayList<Double>(arrayLonProperties.get(polygonID-numRestrictedObjects));
			ArrayList<Double> lats = new ArrayList<Double>(arrayLatProperties.get(polygonID-numRestrictedObjects));
			
			
			double propertyArea = geometricCalculations.calculateArea(lats, lons);
			// The acre figure uses the unconverted area, so it does not depend on the preferred
			// unit.
			float areaAcre = unitConverter.meterToAcre((float)propertyArea);
			double localArea = convertAreas(propertyArea);
			int perimeterProperties = (int)convertDistance(geometricCalculations.calculatePerimeter(lats, lons));
		
			ArrayList<Double> altitudeList = new ArrayList<Double>();
			
				// Copies every stored altitude, unlike the restricted branch, which copies
				// lats.size() of them. The graph loop below still reads lats.size() entries.
				for(int j=0; j<propertyAltitudes.get(polygonID-numRestrictedObjects).size(); j++){
					altitudeList.add(propertyAltitudes.get(polygonID-numRestrictedObjects).get(j));	
				}
			
			int altDiff = (int) convertDistance(geometricCalculations.calculateElevationDiff(altitudeList));
			
			TextView perimeterText = (TextView)findViewById(R.id.properties_area_perimeter);
			perimeterText.setText(String.valueOf(perimeterProperties));
			
			TextView altDiffText = (TextView)findViewById(R.id.properties_area_altitude_difference);
			altDiffText.setText(String.valueOf(altDiff));
			
			TextView nameText = (TextView)findViewById(R.id.street_address);
			nameText.setText(tempName);
			
			TextView approvedOnText = (TextView)findViewById(R.id.property_approved_on);
			approvedOnText.setText(approve_on);	
			
			TextView valueText = (TextView)findViewById(R.id.property_value_amount);
			
			
			// The value is hidden unless the property is public.
			if(makePublic){
				String val = String.valueOf(tempvalueProperties);
				valueText.setText(val);
			}else{
				valueText.setText(noDataText);
			}
			
			
			TextView approvedByText = (TextView)findViewById(R.id.property_save_approved_by);
			approvedByText.setText(approve_by);
			
			TextView buildingHeightText = (TextView)findViewById(R.id.property_height);
			buildingHeightText.setText(String.valueOf(buildingHeight));
			
			//graph altitudes
			GraphView graph = (GraphView)findViewById(R.id.graph);
			LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>();
			
			for(int j=0; j<lats.size(); j++){
				series.appendData(new DataPoint(j, convertDistance(altitudeList.get(j))), true, lats.size());
			}
			
			graph.addSeries(series);
			graph.setTitle("Terrain elevation ("+userCredentials.userPreferredLengthUnit+") ");
			
			
			CheckBox checkBox = (CheckBox)findViewById(R.id.properties_approved_checkbox);
			checkBox.setChecked(approved);
			
			// keep the approval checkbox read-only by undoing every click
			checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				
				public void onClick(View v) {
					if(((CheckBox)v).isChecked()){
						((CheckBox)v).setChecked(false);
					}else{
						((CheckBox)v).setChecked(true);
					}
				}
			});
             
			//Add delete checkbox
			CheckBox deleteCheckbox = (CheckBox)findViewById(R.id.properties_delete_checkbox);
			 // The creator name is trimmed and all spaces are removed before comparing, so " a b "
			 // compares as "ab". compareTo returns 0 only on exact, case-sensitive equality, and a
			 // null currentUser throws NullPointerException.
			 int test = created_by.trim().replaceAll(" ", "").compareTo(currentUser);
			 // Deletion is offered only to the creator of an unapproved property.
			 if(test == 0 && !approved){
				
				 canDelete = true;
			 }
			
			// The box always starts unchecked, and it cannot be clicked when deletion is not
			// allowed.
			deleteCheckbox.setChecked(false);
			if(!canDelete){
				deleteCheckbox.setClickable(false);
			}else{
				deleteCheckbox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// This only warns the user; the delete decision is read when OK is
						// pressed.
						if(((CheckBox)v).isChecked()){
							 Toast.makeText(context, "You are about a delete this object.", Toast.LENGTH_SHORT).show();
							
						}
					}
				}); 
			}
			
			// The box was unchecked just above, so this leaves deleteThisObject false during
			// onCreate. The OK handler repeats the same test.
			if(canDelete && deleteCheckbox.isChecked()){
				deleteThisObject = true;
			}
			
			
			
			TextView approvedOn = (TextView)findViewById(R.id.property_approved_on);
			approvedOn.setText(approve_on);
			
			TextView areaText = (TextView)findViewById(R.id.property_area_value);
			areaText.setText(String.valueOf((int) localArea)); 
			
			
			
			TextView acreText = (TextView)findViewById(R.id.acre_value);
			// Two decimal places, so 1.5 acres shows as 1.50.
			DecimalFormat df = new DecimalFormat("0.00");
			acreText.setText(df.format(areaAcre)); 
			
			TextView createdOnText = (TextView)findViewById(R.id.property_save_created_on);
			createdOnText.setText(created_on);
			
			
			TextView createdByText = (TextView)findViewById(R.id.prop_created_by_string_by);
			createdByText.setText(created_by);
			
			TextView LastModifiedText = (TextView)findViewById(R.id.property_save_last_modified);
			LastModifiedText.setText(lastmodified);
			
			TextView lastModifiedOn = (TextView)findViewById(R.id.online_save_last_modifiedon);
			lastModifiedOn.setText(tempLastmodifiedonOn);
			
			TextView ownedByText = (TextView)findViewById(R.id.online_save_owned_by);
			// Like the value, the owner is hidden unless the property is public.
			if(makePublic){
				ownedByText.setText(local_owner);
			}else{
				ownedByText.setText(noDataText);
			}
			
			
			TextView notesText = (TextView)findViewById(R.id.properties_notes);
			notesText.setText(local_comments);
			
			//types spinner
			Spinner dropdown_type = (Spinner)findViewById(R.id.spinner_properties_type); 
            String[] items_type = new String[]{ "Residential", "Apartments", "Business", "Bar/Restaurant", "Restricted", "Hospital", "Police Station", "School", "National Park", "Bank", "Church", "Mosque", "Petrol Station", "Library", "Pharmacy", "Hotel", "Market"};
            ArrayAdapter<String> adapter_type = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, items_type);
            dropdown_type.setAdapter(adapter_type);
            
            // ArrayAdapter.getPosition returns -1 when the stored type is not one of the listed
            // items.
            int spinnerPosition = adapter_type.getPosition(localPropertyType); 
            dropdown_type.setSelection(spinnerPosition);
            
            // Extras describing the object go into the launching Intent, which setResult then
            // returns. deleteObjectID is the combined index, not the property index, and the value
            // is widened to double.
            mps.putExtra("deleteReturnProperties", deleteThisObject);
            mps.putExtra("deleteCreatedBy", created_by);
            mps.putExtra("deleteObjectID", polygonID);
            mps.putExtra("deleteFeatureType", localPropertyType);
            mps.putExtra("deleteCreatedOn", created_on);
            mps.putExtra("deleteFeatureValue", (double) tempvalueProperties );
            mps.putExtra("deleteFeatureOwner", local_owner );
            
            // mps itself is passed here, so later putExtra calls in the OK handler write into this
            // same result Intent object.
            setResult(RESULT_OK, mps);
			//resize popup
			getWindow().setLayout( (int) (width*0.99), (int) (height*0.99));
			
			//ok button 
			Button okButton = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.online_save_ok_button);

			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				
					CheckBox deleteCheckbox = (CheckBox)findViewById(R.id.properties_delete_checkbox);
					 // Reads the box again at close time, when the user's choice is final.
					 if(canDelete && deleteCheckbox.isChecked()){
						 deleteThisObject = true;
					 }
					// Overwrites the false value stored during onCreate before finishing.
					mps.putExtra("deleteReturnProperties", deleteThisObject);
					finish();
				}
			});
		}

	}
	/**
	 * Converts an area through the UnitsConverter method for the unit code km, cm, ft or mi. Any
	 * other code returns the input unchanged. The value passes through float, so only about seven
	 * significant digits survive.
	 */
	public double convertAreas(double totalArea){
		
		if(userCredentials.userPreferredLengthUnit.compareTo("km") ==0){
			totalArea = unitConverter.meterToKmSq((float) totalArea);
    	}else if(userCredentials.userPreferredLengthUnit.compareTo("cm") ==0){
    		totalArea = unitConverter.meterToCmSq((float) totalArea);
    	}else if(userCredentials.userPreferredLengthUnit.compareTo("ft") ==0){
    		totalArea = unitConverter.meterToFtSq((float) totalArea);
    	}else if(userCredentials.userPreferredLengthUnit.compareTo("mi") ==0){
    		totalArea = unitConverter.meterToMileSq((float) totalArea);
    	}
		return totalArea;
	}
	
	
	/**
	 * Length counterpart of convertAreas, with the same unit codes, fallback and float rounding.
	 * It is used for the perimeter, the elevation difference and each plotted altitude.
	 */
	private double convertDistance(double distance) {
		
		if(userCredentials.userPreferredLengthUnit.compareTo("km") ==0){
    		distance = unitConverter.meterToKm((float) distance);
    	}else if(userCredentials.userPreferredLengthUnit.compareTo("cm") ==0){
    		distance = unitConverter.meterToCm((float) distance);
    	}else if(userCredentials.userPreferredLengthUnit.compareTo("ft") ==0){
    		distance = unitConverter.meterToFt((float) distance);
    	}else if(userCredentials.userPreferredLengthUnit.compareTo("mi") ==0){
    		distance = unitConverter.meterToMile((float) distance);
    	}
		return distance;
		
	}
	

}
