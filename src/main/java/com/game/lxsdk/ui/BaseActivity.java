/*
 * Keeps a stack of views that act as layered screens. pushView2Stack covers the current top with a
 * new view, popViewFromStack shows the view beneath, and isTop is true when the stack holds zero
 * or one views. Focus moves from the covered or removed view to the view being shown.
 */
package com.game.lxsdk.ui;

import android.app.Activity;
import android.view.View;

import java.util.Stack;

public class BaseActivity extends Activity {

	/**方便在多个view直接切换界面的堆栈结构，可以简单理解成layer*/
	public Stack<View> mStackView = new Stack<View>();

	public Boolean isTop(){
		if(mStackView.size() > 1){
			return false;
		}
		return true;
	}

	/**
	 * 弹出页面，注意order提示window顺序，所以同样顺序就是把window消除，形成一个回退的效果
	 */
	public void popViewFromStack(){
		//手机的物理返回按钮，因为用了堆栈形式的显示Window，那么每个Window显示的时候都是独立
		//隔离的，也就是说Window里面可以存在多个View对象，故把返回按钮的产生的逻辑写这里
		if(mStackView.size() > 1){
			View popView = mStackView.pop();
			popView.clearFocus();
			View topView = mStackView.peek();
			setContentView(topView);
			topView.requestFocus();
		}else{
			// When only one view is left, it stays on the stack and the activity finishes instead.
			finish();
		}
	}

	public void pushView2Stack(View v){
		if(mStackView.size() > 0){
			mStackView.peek().clearFocus();
		}
		mStackView.push(v);
		setContentView(v);
		v.requestFocus();

	}
}
