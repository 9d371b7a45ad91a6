/*
 * Shows the home fragment in main_container, opens the personal screen from main_personal, and
 * asks for camera and storage access when either is missing.
 */
package com.dalteren.watermarkremoval;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dalteren.watermarkremoval.activity.PersonalActivity;
import com.dalteren.watermarkremoval.basics.BaseActivity;
import com.dalteren.watermarkremoval.fragment.HomePageFragment;

/**
 * Launcher: hosts the home screen and leads to the personal centre. Asks once for the camera and
 * storage that the pickers, editors and the watermark camera use.
 */
public class MainActivity extends BaseActivity {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected int getResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        // The fragment is added only into an empty container, so a recreated activity whose
        // fragment was restored doesn't get a second one; commitNow attaches it before initView
        // goes on.
        if (getSupportFragmentManager().findFragmentById(R.id.main_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new HomePageFragment()).commitNow();
        }
        // One missing permission is enough to request both in a single request; break stops a
        // second request for the other one.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                break;
            }
        }
        findViewById(R.id.main_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PersonalActivity.class));
            }
        });
    }
}
