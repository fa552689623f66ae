/*
 * Assigns the eight SelectPhotosActivity view fields after the superclass has bound its own. Each
 * field gets the view with the matching id in the source view. unbind clears the same fields and
 * then hands over to the superclass, and can run only once per binding.
 */
package com.vivo.vs.module.SelectPhotos;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

public class SelectPhotosActivity_ViewBinding extends BaseMVPActivity_ViewBinding {

	private SelectPhotosActivity target;

	/**
	 * ButterKnife's findRequiredViewAsType fails when no view has the id or its type differs. The
	 * quoted field name goes into that error message.
	 */
	@UiThread
	public SelectPhotosActivity_ViewBinding(SelectPhotosActivity target, View source) {
		super(target, source);

		this.target = target;

		target.fragmentRoot = Utils
			.findRequiredViewAsType(source, R.id.fragment_root, "field 'fragmentRoot'",
				RelativeLayout.class);
		target.albumCatalog = Utils
			.findRequiredViewAsType(source, R.id.rl_album_catalog, "field 'albumCatalog'",
				RelativeLayout.class);
		target.albumCatalogList = Utils
			.findRequiredViewAsType(source, R.id.lv_album_catalog, "field 'albumCatalogList'",
				ListView.class);
		target.back = Utils
			.findRequiredViewAsType(source, R.id.back, "field 'back'", RelativeLayout.class);
		target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'",
			TextView.class);
		target.modeImage = Utils
			.findRequiredViewAsType(source, R.id.mode_image, "field 'modeImage'", ImageView.class);
		target.title_mode = Utils
			.findRequiredViewAsType(source, R.id.title_mode, "field 'title_mode'",
				RelativeLayout.class);
		target.nextStep = Utils
			.findRequiredViewAsType(source, R.id.bt_next_step, "field 'nextStep'", Button.class);
	}

	@Override
	public void unbind() {
		SelectPhotosActivity target = this.target;
		// A second unbind finds target already null and throws, so each binding can be cleared
		// only once.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The target is dropped before its fields are cleared, and the superclass unbinds only
		// after this class's eight fields are nulled.
		this.target = null;

		target.fragmentRoot = null;
		target.albumCatalog = null;
		target.albumCatalogList = null;
		target.back = null;
		target.titleView = null;
		target.modeImage = null;
		target.title_mode = null;
		target.nextStep = null;

		super.unbind();
	}
}
