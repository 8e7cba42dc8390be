/*
 * Carries one incident report: ids, free-text answers and flags all held as strings, two nested
 * lists of Perpetrators and Medium items, coordinates, and sync fields for record id, creation
 * time, device and creator. Callers fill it through setters and then either send it as JSON with
 * serialize, which nests the list items as JSON objects, or pass it between Android components
 * with writeToParcel and CREATOR. Those two methods flatten and rebuild the same 37 values in one
 * shared order. Java Serializable offers a further path, which needs the nested classes to be
 * Serializable as well; both implement it.
 */
package galratra.ac.ke.nchrd_k.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class to represent incident
 */

public class Incident_model implements Serializable, Parcelable {

    /**
     * Keeps Java serialization of stored instances compatible while the field layout stays
     * compatible. Being static, it is excluded from both the JSON and the parcel.
     */
    private static final long serialVersionUID = 161150154191418931L;
    //sync fields
    private String id;
    private String created;
    private String device_id;
    /**
     * A String here, unlike the Integer created_by in Feedback_model and PanicAlert_model, so
     * serialize emits it as quoted text rather than a number.
     */
    private String created_by;
    //real fields
    private String electoral_environment_id;
    private String voter_identification_id;
    private String electoral_environment_description;
    private String restricting_decrees;
    private String restricting_practices;
    private String group_facilitation;
    private String group_frustration;
    private String inhibitions_others_occurred;
    private String inhibitions_description;
    private String electoral_malpractices;
    private String human_rights_violations;
    private String physical_attacks_occurred;
    private String physical_attack_date;
    private String physical_attack_place;
    private String physical_attack_injury;
    private String physical_attack_loss;
    private String acts_of_violence;
    private String other_acts_of_violence_description;
    /**
     * Stays null until setPerpetrators is called, and Gson then leaves the key out. A model
     * rebuilt by createFromParcel always has a list here, possibly empty.
     */
    private List<Perpetrators> perpetrators = null;
    private String reported_to_police;
    private String police_record_number;
    private String police_reaction_id;
    private String other_police_reaction;
    private String reported_to_organization;
    private String organizations_reported_to;
    private String organization_report;
    private String inhibitions_monitors_occurred;
    private String types_of_challenges;
    private String challenge_description;
    private String  media_added;
    /**
     * Stays null until setMedia is called, like perpetrators. In JSON each Medium becomes a nested
     * object holding whichever of media_type_id, media and path are non-null.
     */
    private List<Medium> media = null;
    /**
     * A boxed Double, so an unknown location stays null. It is then left out of the JSON and kept
     * as null in the parcel.
     */
    private Double longitude;
    private Double latitude;

    public Incident_model() {

    }

    /**
     * Static accessors. Gson reads fields directly and skips statics, so neither getter affects
     * serialize.
     */
    public static Parcelable.Creator<Incident_model> getCREATOR() {
        return CREATOR;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getActs_of_violence() {
        return acts_of_violence;
    }

    public String getChallenge_description() {
        return challenge_description;
    }

    public String getCreated() {
        return created;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getElectoral_environment_description() {
        return electoral_environment_description;
    }

    public String getElectoral_environment_id() {
        return electoral_environment_id;
    }

    public String getElectoral_malpractices() {
        return electoral_malpractices;
    }

    public String getGroup_facilitation() {
        return group_facilitation;
    }

    public String getGroup_frustration() {
        return group_frustration;
    }

    public String getHuman_rights_violations() {
        return human_rights_violations;
    }

    public String getId() {
        return id;
    }

    public String getInhibitions_description() {
        return inhibitions_description;
    }

    public String getInhibitions_monitors_occurred() {
        return inhibitions_monitors_occurred;
    }

    public String getInhibitions_others_occurred() {
        return inhibitions_others_occurred;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * Returns the field itself, not a copy. Changes the caller makes to this list appear in later
     * serialize and writeToParcel calls.
     */
    public List<Medium> getMedia() {
        return media;
    }

    public String getMedia_added() {
        return media_added;
    }

    public String getOrganization_report() {
        return organization_report;
    }

    public String getOrganizations_reported_to() {
        return organizations_reported_to;
    }

    public String getOther_acts_of_violence_description() {
        return other_acts_of_violence_description;
    }

    public String getOther_police_reaction() {
        return other_police_reaction;
    }

    /**
     * Returns the stored list directly, with the same sharing as getMedia.
     */
    public List<Perpetrators> getPerpetrators() {
        return perpetrators;
    }

    public String getPhysical_attack_date() {
        return physical_attack_date;
    }

    public String getPhysical_attack_injury() {
        return physical_attack_injury;
    }

    public String getPhysical_attack_loss() {
        return physical_attack_loss;
    }

    public String getPhysical_attack_place() {
        return physical_attack_place;
    }

    public String getPhysical_attacks_occurred() {
        return physical_attacks_occurred;
    }

    public String getPolice_reaction_id() {
        return police_reaction_id;
    }

    public String getPolice_record_number() {
        return police_record_number;
    }

    public String getReported_to_organization() {
        return reported_to_organization;
    }

    public String getReported_to_police() {
        return reported_to_police;
    }

    public String getRestricting_decrees() {
        return restricting_decrees;
    }

    public String getRestricting_practices() {
        return restricting_practices;
    }

    public String getTypes_of_challenges() {
        return types_of_challenges;
    }

    public String getVoter_identification_id() {
        return voter_identification_id;
    }

    /**
     * Serialize as JSON
     *
     * @return String
     */
    public String serialize() {
        // A new Gson is built per call, so no state is kept between calls. Nested lists are
        // written as JSON arrays. For example, one perpetrator with only first_name "A" and
        // position "B" set gives "perpetrators":[{"first_name":"A","position":"B"}]. Every null
        // String, Double or list is dropped from the output.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public void setActs_of_violence(String acts_of_violence) {
        this.acts_of_violence = acts_of_violence;
    }

    public void setChallenge_description(String challenge_description) {
        this.challenge_description = challenge_description;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setElectoral_environment_description(String electoral_environment_description) {
        this.electoral_environment_description = electoral_environment_description;
    }

    public void setElectoral_environment_id(String electoral_environment_id) {
        this.electoral_environment_id = electoral_environment_id;
    }

    public void setElectoral_malpractices(String electoral_malpractices) {
        this.electoral_malpractices = electoral_malpractices;
    }

    public void setGroup_facilitation(String group_facilitation) {
        this.group_facilitation = group_facilitation;
    }

    public void setGroup_frustration(String group_frustration) {
        this.group_frustration = group_frustration;
    }

    public void setHuman_rights_violations(String human_rights_violations) {
        this.human_rights_violations = human_rights_violations;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInhibitions_description(String inhibitions_description) {
        this.inhibitions_description = inhibitions_description;
    }

    public void setInhibitions_monitors_occurred(String inhibitions_monitors_occurred) {
        this.inhibitions_monitors_occurred = inhibitions_monitors_occurred;
    }

    public void setInhibitions_others_occurred(String inhibitions_others_occurred) {
        this.inhibitions_others_occurred = inhibitions_others_occurred;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this model.
     */
    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    public void setMedia_added(String media_added) {
        this.media_added = media_added;
    }

    public void setOrganization_report(String organization_report) {
        this.organization_report = organization_report;
    }

    public void setOrganizations_reported_to(String organizations_reported_to) {
        this.organizations_reported_to = organizations_reported_to;
    }

    public void setOther_acts_of_violence_description(String other_acts_of_violence_description) {
        this.other_acts_of_violence_description = other_acts_of_violence_description;
    }

    public void setOther_police_reaction(String other_police_reaction) {
        this.other_police_reaction = other_police_reaction;
    }

    /**
     * Keeps a reference to the caller's list, as setMedia does.
     */
    public void setPerpetrators(List<Perpetrators> perpetrators) {
        this.perpetrators = perpetrators;
    }

    public void setPhysical_attack_date(String physical_attack_date) {
        this.physical_attack_date = physical_attack_date;
    }

    public void setPhysical_attack_injury(String physical_attack_injury) {
        this.physical_attack_injury = physical_attack_injury;
    }

    public void setPhysical_attack_loss(String physical_attack_loss) {
        this.physical_attack_loss = physical_attack_loss;
    }

    public void setPhysical_attack_place(String physical_attack_place) {
        this.physical_attack_place = physical_attack_place;
    }

    public void setPhysical_attacks_occurred(String physical_attacks_occurred) {
        this.physical_attacks_occurred = physical_attacks_occurred;
    }

    public void setPolice_reaction_id(String police_reaction_id) {
        this.police_reaction_id = police_reaction_id;
    }

    public void setPolice_record_number(String police_record_number) {
        this.police_record_number = police_record_number;
    }

    public void setReported_to_organization(String reported_to_organization) {
        this.reported_to_organization = reported_to_organization;
    }

    public void setReported_to_police(String reported_to_police) {
        this.reported_to_police = reported_to_police;
    }

    public void setRestricting_decrees(String restricting_decrees) {
        this.restricting_decrees = restricting_decrees;
    }

    public void setRestricting_practices(String restricting_practices) {
        this.restricting_practices = restricting_practices;
    }

    public void setTypes_of_challenges(String types_of_challenges) {
        this.types_of_challenges = types_of_challenges;
    }

    public void setVoter_identification_id(String voter_identification_id) {
        this.voter_identification_id = voter_identification_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeValue(id);
        parcel.writeValue(electoral_environment_id);
        parcel.writeValue(voter_identification_id);
        parcel.writeValue(electoral_environment_description);
        parcel.writeValue(restricting_decrees);
        parcel.writeValue(restricting_practices);
        parcel.writeValue(group_facilitation);
        parcel.writeValue(group_frustration);
        parcel.writeValue(inhibitions_others_occurred);
        parcel.writeValue(inhibitions_description);
        parcel.writeValue(electoral_malpractices);
        parcel.writeValue(human_rights_violations);
        parcel.writeValue(physical_attacks_occurred);
        parcel.writeValue(physical_attack_date);
        parcel.writeValue(physical_attack_place);
        parcel.writeValue(physical_attack_injury);
        parcel.writeValue(physical_attack_loss);
        parcel.writeValue(acts_of_violence);
        parcel.writeValue(other_acts_of_violence_description);
        // writeList writes the element count and then each item through writeValue, so each
        // Perpetrators is stored with its class name and its own writeToParcel output. A null list
        // is written as a count of -1.
        parcel.writeList(perpetrators);
        parcel.writeValue(reported_to_police);
        parcel.writeValue(police_record_number);
        parcel.writeValue(police_reaction_id);
        parcel.writeValue(other_police_reaction);
        parcel.writeValue(reported_to_organization);
        parcel.writeValue(organizations_reported_to);
        parcel.writeValue(organization_report);
        parcel.writeValue(inhibitions_monitors_occurred);
        parcel.writeValue(types_of_challenges);
        parcel.writeValue(challenge_description);
        parcel.writeValue(media_added);
        // Uses the same encoding, with each item going through Medium.writeToParcel.
        parcel.writeList(media);
        // writeValue tags each Double, so a null coordinate is stored as null, not as 0.
        parcel.writeValue(longitude);
        parcel.writeValue(latitude);
        parcel.writeValue(device_id);
        parcel.writeValue(created);
        parcel.writeValue(created_by);
    }

    public static final Parcelable.Creator<Incident_model> CREATOR = new Parcelable.Creator<Incident_model>()
    {

        // Rebuilds the model by reading values in the order writeToParcel wrote them. Each cast
        // assumes the value at that position has the type written there. Inserting or reordering a
        // read without the matching write shifts every later field.
        public Incident_model createFromParcel(Parcel parcel)
        {
            Incident_model model = new Incident_model();
            model.id = ((String) parcel.readValue(String.class.getClassLoader()));
            model.electoral_environment_id = ((String) parcel.readValue(String.class.getClassLoader()));
            model.voter_identification_id = ((String) parcel.readValue(String.class.getClassLoader()));
            model.electoral_environment_description = ((String) parcel.readValue(String.class.getClassLoader()));
            model.restricting_decrees = ((String) parcel.readValue(String.class.getClassLoader()));
            model.restricting_practices = ((String) parcel.readValue(String.class.getClassLoader()));
            model.group_facilitation = ((String) parcel.readValue(String.class.getClassLoader()));
            model.group_frustration = ((String) parcel.readValue(String.class.getClassLoader()));
            model.inhibitions_others_occurred = ((String) parcel.readValue(String.class.getClassLoader()));
            model.inhibitions_description = ((String) parcel.readValue(String.class.getClassLoader()));
            model.electoral_malpractices  = ((String) parcel.readValue(String.class.getClassLoader()));
            model.human_rights_violations = ((String) parcel.readValue(String.class.getClassLoader()));
            model.physical_attacks_occurred = ((String) parcel.readValue(String.class.getClassLoader()));
            model.physical_attack_date = ((String) parcel.readValue(String.class.getClassLoader()));
            model.physical_attack_place = ((String) parcel.readValue(String.class.getClassLoader()));
            model.physical_attack_injury = ((String) parcel.readValue(String.class.getClassLoader()));
            model.physical_attack_loss = ((String) parcel.readValue(String.class.getClassLoader()));
            model.acts_of_violence = ((String) parcel.readValue(String.class.getClassLoader()));
            model.other_acts_of_violence_description = ((String) parcel.readValue(String.class.getClassLoader()));
            // readList fills an existing list, so it must not be null
            model.perpetrators = new ArrayList<>();
            // The loader given here is used to find the CREATOR of each stored Parcelable item. A
            // count of -1, written for a null list, adds nothing, so a null perpetrators field
            // comes back as an empty list.
            parcel.readList(model.perpetrators, Perpetrators.class.getClassLoader());
            model.reported_to_police = ((String) parcel.readValue(String.class.getClassLoader()));
            model.police_record_number = ((String) parcel.readValue(String.class.getClassLoader()));
            model.police_reaction_id = ((String) parcel.readValue(String.class.getClassLoader()));
            model.other_police_reaction = ((String) parcel.readValue(String.class.getClassLoader()));
            model.reported_to_organization = ((String) parcel.readValue(String.class.getClassLoader()));
            model.organizations_reported_to  = ((String) parcel.readValue(String.class.getClassLoader()));
            model.organization_report  = ((String) parcel.readValue(String.class.getClassLoader()));
            model.inhibitions_monitors_occurred = ((String) parcel.readValue(String.class.getClassLoader()));
            model.types_of_challenges = ((String) parcel.readValue(String.class.getClassLoader()));
            model.challenge_description = ((String) parcel.readValue(String.class.getClassLoader()));
            model.media_added = ((String) parcel.readValue(String.class.getClassLoader()));
            // A fresh list is needed here for the same reason as for perpetrators. The items come
            // back as Medium objects built by Medium.CREATOR.
            model.media = new ArrayList<>();
            parcel.readList(model.media, Medium.class.getClassLoader());
            // The type tag stored by writeValue, not the loader argument, decides what comes back:
            // a Double or null. That is what makes the cast hold.
            model.longitude = ((Double) parcel.readValue(String.class.getClassLoader()));
            model.latitude = ((Double) parcel.readValue(String.class.getClassLoader()));
            model.device_id = ((String) parcel.readValue(String.class.getClassLoader()));
            model.created = ((String) parcel.readValue(String.class.getClassLoader()));
            // This is the final read. Anything appended to writeToParcel must be read here, in the
            // same position.
            model.created_by = ((String) parcel.readValue(String.class.getClassLoader()));

            return model;
        }

        // Called by the platform when a parcel holds an array of these. It returns an array of
        // nulls of the requested size, for the caller to fill.
        public Incident_model[] newArray(int size)
        {
            return (new Incident_model[size]);
        }
    };
}
