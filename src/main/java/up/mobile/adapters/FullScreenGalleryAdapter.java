/*
 * Backs a pager with one ImageView per entry of a list of relative image paths. Instantiating a
 * page adds an empty ImageView to the container at once and starts a background task. That task
 * downloads and decodes the image from the gallery base address joined with the path, then sets
 * the bitmap on the main thread. Each instantiation starts a fresh download with no cache, so a
 * page that is destroyed and made again fetches its image again.
 */
package up.mobile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * One page per gallery image: each page downloads its image from the gallery address and shows it.
 */
public class FullScreenGalleryAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> mImages;

    public FullScreenGalleryAdapter(Context context, ArrayList<String> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a view matches its key
        // only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        container.addView(imageView);
        // The view is returned before the download finishes and stays blank until onPostExecute
        // sets the bitmap.
        new LoadImage(imageView).execute("http://images.example/gallery/" + mImages.get(position));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private static class LoadImage extends AsyncTask<String, Void, Bitmap> {
        private ImageView mImageView;

        LoadImage(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    // Runs after decoding whether or not it succeeded, closing the stream before
                    // dropping the connection.
                    inputStream.close();
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // Any failure in opening, reading or decoding yields null, and onPostExecute then
                // sets a null bitmap, so the page shows no image.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
