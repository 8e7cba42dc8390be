/*
 * Groups UI helpers that activities share: navigation intents that carry a message and a success
 * flag, a single progress dialog held in a field, OK and YES/NO alert dialogs, spinner adapters,
 * and checks on required text fields and spinners. The Context given to the constructor is used
 * for the progress dialog, the spinner adapters and the error toasts. The navigation and alert
 * methods take their own Context or Activity instead. showProgressDialog must run before
 * dismissProgessDialog or cancelProgessDialog, because both act on the dialog it stores. Each
 * validator stops at the first failing view, marks it and shows a red toast.
 */
package galratra.ac.ke.nchrd_k.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import es.dmoral.toasty.Toasty;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;
import galratra.ac.ke.nchrd_k.activities.Language.LanguageSettingsActivtiy;
import galratra.ac.ke.nchrd_k.activities.User.LoginActivity;
import galratra.ac.ke.nchrd_k.activities.User.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class WidgetHelper {
  private Context context;
  /**
   * Holds only the most recently shown progress dialog. Each showProgressDialog call replaces the
   * reference, so an earlier dialog can no longer be reached through this helper.
   */
  private ProgressDialog dialog;

  /**
   * Closes the dialog whose button was pressed. It is used as the OK button handler in
   * createOkDialog.
   */
  static class DismissListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int id) {
      dialog.dismiss();
    }
  }

  public void goToLoginActivity(Context context, String message) {
    Intent intent = new Intent(context, LoginActivity.class);
    // The target activity can read "message" and the "success" flag, which all three navigation
    // methods set to true.
    intent.putExtra("message", message);
    intent.putExtra("success", true);
    // If LoginActivity is already in the task, the activities above it are finished and it comes
    // to the front, so no second copy is stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  public void goToMainActivity(Context context, String message) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("message", message);
    intent.putExtra("success", true);
    // The same CLEAR_TOP rule applies, with MainActivity as the target.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  public void goToProfileActivity(Context context, String message) {
    Intent intent = new Intent(context, ProfileActivity.class);
    intent.putExtra("message", message);
    intent.putExtra("success", true);
    // The same CLEAR_TOP rule applies, with ProfileActivity as the target.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  public void goToSettingsActivity(Context context, Intent restartIntent) {
    Intent intent = new Intent(context, LanguageSettingsActivtiy.class);
    // CLEAR_TASK and CLEAR_TOP are added to the intent, and no extras are attached.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  public void showProgressDialog(String message) {
    this.dialog = new ProgressDialog(this.context);
    // The dialog is not cancelable, so the back key cannot close it while work runs. It stays
    // until dismissProgessDialog closes it or cancelProgessDialog loosens it.
    this.dialog.setCancelable(false);
    this.dialog.setMessage(message);
    this.dialog.show();
  }

  public void dismissProgessDialog() {
    // This requires an earlier showProgressDialog call, since dialog is null until then.
    this.dialog.dismiss();
  }

  public Dialog createOkDialog(Activity activity, String message, DialogInterface.OnClickListener onYesLsntr, DialogInterface.OnClickListener onNoLsnr) {
      // Builds an alert with one OK button that only dismisses it; the back key can also close it.
      // The caller must call show() on the returned dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(message);
      builder.setCancelable(true);
      builder.setPositiveButton("OK", new DismissListener());
      return builder.create();
  }

  public Dialog createYesNoDialog(Activity activity, String message, DialogInterface.OnClickListener onYesLsntr, DialogInterface.OnClickListener onNoLsnr) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // Both listeners go straight to the buttons. A null listener leaves that button simply closing
    // the dialog.
    builder.setMessage(message).setPositiveButton("YES", onYesLsntr).setNegativeButton("NO", onNoLsnr);
    return builder.create();
  }

  public void cancelProgessDialog() {
    // Only makes the current dialog closable by the back key. It stays on screen until the user or
    // dismissProgessDialog closes it.
    this.dialog.setCancelable(true);
  }

  public WidgetHelper(Context context) {
    this.context = context;
  }

  public void setAdapter(Spinner spinner, ArrayList<String> list) {
    // Uses the platform's simple item layouts for the closed view and the drop-down view. List
    // order is display order, so index 0 is whatever the caller put first.
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_item, list);
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(dataAdapter);
  }

  public String getValue(String item, ArrayList<String> arrayList, ArrayList<String> list) {
    // The prompt at index 0 of the options has no value.
    int index = arrayList.indexOf(item) - 1;
    return index < 0 ? null : list.get(index);
  }

  /**
   * Checks fields in list order and clears each field's old error first. The first field whose
   * trimmed text is empty gets the required error, takes focus and triggers the toast. Later
   * fields are not checked or cleared, whitespace-only input counts as empty, and an empty list
   * returns true.
   */
  @SuppressLint({"NewApi"})
  public boolean isEditInputValid(List<EditText> requiredViews, Activity activity, View view) {
    for (EditText field : requiredViews) {
        field.setError(null);
        if (!field.getText().toString().trim().isEmpty() && field.getText().toString().trim() != null) {

        }
        else {
            field.setError(activity.getResources().getString(R.string.field_is_required));
            field.requestFocus();
            Toasty.custom(this.context, activity.getResources().getString(R.string.fill_all_required), R.drawable.ic_error_outline_white_48dp, activity.getResources().getColor(R.color.red), 50000, true, true).show();
            return false;
        }
    }
    return true;
  }

  /**
   * Array form of the same check, with the same stop at the first failure and the same whitespace
   * rule.
   */
  @SuppressLint({"NewApi"})
  public boolean isEditInputValid(EditText[] requiredViews, Activity activity, View view) {
    for (EditText field : requiredViews) {
        field.setError(null);
        if (field.getText().toString().trim().isEmpty() || field.getText().toString().trim() == null) {
            field.setError(activity.getResources().getString(R.string.field_is_required));
            field.requestFocus();
            Toasty.custom(this.context, activity.getResources().getString(R.string.fill_all_required), R.drawable.ic_error_outline_white_48dp, activity.getResources().getColor(R.color.red), 50000, true, true).show();
            return false;
        }
    }
    return true;
  }

  /**
   * Fails on the first spinner whose selected item equals the select_one string, moves focus to it
   * and shows that string in a red toast. A spinner with no selection has a null item, which does
   * not equal the prompt, so it passes. An empty list returns true.
   */
  public boolean isSpinnerSelected(List<Spinner> views, Activity activity, View view) {
      String selectPrompt = activity.getResources().getString(R.string.select_one);
      for (Spinner spinner : views) {
          if (selectPrompt.equals(spinner.getSelectedItem())) {
              spinner.requestFocusFromTouch();

              Toasty.custom(this.context, selectPrompt, R.drawable.ic_error_outline_white_48dp, activity.getResources().getColor(R.color.red), 50000, true, true).show();
              return false;
          }
      }
      return true;
  }

  /**
   * Array form of the same check, with the same rule and order.
   */
  public boolean isSpinnerSelected(Spinner[] views, Activity activity, View view) {
    String selectPrompt = activity.getResources().getString(R.string.select_one);
    for (Spinner spinner : views) {
        if (selectPrompt.equals(spinner.getSelectedItem())) {
            spinner.requestFocusFromTouch();
            
            Toasty.custom(this.context, selectPrompt, R.drawable.ic_error_outline_white_48dp, activity.getResources().getColor(R.color.red), 50000, true, true).show();
            return false;
        }
    }
    return true;
  }
}
