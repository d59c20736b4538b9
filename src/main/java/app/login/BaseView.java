/*
 * Shared base holding a layout inflater and root view for click-handling views.
 */
package app.login;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseView implements View.OnClickListener {

	public LayoutInflater inflater;
	public View view;

}
