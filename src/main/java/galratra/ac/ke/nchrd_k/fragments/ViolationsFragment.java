/*
 * Builds and drives the violations part of an incident form: whether a physical attack happened,
 * with its date, place, injury and loss; which violent acts were suffered; whether and how the
 * incident was reported to police or to organizations; and a running list of perpetrators.
 * onCreateView binds every widget, fills the spinners from ReferenceDataDBHelper in the session
 * language, and wires radio groups that show or hide their follow-up fields. Perpetrators are
 * added one at a time through a dialog into a list held by the fragment, and can be removed from a
 * second dialog. getFormData copies the widget state into an Incident_model and hands it to the
 * host activity, which onAttach requires to implement GetFormDataViolations.
 */
package galratra.ac.ke.nchrd_k.fragments;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

import es.dmoral.toasty.Toasty;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.helpers.WidgetHelper;
import galratra.ac.ke.nchrd_k.helpers.db.ReferenceDataDBHelper;
import galratra.ac.ke.nchrd_k.libmultispinner.MultiSelectionSpinner;
import galratra.ac.ke.nchrd_k.models.Incident_model;
import galratra.ac.ke.nchrd_k.models.Perpetrators;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ViolationsFragment extends Fragment {
    /**
     * Log tag, taken from the class's simple name.
     */
    private String TAG=ViolationsFragment.class.getSimpleName();
    private TextView txt_any_physical_attack_header_label;
    private TextView txt_any_physical_attack_label;
    private RadioGroup rg_any_physical_attack_group;
    private RadioButton rb_any_physical_attack_group_yes;
    private RadioButton rb_any_physical_attack_group_no;
    private TextView txt_more_info_any_physical_attack_label;
    private TextView txt_date;
    private EditText edt_date;
    private TextView txt_place;
    private EditText edt_place;
    private TextView txt_perpetrator;
    private EditText edt_perpetrator;
    private TextView txt_injury;
    private EditText edt_injury;
    private TextView txt_loss;
    private EditText edt_loss;
    /**
     * Created in onCreateView and used for spinner adapters, label-to-id lookups and input
     * validation, so it must exist before addPerpetrator or getFormData run.
     */
    private WidgetHelper widgets;
    /**
     * The inflated layout is kept so getFormData can pass it to the validation helper.
     */
    private View rootView;
    private BroadcastReceiver locationserivces;
    private String longitude;
    private String latitude;
    private TextView txt_monitor_suffered_label;
    private MultiSelectionSpinner sp_monitor_suffered;
    private TextView txt_monitor_suffered_other_details;
    private EditText edt_monitor_suffered_other_details;
    /**
     * This field and lnameInput point into the add-perpetrator dialog's custom view. Both are
     * reassigned each time that dialog opens, so addPerpetrator reads the fields of whichever
     * dialog was opened last.
     */
    private EditText fnameInput;
    private EditText lnameInput;
    /**
     * Save button of the add-perpetrator dialog. It is enabled only while the first-name field
     * holds non-blank text.
     */
    private View positiveAction;
    private Button add_perpetrator;
    private TextView  txt_fname;
    private EditText edt_fname;
    private TextView txt_lname;
    private EditText edt_lname;
    private TextView txt_perpetrator_position;
    /**
     * Position input taken from the dialog's custom view, not from the fragment layout. It is set
     * at the same time as fnameInput.
     */
    private EditText edt_position;
    /**
     * Created in onCreateView and replaced with a new instance each time the add-perpetrator
     * dialog opens.
     */
    private ReferenceDataDBHelper referenceDataDBHelper;
    private ArrayList<String> list_acts_suffered_options;
    /**
     * Category labels for the dialog spinner: the prompt first, then names in the session
     * language. This list is rebuilt on every dialog open, together with sp_perpetrator_values,
     * which holds the matching ids.
     */
    private ArrayList<String> sp_perpetrator_options;
    private ArrayList<String> sp_perpetrator_values;
    private ArrayList<String> category_perpetrator_options;
    private ArrayList<String> list_reaction_options;
    private ArrayList<String> list_acts_suffered_values;
    private ArrayList<String> category_perpetrator_values;
    private Spinner sp_perpetrator;
    private String perpetratorId;
    private String perpetratorIdvalue;
    private Perpetrators perpetrator;
    /**
     * Perpetrators gathered for this incident. addPerpetrator appends to this list,
     * removePerpetrator trims it, and getFormData attaches it whole to the model. onCreateView
     * creates a fresh empty list each time it runs.
     */
    private ArrayList<Perpetrators> perpetrators;
    private String position;
    private String monitorName;
    /**
     * Date text built by the picker listener with unpadded month and day, before it is reformatted
     * into newDateString.
     */
    private String date;
    /**
     * Last formatted picker date; the listener also writes it into edt_date.
     */
    private String newDateString;
    private ArrayList<String> types_of_weapons_values;
    private ArrayList<String> types_of_weapons_options;
    private TextView txt_other_inhibitions_label;
    private RadioGroup rg_report_police_group;
    private RadioButton rb_report_police_group_yes;
    private RadioButton rb_report_police_group_no;
    private TextView txt_police_record_number;
    private EditText edt_police_record_number;
    private TextView txt_police_reaction;
    private Spinner sp_police_reaction;
    private TextView txt_police_reaction_details;
    private EditText edt_police_reaction_details;
    private ArrayList<String> organizations_options;
    private ArrayList<String> organizations_values;
    private TextView txt_report_organization;
    private RadioGroup rg_report_organization_group;
    private RadioButton rb_report_organization_group_yes;
    private RadioButton rb_report_organization_group_no;
    private TextView txt_organizations_label;
    private MultiSelectionSpinner sp_organizations;
    private TextView txt_report_organization_group_details;
    private EditText edt_report_organization_group_details;
    private ArrayList<String> sp_organizations_options;
    private ArrayList<String> sp_organizations_values;
    /**
     * Police reaction labels with a leading prompt. The matching ids, read from the same table,
     * are kept separately without a prompt.
     */
    private ArrayList<String> sp_police_reaction_options;
    private ArrayList<String> sp_police_reaction_values;
    private ArrayList<String> monitor_suffered_options;
    private ArrayList<String> list_police_reaction_values;
    private ArrayList<String> monitor_suffered_values;
    /**
     * Session language code. "sw" switches label columns to swahili_name; any other value keeps
     * the default columns.
     */
    private String language;
    /**
     * Shows the perpetrator count and opens the list dialog when tapped.
     */
    private TextView txt_view_perpetrator;


    private OnDateSelectedListener onDateSelectedListener;
    /**
     * Host callback, set in onAttach and cleared in onDetach. getFormData sends through it, so
     * getFormData must run while the fragment is attached.
     */
    private GetFormDataViolations getFormDataViolations;



    public interface OnDateSelectedListener{
        void onDateSelect(String date);
    }
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ViolationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        // Throws at attach time when the host does not implement GetFormDataViolations, instead of
        // failing later in getFormData.
        super.onAttach(context);
        if (context instanceof GetFormDataViolations)
            getFormDataViolations = (GetFormDataViolations) context;
        else throw new RuntimeException(context.toString()
                + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host reference so the fragment holds none after detaching.
        getFormDataViolations = null;
    }

    /**
     * The host activity implements this to receive the Incident_model that getFormData has filled.
     */
    public interface GetFormDataViolations{
        public void sendData(Incident_model incident_model);
    }
    /**
     * Opens a date picker seeded with today's date. The dialog does not block, so the method
     * returns newDateString as it stood before the user chooses. The chosen date reaches the form
     * only through the listener, which writes it into edt_date. The caller in onCreateView ignores
     * the return value.
     */
    private String getDate(){
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener(){

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthofyear,
                                          int dayOfMonth) {
                        // The picker's month is zero-based
                        date=String.valueOf(year)+"-"+String.valueOf(monthofyear + 1)+"-"+String.valueOf(dayOfMonth);
                        // Parsing and reformatting with yyyy-MM-dd pads the month and day. For
                        // example, a picker month index of 0 and a day of 7 build "-1-7", which
                        // comes back as "-01-07".
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // date was assigned just above, so this test passes. A ParseException is
                        // only printed and leaves edt_date unchanged.
                        if (!(date==null||date.isEmpty()))
                            try{
                                Date d=dateFormat.parse(date);
                                newDateString=dateFormat.format(d);
                                Log.d(TAG,"This is the date from date picker "+newDateString);
                                edt_date.setText(newDateString);

                            }catch(ParseException e){
                                e.printStackTrace();
                            }

                    }
                }, year,month, day);
        datePickerDialog.show();

        return newDateString;
    }

    /**
     * Runs from the positive button of the add-perpetrator dialog. It reads that dialog's name and
     * position fields and turns the selected category label into an id through widgets.getValue,
     * using the parallel option and value lists. It then appends a new Perpetrators to the list
     * and refreshes the count label. Only the first name gates the save button; the last name and
     * category are not checked here.
     */
    public  void addPerpetrator(){

        String fname=fnameInput.getText().toString();
        String lname=lnameInput.getText().toString();
        String perpetrator_position=edt_position.getText().toString();
        // String.valueOf turns a missing selection into the text "null" rather than throwing.
        perpetratorIdvalue=String.valueOf(sp_perpetrator.getSelectedItem());
        perpetratorId=widgets.getValue(perpetratorIdvalue,sp_perpetrator_options,sp_perpetrator_values);
        perpetrator =new Perpetrators();
        perpetrator.setFirst_name(fname);
        perpetrator.setLast_name(lname);
        perpetrator.setPerpetrator_category_id(perpetratorId);
        perpetrator.setPosition(perpetrator_position);
        perpetrators.add(perpetrator);
        txt_view_perpetrator.setText(perpetrators.size()+" perpetrators");
    }

    /**
     * Copies the form into incident_model, sends it to the host and returns true. When the helper
     * rejects the other-details field, it returns false and sends nothing. Each yes/no section
     * writes a flag of "1" or "0". After a "no" answer the follow-up fields get placeholders:
     * empty strings for the attack, "None" and "0" for police and organizations.
     */
    public boolean getFormData(Incident_model incident_model){
        List<Spinner> spinnerList= Arrays.asList(sp_monitor_suffered,sp_police_reaction,sp_organizations);
        // Only the other-acts details field goes through edit-text validation.
        EditText[] etText={edt_monitor_suffered_other_details};
        if(widgets.isEditInputValid(etText,getActivity(),rootView)){
            // Hidden fields still hold any text typed before "no" was chosen, so the radio state,
            // not visibility, decides what is copied.
            if (rb_any_physical_attack_group_yes.isChecked()) {
                incident_model.setPhysical_attacks_occurred(String.valueOf(1));
                String physical_attack_date = edt_date.getText().toString().trim();
                String physical_attack_place = edt_place.getText().toString().trim();
                String physical_attack_injury = edt_injury.getText().toString().trim();
                String physical_attack_loss = edt_loss.getText().toString().trim();
                incident_model.setPhysical_attack_date(physical_attack_date);
                incident_model.setPhysical_attack_place(physical_attack_place);
                incident_model.setPhysical_attack_injury(physical_attack_injury);
                incident_model.setPhysical_attack_loss(physical_attack_loss);
            }
            else{
                incident_model.setPhysical_attacks_occurred(String.valueOf(0));
                incident_model.setPhysical_attack_date("");
                incident_model.setPhysical_attack_place("");
                incident_model.setPhysical_attack_injury("");
                incident_model.setPhysical_attack_loss("");
            }
            List<String> spinnerMultiValues;
            String columnName="act";
            spinnerMultiValues=sp_monitor_suffered.getSelectedStrings();
            // The picked labels are mapped back to ids through the column they were shown in, so
            // this column must match the one used to fill the spinner. Any language other than sw
            // reads act, as onCreateView does.
            if("en".equals(language)){
                columnName="act";
            }else if("sw".equals(language)){
                columnName="swahili_name";
            }
            // Turns the chosen labels into ids by matching them in column columnName of
            // violent_act and reading id. The resulting list is stored as the acts of violence.
            incident_model.setActs_of_violence(referenceDataDBHelper.getMultiSelectValuesList("violent_act",columnName,"id",spinnerMultiValues));
            String monitor_suffered_other_details=edt_monitor_suffered_other_details.getText().toString().trim();
            incident_model.setOther_acts_of_violence_description(monitor_suffered_other_details);


            if (rb_report_police_group_yes.isChecked()) {
                incident_model.setReported_to_police(String.valueOf(1));
                String police_record_number = edt_police_record_number.getText().toString().trim();
                incident_model.setPolice_record_number(police_record_number);
                String police_reaction = String.valueOf(sp_police_reaction.getSelectedItem());
                // The selected label is mapped to its id through the parallel option and id lists
                // built in onCreateView.
                incident_model.setPolice_reaction_id(widgets.getValue(police_reaction, sp_police_reaction_options, sp_police_reaction_values));
                String other_police_reaction = edt_police_reaction_details.getText().toString().trim();
                incident_model.setOther_police_reaction(other_police_reaction);
            }else{
                incident_model.setReported_to_police(String.valueOf(0));
                incident_model.setPolice_record_number("None");
                incident_model.setPolice_reaction_id("0");
                incident_model.setOther_police_reaction("None");
            }


            if (rb_report_organization_group_yes.isChecked()) {
                incident_model.setReported_to_organization(String.valueOf(1));
                List<String> sp_organizations_selected_values;
                sp_organizations_selected_values=sp_organizations.getSelectedStrings();
                // Organization labels are matched on the name column, the same column onCreateView
                // uses to fill this spinner in every language.
                incident_model.setOrganizations_reported_to(referenceDataDBHelper.getMultiSelectValuesList("organization","name","id",sp_organizations_selected_values));
                String report_organization_group_details = edt_report_organization_group_details.getText().toString().trim();
                incident_model.setOrganization_report(report_organization_group_details);
            }else{
                incident_model.setReported_to_organization("0");
                incident_model.setOrganizations_reported_to("0");
                incident_model.setOrganization_report("None");
            }
            // The model receives the fragment's own list object, not a copy made here.
            incident_model.setPerpetrators(perpetrators);
            // Throws NullPointerException if the fragment has been detached, because onDetach
            // clears the callback.
            getFormDataViolations.sendData(incident_model);
            return true;
        }else{
            return false;
        }
    }










    /**
     * Inflates the layout, binds every widget and loads spinner labels and ids from the reference
     * database in the session language. It checks yes in each yes/no group, wires each group's
     * show/hide listener, and sets up the two perpetrator controls. It runs again whenever the
     * view is recreated, which resets the perpetrators list to empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Fabric.with(getActivity(), new Crashlytics());
        rootView= inflater.inflate(R.layout.fragment_violations, container, false);
        widgets=new WidgetHelper(getContext());
        txt_any_physical_attack_header_label=(TextView)rootView.findViewById(R.id.txt_any_physical_attack_header_label);
        txt_any_physical_attack_label=(TextView)rootView.findViewById(R.id.txt_any_physical_attack_header_label);
        rg_any_physical_attack_group=(RadioGroup) rootView.findViewById(R.id.rg_any_physical_attack_group);
        rb_any_physical_attack_group_yes=(RadioButton) rootView.findViewById(R.id.rb_any_physical_attack_group_yes);
        rb_any_physical_attack_group_no=(RadioButton) rootView.findViewById(R.id.rb_any_physical_attack_group_no);
        txt_more_info_any_physical_attack_label=(TextView)rootView.findViewById(R.id.txt_more_info_any_physical_attack_label);
        txt_date=(TextView)rootView.findViewById(R.id.txt_date);
        edt_date=(EditText)rootView.findViewById(R.id.edt_date);
        // Tapping the date field opens the picker; the field receives the chosen date later, from
        // the picker's listener.
        edt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();
            }
        }); //Sets the onclick to pop up the date dialog.
        txt_place=(TextView)rootView.findViewById(R.id.txt_place);
        edt_place=(EditText)rootView.findViewById(R.id.edt_place);
        txt_perpetrator =(TextView)rootView.findViewById(R.id.txt_perpetrator);
        edt_perpetrator=(EditText)rootView.findViewById(R.id.edt_perpetrator);
        txt_injury=(TextView)rootView.findViewById(R.id.txt_injury);
        edt_injury=(EditText)rootView.findViewById(R.id.edt_injury);
        txt_loss=(TextView)rootView.findViewById(R.id.txt_loss);
        edt_loss=(EditText)rootView.findViewById(R.id.edt_loss);
        txt_monitor_suffered_label=(TextView)rootView.findViewById(R.id.txt_monitor_suffered_label);
        sp_monitor_suffered=(MultiSelectionSpinner) rootView.findViewById(R.id.sp_monitor_suffered);
        txt_monitor_suffered_other_details=(TextView)rootView.findViewById(R.id.txt_monitor_suffered_other_details);
        edt_monitor_suffered_other_details=(EditText)rootView.findViewById(R.id.edt_monitor_suffered_other_details);
        txt_fname=(TextView)rootView.findViewById(R.id.txt_fname);
        edt_fname=(EditText) rootView.findViewById(R.id.edt_fname);
        txt_lname=(TextView)rootView.findViewById(R.id.txt_lname);
        edt_lname=(EditText)rootView.findViewById(R.id.edt_lname);
        txt_perpetrator_position=(TextView)rootView.findViewById(R.id.txt_perpetrator_position);
        txt_other_inhibitions_label=(TextView)rootView.findViewById(R.id.txt_other_inhibitions_label);
        rg_report_police_group=(RadioGroup)rootView.findViewById(R.id.rg_report_police_group);
        rb_report_police_group_yes=(RadioButton)rootView.findViewById(R.id.rb_report_police_group_yes);
        rb_report_police_group_no=(RadioButton)rootView.findViewById(R.id.rb_report_police_group_no);
        txt_police_record_number=(TextView)rootView.findViewById(R.id.txt_police_record_number);
        edt_police_record_number=(EditText)rootView.findViewById(R.id.edt_police_record_number);
        txt_police_reaction=(TextView)rootView.findViewById(R.id.txt_police_reaction);
        sp_police_reaction=(Spinner) rootView.findViewById(R.id.sp_police_reaction);
        txt_police_reaction_details=(TextView)rootView.findViewById(R.id.txt_police_reaction_details);
        edt_police_reaction_details=(EditText)rootView.findViewById(R.id.edt_police_reaction_details);
        txt_report_organization=(TextView)rootView.findViewById(R.id.txt_report_organization);
        rg_report_organization_group=(RadioGroup) rootView.findViewById(R.id.rg_report_organization_group);
        rb_report_organization_group_yes=(RadioButton) rootView.findViewById(R.id.rb_report_organization_group_yes);
        rb_report_organization_group_no=(RadioButton) rootView.findViewById(R.id.rb_report_organization_group_no);
        txt_organizations_label=(TextView)rootView.findViewById(R.id.txt_organizations_label);
        sp_organizations=(MultiSelectionSpinner) rootView.findViewById(R.id.sp_organizations);
        txt_report_organization_group_details=(TextView)rootView.findViewById(R.id.txt_report_organization_group_details);
        edt_report_organization_group_details=(EditText)rootView.findViewById(R.id.edt_report_organization_group_details);

        // Must be created before the spinner fills below, which all read through it.
        referenceDataDBHelper=new ReferenceDataDBHelper(getContext());
        // Created here so the count label and both dialogs find a list to use.
        perpetrators=new ArrayList<Perpetrators>();
        language= SessionManager.getLanguage(getContext());

        // This prompt becomes the first entry of the single-choice spinners.
        String select_one_value=getResources().getString(R.string.select_one);
        String police_reaction="reaction";
        String violent_act="act";
        // Swahili reads swahili_name for both tables; every other language reads reaction and act.
        if("sw".equals(language)){
            police_reaction="swahili_name";
            violent_act="swahili_name";
        }

        // Only the label list gets the prompt; the id list read just below has none.
        sp_police_reaction_options=new ArrayList<>();
        sp_police_reaction_options.add(select_one_value);
        sp_police_reaction_options.addAll(referenceDataDBHelper.getPoliceReaction(police_reaction));
        sp_police_reaction_values= referenceDataDBHelper.getPoliceReaction("id");

        widgets.setAdapter(sp_police_reaction,sp_police_reaction_options);

        // The acts spinner uses the multi-select prompt. getFormData maps its picks to ids by
        // label text, not by position.
        monitor_suffered_options=new ArrayList<>();
        monitor_suffered_options.add(getResources().getString(R.string.select_applies));
        monitor_suffered_options.addAll(referenceDataDBHelper.getViolentActs(violent_act));
        monitor_suffered_values=referenceDataDBHelper.getViolentActs("id");

        sp_monitor_suffered.setItems( monitor_suffered_options);

        // Organizations use the name column whatever the language.
        organizations_options=new ArrayList<>();
        organizations_options.add(getResources().getString(R.string.select_applies));
        organizations_options.addAll(referenceDataDBHelper.getOrganizations("name"));
        organizations_values=referenceDataDBHelper.getOrganizations("id");
        sp_organizations.setItems(organizations_options);

        // The button is checked before the listener is attached, so this initial check does not
        // run the listener and the attack fields keep their inflated visibility.
        rb_any_physical_attack_group_yes.setChecked(true);
        rg_any_physical_attack_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any id other than the yes button, including the no button, hides the attack
                // details.
                switch(checkedId){
                    case R.id.rb_any_physical_attack_group_yes:
                        txt_more_info_any_physical_attack_label.setVisibility(View.VISIBLE);
                        txt_date.setVisibility(View.VISIBLE);
                        edt_date.setVisibility(View.VISIBLE);
                        txt_place.setVisibility(View.VISIBLE);
                        edt_place.setVisibility(View.VISIBLE);
                        txt_perpetrator.setVisibility(View.VISIBLE);
                        edt_perpetrator.setVisibility(View.VISIBLE);
                        txt_injury.setVisibility(View.VISIBLE);
                        edt_injury.setVisibility(View.VISIBLE);
                        txt_loss.setVisibility(View.VISIBLE);
                        edt_loss.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txt_more_info_any_physical_attack_label.setVisibility(View.GONE);
                        txt_date.setVisibility(View.GONE);
                        edt_date.setVisibility(View.GONE);
                        txt_place.setVisibility(View.GONE);
                        edt_place.setVisibility(View.GONE);
                        txt_injury.setVisibility(View.GONE);
                        edt_injury.setVisibility(View.GONE);
                        txt_perpetrator.setVisibility(View.GONE);
                        edt_perpetrator.setVisibility(View.GONE);
                        txt_loss.setVisibility(View.GONE);
                        edt_loss.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Police follow-up fields follow the same pattern: shown for yes, hidden for any other
        // choice.
        rb_report_police_group_yes.setChecked(true);
        rg_report_police_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.rb_report_police_group_yes:
                        txt_police_record_number.setVisibility(View.VISIBLE);
                        edt_police_record_number.setVisibility(View.VISIBLE);
                        txt_police_reaction.setVisibility(View.VISIBLE);
                        sp_police_reaction.setVisibility(View.VISIBLE);
                        txt_police_reaction_details.setVisibility(View.VISIBLE);
                        edt_police_reaction_details.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txt_police_record_number.setVisibility(View.GONE);
                        edt_police_record_number.setVisibility(View.GONE);
                        txt_police_reaction.setVisibility(View.GONE);
                        sp_police_reaction.setVisibility(View.GONE);
                        txt_police_reaction_details.setVisibility(View.GONE);
                        edt_police_reaction_details.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // The organization list and details follow the same pattern: shown for yes, hidden for any
        // other choice.
        rb_report_organization_group_yes.setChecked(true);
        rg_report_organization_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.rb_report_organization_group_yes:
                        txt_organizations_label.setVisibility(View.VISIBLE);
                        sp_organizations.setVisibility(View.VISIBLE);
                        txt_report_organization_group_details.setVisibility(View.VISIBLE);
                        edt_report_organization_group_details.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txt_organizations_label.setVisibility(View.GONE);
                        sp_organizations.setVisibility(View.GONE);
                        txt_report_organization_group_details.setVisibility(View.GONE);
                        edt_report_organization_group_details.setVisibility(View.GONE);
                        break;
                }
            }
        });
        txt_view_perpetrator=(TextView)rootView.findViewById(R.id.txt_view_perpetrator);
        txt_view_perpetrator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                perpetratorDialog();
            }
        });
        // The count starts at zero, because the list was just created.
        txt_view_perpetrator.setText(perpetrators.size()+" perpetrators");
        add_perpetrator=(Button)rootView.findViewById(R.id.add_perpetrator);
        add_perpetrator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog. Saving calls addPerpetrator, which reads the
                // widgets looked up below from this dialog's custom view.
                MaterialDialog dialog=new MaterialDialog.Builder(getContext())
                        .title(R.string.app_name)
                        .customView(R.layout.dialog_customview,true)
                        .positiveText(R.string.save)
                        .negativeText(android.R.string.cancel)
                        .onPositive((dialog1, which) -> addPerpetrator())
                        .build();
                positiveAction =dialog.getActionButton(DialogAction.POSITIVE);
                sp_perpetrator=(Spinner)dialog.getCustomView().findViewById(R.id.sp_perpetrator);
                // Replaces the field, so later lookups in the fragment use this instance.
                referenceDataDBHelper=new ReferenceDataDBHelper(getContext());
                String columnName="name";
                if("sw".equals(language)){
                    columnName="swahili_name";
                }
                // The list holds only sp_perpetrator_options, so the loop adds the select-one
                // prompt to it exactly once.
                List<ArrayList<String>> categories=new ArrayList<>();
                categories.add(sp_perpetrator_options=new ArrayList<String>());
                String select_one=getResources().getString(R.string.select_one);
                for (ArrayList<String> category: categories) {
                    category.add(select_one);
                }
                sp_perpetrator_options.addAll(referenceDataDBHelper.getPerpetratorCategory(columnName));
                // The ids carry no prompt, unlike the labels above.
                sp_perpetrator_values=referenceDataDBHelper.getPerpetratorCategory("id");
                widgets.setAdapter(sp_perpetrator,sp_perpetrator_options);
                fnameInput=(EditText)dialog.getCustomView().findViewById(R.id.edt_fname);
                lnameInput=(EditText)dialog.getCustomView().findViewById(R.id.edt_lname);
                edt_position=(EditText)dialog.getCustomView().findViewById(R.id.edt_position);
                // The save button follows the first-name text on every edit: enabled while it has
                // non-blank text, disabled again if it is cleared.
                fnameInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        positiveAction.setEnabled(s.toString().trim().length()>0);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                dialog.show();
               // Disabled after showing, so the dialog cannot be saved until a first name is
               // typed.
               positiveAction.setEnabled(false);
            }
        });

        return rootView;
    }

    /**
     * Lists the collected perpetrators in a dialog through ButtonItemAdapter. Tapping an item
     * shows a toast with its position; tapping its button removes that perpetrator.
     */
    public void  perpetratorDialog(){
        final ButtonItemAdapter adapter=new ButtonItemAdapter(perpetrators);
        final MaterialDialog dialog=new MaterialDialog.Builder(getContext())
                .title(R.string.app_name)
                .adapter(adapter,null)
                .build();
        adapter.setCallbacks(
                position -> {
                    Toasty.custom(getContext(), "Item clicked: " + position, R.drawable.ic_info_outline_white_48dp, getResources().getColor(R.color.blue), 5000, true, true).show();
                },
                position -> {
                    //Button clicked
                    removePerpetrator(dialog,adapter, position);
                }
        );
        dialog.dismiss();
        dialog.show();
    }
    /**
     * Removes the perpetrator at position from the fragment's list, updates the count label and
     * tells the adapter to redraw. When the adapter then reports no items, the dialog closes
     * rather than staying open empty.
     */
    public void removePerpetrator(MaterialDialog dialog,ButtonItemAdapter adapter, int position) {
        // position must lie within the list; ArrayList.remove throws IndexOutOfBoundsException
        // otherwise.
        perpetrators.remove(position);
        txt_view_perpetrator.setText(perpetrators.size() + " perpetrators");
        // Notify the adapter that the data set has changed, so it will update it's views
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount()==0){
            dialog.dismiss();
        }
        // Show a message on a toast
        Toasty.custom(getContext(), "Buttom clicked: " + position, R.drawable.ic_info_outline_white_48dp, getResources().getColor(R.color.blue), 5000, true, true).show();

    }

}
