/*
 * Describes one perpetrator of an incident by first name, last name, position and category id, all
 * as strings. Incident_model holds these in its perpetrators list. Gson nests them as JSON objects
 * when that model is serialized, and Incident_model's writeList and readList move them through a
 * parcel by calling this class's writeToParcel and CREATOR.
 */
package galratra.ac.ke.nchrd_k.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model class to represent incident perpetrators
 */

public class Perpetrators implements  Serializable, Parcelable {

    private static final long serialVersionUID = 6576974389155337723L;
    private String first_name;
    private String last_name;
    private String position;
    private String perpetrator_category_id;

    public Perpetrators() {

    }

    public String getFirst_name() {
        return first_name;
    }
    public String getLast_name() {
        return last_name;
    }
    public String getPerpetrator_category_id() {
        return perpetrator_category_id;
    }
    public String getPosition() {
        return position;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }
    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }
    public void setPerpetrator_category_id(String perpetrator_category_id) {
        this.perpetrator_category_id = perpetrator_category_id;
    }
    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(first_name);
        parcel.writeValue(last_name);
        // The category id is written before position, which differs from the order the fields are
        // declared in. Reads must follow this write order, not the declarations.
        parcel.writeValue(perpetrator_category_id);
        parcel.writeValue(position);
    }

    public static final Parcelable.Creator<Perpetrators> CREATOR = new Parcelable.Creator<Perpetrators>()
    {

        // Called by Incident_model's readList for each stored perpetrator. It reads the four
        // strings in the same order writeToParcel wrote them.
        public Perpetrators createFromParcel(Parcel parcel)
        {
            Perpetrators model = new Perpetrators();
            model.first_name = ((String) parcel.readValue(String.class.getClassLoader()));
            model.last_name = ((String) parcel.readValue(String.class.getClassLoader()));
            model.perpetrator_category_id = ((String) parcel.readValue(String.class.getClassLoader()));
            model.position = ((String) parcel.readValue(String.class.getClassLoader()));

            return model;
        }

        // Returns an array of nulls of the requested size, for the platform to fill when a parcel
        // holds an array of these.
        public Perpetrators[] newArray(int size)
        {
            return (new Perpetrators[size]);
        }

    };
}
