/*
 * Shows the inhibitions page of an incident form: a yes/no choice on whether monitors were denied
 * access, a multi-select list of challenge types loaded from the reference database in the user's
 * language, and a free-text description. onAttach requires the host activity to implement
 * GetFormDataInhibitions, and onCreateView binds the views and stores the language that
 * getFormData later uses. getFormData does no validation: it writes either the selected challenge
 * ids and description or fixed "0"/"None" values into the Incident_model, sends it to the host and
 * returns true.
 */
package galratra.ac.ke.nchrd_k.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.helpers.WidgetHelper;
import galratra.ac.ke.nchrd_k.helpers.db.ReferenceDataDBHelper;
import galratra.ac.ke.nchrd_k.libmultispinner.MultiSelectionSpinner;
import galratra.ac.ke.nchrd_k.models.Incident_model;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link InhibitionFragment.GetFormDataInhibitions} interface
 * to handle interaction events.
 */
public class InhibitionFragment extends Fragment {

    private String TAG = InhibitionFragment.class.getSimpleName();
    /*
     * Inhibition fragment
     */
    private WidgetHelper widgets;
    /**
     * language is set in onCreateView and read in getFormData to pick the lookup column for
     * selected labels.
     */
    private String monitorName, latitude, longitude, language;
    private BroadcastReceiver locationserivces;
    private ReferenceDataDBHelper referenceDataDBHelper;
    private TextView txt_inhibition_title_label,txt_denied_access_monitor_label,
            txt_list_challenges_label,txt_list_challenges_details_label;
    private EditText  edt_list_challenges_details;

    private RadioGroup rg_denied_access_monitor_group;
    private RadioButton rb_denied_access_monitor_group_yes, rb_denied_access_monitor_group_no;
    private View rootView;

    private MultiSelectionSpinner sp_list_challenges_details;
    private ArrayList<String> sp_list_challenges_details_options, sp_list_challenges_details_values;

    private ArrayList<String> media_files;
    private Button add_media;
    private Context context;

    public InhibitionFragment() {
        // Required empty public constructor
    }
    /**
     * Set in onAttach and cleared in onDetach; getFormData calls it directly, so it must only be
     * used while attached.
     */
    private GetFormDataInhibitions mListener;

    public boolean getFormData(Incident_model incident_model){

        //collect spinner inputs
        MultiSelectionSpinner spinners[] = {sp_list_challenges_details};
        ArrayList<MultiSelectionSpinner> spinner_filter = new ArrayList<>();
        spinner_filter.addAll(Arrays.asList(spinners));


        // On "Yes", the selected challenge labels are turned into ids by looking them up in the
        // challenge_type table. The lookup uses the label column that filled the spinner in
        // onCreateView: swahili_name for "sw", type for any other language.
        if(rb_denied_access_monitor_group_yes.isChecked()){
            // "1" marks that monitors were denied access; the No branch below stores "0".
            incident_model.setInhibitions_monitors_occurred(String.valueOf(1));
            List<String> types_of_challenges_selected = sp_list_challenges_details.getSelectedStrings();

            String field_name = "type";
            if("en".equals(language)){
                field_name = "type";
            }else if("sw".equals(language)){
                field_name = "swahili_name";
            }
            // The helper receives the table, the label column, the id column and the selected
            // labels, and its result is stored as the single types-of-challenges value.
            incident_model.setTypes_of_challenges(referenceDataDBHelper.getMultiSelectValuesList("challenge_type", field_name,
                    "id", types_of_challenges_selected));
            incident_model.setChallenge_description(edt_list_challenges_details.getText().toString().trim());
        }else{
            incident_model.setInhibitions_monitors_occurred(String.valueOf(0));
            // With No, the challenge types are stored as "0" and the description as "None",
            // whatever the hidden widgets still hold.
            incident_model.setTypes_of_challenges("0");
            incident_model.setChallenge_description("None");
        }

        // The caller's own model object is passed on, and true is returned on both branches.
        mListener.sendData(incident_model);
        return true;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement GetFormDataInhibitions throws a
        // RuntimeException.
        if (context instanceof GetFormDataInhibitions) {
            mListener = (GetFormDataInhibitions) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Crashlytics is initialized through Fabric each time the view is created.
        Fabric.with(getActivity(), new Crashlytics());
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_inhibition, container, false);

        widgets = new WidgetHelper(getContext());

        txt_inhibition_title_label = (TextView) rootView.findViewById(R.id.txt_inhibition_title_label);
        txt_denied_access_monitor_label = (TextView) rootView.findViewById(R.id.txt_denied_access_monitor_label);
        rg_denied_access_monitor_group = (RadioGroup) rootView.findViewById(R.id.rg_denied_access_monitor_group);
        rb_denied_access_monitor_group_yes = (RadioButton) rootView.findViewById(R.id.rb_denied_access_monitor_group_yes);
        rb_denied_access_monitor_group_no = (RadioButton) rootView.findViewById(R.id.rb_denied_access_monitor_group_no);

        txt_list_challenges_label = (TextView) rootView.findViewById(R.id.txt_list_challenges_label);
        sp_list_challenges_details = (MultiSelectionSpinner) rootView.findViewById(R.id.sp_list_challenges_details);

        txt_list_challenges_details_label = (TextView) rootView.findViewById(R.id.txt_list_challenges_details_label);
        edt_list_challenges_details = (EditText) rootView.findViewById(R.id.edt_list_challenges_details);

        referenceDataDBHelper = new ReferenceDataDBHelper(getContext());

        //variable to for column names in queries
        String details_name = "";
        // Saved in the field rather than a local variable because getFormData needs it to match
        // labels back to ids.
        language = SessionManager.getLanguage(getContext());
        String select_one = getResources().getString(R.string.select_one);
        //extract correct column name based on saved settings
        if ("sw".equals(language)) {
            details_name = "swahili_name";
        } else {
            details_name = "type";
        }


        sp_list_challenges_details_options = new ArrayList<>();
        // The "select applies" prompt is added first, so the database labels follow it from index
        // 1.
        sp_list_challenges_details_options.add(getResources().getString(R.string.select_applies));
        sp_list_challenges_details_options.addAll(referenceDataDBHelper.getChallangeTypes(details_name));
        // The id list has no prompt entry and is one shorter than the options list.
        sp_list_challenges_details_values = referenceDataDBHelper.getChallangeTypes("id");
        // The multi-select spinner receives only the labels; ids are found later by label in
        // getFormData.
        sp_list_challenges_details.setItems(sp_list_challenges_details_options);

        // Yes is checked before the listener is registered, so this default does not trigger it
        // and the challenge views keep their layout visibility at first.
        rb_denied_access_monitor_group_yes.setChecked(true);
        rg_denied_access_monitor_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, @IdRes int checkedId) {
                // Yes shows the challenge list, its label, the description label and the
                // description box; any other checked id hides all four with GONE.
                switch (checkedId){
                    case R.id.rb_denied_access_monitor_group_yes:
                        txt_list_challenges_label.setVisibility(View.VISIBLE);
                        sp_list_challenges_details.setVisibility(View.VISIBLE);
                        txt_list_challenges_details_label.setVisibility(View.VISIBLE);
                        edt_list_challenges_details.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txt_list_challenges_label.setVisibility(View.GONE);
                        sp_list_challenges_details.setVisibility(View.GONE);
                        txt_list_challenges_details_label.setVisibility(View.GONE);
                        edt_list_challenges_details.setVisibility(View.GONE);
                        break;
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference here avoids holding the activity after detachment.
        mListener = null;
    }

    /**
     * Callback the host activity implements to receive the filled Incident_model from getFormData.
     */
    public interface GetFormDataInhibitions {
        void sendData(Incident_model incidentModel);
    }

}
