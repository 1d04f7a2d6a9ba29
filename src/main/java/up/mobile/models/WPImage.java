/*
 * Carries the gallery's list of relative image paths between activities as a Parcelable.
 * writeToParcel stores only the list, and CREATOR builds a new instance by reading that list back,
 * so the two must stay in step if fields are added.
 */
package up.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The gallery list served by the content host: the relative paths of its images.
 */
public class WPImage implements Parcelable {

    private ArrayList<String> images;

    public ArrayList<String> getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(images);
    }

    public static final Creator<WPImage> CREATOR = new Creator<WPImage>() {
        @Override
        public WPImage createFromParcel(Parcel source) {
            WPImage wpImage = new WPImage();
            wpImage.images = source.createStringArrayList();
            return wpImage;
        }

        @Override
        public WPImage[] newArray(int size) {
            return new WPImage[size];
        }
    };
}
