/*
 * A vertical index strip the user drags along to pick a label, usually a letter, for scrolling a
 * list. Each draw first sizes the labels so the column fits in the view and centres it vertically,
 * then paints one label per equal-height cell. Touches map the finger's y position to a cell,
 * store it in index, and pass that cell's label to the registered IndexBarChangeListener.
 * setIndexRect sets index from a label supplied by the caller.
 */
package com.prirebex.imoney.chat.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirebex.imoney.R;

public class IndexBar extends View {
	// 记录当前触摸后所在位置索引
	private int index = 0;
	private float itemHeight = 0;
	// 初始显示文字尺寸
	int textSize = 12;
	/** 用于ListView滚动 */
	private IndexBarChangeListener indexBarChangeListener;
	/** 弹出的popuwimdow */
	private PopupWindow popCurentIndex;
	private TextView tv;
	
	
	private float indexPadding;
	private RectF indexRect = new RectF();

	// 真实文字高度
	private float textHight = 0;

	/**
	 * The default labels are # followed by A to Z, 27 entries. Cell height, touch mapping and the
	 * clamping of index all depend on this array's length.
	 */
	String[] indexs = new String[] { "#", "A", "B", "C","D", "E", "F","G", "H", "I","J", "K", "L","M", "N", "O","P", "Q", "R","S", "T", "U","V", "W", "X","Y", "Z"};
	
	private Context context;
	
	Paint paintIndexPre;
	Paint paint;
	Paint paintIndexBg;

	public IndexBar(Context context) {
		super(context);
		this.context=context;
		initData();
	}

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initData();
	}

	// 数据初始化
	@SuppressWarnings("deprecation")
	private void initData() {
		// A-Z 提示
		paint = new Paint();
		paint.setColor(Color.GRAY);
		// The base size is 12 times the display density, for example 24 px at density 2. cacl may
		// shrink it during a later draw.
		paint.setTextSize(textSize * getContext().getResources().getDisplayMetrics().density);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		paintIndexBg = new Paint();
		paintIndexBg.setColor(0xAF279EDF);
		paintIndexPre = new Paint();
		paintIndexPre.setTextSize(textSize * getContext().getResources().getDisplayMetrics().density);
		paintIndexPre.setAntiAlias(true);
		paintIndexPre.setColor(Color.WHITE);
		paintIndexPre.setTextAlign(Align.CENTER);
		tv = new TextView(context);
		tv.setBackgroundResource(R.drawable.btn_left);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(25, 0, 0, 0);
		tv.setTextSize(textSize * getContext().getResources().getDisplayMetrics().density);
		tv.setTextColor(Color.WHITE);

		popCurentIndex = new PopupWindow(tv, 100, 100);
		
		
		indexPadding = 2 * getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * Measures the height of the glyph "A" and sizes the column as that height plus two paddings
	 * for each label. If the total is more than 80% of the view height, the text shrinks by
	 * viewHeight/total times 0.8 and the total is measured again. For example, glyph 20, padding 4
	 * and 27 labels give 756; in an 800 px view 756 is above 640, so the text drops to about 0.85
	 * of its size. Because paint keeps the smaller size, later draws shrink it again only if the
	 * column still overflows.
	 */
	private void cacl() {
		Rect oneIndexRect = new Rect();
		paint.getTextBounds("A", 0, 1, oneIndexRect);
		textHight = oneIndexRect.height();
		float totalHight = (oneIndexRect.height() + indexPadding * 2) * (indexs.length);

		if (getHeight() * 0.8f < totalHight) {
			//如果总高 超过了屏幕的80%  进行字体缩放
			float scale = getHeight() / totalHight;
			float newSize = paint.getTextSize() * scale * 0.8f;
			paint.setTextSize(newSize);
			paint.getTextBounds("A", 0, 1, oneIndexRect);
			// 重新计算高度
			totalHight = (oneIndexRect.height() + indexPadding * 2) * (indexs.length);
		}
		// 得到 矩形 的起始点
		float indexTop = (getHeight() - totalHight) / 2;
		float indexLeft = 0;
		float indexRight = getWidth();
		float indexBottom = indexTop + totalHight;
		// 得到绘制矩形
		indexRect.set(indexLeft, indexTop, indexRight, indexBottom);

	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		cacl();
		// judgeIndex divides by this cell height, so a touch maps onto the same cells that were
		// drawn.
		itemHeight=indexRect.height()/(indexs.length);
		canvas.save();
		// 平移到矩形的中心 准备绘制文字
		canvas.translate(indexRect.centerX(), indexRect.top+itemHeight);
		float x = 0;
		for (int i = 0; i < indexs.length; i++) {
			// 算出每个Index 的矩形的起始Y轴,带padding
			float y = i * (itemHeight) ;
			// The canvas origin sits one cell below the top, so this baseline is the bottom of
			// cell i minus half of the cell's spare height. That roughly centres each glyph inside
			// its cell.
			canvas.drawText(indexs[i], x, y-(itemHeight-textHight)/2, paint);
		}
		canvas.restore();
	}

	/**
	 * 判断点击坐标处在哪个字母
	 * @param point
	 */
	private void judgeIndex(Point point) {
		// Touches outside the column leave index unchanged. So do touches before the first draw,
		// when indexRect is still empty. Example: top 22, itemHeight 28 and y 80 give (80-22)/28 =
		// 2, the label B.
		if (indexRect.contains(point.x, point.y)) {
			index = (int) ((point.y - indexRect.top) / itemHeight);
			index = Math.max(0, Math.min(index, indexs.length - 1));
		}
	}

	/**
	 *根据手机滑动的字母，设置跟随手指的选中字母效果
	 * @param indexStr
	 */
	public void setIndexRect(String indexStr) {
		for (int i = 0; i < indexs.length; i++) {
			// The loop has no break, so when several labels match, the last one wins. Any string
			// that ends in a label selects that label.
			if (indexStr.endsWith(indexs[i])) {
				index=i;
			}
		}
		invalidate();
	}

	/** 根据触摸位置更新当前选中索引 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("ssssssss", event.toString());
		// Every action of the gesture is handled, and returning true keeps moves and the up event
		// coming to this view. Each event sends the current label to the listener again, even when
		// it has not changed.
		judgeIndex(new Point((int) (event.getX()), (int) (event.getY())));
		ayscList();
		invalidate();
		return true;
	}

	/****
	 * 将当前选中的字母发送给监听器进行列表的滑动的控制
	 */
	private void ayscList() {
		// 得到当前选中的字母
		String indexStr = indexs[index];
		// 调用接口方法
		if (indexBarChangeListener != null) {
			indexBarChangeListener.onIndexBarChange(indexStr);
		}
		
	}

	
	// ===============对外提供方法对接ListView=============///
	
	/** 设置列表变化监听 */
	public void setIndexBarChangeListener(IndexBarChangeListener indexBarChangeListener) {
		this.indexBarChangeListener = indexBarChangeListener;
	}

	/** 显示当前索引 */
	private void showPopupIndex() {
		if (index >= indexs.length) {
			index = indexs.length -1;
		}
		if (index < 0) {
			index=0;
		}
		String string = indexs[index];
		tv.setText(string);
		popCurentIndex.showAtLocation(IndexBar.this, Gravity.RIGHT, getWidth(), 0);
	}

	/** 删除索引显示 */
	private void hidePopupIndex() {
		popCurentIndex.dismiss();
	}

	// ======================对外方法==================//
	public String[] getIndexs() {
		return indexs;
	}

	/** 设置显示Index */
	public void setIndexs(String[] indexs) {
		// The next draw works out the sizes and cells again from the new array's length.
		this.indexs = indexs;
		invalidate();
	}
	
}
