/*
 * Starts a background fetch of the gallery list as soon as the launcher activity is created,
 * without a layout of its own. On success it opens the full-screen gallery at position 0 and
 * finishes. On failure it shows an error toast and stays.
 */
package up.mobile.jesus;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import up.mobile.models.WPImage;
import up.mobile.util.Controller;

/**
 * The launcher: fetches the gallery list and opens it on its first image.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new FetchWPImage().execute();
	}

	private class FetchWPImage extends AsyncTask<Void, Void, WPImage> {

		@Override
		protected WPImage doInBackground(Void... params) {
			try {
				return Controller.fetchWPImage();
			} catch (Exception e) {
				// Any exception, from the network or from parsing, becomes null so that
				// onPostExecute reports it.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(WPImage wpImage) {
			if (wpImage == null) {
				Toast.makeText(MainActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(MainActivity.this, FullScreenGalleryActivity.class);
			intent.putExtra("cromos.wallpaper.WPImage", wpImage);
			intent.putExtra("cromos.wallpaper.Position", 0);
			startActivity(intent);
			finish();
		}
	}
}
