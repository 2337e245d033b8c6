/*
 * Binds the delivery screen's views to the activity's fields and wires four click targets to its
 * onClickConsulta, updateOrder, scanSerialSim and openCamera methods, then undoes all of it in
 * unbind. The base class binds its own views first in the super constructor and releases them last
 * in unbind. Each listener is a ButterKnife DebouncingOnClickListener, which ignores a second
 * click that arrives before the first has been processed. The clicked views are kept in fields
 * only so that unbind can detach their listeners.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.delivery;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.otp.activity.BaseOtpActivity_ViewBinding;

public class OrderDeliveryActivity_ViewBinding extends BaseOtpActivity_ViewBinding {
  /**
   * Set to null by unbind; a second unbind then fails on the null check.
   */
  private OrderDeliveryActivity target;

  /**
   * Each of these four fields holds a view that has a click listener, so unbind can remove it.
   */
  private View view2131296450;

  private View view2131297677;

  private View view2131296493;

  private View view2131296440;

  @UiThread
  public OrderDeliveryActivity_ViewBinding(OrderDeliveryActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDeliveryActivity_ViewBinding(final OrderDeliveryActivity target, View source) {
    // The base binding runs first, so the OTP views of the base screen are bound before this
    // screen's own views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has the
    // wrong type, so a layout change shows up at bind time.
    target.etSerial = Utils.findRequiredViewAsType(source, R.id.et_serial, "field 'etSerial'", EditText.class);
    target.etDeliveryCode = Utils.findRequiredViewAsType(source, R.id.et_delivery_code, "field 'etDeliveryCode'", EditText.class);
    target.etNote = Utils.findRequiredViewAsType(source, R.id.editNote, "field 'etNote'", EditText.class);
    target.tvIdNo = Utils.findRequiredViewAsType(source, R.id.tv_id_no, "field 'tvIdNo'", TextView.class);
    target.tvClient = Utils.findRequiredViewAsType(source, R.id.tv_Client, "field 'tvClient'", TextView.class);
    target.llDeliveryCode = Utils.findRequiredView(source, R.id.ll_delivery_code, "field 'llDeliveryCode'");
    target.ivClient = Utils.findRequiredViewAsType(source, R.id.iv_client, "field 'ivClient'", ImageView.class);
    target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tvOrderCode'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvConsultaStatus = Utils.findRequiredViewAsType(source, R.id.tv_consulta_status, "field 'tvConsultaStatus'", TextView.class);
    target.viewConsulta = Utils.findRequiredView(source, R.id.view_consulta, "field 'viewConsulta'");
    // The button is looked up once and used for both the field and the click handler; the
    // description string names both for the error message.
    view = Utils.findRequiredView(source, R.id.btn_consulta, "field 'btnConsulta' and method 'onClickConsulta'");
    target.btnConsulta = Utils.castView(view, R.id.btn_consulta, "field 'btnConsulta'", Button.class);
    view2131296450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConsulta();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'updateOrder'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
    view2131296493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateOrder();
      }
    });
    target.rvSerial = Utils.findRequiredViewAsType(source, R.id.rv_serial, "field 'rvSerial'", RecyclerView.class);
    target.tvSerialSimMain = Utils.findRequiredViewAsType(source, R.id.tv_serial_sim_main, "field 'tvSerialSimMain'", TextView.class);
    // The scan and camera buttons are bound only to methods and get no activity field.
    view = Utils.findRequiredView(source, R.id.serial_sim_button, "method 'scanSerialSim'");
    view2131297677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scanSerialSim();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera, "method 'openCamera'");
    view2131296440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openCamera();
      }
    });
  }

  @Override
  public void unbind() {
    OrderDeliveryActivity target = this.target;
    // Guards against a double unbind, which would otherwise dereference the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSerial = null;
    target.etDeliveryCode = null;
    target.etNote = null;
    target.tvIdNo = null;
    target.tvClient = null;
    target.llDeliveryCode = null;
    target.ivClient = null;
    target.tvOrderCode = null;
    target.tvNumber = null;
    target.tvPrice = null;
    target.tvConsultaStatus = null;
    target.viewConsulta = null;
    target.btnConsulta = null;
    target.btnUpdate = null;
    target.rvSerial = null;
    target.tvSerialSimMain = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbind.
    view2131296450.setOnClickListener(null);
    view2131296450 = null;
    view2131296493.setOnClickListener(null);
    view2131296493 = null;
    view2131297677.setOnClickListener(null);
    view2131297677 = null;
    view2131296440.setOnClickListener(null);
    view2131296440 = null;

    // The base class is released last, mirroring the constructor, which bound it first.
    super.unbind();
  }
}
