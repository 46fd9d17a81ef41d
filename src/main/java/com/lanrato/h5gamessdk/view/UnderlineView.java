/*
 * A tab-like label that inflates a layout holding a text view and an underline into this
 * RelativeLayout. Selected shows the text in the SDK orange color with the underline visible;
 * unselected shows black text with the underline invisible. Every constructor runs initView, so
 * the views exist before setSelected or setTitle is called.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.utils.ResourceMan;

public class UnderlineView extends RelativeLayout {
	
	private TextView tv_content;
	private View view_underline;
	
	/**
	 * This flag, not View's own selected state, drives the styling; setSelected below does not
	 * call super.
	 */
	private boolean isSelected = false;
	private Context mContext;
	private String title;
	
	public UnderlineView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public UnderlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public UnderlineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}
	
	private void initView(){
		View convertView = LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext, SDKAppManager.getInstance().getResName("SDK_UNDERLINE_VIEW_LAYOUT")), null);
		tv_content = convertView.findViewById(ResourceMan.getResourceId(mContext, "tv_content"));
		// title is still null at construction, so the label starts empty until setTitle is called.
		tv_content.setText(title);
		view_underline = convertView.findViewById(ResourceMan.getResourceId(mContext, "view_underline"));
		// Applies the unselected style at once, since isSelected starts false.
		unpateView();
		addView(convertView);
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		unpateView();
	}
	
	/**
	 * Colors are looked up by SDK resource name on each call rather than cached.
	 */
	private void unpateView(){
		if (isSelected){
			tv_content.setTextColor(mContext.getResources().getColor(ResourceMan.getColorId(mContext, SDKAppManager.getInstance().getResName("SDK_ORANGE"))));
			view_underline.setVisibility(View.VISIBLE);
		} else {
			tv_content.setTextColor(mContext.getResources().getColor(ResourceMan.getColorId(mContext, SDKAppManager.getInstance().getResName("SDK_BLACK"))));
			// INVISIBLE rather than GONE keeps the underline's space, so the label does not shift
			// when the selection changes.
			view_underline.setVisibility(View.INVISIBLE);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		if (tv_content != null){
			tv_content.setText(title);
		}
	}
	

}
