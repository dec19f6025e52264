package com.valledor.trainapp.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valledor.trainapp.R;

/**
 * An AlertDialog.Builder whose dialog carries its own title bar: a coloured title, an icon and a
 * coloured divider, with a custom view below them.
 */
public class QustomDialogBuilder extends AlertDialog.Builder {

	private View dialogView;
	private TextView title;
	private ImageView icon;
	private View divider;
	private View customView;

	public QustomDialogBuilder(Context context) {
		super(context);
		dialogView = LayoutInflater.from(context).inflate(R.layout.qustom_dialog_layout, null);
		setView(dialogView);
		title = (TextView) dialogView.findViewById(R.id.dialog_title);
		icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
		divider = dialogView.findViewById(R.id.dialog_divider);
	}

	@Override
	public QustomDialogBuilder setTitle(CharSequence text) {
		title.setText(text);
		return this;
	}

	/**
	 * Takes a colour as Color.parseColor reads it, such as "#33B5E5".
	 */
	public QustomDialogBuilder setTitleColor(String colorString) {
		title.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public QustomDialogBuilder setDividerColor(String colorString) {
		divider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	@Override
	public QustomDialogBuilder setIcon(int drawableResId) {
		icon.setImageResource(drawableResId);
		return this;
	}

	/**
	 * Inflates the layout below the divider; getCustomView hands back its root.
	 */
	public QustomDialogBuilder setCustomView(int resId, Context context) {
		ViewGroup panel = (ViewGroup) dialogView.findViewById(R.id.dialog_custom_panel);
		customView = LayoutInflater.from(context).inflate(resId, panel, false);
		panel.addView(customView);
		return this;
	}

	public View getCustomView() {
		return customView;
	}
}
