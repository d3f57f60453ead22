/*
 * An ImageView that hides itself with View.GONE whenever it is clicked; showing it again needs a
 * setVisibility call from outside.
 */
package com.prirebex.imoney.chat.widgets.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 聊天界面里放大显示图片的层，点击后隐藏。
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		this(context, null);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
	}
}
