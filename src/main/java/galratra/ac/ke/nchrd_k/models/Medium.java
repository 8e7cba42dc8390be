/*
 * Describes one media item attached to an incident as three strings: a type id, the media value
 * and a path. Incident_model carries these in its media list, and they reach JSON through that
 * model's serialize. They travel in parcels through Incident_model's writeList and readList calls,
 * which call this class's writeToParcel and CREATOR.
 */
package galratra.ac.ke.nchrd_k.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model class to represent incident media.
 */
public class Medium implements  Serializable, Parcelable {

    private static final long serialVersionUID = -6998855803515169641L;
    private String media_type_id;
    private String media;
    private String path;

    public Medium() {

    }

    public static Parcelable.Creator<Medium> getCREATOR() {
        return CREATOR;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getMedia() {
        return media;
    }
    public String getMedia_type_id() {
        return media_type_id;
    }
    public String getPath() {
        return path;
    }

    public void setMedia(String media) {
        this.media = media;
    }
    public void setMedia_type_id(String media_type_id) {
        this.media_type_id = media_type_id;
    }
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Three strings in this order. createFromParcel reads them back in the same order, and a
        // mismatch would swap the fields.
        parcel.writeValue(media_type_id);
        parcel.writeValue(media);
        parcel.writeValue(path);
    }

    /**
     * Incident_model.createFromParcel reaches this creator through the Medium class loader it
     * passes to readList.
     */
    public static final Parcelable.Creator<Medium> CREATOR = new Parcelable.Creator<Medium>()
    {

        public Medium createFromParcel(Parcel parcel)
        {
            Medium model = new Medium();
            model.media_type_id = ((String) parcel.readValue(String.class.getClassLoader()));
            model.media = ((String) parcel.readValue(String.class.getClassLoader()));
            model.path = ((String) parcel.readValue(String.class.getClassLoader()));

            return model;
        }

        public Medium[] newArray(int size)
        {
            return (new Medium[size]);
        }

    };
}
