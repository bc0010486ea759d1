package com.evvenix.brainpopfeaturedmovieandroid;

public class UpgradeActivity extends EvveNixActivity {
}
