/*
 * Displays the fixed layout activity_iosqr_code with no other behaviour; the category screen's
 * openIos starts it.
 */
package com.talronex.learn.english.listening.listening;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talronex.learn.english.listening.R;

public class IOSQrCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iosqr_code);
    }
}
