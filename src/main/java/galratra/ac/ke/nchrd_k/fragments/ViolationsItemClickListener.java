package galratra.ac.ke.nchrd_k.fragments;

final class ViolationsItemClickListener implements ButtonItemAdapter.ItemCallback {
  private final Object fragment;

  public ViolationsItemClickListener(Object obj) {
    this.fragment = obj;
  }

  public final void onItemClicked(int i) {
    ((ViolationsFragment) this.fragment)._lambda$_galratra_ac_ke_nchrd_k_fragments_ViolationsFragment_lambda$2(i);
  }
}
