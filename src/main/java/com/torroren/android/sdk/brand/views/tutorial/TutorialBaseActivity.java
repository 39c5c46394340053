package com.torroren.android.sdk.brand.views.tutorial;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** Host of the first-run tutorial. */
public class TutorialBaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;
}
