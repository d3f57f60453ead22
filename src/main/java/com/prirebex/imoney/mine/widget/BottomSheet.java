/*
 * Shows a bottom-anchored dialog that holds a two-step list menu: a first and a second list inside
 * a ViewAnimator, plus a title, a cancel view and a back view. Callers set adapters, a level and
 * listeners, then call appear(). A click on the first list records its position and then either
 * closes the dialog (LEVEL_ONE) or moves the animator forward to the second list. A click on the
 * second list records its position and closes. Selected positions stay in this object after
 * closing, so owners read them from their dismiss listeners, and an OnItemClikListener can veto
 * the first list's default step.
 */
package com.prirebex.imoney.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.prirebex.imoney.R;

public class BottomSheet {

    /**
     * Level values checked by the first list's click handler; any level other than LEVEL_ONE,
     * including the unset 0, makes a click advance to the second list.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    private ViewGroup menuContainer;
    private Dialog mDialog;
    private ViewAnimator mViewAnimator;
    private LayoutInflater mInflater;
    private ListView list1;
    private ListView list2;
    private TextView mTitle;
    /**
     * Index of the last clicked row in each list, -1 until a click; nothing here resets them, so
     * they carry over between showings and adapter changes.
     */
    private int selectedPosition1 = -1;
    private int selectedPosition2 = -1;
    private int level;
    private View leftView;
    private View rightView;
    private OnCancelListener mCancelListener;
    private OnItemClikListener mOnItemClikListener;

    public BottomSheet(Context context) {
        mDialog = new Dialog(context,R.style.leLicenceDialogTheme);
        init(context);
    }

    private void init(Context context) {
        // Anchors the dialog window to the bottom edge of the screen.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        if(mInflater == null){
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        if(menuContainer == null){
            // Inflated with no parent because the dialog becomes its parent through setContentView
            // at the end of init.
            menuContainer = (ViewGroup)mInflater.inflate(R.layout.bottom_sheet, null);
            mViewAnimator = (ViewAnimator)menuContainer.findViewById(R.id.mMenuView);
        }

        leftView = menuContainer.findViewById(R.id.cancel);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default cancel action: close first, then tell the cancel listener, so owners can
                // flag that dismiss as a cancel.
                disappear();
                if (mCancelListener != null){
                    mCancelListener.onCancel();

                }
            }
        });
        rightView = menuContainer.findViewById(R.id.preStep);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default back action returns the animator to the first list and hides the back
                // view, which the forward step shows again.
                mViewAnimator.showPrevious();
                v.setVisibility(View.GONE);
            }
        });

        mTitle = (TextView)menuContainer.findViewById(R.id.title);
        list1 = (ListView)menuContainer.findViewById(R.id.levelOne);
        list2 = (ListView)menuContainer.findViewById(R.id.levelTwo);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition1 = position;
                ((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
                if(mOnItemClikListener != null){
                    // A true return from the listener skips both default actions below, leaving
                    // the sheet open on the first list.
                    if(mOnItemClikListener.onItemClik(parent,view,position,id)){
                        return;
                    }
                }
                if(level == LEVEL_ONE){
                    disappear();

                }else{
                    mViewAnimator.showNext();
                    // Same view as rightView, looked up again; showing it gives the user a way
                    // back to the first list.
                    menuContainer.findViewById(R.id.preStep).setVisibility(View.VISIBLE);
                }
            }
        });
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition2 = position;
                ((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
                disappear();
            }
        });
        setContentView();
    }

    private void setContentView() {
        if(mDialog != null){
            mDialog.setContentView(menuContainer);
        }
    }

    /**
     * Replaces the default cancel handler set in init, so that click no longer closes the sheet or
     * notifies the cancel listener.
     */
    public void setLeftClickListener(View.OnClickListener onClickListener){
        leftView.setOnClickListener(onClickListener);
    }

    /**
     * Replaces the default back handler, so that click no longer changes the animator or the back
     * view's visibility.
     */
    public void setRightClickListener(View.OnClickListener onClickListener){
        rightView.setOnClickListener(onClickListener);
    }

    /**
     * Applies only when the cancel view is a TextView, and also makes it visible.
     */
    public void setLeftText(String left){
        if(leftView instanceof TextView){
            ((TextView)leftView).setText(left);
            leftView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Makes the back view visible even on the first list; the back handler and showPrevious hide
     * it again.
     */
    public void setRightText(String right){
        if(rightView instanceof TextView){
            ((TextView)rightView).setText(right);
            rightView.setVisibility(View.VISIBLE);
        }

    }

    public void setTitle(String title){
        mTitle.setText(title);
    }


    /**
     * Only the first list gets this adapter; second-level rows come from setAdapter2.
     */
    public void setAdapter(BaseAdapter adapter){
        list1.setAdapter(adapter);
    }

    public BaseAdapter getAdapter(){
        return (BaseAdapter)list1.getAdapter();
    }

    public BaseAdapter getAdapter2(){
        return (BaseAdapter)list2.getAdapter();
    }
    public void setAdapter2(BaseAdapter adapter2){
         list2.setAdapter(adapter2);
    }

    public void disappear(){
        if(mDialog != null){
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isShowing(){
        return mDialog != null ? mDialog.isShowing() : false;
    }

    public void appear(){
        if(mDialog != null){
            if(!mDialog.isShowing()){
                mDialog.show();
            }
        }
    }


    public int getSelectedPosition1() {
        return selectedPosition1;
    }


    public int getSelectedPosition2() {
        return selectedPosition2;
    }

    /**
     * Registers the Dialog's dismiss listener, which fires on every close: item clicks, the cancel
     * view, and back-key or outside-touch closes, which do not call mCancelListener.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        if(mDialog != null){
            mDialog.setOnDismissListener(listener);
        }
    }

    public OnCancelListener getmCancelListener() {
        return mCancelListener;
    }

    public void setmCancelListener(OnCancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnItemClikListener {
        /**
         * 点击item项的回调
         * @return  true:不执行默认动作(关闭或进入下一级);false:执行默认动作
         */
        boolean onItemClik(AdapterView<?> parent, View view, int position, long id);
    }

    public OnItemClikListener getmOnItemClikListener() {
        return mOnItemClikListener;
    }

    public void setmOnItemClikListener(OnItemClikListener mOnItemClikListener) {
        this.mOnItemClikListener = mOnItemClikListener;
    }

    /**
     * Public counterparts of the internal navigation: moving forward shows the back view, and
     * moving back hides it.
     */
    public void showNext(){
        mViewAnimator.showNext();
        rightView.setVisibility(View.VISIBLE);
    }

    public void showPrevious(){
        mViewAnimator.showPrevious();
        rightView.setVisibility(View.GONE);
    }

    /**
     * Forwards to Dialog.setCancelable, which decides whether the back key and outside touches may
     * close the sheet.
     */
    public void setCanOutCancel(boolean is){
        mDialog.setCancelable(is);
    }
}
