/*
 * Acts on the item picked in RegisterUI's portrait dialog, whose items are camera (0) then gallery
 * (1). Gallery starts an image pick with request code 100 and shows a toast if that cannot start.
 * Camera runs only with external storage mounted: it makes sure activity.portraitFile exists and
 * asks for the photo to be written there, with request code 101. RegisterUI.onActivityResult
 * branches on these two codes.
 */
package com.taltanor.android.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;

final class PortraitSourceListener
	implements
		DialogInterface.OnClickListener {
	public PortraitSourceListener(
			final RegisterUI activity
	){
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(
			final DialogInterface dialog,
			final int selected
	){
		if(selected == 1){
			final Uri imageSourceUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			final Intent imageChooseIntent = new Intent(
					Intent.ACTION_PICK,
					imageSourceUri
			);
			try{
				activity.startActivityForResult(
					imageChooseIntent,
					100
				);
			}catch(final Exception e){
				Toast.makeText(
						activity,
						activity.getString(R.string.registe_no_activity),
						Toast.LENGTH_SHORT
				).show();
			}
		}
		else if(selected == 0){
			if(ImageFiles.isExternalStorageMounted()){
				ImageFiles.createFileIfAbsent(activity.portraitFile);
				final Intent imageCaptureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE
				);
				// Passing the file as EXTRA_OUTPUT is why RegisterUI looks for the camera photo in
				// portraitFile first.
				imageCaptureIntent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(activity.portraitFile)
				);					
				activity.startActivityForResult(
						imageCaptureIntent,
						101
				);
			}
			else{
				Toast.makeText(
						activity,
						R.string.pls_insert_sdcard,
						Toast.LENGTH_SHORT
				).show();				
			}
			
		}
		
	}
	
	final private RegisterUI activity;
}
