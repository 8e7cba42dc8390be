package galratra.ac.ke.nchrd_k.fragments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ViolationsDialogClickListener implements MaterialDialog.SingleButtonCallback {
  private final Object target;

  public ViolationsDialogClickListener(Object obj) {
    this.target = obj;
  }

  public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
    ((ViolationsFragment$6) this.target)._lambda$_galratra_ac_ke_nchrd_k_fragments_ViolationsFragment$6_lambda$1(materialDialog, dialogAction);
  }
}
