/*
 * Builds a full-screen overlay in code: a dim backdrop that swallows touches, with a centred white
 * box holding a close button, a title, a prompt, a year field, an error line and an OK button. OK
 * runs check, which parses the year and either shows a message in the error line or removes the
 * overlay and calls the handler given to the constructor. The overlay must have been added to a
 * ViewGroup, since dismiss removes it from its parent.
 */
package com.evvenix.brainpopfeaturedmovieandroid.agegate;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.brainpopfeaturedmovieandroid.Global;
import com.evvenix.brainpopfeaturedmovieandroid.R;

import java.util.Calendar;

/**
 * Covers the whole screen and asks a grown-up for the year of birth before a purchase. A year
 * that makes the person 18 or older removes it and runs the handler; anything else says so and
 * runs nothing. The close control removes it.
 */
public class AgeGateDialog extends RelativeLayout {

	public interface AgeGateSuccessHandler {
		void success();
	}

	public static final int ADULT_AGE = 18;

	private final AgeGateSuccessHandler handler;
	private final EditText year;
	private final TextView message;

	public AgeGateDialog(Context context, AgeGateSuccessHandler handler) {
		super(context);
		this.handler = handler;
		// Filling the parent lets the backdrop cover every other view, and with onTouchEvent
		// consuming touches, nothing beneath reacts.
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(0xCC000000);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		box.setPadding(Global.getPx(24), Global.getPx(16), Global.getPx(24), Global.getPx(16));
		RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(Global.getPx(480), ViewGroup.LayoutParams.WRAP_CONTENT);
		boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(box, boxParams);

		Button close = new Button(context);
		close.setId(R.id.agegate_close);
		close.setText(Global.getStr("TEXT_CLOSE"));
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		box.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));

		TextView title = new TextView(context);
		title.setText(Global.getStr("TEXT_GROWN_UPS_ONLY"));
		title.setTextColor(Color.BLACK);
		title.setTypeface(Global.interstate_black);
		title.setGravity(Gravity.CENTER);
		box.addView(title);

		TextView prompt = new TextView(context);
		prompt.setText(Global.getStr("TEXT_PLEASE_ENTER_YOB"));
		prompt.setTextColor(Color.DKGRAY);
		prompt.setGravity(Gravity.CENTER);
		box.addView(prompt);

		year = new EditText(context);
		year.setId(R.id.agegate_year);
		// Number input keeps the keyboard to digits, but the text is still parsed and checked in
		// check.
		year.setInputType(InputType.TYPE_CLASS_NUMBER);
		year.setGravity(Gravity.CENTER);
		box.addView(year);

		message = new TextView(context);
		message.setId(R.id.agegate_message);
		message.setTextColor(0xFFC62828);
		message.setGravity(Gravity.CENTER);
		box.addView(message);

		Button ok = new Button(context);
		ok.setId(R.id.agegate_ok);
		ok.setText(Global.getStr("TEXT_ALERT_BUTTON_OK"));
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				check();
			}
		});
		box.addView(ok);
	}

	private void check() {
		int born;
		try {
			// Empty or non-numeric text, or a number too long for an int, throws, and the prompt
			// is shown again.
			born = Integer.parseInt(year.getText().toString().trim());
		} catch (NumberFormatException e) {
			message.setText(Global.getStr("TEXT_PLEASE_ENTER_YOB"));
			return;
		}
		// Age is only the difference of years: in year Y a birth year of Y-18 passes with exactly
		// 18, Y-17 fails, and a year after Y gives a negative age that fails.
		if (Calendar.getInstance().get(Calendar.YEAR) - born < ADULT_AGE) {
			message.setText(Global.getStr("TEXT_GROWN_UPS_ONLY"));
			return;
		}
		// The gate is removed before the handler runs, so the handler starts with it already gone.
		dismiss();
		handler.success();
	}

	private void dismiss() {
		((ViewGroup) getParent()).removeView(this);
	}

	/** Nothing behind the gate can be touched while it shows. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
