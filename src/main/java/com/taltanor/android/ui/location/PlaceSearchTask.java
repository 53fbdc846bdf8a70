package com.taltanor.android.ui.location;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.ui.place.AddPlaceCancelListener;
import com.taltanor.android.ui.place.AddPlaceItemClickListener;
import com.taltanor.android.ui.place.AddPlaceModifyListener;
import com.taltanor.android.ui.place.PlaceAdapter;
import com.taltanor.android.ui.place.PlaceCreateTask;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceList;

/**
 * Searches for existing places by keyword and address. With no result it starts creating the
 * place; otherwise it shows the matches in a dialog.
 */
final class PlaceSearchTask
	extends AsyncTask<String, Void, PlaceList>
{
	PlaceSearchTask(
			MapViewUI mapView
	)
	{
		super();
		
		this.mapView = mapView;
	}

	/**
	 * Performs the place search in the background.
	 * @param params The query parameters
	 */
	@Override
	protected PlaceList doInBackground(
			String... params
	)
	{
		return searchPlaces(params);
	}

	@Override
	protected void onCancelled()
	{
		// AsyncTask skips onPostExecute after a cancel, so the searching flag must be cleared here
		// too.
		mapView.searching = false;
	}

	/**
	 * Displays the places from the place search in the dialog. 
	 * @param places The places from the place search
	 */
	@Override
	protected void onPostExecute(
			PlaceList places
	)
	{
		if(places == null)
		{
			// A null list can mean the user cancelled, the search threw, or the API found nothing.
			// Only the last case goes on to create the place.
			if(mapView.cancelled == true || error != null)
			{
			}
			else{
				
				//创建task
				mapView.createPlaceTask = new PlaceCreateTask(mapView);
				// An empty path means no photo. The arguments are passed in order: keyword,
				// address, description, thumbnail.
				String localThumbFilePath = "";
				if(ImageFiles.fileExists(mapView.photoFile)) {
					localThumbFilePath = mapView.photoFile.getAbsolutePath();
				}
				mapView.createPlaceTask.execute(new String[]{keyword, address, description, localThumbFilePath});
				mapView.showLoadingDialog();
			}
		}
		else{
			boolean isTheSamePlace = false;
			// Only a single match whose title equals the keyword and whose city equals the description
			// counts as the same place. Title and city must be non-null here.
			if(places.size() == 1){
				String title = ((Place) places.get(0)).getTitle();
				if(title.equals(keyword)){
					String intro = ((Place) places.get(0)).getDescription();
					if(intro.equals(description)){
						isTheSamePlace = true;
					}
				}
			}
			
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mapView);
			//layout引用xml文件
			LayoutInflater inflater = (LayoutInflater) mapView.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE
			);		
			View sameplaceLayout = inflater.inflate(R.layout.sameplace
						, null );

			TextView titleView = (TextView) sameplaceLayout.findViewById(R.id.TitleInfo);
			ListView listview = (ListView) sameplaceLayout.findViewById(R.id.list);

		
			final PlaceAdapter placeAdapter = new PlaceAdapter(mapView, 2);
			placeAdapter.setItems2(places);

			listview.setAdapter(placeAdapter);

			
			listview.setOnItemClickListener(new AddPlaceItemClickListener(mapView));
			
			dialogBuilder.setView(sameplaceLayout);
			final AlertDialog dialog = dialogBuilder.create();
			// Every dialog gets the cancel button. The positive button edits the description for
			// an exact match and continues creation otherwise.
			dialog.setButton2(
					mapView.getResources().getString(R.string.cancel),
					new AddPlaceCancelListener(mapView,dialog)
			);
			if(isTheSamePlace){
				titleView.setText(R.string.addplace_toast2);
				dialog.setButton(
						mapView.getResources().getString(R.string.modifyDiscription),
						new AddPlaceModifyListener(mapView,dialog)
				);
			}else{
				titleView.setText(R.string.addplace_toast1);
				dialog.setButton(
						mapView.getResources().getString(R.string.continueCreate),
						mapView
				);
			}
			dialog.setTitle(R.string.addplace_toast);
			dialog.show();
		}
		
		// Reached on both branches, so the flag is always cleared after a completed search.
		mapView.searching = false;
	}

	/**
	 * Marks the search as running.
	 */
	@Override
	protected void onPreExecute()
	{
		mapView.searching = true;
	}
	
	/**
	 * Searches for places matching the specified query.
	 * @param params The query parameters
	 * @return The place from the place search
	 */
	private PlaceList searchPlaces(
			String...params
	)
	{
		// These fields are set on the background thread and read later in onPostExecute. The address
		// is not sent to the search; it is only kept for place creation.
		keyword = params[0];
		address = params[1];
		description = params[2];
		
		PlaceList result = null;
		
		try
		{
			result = TaltanorApplication.api.findSamePlaces(keyword, description);
		}
		catch(Exception e)
		{
			// Any exception is stored rather than thrown. The task then returns null, and
			// onPostExecute skips creation.
			error = e;
		}
		
		return result;
	}
	
	private MapViewUI mapView;
	
	private String keyword;
	
	private String address;
	
	private String description;
	
	private Exception error;
}
