package com.evvenix.brainpopfeaturedmovieandroid.agegate;

import android.content.Context;
import android.widget.RelativeLayout;

public class AgeGateDialog extends RelativeLayout {
	public interface AgeGateSuccessHandler {
		void success();
	}

	public AgeGateDialog(Context context, AgeGateSuccessHandler handler) {
		super(context);
	}
}
