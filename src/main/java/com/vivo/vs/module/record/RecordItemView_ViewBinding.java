/*
 * Looks up RecordItemView's six bound views in the given source and stores them on the target;
 * unbind nulls them and the target link. It implements Unbinder directly, so there is no base
 * binding to chain to. vLine is fetched as a plain View without a type cast.
 */
package com.vivo.vs.module.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vivo.vs.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecordItemView_ViewBinding implements Unbinder {
  private RecordItemView target;

  @UiThread
  public RecordItemView_ViewBinding(RecordItemView target, View source) {
    this.target = target;

    target.ivGame = Utils.findRequiredViewAsType(source, R.id.iv_game, "field 'ivGame'", ImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordItemView target = this.target;
    // target is cleared before the fields, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGame = null;
    target.tvGameName = null;
    target.tvRecord = null;
    target.tvTime = null;
    target.ivHead = null;
    target.vLine = null;
  }
}
