/*
 * Shows one image full screen: the URI in the launching intent's data is loaded by ImageUtils into
 * a TouchImageView.
 */
package com.prirebex.imoney.chat;

import android.net.Uri;
import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.prirebex.imoney.R;
import com.prirebex.imoney.chat.widgets.TouchView.TouchImageView;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.ImageUtils;

public class PreviewImageAvtivity extends BaseActivity{
	@ViewInject(R.id.touchImageView)
	private TouchImageView touchImageView;
	private Uri mUri;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
	}
	@Override
	protected void onInit() {
		// Without a data URI there is nothing to show, so the activity finishes at once instead of
		// staying blank.
		if(getIntent().getData()!=null){
			mUri=getIntent().getData();
			ImageUtils.getInstance(this).show(touchImageView, mUri.toString());
		}else{
			finish();
		}
	}

	@Override
	protected void onListener() {
		
	}
}
