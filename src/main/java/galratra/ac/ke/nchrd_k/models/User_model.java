package galratra.ac.ke.nchrd_k.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Model class representing a monitor (the app user).
 */
public class User_model {

    private int id;
    private String photo;
    private String first_name;
    private String last_name;
    private String mobile_number;
    private String email;
    private String address;
    private String phone_number;
    private int monitor_category_id;
    private int county_id;
    private String username;
    private String password;

    public User_model() {

    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public int getId() {
        return id;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public int getMonitor_category_id() {
        return monitor_category_id;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Serialize as JSON
     *
     * @return String
     */
    public String serialize() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCounty_id(int county_id) {
        this.county_id = county_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setMonitor_category_id(int monitor_category_id) {
        this.monitor_category_id = monitor_category_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
