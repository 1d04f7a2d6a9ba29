/*
 * Shows a swipeable full-screen gallery of the image paths in one WPImage, and lets the user set
 * the visible image as wallpaper, save it to external storage, or save and share it. onCreate
 * builds the pager, fills the title for the start position, and wires one click listener to the
 * three action buttons. The page listener keeps currentImageIndex, mImage and the title in step
 * with the visible page, and asks for an interstitial ad on certain page indices. Each button
 * starts a GetBitmap task that downloads the current image off the UI thread and, back on the UI
 * thread, passes the bitmap to setPhoneWallpaper or saveSDCard; saveSDCard's result feeds share.
 */
package up.mobile.jesus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import up.mobile.adapters.FullScreenGalleryAdapter;
import up.mobile.models.WPImage;

public class FullScreenGalleryActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mSetAsWallpaper;
    private TextView mSave;
    private TextView mShare;
    /**
     * The parcelable passed in the intent; its getImages() list is the pager's data and the source
     * of every path this activity downloads, titles and shares.
     */
    private WPImage mWPImage;
    private TextView mImageTitle;
    /**
     * File-name part of the current image path, the third slash-separated segment. It is used for
     * both the title text and the saved file name, so it must be refreshed on every page change
     * before a save.
     */
    private String mImage;
	/**
	 * Index into getImages() that GetBitmap and share read; it is set once in onCreate and updated
	 * in onPageSelected.
	 */
	private int currentImageIndex;
    private AdView xAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_gallery);

        // Load the banner ad declared in the layout
        xAdView = this.findViewById(R.id.main_activity_ad_view2);
        // The banner is requested once per activity creation, separately from the interstitials
        // triggered by paging.
        AdRequest adRequest = new AdRequest.Builder().build();
        xAdView.loadAd(adRequest);
		getActionBar().hide();

		// Both extras are required: getExtras() and the parcelable must be present, and Position
		// should be a valid index into getImages().
		mWPImage = getIntent().getExtras().getParcelable("cromos.wallpaper.WPImage");
		int position = getIntent().getExtras().getInt("cromos.wallpaper.Position");
		mViewPager = findViewById(R.id.image_pager);
		mSetAsWallpaper = findViewById(R.id.set_as_wallpaper);
		mSave = findViewById(R.id.save);
		mShare = findViewById(R.id.share);
		mImageTitle = findViewById(R.id.image_title);

		// sRobotoThin and sRobotoRegular are not declared here, so they are inherited from
		// BaseActivity and must be ready before this onCreate runs.
		mSetAsWallpaper.setTypeface(sRobotoThin);
		mShare.setTypeface(sRobotoThin);
		mSave.setTypeface(sRobotoThin);
		mImageTitle.setTypeface(sRobotoRegular);

		mViewPager = findViewById(R.id.image_pager);
		// The adapter gets the same list the rest of the activity reads, so pager indices and
		// getImages() indices match.
		mViewPager.setAdapter(new FullScreenGalleryAdapter(
				getApplicationContext(), mWPImage
						.getImages()));
		// The current item is set before the page listener is attached, so onPageSelected does not
		// fire for the starting page; the index and title for that page are set by hand at the end
		// of onCreate.
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

                // Asks for an interstitial when the newly selected index is a nonzero multiple of
                // 12 from 12 to 1008. For example, swiping onto index 24 triggers one, while index
                // 25 or 1020 does not. Each call builds and loads a new ad.
                if (position == 12) {
                    AdMobIntersticial();
                }
                if (position == 24) {
                    AdMobIntersticial();
                }
                if (position == 36) {
                    AdMobIntersticial();
                }
                if (position == 48) {
                    AdMobIntersticial();
                }
                if (position == 60) {
                    AdMobIntersticial();
                }
                if (position == 72) {
                    AdMobIntersticial();
                }
                if (position == 84) {
                    AdMobIntersticial();
                }
                if (position == 96) {
                    AdMobIntersticial();
                }
                if (position == 108) {
                    AdMobIntersticial();
                }
                if (position == 120) {
                    AdMobIntersticial();
                }
                if (position == 132) {
                    AdMobIntersticial();
                }
                if (position == 144) {
                    AdMobIntersticial();
                }
                if (position == 156) {
                    AdMobIntersticial();
                }
                if (position == 168) {
                    AdMobIntersticial();
                }
                if (position == 180) {
                    AdMobIntersticial();
                }
                if (position == 192) {
                    AdMobIntersticial();
                }
                if (position == 204) {
                    AdMobIntersticial();
                }
                if (position == 216) {
                    AdMobIntersticial();
                }
                if (position == 228) {
                    AdMobIntersticial();
                }
                if (position == 240) {
                    AdMobIntersticial();
                }
                if (position == 252) {
                    AdMobIntersticial();
                }
                if (position == 264) {
                    AdMobIntersticial();
                }
                if (position == 276) {
                    AdMobIntersticial();
                }
                if (position == 288) {
                    AdMobIntersticial();
                }
                if (position == 300) {
                    AdMobIntersticial();
                }
                if (position == 312) {
                    AdMobIntersticial();
                }
                if (position == 324) {
                    AdMobIntersticial();
                }
                if (position == 336) {
                    AdMobIntersticial();
                }
                if (position == 348) {
                    AdMobIntersticial();
                }
                if (position == 360) {
                    AdMobIntersticial();
                }
                if (position == 372) {
                    AdMobIntersticial();
                }
                if (position == 384) {
                    AdMobIntersticial();
                }
                if (position == 396) {
                    AdMobIntersticial();
                }
                if (position == 408) {
                    AdMobIntersticial();
                }
                if (position == 420) {
                    AdMobIntersticial();
                }
                if (position == 432) {
                    AdMobIntersticial();
                }
                if (position == 444) {
                    AdMobIntersticial();
                }
                if (position == 456) {
                    AdMobIntersticial();
                }
                if (position == 468) {
                    AdMobIntersticial();
                }
                if (position == 480) {
                    AdMobIntersticial();
                }
                if (position == 492) {
                    AdMobIntersticial();
                }
                if (position == 504) {
                    AdMobIntersticial();
                }
                if (position == 516) {
                    AdMobIntersticial();
                }
                if (position == 528) {
                    AdMobIntersticial();
                }
                if (position == 540) {
                    AdMobIntersticial();
                }
                if (position == 552) {
                    AdMobIntersticial();
                }
                if (position == 564) {
                    AdMobIntersticial();
                }
                if (position == 576) {
                    AdMobIntersticial();
                }
                if (position == 588) {
                    AdMobIntersticial();
                }
                if (position == 600) {
                    AdMobIntersticial();
                }
                if (position == 612) {
                    AdMobIntersticial();
                }
                if (position == 624) {
                    AdMobIntersticial();
                }
                if (position == 636) {
                    AdMobIntersticial();
                }
                if (position == 648) {
                    AdMobIntersticial();
                }
                if (position == 660) {
                    AdMobIntersticial();
                }
                if (position == 672) {
                    AdMobIntersticial();
                }
                if (position == 684) {
                    AdMobIntersticial();
                }
                if (position == 696) {
                    AdMobIntersticial();
                }
                if (position == 708) {
                    AdMobIntersticial();
                }
                if (position == 720) {
                    AdMobIntersticial();
                }
                if (position == 732) {
                    AdMobIntersticial();
                }
                if (position == 744) {
                    AdMobIntersticial();
                }
                if (position == 756) {
                    AdMobIntersticial();
                }
                if (position == 768) {
                    AdMobIntersticial();
                }
                if (position == 780) {
                    AdMobIntersticial();
                }
                if (position == 792) {
                    AdMobIntersticial();
                }
                if (position == 804) {
                    AdMobIntersticial();
                }
                if (position == 816) {
                    AdMobIntersticial();
                }
                if (position == 828) {
                    AdMobIntersticial();
                }
                if (position == 840) {
                    AdMobIntersticial();
                }
                if (position == 852) {
                    AdMobIntersticial();
                }
                if (position == 864) {
                    AdMobIntersticial();
                }
                if (position == 876) {
                    AdMobIntersticial();
                }
                if (position == 888) {
                    AdMobIntersticial();
                }
                if (position == 900) {
                    AdMobIntersticial();
                }
                if (position == 912) {
                    AdMobIntersticial();
                }
                if (position == 924) {
                    AdMobIntersticial();
                }
                if (position == 936) {
                    AdMobIntersticial();
                }
                if (position == 948) {
                    AdMobIntersticial();
                }
                if (position == 960) {
                    AdMobIntersticial();
                }
                if (position == 972) {
                    AdMobIntersticial();
                }
                if (position == 984) {
                    AdMobIntersticial();
                }
                if (position == 996) {
                    AdMobIntersticial();
                }
                if (position == 1008) {
                    AdMobIntersticial();
                }

				// Keeps the index that GetBitmap and share read in sync with the visible page.
				currentImageIndex = position;
				String imagePath = mWPImage.getImages().get(mViewPager.getCurrentItem());
				// Takes the third slash-separated segment as the file name, so a path like
				// a/b/sunset-beach.jpg gives sunset-beach.jpg and the title sunset beach. The
				// title keeps only the text before the first dot, with dashes turned into spaces.
				// Paths are expected to have at least three segments.
				String[] image_array = imagePath.split("/");
				FullScreenGalleryActivity.this.mImage = image_array[2];
				FullScreenGalleryActivity.this.mImageTitle.setText(FullScreenGalleryActivity.this.mImage.split("\\.")[0].replaceAll("-", " "));	
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The transformer is attached only from Honeycomb up, because the alpha, translation and
		// scale setters that DepthPageTransformer calls exist from that level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mViewPager.setPageTransformer(true, new DepthPageTransformer());
		}

		currentImageIndex = position;
		mSetAsWallpaper.setOnClickListener(imageClick);
		mSave.setOnClickListener(imageClick);
		mShare.setOnClickListener(imageClick);
		
		// Same name and title extraction as in onPageSelected, needed here because the listener is
		// not called for the start page.
		mImage = mWPImage.getImages().get(mViewPager.getCurrentItem());
		String[] image_array = mImage.split("/");
		mImage = image_array[2];
		mImageTitle.setText(mImage.split("\\.")[0].replaceAll("-", " "));
	}

	// type: 0 = set as wallpaper, 1 = save, 2 = save and share
	private class GetBitmap extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Full download URL, built from a fixed base plus the current image path. It stays null if
		 * that list entry is null; doInBackground then returns null and the error toast shows.
		 */
		private String path;
		private int type;
		Dialog progressDialog;
		/**
		 * Runs on the UI thread at click time, so the path is fixed to the page current when the
		 * button was pressed, and the progress dialog appears before any download starts. The type
		 * value picks the action in onPostExecute.
		 */
		public GetBitmap(int type) {
			this.type = type;
			if (mWPImage.getImages().get(currentImageIndex) != null) {
				path = "http://images.example/gallery/" + mWPImage.getImages().get(currentImageIndex);
			}
			progressDialog = ProgressDialog.show(FullScreenGalleryActivity.this, "", getString(R.string.please_wait));
			progressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				if (path != null) {
					Bitmap bitmap = null;
					if (path.startsWith("http://")) {
						URL url = new URL(path);
						HttpURLConnection urlConnection = (HttpURLConnection) url
								.openConnection();
						urlConnection.setDoInput(true);
						urlConnection.connect();
						InputStream inputStream = urlConnection
								.getInputStream();
						try {
							bitmap = BitmapFactory.decodeStream(inputStream);
						} finally {
							// Releases the connection and the stream even when decoding throws.
							urlConnection.disconnect();
							inputStream.close();
						}
				}
				else if (path.startsWith("assets://")) {
					InputStream inputStream = new BufferedInputStream(getAssets().open(path.replace("assets://", "")));
					try {
						bitmap = BitmapFactory.decodeStream(inputStream);
					} finally {
						inputStream.close();
					}
				}
				return bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError oor) {
				oor.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				if (type == 0) {
					setPhoneWallpaper(bitmap);
				} else {
					// saveSDCard returns null on failure and has already shown its own error
					// toast, so nothing is shared then.
					Uri uri = saveSDCard(bitmap);
					if (type == 2 && uri != null) {
						share(uri);
					}
				}
			} else {
				Toast.makeText(FullScreenGalleryActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * One listener serves all three buttons and maps each view id to a GetBitmap type; other ids
	 * do nothing. Each click starts its own task, so repeated taps download the image again.
	 */
	private View.OnClickListener imageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_as_wallpaper:
				new GetBitmap(0).execute();
				break;
			case R.id.save:
				new GetBitmap(1).execute();
				break;
			case R.id.share:
				new GetBitmap(2).execute();
				break;
			}
		}
	};

	/**
	 * Applies the bitmap through WallpaperManager and reports the outcome by toast; an IOException
	 * only changes which toast appears.
	 */
	private void setPhoneWallpaper(Bitmap bitmap) {
		WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
		try {
			myWallpaperManager.setBitmap(bitmap);
			Toast.makeText(FullScreenGalleryActivity.this, getString(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(FullScreenGalleryActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Writes the bitmap as a quality-100 JPEG into a folder named after the app_name string under
	 * external storage, as image_ plus mImage, e.g. image_sunset-beach.jpg. A file of the same
	 * name is overwritten. On success it returns a file Uri for the image. On any exception it
	 * logs, shows the error toast and returns null, which onPostExecute uses to skip sharing.
	 */
	private Uri saveSDCard(Bitmap bitmap) {
		File saveDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getText(R.string.app_name));
		try {
			if (!saveDir.exists()) {
				// Creates only the last folder level; if it cannot be made, opening the
				// FileOutputStream below throws and the catch returns null.
				saveDir.mkdir();
			}
			
			File file = new File(saveDir, "image_" + mImage);
			OutputStream output = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				output.flush();
			} finally {
				// Closed in finally so the file handle is released even if compress or flush
				// throws.
				output.close();
			}
            
            // Makes the saved file visible to gallery apps. On ECLAIR_MR1 a media-mounted
            // broadcast rescans the whole storage root; on other levels MediaScannerConnection
            // scans just this file, with an empty completion callback.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
            	sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } else {
            	MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            }
            
            Toast.makeText(FullScreenGalleryActivity.this, getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
            
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(FullScreenGalleryActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
			return null;
		}
		// Rebuilds the same path that was written. mImage is read again here, which matches the
		// write because this method and onPageSelected both run on the UI thread and cannot
		// interleave.
		return Uri.fromFile(new File(saveDir, "image_" + mImage));
	}

	@SuppressLint("NewApi")
	public class DepthPageTransformer implements ViewPager.PageTransformer {
		/**
		 * Smallest scale a page leaving to the right shrinks to, reached at position 1.
		 */
		private static final float MIN_SCALE = 0.25f;

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();

			if (position < -1) {
				view.setAlpha(0);

			} else if (position <= 0) {
				view.setAlpha(1);
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);

			} else if (position <= 1) {
				view.setAlpha(1 - position);
				view.setTranslationX(pageWidth * -position);
				float scaleFactor = MIN_SCALE
						+ (1 - MIN_SCALE) * (1 - Math.abs(position));
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else {
				view.setAlpha(0);
			}
		}
	}

	/**
	 * Sends the saved file through the system chooser, with the raw image path as the subject; it
	 * does nothing when the current list entry is null.
	 */
	private void share(Uri imagePath) {
		if (mWPImage.getImages().get(currentImageIndex) != null) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_SUBJECT,
					mWPImage.getImages().get(currentImageIndex));
			share.putExtra(Intent.EXTRA_STREAM, imagePath);
			startActivity(Intent.createChooser(share, getString(R.string.share)));
		}
	}

    /**
     * Replaced on every AdMobIntersticial call, so the load callback's show() acts on whichever ad
     * this field holds when a load finishes.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Compares the device clock with a fixed date parsed from a dd/MM/yyyy string. When the check
     * passes, it creates an interstitial with the unit id from resources and loads it, and the ad
     * is shown as soon as it loads. A parse failure is logged and no ad is requested.
     */
    public void AdMobIntersticial()
    {
        Date dataSistema = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Interstitials are only shown after this date
            Date dataAdMobParar = sdf.parse("05/05/2016");
            if (dataSistema.after(dataAdMobParar)) {
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId((String) this.getResources().getText(R.string.ADMOD_INTERSTICIAL_IMAGENS));

                AdRequest adRequestInter = new AdRequest.Builder().build();

                // Set the AdListener
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The ad is shown from the load callback, so it appears whenever the
                        // network request finishes, possibly after the user has swiped further.
                        mInterstitialAd.show();
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                // Load the interstitial ad
                mInterstitialAd.loadAd(adRequestInter);
            }
        }catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
