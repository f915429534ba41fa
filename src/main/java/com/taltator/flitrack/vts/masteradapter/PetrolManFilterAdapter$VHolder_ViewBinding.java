/*
 * Binds the radio button field of PetrolManFilterAdapter.VHolder to its view for ButterKnife, and
 * clears that field again on unbind.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class PetrolManFilterAdapter$VHolder_ViewBinding implements Unbinder {
  private PetrolManFilterAdapter.VHolder target;

  public PetrolManFilterAdapter$VHolder_ViewBinding(PetrolManFilterAdapter.VHolder target,
      View source) {
    this.target = target;

    // Throws an exception if the id is missing from source or the view there is not a RadioButton.
    target.rb = Utils.findRequiredViewAsType(source, R.id.rb_petrol_man_filter, "field 'rb'", RadioButton.class);
  }

  @Override
  public void unbind() {
    PetrolManFilterAdapter.VHolder target = this.target;
    // Because target is cleared first, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rb = null;
  }
}
