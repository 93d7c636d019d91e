/*
 * Activity with no members; the launcher opens it even without storage permission.
 */
package com.ralviria.foldergallery.activity;

import android.support.v7.app.AppCompatActivity;

public class GameZoneActivity extends AppCompatActivity {
}
