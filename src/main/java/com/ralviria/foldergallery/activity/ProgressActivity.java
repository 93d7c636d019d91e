/*
 * Activity with no members; the launcher opens it while a video service runs.
 */
package com.ralviria.foldergallery.activity;

import android.support.v7.app.AppCompatActivity;

public class ProgressActivity extends AppCompatActivity {
}
