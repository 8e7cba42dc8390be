package galratra.ac.ke.nchrd_k.fragments;

import com.afollestad.materialdialogs.MaterialDialog;

final class ViolationsButtonClickListener implements ButtonItemAdapter.ButtonCallback {
  private final Object fragment;
  private final Object dialog;
  private final Object adapter;

  public ViolationsButtonClickListener(Object obj, Object obj2, Object obj3) {
    this.fragment = obj;
    this.dialog = obj2;
    this.adapter = obj3;
  }

  public final void onButtonClicked(int i) {
    ((ViolationsFragment) this.fragment)._lambda$_galratra_ac_ke_nchrd_k_fragments_ViolationsFragment_lambda$3((MaterialDialog) this.dialog, (ButtonItemAdapter) this.adapter, i);
  }
}
