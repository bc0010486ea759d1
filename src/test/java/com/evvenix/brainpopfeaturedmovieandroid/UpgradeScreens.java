package com.evvenix.brainpopfeaturedmovieandroid;

import android.view.ViewGroup;
import android.widget.EditText;

/** The way to the upgrade screen, and its age gate, for the purchase tests. */
public abstract class UpgradeScreens extends AppTest {

	/** The locked topic's preview, then its subscribe button. */
	protected UpgradeActivity openUpgrade() {
		openTopic("Glaciers");
		MoviePreviewActivity preview = app.waitFor(MoviePreviewActivity.class);
		((ViewGroup) preview.findViewById(R.id.moviepreview_subscription)).getChildAt(1).performClick();
		UpgradeActivity upgrade = app.waitFor(UpgradeActivity.class);
		app.runUntil(() -> PurchaseManager.fullYearPrice != null, 5000);
		return upgrade;
	}

	/** Answers the age gate with the given year. */
	protected void answerAgeGate(UpgradeActivity upgrade, String year) {
		((EditText) upgrade.findViewById(R.id.agegate_year)).setText(year);
		upgrade.findViewById(R.id.agegate_ok).performClick();
	}
}
