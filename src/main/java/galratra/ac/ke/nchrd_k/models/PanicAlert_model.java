/*
 * Holds one panic alert: time and date strings, coordinates, and sync fields for creation time,
 * device and creator. Setters fill it. serialize produces JSON for sending, while writeToParcel
 * and CREATOR flatten and rebuild it for Android component calls. Java Serializable is a further,
 * separate path. The parcel write and read sequences follow one fixed field order, so they must
 * change together.
 */
package galratra.ac.ke.nchrd_k.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * Model class representing panic alerts.
 */

public class PanicAlert_model implements  Serializable, Parcelable {
    /**
     * Keeps Java serialization of stored instances compatible while the field layout stays
     * compatible. Being static, it appears in neither the JSON nor the parcel.
     */
    private final static long serialVersionUID = 2740993787839433728L;
    //synch fields
    private String created;
    private String device_id;
    private Integer created_by;
    //other fields
    private String time;
    private String date;
    private Double longitude;
    private Double latitude;

    public PanicAlert_model() {

    }

    public String getCreated() {
        return created;
    }

    public Integer getCreated_by() {
        return created_by;
    }

    public String getDate() {
        return date;
    }

    public String getDevice_id() {
        return device_id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    /**
     * Serialize as JSON
     *
     * @return String
     */
    public String serialize() {
        // Gson writes each non-static field under its Java name and leaves out nulls by default.
        // For example, time "10:15" with latitude -1.28 and nothing else set gives
        // {"time":"10:15","latitude":-1.28}. created_by, as an Integer, appears as an unquoted
        // number.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreated_by(Integer created_by) {
        this.created_by = created_by;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Seven values in this exact order, each tagged by writeValue so that nulls stay null
        // after the round trip.
        parcel.writeValue(time);
        parcel.writeValue(date);
        parcel.writeValue(longitude);
        parcel.writeValue(latitude);
        parcel.writeValue(device_id);
        parcel.writeValue(created);
        parcel.writeValue(created_by);
    }

    public static final Parcelable.Creator<PanicAlert_model> CREATOR = new Parcelable.Creator<PanicAlert_model>()
    {

        public PanicAlert_model createFromParcel(Parcel parcel)
        {
            PanicAlert_model model = new PanicAlert_model();
            // Reads in the order writeToParcel used. Changing one side alone would mismatch fields
            // and could fail these casts.
            model.time = ((String) parcel.readValue(String.class.getClassLoader()));
            model.date = ((String) parcel.readValue(String.class.getClassLoader()));
            model.longitude = ((Double) parcel.readValue(String.class.getClassLoader()));
            model.latitude = ((Double) parcel.readValue(String.class.getClassLoader()));
            model.device_id = ((String) parcel.readValue(String.class.getClassLoader()));
            model.created = ((String) parcel.readValue(String.class.getClassLoader()));
            model.created_by = ((Integer) parcel.readValue(Integer.class.getClassLoader()));
            return model;
        }

        public PanicAlert_model[] newArray(int size)
        {
            return (new PanicAlert_model[size]);
        }

    };
}
