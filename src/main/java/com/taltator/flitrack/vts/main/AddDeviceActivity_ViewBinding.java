/*
 * Connects AddDeviceActivity's view fields and handlers to the views under a given root. The
 * constructor looks each id up in source and assigns it to the activity's field. Seven views also
 * get a listener that calls the matching activity method, and those views are held here so the
 * listeners can be removed later. unbind is the only teardown: it clears the target reference,
 * every field it set on the activity and every listener it attached, and it may run once.
 * Construct this only after the activity's layout is inflated, since every lookup is required.
 */
package com.taltator.flitrack.vts.main;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.tracknsync.vts.R;

/**
 * Binds the AddDeviceActivity form views and its touch, check and click handlers; the activity's
 * handler annotations carry no ids, so the ids come from its fields and its click switch.
 */
public class AddDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is how a second unbind is detected.
   */
  private AddDeviceActivity target;

  /**
   * Each of these is a view that was given a listener; keeping it here lets unbind remove the
   * listener after the activity's own fields are gone.
   */
  private View chVehicleLicenseView;
  private View edExpireDateView;
  private View actDeviceModelView;
  private View btnCancelView;
  private View imgBlurView;
  private View imgSelectPortView;
  private View btnPortAllocationView;

  public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field in the quoted
    // description, when the id is absent under source or the view is not of the given class.
    target.edCompany = Utils.findRequiredViewAsType(source, R.id.ed_company, "field 'edCompany'", PasswordEditText.class);
    target.edBranch = Utils.findRequiredViewAsType(source, R.id.ed_branch, "field 'edBranch'", PasswordEditText.class);
    target.edVehicleNumber = Utils.findRequiredViewAsType(source, R.id.ed_vehicle_number, "field 'edVehicleNumber'", PasswordEditText.class);
    target.edMobileNumber = Utils.findRequiredViewAsType(source, R.id.ed_mobile_number, "field 'edMobileNumber'", AppCompatEditText.class);
    target.edLoginId = Utils.findRequiredViewAsType(source, R.id.ed_loginId, "field 'edLoginId'", PasswordEditText.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'edPassword'", PasswordEditText.class);
    target.edReTypePassword = Utils.findRequiredViewAsType(source, R.id.ed_re_type_password, "field 'edReTypePassword'", PasswordEditText.class);
    target.edSimNumber = Utils.findRequiredViewAsType(source, R.id.ed_sim_number, "field 'edSimNumber'", AppCompatEditText.class);
    target.spReseller = Utils.findRequiredViewAsType(source, R.id.sp_reseller, "field 'spReseller'", AppCompatSpinner.class);
    target.spCompany = Utils.findRequiredViewAsType(source, R.id.sp_company, "field 'spCompany'", AppCompatSpinner.class);
    target.spBranch = Utils.findRequiredViewAsType(source, R.id.sp_branch, "field 'spBranch'", AppCompatSpinner.class);
    target.spUser = Utils.findRequiredViewAsType(source, R.id.sp_user, "field 'spUser'", AppCompatSpinner.class);
    target.spUserGroup = Utils.findRequiredViewAsType(source, R.id.sp_user_group, "field 'spUserGroup'", AppCompatSpinner.class);
    target.spVehicleModel = Utils.findRequiredViewAsType(source, R.id.sp_vehicle_model, "field 'spVehicleModel'", AppCompatSpinner.class);
    // Views that also carry a handler are looked up once with findRequiredView, then cast for the
    // field, so the same instance gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.ch_vehicle_license, "field 'chVehicleLicence' and method 'onChekedVehicleLicence'");
    target.chVehicleLicence = Utils.castView(view, R.id.ch_vehicle_license, "field 'chVehicleLicence'", AppCompatCheckBox.class);
    chVehicleLicenseView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Forwards both the button and its new state on every check change, including ones made
        // from code.
        target.onChekedVehicleLicence(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_expire_date, "field 'edExpireDate' and method 'onClickExpireDate'");
    target.edExpireDate = Utils.castView(view, R.id.ed_expire_date, "field 'edExpireDate'", PasswordEditText.class);
    edExpireDateView = view;
    // ButterKnife's debouncing listener ignores a click that comes before the re-enable it posted
    // after the previous click has run. That gate is shared by every such listener, so two quick
    // taps on different bound views yield one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickExpireDate(clicked);
      }
    });
    target.edImei = Utils.findRequiredViewAsType(source, R.id.ed_imei, "field 'edImei'", AppCompatEditText.class);
    // The device model field is handled on touch, not on click, so it has no debouncing.
    view = Utils.findRequiredView(source, R.id.act_device_model, "field 'actDeviceModel' and method 'onTouchDeviceModel'");
    target.actDeviceModel = Utils.castView(view, R.id.act_device_model, "field 'actDeviceModel'", AppCompatAutoCompleteTextView.class);
    actDeviceModelView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        // The method's boolean is returned as is: true consumes the touch so the view does not
        // process it further, while false lets normal handling go on.
        return target.onTouchDeviceModel();
      }
    });
    // btnPort gets a field but no handler here.
    target.btnPort = Utils.findRequiredViewAsType(source, R.id.btn_port, "field 'btnPort'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClickCancel'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onClickCancel takes no arguments, so the clicked view is dropped.
        target.onClickCancel();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.rvPortAllocation = Utils.findRequiredViewAsType(source, R.id.rv_port_allocation, "field 'rvPortAllocation'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tbPortAllocation = Utils.findRequiredViewAsType(source, R.id.tbPortAllocation, "field 'tbPortAllocation'", Toolbar.class);
    target.panelReseller = Utils.findRequiredViewAsType(source, R.id.panel_reseller, "field 'panelReseller'", ViewGroup.class);
    target.panelExpireDate = Utils.findRequiredViewAsType(source, R.id.panel_expire_date, "field 'panelExpireDate'", ViewGroup.class);
    target.panelCompanyName = Utils.findRequiredViewAsType(source, R.id.panel_company_name, "field 'panelCompanyName'", ViewGroup.class);
    target.panelCompany = Utils.findRequiredViewAsType(source, R.id.panel_company, "field 'panelCompany'", ViewGroup.class);
    target.panelBranchName = Utils.findRequiredViewAsType(source, R.id.panel_branch_name, "field 'panelBranchName'", ViewGroup.class);
    target.panelAddUser = Utils.findRequiredViewAsType(source, R.id.panel_add_user, "field 'panelAddUser'", ViewGroup.class);
    target.spTheme = Utils.findRequiredViewAsType(source, R.id.sp_theme, "field 'spTheme'", AppCompatSpinner.class);
    target.spTimeZone = Utils.findRequiredViewAsType(source, R.id.sp_time_zone, "field 'spTimeZone'", AppCompatSpinner.class);
    // imgBlur, imgSelectPort and btnPortAllocation all call onMyButtonClick, which has only the
    // passed view to tell them apart.
    view = Utils.findRequiredView(source, R.id.img_blur, "field 'imgBlur' and method 'onMyButtonClick'");
    target.imgBlur = Utils.castView(view, R.id.img_blur, "field 'imgBlur'", ImageView.class);
    imgBlurView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMyButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_select_port, "field 'imgSelectPort' and method 'onMyButtonClick'");
    target.imgSelectPort = Utils.castView(view, R.id.img_select_port, "field 'imgSelectPort'", ImageView.class);
    imgSelectPortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMyButtonClick(clicked);
      }
    });
    // This view has no field on the activity; the reference kept here is the only one, used to
    // detach its listener in unbind.
    view = Utils.findRequiredView(source, R.id.btn_port_allocation, "method 'onMyButtonClick'");
    btnPortAllocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMyButtonClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AddDeviceActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the instance counts as unbound from here on.
    this.target = null;

    // After this the activity's fields no longer reach the views, and code in the activity that
    // reads them must expect null.
    target.edCompany = null;
    target.edBranch = null;
    target.edVehicleNumber = null;
    target.edMobileNumber = null;
    target.edLoginId = null;
    target.edPassword = null;
    target.edReTypePassword = null;
    target.edSimNumber = null;
    target.spReseller = null;
    target.spCompany = null;
    target.spBranch = null;
    target.spUser = null;
    target.spUserGroup = null;
    target.spVehicleModel = null;
    target.chVehicleLicence = null;
    target.edExpireDate = null;
    target.edImei = null;
    target.actDeviceModel = null;
    target.btnPort = null;
    target.btnCancel = null;
    target.scrollView = null;
    target.rvPortAllocation = null;
    target.toolbar = null;
    target.tbPortAllocation = null;
    target.panelReseller = null;
    target.panelExpireDate = null;
    target.panelCompanyName = null;
    target.panelCompany = null;
    target.panelBranchName = null;
    target.panelAddUser = null;
    target.spTheme = null;
    target.spTimeZone = null;
    target.imgBlur = null;
    target.imgSelectPort = null;

    ((CompoundButton) chVehicleLicenseView).setOnCheckedChangeListener(null);
    chVehicleLicenseView = null;
    edExpireDateView.setOnClickListener(null);
    edExpireDateView = null;
    actDeviceModelView.setOnTouchListener(null);
    actDeviceModelView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    imgBlurView.setOnClickListener(null);
    imgBlurView = null;
    imgSelectPortView.setOnClickListener(null);
    imgSelectPortView = null;
    // The port allocation button is detached the same way, though the activity never had a field
    // for it.
    btnPortAllocationView.setOnClickListener(null);
    btnPortAllocationView = null;
  }
}
