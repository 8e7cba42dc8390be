/*
 * Shows the electoral-environment page of an incident form: two dropdowns filled from the
 * reference database in the user's language, several free-text fields, and a yes/no choice that
 * shows or hides an extra description box. onAttach requires the host activity to implement
 * GetFormDataElectoralEnv. onCreateView binds the views and fills the label and id lists, so it
 * must run before getFormData. getFormData validates the dropdowns and text fields, turns the
 * chosen labels into ids, copies trimmed text into the given Incident_model and hands the model to
 * the host through sendData.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.helpers.WidgetHelper;
import galratra.ac.ke.nchrd_k.helpers.db.ReferenceDataDBHelper;
import galratra.ac.ke.nchrd_k.models.Incident_model;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ElectoralEnvironmentFragment.GetFormDataElectoralEnv} interface
 * to handle interaction events.
 */
public class ElectoralEnvironmentFragment extends Fragment {

    private String TAG = ElectoralEnvironmentFragment.class.getSimpleName();
    /*
     * Electoral Environment fragment
     */
    private WidgetHelper widgets;
    private String monitorName, latitude, longitude, language;
    private BroadcastReceiver locationserivces;
    private ReferenceDataDBHelper referenceDataDBHelper;
    private TextView txt_electoral_environment_label, txt_how_is_voter_id_label, txt_more_info_label, txt_legal_policy_label,
            txt_emerging_decrees_label, txt_restricting_decrees, txt_restricting_practices_label, txt_women_participation_label,
            txt_group_participation_label, txt_group_frustrate_label, txt_other_inhibitions_label, txt_other_inhibitions_description,
            txt_electoral_malpractices_label, txt_human_rights_violations_label;

    private RadioGroup rg_other_inhibitions_group;
    private RadioButton rb_other_inhibitions_group_yes, rb_other_inhibitions_group_no;
    private EditText  edt_more_info,
            edt_restricting_decrees, edt_restricting_practices, edt_group_facilitate,
            edt_group_frustrate, edt_other_inhibitions, edt_electoral_malpractices,
            edt_human_rights_violations, edt_description_other_inhibitions , edt_contact_monitor;
    private View rootView;

    private Spinner sp_electoral_environment, sp_how_is_voter_id;
    /**
     * Each options list starts with the "select one" prompt followed by the labels from the
     * database; each values list holds only the id column, so it has one entry fewer than its
     * options list.
     */
    private ArrayList<String> sp_electoral_environment_options, sp_how_is_voter_id_options,  sp_electoral_environment_values,
            sp_how_is_voter_id_values;



    public ElectoralEnvironmentFragment() {
        // Required empty public constructor
    }

    /**
     * Set in onAttach and cleared in onDetach; getFormData calls it unconditionally, so
     * getFormData should only be called while the fragment is attached.
     */
    private GetFormDataElectoralEnv mListener;

    /**
     * Returns false and leaves the model untouched when a dropdown or a required text field fails
     * validation; otherwise fills the model, passes it to the host and returns true. The
     * other-inhibitions field is not in the validated text-field array, so choosing Yes with that
     * field empty still succeeds and stores an empty description.
     */
    public boolean getFormData(Incident_model incident_model){

        //collect spinner inputs
        Spinner spinners[] = {sp_electoral_environment, sp_how_is_voter_id};
        // isSpinnerSelected takes an ArrayList, so the spinner array is copied into one.
        ArrayList<Spinner> spinner_filter = new ArrayList<>();
        spinner_filter.addAll(Arrays.asList(spinners));

        //collect edittexts inputs
        EditText edittexts[] = {edt_more_info, edt_restricting_decrees, edt_restricting_practices, edt_group_facilitate,
                edt_group_frustrate, edt_electoral_malpractices, edt_human_rights_violations};

        // Dropdowns are checked before text fields, and the text fields are only checked once both
        // dropdowns pass.
        if(widgets.isSpinnerSelected(spinner_filter, getActivity(), rootView)){
            if(widgets.isEditInputValid(edittexts, getActivity(), rootView)){

                //get spinner text
                String electoral_environment_text = String.valueOf(sp_electoral_environment.getSelectedItem());
                // getValue receives the displayed label together with the label list and the id
                // list, so the model stores a reference id rather than language-dependent text.
                String electoral_environment_id = widgets.getValue(electoral_environment_text, sp_electoral_environment_options, sp_electoral_environment_values);

                String how_is_voter_text = String.valueOf(sp_how_is_voter_id.getSelectedItem());
                String how_is_voter_id = widgets.getValue(how_is_voter_text, sp_how_is_voter_id_options, sp_how_is_voter_id_values);


                //get edit text values
                String more_info = edt_more_info.getText().toString().trim();
                String restricting_practices = edt_restricting_practices.getText().toString().trim();
                String restricting_decrees = edt_restricting_decrees.getText().toString().trim();
                String group_facilitation = edt_group_facilitate.getText().toString().trim();
                String group_frustrate = edt_group_frustrate.getText().toString().trim();
                String electoral_malpractices = edt_electoral_malpractices.getText().toString().trim();
                String human_rights_violations = edt_human_rights_violations.getText().toString().trim();

                incident_model.setElectoral_environment_id(electoral_environment_id);
                incident_model.setVoter_identification_id(how_is_voter_id);
                incident_model.setElectoral_environment_description(more_info);
                incident_model.setRestricting_decrees(restricting_decrees);
                incident_model.setRestricting_practices(restricting_practices);
                incident_model.setGroup_facilitation(group_facilitation);
                incident_model.setGroup_frustration(group_frustrate);
                // Yes stores "1" with the typed description; No stores "0" with "None" and ignores
                // anything still typed in the hidden box.
                if(rb_other_inhibitions_group_yes.isChecked()){
                    incident_model.setInhibitions_others_occurred(String.valueOf(1));
                    incident_model.setInhibitions_description(edt_other_inhibitions.getText().toString().trim());
                }else{
                    incident_model.setInhibitions_others_occurred(String.valueOf(0));
                    incident_model.setInhibitions_description("None");
                }

                incident_model.setElectoral_malpractices(electoral_malpractices);
                incident_model.setHuman_rights_violations(human_rights_violations);

                //send filled data
                mListener.sendData(incident_model);
                return true;

            }else{
                return false;
            }

        }else{
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement GetFormDataElectoralEnv throws a
        // RuntimeException.
        if (context instanceof GetFormDataElectoralEnv) {
            mListener = (GetFormDataElectoralEnv) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Crashlytics is initialized through Fabric every time the view is created.
        Fabric.with(getActivity(), new Crashlytics());
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_eletoral_env, container, false);

        widgets = new WidgetHelper(getContext());

        txt_electoral_environment_label = (TextView) rootView.findViewById(R.id.txt_electoral_environment_label);
        sp_electoral_environment = (Spinner) rootView.findViewById(R.id.sp_electoral_environment);

        txt_how_is_voter_id_label = (TextView) rootView.findViewById(R.id.txt_how_is_voter_id_label);
        sp_how_is_voter_id = (Spinner) rootView.findViewById(R.id.sp_how_is_voter_id);

        txt_more_info_label = (TextView) rootView.findViewById(R.id.txt_more_info_label);
        edt_more_info = (EditText) rootView.findViewById(R.id.edt_more_info);

        txt_legal_policy_label = (TextView) rootView.findViewById(R.id.txt_legal_policy_label);

        txt_emerging_decrees_label = (TextView) rootView.findViewById(R.id.txt_emerging_decrees_label);
        txt_restricting_decrees = (TextView) rootView.findViewById(R.id.txt_restricting_decrees);
        edt_restricting_decrees = (EditText) rootView.findViewById(R.id.edt_restricting_decrees);

        txt_restricting_practices_label = (TextView) rootView.findViewById(R.id.txt_restricting_practices_label);
        edt_restricting_practices = (EditText) rootView.findViewById(R.id.edt_restricting_practices);

        txt_women_participation_label = (TextView) rootView.findViewById(R.id.txt_women_participation_label);
        txt_group_participation_label = (TextView) rootView.findViewById(R.id.txt_group_participation_label);
        edt_group_facilitate = (EditText) rootView.findViewById(R.id.edt_group_facilitate);

        txt_group_frustrate_label = (TextView) rootView.findViewById(R.id.txt_group_frustrate_label);
        edt_group_frustrate = (EditText) rootView.findViewById(R.id.edt_group_frustrate);

        txt_other_inhibitions_label = (TextView) rootView.findViewById(R.id.txt_other_inhibitions_label);
        rg_other_inhibitions_group = (RadioGroup) rootView.findViewById(R.id.rg_other_inhibitions_group);
        rb_other_inhibitions_group_yes = (RadioButton) rootView.findViewById(R.id.rb_other_inhibitions_group_yes);
        rb_other_inhibitions_group_no = (RadioButton) rootView.findViewById(R.id.rb_other_inhibitions_group_no);
        txt_other_inhibitions_description = (TextView) rootView.findViewById(R.id.txt_other_inhibitions_description);
        edt_other_inhibitions = (EditText) rootView.findViewById(R.id.edt_other_inhibitions);

        txt_electoral_malpractices_label = (TextView) rootView.findViewById(R.id.txt_electoral_malpractices_label);
        edt_electoral_malpractices = (EditText) rootView.findViewById(R.id.edt_electoral_malpractices);

        txt_human_rights_violations_label = (TextView) rootView.findViewById(R.id.txt_human_rights_violations_label);
        edt_human_rights_violations = (EditText) rootView.findViewById(R.id.edt_human_rights_violations);

        referenceDataDBHelper = new ReferenceDataDBHelper(getContext());

        //variable to for column names in queries
        String electoral_environment_name = "", how_is_voter_id_name = "";

        // The saved language picks the label column for both lookups: for "sw" both use
        // swahili_name; for any other value, including null, electoral environment uses
        // environment and voter identification uses method.
        if ("sw".equals(SessionManager.getLanguage(getContext()))) {
            electoral_environment_name = "swahili_name";
            how_is_voter_id_name = "swahili_name";
        }else{
            electoral_environment_name = "environment";
            how_is_voter_id_name = "method";
        }

        // Both option lists are gathered here so one loop can put the prompt at index 0 of each
        // before the database labels are appended.
        ArrayList<ArrayList<String>> options = new ArrayList<>();
        sp_electoral_environment_options = new ArrayList<>(); options.add(sp_electoral_environment_options);
        sp_how_is_voter_id_options = new ArrayList<>(); options.add(sp_how_is_voter_id_options);

        //default select one option for all
        String select_one = getResources().getString(R.string.select_one);
        for(ArrayList select_one_arr: options){
            select_one_arr.add(select_one);
        }


        sp_electoral_environment_options.addAll(referenceDataDBHelper.getElectoralEnvironment(electoral_environment_name));
        sp_how_is_voter_id_options.addAll(referenceDataDBHelper.getVoterIdentification(how_is_voter_id_name));

        //get spinner values from ids
        sp_electoral_environment_values = referenceDataDBHelper.getElectoralEnvironment("id");
        widgets.setAdapter(sp_electoral_environment, sp_electoral_environment_options);

        sp_how_is_voter_id_values = referenceDataDBHelper.getVoterIdentification("id");
        widgets.setAdapter(sp_how_is_voter_id, sp_how_is_voter_id_options);

        // Yes is checked before the listener is registered, so this initial choice does not
        // trigger it and the description views keep their layout visibility at first.
        rb_other_inhibitions_group_yes.setChecked(true);
        rg_other_inhibitions_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, @IdRes int checkedId) {
                // Yes shows the description label and box; any other checked id, including No,
                // hides them with GONE so they take no space.
                switch (checkedId){
                    case R.id.rb_other_inhibitions_group_yes:
                        txt_other_inhibitions_description.setVisibility(View.VISIBLE);
                        edt_other_inhibitions.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txt_other_inhibitions_description.setVisibility(View.GONE);
                        edt_other_inhibitions.setVisibility(View.GONE);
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
    public interface GetFormDataElectoralEnv {
        void sendData(Incident_model incidentModel);
    }
}
