/*
 * Holds one feedback entry (a category id, free-text description and coordinates) along with sync
 * fields for creation time, device and creator. Callers fill it through setters and then take one
 * of two paths. serialize turns it into JSON for sending; writeToParcel and CREATOR flatten it
 * into an Android Parcel and rebuild it. Java Serializable is a third, separate path. The parcel
 * write and read sequences share one fixed field order, so any field added to one must be added to
 * the other at the same position.
 */
package galratra.ac.ke.nchrd_k.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * Model class representing feedback..
 */
public class Feedback_model implements Serializable, Parcelable {

    /**
     * Keeps Java serialization of stored instances compatible while the field layout stays
     * compatible. Being static, it appears in neither the JSON nor the parcel.
     */
    private final static long serialVersionUID = -7168199433774213730L;
    //synch fields
    private String created;
    private String device_id;
    private Integer created_by;
    //other fields
    private Integer feedback_category_id;
    private String feedback_description;
    private Double longitude;
    private Double latitude;

    public Feedback_model() {

    }

    public String getCreated() {
        return created;
    }

    public Integer getCreated_by() {
        return created_by;
    }

    public String getDevice_id() {
        return device_id;
    }

    public Integer getFeedback_category_id() {
        return feedback_category_id;
    }

    public String getFeedback_description() {
        return feedback_description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * Serialize as JSON
     *
     * @return String
     */
    public String serialize() {
        // Gson writes each non-static, non-transient field under its Java name and skips nulls by
        // default. For example, category 3 with description "Road blocked" and nothing else set
        // gives {"feedback_category_id":3,"feedback_description":"Road blocked"}.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreated_by(Integer created_by) {
        this.created_by = created_by;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setFeedback_category_id(Integer feedback_category_id) {
        this.feedback_category_id = feedback_category_id;
    }

    public void setFeedback_description(String feedback_description) {
        this.feedback_description = feedback_description;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Seven values in this exact order. writeValue tags each one with its type, including a
        // null marker, so unset fields come back as null rather than as defaults.
        parcel.writeValue(feedback_category_id);
        parcel.writeValue(feedback_description);
        parcel.writeValue(longitude);
        parcel.writeValue(latitude);
        parcel.writeValue(device_id);
        parcel.writeValue(created);
        parcel.writeValue(created_by);
    }

    public static final Parcelable.Creator<Feedback_model> CREATOR = new Parcelable.Creator<Feedback_model>()
    {

        public Feedback_model createFromParcel(Parcel parcel)
        {
            Feedback_model model = new Feedback_model();
            // Reads in the same order writeToParcel used. A mismatch would put values into the
            // wrong fields or fail these casts.
            model.feedback_category_id = ((Integer) parcel.readValue(Integer.class.getClassLoader()));
            model.feedback_description = ((String) parcel.readValue(String.class.getClassLoader()));
            model.longitude = ((Double) parcel.readValue(String.class.getClassLoader()));
            model.latitude = ((Double) parcel.readValue(String.class.getClassLoader()));
            model.device_id = ((String) parcel.readValue(String.class.getClassLoader()));
            model.created = ((String) parcel.readValue(String.class.getClassLoader()));
            model.created_by = ((Integer) parcel.readValue(Integer.class.getClassLoader()));
            return model;
        }

        public Feedback_model[] newArray(int size)
        {
            return (new Feedback_model[size]);
        }

    };

}
