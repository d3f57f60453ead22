/*
 * Lets the user write a comment, or a reply, on an item whose id and type arrive in the intent,
 * together with the replied-to name and content. Typing is capped at limitNum characters while a
 * counter shows how many remain. Sending posts the trimmed text through Api.API_COMMENT; on
 * success a CommentEvents carrying the item type is broadcast and the screen closes.
 */
package com.prirebex.imoney.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.events.CommentEvents;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;

import de.greenrobot.event.EventBus;

/**
 * 发表评论
 */
public class InputActivity extends BaseActivity implements RequestCompleteListener{
	@ViewInject(R.id.input_edt)
	private EditText inputEdt ;  //评论输入框
	@ViewInject(R.id.action)
	private TextView actionTv;		//发表按钮
	@ViewInject(R.id.input_over_tv)
	private TextView overNumTv;
	@ViewInject(R.id.title_tv)
	private TextView titleTv;
	
	private String id;		//项目id
	private String type;		//项目类型
	private String lastUserName;		//被回复人姓名
	/**
	 * Drives both the cap and the counter; a value of 0 or below turns off trimming.
	 */
	private int limitNum = 50; 		//最多可写评论字数
	private String reContent;  //被回复内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_input);
    }
    
    @Override
    protected void onInit() {
    	//项目id、类型、被回复人名字和被回复内容
    	id = getIntent().getStringExtra("id");
    	type = getIntent().getStringExtra("type");
    	lastUserName = getIntent().getStringExtra("position");
    	reContent = getIntent().getStringExtra("recontent");
    	titleTv.setText("写评论");
    	actionTv.setText("发表");
    	overNumTv.setText(getString(R.string.input_num_notice, limitNum));
    }
    
    @Override
    protected void onListener() {
    	//监听输入字数
    	inputEdt.addTextChangedListener(new TextWatcher() {
			int start, end;
			CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Cursor range after the edit; the character just before the cursor is the one
				// removed when over the limit.
				start = inputEdt.getSelectionStart();
				end = inputEdt.getSelectionEnd();
				// Example: with the limit at 50 and the cursor at 51 after typing, s.delete(50,
				// 51) removes the new character and setText writes the shortened text back.
				if(inputEdt != null && limitNum > 0 && temp.length() > limitNum){
					s.delete(start - 1, end);
					inputEdt.setText(s);
				}
				if(overNumTv != null)
					overNumTv.setText(getString(R.string.input_num_notice, limitNum - s.length()));
			}
		});
    }
    
    @OnClick(R.id.back_img)
    public void onBackImg(View view){
    	finish();
    }
    
    @OnClick(R.id.action)
    public void send(View view){
    	//发送评论信息即内容
    	String content = inputEdt.getText().toString().trim();
		// Whitespace-only input is trimmed to empty and rejected before any request is made.
		if(TextUtils.isEmpty(content))
			showToast(getString(R.string.content_empty));
		else{
			String param = ParamsUtils.comment(type, id, content, lastUserName,reContent);
			new NetBuilder<String>().api(Api.API_COMMENT).params(param)
			.listen(this).build().execute();
		}
    }

	@Override
	public void onRequestStart() {
		showLoading();
	}

	@Override
	public void onRequestSuccess(Response response, int whichApi) {
		//评论发表成功后发出CommentEvents事件通知评论列表更新
		EventBus.getDefault().post(new CommentEvents(type));
		finish();
	}

	@Override
	public void onRequestFailed(String msg, int whichApi) {
		showToast(msg);
	}

	@Override
	public void onRequestFinish() {
		hideLoading();
	}
}
